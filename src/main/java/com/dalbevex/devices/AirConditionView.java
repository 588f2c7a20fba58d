/*
 * Shows one AirCondition's state and turns taps into state changes and commands. The constructor
 * inflates the layout, registers refresh as the device's value-change listener, wires the buttons
 * to one click listener, steps the timer once and draws. A tap while connected first updates the
 * AirCondition, whose listener redraws this view, then sends the block from getSendCode through
 * controlerSend. refresh spins a ring while connected, dims labels while powered off and animates
 * a bar from getOBTValue to getBTValue.
 */
package com.dalbevex.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbevex.controler.DalbevexControlerView;
import com.dalbevex.smartfamily.R;

public class AirConditionView extends DalbevexControlerView {

	private AirCondition aircondition;
	private Animation Rotate;
	private Context mycontext;
	private ImageView RingShow;
	private TextView TitleShow,ModeShow,DirShow,WindShow,BTValueShow,TemperatureShow
					,OtherModeShow,PowerOnSwitch,PowerOffSwitch,ZhilengSwitch,ZhireSwitch
					,ModeSwitch,WindplusSwitch,WindsubSwitch,TemperateUpSwitch,TemperateDownSwitch
					,NoDirSwitch,HaveDirSwitch;
	/**
	 * Power on sends the type-2 block for the current mode, wind, speed and temperature; power off
	 * sends type 1, which with Power now false selects block 1. The state change runs first so the
	 * listener redraws and getSendCode reads the new values.
	 */
	private View.OnClickListener buttonClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0) {
			if(aircondition.isConnected())
			{
				if(R.id.controlpower==arg0.getId())
				{
					aircondition.setPower(true);
					aircondition.controlerSend.sendCommend(aircondition.getSendCode(true,2));
				}
				else if(R.id.controlpoweroff==arg0.getId())
				{
					aircondition.setPower(false);
					aircondition.controlerSend.sendCommend(aircondition.getSendCode(true,1));
				}
				else if(aircondition.isPower())
				{
					switch(arg0.getId())
					{
					// The mode button sends the OtherMode block (type 3); every other button here
					// sends the type-2 state block.
					case R.id.controlmode:
						aircondition.setOtherMode();
						aircondition.controlerSend.sendCommend(aircondition.getSendCode(true,3));
						break;
					case R.id.windplus: 
						aircondition.setWindSpeedUp();
						aircondition.controlerSend.sendCommend(aircondition.getSendCode(true,2));
						break;
					case R.id.windsubtract:
						aircondition.setWindSpeedDown();
						aircondition.controlerSend.sendCommend(aircondition.getSendCode(true,2));
						break;
					case R.id.controlplus:
						aircondition.setTemperateUp();
						aircondition.controlerSend.sendCommend(aircondition.getSendCode(true,2));
						break;
					case R.id.controlsubtract:
						aircondition.setTemperateDown();
						aircondition.controlerSend.sendCommend(aircondition.getSendCode(true,2));
						break;		
					case R.id.zhilengbtn:
						aircondition.setMode(0);
						aircondition.controlerSend.sendCommend(aircondition.getSendCode(true,2));
						break;		
					case R.id.zhirebtn:
						aircondition.setMode(1);
						aircondition.controlerSend.sendCommend(aircondition.getSendCode(true,2));
						break;		
					case R.id.nodir:
						aircondition.setWind(0);
						aircondition.controlerSend.sendCommend(aircondition.getSendCode(true,2));
						break;
					case R.id.havedir:
						aircondition.setWind(1);
						aircondition.controlerSend.sendCommend(aircondition.getSendCode(true,2));
						break;
					}			
				}	
				
			}
			else
				aircondition.controlerSend.callbackConnect();
		}};
	@SuppressLint("NewApi")
	public AirConditionView(Context context,AirCondition a) {
		super(context);
		mycontext = context;
		LayoutInflater.from(context).inflate(R.layout.aircondition_layout,this);
		aircondition = a;
		// Each state change on the AirCondition, including those from the click handler, now
		// redraws this view.
		aircondition.setOnValueChange(new OnValueChangeListener(){

			@Override
			public void ValueChange() {
				refresh();
			}});
		RingShow = (ImageView) findViewById(R.id.controlring);
		TitleShow = (TextView) findViewById(R.id.controltitle);
		ModeShow= (TextView) findViewById(R.id.modeshow);
		DirShow= (TextView) findViewById(R.id.dirshow);
		ModeShow.setRotation(36);
		DirShow.setRotation(-36);
		WindShow=(TextView) findViewById(R.id.windshow);
		BTValueShow= (TextView) findViewById(R.id.btvalue);
		TemperatureShow= (TextView) findViewById(R.id.controltempture);
		OtherModeShow=(TextView) findViewById(R.id.TextView01);
		PowerOnSwitch=(TextView) findViewById(R.id.controlpower);
		PowerOnSwitch.setOnClickListener(buttonClick);
		PowerOffSwitch=(TextView) findViewById(R.id.controlpoweroff);
		PowerOffSwitch.setOnClickListener(buttonClick);
		ZhilengSwitch=(TextView) findViewById(R.id.zhilengbtn);
		ZhilengSwitch.setOnClickListener(buttonClick);
		ZhireSwitch=(TextView) findViewById(R.id.zhirebtn);
		ZhireSwitch.setOnClickListener(buttonClick);
		ModeSwitch=(TextView) findViewById(R.id.controlmode);
		ModeSwitch.setOnClickListener(buttonClick);
		WindplusSwitch=(TextView) findViewById(R.id.windplus);
		WindplusSwitch.setOnClickListener(buttonClick);
		WindsubSwitch=(TextView) findViewById(R.id.windsubtract);
		WindsubSwitch.setOnClickListener(buttonClick);
		TemperateUpSwitch=(TextView) findViewById(R.id.controlplus);
		TemperateUpSwitch.setOnClickListener(buttonClick);
		TemperateDownSwitch=(TextView) findViewById(R.id.controlsubtract);
		TemperateDownSwitch.setOnClickListener(buttonClick);
		NoDirSwitch=(TextView) findViewById(R.id.nodir);
		NoDirSwitch.setOnClickListener(buttonClick);
		HaveDirSwitch=(TextView) findViewById(R.id.havedir);
		HaveDirSwitch.setOnClickListener(buttonClick);
		// Advances the timer one step and restarts its end time each time the view is built; the
		// listener set above fires refresh here, so every view must be found before this line.
		aircondition.setTing();
		refresh();
	}
	
	public void refresh()
	{
		if(aircondition.isConnected())
		{
			// Starts the ring only when none is running, so repeated refreshes do not restart it
			// mid-turn.
			if(Rotate==null || RingShow.getAnimation() == null)
			{	
				Rotate = AnimationUtils.loadAnimation(mycontext,R.anim.controlrotate);
				 
				lin = new LinearInterpolator();  
				Rotate.setInterpolator(lin);  
				RingShow.startAnimation(Rotate);
			}
		}
		else{
			if(Rotate!=null)
				RingShow.clearAnimation();
		}
		// Powered on, labels are opaque white and the temperature shows at size 60; powered off,
		// labels drop to alpha 0x50 and a fixed text shows at size 24.
		if(aircondition.isPower())
		{
			ModeShow.setTextColor(0xFFFFFFFF);
			DirShow.setTextColor(0xFFFFFFFF);
			WindShow.setTextColor(0xFFFFFFFF);
			TitleShow.setTextColor(0xFFFFFFFF);
			OtherModeShow.setTextColor(0xFFFFFFFF);
			TemperatureShow.setText(aircondition.getTemperateString());
			TemperatureShow.setTextSize(60);
		}
		else
		{
			ModeShow.setTextColor(0x50FFFFFF);
			DirShow.setTextColor(0x50FFFFFF);
			WindShow.setTextColor(0x50FFFFFF);
			TitleShow.setTextColor(0x50FFFFFF);
			OtherModeShow.setTextColor(0x50FFFFFF);
			TemperatureShow.setText("已关闭");
			TemperatureShow.setTextSize(24);
		}
		ModeShow.setText(aircondition.getModeString());
		DirShow.setText(aircondition.getWindString());
		WindShow.setText(aircondition.getSpeedString());
		TitleShow.setText(aircondition.getName());
		
		OtherModeShow.setText(aircondition.getOtherModeString());
		
		ScaleAnimation animation_scale;
		// Both values are percentages scaled to 0..1, e.g. 15 gives 0.15, which is under 0.2 and
		// turns the bar red.
		float   bv   =   (float)   (aircondition.getBTValue()/100.0);  
		float   obv   =   (float)   (aircondition.getOBTValue()/100.0); 
		if(bv<0.2)
			BTValueShow.setBackgroundColor(0xFFFF0000);
		else
			BTValueShow.setBackgroundColor(0xFF00FF00);
		
		// Scales the bar's height from the old value to the new one, anchored at its bottom
		// centre; fill-after keeps the final height once the 100 ms run ends.
		animation_scale   =   new   ScaleAnimation (1,   1,   obv,   bv,   
			        Animation.RELATIVE_TO_SELF,   0.5f,   Animation.RELATIVE_TO_SELF,   1)   ; 
		animation_scale.setDuration(100) ;
		animation_scale.setFillAfter(true) ;
		BTValueShow.startAnimation(animation_scale) ;
	}
	
	LinearInterpolator lin;
	
	@Override
	public void autoSendPower() {
		buttonClick.onClick(PowerOnSwitch);
	}

}
