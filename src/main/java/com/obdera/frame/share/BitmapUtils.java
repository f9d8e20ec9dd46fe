package com.obdera.frame.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

	/** The bitmap as PNG bytes; recycles it when asked. */
	public static byte[] toByteArray(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality 100 is ignored. Recycling comes after compress because
		// compress reads the pixels; the bitmap can't be drawn afterwards.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}
}
