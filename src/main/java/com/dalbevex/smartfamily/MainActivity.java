/*
 * Hosts the app's four-page main screen in a ViewPager with a bottom icon bar. It also acts as a
 * shared hub through the static instance and the public device-list fields, which are loaded from
 * SPControl on every resume. Air-quality data is fetched by a Timer task that runs at once and
 * then every minute until one response parses. The parsed JSON is posted to mDataHandler, which
 * updates HomePagerView on the UI thread. onResume reloads each saved list and then tags push
 * registration with cleaner serials, and back must be pressed twice within five seconds to exit.
 */
package com.dalbevex.smartfamily;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.cleaner.CleanersControl;
import com.dalbevex.controler.ControlerList;
import com.dalbevex.curtain.DalbevexCurtainList;
import com.dalbevex.file.SPControl;
import com.dalbevex.gas.DalbevexGasList;
import com.dalbevex.ipcam.BridgeService;
import com.dalbevex.mode.ModesControl;
import com.dalbevex.network.HttpConnect;
import com.dalbevex.network.SocketService;
import com.dalbevex.weiaoswitch.DalbevexSwitchList;
import com.dalbevex.window.DalbevexWindowList;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	private HomePagerView HomeView;
	private ModePagerView ModeView;
	private FindPagerView FindView;
	private UserPagerView UserView;
	private ViewPager mPager;// 页卡内容
	private List<View> listViews; // Tab页面列表
	private ImageView homeBar, modeBar, findBar, userBar;// 4个Tab页面索引
	/**
	 * Set in onCreate to the most recently created activity, and used by HomePagerView's city
	 * dialog and by the loaders here.
	 */
	public static MainActivity instance;
	public Cleaner mycleaner;
	public DalbevexWindowList myWindows;
	public DalbevexCurtainList myCurtains;
	public DalbevexGasList myGases;
	public DalbevexSwitchList mySwitchs;
	public ControlerList myControlers;
	public CleanersControl myCleaners;
	public SocketService socketservice;
	public static String SavePath;
	/**
	 * True during the five-second window after a first back press; a second press inside it exits.
	 */
	private boolean isBacked;
	private int allcount;
	private int cleanerindex = -1;
	/**
	 * Index into cityList. Each getPMData call reads it again from SPControl and falls back to 0
	 * if reading fails.
	 */
	public static int cityIndex;
	public static String cityList[];
	private Timer mTimer;

	private JPush myPush;
	public static boolean isForeground = false;

	private MyTimerTask mTimerTask;

	/**
	 * Entries 0 to 3 are the selected icons for pages 0 to 3, and entries 4 to 7 the unselected
	 * ones. Page n uses entry n when active and entry n+4 otherwise; for example, the mode page
	 * uses 1 when selected and 5 when not.
	 */
	private int[] icon_list = new int[] { R.drawable.ic_home_select,
			R.drawable.ic_mode_select, R.drawable.ic_find_select,
			R.drawable.ic_user_select, R.drawable.ic_home_unselect,
			R.drawable.ic_mode_unselect, R.drawable.ic_find_unselect,
			R.drawable.ic_user_unselect };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rootactivity_layout);
		instance = this;
		SavePath = this.getFilesDir() + "/file/";
		HomeView = new HomePagerView(this);
		ModeView = new ModePagerView(this);
		FindView = new FindPagerView(this);
		UserView = new UserPagerView(this);
		// mDataHandler is already built here, since field initialisers run when the activity is
		// constructed, before onCreate.
		socketservice = new SocketService(mDataHandler);
		// cityList must be loaded before InitTimer, because the timer task fires with zero delay
		// and indexes into it.
		if (cityList == null)
			cityList = getResources().getStringArray(R.array.citylist);
		InitViewPager();
		initView();
		// An interval of 60 * 1000 ms means the first fetch runs immediately and repeats once a
		// minute until one succeeds.
		InitTimer(60 * 1000);
		Intent i = new Intent();
		i.setClass(this, BridgeService.class);
		this.startService(i);
		myPush = new JPush(this);
	}

	private void initView() {
		homeBar = (ImageView) this.findViewById(R.id.imageView1);
		homeBar.setOnClickListener(toolBarClick);
		modeBar = (ImageView) this.findViewById(R.id.ImageView03);
		modeBar.setOnClickListener(toolBarClick);
		findBar = (ImageView) this.findViewById(R.id.ImageView01);
		findBar.setOnClickListener(toolBarClick);
		userBar = (ImageView) this.findViewById(R.id.ImageView02);
		userBar.setOnClickListener(toolBarClick);
	}

	private void InitViewPager() {
		mPager = (ViewPager) this.findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		listViews.add(HomeView);
		listViews.add(ModeView);
		listViews.add(FindView);
		listViews.add(UserView);
		mPager.setAdapter(new MyPagerAdapter(listViews));// 绑定适配器
		mPager.setCurrentItem(0);// 设置页面为默认页
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器
	}

	private void loadCleanerData() {
	}

	private void loadControlerData() {
	}

	/**
	 * Whatever the earlier state, this ends with any old timer and task cancelled and a fresh
	 * Timer and task scheduled at delay 0 with the given period. Timer runs the task on its own
	 * background thread.
	 */
	private void InitTimer(int intervals) {
		if (mTimer == null) {
			mTimer = new Timer();
		} else {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask == null) {
			mTimerTask = new MyTimerTask();
		} else {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		mTimer = new Timer();
		mTimerTask = new MyTimerTask();
		mTimer.schedule(mTimerTask, 0, intervals);
	}

	class MyTimerTask extends TimerTask {

		public void run() {
			getPMData();

		}
	}

	/*
	 * 获取PM2.5值
	 */
	public void getPMData() {
		JSONObject json;
		try {
			// Reading the index again each time lets a city saved by the home page dialog take
			// effect. Any failure, such as a missing value or the wrong type, falls back to the
			// first city.
			cityIndex = (Integer) (SPControl.getClass(instance,
					SPControl.SAVETYPE_CITY));
		} catch (Exception e) {
			cityIndex = 0;
		}
		String str = HttpConnect.GetData(
				"http://apistore.baidu.com/microservice/aqi?", "city",
				cityList[cityIndex]);
		try {
			// Only the retData object is used. A parse failure lands in the catches below, leaves
			// the timer running, and the next tick tries again.
			json = new JSONObject(str)
					.getJSONObject("retData");
			if (json != null) {
				// The result is posted through mDataHandler because this can run on the Timer
				// thread, and views may only be touched on the UI thread. what = 20 must match the
				// case in handleMessage.
				Message msg = new Message();
				msg.what = 20;
				msg.obj = json;
				mDataHandler.sendMessage(msg);
				// After one success the timer is stopped, so later updates come only from the city
				// dialog calling getPMData directly.
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				if (mTimerTask != null) {
					mTimerTask.cancel();
					mTimerTask = null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException p) {
			p.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		loadMode();
		loadControler();
		loadSwitch();
		loadWindow();
		loadCurtain();
		loadGas();
		loadCleaners();
		checkMainControl();
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {

		isForeground = false;

		super.onPause();
	}

	/*
	 * 检查中央控制器并设置TAG
	 */
	private void checkMainControl() {
		// The tags are the serials of all saved cleaners, with duplicates dropped in insertion
		// order by LinkedHashSet. With no cleaners, or when myCleaners is null and the call
		// throws, the single tag NODEVICES is set instead.
		try {
			myCleaners.getCleaners();
			Set<String> tagSet = new LinkedHashSet<String>();
			Cleaner[] cleaners_temp = myCleaners.getCleaners();
			if (cleaners_temp != null && cleaners_temp.length > 0) {
				for (Cleaner c : cleaners_temp) {
					tagSet.add(c.getSerial());
				}
				myPush.setTag(tagSet);
			} else
				myPush.setTag("NODEVICES");
		} catch (Exception e) {
			myPush.setTag("NODEVICES");
		}
	}

	public void loadCleaners() {
		myCleaners = (CleanersControl) (SPControl.getClass(instance,
				SPControl.SAVETYPE_CLEANER));
		// If nothing is saved, myCleaners stays null. Otherwise every loaded cleaner is marked not
		// connected.
		if (myCleaners != null) {
			Cleaner[] cleaner_temp = myCleaners.getCleaners();
			for (int i = 0; i < cleaner_temp.length; i++) {
				cleaner_temp[i].setConnended(false);
			}
		}
	}

	public void loadControler() {
		myControlers = (ControlerList) (SPControl.getClass(instance,
				SPControl.SAVETYPE_CONTROLER));
	}

	public void loadSwitch() {
		mySwitchs = (DalbevexSwitchList) SPControl.getClass(instance,
				SPControl.SAVETYPE_SWITCH);
		Log.i("df", "de");
	}

	public void loadWindow() {
		myWindows = (DalbevexWindowList) SPControl.getClass(instance,
				SPControl.SAVETYPE_WINDOW);
	}

	public void loadCurtain() {
		myCurtains = (DalbevexCurtainList) SPControl.getClass(instance,
				SPControl.SAVETYPE_CURTAIN);
	}

	public void loadGas() {
		myGases = (DalbevexGasList) SPControl.getClass(instance,
				SPControl.SAVETYPE_GAS);
	}

	public ModesControl myModes;

	public void loadMode() {
		myModes = (ModesControl) SPControl.getClass(instance,
				SPControl.SAVETYPE_MODE);
		// Page 1 is the mode page. Here it is refreshed only while it is visible, and
		// onPageSelected refreshes it whenever the user moves to it.
		if (mPager.getCurrentItem() == 1)
			ModeView.initModeList();
	}

	/**
	 * Serves the four prebuilt page views directly, each view being its own key object, which is
	 * why isViewFromObject compares by identity.
	 */
	public static class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Removes the view from the pager but keeps it in mListViews, so instantiateItem can add
		 * the same instance again.
		 */
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		public void finishUpdate(View arg0) {
		}

		public int getCount() {
			return mListViews.size();
		}

		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageSelected(int arg0) {

			// A scale from 1.0 to 1.0, with fill-after, resets the selected page to full size.
			// This undoes any shrink left on it by onPageScrolled.
			ScaleAnimation animation_scale = new ScaleAnimation(1.0f, 1.0f,
					1.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			animation_scale.setDuration(100);
			animation_scale.setFillAfter(true);
			listViews.get(arg0).startAnimation(animation_scale);
			// Only the newly selected tab's icon plays the iconout animation; the other three just
			// switch to their unselected images.
			Animation anitmation = AnimationUtils.loadAnimation(instance,
					R.anim.iconout);
			if (arg0 == 0) {
				homeBar.setImageResource(icon_list[0]);
				homeBar.startAnimation(anitmation);
				modeBar.setImageResource(icon_list[5]);
				findBar.setImageResource(icon_list[6]);
				userBar.setImageResource(icon_list[7]);
			} else if (arg0 == 1) {
				homeBar.setImageResource(icon_list[4]);
				modeBar.setImageResource(icon_list[1]);
				modeBar.startAnimation(anitmation);
				findBar.setImageResource(icon_list[6]);
				userBar.setImageResource(icon_list[7]);
				ModeView.initModeList();
			} else if (arg0 == 2) {
				homeBar.setImageResource(icon_list[4]);
				modeBar.setImageResource(icon_list[5]);
				findBar.setImageResource(icon_list[2]);
				findBar.startAnimation(anitmation);
				userBar.setImageResource(icon_list[7]);
			} else if (arg0 == 3) {
				homeBar.setImageResource(icon_list[4]);
				modeBar.setImageResource(icon_list[5]);
				findBar.setImageResource(icon_list[6]);
				userBar.setImageResource(icon_list[3]);
				userBar.startAnimation(anitmation);
			}
		}

		/*
		 * 缩放页面
		 */
		private int dir = 0;

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Tag "1" comes from toolBarClick, so the first scroll callback after a tab tap is
			// skipped and the tag is reset to "0". dir is set once from the first nonzero offset:
			// 1 if below 0.2, 2 if above 0.8. It keeps that value on later calls.
			try {
				if ("1".equals(mPager.getTag())) {
					mPager.setTag("0");
				} else {
					if (arg1 != 0) {
						if (dir == 0) {
							if (arg1 < 0.2) {
								dir = 1;
							} else if (arg1 > 0.8) {
								dir = 2;
							}
						}
						float scale;
						Animation animation_scale;
						if (dir == 1) {
							// Example: at offset 0.25, page arg0+1 gets 0.7+0.3*0.25=0.775 and
							// page arg0 gets 0.7+0.3*0.75=0.925. Both scales stay between 0.7 and
							// 1.0.
							scale = (float) (0.7 + 0.3 * arg1);
							animation_scale = new ScaleAnimation(scale, scale,
									scale, scale,
									ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
									ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
							animation_scale.setDuration(500);
							animation_scale.setFillAfter(true);
							listViews.get(arg0 + 1).startAnimation(
									animation_scale);
							scale = (float) (0.7 + 0.3 * (1 - arg1));
							animation_scale = new ScaleAnimation(scale, scale,
									scale, scale,
									ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
									ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
							animation_scale.setDuration(500);
							animation_scale.setFillAfter(true);
							listViews.get(arg0).startAnimation(animation_scale);
						} else if (dir == 2) {
							// The formulas are the same as in the dir 1 branch, only applied to
							// page arg0 first. Each page gets the same scale for a given offset
							// either way.
							scale = (float) (0.7 + 0.3 * (1 - arg1));
							animation_scale = new ScaleAnimation(scale, scale,
									scale, scale,
									ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
									ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
							animation_scale.setDuration(500);
							animation_scale.setFillAfter(true);
							listViews.get(arg0).startAnimation(animation_scale);
							scale = (float) (0.7 + 0.3 * arg1);
							animation_scale = new ScaleAnimation(scale, scale,
									scale, scale,
									ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
									ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
							animation_scale.setDuration(500);
							animation_scale.setFillAfter(true);
							listViews.get(arg0 + 1).startAnimation(
									animation_scale);
						}
					}
					mPager.setTag("0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}

	private View.OnClickListener toolBarClick = new View.OnClickListener() {

		public void onClick(View v) {
			// Tag "1" tells onPageScrolled to skip scaling for this change of page. The ids map to
			// pages as imageView1 to 0, ImageView03 to 1, ImageView01 to 2 and ImageView02 to 3,
			// matching initView and icon_list.
			mPager.setTag("1");
			switch (v.getId()) {
			case (R.id.imageView1):
				mPager.setCurrentItem(0);
				break;
			case (R.id.ImageView03):
				mPager.setCurrentItem(1);
				break;
			case (R.id.ImageView02):
				mPager.setCurrentItem(3);
				break;
			case (R.id.ImageView01):
				mPager.setCurrentItem(2);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Built with the activity on the main thread, so handleMessage runs there and may update
	 * HomeView.
	 */
	public Handler mDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Case 20 is the air-quality message from getPMData. Its obj is the retData object,
			// whose aqi and level fields feed the home page; a missing field only logs the error.
			case 20:
				JSONObject json = (JSONObject) msg.obj;
				int pm25_val;
				try {
					pm25_val = json.getInt("aqi");
					String pm25_level = json.getString("level");
					HomeView.setShowData(pm25_val, pm25_level);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};

	protected void onDestroy() {
		Intent i = new Intent();
		i.setClass(this, BridgeService.class);
		// Stops the BridgeService that onCreate started, and the air-quality timer if it still runs.
		this.stopService(i);
		if (mTimer != null)
			mTimer.cancel();
		super.onDestroy();
	}

	public void onBackPressed() {
		// A second press inside the window also finishes WecomeActivity if it is still recorded,
		// then finishes this activity.
		if (isBacked) {
			if (WecomeActivity.instance != null) {
				WecomeActivity.instance.finish();
				WecomeActivity.instance = null;
			}
			finish();
		} else {
			// This helper thread clears isBacked after 5000 ms, which closes the window for a
			// second press.
			new Thread() {
				public void run() {
					try {
						sleep(5000);
						isBacked = false;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
			isBacked = true;
			Toast.makeText(this, "再按一次返回退出程序。", Toast.LENGTH_SHORT).show();
		}

	}
}
