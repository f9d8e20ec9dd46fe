/*
 * Drives wheel scrolling and reports it to a ScrollListener as pixel deltas, positive when the
 * finger moves down. Finger moves are passed on at once. Flings, scrollBy and the justify pass run
 * on a Scroller whose position the handler polls one message at a time, reporting the change since
 * the last poll. A scroll-kind message chain ends by calling justify. That starts a justify-kind
 * chain, which ends in endScroll, so onStart and onFinish bracket one whole gesture.
 */
package com.obdera.taizhou.phone.ui.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Turns drags into onScroll deltas directly. Flings, scrollBy and the final justify are animated
 * with a Scroller and stepped by Handler messages.
 */
public class WheelScroller
{
	public static  interface ScrollListener{
		/**
		 * 在滑动之后执行
		 * @param ofsY
		 */
		void onScroll(int ofsY);
		/**
		 * 开始滑动
		 */
		void onStart();
		/**
		 * 滑动结束
		 */
		void onFinish();
		/**
		 * 在做一次居中判定
		 */
		void onJustify();
	}
    private final int MSG_SCROLL = 0;
    private final int MSG_JUSTIFY = 1;

    private ScrollListener listener;
    private Context context;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private int lastY;
    private float lastTouchY;
    private boolean isScrolling;
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
    {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastY = 0;
            // The fling starts at 0 with the velocity negated. A downward fling therefore drives
            // currY below zero, and the handler turns that into positive deltas, matching the drag
            // direction.
            scroller.fling(0, lastY, 0, (int)(-velocityY), 0, 0, -2147483647, Integer.MAX_VALUE);
            postMessage(0);
            return true;
        }
    };
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
		  scroller.computeScrollOffset();
		  int currY = scroller.getCurrY();
		  // Example: lastY 0 and currY -30 give onScroll(30).
		  int delta = lastY - currY;
		  lastY = currY;
		  if (delta != 0) {
			listener.onScroll(delta);
		  }
		  // 已接近终点 直接结束
		  if (Math.abs(currY - scroller.getFinalY()) < 1) {
			currY = scroller.getFinalY();
			scroller.forceFinished(true);
		  }
        //scroller未停止 继续滑动
		  if (!scroller.isFinished()) {
			handler.sendEmptyMessage(msg.what);
		  }
		  else if (msg.what == 0){
				// 滑动结束后做居中判定
				 justify();
			 }else{
				 // A finished justify-kind chain ends the gesture instead of justifying again, so
				 // the two chains do not alternate forever.
				 endScroll();
			 }

        }
    };

    public WheelScroller(Context context, ScrollListener listener)
    {
        this.gestureDetector = new GestureDetector(context, this.gestureListener);
        this.gestureDetector.setIsLongpressEnabled(false);
        this.scroller = new Scroller(context);
        this.listener = listener;
        this.context = context;
    }
    /**
     * 设置滑动插值器
     * @param interpolator the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        this.scroller.forceFinished(true);
        this.scroller = new Scroller(this.context, interpolator);
    }

	/**
	 * Scroll the wheel.
	 *
	 * @param dy  the scrolling distance
	 * @param time the scrolling duration, 0 for the default
	 * 距离有正有负 可以增加到当前距离上
	 * 滑动时间 则直接设置
	 */
    public void scrollBy(int dy ,int time) {
        this.scroller.forceFinished(true);
        this.lastY = 0;

        // Uses 400 ms when time is 0. Because currY runs from 0 to dy, the deltas sent to
        // onScroll add up to -dy.
        this.scroller.startScroll(0, 0, 0, dy, time != 0 ? time : 400);

        postMessage(0);
        beginScroll();
    }

    public void stop() {
        this.scroller.forceFinished(true);
    }

    /**
     * Drag moves are reported as the pixel change since the previous event. lastTouchY only
     * advances when the integer change is nonzero, so sub-pixel moves add up instead of being
     * dropped. A down event cancels any running animation and any queued steps.
     */
    public boolean onTouchEvent(MotionEvent event) {
        /* 获取动作类型 */
        switch (event.getAction()) {
        /* 移动 */
        case MotionEvent.ACTION_MOVE:
            int distance = (int)(event.getY() - this.lastTouchY);

            if (distance != 0) {
                beginScroll();
                listener.onScroll(distance);
                this.lastTouchY = event.getY();
            }
            break;
        /* 按下 */
        case MotionEvent.ACTION_DOWN:
            this.lastTouchY = event.getY();
            this.scroller.forceFinished(true);
            clearMessages();
        }
        /* 动作抬起 */
        if (!this.gestureDetector.onTouchEvent(event) && event.getAction() == 1) {
            justify();
        }
        return true;
    }

    private void postMessage(int msgID) {
        clearMessages();
        this.handler.sendEmptyMessage(msgID);
    }

    private void clearMessages() {
        this.handler.removeMessages(0);
        this.handler.removeMessages(1);
    }

    /**
     * onJustify runs before the justify-kind chain is posted. Posting it clears any scroll-kind
     * step still queued, including one a scrollBy started inside onJustify, and the new chain then
     * steps that same animation.
     */
    private void justify() {
        listener.onJustify();
        postMessage(1);
    }

    /**
     * isScrolling makes onStart and onFinish fire once per gesture, however often these methods
     * are called.
     */
    private void beginScroll() {
        if (!isScrolling) {
            this.isScrolling = true;
            listener.onStart();
        }
    }

    void endScroll() {
        if (isScrolling) {
			this.listener.onFinish();
            isScrolling = false;

        }
    }
}
