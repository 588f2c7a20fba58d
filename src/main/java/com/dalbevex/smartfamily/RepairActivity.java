/*
 * Collects a repair request from five form fields and submits it over the socket. Pressing the
 * submit tool validates the fields in order, builds Commend_String and connects. Message 2 from
 * the SocketService then sends that string, disconnects and shows a confirmation whose button
 * closes the activity. The toolbar hides while the root view is much shorter than the window.
 */
package com.dalbevex.smartfamily;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.Toast;

import com.dalbevex.menuview.MenuView;
import com.dalbevex.network.SocketService;

public class RepairActivity extends Activity {
	private MenuView menuview;
	/**
	 * Request text built when the form passes validation; it is only sent when message 2 arrives,
	 * so it must be set before SocketConnect.
	 */
	private String Commend_String = "";
	SocketService socketservice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repairlayout);
		final View rootView = findViewById(R.id.activityroot);

		menuview = (MenuView) findViewById(R.id.menuView1);
		menuview.setToolButtonClickListener(ToolBarClick );
		menuview.setTool(new int[]{R.drawable.share_icon},new String[]{"提交"});

		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
			    new ViewTreeObserver.OnGlobalLayoutListener(){
			        @Override
			        public void onGlobalLayout() {
			          // The window's root height minus this view's height grows when the soft
			          // keyboard takes space, so a 900 px view in a 1200 px window gives 300 and
			          // hides the toolbar.
			          int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
			          if (heightDiff > 100) {//如果高度差超过100则判定为软键盘弹出
			        	  menuview.setVisibility(View.GONE);
			          } else {
			        	  menuview.setVisibility(View.VISIBLE);
			          }
			        }
			});
		socketservice = new SocketService(mHandler);
	}
	
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Sends the prepared request, closes the socket, then shows the confirmation; leaving
			// happens only from the dialog's button.
			if(msg.what == 2)
			{
				socketservice.SocketSend(Commend_String);
				socketservice.SocketDisconnect();
				new AlertDialog.Builder(RepairActivity.this)
					.setTitle("温馨提示")
					.setMessage("您的信息已提交，我们将以最快的速度与你取得联系。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							RepairActivity.this.finish();
						}
						
					})
					.show();			
			}
		}
	};
	
	private View.OnClickListener ToolBarClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The tool button's tag picks the action; case 1 submits.
			switch((Integer)v.getTag())
			{
			case 1:
			{
				EditText name_txt = (EditText) findViewById(R.id.editText1);
				EditText address_txt = (EditText) findViewById(R.id.editText2);
				EditText telephone_txt = (EditText) findViewById(R.id.EditText01);
				EditText time_txt = (EditText) findViewById(R.id.EditText02);
				EditText neirong_txt = (EditText) findViewById(R.id.editText3);
				// Checks run in the order name, content, address, phone and time, and only the
				// first empty field gets a toast.
				if(name_txt.getText().toString().length()<1)
					Toast.makeText(RepairActivity.this, "请填写姓名。", Toast.LENGTH_LONG).show();
				else if(neirong_txt.getText().toString().length()<1)
					Toast.makeText(RepairActivity.this, "请简要说明维修事项，方便我们维修人员进行维修。", Toast.LENGTH_LONG).show();
				else if(address_txt.getText().toString().length()<1)
					Toast.makeText(RepairActivity.this, "请填写详细地址，方便我们维修人员快速找到您的住所。", Toast.LENGTH_LONG).show();
				else if(telephone_txt.getText().toString().length()<1)
					Toast.makeText(RepairActivity.this, "请填写联系方式，这是我们能够联系到您的唯一途径。", Toast.LENGTH_LONG).show();
				else if(time_txt.getText().toString().length()<1)
					Toast.makeText(RepairActivity.this, "请填写预约时间，我们可以在您方便的时间进行维修服务。", Toast.LENGTH_LONG).show();
				
				else
				{
					Commend_String ="okWX"+":维修内容：";
					// Content lines are joined with <br>, so "a\nb" becomes "okWX:维修内容：a<br>b<br>"
					// followed by the labelled name, address, phone and time, each ending in <br>.
					String[] strtemp = neirong_txt.getText().toString().split("\n");
					
					for(int i=0;i<strtemp.length;i++)
					{
						Commend_String+=strtemp[i]+"<br>";
					}
					
					Commend_String+= "用户名字："+name_txt.getText().toString()+"<br>"+
			                  "用户地址："+address_txt.getText().toString()+"<br>"+
			                  "联系方式："+telephone_txt.getText().toString()+"<br>"+
			                  "预约时间："+time_txt.getText().toString()+"<br>";
	 				socketservice.SocketConnect();
				}
				break;
			}
			}
		}};
		@Override
		protected void onDestroy() {
			// Disconnects even when no request was sent.
			socketservice.SocketDisconnect();
			super.onDestroy();
		}
		@Override
		public void onBackPressed() {
				// Returns to MainActivity, clearing the activities above it, and plays the
				// slide-out animation in place of the default one.
				Intent intent = new Intent(MainActivity.instance,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(intent);
				this.finish();
				overridePendingTransition(R.anim.base_slide_remain, R.anim.base_slide_right_out);
			
		}
}
