/*
 * Full-screen dialog-style activity that closes with the dialogout animation. Both the cancel
 * button and a tap on the background go through onBackPressed, so every way out plays the same
 * exit.
 */
package com.dalbevex.smartfamily;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ToastDialog extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, so it comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toastdialog);
		Button cencelButton= (Button)findViewById(R.id.button1);
		cencelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		TextView bg = (TextView) findViewById(R.id.windselectbg);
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
		// 0 keeps the default entering animation; only the exit uses dialogout.
		this.overridePendingTransition(0, R.anim.dialogout);
	}
}
