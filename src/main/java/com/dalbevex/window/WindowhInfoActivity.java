/*
 * Shows the QR code image of the window passed in the "Window" extra, full screen and without a
 * title bar, above a fixed hint text. A tap anywhere on the root view closes the screen with a
 * fade transition.
 */
package com.dalbevex.window;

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

public class WindowhInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,          
		                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// requestWindowFeature must run before setContentView, so the window features and flags
		// are set first.
		setContentView(R.layout.info_layout);

		Intent intent = getIntent();
		DalbevexWindow weiaowindow = null;
		if (intent != null) {
			weiaowindow = (DalbevexWindow) intent.getSerializableExtra("Window");
		}
		ImageView qrShow = (ImageView) findViewById(R.id.qrimageshow);
		// Without the extra, the image view keeps whatever the layout gives it.
		if (weiaowindow != null) {
			qrShow.setImageBitmap(weiaowindow.getQRCodeImage());
		}
		((TextView) findViewById(R.id.textView2)).setText("    用手机扫描此二维码即可添加并控制窗户。");
		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootview);
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				// Zero means no enter animation for the screen underneath; R.anim.alpha plays as
				// this screen closes.
				overridePendingTransition(0, R.anim.alpha );
			}
		});
	}
}
