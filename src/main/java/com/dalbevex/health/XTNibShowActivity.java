/*
 * Shows the latest blood pressure reading of the member passed as "User". A worker thread fetches
 * a fresh XTNib, and message 1 on mHandler then fills the number fields, score and date on the UI
 * thread and swings two dial needles.
 */
package com.dalbevex.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbevex.smartfamily.R;
import com.dalbevex.view.NumberShow;

public class XTNibShowActivity extends Activity{

	private TextView dateTextView;
	private TextView shuView;
	private TextView shouView;
	
	private ImageView zhizhen_long;
	private ImageView zhizhen_short;
	private NumberShow scoreView;

	private XTUser currentUser;
	private XTNib nibData;
	
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what ==1){

				int shu_val = nibData.getDiastolicVal();
				int shou_val = nibData.getShrinkVal();
				shuView.setText(String.valueOf(shu_val));
				shouView.setText(String.valueOf(shou_val));
				scoreView.setNumber(nibData.getNibpScore());
				dateTextView.setText(nibData.getLaunchTime());
				
				// Maps 0..200 onto -90..90 degrees with integer math before the cast. For example,
				// 120 gives 120*180/200 = 108 and then 18, while 125 gives 112 (112.5 truncated)
				// and then 22.
				setAnimation(zhizhen_long,(float)(shou_val*180/200)-90);
				setAnimation(zhizhen_short,(float)(shu_val*180/200)-90);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xtnib_layout);
		
		Intent intent = this.getIntent();
		if(intent != null){
			currentUser = (XTUser)intent.getSerializableExtra("User");
			if(currentUser != null){
				new Thread(){
					public void run(){
						// nibData is only assigned here, and the handler reads it only after this
						// thread has sent message 1.
						nibData = new XTNib(currentUser.getID(), "", 0, 0, 0);
						XTHttp.userLastFetch(currentUser.getID(), nibData);
						Message msg = new Message();
						msg.what =1;
						mHandler.sendMessage(msg);
					}
				}.start();
			}
		}
		// Safe to look views up after starting the thread, because message 1 cannot be handled on
		// the main thread until onCreate has returned.
		scoreView = (NumberShow)findViewById(R.id.numberShow1);
		dateTextView = (TextView)findViewById(R.id.textView7);
		shuView = (TextView)findViewById(R.id.textView4);
		shouView = (TextView)findViewById(R.id.TextView02);
		zhizhen_long = (ImageView)findViewById(R.id.imageView3);
		zhizhen_short = (ImageView)findViewById(R.id.ImageView01);
		
	}
	/**
	 * Rotates from 0 to dir over one second around a pivot at the horizontal centre and 95% of the
	 * height, then keeps the end angle. Each call starts again from 0, not from the previous
	 * angle.
	 */
	private void setAnimation(ImageView iv,float dir){
		RotateAnimation ra = new RotateAnimation(0, dir,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.95f);
		ra.setFillAfter(true);
		ra.setDuration(1000);
		iv.startAnimation(ra);
	}

}
