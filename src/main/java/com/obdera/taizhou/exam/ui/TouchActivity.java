package com.obdera.taizhou.exam.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdera.taizhou.R;
import com.obdera.taizhou.exam.image.ZoomImageViewer;
import com.obdera.taizhou.exam.util.BitmapLoader;

public class TouchActivity extends Activity implements View.OnClickListener {

	private ImageView imageView;
	/**
	 * Set only for locally decoded images; images from the loader are never stored here, so this
	 * class does not recycle them.
	 */
	private Bitmap bitmap;
	/**
	 * Static, so it is shared by every instance of this activity; onDestroy and the tap listener
	 * clean up whichever viewer was last assigned.
	 */
	private static ZoomImageViewer imageViewer;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private BitmapLoadListener loadListener;

	private ZoomImageViewer.OnViewTapListener tapListener = new ZoomImageViewer.OnViewTapListener() {

		@Override
		public void onViewTap(View arg0, float arg1, float arg2) {
			if (imageViewer != null) {
				imageViewer.cleanup();
			}
			if (bitmap != null) {
				// The drawable is cleared before recycling so the view does not draw a recycled
				// bitmap.
				imageView.setImageDrawable(null);
				bitmap.recycle();
			}
			finish();
		}
	};
	/**
	 * Taps outside the image are ignored.
	 */
	private ZoomImageViewer.OnOutsideTapListener emptyTapListener = new ZoomImageViewer.OnOutsideTapListener() {

		@Override
		public void onOutsideTap(View arg0, float arg1, float arg2) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.faq_scale);
		imageView = (ImageView) findViewById(R.id.imag);
		imageView.setOnClickListener(this);
		initLoader();
		loadImage();

	}

	private void initLoader() {
		imageLoader = ImageLoader.getInstance();

		// Memory and disk caching are on, and a failed load shows faq_loading.
		displayOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.faq_loading)
				.cacheInMemory(true).cacheOnDisk(true).build();

		loadListener = new BitmapLoadListener();
	}

	private void loadImage() {

		String from = getIntent().getStringExtra("from");
		if(from!=null){
			if (from.equals("QuestionAdapter")) {
				String bigImagePath = getIntent().getStringExtra("path");
				try {

					imageLoader.displayImage(bigImagePath, imageView, displayOptions, loadListener
							);
				}
				catch (Exception e) {
					e.printStackTrace();

				}


			} else if (from.equals("CameraActivity") || from.equals("FaqAskPortraitActivity") || from.equals("FaqAskLandscapeActivity")) {
				bitmap = BitmapLoader.decodeSampledFile(getIntent().getStringExtra("path"));
				imageView.setImageBitmap(bitmap);
				imageViewer = new ZoomImageViewer(imageView);
				imageViewer.setOnViewTapListener(tapListener);
				imageViewer.setOnOutsideTapListener(emptyTapListener);
			}
		}else {
			String bigpath = getIntent().getStringExtra("image");
			if (bigpath!=null){
				if (bigpath.contains("http://")) {
					try {

						imageLoader.displayImage(bigpath, imageView, displayOptions, loadListener
						);
					}
					catch (Exception e) {
						e.printStackTrace();

					}
				}else {
					bitmap = BitmapLoader.decodeSampledFile(bigpath);
					imageView.setImageBitmap(bitmap);
					imageViewer = new ZoomImageViewer(imageView);
					imageViewer.setOnViewTapListener(tapListener);
					imageViewer.setOnOutsideTapListener(emptyTapListener);

				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageViewer != null) {
			imageViewer.cleanup();
		}
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imag:
			finish();
			break;

		default:
			break;
		}

	}

	public class BitmapLoadListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leaves the view without a zoom viewer.
			if (loadedImage != null) {
				ImageView bitmapImageView = ((ImageView) view);
				bitmapImageView.setImageBitmap(loadedImage);
				imageViewer = new ZoomImageViewer(bitmapImageView);
				imageViewer.setOnViewTapListener(tapListener);
				imageViewer.setOnOutsideTapListener(emptyTapListener);
			}
		}
	}

}
