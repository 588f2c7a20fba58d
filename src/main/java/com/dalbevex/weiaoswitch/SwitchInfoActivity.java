/*
 * Shows a full-screen QR code for the DalbevexSwitch passed in the Intent extra "Switch" and
 * closes on any tap of the root layout.
 */
package com.dalbevex.weiaoswitch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbevex.smartfamily.R;

public class SwitchInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature and the fullscreen flag are set before setContentView, since Android
		// requires window features to be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 包含二维码显示的布局。
		setContentView(R.layout.info_layout);
		Intent intent = getIntent();
		DalbevexSwitch weiaoswitch = null;
		if (intent != null) {
			weiaoswitch = (DalbevexSwitch) intent.getSerializableExtra("Switch");
		}
		final ImageView qrimageshow = (ImageView) findViewById(R.id.qrimageshow);
		// Without a switch extra, the QR image view keeps whatever the layout defines.
		if (weiaoswitch != null) {
			qrimageshow.setImageBitmap(weiaoswitch.getQRCodeImage());
		}
		final TextView showtext = (TextView) findViewById(R.id.textView2);
		showtext.setText("    用手机扫描此二维码即可添加并控制开关。");

		final RelativeLayout myview = (RelativeLayout) findViewById(R.id.rootview);
		myview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				// Called right after finish, so closing runs the alpha resource as the exit
				// animation with no enter animation.
				overridePendingTransition(0, R.anim.alpha);
			}
		});
	}
}
