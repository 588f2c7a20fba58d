/*
 * Dialog-style picker for the fan speed. Tapping one of six icons sends an okWI command with a
 * code from 0 to 5 through AirCleanerActivity's socket service, the same codes MyHandler maps back
 * from AN+WI replies. The highlighted icon is changed only by WindSelectReload, which runs on
 * create and whenever MyHandler applies a wind reply, so the highlight shows the mode the device
 * last reported rather than the icon just tapped.
 */
package com.dalbevex.cleaner;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbevex.smartfamily.R;

public class WindSelectActivity extends Activity {
	
	private ImageView windchaoqiang_img;
	private ImageView windqiangli_img;
	private ImageView windbiaozhun_img;
	private ImageView windruo_img;
	private ImageView windguanbi_img;
	private ImageView windzidong_img;
	
	private Cleaner mycleaner;
	
	/**
	 * Set on create so MyHandler can call WindSelectReload; read by MyHandler only when not null.
	 */
	public static WindSelectActivity instance;
	
	private OnClickListener SelectClick = new OnClickListener(){

		@Override
		public void onClick(View arg0) {
			// An id outside the six icons leaves this null, so nothing is sent.
			String strtemp = null;
			switch(arg0.getId()){
			case R.id.windfont5:	//关闭
				strtemp = "okWI0\r\n";
				break;
			case R.id.windfont6:	//自动
				strtemp = "okWI5\r\n";
				break;
			case R.id.windfont4:	//静音
				strtemp = "okWI1\r\n";
				break;
			case R.id.windfont3:	//标准
				strtemp = "okWI2\r\n";
				break;
			case R.id.windfont2:	//强力
				strtemp = "okWI3\r\n";
				break;
			case R.id.windfont1:	//超强
				strtemp = "okWI4\r\n";
				break;		
			}
			if(strtemp!=null){
				// The tap sends the command only; the Cleaner's mode is not changed here.
				byte wData2[] = strtemp.getBytes();
				AirCleanerActivity.instance.socketservice.SocketSend(wData2);
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.windselectdialog);
		instance = this;
		// Requires AirCleanerActivity to have been created; shares the Cleaner that MyHandler
		// writes.
		mycleaner = AirCleanerActivity.instance.mycleaner;
		TextView bg = (TextView)findViewById(R.id.windselectbg);
		bg.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				WindSelectActivity.this.onBackPressed();
			}
			
		});
		windchaoqiang_img = (ImageView)findViewById(R.id.windfont1);
		windchaoqiang_img.setOnClickListener(SelectClick);
		windqiangli_img = (ImageView)findViewById(R.id.windfont2);
		windqiangli_img.setOnClickListener(SelectClick);
		windbiaozhun_img = (ImageView)findViewById(R.id.windfont3);
		windbiaozhun_img.setOnClickListener(SelectClick);
		windruo_img = (ImageView)findViewById(R.id.windfont4);
		windruo_img.setOnClickListener(SelectClick);
		windguanbi_img = (ImageView)findViewById(R.id.windfont5);
		windguanbi_img.setOnClickListener(SelectClick);
		windzidong_img = (ImageView)findViewById(R.id.windfont6);
		windzidong_img.setOnClickListener(SelectClick);
		// Runs after all six images are looked up, since WindSelectReload sets an image on each of
		// them.
		WindSelectReload();
	}
	
	public void WindSelectReload(){
		// Every icon is first reset to its _down image so that at most one is highlighted; a mode
		// matching none of the branches leaves all six reset.
		windchaoqiang_img.setImageResource(R.drawable.wind_chaoqiang_down);
		windqiangli_img.setImageResource(R.drawable.wind_qiangli_down);
		windbiaozhun_img.setImageResource(R.drawable.wind_biaozhun_down);
		windruo_img.setImageResource(R.drawable.wind_jingyin_down);
		windguanbi_img.setImageResource(R.drawable.wind_guanbi_down);
		windzidong_img.setImageResource(R.drawable.wind_zidong_down);
		if(Cleaner.WindMode.WINDMODE_STOP.equals(mycleaner.getWindMode(2))){
			windguanbi_img.setImageResource(R.drawable.wind_guanbi);
		}else if(Cleaner.WindMode.WINDMODE_AUTO.equals(mycleaner.getWindMode(2))){
			windzidong_img.setImageResource(R.drawable.wind_zidong);
		}else if(Cleaner.WindMode.WINDMODE_NOISELESS.equals(mycleaner.getWindMode(2))){
			windruo_img.setImageResource(R.drawable.wind_jingyin);
		}else if(Cleaner.WindMode.WINDMODE_NORMAL.equals(mycleaner.getWindMode(2))){
			windbiaozhun_img.setImageResource(R.drawable.wind_biaozhun);
		}else if(Cleaner.WindMode.WINDMODE_STRONG.equals(mycleaner.getWindMode(2))){
			windqiangli_img.setImageResource(R.drawable.wind_qiangli);
		}else if(Cleaner.WindMode.WINDMODE_ULTRASTRONG.equals(mycleaner.getWindMode(2))){
			windchaoqiang_img.setImageResource(R.drawable.wind_chaoqiang);
		}
	}
	
	@Override
    public void onBackPressed(){
        super.onBackPressed();
        // No enter animation; the dialogout animation plays on exit.
        overridePendingTransition(0, R.anim.dialogout);
    }
}
