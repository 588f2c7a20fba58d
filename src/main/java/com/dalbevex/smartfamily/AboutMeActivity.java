/*
 * Shows an about screen with two ViewPager pages, the company page first and the software page
 * second. The header titles switch pages and fade or shrink as the pager scrolls. The shared
 * UpDataCheck from WecomeActivity decides the starting page, which title starts dimmed and which
 * icon is shown. The check button starts an update check, and UpDataCheck reports back through
 * reloadView, which may open a dialog and then restores the button.
 */
package com.dalbevex.smartfamily;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalbevex.menuview.MenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * The interface lets cheakUpData, which receives this activity, call reloadView when the check
 * ends.
 */
public class AboutMeActivity extends Activity implements ReloadViewInterface{

	private ViewPager mPager;//页卡内容
	private List<View> listViews; // Tab页面列表
	private TextView companyTitle,softwareTitle;//页卡头标
	private View softView;
	private MenuView menuview;
	private Button checkButton;
	private ProgressBar progressbar1;
	private static AboutMeActivity instance;
	private UpDataCheck upData;
	private View.OnClickListener ToolBarClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// The tag must be an Integer. Only tag 1, which opens the website, is handled, and
        	// other tags do nothing.
        	int tag = (Integer)v.getTag();
        	switch (tag) {

			case 1:
				Uri uri = Uri.parse("http://www.vendor-site.example/");      
				Intent intent7= new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent7);
				break;
            
			}
        }
    };
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutmelayout);
		instance = this;
		// WecomeActivity must already have been created, since its static instance supplies the
		// checker read below.
		upData = WecomeActivity.instance.upData;
		// This must run before the softView lookups below, because it inflates softView.
		InitViewPager();
		InitTitle();
		menuview = (MenuView)findViewById(R.id.menuView1);
		menuview.setToolButtonClickListener(ToolBarClick);
		menuview.setTool(new int[]{R.drawable.access_icon}, 
		 				new String[]{"访问网站"});
		progressbar1 =	(ProgressBar)softView.findViewById(R.id.progressBar1);
		checkButton = (Button)softView.findViewById(R.id.button1);
		checkButton .setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The progress bar replaces the button during the check, and reloadView swaps them
				// back.
				progressbar1.setVisibility(View.VISIBLE);
				checkButton .setVisibility(View.GONE);
				upData.cheakUpData(AboutMeActivity.this);
			}
		});
		ImageView iv = (ImageView)softView.findViewById(R.id.imageView2);
		// The flag icon shows only when isUpdata is true.
		if(upData.isUpdata())
		iv.setImageResource(R.drawable.flageicon);
		else
		iv.setImageResource(R.drawable.edittextleft);
		
	}
	@Override
	public void onBackPressed() {
		// Uses MainActivity's static instance as context. CLEAR_TOP returns to an existing
		// MainActivity and drops the activities above it.
		Intent intent = new Intent(MainActivity.instance, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		startActivity(intent);
    	finish(); 
	}
	private void InitTitle() {
		
		companyTitle = (TextView) findViewById(R.id.textView1);
		companyTitle.setOnClickListener(new TitleClick());
		softwareTitle = (TextView) findViewById(R.id.textView2);
		softwareTitle.setOnClickListener(new TitleClick());
		// The start and end values are equal (alpha 0.3, scale 0.7), and fillAfter keeps them. The
		// result is a title that stays dimmed and shrunk to mark the page not shown.
		Animation animation_alpha = new AlphaAnimation(0.3f, 0.3f);//alpha
		animation_alpha.setDuration(100);
		Animation animation_scale = new ScaleAnimation(0.7f, 0.7f, 0.7f, 0.7f, Animation.RELATIVE_TO_SELF , 0.5f, Animation.RELATIVE_TO_SELF , 0.5f);//scale
		animation_scale.setDuration(100);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(animation_alpha);
		animationSet.addAnimation(animation_scale);
		animationSet.setFillAfter(true);
		// With an update, page 1 opens, so the company title is dimmed. Otherwise the software
		// title is dimmed.
		if(upData.isUpdata())
		companyTitle.startAnimation(animationSet);//动画开始
		else
		softwareTitle.startAnimation(animationSet);//动画开始
	}
	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		listViews.add(mInflater.inflate(R.layout.aboutcompany, null));
		softView = mInflater.inflate(R.layout.aboutsoftware, null);
		listViews.add(softView);
		mPager.setAdapter(new MyPagerAdapter(listViews));//适配器
		// Index 1 is softView and index 0 is the company page, matching the order they were added
		// to the list.
		if(upData.isUpdata())
		mPager.setCurrentItem(1);//当前页卡编号
		else
		mPager.setCurrentItem(0);//当前页卡编号
		
		
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());//页卡切换监听

	}

	/**
	 * 头标点击监听
	 * */
	private class TitleClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// textView1 selects page 0 and textView2 selects page 1.
			switch (v.getId()) {
			case R.id.textView1:
				mPager.setCurrentItem(0);
                break;
			case  R.id.textView2:
				mPager.setCurrentItem(1);
                break;

			}
		}

	}
		/**
		 * ViewPager适配器
		 * */
		public class MyPagerAdapter extends PagerAdapter {
			public List<View> mListViews;

			public MyPagerAdapter(List<View> mListViews) {
				this.mListViews = mListViews;
			}

			/**
			 * Views stay in mListViews and are only detached, so the same two views are re-added,
			 * not recreated.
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
				return arg0 == arg1;
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}

			@Override
			public Parcelable saveState() {
				// No pager state is saved or restored.
				return null;
			}

			@Override
			public void startUpdate(View arg0) {
			}
		}
		/**
		 * 页卡切换监听
		 */
		public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int page, float offset, int offsetpixel) {
			// At offset 0 the pager is at rest, and the titles keep the state the last fillAfter
			// animation left.
			if(offset!=0){
				// The offset runs from 0 to 1 while moving between the two pages. The software
				// title goes from 0.3/0.7 to 1/1 and the company title goes the opposite way. At
				// 0.5, both titles get alpha 0.65 and scale 0.85. The page argument is ignored,
				// since two pages need only the offset.
				float alpha = (float) (0.3 + 0.7 * offset);//alpha
				float scale = (float) (0.7 + 0.3 * offset);//scale
			    Animation animation_alpha = new AlphaAnimation(alpha, alpha);//alpha
				animation_alpha.setDuration(500);
				Animation animation_scale = new ScaleAnimation(scale, scale, scale, scale, Animation.RELATIVE_TO_SELF , 0.5f, Animation.RELATIVE_TO_SELF , 0.5f);//scale
				animation_scale.setDuration(500);
				AnimationSet animationSet = new AnimationSet(true);
				animationSet.addAnimation(animation_alpha);
				animationSet.addAnimation(animation_scale);
				animationSet.setFillAfter(true);
				softwareTitle.startAnimation(animationSet);//动画开始
				
				alpha = (float) (0.3 + 0.7 * (1f - offset));//alpha
				scale = (float) (0.7 + 0.3 * (1f - offset));//scale
			    Animation animation_alpha1 = new AlphaAnimation(alpha, alpha);//alpha
				animation_alpha1.setDuration(500);
				Animation animation_scale1 = new ScaleAnimation(scale, scale, scale, scale, Animation.RELATIVE_TO_SELF , 0.5f, Animation.RELATIVE_TO_SELF , 0.5f);//scale
				animation_scale1.setDuration(500);
			    AnimationSet animationSet1 = new AnimationSet(true);
			    animationSet1.addAnimation(animation_alpha1);
			    animationSet1.addAnimation(animation_scale1);
			    animationSet1.setFillAfter(true);
			    companyTitle.startAnimation(animationSet1);//动画开始
			}
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		}
		@Override
		public void reloadView(int Value) {
			// 1 opens ToastDialog and 2 opens ToastDialog1, both with the same transition. Any
			// other value only restores the button.
			if(Value == 1){
				Intent intent = new Intent(AboutMeActivity.this,ToastDialog.class);
				startActivity(intent); 
				overridePendingTransition(R.anim.dialogin, R.anim.base_slide_remain);
		
			}
			else if(Value == 2){
				Intent intent = new Intent(AboutMeActivity.this,ToastDialog1.class);
				startActivity(intent); 
				overridePendingTransition(R.anim.dialogin, R.anim.base_slide_remain);	
			}
			// Runs for every value, so the check button always comes back.
			progressbar1.setVisibility(View.GONE);
			checkButton .setVisibility(View.VISIBLE);
		}

}
