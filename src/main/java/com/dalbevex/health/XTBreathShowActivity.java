/*
 * Shows a user's latest breath data. A thread builds a zeroed XTHardRate for the "User" extra and
 * passes it to XTHttp.userLastHard, then posts message 1. The main-thread handler fills in heart
 * rate, breath rate, score and time. It also writes the breath rate into exactly one of three
 * range labels. As in the sibling screens, the view fields are assigned after the thread starts
 * and read only once onCreate has returned.
 */
package com.dalbevex.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dalbevex.smartfamily.R;
import com.dalbevex.view.NumberShow;

public class XTBreathShowActivity extends Activity {
	private XTUser currentUser;
	private XTHardRate hardRate;
	private NumberShow scoreView;
	private TextView dateTextView;
	private TextView hardrateView;
	private TextView breathView;
	private TextView breathVal1;
	private TextView breathVal2;
	private TextView breathVal3;
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 if(msg.what == 1){
				 int breath = hardRate.getBreathRate();
				 hardrateView.setText(String.valueOf(hardRate.getHardRate()));
				 breathView.setText(String.valueOf(breath));
				 scoreView.setNumber(hardRate.getScore());
				 dateTextView.setText(hardRate.getLaunchTime());
				 // Ranges: below 12 goes to the first label, 12 through 35 to the second, and
				 // above 35 to the third. So 12 lands in the second and 36 in the third. The other
				 // two labels are blanked so only one shows a value.
				 if(breath<12){
					 breathVal1.setText(String.valueOf(breath)+"次/分");
					 breathVal2.setText("");
					 breathVal3.setText("");
				 }
				 else if(breath<=35){
					 breathVal1.setText("");
					 breathVal2.setText(String.valueOf(breath)+"次/分");
					 breathVal3.setText("");
				 }
				 else{
					 breathVal1.setText("");
					 breathVal2.setText("");
					 breathVal3.setText(String.valueOf(breath)+"次/分");
				 }
			 }
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xtbreak_layout);
		Intent intent = getIntent();
		if(intent != null){
			currentUser = (XTUser) intent.getSerializableExtra("User");
			if(currentUser != null){
				new Thread(){
					public void run(){
						// hardRate is assigned on the worker thread before sendMessage, so the
						// handler sees it when message 1 arrives.
						hardRate = new XTHardRate(currentUser.getID(),"",0,0,0);
						int data[] = XTHttp.userLastHard(currentUser.getID(),hardRate);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = data;
						mHandler.sendMessage(msg);
					}
				}.start();
			}
		}
		scoreView = (NumberShow)findViewById(R.id.numberShow1);
		dateTextView = (TextView)findViewById(R.id.textView7);
		hardrateView = (TextView)findViewById(R.id.textView4);
		breathView = (TextView)findViewById(R.id.TextView02);
		breathVal1 = (TextView)findViewById(R.id.TextView06);
		breathVal2 = (TextView)findViewById(R.id.TextView04);
		breathVal3 = (TextView)findViewById(R.id.textView8);
	}
}
