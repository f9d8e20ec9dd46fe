/*
 * A SeekBar that draws a prompt bitmap above the thumb with the current score written over it.
 * init sets the paint, text size and bitmap box from the screen density. onDraw finds the thumb's
 * x from progress and padding, then shifts the bitmap and text by one of four offsets: progress at
 * max, at zero, at exactly half of max, or anywhere else.
 */
package com.obdera.taizhou.exam.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.obdera.frame.log.Logger;
import com.obdera.taizhou.R;

public class MySeekBar extends SeekBar {
	private Paint mPaint;
	private Bitmap bitmap;
	private int textSize;
	private int bitmapW;
	private int bitmapH;

	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MySeekBar(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(0xffff7100);
		// 控制字体的大小
		textSize = dip2px(context, 22) * 2 / 3;
		mPaint.setTextSize(textSize);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(1);
		mPaint.setTextAlign(Paint.Align.CENTER);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.exam_fraction_prompt);
		}
		// At density 2.0 the box is 62 by 57 px (94 * 2 / 3 and 86 * 2 / 3), and the bitmap is
		// scaled into it.
		bitmapW = dip2px(context, 47) * 2 / 3;
		bitmapH = dip2px(context, 43) * 2 / 3;
		System.out.println(bitmapW + ":" + bitmapH);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Decodes again if the bitmap is still null, since decodeResource returns null when
		// decoding fails.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.exam_fraction_prompt);
		}
		int w = this.getWidth();

		RectF rectF = null;
		// 百分比
		float per = (float) getProgress() / getMax();

		// x坐标，根据进度
		float currentProgress = this.getProgress();
		float w1 = (w - this.getPaddingLeft() - this.getPaddingRight());
		// Example: width 300, paddings of 10 each, max 100 and progress 50 give w1 = 280 and x =
		// 140 - 10 = 130.
		float x = w1 * currentProgress / this.getMax()
				- this.getPaddingLeft();
		Logger.log("", "x:" + x);
		// 起始位置
		if (getProgress() == getMax()) {
			// At max, per is 1, so the term - 20 + per * 20 cancels out and the box starts at the
			// thumb offset plus x.
			rectF = new RectF(getThumbOffset() + x - 20 + per * 20, 0,
					getThumbOffset() + bitmapW + x - 20 + per * 20, bitmapH);
			canvas.drawBitmap(bitmap, null, rectF, mPaint);
			// 分数值位置
			canvas.drawText((getProgress() / 5 * (0.5f)) + "",
					getThumbOffset() + x + (bitmapW / 2) - 20 + per * 20,
					textSize, mPaint);
		} else if (getProgress() == 0) {
			// At zero, per is 0, so the box shifts right by textSize alone (29 px at density 2.0).
			rectF = new RectF(getThumbOffset() + x + textSize + per * 20, 0,
					getThumbOffset() + bitmapW + x + textSize + per * 20,
					bitmapH);
			canvas.drawBitmap(bitmap, null, rectF, mPaint);
			// 分数值位置
			canvas.drawText((getProgress() / 5 * (0.5f)) + "",
					getThumbOffset() + x + (bitmapW / 2) + textSize + per * 20,
					textSize, mPaint);
		} else if (getProgress() == getMax() / 2) {
			// At exactly half of max, a fixed 8 px shift is used; with an odd max, the integer
			// half decides which progress hits this case.
			rectF = new RectF(getThumbOffset() + x + 8, 0,
					getThumbOffset() + x + 8 + bitmapW, bitmapH);
			canvas.drawBitmap(bitmap, null, rectF, mPaint);
			// 分数值位置
			canvas.drawText((getProgress() / 5 * (0.5f)) + "",
					getThumbOffset() + x + (bitmapW / 2) + 8, textSize,
					mPaint);
		} else {
			// Otherwise the shift is (1.8 - per) * 8, for example 12.4 px at per 0.25, shrinking
			// toward 6.4 px as per nears 1.
			rectF = new RectF(getThumbOffset() + x + (1.8f - per) * 8, 0,
					getThumbOffset() + bitmapW + x + (1.8f - per) * 8, bitmapH);
			canvas.drawBitmap(bitmap, null, rectF, mPaint);
			// 分数值位置
			canvas.drawText((getProgress() / 5 * (0.5f)) + "",
					getThumbOffset() + x + (bitmapW / 2) + (1.8f - per) * 8,
					textSize, mPaint);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	/**
	 * 根据手机的分辨率从dp的单位 转成为px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 22 dp at
		// density 1.33 is 29.26, which becomes 29.
		return (int) (dpValue * scale + 0.5f);
	}
}
