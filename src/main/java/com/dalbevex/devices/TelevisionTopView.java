/*
 * Remote screen for a TelevisionTop with twenty buttons. initView binds every button to one shared
 * click listener and tags each with a constant from 0 to 19. On click, the tag becomes the slot
 * passed to getSendCode, and the packet goes out through controlerSend, or a reconnect is
 * requested when the device is disconnected. A value-change callback registered in the constructor
 * reruns refresh, which spins a ring while connected and resizes a battery bar. autoSendPower
 * replays a click on the power button.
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

public class TelevisionTopView extends DalbevexControlerView{
	/**
	 * These tags double as getSendCode slot numbers, so each value selects the 500-byte block at
	 * value*500; QUIET, for example, reads from 9500. Changing a value changes which stored code
	 * that button sends.
	 */
	private final static int POWER=0;
	private final static int BACK=1;
	private final static int UP=2;
	private final static int DOWN=3;
	private final static int VOICEPLUS=4;
	private final static int VOICESUBTRACT=5;
	private final static int OK=6;
	private final static int FREQUENTPLUS=7;
	private final static int FREQUENTSUBTRACT=8;
	private final static int ONE=9;
	private final static int TWO=10;
	private final static int THREE=11;
	private final static int FOUR=12;
	private final static int FIVE=13;
	private final static int SIX=14;
	private final static int SEVEN=15;
	private final static int EIGHT=16;
	private final static int NINE=17;
	private final static int ZERO=18;
	private final static int QUIET=19;
	
	private TextView tvTitle;

	private TextView tvPower;
	private TextView tvBack;
	private TextView tvUp;
	private TextView tvDown;
	private TextView tvVoiceSub;
	private TextView tvVoicePlus;
	private TextView tvOk;
	private TextView tvFrequentPlus;
	private TextView tvFrequentSub;
	private TextView tvNumber1;
	private TextView tvNumber2;
	private TextView tvNumber3;
	private TextView tvNumber4;
	private TextView tvNumber5;
	private TextView tvNumber6;
	private TextView tvNumber7;
	private TextView tvNumber8;
	private TextView tvNumber9;
	private TextView tvNumber0;
	private TextView tvQuiet;
	private ImageView RingShow;
	private Animation Rotate;
	private TextView BTValueShow;
	LinearInterpolator lin;
	
	private Context mycontext;
	/**
	 * Device whose connection state, battery levels and codes drive this view; it is also where
	 * the value-change callback is registered.
	 */
	private TelevisionTop tvTop;

	public TelevisionTopView(Context context,TelevisionTop tvtop){
		super(context);
		mycontext=context;
		LayoutInflater.from(context).inflate(R.layout.television_layout, this);
		tvTop=tvtop;
		tvTop.setOnValueChange(new OnValueChangeListener() {
			
			@Override
			public void ValueChange() {
				refresh();
			}
		});
		// The constructor does not call refresh, so the ring and battery bar first update when the
		// value-change callback fires.
		initView();
			
	}
	
	
	/**
	 * 初始化所有控件
	 */
	private void initView() {
		tvPower=(TextView) findViewById(R.id.controlpower);
		tvPower.setOnClickListener(buttonClick);
		// Each tag is boxed as an Integer, and the click handler casts it back, so every view
		// given buttonClick needs an Integer tag.
		tvPower.setTag(POWER);
		tvQuiet=(TextView) findViewById(R.id.TextView17);
		tvQuiet.setOnClickListener(buttonClick);
		tvQuiet.setTag(QUIET);
		
		tvNumber1=(TextView) findViewById(R.id.TextView01);
		tvNumber1.setOnClickListener(buttonClick);
		tvNumber1.setTag(ONE);
		tvNumber2=(TextView) findViewById(R.id.TextView02);
		tvNumber2.setOnClickListener(buttonClick);
		tvNumber2.setTag(TWO);
		tvNumber3=(TextView) findViewById(R.id.TextView03);
		tvNumber3.setOnClickListener(buttonClick);
		tvNumber3.setTag(THREE);
		tvNumber4=(TextView) findViewById(R.id.TextView04);
		tvNumber4.setOnClickListener(buttonClick);
		tvNumber4.setTag(FOUR);
		tvNumber5=(TextView) findViewById(R.id.TextView05);
		tvNumber5.setOnClickListener(buttonClick);
		tvNumber5.setTag(FIVE);
		tvNumber6=(TextView) findViewById(R.id.TextView06);
		tvNumber6.setOnClickListener(buttonClick);
		tvNumber6.setTag(SIX);
		tvNumber7=(TextView) findViewById(R.id.TextView07);
		tvNumber7.setOnClickListener(buttonClick);
		tvNumber7.setTag(SEVEN);
		tvNumber8=(TextView) findViewById(R.id.TextView08);
		tvNumber8.setOnClickListener(buttonClick);
		tvNumber8.setTag(EIGHT);
		tvNumber9=(TextView) findViewById(R.id.TextView09);
		tvNumber9.setOnClickListener(buttonClick);
		tvNumber9.setTag(NINE);
		tvNumber0=(TextView) findViewById(R.id.TextView10);
		tvNumber0.setOnClickListener(buttonClick);
		tvNumber0.setTag(ZERO);

		tvFrequentPlus=(TextView) findViewById(R.id.frequentplus);
		tvFrequentPlus.setOnClickListener(buttonClick);
		tvFrequentPlus.setTag(FREQUENTPLUS);
		tvFrequentSub=(TextView) findViewById(R.id.frequentsubtract);
		tvFrequentSub.setOnClickListener(buttonClick);
		tvFrequentSub.setTag(FREQUENTSUBTRACT);
		
		tvUp=(TextView) findViewById(R.id.TextView14);
		tvUp.setOnClickListener(buttonClick);
		tvUp.setTag(UP);
		tvDown=(TextView) findViewById(R.id.TextView16);
		tvDown.setOnClickListener(buttonClick);
		tvDown.setTag(DOWN);
		
		tvVoiceSub=(TextView) findViewById(R.id.TextView13);
		tvVoiceSub.setOnClickListener(buttonClick);
		tvVoiceSub.setTag(VOICESUBTRACT);
		tvVoicePlus=(TextView) findViewById(R.id.TextView15);
		tvVoicePlus.setOnClickListener(buttonClick);
		tvVoicePlus.setTag(VOICEPLUS);
		
		tvOk=(TextView) findViewById(R.id.user_name);
		tvOk.setOnClickListener(buttonClick);
		tvOk.setTag(OK);
		tvBack=(TextView) findViewById(R.id.TextView19);
		tvBack.setOnClickListener(buttonClick);
		tvBack.setTag(BACK);
		tvTitle=(TextView) findViewById(R.id.controltitle);
		// The title is set once here, and refresh never updates it.
		tvTitle.setText(tvTop.getName());
		RingShow=(ImageView) findViewById(R.id.imageView1);
		BTValueShow=(TextView) findViewById(R.id.btvalue);//余量

	}
	/**
	 * Button点击事件
	 */
	private OnClickListener buttonClick=new OnClickListener() {
		@Override
		public void onClick(View v) {
			//发送指令
			if (tvTop.isConnected()) {
				// getSendCode returns null when the slot lies past the end of the code table, and
				// that null is passed to sendCommend unchanged.
				tvTop.controlerSend.sendCommend(tvTop.getSendCode((Integer) v.getTag()));
			}else{
				tvTop.controlerSend.callbackConnect();
			}
			
		}
	};


	//刷新连接状态动画和电量显示
	public void refresh()
	{
		//如果已经连接遥控器
		if(tvTop.isConnected())
		{
			// Creates the rotation only when it is missing or lost from the ring, so refreshes
			// while connected leave a running spin alone. On disconnect, the rotation is cleared
			// only if one was ever created.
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
		// Levels are divided by 100: a level of 12 gives 0.12 and a red bar, and a level of 80
		// gives 0.8 and a green bar.
		float bv=(float) (tvTop.getBTValue()/100.0);//当前电量
		float obv=(float) (tvTop.getOBTValue()/100.0);//老的电量
		if (bv<0.2) {//当电量少于百分之20就显示红色另外一种情况显示为绿
			BTValueShow.setBackgroundColor(Color.RED);
		}else{
			BTValueShow.setBackgroundColor(Color.GREEN);
		}
		// Scales only the height, from the old fraction to the new one, pivoting on the bottom
		// centre; fillAfter holds the new height once the 100 ms animation ends.
		ScaleAnimation animation_scale=new ScaleAnimation(1f, 1f, obv, bv,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 1.0f);
		animation_scale.setDuration(100);
		animation_scale.setFillAfter(true);
		BTValueShow.startAnimation(animation_scale);
	}


	//自动发送power指令
	@Override
	public void autoSendPower() {
		// Goes through the same listener, so the power tag is used and the connection check still
		// applies.
		buttonClick.onClick(tvPower);
	}

}
