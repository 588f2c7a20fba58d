/*
 * Shows, full screen and without a title, the QR image of the Cleaner passed in the "Cleaner"
 * extra. A tap anywhere on the root layout closes the screen with a fade-out animation. If the
 * extra is missing, the image view stays empty.
 */
package com.dalbevex.cleaner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalbevex.smartfamily.R;

public class CleanerInfoActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.info_layout);
		
		Intent intent = this.getIntent();
		Cleaner cleaner = null;
		if (intent != null) {
			cleaner = (Cleaner)intent.getSerializableExtra("Cleaner");
		}
		
		ImageView qrShow = (ImageView) findViewById(R.id.qrimageshow);
		if(cleaner != null){
			qrShow.setImageBitmap(cleaner.getQRCodeImage());
		}
		
		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootview);
		rootView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				CleanerInfoActivity.this.overridePendingTransition(0 , R.anim.alpha);
			}
			
		});
	}
	
}
