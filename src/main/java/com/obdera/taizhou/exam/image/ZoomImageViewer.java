/*
 * Every touch goes to two detectors: a GestureDetector for confirmed single taps, and a
 * TouchGestureHandler whose pinch and drag callbacks edit one Matrix that is set on the view after
 * each change. scale tracks the total zoom, so each pinch step adds only the ratio that keeps it
 * in bounds. Taps are judged against the picture as that matrix shows it at the time.
 */
package com.obdera.taizhou.exam.image;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Lets the user zoom (pinch, 1x to 4x) and drag a picture in an ImageView, and tells apart a tap
 * on the picture from a tap beside it.
 */
public class ZoomImageViewer implements View.OnTouchListener, TouchGestureHandler.GestureListener {

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	public interface OnOutsideTapListener {
		void onOutsideTap(View view, float x, float y);
	}

	private ImageView imageView;
	private final Matrix matrix = new Matrix();
	private final TouchGestureHandler gestures;
	private final GestureDetector tapDetector;
	private OnViewTapListener viewTapListener;
	private OnOutsideTapListener outsideTapListener;
	/**
	 * The total zoom held in matrix, kept between 1 and 4 by onScale.
	 */
	private float scale = 1f;

	public ZoomImageViewer(ImageView view) {
		imageView = view;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setImageMatrix(matrix);
		imageView.setOnTouchListener(this);
		gestures = TouchGestureHandler.create(view.getContext(), this);
		tapDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// The drawable's bounds, mapped through the current matrix, give the picture's
				// on-screen rectangle, which decides between the two listeners.
				RectF shown = new RectF(imageView.getDrawable() == null ? null : imageView.getDrawable().getBounds());
				matrix.mapRect(shown);
				if (shown.contains(e.getX(), e.getY())) {
					if (viewTapListener != null) {
						viewTapListener.onViewTap(imageView, e.getX(), e.getY());
					}
				} else if (outsideTapListener != null) {
					outsideTapListener.onOutsideTap(imageView, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	public void setOnOutsideTapListener(OnOutsideTapListener listener) {
		outsideTapListener = listener;
	}

	/** Lets go of the view. */
	public void cleanup() {
		if (imageView != null) {
			imageView.setOnTouchListener(null);
			imageView = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		tapDetector.onTouchEvent(event);
		// The tap detector's result is ignored; the handler's answer is what the view receives.
		return gestures.onTouchEvent(event);
	}

	@Override
	public void onScale(float factor, float focusX, float focusY) {
		float next = Math.max(1f, Math.min(4f, scale * factor));
		// Only the step from the old zoom to the clamped new one is applied, around the focus:
		// scale 3.5 with factor 1.5 gives 5.25, clamped to 4, so the matrix is scaled by 4/3.5,
		// about 1.14.
		matrix.postScale(next / scale, next / scale, focusX, focusY);
		scale = next;
		imageView.setImageMatrix(matrix);
	}

	@Override
	public void onScroll(float dx, float dy) {
		// A drag moves the picture by the given amounts, on top of the zoom already in the matrix.
		matrix.postTranslate(dx, dy);
		imageView.setImageMatrix(matrix);
	}

	@Override
	public void onFling(float x, float y, float velocityX, float velocityY) {
	}
}
