/*
 * Turns raw touch events into scroll, fling and pinch-scale callbacks on a GestureListener. The
 * create factory picks one of three nested handlers by platform API level, each extending the
 * previous one. The basic handler follows one pointer's drag and velocity. The pointer handler
 * moves that drag to another finger when the tracked finger lifts. The scale handler also feeds
 * every event to a ScaleGestureDetector. Handlers should come from create, because it sets the
 * listener that every callback path uses, and every event of a gesture must reach onTouchEvent in
 * order.
 */
package com.obdera.taizhou.exam.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 触摸处理器
 */
public abstract class TouchGestureHandler {

    /**
     * 触摸监听对象
     */
    GestureListener listener;

    /**
     * 创建触摸处理器
     *
     * @param context  Context
     * @param listener 触摸监听对象
     */
    public static TouchGestureHandler create(Context context,
                                             GestureListener listener) {
        TouchGestureHandler handler;
        // Level 5 is where multi-touch pointer ids appear and level 8 is where
        // ScaleGestureDetector appears, so older devices get the simpler handlers.
        if (Build.VERSION.SDK_INT < 5) {
            handler = new BasicTouchHandler(context);
        } else if (Build.VERSION.SDK_INT < 8) {
            handler = new PointerTouchHandler(context);
        } else {
            handler = new ScaleTouchHandler(context);
        }
        // No constructor sets the listener, so a handler obtained any other way would throw a
        // NullPointerException on its first scroll or fling.
        handler.listener = listener;
        return handler;
    }

    /**
     * 是否正在进行缩放手势
     */
    public abstract boolean isInProgress();

    /**
     * 触摸事件回调
     */
    public abstract boolean onTouchEvent(MotionEvent event);

    /**
     * 手势操作监听
     */
    public interface GestureListener {

        /**
         * 缩放操作
         */
        void onScale(float scale, float focusX, float focusY);

        /**
         * 滚动操作
         */
        void onScroll(float dx, float dy);

        /**
         * 滑动操作
         */
        void onFling(float x, float y, float velocityX, float velocityY);

    }

    private static class BasicTouchHandler extends TouchGestureHandler {

        /**
         * 最小滑动速度
         */
        final float minFlingVelocity;

        /**
         * scroll最小控制值
         */
        final float touchSlop;

        /**
         * Obtained on ACTION_DOWN and recycled on ACTION_UP or ACTION_CANCEL, so it is null
         * between gestures, which is why each use is checked for null.
         */
        private VelocityTracker velocityTracker;
        /**
         * 是否拖动
         */
        private boolean isDragging;

        /**
         * 最后一次触摸的x坐标
         */
        float lastX;

        /**
         * 最后一次触摸的y坐标
         */
        float lastY;

        public BasicTouchHandler(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            touchSlop = configuration.getScaledTouchSlop();
        }

        // 获取当前触摸的x坐标
        float getX(MotionEvent event) {
            return event.getX();
        }

        // 获取当前触摸的y坐标
        float getY(MotionEvent event) {
            return event.getY();
        }

        @Override
        public boolean isInProgress() {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The action is not masked here, so secondary-finger down and up events, which carry
            // index bits, match no case and only reach the return.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // 速度追踪器
                    velocityTracker = VelocityTracker.obtain();
                    // 保存运动事件
                    velocityTracker.addMovement(event);

                    // 保存当前触摸点的坐标
                    lastX = getX(event);
                    lastY = getY(event);

                    // 是否为拖动操作
                    isDragging = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // 触摸坐标
                    final float x = getX(event);
                    final float y = getY(event);

                    // scroll距离
                    float dx = x - lastX, dy = y - lastY;
                    // 是否已经执行过拖动操作, 计算
                    if (!isDragging) {
                        // lastX and lastY stay at the down point until dragging starts, so the
                        // distance accumulates. For example, with a slop of 8, a move of (3, 4)
                        // gives a distance of 5 and nothing happens, while a later move of (6, 8)
                        // gives 10 and delivers the whole (6, 8) as the first scroll.
                        isDragging = (float) Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                    }
                    // 如果执行过拖动操作
                    if (isDragging) {
                        // 回调scroll方法
                        listener.onScroll(dx, dy);
                        // 记录x坐标
                        lastX = x;
                        // 记录y坐标
                        lastY = y;

                        // Movement is recorded only while dragging, so the velocity reflects the
                        // drag itself and not the jitter inside the slop.
                        if (velocityTracker != null) {
                            velocityTracker.addMovement(event);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // A tap that never passed the slop ends without a fling.
                    if (isDragging && velocityTracker != null) {
                        lastX = getX(event);
                        lastY = getY(event);

                        velocityTracker.addMovement(event);

                        // The 1000 unit gives pixels per second, the same unit as
                        // minFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000);
                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        // The faster axis decides. With a minimum of 50 and a velocity of (-30,
                        // 120), 120 is at least 50, so onFling receives (30, -120), because both
                        // velocities are passed negated.
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                }
            }
            // Every action reports the event as handled, including ones that match no case.
            return true;
        }
    }

    @TargetApi(5)
    private static class PointerTouchHandler extends BasicTouchHandler {

        /**
         * 当前活跃的手指对象id
         */
        private int activePointerId = -1;
        /**
         * 当前活跃的手指对应的索引对象
         */
        private int pointerIndex = 0;

        public PointerTouchHandler(Context context) {
            super(context);
        }

        @Override
        float getX(MotionEvent event) {
            try {
                // If getX rejects the stored index, for example a -1 from findPointerIndex, the
                // primary pointer's coordinate is used instead.
                return event.getX(pointerIndex);
            } catch (Exception e) {
                return event.getX();
            }
        }

        @Override
        float getY(MotionEvent event) {
            try {
                return event.getY(pointerIndex);
            } catch (Exception e) {
                return event.getY();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    activePointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    activePointerId = -1;
                    break;
                case MotionEvent.ACTION_POINTER_UP: {
                    // This value is the index of the lifting pointer, taken from the action's
                    // index bits.
                    final int ptrId = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if (event.getPointerId(ptrId) == activePointerId) {
                        // With two fingers down, the remaining one is at index 1 if index 0
                        // lifted, and at 0 otherwise. lastX and lastY jump to that finger so the
                        // next move delta does not include the gap between the fingers.
                        final int newIndex = ptrId == 0 ? 1 : 0;
                        activePointerId = event.getPointerId(newIndex);
                        lastX = event.getX(newIndex);
                        lastY = event.getY(newIndex);
                    }
                }
                default:
                    break;
            }
            // This is recomputed on every event because a pointer's index can change between
            // events while its id stays the same. When no gesture is active, id 0 is looked up.
            pointerIndex = event.findPointerIndex(activePointerId != -1
                    ? activePointerId : 0);
            return super.onTouchEvent(event);
        }
    }

    @TargetApi(8)
    private static class ScaleTouchHandler extends PointerTouchHandler {

        /**
         * Each scale step forwards the factor and the focus point. Returning true from
         * onScaleBegin lets the detector go on reporting the gesture.
         */
        private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        };

        private final ScaleGestureDetector scaleDetector;

        public ScaleTouchHandler(Context context) {
            super(context);
            scaleDetector = new ScaleGestureDetector(context, scaleListener);
        }

        @Override
        public boolean isInProgress() {
            // Only this handler can report true, and only while the detector sees a pinch. The
            // other handlers always return false.
            return scaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The detector and the drag logic both see the same event, so during a pinch the
            // pointer tracking still runs, and listeners can use isInProgress to tell the two
            // phases apart.
            scaleDetector.onTouchEvent(event);
            return super.onTouchEvent(event);
        }
    }
}
