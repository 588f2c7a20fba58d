/*
 * Shows one chapter of a built-in help guide as swipeable pages, each pairing a text with an
 * image. onCreate takes the chapter title and index from the launching intent. setData then builds
 * the fixed list of chapters and clamps the index, and InitViewPager inflates one view per page of
 * that chapter and hands them to the adapter. setData must run first because InitViewPager reads
 * mData and currentSelect. The page-change listener keeps a "page/total" counter up to date and
 * squeezes it horizontally while the user swipes.
 */
package com.dalbevex.smartfamily;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HelpContextActivity extends Activity {

	/**
	 * One help page: a text and the drawable resource id of the image shown with it.
	 */
	public static class HelpData {
		public HelpData(String text, int img) {
			setHelpText(text);
			setHelpImageRes(img);
		}

		private String helpText;
		private int helpImageRes;

		public String getHelpText() {
			return helpText;
		}

		public void setHelpText(String helpText) {
			this.helpText = helpText;
		}

		public int getHelpImageRes() {
			return helpImageRes;
		}

		public void setHelpImageRes(int helpImageRes) {
			this.helpImageRes = helpImageRes;
		}

	}

	private ViewPager mPager;
	private List<View> listViews;
	/**
	 * Each array is one chapter and each element one page of it; currentSelect picks which chapter
	 * is shown.
	 */
	private List<HelpData[]> mData;
	/**
	 * Chapter index, 0 when the intent carries no "HelpIndex" extra.
	 */
	private int currentSelect = 0;
	private TextView mPagerText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpcontext_layout);
		
		Intent myIntent = getIntent();
		if(myIntent != null){
			String title = myIntent.getStringExtra("HelpName");
			currentSelect = myIntent.getIntExtra("HelpIndex", 0);
			TextView mTitleText = (TextView) findViewById(R.id.textView1);
			mTitleText.setText(title);
		}

		mPagerText = (TextView) findViewById(R.id.textView2);
		setData();

		InitViewPager();

	}

	private void setData() {

		mData = new ArrayList<HelpData[]>();

		HelpData[] hds = { new HelpData(
				"欢迎使用星辰智慧家居系统。\r\n星辰智慧家居系统提供一整套的智慧家居解决方案，通过网络可远程操控家居的用电器。内置安防报警系统可提供安全的家居环境。",
				R.drawable.start) };
		mData.add(hds);
		
		HelpData[] hds1 = { new HelpData(
				"点击星辰智慧家居图标启动APP，进入主界面。", R.drawable.help_1)};
		mData.add(hds1);

		HelpData[] hds2 = { new HelpData("主控配置之前，手机需连接Wi-Fi网络，否则无法配置成功。\r\n用户配置界面点击“主控器配置”选项，进入配置界面。", R.drawable.help_4),
				new HelpData("使用细针戳主控器配置小孔，见到主控器wifi指示灯闪烁时，点击“一键配置”.", R.drawable.help_3),
				new HelpData("主控配置过程中要求用户输入Wi-Fi密码，此时用户正确输入当前手机所连接Wi-Fi的密码。", R.drawable.help_2),
				new HelpData("主控配置成功后系统会提示添加设备，详见添加设备章节。", R.drawable.help_5)};
		mData.add(hds2);
		
		HelpData[] hds3 = { new HelpData(
				"添加设备有两种方式，在界面下方工具栏展示。左边为扫描添加，右边为搜索添加。", R.drawable.help_1),
				new HelpData("扫描添加：扫描本系统下所有设备生成的二维码，可快速复制其他设备信息并添加设备。\r\n点击右上角图标，可扫描本地已保存的设备二维码。", R.drawable.help_6),
				new HelpData("搜索添加：当界面雷达开始转动时，启动待添加设备电源或按下添加设备按键，系统将会自动搜索附近的设备进行添加。" , R.drawable.help_7),
				new HelpData("系统成功找到设备后，系统弹出添加节点界面。点击“节点类型”选择节点种类。" , R.drawable.help_8),
				new HelpData("部分设备添加时需选择品牌或地区，设备型号等信息。若设备型号不清楚时，可点击“不知道型号”进行搜索型号。" , R.drawable.help_9),
				new HelpData("进行自动搜索型号时，当看到被控设备有反应时，点击屏幕停止自动扫描，点击其他按键确认该品牌是否正确，若正确点击左上角“正确”按键，否则可点击上下一套继续扫描。" , R.drawable.help_10),
				new HelpData("设置完成后，可输入名字对其命名，按“确定”进行添加设备。" , R.drawable.help_11)};
		mData.add(hds3);
		
		HelpData[] hds4 = { new HelpData(
				"星辰空气净化器的控制，点击主界面净化器图标进入控制界面。控制界面可显示温度、湿度、PM2.5等数据。", R.drawable.help_12),
				new HelpData("家用电器设备控制，点击主界面遥控图标进入遥控控制界面，不同类型的用电器使用不同的遥控界面，适应用户的使用习惯。" , R.drawable.help_13)};
		mData.add(hds4);

		HelpData[] hds5 = { new HelpData(
				"不同的设备管理均使用相同的思想，点击设备列表右边箭头，显示管理工具。", R.drawable.help_14),
				new HelpData("扩展：利用现有设备信息创建新设备，改变设备的类型，同一设备可控制不同用电器，大大节省用户使用成本，设备使用更灵活。" , R.drawable.help_14),
				new HelpData("修改：修改设备名字，重新命名，使设备更便于管理。" , R.drawable.help_15),
				new HelpData("信息：生成设备二维码，使用本系统添加功能可扫描此二维码添加设备，保存和分享设备更方便。" , R.drawable.help_16),
				new HelpData("删除：删除掉无用的设备，简化设备列表。" , R.drawable.help_17)};
		mData.add(hds5);

		// Keeps the index within the six chapters built above, so a requested index of 9 becomes
		// 5.
		if(currentSelect >= mData.size())
			currentSelect = mData.size()-1;
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();

		HelpData[] hds = mData.get(currentSelect);
		for (int i = 0; i < hds.length; i++) {
			// Inflated without a parent because the adapter attaches each view to the pager
			// itself.
			View myView = mInflater.inflate(R.layout.helpcontext_child, null);
			TextView tv = (TextView) myView.findViewById(R.id.textView1);
			tv.setText(hds[i].getHelpText());
			ImageView iv = (ImageView) myView.findViewById(R.id.imageView1);
			iv.setImageResource(hds[i].getHelpImageRes());
			listViews.add(myView);
		}
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The counter is one-based, so the first page of a four-page chapter reads "1/4".
		mPagerText
				.setText(mPager.getCurrentItem() + 1 + "/"
						+ mData.get(currentSelect).length);

	}

	/**
	 * ViewPager适配器
	 */
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * The same prebuilt views are reused for the pager's whole life; nothing is inflated on
		 * demand.
		 */
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Only detaches the view; it stays in the list so instantiateItem can add it again later.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * ViewPager监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Swipe direction: 0 while undecided, 1 after an early offset below 0.2, 2 after one above
		 * 0.8.
		 */
		private int dir = 0;

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			try {
				if (arg1 != 0) {
					// Scale runs from 1 at offset 0 or 1 down to 0 at the midpoint; an offset of
					// 0.25 gives |0.25 - 0.5| * 2 = 0.5.
					float scale = (float) Math.abs((arg1 - 0.5)) * 2;

					// The direction is set only while dir is still 0 (again after each swipe settles),
					// from the first offset seen below 0.2 or above 0.8.
					if (dir == 0 && arg1 < 0.2) {
						dir = 1;
					} else if (dir == 0 && arg1 > 0.8) {
						dir = 2;
					}

					// The text is rewritten only when scale is under 0.6, that is for offsets
					// between 0.2 and 0.8. Direction 1 shows getCurrentItem() + 1, and direction 2
					// shows getCurrentItem() without the +1.
					if (dir == 1) {
						if (scale < 0.6) {
							mPagerText.setText(mPager.getCurrentItem() + 1
									+ "/"
									+ mData.get(currentSelect).length);
						}
					} else if (dir == 2) {
						if (scale < 0.6) {
							mPagerText.setText(mPager.getCurrentItem()
									+ "/"
									+ mData.get(currentSelect).length);
						}
					}
					// Scales only the x axis around the text's centre. setFillAfter keeps the
					// squeezed width, and each scroll callback starts a fresh animation from the
					// new scale.
					Animation animation_scale = new ScaleAnimation(scale, scale,
							1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					animation_scale.setDuration(500);
					animation_scale.setFillAfter(true);
					mPagerText.startAnimation(animation_scale);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			// Once a page is selected, the counter is reset from the pager's current item,
			// replacing the mid-swipe text.
			mPagerText
					.setText(mPager.getCurrentItem() + 1
							+ "/"
							+ mData.get(currentSelect).length);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			if (arg0 == ViewPager.SCROLL_STATE_IDLE)
				dir = 0;
		}

	}
}
