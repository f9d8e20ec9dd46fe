/*
 * Draws a score gauge: a full grey ring, an orange arc over the share progress/max of the ring,
 * and the progress as text in the centre. The setters store the values and call invalidate, and
 * onDraw derives every size from the view's smaller side.
 */
package com.obdera.taizhou.exam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round gauge of the score: a grey ring filled in orange up to progress/max, with the
 * progress written in the middle.
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private float progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		setProgress((float) progress);
	}

	public void setProgress(float progress) {
		// The clamp uses the max in force at this call, so call setMax before setProgress.
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12f;
		// The stroke is a twelfth of the side, and the oval is inset by a whole stroke. For a side
		// of 120 the stroke is 10 and the oval runs from 10 to 110.
		oval.set(stroke, stroke, size - stroke, size - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0xFF, 0x66, 0x00));
		// The arc starts at -90, the top, and sweeps clockwise; progress 75 of 100 sweeps 270
		// degrees. The max > 0 test avoids dividing by zero.
		canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(0x33, 0x33, 0x33));
		paint.setTextSize(size / 4f);
		paint.setTextAlign(Paint.Align.CENTER);
		// A whole value shows without a decimal point (80f shows as "80"), while 82.5 shows as
		// "82.5".
		String text = progress == (int) progress ? String.valueOf((int) progress) : String.valueOf(progress);
		canvas.drawText(text, size / 2f, size / 2f + size / 12f, paint);
	}
}
