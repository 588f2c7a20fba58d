/*
 * Horizontal scroller that glides to an item and highlights it. scrollToItem computes a target
 * offset and starts a thread that posts step messages every 10 ms. The handler applies each step
 * with scrollBy on the UI thread and, after a final message, moves the highlight from the old item
 * to the new one. Items are looked up by view id equal to their index. onScrollChanged sets isSide
 * when the content's left or right edge lines up with the viewport, and the step loop stops when
 * that happens.
 */
package com.dalbevex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

public class MyScrollView extends HorizontalScrollView {

	private Scroller mScroller;
	private boolean isSide;
	/**
	 * An oldIndex of -1 means no item has been highlighted yet, so there is nothing to clear.
	 */
	private int newIndex,oldIndex=-1;

	public MyScrollView(Context context) {
		super(context);
		mScroller = new Scroller(context);
		isSide = true;
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		isSide = true;
	}

	public void scrollToItem(int item) {
		// 每项宽100，目标项居中; the target is kept within the scroll range, so it can be reached
		final int xOffset = Math.max(0, Math.min(item * 100 - getMeasuredWidth() / 2 + 50,
				getChildAt(0).getWidth() - getWidth()));
		// For example, item 5 in a 400 px view over 2000 px of content gives 500 - 200 + 50 = 350,
		// which lies within 0 to 1600.
		newIndex = item;
		// Cleared so the loop can run even if the last scroll ended at an edge; onScrollChanged
		// sets it again as steps land.
		isSide = false;
		new Thread() {
			public void run() {
				// Each tick moves d/(|d|/5) px, which is about 5 px toward the target every 10 ms.
				// Movement stops within 10 px, or when a scroll meets an edge (isSide).
				while (Math.abs(xOffset - getScrollX()) > 10 && !isSide) {
					Message msg = new Message();
					msg.what = 0x01;
					// For example, a distance of 103 gives 103 / 20 = 5, and -47 gives -47 / 9 =
					// -5; the loop condition of more than 10 keeps the divisor at 2 or above.
					int tempx = (xOffset - getScrollX())
							/ (Math.abs(xOffset - getScrollX()) / 5);
					msg.obj = tempx;
					mHandler.sendMessage(msg);
					try {
						sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Sent whether the target was reached or an edge stopped the loop, so the
				// highlight always moves to the requested item.
				Message msg = new Message();
				msg.what = 0x02;
				msg.obj = newIndex;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0x01) {
				int xOffset = (Integer) msg.obj;
				scrollBy(xOffset, 0);
			}else if (msg.what == 0x02) {
				try {
					// 取消旧项高亮，高亮新项
					if (oldIndex>=0) {
						View vo = findViewById(oldIndex);
						if (vo != null) {
							// 0x303050 has alpha 0, so the old item's background becomes fully
							// transparent.
							vo.setBackgroundColor(0x303050);
						}
					}
					// If no view has id newIndex, the resulting exception is caught below and only
					// logged.
					findViewById(newIndex).setBackgroundColor(0x700000ff);
					oldIndex = newIndex;
				} catch (Exception e) {
					Log.i("MyScrollView","error");
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The last child, which is the scrolled content, is compared with the viewport to detect
		// when either edge has been reached.
		View view = getChildAt(getChildCount() - 1);

		if (view.getLeft() - getScrollX() == 0
				|| view.getRight() - (getWidth() + getScrollX()) == 0) {
			isSide = true;
		} else {
			isSide = false;
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

}
