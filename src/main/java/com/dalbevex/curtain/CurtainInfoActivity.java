/*
 * Shows a curtain's QR code full screen with a hint that scanning it adds and controls the
 * curtain. A tap anywhere on the root layout closes it with the R.anim.alpha exit animation.
 */
package com.dalbevex.curtain;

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

public class CurtainInfoActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);  
		// Window features must be requested before setContentView, hence this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);    
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.info_layout);

		Intent intent = this.getIntent();
		DalbevexCurtain weiaocurtain = null;
		// Without an intent or a "Curtain" extra, the image view keeps whatever the layout gives
		// it.
		if(intent != null)
		{
			weiaocurtain = (DalbevexCurtain)intent.getSerializableExtra("Curtain");
		}
		
		ImageView qrShow = (ImageView)this.findViewById(R.id.qrimageshow);
		if(weiaocurtain != null)
			qrShow.setImageBitmap(weiaocurtain.getQRCodeImage());
		
		((TextView)this.findViewById(R.id.textView2)).setText("    用手机扫描此二维码即可添加并控制窗帘。");
		
		RelativeLayout rootView = (RelativeLayout)this.findViewById(R.id.rootview);
		rootView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish(); 
				// Called right after finish, so closing uses this exit animation and no enter
				// animation.
				overridePendingTransition(0, R.anim.alpha);
			}
			
		});
	}
}
