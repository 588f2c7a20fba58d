/*
 * Shows a remote-control panel for one Television object and turns button taps into commands.
 * initView finds each button in the inflated layout, gives it an Integer tag and attaches the
 * shared buttonClick listener, which passes that tag to getSendCode and sends the result, or asks
 * for a connection when the device is offline. The Television calls refresh through the
 * value-change listener registered in the constructor. refresh spins a ring image while connected
 * and animates the BT value bar. autoSendPower replays a power tap through the same listener.
 */
package com.dalbevex.devices;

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

public class TelevisionView extends DalbevexControlerView{
	private Television tv;
	
	private TextView tvPower;
	private TextView tvAV_TV;
	private TextView tvInput;
	private TextView tvTitle;
	
	private TextView tvUp;
	private TextView tvDown;	
	private TextView tvVoicePlus;
	private TextView tvVoiceSub;
	private TextView tvFrequentPlus;
	private TextView tvFrequentSub;
	private TextView tvOk;
	private TextView tvBack;
	private TextView tvQuiet;
	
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
	
	private TextView BTValueShow;
	
	private Context mycontext;
	private Animation Rotate;
	private ImageView RingShow;
	LinearInterpolator lin;
	/**
	 * One listener serves every button, so the button is told apart only by its tag.
	 */
	private OnClickListener buttonClick=new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(tv.isConnected()==true){
				// The tag set in initView is the index handed to getSendCode; a view whose tag is
				// not an Integer would fail this cast.
				tv.controlerSend.sendCommend(tv.getSendCode((Integer)v.getTag()));
			}
			else{
				// While offline the tap is neither sent nor kept for later; only callbackConnect
				// is called.
				tv.controlerSend.callbackConnect();
			}
		}
	};
	
	public TelevisionView(Context context,Television t) {
		super(context);
		mycontext=context;
		// The layout must be inflated into this view before initView runs, because findViewById
		// searches these children.
		LayoutInflater.from(context).inflate(R.layout.television_layout,this);
		tv=t;
		// refresh reads views that initView looks up, so no value change may be reported before
		// initView has finished.
		tv.setOnValueChange(new OnValueChangeListener(){public void ValueChange(){refresh();}});
		initView();
	}
	private void initView(){
		tvPower  = (TextView)findViewById(R.id.controlpower);
		tvPower.setOnClickListener(buttonClick);
		// Each tag is the command index the shared listener sends for that button.
		tvPower.setTag(0);
		tvQuiet= (TextView)findViewById(R.id.TextView17);
		tvQuiet.setOnClickListener(buttonClick);
		tvQuiet.setTag(17);
		
		tvNumber1 = (TextView)findViewById(R.id.TextView01); 
		tvNumber1.setOnClickListener(buttonClick);
		tvNumber1.setTag(1);
		tvNumber2 = (TextView)findViewById(R.id.TextView02); 
		tvNumber2.setOnClickListener(buttonClick);
		tvNumber2.setTag(2);
		tvNumber3 = (TextView)findViewById(R.id.TextView03); 
		tvNumber3.setOnClickListener(buttonClick);
		tvNumber3.setTag(3);
		tvNumber4 = (TextView)findViewById(R.id.TextView04); 
		tvNumber4.setOnClickListener(buttonClick);
		tvNumber4.setTag(4);
		tvNumber5 = (TextView)findViewById(R.id.TextView05);
		tvNumber5.setOnClickListener(buttonClick);
		tvNumber5.setTag(5);
		tvNumber6 = (TextView)findViewById(R.id.TextView06);
		tvNumber6.setOnClickListener(buttonClick);
		tvNumber6.setTag(6);
		tvNumber7 = (TextView)findViewById(R.id.TextView07);
		tvNumber7.setOnClickListener(buttonClick);
		tvNumber7.setTag(7);
		tvNumber8 = (TextView)findViewById(R.id.TextView08);
		tvNumber8.setOnClickListener(buttonClick);
		tvNumber8.setTag(8);
		tvNumber9 = (TextView)findViewById(R.id.TextView09);
		tvNumber9.setOnClickListener(buttonClick);
		tvNumber9.setTag(9);
		tvNumber0 = (TextView)findViewById(R.id.TextView10);
		tvNumber0.setOnClickListener(buttonClick);
		// The 0 button sends index 11, not 0 or 10; index 10 is taken by tvInput below.
		tvNumber0.setTag(11);		
		
		tvInput=(TextView) findViewById(R.id.TextView11);
		tvInput.setOnClickListener(buttonClick);
		tvInput.setTag(10);
		tvAV_TV=(TextView) findViewById(R.id.TextView12);
		tvAV_TV.setOnClickListener(buttonClick);
		tvAV_TV.setTag(14);
		
		tvUp=(TextView) findViewById(R.id.TextView14);
		tvUp.setOnClickListener(buttonClick);
		tvUp.setTag(18);
		tvDown=(TextView) findViewById(R.id.TextView16);
		tvDown.setOnClickListener(buttonClick);
		tvDown.setTag(19);
		tvVoiceSub=(TextView) findViewById(R.id.TextView13);
		tvVoiceSub.setOnClickListener(buttonClick);
		tvVoiceSub.setTag(15);
		tvVoicePlus=(TextView) findViewById(R.id.TextView15);
		tvVoicePlus.setOnClickListener(buttonClick);
		tvVoicePlus.setTag(16);
		tvOk =(TextView) findViewById(R.id.user_name);
		tvOk.setOnClickListener(buttonClick);
		// The label is set here in code, so it replaces whatever text the layout gives this
		// button.
		tvOk.setText("菜单");
		tvOk.setTag(13);
		tvBack =(TextView) findViewById(R.id.TextView19);
		tvBack.setText("循环");
		tvBack.setOnClickListener(buttonClick);
		tvBack.setTag(12);
		
		tvTitle=(TextView) findViewById(R.id.controltitle);
		tvTitle.setText(tv.getName());
		RingShow=(ImageView) findViewById(R.id.imageView1);
		BTValueShow=(TextView) findViewById(R.id.btvalue);
	}
	public void refresh(){
		if(tv.isConnected()==true){
			// The rotation starts only when none has been loaded yet or the ring has lost its
			// animation. Repeated refreshes while connected therefore do not restart it.
			if(Rotate==null||RingShow.getAnimation()==null){
				Rotate = AnimationUtils.loadAnimation(mycontext, R.anim.controlrotate);
				lin=new LinearInterpolator();
				Rotate.setInterpolator(lin);
				RingShow.startAnimation(Rotate);
			}			
		}
		else{
			// If Rotate was never created, the ring was never started, so there is nothing to
			// clear.
			if(Rotate!=null)
				RingShow.clearAnimation();
		}
        // Both values are divided by 100 into a fraction. For example, a BT value of 15 gives
        // 0.15, which is below 0.2 and paints the bar red, while 50 gives 0.5 and paints it green.
        float bv=(float) ((double)tv.getBTValue()/100);
        float obv=(float) ((double)tv.getOBTValue()/100);
        if(bv<0.2)
        	BTValueShow.setBackgroundColor(0xffff0000);
        else BTValueShow.setBackgroundColor(0xff00ff00);
		// The animation scales only vertically, from the old fraction obv to the new fraction bv.
		// The pivot at half the width and the full height keeps the bar anchored at its bottom
		// edge.
		ScaleAnimation animation_scale=new ScaleAnimation(1.0f, 1.0f,obv, bv,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1.0f);
		animation_scale.setDuration(100);
		// fillAfter keeps the bar at height bv after the 100 ms animation instead of snapping
		// back.
		animation_scale.setFillAfter(true);
		BTValueShow.startAnimation(animation_scale);

	}
	@Override
	public void autoSendPower(){
		// The press goes through buttonClick, so the same connected check applies and an offline
		// device gets callbackConnect instead.
		buttonClick.onClick(tvPower);
	}	
	
}
