/*
 * A ring view drawing two percentages, each clamped to 0..100, as arcs clockwise from the top;
 * setting either redraws it.
 */
package com.obdera.taizhou.course.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills with a download's progress, 0 to 100: the main progress in blue, the sub
 * progress (what is buffered) in light blue under it.
 */
public class CircleProgress extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int mainProgress;
	private int subProgress;

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setMainProgress(int progress) {
		mainProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setSubProgress(int progress) {
		subProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side and the oval is inset by a whole stroke, so
		// the band stays inside the view: a 100 x 100 view gives a 10-pixel stroke on an oval from
		// 10 to 90.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.rgb(0xBB, 0xDE, 0xFB));
		// Each percent is 3.6 degrees, so 100 is the full 360; the sub arc is drawn first so the
		// main arc covers it where they overlap.
		canvas.drawArc(oval, -90, subProgress * 3.6f, false, paint);
		paint.setColor(Color.rgb(0x19, 0x76, 0xD2));
		canvas.drawArc(oval, -90, mainProgress * 3.6f, false, paint);
	}
}
