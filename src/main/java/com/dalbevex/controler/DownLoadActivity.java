/*
 * Shows a spinning image while a background thread downloads the code file for the static
 * controler, choosing a folder prefix by its child type. The outcome goes to the static myHandle:
 * what 11 means success and what 12 means failure, and then the activity finishes. Progress
 * arrives through reloadView and is shown as a percentage by showHandler. Both static fields must
 * be set before the activity starts.
 */
package com.dalbevex.controler;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbevex.file.FileControl;
import com.dalbevex.smartfamily.GlobalVal;
import com.dalbevex.smartfamily.R;
import com.dalbevex.smartfamily.ReloadViewInterface;

/**
 * @Description 网络下载活动类
 */
public class DownLoadActivity extends Activity implements ReloadViewInterface{
	/**
	 * Read by the download thread; the launching code must assign them first.
	 */
	public static DalbevexControler controler;
	public static Handler myHandle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadlayout);
		ImageView image = (ImageView) findViewById(R.id.imageView2);
		Animation Rotate = AnimationUtils.loadAnimation(this,
				R.anim.controlrotate);
        LinearInterpolator lin = new LinearInterpolator();  
        Rotate.setInterpolator(lin);  	
		image.setAnimation(Rotate);
		new Thread(){
			@Override
			public void run() {
				boolean rel = false;
				// Maps the child type to a prefix: air conditioner is KT, television is DS, TV box
				// is JD and other is QT. An unmatched type leaves rel false and takes the failure
				// path.
				if(GlobalVal.DEVICETYPE_AIRCONDITION == controler.getChildType()){
					rel = FileControl.downloadCode(false,"KT",controler.getCodeFilename(),DownLoadActivity.this);
				}else if(GlobalVal.DEVICETYPE_TELEVISION == controler.getChildType()){
					rel = FileControl.downloadCode(false,"DS",controler.getCodeFilename(),DownLoadActivity.this);
				}else if(GlobalVal.DEVICETYPE_TELEVISIONTOP == controler.getChildType()){
					rel = FileControl.downloadCode(false,"JD",controler.getCodeFilename(),DownLoadActivity.this);
				}else if(GlobalVal.DEVICETYPE_OTHECONTROLER == controler.getChildType()){
					rel = FileControl.downloadCode(false,"QT",controler.getCodeFilename(),DownLoadActivity.this);
				}
				if(rel){
					Message msg = new Message();
					msg.what = 11;
					msg.obj = "DownLoadOK";
					myHandle.sendMessage(msg);
					DownLoadActivity.this.finish();
				}else{
					// On failure, the spinner stays visible for 5 seconds before the error is
					// reported.
					try {
						sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = 12;
					msg.obj = "DownLoadERROR";
					myHandle.sendMessage(msg);
					DownLoadActivity.this.finish();
				}
			}
		}.start();
	}
	/**
	 * Back is ignored, so only the download thread closes this activity.
	 */
	@Override
	public void onBackPressed() {
		// 下载过程中屏蔽返回键
	}
	/**
	 * A message with what equal to 1 shows arg1 as a percentage, for example 42 becomes "42%".
	 */
	public Handler showHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		   super.handleMessage(msg);
		   if(msg.what == 1){ 
			   TextView text = (TextView) findViewById(R.id.textview1);
			   text.setText(String.format("%d%%", msg.arg1));
		    }
		}
	};
	@Override
	public void reloadView(int isReload) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = isReload;
		showHandler.sendMessage(msg);
	}
}
