/*
 * Line chart on a light grey background. onMeasure stores the view size, and onDraw first draws
 * five labelled horizontal grid lines for the values 0, 30, 60, 90 and 120, plus two vertical
 * borders. It then plots each value in the points array as a dot joined to the previous one. The
 * value range 0 to 120 maps onto the height minus a 15 px margin at top and bottom. setPoints
 * replaces the data and requests a redraw.
 */
package com.dalbevex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class DrawLineView extends View {

	private int[] points;
	private int width, height;

	public DrawLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBG(canvas);
		drawLine(canvas);
		super.onDraw(canvas);
	}

	public void setPoints(int[] points) {
		this.points = points;
		invalidate();
	}

	private void drawLine(Canvas canvas) {
		if (points != null) {
			Paint linePaint = new Paint();
			linePaint.setColor(0xffe07070);
			linePaint.setStrokeWidth(3);
			Point[] ps = new Point[points.length];
			float len = points.length;
			for (int i = 0; i < len; i++) {
				ps[i] = new Point();
				// 左边留70，右边留10
				ps[i].x = (int) (((width - 80) / len) * i + 70.0f);
				// 数值范围0到120，上下各留15
				ps[i].y = (int) (height
						- ((height - 30) / (120.0) * (points[i]) + 15));
				canvas.drawCircle(ps[i].x, ps[i].y, 5.0f, linePaint);
				if (i > 0) {
					canvas.drawLine(ps[i - 1].x, ps[i - 1].y, ps[i].x, ps[i].y,
							linePaint);
				}
			}
		}
	}

	private void drawBG(Canvas canvas) {
		canvas.drawColor(0xfff1f0f0);
		Paint bgPaint = new Paint();
		bgPaint.setColor(0xff000000);
		for (int i = 0; i < 5; i++) {
			bgPaint.setTextSize(24);
			// The label is drawn 8 px below its grid line so the text baseline sits near the line.
			canvas.drawText(String.valueOf(i * 30), 10, 8
					+ (int) (height - ((height - 30) / (120.0) * (i * 30) + 15)),
					bgPaint);
			canvas.drawLine(
					70,
					(int) (height - ((height - 30) / (120.0) * (i * 30) + 15)),
					width - 10,
					(int) (height - ((height - 30) / (120.0) * (i * 30) + 15)),
					bgPaint);
		}
		canvas.drawLine(70, (int) (height - ((height - 30) / (120.0) * 120 + 15)), 70,
				height - 15, bgPaint);
		canvas.drawLine(width - 10, (int) (height - ((height - 30) / (120.0) * 120 + 15)),
				width - 10, height - 15, bgPaint);
	}
}
