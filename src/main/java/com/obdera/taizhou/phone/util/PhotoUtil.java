/*
 * Decodes pictures from a path or a content Uri at a reduced power-of-two sample size, then scales
 * them to fit a target size and saves the avatar as JPEG. A single shared instance holds the
 * target size, which every caller shares. decodeFile and decodeUri each read the bounds first,
 * choose a sample with sampleSize, then decode; compressBitmap then brings the result within the
 * target.
 */
package com.obdera.taizhou.phone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Reads pictures scaled down to a target size, and keeps the user's avatar in the app's files.
 */
public class PhotoUtil {

	/**
	 * The one shared instance, so setTargetSize changes the target for every caller.
	 */
	private static final PhotoUtil instance = new PhotoUtil();
	private int targetWidth = 720;
	private int targetHeight = 1280;

	public static PhotoUtil getInstance() {
		return instance;
	}

	public void setTargetSize(int width, int height) {
		targetWidth = width;
		targetHeight = height;
	}

	/** The picture scaled down, keeping its shape, to fit the target size. */
	public Bitmap compressBitmap(Bitmap bitmap, Context context) throws FileNotFoundException {
		if (bitmap == null) {
			return null;
		}
		// The scale is capped at 1, so pictures are never enlarged. For 1440x2560 against 720x1280
		// it is min(0.5, 0.5) = 0.5, giving 720x1280; for 2000x1000 it is min(0.36, 1.28) = 0.36,
		// giving 720x360.
		float scale = Math.min(1f, Math.min((float) targetWidth / bitmap.getWidth(),
				(float) targetHeight / bitmap.getHeight()));
		// Each side is kept at least one pixel after rounding.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/** Writes the user's avatar to avatar_<uid>.jpg in the app's files. */
	public void savePhoto(String uid, Bitmap bitmap, Context context) throws FileNotFoundException {
		// One file per uid, overwritten on each save.
		File file = new File(context.getFilesDir(), "avatar_" + uid + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		// JPEG quality 90 on the 0 to 100 scale.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		try {
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** How far the camera turned the picture, from its EXIF data; 0 when unknown. */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations map to degrees; mirrored and unknown orientations
			// give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public Bitmap decodeFile(String path) throws FileNotFoundException {
		// A missing path throws here instead of returning a null bitmap.
		if (!new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public Bitmap decodeUri(Uri uri, Context context) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds pass uses up its stream, so decode opens the Uri afresh for the second pass.
		decode(context, uri, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		return decode(context, uri, options);
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws FileNotFoundException {
		// Throws FileNotFoundException when the resolver cannot open the Uri.
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private int sampleSize(BitmapFactory.Options options) {
		int size = 1;
		// The sample doubles only while both halved sides still reach the target, so the decoded
		// picture never falls below the target on both sides. For 3000x4000 against 720x1280, size
		// 2 gives 1500x2000, and 4 would give 750x1000 (height under 1280), so the result is 2.
		while (options.outWidth / (size * 2) >= targetWidth && options.outHeight / (size * 2) >= targetHeight) {
			size *= 2;
		}
		return size;
	}
}
