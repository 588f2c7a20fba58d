/*
 * Shows a user's latest heart data. onCreate reads an XTUser from the "User" extra and starts a
 * thread. The thread builds a zeroed XTHardRate, and XTHttp.userLastHard returns an int array that
 * travels as msg.obj with what 1. The main-thread handler gives that array to
 * DrawLineView.setPoints and fills the rate, breath, score and time texts. Without a user no
 * thread starts, and the views keep their layout content.
 */
package com.dalbevex.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dalbevex.smartfamily.R;
import com.dalbevex.view.DrawLineView;
import com.dalbevex.view.NumberShow;

public class XTHardShowActivity extends Activity {

	private XTUser currentUser;
	private XTHardRate hardRate;
	private NumberShow scoreView;
	private DrawLineView drawView;
	private TextView hardrateView;
	private TextView breathView;
	private TextView dateTextView;
	
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 if(msg.what == 1){
				 // The cast expects the int array that userLastHard returned.
				 int data[] = (int[]) msg.obj;
				 drawView.setPoints(data);
				 hardrateView.setText(String.valueOf(hardRate.getHardRate()));
				 breathView.setText(String.valueOf(hardRate.getBreathRate()));
				 scoreView.setNumber(hardRate.getScore());
				 dateTextView.setText(hardRate.getLaunchTime());
			 }
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.xthard_layout);
        
        Intent intent = getIntent();
        if(intent != null){
        	currentUser = (XTUser) intent.getSerializableExtra("User");
        	if(currentUser != null){
        		new Thread(){
        			public void run(){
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
		// These lookups run after the thread starts. The handler runs on the main looper only
		// after onCreate returns, so the fields are set before it reads them.
		scoreView = (NumberShow)findViewById(R.id.numberShow1);
        drawView = (DrawLineView)findViewById(R.id.drawLineView1);
		dateTextView = (TextView)findViewById(R.id.textView7);
		hardrateView = (TextView)findViewById(R.id.textView4);
		breathView = (TextView)findViewById(R.id.TextView02);
	}

}
