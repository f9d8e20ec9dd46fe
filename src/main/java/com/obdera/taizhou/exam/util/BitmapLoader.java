/*
 * Decodes a picture file at reduced size in two passes: the first reads only the bounds, the
 * second decodes with a power-of-two sample size.
 */
package com.obdera.taizhou.exam.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

	/** The picture in the file, halved until neither side passes 1024 pixels. */
	public static Bitmap decodeSampledFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// A 3000x2000 file gives 1 (3000 too wide), 2 (1500 still too wide), then 4 (750x500), so
		// it decodes at 750x500.
		while (options.outWidth / sample > 1024 || options.outHeight / sample > 1024) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
