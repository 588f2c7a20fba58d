/*
 * Blank view whose height is 35 scaled by WecomeActivity.densityDPI, or by 1.5 while that field is
 * still 0; its width is measured normally.
 */
package com.dalbevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalbevex.smartfamily.WecomeActivity;

public class BottomSpace extends View{
	
	private float dpi;
	
	public BottomSpace(Context context,AttributeSet attrs) {
		super(context,attrs);
		if (WecomeActivity.densityDPI == 0) {
			dpi = 1.5f;
		}else {
			dpi = WecomeActivity.densityDPI;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, a factor of 2.0 gives 70 px; the parent's height mode is kept, and only the
		// size is replaced.
		int h = (int) (35f*dpi);
		int hspec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.getMode(heightMeasureSpec));
		
		super.onMeasure(widthMeasureSpec, hspec);
	}
	
}
