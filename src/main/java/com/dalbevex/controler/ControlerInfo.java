/*
 * Shows a controller's QR code and details, which arrive as a serializable intent extra. The text
 * appears one character at a time: a background thread posts growing prefixes to mHandler, which
 * sets them on the main thread. Tapping the root view closes the screen with a fade animation.
 */
package com.dalbevex.controler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbevex.smartfamily.R;

/**
 * @Description 遥控器信息展示类
 */
public class ControlerInfo extends Activity {
	private TextView infoText;
	private ImageView qrImage;
	private String infoString;
	private String subInfo;
	/**
	 * Created while the activity is constructed on the main thread. Messages with what equal to 1
	 * replace the info text with msg.obj.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		   super.handleMessage(msg);
		   if(msg.what==1){ 
			   infoText.setText((String) msg.obj);
		    }
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.info_layout);
		DalbevexControler controler = null;
		infoText = (TextView) findViewById(R.id.textView2);
		qrImage = (ImageView) findViewById(R.id.qrimageshow);
		// Starts empty and grows by one character per step of the worker thread.
		subInfo = new String();

		Intent mIntent = getIntent();
		if (mIntent != null) {
			controler = (DalbevexControler) mIntent.getSerializableExtra("controler");
		}
		if (controler != null){
			qrImage.setImageBitmap(controler.getQRCodeImage());
			infoString = "扫描此二维码可快速添加遥控器\r\n" 
					+ "遥控名称："+"\t\t"+controler.getName()+"\r\n" 
					+ "遥控类型："+"\t\t"+controler.getTypeString(0)+"\r\n"
					+ "电器品牌："+"\t\t"+controler.getProductName()+"\r\n";
		}
		// Each pass takes a prefix one character longer, posts it and sleeps 100 ms. A
		// 50-character text therefore takes about 5 seconds to finish.
		new Thread(){
			@Override
			public void run() {
				// 逐字显示信息文本
				while(subInfo.length() < infoString.length()){
					Message msg;
					try {
						msg = new Message();
					     msg.what = 1;
					    subInfo = infoString.substring(0, subInfo.length()+1);
					    msg.obj = subInfo;
					    mHandler.sendMessage(msg);
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		
	    RelativeLayout rootView = (RelativeLayout)findViewById(R.id.rootview);
	    // A tap anywhere on the screen closes it, using R.anim.alpha as the exit animation.
	    rootView.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.alpha);
			}});
	}
}
