package com.obdera.taizhou.phone.ui.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a picture and crops the largest centred part of it that has the set aspect ratio; the
 * picture can be turned.
 */
public class CropImageView extends ImageView {

	private Bitmap bitmap;
	private boolean fixedAspectRatio;
	private int aspectRatioX = 1;
	private int aspectRatioY = 1;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFixedAspectRatio(boolean fixed) {
		fixedAspectRatio = fixed;
	}

	/**
	 * Both values must be positive, because getCroppedImage divides by them.
	 */
	public void setAspectRatio(int x, int y) {
		aspectRatioX = x;
		aspectRatioY = y;
	}

	/** 0 hides the guide lines; this view draws none. */
	public void setGuidelines(int guidelines) {
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// This is kept so that rotateImage and getCroppedImage work on the latest picture, the
		// turned one included.
		this.bitmap = bitmap;
		super.setImageBitmap(bitmap);
	}

	public void rotateImage(int degrees) {
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			// The turned copy replaces the stored bitmap, so turns add up: 90 and then 90 gives
			// 180.
			setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
		}
	}

	/** The centred crop; the whole picture when no ratio is fixed; null without a picture. */
	public Bitmap getCroppedImage() {
		if (bitmap == null || !fixedAspectRatio) {
			return bitmap;
		}
		int width = bitmap.getWidth();
		// First try the full width, then fit the full height if that is too tall. Example: 400x300
		// at 1:1 gives a height of 400, which is more than 300, so the crop is 300x300 at x=50,
		// y=0.
		int height = width * aspectRatioY / aspectRatioX;
		if (height > bitmap.getHeight()) {
			height = bitmap.getHeight();
			width = height * aspectRatioX / aspectRatioY;
		}
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
				width, height);
	}
}
