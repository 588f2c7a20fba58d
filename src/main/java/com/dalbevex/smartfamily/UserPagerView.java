/*
 * Builds a user page from user_layout and sends taps on its five list rows and two image buttons
 * to the matching activities, all through one shared click listener. The constructor inflates the
 * layout and only then calls initView, which looks up each view by id and attaches that listener.
 * The add button is guarded: it opens AddChildActivity only when MainActivity.instance holds a
 * myCleaners object with at least one cleaner; otherwise it shows a toast.
 */
package com.dalbevex.smartfamily;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralreno.oncon.barcode.core.CaptureActivity;
import com.dalbevex.controler.AddChildActivity;
import com.dalbevex.network.DeviceSetActivity;

public class UserPagerView extends FrameLayout {
	private Context myContext;
	private ImageView scanImage,addImage;
	private RelativeLayout rl1, rl2, rl3, rl4, rl5;

	public UserPagerView(Context context) {
		super(context);
		myContext = context;
		// Inflation must come before initView; without it findViewById returns null and the first
		// setOnClickListener throws.
		LayoutInflater.from(context).inflate(R.layout.user_layout, this);

		initView();
	}

	/**
	 * One listener serves all seven views and chooses the target activity by the clicked view's
	 * id; an id not listed in the switch does nothing.
	 */
	private OnClickListener cellviewClick = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.listitem1:
				Intent intent = new Intent(myContext, DeviceSetActivity.class);
				myContext.startActivity(intent);
				break;
			case R.id.listitem2:
				Intent intent1 = new Intent(myContext, RepairActivity.class);
				myContext.startActivity(intent1);
				break;
			case R.id.listitem3:
				Intent intent2 = new Intent(myContext, FeedBackActivity.class);
				myContext.startActivity(intent2);
				break;
			case R.id.listitem4:
				Intent intent4 = new Intent(myContext, HelpActivity.class);
				myContext.startActivity(intent4);
				break;
			case R.id.listitem5:
				Intent intent5 = new Intent(myContext, AboutMeActivity.class);
				myContext.startActivity(intent5);
				break;
			case R.id.imageView3:
				Intent intent7 = new Intent(myContext, CaptureActivity.class);
				myContext.startActivity(intent7);
				
				break;
				
			case R.id.imageView4:
				// The null test comes first, and || short-circuits, so getCleaners() is never
				// called on a null myCleaners; an empty array shows the same toast instead of
				// opening AddChildActivity.
				if (MainActivity.instance.myCleaners==null||MainActivity.instance.myCleaners.getCleaners().length<1) {
					Toast.makeText(myContext, "请先配置或扫描二维码添加。", Toast.LENGTH_LONG).show();
				}else {
					if (MainActivity.instance.myCleaners.getCleaners().length<1) {
						Toast.makeText(myContext, "请先配置或扫描二维码添加。", Toast.LENGTH_LONG).show();
					}else {
						Intent intent3 = new Intent(myContext,AddChildActivity.class);
						myContext.startActivity(intent3);
					}
				}
				
				
				break;
			}
		}
	};

	private void initView() {
		// Each lookup assumes the id exists in user_layout; a missing id yields null here and the
		// following setOnClickListener throws.
		rl1 = (RelativeLayout) findViewById(R.id.listitem1);
		rl1.setOnClickListener(cellviewClick);
		rl2 = (RelativeLayout) findViewById(R.id.listitem2);
		rl2.setOnClickListener(cellviewClick);
		rl3 = (RelativeLayout) findViewById(R.id.listitem3);
		rl3.setOnClickListener(cellviewClick);
		rl4 = (RelativeLayout) findViewById(R.id.listitem4);
		rl4.setOnClickListener(cellviewClick);
		rl5 = (RelativeLayout) findViewById(R.id.listitem5);
		rl5.setOnClickListener(cellviewClick);
		
		// scanImage (imageView3) opens the barcode CaptureActivity and addImage (imageView4) opens
		// AddChildActivity, as routed in the listener above.
		scanImage = (ImageView) findViewById(R.id.imageView3);
		scanImage.setOnClickListener(cellviewClick);
		addImage = (ImageView) findViewById(R.id.imageView4);
		addImage.setOnClickListener(cellviewClick);
		
	}
}
