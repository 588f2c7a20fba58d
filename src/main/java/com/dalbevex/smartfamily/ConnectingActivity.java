/*
 * Shows a title-less screen with a spinning image, and keeps a static reference to itself so other
 * code can reach the open screen.
 */
package com.dalbevex.smartfamily;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class ConnectingActivity extends Activity{
	public static ConnectingActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connectinglayout);
		instance = this;
		ImageView image = (ImageView)findViewById(R.id.imageView2);
		Animation  Rotate = 
			AnimationUtils.loadAnimation(ConnectingActivity.this,R.anim.controlrotate);
		LinearInterpolator lin = new LinearInterpolator(); //设置等速转动
		Rotate.setInterpolator(lin);
		image.setAnimation(Rotate);
	}
}
