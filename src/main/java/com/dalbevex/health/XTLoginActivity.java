/*
 * Login screen that signs in a group account and opens XTMainActivity. A group saved through
 * SPControl after an earlier success fills in both fields and starts the login straight away. The
 * click handler does the request on a new thread, which posts input_notext, login_start and
 * login_end messages. mHandler applies them on the main thread, locking the form while it waits,
 * then either unlocking it with a toast on failure or saving the group and moving on.
 */
package com.dalbevex.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.R;

public class XTLoginActivity extends Activity {
	private EditText username_text;
	private EditText password_text;	
	private TextView login_text;
	private ProgressBar login_progress;
	private ImageView login_btn;
	/**
	 * Activity reference used as the Context inside the anonymous listener and handler.
	 */
	private XTLoginActivity instance;	
	/**
	 * What codes for mHandler; only their being distinct matters.
	 */
	private static final int login_start = 1;
	private static final int login_end = 2;
	private static final int input_notext = 10;
	private static final int transfer_ok = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xtlogin_layout);
		instance = this;
		username_text = (EditText) findViewById(R.id.xtuser_edittext);
		password_text = (EditText) findViewById(R.id.xtpsw_edittext);
		login_text = (TextView) findViewById(R.id.xtlogin_text);
		login_progress = (ProgressBar) findViewById(R.id.xtlogin_progressbar);
		login_btn = (ImageView) findViewById(R.id.xtlogin_btn);
		login_btn.setOnClickListener(button_click);
		XTGroup myGroup = (XTGroup) SPControl.getClass(instance,SPControl.SAVETYPE_XTUSER);
		if(myGroup != null){
			username_text.setText(myGroup.getGroupID());
			password_text.setText(myGroup.getPassword());
			// Called directly so saved credentials log in without a tap; button_click is already
			// assigned because field initializers run before onCreate.
			button_click.onClick(login_btn);
		}
	}
	private View.OnClickListener button_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			new Thread() {
				public void run(){
					String name = username_text.getText().toString();
					String password = password_text.getText().toString();
					if (name == null || name.length() <= 0 || password == null
							|| password.length() <= 0) {
						Message msg1 = new Message();
						msg1.what = input_notext;
						mHandler.sendMessage(msg1);
						return;
					}
					Message msg1 = new Message();
					msg1.what = login_start;
					mHandler.sendMessage(msg1);
					// A null result is treated by the handler as a failed login.
					XTGroup getGroup = XTHttp.userLogin(name, password);
					Message msg = new Message();
					msg.what = login_end;
					msg.obj = getGroup;
					mHandler.sendMessage(msg);
				}
			}.start();
		}
	};
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == login_start) {
				login_text.setVisibility(View.GONE);
				login_progress.setVisibility(View.VISIBLE);
				username_text.setEnabled(false);
				password_text.setEnabled(false);
				login_btn.setEnabled(false);
			} else if (msg.what == login_end) {
				XTGroup getGroup = (XTGroup) msg.obj;
				if (getGroup == null) {
					login_text.setVisibility(View.VISIBLE);
					login_progress.setVisibility(View.GONE);
					username_text.setEnabled(true);
					password_text.setEnabled(true);
					login_btn.setEnabled(true);
					Toast.makeText(instance, "登陆失败！", Toast.LENGTH_SHORT).show();
				} else {
					// The password is put on the group before saving so the stored group can fill
					// in the field for the automatic login in onCreate.
					getGroup.setPassword(password_text.getText().toString());
					//保存Class到本地并启动主界面。
					SPControl.saveClass(instance, getGroup, SPControl.SAVETYPE_XTUSER);
					Intent intent = new Intent(instance, XTMainActivity.class);
					intent.putExtra("Group", getGroup);
					startActivity(intent);
					// Finishing removes the login screen, so Back from the main screen does not
					// return here.
					instance.finish();
				}
			} else if (msg.what == input_notext) {
				Toast.makeText(instance, "请输入用户名和密码！", Toast.LENGTH_SHORT).show();
			}
		}

	};
}
