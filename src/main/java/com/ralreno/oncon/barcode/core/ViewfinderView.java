/*
 * Computes the frame from the view's own size on every draw, with no camera coordinates; it masks
 * the outside, draws a fixed laser line across the middle, then strokes the frame border last so
 * it sits on top.
 */
package com.ralreno.oncon.barcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dalbevex.smartfamily.R;

/**
 * 取景框：盖在相机预览上，遮暗框外，画出方框和中间的扫描线。
 */
public final class ViewfinderView extends View {
	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth(), height = getHeight();
		// A centred square 3/5 of the shorter side: a 720x1280 view gives side 432, left 144, top
		// 424.
		int side = Math.min(width, height) * 3 / 5;
		int left = (width - side) / 2, top = (height - side) / 2;
		int right = left + side, bottom = top + side;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.viewfinder_mask));
		// Four rects mask around the frame: full-width bands above and below, side pieces between
		// them.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);
		canvas.drawRect(0, bottom, width, height, paint);
		paint.setColor(getResources().getColor(R.color.viewfinder_laser));
		// A 2 px line across the frame's middle, from top + side/2 - 1 to top + side/2 + 1.
		canvas.drawRect(left, top + side / 2 - 1, right, top + side / 2 + 1, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(getResources().getColor(R.color.viewfinder_frame));
		canvas.drawRect(left, top, right, bottom, paint);
	}
}
