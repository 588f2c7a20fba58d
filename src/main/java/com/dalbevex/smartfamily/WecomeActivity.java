/*
 * Splash screen that decides where the app goes next and fills static fields that other classes
 * read. It compares the installed versionCode with the value stored under VERSION_KEY in the
 * default SharedPreferences. A higher installed version opens Start_Activity; otherwise a
 * background thread waits one second and opens MainActivity. onCreate also stores the screen
 * density, width, height and background file name in static fields and runs the update check.
 * onResume repeats the version branch and pairs with onPause for the JPush resume and pause calls.
 */
package com.dalbevex.smartfamily;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.dalbevex.file.SPControl;

public class WecomeActivity extends Activity {
	public SharedPreferences prefs;
	/**
	 * A missing entry reads as 0, so any positive versionCode counts as newer; for example,
	 * version 3 against no stored value opens Start_Activity.
	 */
	public static final String VERSION_KEY = "code";

	public static int softID; // 软件版本
	public static WecomeActivity instance;
	/**
	 * Holds densityDpi / 160, for example 1.5 at 240 dpi; it stays 0 until onCreate runs, and
	 * BottomSpace checks for that 0.
	 */
	public static float densityDPI;
	public static int densityWidth, densityHight;
	public static String bgfilename;
	// 版本升级检测
	public  UpDataCheck upData;

	/**
	 * 判断Acitivity是否处于前台 Activity是否还存在
	 */
	public static boolean isOnTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wecome_layout);
		// Assigned early because onResume and onPause pass this static reference to
		// JPushInterface.
		instance = this;
		upData = new UpDataCheck();
		// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
		try {
			softID = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;
			// 检测是否是第一次运行
			prefs = PreferenceManager.getDefaultSharedPreferences(this);

			int lastVersion = prefs.getInt(VERSION_KEY, 0);
			if (softID > lastVersion) {
				// 第一次运行
				Intent intent_start = new Intent(this, Start_Activity.class);
				startActivity(intent_start);

			} else {
				// 如果不是第一次运行
				new Thread() {
					public void run() {
						try {
							sleep(1000);// 休眠
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// 通过Intent启动MainActivity
						Intent intent = new Intent(WecomeActivity.this,
								MainActivity.class);
						WecomeActivity.this.startActivity(intent);
					}
				}.start();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		WecomeActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		// Dividing by 160.0 keeps the fraction, so 480 dpi gives 3.0 rather than an integer
		// result.
		densityDPI = (float) (dm.densityDpi / 160.0);
		densityHight = dm.heightPixels;
		densityWidth = dm.widthPixels;
		bgfilename = (String) SPControl.getClass(this,SPControl.SAVETYPE_BACKGROUND);
		// Uses "bg" when SPControl returns null.
		if (bgfilename==null) {
			bgfilename = "bg";
		}
		upData.cheakUpData();
	}

	@Override
	protected void onResume() {
		try {
			softID = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;
			// 检查版本是否更新
			// 检测是否是第一次运行
			prefs = PreferenceManager.getDefaultSharedPreferences(this);

			int lastVersion = prefs.getInt(VERSION_KEY, 0);
			// onResume also runs right after onCreate and on every return to the foreground, so
			// this branch runs each time.
			if (softID > lastVersion) {
				// 第一次运行
				Intent intent_start = new Intent(this, Start_Activity.class);
				startActivity(intent_start);

			} else {
				// 如果不是第一次运行
				new Thread() {
					public void run() {
						try {
							sleep(1000);// 休眠
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// 通过Intent启动MainActivity
						Intent intent = new Intent(WecomeActivity.this,
								MainActivity.class);
						// With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task has
						// the activities above it removed and receives the intent instead of being
						// created again.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						WecomeActivity.this.startActivity(intent);
					}
				}.start();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		JPushInterface.onResume(instance);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(instance);
		super.onPause();
	}
}
