/*
 * Air-conditioner remote screen tied to one AirCondition. The constructor inflates the layout,
 * binds nine buttons to one shared click listener and registers a value-change callback that
 * reruns refresh. refresh spins a ring while the device is connected and updates the title and
 * battery bar. A click maps its view id to a command slot and sends getSendCode's bytes through
 * controlerSend, or requests a reconnect when the device is disconnected.
 */
package com.dalbevex.devices;

import android.content.Context;
import android.graphics.Color;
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

public class AirConditionView2 extends DalbevexControlerView{

	private ImageView RingShow;
	/**
	 * Stays null until a refresh finds the device connected, so a later refresh skips clearing a
	 * ring that never spun.
	 */
	private Animation Rotate;
	private TextView TitleShow;
	private TextView BTValueShow;
	private TextView PowerSwitch;
	private TextView ZhilengSwitch;
	private TextView ZhireSwitch;
	private TextView ModeSwitch;
	private TextView UpSwitch;
	private TextView DownSwitch;
	private TextView NoDirSwitch;
	private TextView HaveDirSwitch;
	private TextView SpeedSwitch;
	LinearInterpolator lin;
	
	
	private Context mycontext;
	private AirCondition aircondition;

	public AirConditionView2(Context context,AirCondition aircon) {
		super(context);
		mycontext=context;
		LayoutInflater.from(context).inflate(R.layout.aircondition1_layout, this);
		aircondition=aircon;
		aircondition.setOnValueChange(new OnValueChangeListener() {
			
			@Override
			public void ValueChange() {
				refresh();
			}
		});

		RingShow=(ImageView) findViewById(R.id.controlring);
		TitleShow=(TextView) findViewById(R.id.controltitle);
		BTValueShow=(TextView) findViewById(R.id.btvalue);

		PowerSwitch=(TextView) findViewById(R.id.controlpower);
		PowerSwitch.setOnClickListener(buttonClick);
		ZhilengSwitch=(TextView) findViewById(R.id.zhilengbtn);
		ZhilengSwitch.setOnClickListener(buttonClick);
		ZhireSwitch=(TextView) findViewById(R.id.zhirebtn);
		ZhireSwitch.setOnClickListener(buttonClick);
		ModeSwitch=(TextView) findViewById(R.id.controlmode);
		ModeSwitch.setOnClickListener(buttonClick);
		UpSwitch=(TextView) findViewById(R.id.controlplus);
		UpSwitch.setOnClickListener(buttonClick);
		DownSwitch=(TextView) findViewById(R.id.controlsubtract);
		DownSwitch.setOnClickListener(buttonClick);
		NoDirSwitch=(TextView) findViewById(R.id.nodir);
		NoDirSwitch.setOnClickListener(buttonClick);
		HaveDirSwitch=(TextView) findViewById(R.id.havedir);
		HaveDirSwitch.setOnClickListener(buttonClick);
		SpeedSwitch=(TextView) findViewById(R.id.controlwind);
		SpeedSwitch.setOnClickListener(buttonClick);
				
		// refresh runs last because it reads the ring, title and battery views, which must already
		// be bound by the lookups above.
		aircondition.setTing();
		refresh();		
	}
	


	//刷新连接状态动画、标题和电量显示
	public void refresh()
	{
		//如果已经连接遥控器
		if(aircondition.isConnected())
		{
			// Starts the spin only when none exists yet or the ring has lost it, so repeated
			// refreshes while connected do not restart it.
			if (Rotate==null||RingShow.getAnimation()==null) {
				//开始旋转动画
				Rotate=AnimationUtils.loadAnimation(mycontext, R.anim.controlrotate);
				lin=new LinearInterpolator();
				Rotate.setInterpolator(lin);
				RingShow.startAnimation(Rotate);
			}

		}else{
			if (Rotate!=null) {
				//关闭旋转动画
				RingShow.clearAnimation();
			}
		}
		TitleShow.setText(aircondition.getName());
		// Levels are divided by 100: a level of 19 gives 0.19, which is under 0.2, so the bar
		// turns red; a level of 35 gives 0.35 and the bar turns green.
		float bv=(float) (aircondition.getBTValue()/100.0);//当前电量
		float obv=(float) (aircondition.getOBTValue()/100.0);//老的电量
		if (bv<0.2) {//当电量少于百分之20就显示红色另外一种情况显示为绿
			BTValueShow.setBackgroundColor(Color.RED);
		}else{
			BTValueShow.setBackgroundColor(Color.GREEN);
		}
		// Scales only the height, from the old fraction to the new one, pivoting at the bottom
		// centre so the bar moves from its base; fillAfter keeps the final height once the 100 ms
		// animation ends.
		ScaleAnimation animation_scale=new ScaleAnimation(1f, 1f, obv, bv,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 1.0f);
		animation_scale.setDuration(100);
		animation_scale.setFillAfter(true);
		BTValueShow.startAnimation(animation_scale);
		
	}
	
	@Override
	public void autoSendPower() {
		// Reuses the click path, so when the device is disconnected an automatic power press only
		// triggers callbackConnect.
		buttonClick.onClick(PowerSwitch);
	}
	
	/**
	 * button点击事件
	 */
	private OnClickListener buttonClick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//发送指令
			if (aircondition.isConnected()) {
				// Each button passes a slot to getSendCode, always with false as the first
				// argument: power 0, mode 1, wind 2, nodir 3, havedir 4, zhileng 5, zhire 6, plus
				// 7, subtract 8.
				switch (v.getId()) {
				case R.id.controlpower:
					aircondition.controlerSend.sendCommend(aircondition.getSendCode(false, 0));
					break;
				case R.id.controlmode:
					aircondition.controlerSend.sendCommend(aircondition.getSendCode(false, 1));
					break;
				case R.id.zhirebtn:
					aircondition.controlerSend.sendCommend(aircondition.getSendCode(false, 6));
					break;
				case R.id.zhilengbtn:
					aircondition.controlerSend.sendCommend(aircondition.getSendCode(false, 5));
					break;
				case R.id.controlwind:
					aircondition.controlerSend.sendCommend(aircondition.getSendCode(false, 2));
					break;
				case R.id.havedir:
					aircondition.controlerSend.sendCommend(aircondition.getSendCode(false, 4));
					break;
				case R.id.nodir:
					aircondition.controlerSend.sendCommend(aircondition.getSendCode(false, 3));
					break;
				case R.id.controlplus:
					aircondition.controlerSend.sendCommend(aircondition.getSendCode(false, 7));
					break;
				case R.id.controlsubtract:
					aircondition.controlerSend.sendCommend(aircondition.getSendCode(false, 8));
					break;
				default:
					break;
				}

			}else{
				// A click while disconnected sends nothing and is not retried after the reconnect.
				aircondition.controlerSend.callbackConnect();
			}
			
		}
	};
	
}
