/*
 * Tile view that shows a CellData's name, value, info and background color, plus an icon, and now
 * and then plays a flip made of four scale animations. While the tile is attached to a window, a
 * background thread sleeps a random 10 to 29 seconds and then messages a handler, which starts the
 * first animation on the root layout on the UI thread. Each animation starts the next one from its
 * end callback. At the end of the first, the registered ChangeListener is asked to swap the tile's
 * content. Height is derived from width divided by hightSize.
 */
package com.dalbevex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbevex.smartfamily.R;

public class CellView extends FrameLayout {

	private TextView NameText, InfoText, ValueText, ShadowTextH, ShadowTextV;
	private RelativeLayout rootView;
	private CellData mData;
	private Context myContext;
	/**
	 * Divisor in onMeasure: 1 makes the tile square, 2 makes it half as tall as it is wide; 0
	 * would divide by zero.
	 */
	private int hightSize;
	private Animation[] animations;
	private static final int CHANGEANIMATION = 0x01;
	private String Name;
	private ChangeListener changelistener;
	/**
	 * Lets the anonymous animation listeners pass the tile itself, since this inside them refers
	 * to the listener.
	 */
	private CellView instance;
	private Thread changeThread;

	private ImageView IconImage;

	/**
	 * 原点索引
	 */
	private int showindex;
	/**
	 * 图标资源id
	 */
	private int iconRes;

	public CellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.cellview_layout, this);
		instance = this;
		myContext = context;
		hightSize = 1;
		iconRes = -1;
		// initAnimation needs myContext already set to load the animations; its listeners read the
		// text views only when an animation runs, so initView can come afterward.
		initAnimation();
		initView();
	}

	public CellView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.cellview_layout, this);
		instance = this;
		myContext = context;
		hightSize = 1;
		initAnimation();
		initView();
	}

	// Each shown tile runs its own thread that triggers the flip; it ends when the tile is removed.
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new thread is created on every attach, so a tile that is detached and attached again
		// gets a fresh timer.
		changeThread = new Thread(changeView);
		changeThread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Interrupting wakes the sleep with an exception, and the runnable then returns, ending
		// the thread.
		changeThread.interrupt();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the width spec for both size and mode; for example, width 300 and hightSize 2 give
		// a height of 150.
		int h = MeasureSpec.getSize(widthMeasureSpec);
		int hspec = MeasureSpec.makeMeasureSpec(h / hightSize,
				MeasureSpec.getMode(widthMeasureSpec));
		super.onMeasure(widthMeasureSpec, hspec);
	}

	private void initView() {
		rootView = (RelativeLayout) findViewById(R.id.croot);
		NameText = (TextView) findViewById(R.id.cname);
		InfoText = (TextView) findViewById(R.id.cinfo);
		ValueText = (TextView) findViewById(R.id.cvalue);
		ShadowTextH = (TextView) findViewById(R.id.cshadow_h);
		ShadowTextV = (TextView) findViewById(R.id.cshadow_v);
		IconImage = (ImageView) findViewById(R.id.imageView1);
	}

	private void initAnimation() {
		// Only the first animation is stored, because the handler only ever starts the first; the
		// other three are reached through the end callbacks.
		animations = new Animation[1];
		final Animation oneAnimation = AnimationUtils.loadAnimation(myContext,
				R.anim.scale_x_1_0);
		final Animation twoAnimation = AnimationUtils.loadAnimation(myContext,
				R.anim.scale_x_0_1);
		final Animation threeAnimation = AnimationUtils.loadAnimation(myContext,
				R.anim.scale_x_1_95);
		final Animation fourAnimation = AnimationUtils.loadAnimation(myContext,
				R.anim.scale_x_95_1);
		// Keeps the end frame of each of the first two animations until the next one takes over,
		// so the tile does not snap back between steps.
		oneAnimation.setFillAfter(true);
		twoAnimation.setFillAfter(true);
		oneAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				ShadowTextH.setVisibility(View.GONE);
				ShadowTextV.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The listener runs on the UI thread right after the next animation is started and
				// before a frame is drawn, so new content appears as the tile expands.
				rootView.startAnimation(twoAnimation);
				if (changelistener != null) {
					changelistener.changeValue(instance);
				}
			}
		});
		twoAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				rootView.startAnimation(threeAnimation);
			}
		});
		threeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				rootView.startAnimation(fourAnimation);
			}
		});
		fourAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				ShadowTextH.setVisibility(View.VISIBLE);
				ShadowTextV.setVisibility(View.VISIBLE);
			}
		});
		animations[0] = oneAnimation;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public CellData getData() {
		return mData;
	}

	/**
	 * mData must not be null. Setting the icon is wrapped so that an unusable resource id leaves
	 * the icon unchanged instead of throwing.
	 */
	public void setData(CellData mData) {
		this.mData = mData;
		NameText.setText(mData.getCellName());
		ValueText.setText(mData.getCellValue());
		InfoText.setText(mData.getCellInfo());
		rootView.setBackgroundColor(mData.getBackgroundColor());
		try {
			IconImage.setImageResource(iconRes);
		} catch (Exception e) {

		}
	}

	public void setHightSize(int h) {
		hightSize = h;
	}

	// 每隔10到30秒随机触发一次翻转动画
	private Runnable changeView = new Runnable() {
		@Override
		public void run() {
			while (true) {
				try {
					// The product is truncated to an int before the multiplication, so delays are
					// whole seconds from 10 to 29; for example, 0.53 gives 20.6, then 20, then
					// 20000 ms.
					Thread.sleep((int) (Math.random() * 20 + 10) * 1000);
				} catch (Exception e) {
					// Catching any exception, including the interrupt from onDetachedFromWindow,
					// stops the loop.
					return;
				}
				Message msg = new Message();
				msg.what = CHANGEANIMATION;
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * The handler is created on the thread that builds the view, so startAnimation runs on the UI
	 * thread, not on the timer thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == CHANGEANIMATION) {
				rootView.startAnimation(animations[0]);
			}
		}
	};

	public void setChangelistener(ChangeListener changelistener) {
		this.changelistener = changelistener;
	}

	/**
	 * Called once per flip, at the midpoint, with the tile that is flipping.
	 */
	public interface ChangeListener {
		void changeValue(CellView cellview);
	}

	public int getShowindex() {
		return showindex;
	}

	public void setShowindex(int showindex) {
		this.showindex = showindex;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	/**
	 * Value holder for one tile; setCellInfo returns the object for chaining, unlike the other
	 * setters.
	 */
	public static class CellData {
		private String mCellName;
		private String mCellInfo;
		private String mCellValue;
		private int mBackgroundColor;
		private int id;

		public CellData(int id, String cellName, String cellInfo,
				String cellValue, int backgroundColor) {
			this.id = id;
			mCellName = cellName;
			mCellInfo = cellInfo;
			mCellValue = cellValue;
			mBackgroundColor = backgroundColor;
		}

		public CellData() {
		}

		public int getBackgroundColor() {
			return mBackgroundColor;
		}

		public void setBackgroundColor(int backgroundColor) {
			mBackgroundColor = backgroundColor;
		}

		public String getCellName() {
			return mCellName;
		}

		public void setCellName(String cellName) {
			mCellName = cellName;
		}

		public String getCellInfo() {
			return mCellInfo;
		}

		public CellData setCellInfo(String cellInfo) {
			mCellInfo = cellInfo;
			return this;
		}

		public String getCellValue() {
			return mCellValue;
		}

		public void setCellValue(String cellValue) {
			mCellValue = cellValue;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}
}
