/*
 * Sizes each screen to this view's width after every size change, and moves only through
 * snapToScreen. Both touch methods return false, so dragging never scrolls it.
 */
package com.dalbevex.menuview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Holds screens side by side, each as wide as this view, and slides between them only when told:
 * screen 0 is the closed menu, screen 1 the open "more" list.
 */
public class DefinedScrollView extends HorizontalScrollView {

	public DefinedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	/** Makes each screen of the single child as wide as this view. */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		final ViewGroup screens = (ViewGroup) getChildAt(0);
		// onSizeChanged runs inside a layout pass, so the width change is applied in place and the
		// relayout is posted to run after that pass.
		for (int i = 0; i < screens.getChildCount(); i++)
			screens.getChildAt(i).getLayoutParams().width = w;
		post(new Runnable() {
			public void run() {
				screens.requestLayout();
			}
		});
	}

	public void snapToScreen(int screen) {
		// Screen n starts at n times the width. For example, on a 360 px wide view, screen 1
		// scrolls to x = 360.
		smoothScrollTo(screen * getWidth(), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
