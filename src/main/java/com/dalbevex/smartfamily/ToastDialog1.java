/*
 * Dialog-style activity like ToastDialog with an extra button that opens DownloadAPK. The ok
 * button and the background close it through onBackPressed with the dialogout animation. The
 * download button finishes it without that animation.
 */
package com.dalbevex.smartfamily;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ToastDialog1 extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, which the window feature needs.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toastdialog2);
		Button okButton= (Button)findViewById(R.id.button1);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		Button downlaodButton= (Button)findViewById(R.id.Button01);
		downlaodButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Starts the download screen and then closes this dialog, so back from DownloadAPK
				// skips it.
				Intent intent = new Intent(ToastDialog1.this,DownloadAPK.class);
				ToastDialog1.this.startActivity(intent);
				ToastDialog1.this.finish();
			}
		});
		TextView bg = (TextView) findViewById(R.id.windselectbg);
		// A tap on the background closes the dialog like the ok button does.
		bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
	}
	@Override
	public void onBackPressed() {
		this.finish();
		this.overridePendingTransition(0, R.anim.dialogout);
	}
}
