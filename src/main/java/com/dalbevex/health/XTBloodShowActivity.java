/*
 * Shows a user's latest blood-oxygen reading. onCreate reads an XTUser from the "User" extra and
 * starts a thread. The thread builds a zeroed XTBloodOxygen, passes it to XTHttp.userLastOxygen
 * and posts message 1. mHandler, created on the main thread, then fills the texts and slides two
 * marker images. Views are looked up after the thread starts. The handler runs on the main looper
 * only after onCreate returns, so those fields are set by then.
 */
package com.dalbevex.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbevex.smartfamily.R;
import com.dalbevex.view.NumberShow;

public class XTBloodShowActivity extends Activity {
	private XTUser currentUser;
	private XTBloodOxygen bloodData;
	private NumberShow scoreView;
	private TextView dateTextView;
	private TextView mailvView;
	private TextView baoheduView;
	private ImageView mailv_youbiao;
	private ImageView baohedu_youbiao;
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				int baohedu_val = bloodData.getSaturationVar();
				int mailv_val   = bloodData.getPulseRate();
				baoheduView.setText(String.valueOf(baohedu_val));
				mailvView.setText(String.valueOf(mailv_val));
				scoreView.setNumber(bloodData.getSpoScore());
				dateTextView.setText(bloodData.getLaunchTime());
				// Saturation below 90 maps linearly onto 0..0.5 of the marker's width, so 45 gives
				// 0.25. From 90 up, each point adds 0.05, so 98 gives 0.9 and 100 gives 1.0.
				if(baohedu_val<90)
				 setAnimation(baohedu_youbiao, (float)(0.5/90*baohedu_val));//饱和度
				else{
				 setAnimation(baohedu_youbiao, (float)((baohedu_val-90)*0.05+0.5));//饱和度
				}
				// Pulse below 100 maps as (p-15)*0.4/85, so 15 gives 0, 60 gives about 0.21, and
				// values under 15 go negative. From 100 up, each beat adds 0.003, so 120 gives
				// 0.46.
				if(mailv_val<100)
				 setAnimation(mailv_youbiao, (float)((mailv_val-15)*0.4/85));//脉率
				else
				 setAnimation(mailv_youbiao, (float)(0.4+0.003*(mailv_val-100)));//脉率
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xtblood_layout);
		Intent intent = getIntent();
		if(intent != null){
			currentUser = (XTUser) intent.getSerializableExtra("User");
			if(currentUser != null){
				new Thread(){
					public void run(){
						bloodData = new XTBloodOxygen(currentUser.getID(),"",0,0,0);
						XTHttp.userLastOxygen(currentUser.getID(),bloodData);
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}.start();
			}
		}
		scoreView = (NumberShow)findViewById(R.id.numberShow1);
		dateTextView = (TextView)findViewById(R.id.textView7);
		baoheduView = (TextView)findViewById(R.id.textView4);
		mailvView = (TextView)findViewById(R.id.TextView02);
		baohedu_youbiao = (ImageView)findViewById(R.id.ImageView02);
		mailv_youbiao = (ImageView)findViewById(R.id.ImageView03);

	}

	/**
	 * dir is a fraction of the image's own width along x only. fillAfter keeps the marker at its
	 * end point after the 1000 ms slide, and each call starts again from 0.
	 */
	private void setAnimation(ImageView iv,float dir){
		TranslateAnimation ra = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, dir,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		ra.setFillAfter(true);
		ra.setDuration(1000);
		iv.startAnimation(ra);
	}

	
}
