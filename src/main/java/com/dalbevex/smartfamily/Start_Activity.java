/*
 * Builds the guide's pages in memory and hands them to a ViewPager: three full-page images, then
 * an inflated last page whose button leaves the guide for good.
 */
package com.dalbevex.smartfamily;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: pages start1 to start3, then lastpager_layout, whose button stores the
 * installed versionCode under WecomeActivity.VERSION_KEY and opens MainActivity.
 */
public class Start_Activity extends Activity {
	private List<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_layout);
		for (int image : new int[] { R.drawable.start1, R.drawable.start2, R.drawable.start3 }) {
			ImageView page = new ImageView(this);
			// FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(image);
			pages.add(page);
		}
		View last = LayoutInflater.from(this).inflate(R.layout.lastpager_layout, null);
		last.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// commit writes synchronously, so the version is stored before MainActivity starts
				// and this screen finishes.
				PreferenceManager.getDefaultSharedPreferences(Start_Activity.this).edit()
						.putInt(WecomeActivity.VERSION_KEY, WecomeActivity.softID).commit();
				startActivity(new Intent(Start_Activity.this, MainActivity.class));
				// finish takes the guide off the back stack, so Back from MainActivity does not
				// return to it.
				finish();
			}
		});
		pages.add(last);
		ViewPager pager = (ViewPager) findViewById(R.id.vPager);
		// Reuses MainActivity's adapter class with the four views in list order, the button page
		// last.
		pager.setAdapter(new MainActivity.MyPagerAdapter(pages));
	}
}
