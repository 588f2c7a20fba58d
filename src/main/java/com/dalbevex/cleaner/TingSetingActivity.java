/*
 * Dialog-style screen for setting the device's countdown timer. It takes the Cleaner from
 * AirCleanerActivity, lets the user switch the timer on or off and type hours and minutes, then
 * sends an okTI command with the total in minutes through that activity's socket service. The
 * remaining-time text only changes when MyHandler applies the device's AN+TI reply and calls
 * reloadView through the static instance.
 */
package com.dalbevex.cleaner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbevex.smartfamily.R;

public class TingSetingActivity extends Activity {

	private Cleaner mycleaner;
	private TextView msgText;
	private TextView switchText;
	private ImageView switchImage;
	private TextView infoText;
	private EditText hourText;
	private EditText minText;
	private Button okButton;
	private Button cencelButton;
	
	/**
	 * Local on/off state of this dialog; it starts from whether the Cleaner's timing is above zero
	 * and is sent to the device only when OK is pressed.
	 */
	private boolean isTing;
	
	/**
	 * Set on create and read by MyHandler; nothing here resets it when the dialog closes.
	 */
	public static TingSetingActivity instance;
	
	private OnClickListener buttonClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			case R.id.tingsetingswitch:
			case R.id.tingsetingswitch_img:
				// Toggling only changes which fields are editable; nothing is sent until OK.
				isTing = (isTing)?false:true;
				reloadView();
				break;
			case R.id.tingok:
				String strtemp = null;
				// A command with a time is built only when the timer is on and at least one field
				// has text.
				if(isTing && (hourText.getText().toString().length()>=1 || minText.getText().toString().length()>=1)){
					// An empty hour field becomes "000", which parses to 0.
					if(hourText.getText().toString().length()<1) hourText.setText("000");
					// Hours of 12 or more are clamped to 12:00, so the total never exceeds 720
					// minutes.
					if(Integer.parseInt(hourText.getText().toString())>=12){
						hourText.setText("12");
						minText.setText("00");
					}
					if(minText.getText().toString().length()<1) minText.setText("0");
					if(Integer.parseInt(minText.getText().toString())>=60){
						minText.setText("59");
					}
					// For example, hour "1" and minute "30" give 90, sent as "okTI090".
					int alltime = Integer.parseInt(hourText.getText().toString())*60 + Integer.parseInt(minText.getText().toString());
					// The total is zero-padded to three digits; the 720 cap keeps it within three.
					if(alltime>=100){
						strtemp = "okTI" + alltime + "\r\n";
					}else if(alltime >= 10){
						strtemp = "okTI0" + alltime + "\r\n";
					}else if(alltime >= 1){
						strtemp = "okTI00" + alltime + "\r\n";
					}
				}else{
					// Timer off, or both fields empty, sends 000.
					strtemp = "okTI000\r\n";
				}
				
				// strtemp stays null when the timer is on but the total is 0, so nothing is sent
				// while the dialog still closes.
				if(strtemp!=null){
					byte wData2[] = strtemp.getBytes();
					AirCleanerActivity.instance.socketservice.SocketSend(wData2);
				}
				TingSetingActivity.this.onBackPressed();
				break;
			case R.id.tingcencel:
				TingSetingActivity.this.onBackPressed();
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView for the title bar to be removed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tingsetdialog);
		instance = this;
		// Requires AirCleanerActivity to have been created; this is the same Cleaner that
		// MyHandler updates.
		mycleaner = AirCleanerActivity.instance.mycleaner;
		
		msgText = (TextView)findViewById(R.id.tingmsg);
		
		switchText = (TextView)findViewById(R.id.tingsetingswitch);
		switchText.setOnClickListener(buttonClick);
		switchImage = (ImageView)findViewById(R.id.tingsetingswitch_img);
		switchImage.setOnClickListener(buttonClick);
		infoText = (TextView)findViewById(R.id.tingsetinginfo);
		hourText = (EditText)findViewById(R.id.tinghour);
		minText = (EditText)findViewById(R.id.tingmin);
		okButton = (Button)findViewById(R.id.tingok);
		okButton.setOnClickListener(buttonClick);
		cencelButton = (Button)findViewById(R.id.tingcencel);
		cencelButton.setOnClickListener(buttonClick);
		
		if(mycleaner.getTiming()<=0){
			isTing = false;
		}else{
			isTing = true;
		}
		reloadView();
		// Tapping the background closes the dialog like the back key.
		TextView bg = (TextView)findViewById(R.id.tingsetingbg);
		bg.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				TingSetingActivity.this.onBackPressed();
			}
			
		});
	}
	
	public void reloadView(){
		if(mycleaner.getTiming()<=0){
			msgText.setText("当前没有定时。");
		}else{
			// For example, a timing of 125 shows 2 hours and 5 minutes.
			msgText.setText(String.format("定时中，%d时%d分后结束。", mycleaner.getTiming()/60,mycleaner.getTiming()%60));
		}
		if(isTing){
			switchImage.setImageResource(R.drawable.tingselect1);
			infoText.setTextColor(Color.WHITE);
			hourText.setEnabled(true);
			minText.setEnabled(true);
		}else{
			switchImage.setImageResource(R.drawable.tingselect);
			infoText.setTextColor(Color.GRAY);
			hourText.setEnabled(false);
			minText.setEnabled(false);
		}
	}
	
	@Override
    public void onBackPressed(){
        super.onBackPressed();
        // No enter animation; the dialogout animation plays on exit.
        overridePendingTransition(0, R.anim.dialogout);
    }

}
