/*
 * A SeekBar that draws a prompt bitmap with a score label above its thumb, sized from dp values,
 * and blocks ViewFlow scrolling while a finger is down on it. The label turns progress into a
 * score in steps of 0.5 for every 5 units.
 */
package com.obdera.taizhou.course.player.pointtest;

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
	
	public void init(Context context){
    	mPaint=new Paint(); 
        mPaint.setAntiAlias(true);    
        mPaint.setColor(0xffff7100);      
        // Sizes are two thirds of their dp value, using integer division: at density 2, 22 dp
        // gives 44 px and a text size of 29.
        textSize = dip2px(context, 22F)*2/3;
        mPaint.setTextSize(textSize);
        mPaint.setStyle(Paint.Style.FILL);   
        mPaint.setStrokeWidth(1); 
        mPaint.setTextAlign(Paint.Align.CENTER); //居中显示
        if(bitmap==null)
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.exam_fraction_prompt);
        
        // At density 2 the bitmap box is 94*2/3 = 62 by 86*2/3 = 57 px.
        bitmapW = dip2px(context, 47f)*2/3;
        bitmapH = dip2px(context, 43f)*2/3;
        System.out.println(bitmapW + ":" + bitmapH);
	}
	
	@Override   
    protected synchronized void onDraw(Canvas canvas)   
    {                      
		super.onDraw(canvas);
		if(bitmap==null)
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.exam_fraction_prompt);
		int maxWidth = getWidth();
		float progress = (float)getProgress()/(float)getMax();
		float progress2 = getProgress();
		// Thumb x from progress: with width 600, padding 20 on each side and progress 50 of 100, x
		// is 560*50/100 - 20 = 260.
		float x = (maxWidth - getPaddingLeft() - getPaddingRight())*progress2/getMax() - getPaddingLeft();
		Logger.info("", "x:" + x);
		// The four cases (full, zero, half, other) differ only in the horizontal nudge added to x.
		// The label is getProgress()/5*0.5f with the integer division done first, so progress 37
		// shows 3.5 and progress 100 shows 10.0.
		if(getProgress() == getMax()){
            RectF rect = new RectF(x+getThumbOffset()- 20f + 20f*progress, 0, bitmapW+x+getThumbOffset()- 20f + 20f*progress, bitmapH);
            canvas.drawBitmap(bitmap, null, rect, mPaint);
            canvas.drawText(getProgress()/5*0.5f+"", x+bitmapW/2+getThumbOffset() - 20f + progress*20f, textSize, mPaint);
		}else if(getProgress() == 0){
			RectF rect = new RectF(x+getThumbOffset()+ textSize + 20f*progress, 0, bitmapW+x+getThumbOffset()+ textSize + 20f*progress, bitmapH);
            canvas.drawBitmap(bitmap, null, rect, mPaint);
            canvas.drawText(getProgress()/5*0.5f+"", x+bitmapW/2+getThumbOffset() + textSize + 20f*progress, textSize, mPaint);
		}else if(getProgress() == getMax()/2){
			RectF rect = new RectF(x+getThumbOffset()+ 8f, 0, bitmapW+x+getThumbOffset()+ 8f, bitmapH);
            canvas.drawBitmap(bitmap, null, rect, mPaint);
            canvas.drawText(getProgress()/5*0.5f+"", x+bitmapW/2+getThumbOffset() + 8f, textSize, mPaint);
		}else{
			// The nudge shrinks as progress grows: progress at 0.25 of max adds (1.8-0.25)*8 =
			// 12.4 px.
			RectF rect = new RectF(x+getThumbOffset()+(1.8f-progress)*8f, 0, bitmapW+x+getThumbOffset()+(1.8f-progress)*8f, bitmapH);
	        canvas.drawBitmap(bitmap, null, rect, mPaint);   
	        canvas.drawText(getProgress()/5*0.5f+"", x+bitmapW/2+getThumbOffset()+(1.8f-progress)*8f, textSize, mPaint);
		}
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
    	// ViewFlow.isCanScroll is a shared static flag; in this view it is cleared on press and
    	// set on release, and no other action changes it.
    	switch(event.getAction()){
    	case MotionEvent.ACTION_DOWN:   
    		ViewFlow.isCanScroll = false;
            break;
    	case MotionEvent.ACTION_UP: 
    		ViewFlow.isCanScroll = true;
            break;	
    	}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Rounds half up: 15 dp at density 1.5 is 22.5, plus 0.5 gives 23.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	 
}
