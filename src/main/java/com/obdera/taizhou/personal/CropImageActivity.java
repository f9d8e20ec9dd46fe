package com.obdera.taizhou.personal;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdera.frame.util.DisplayScale;
import com.obdera.taizhou.R;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.ui.cropper.CropImageView;
import com.obdera.taizhou.phone.util.DrawableUtil;
import com.obdera.taizhou.phone.util.PhotoUtil;

import java.io.FileNotFoundException;

/**
 * 
 * 上传头像的裁剪界面
 * 
 */
public class CropImageActivity extends Activity {

	private CropImageView cropImageView;
	private ImageView confirmButton;
	private ImageView cancelButton;
	private Bitmap sourceBitmap;
	/**
	 * The crop frame is square; 10:10 is the same ratio as 1:1.
	 */
	private int aspectRatioX = 10;
	private int aspectRatioY = 10;

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Keeps the aspect ratio across configuration changes such as rotation.
		bundle.putInt("ASPECT_RATIO_X", aspectRatioX);
		bundle.putInt("ASPECT_RATIO_Y", aspectRatioY);
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		aspectRatioX = bundle.getInt("ASPECT_RATIO_X");
		aspectRatioY = bundle.getInt("ASPECT_RATIO_Y");
	}

	private void setupViews() {
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		cropImageView.setFixedAspectRatio(true);
		cropImageView.setAspectRatio(aspectRatioX, aspectRatioY);
		cropImageView.setGuidelines(0);
		// Overrides the restored ratio with a fixed square, so the saved values never change the
		// frame.
		cropImageView.setAspectRatio(10, 10);
		confirmButton = (ImageView) findViewById(R.id.btn_crop);
		cancelButton = (ImageView) findViewById(R.id.btn_cancel);
		confirmButton.setImageDrawable(DrawableUtil.newSelector(getResources().getDrawable(R.drawable.photo_btn_ok_normal),
				getResources().getDrawable(R.drawable.photo_btn_ok_pressed)));
		cancelButton.setImageDrawable(DrawableUtil.newSelector(getResources()
				.getDrawable(R.drawable.photo_btn_cancel_normal), getResources()
				.getDrawable(R.drawable.photo_btn_cancel_pressed)));
		confirmButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) confirmButton
						.getLayoutParams();
				RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) cancelButton
						.getLayoutParams();
				// Splits the spare width into four equal gaps around three button widths; e.g.
				// 1080 px screen and 200 px buttons give (1080 - 600) / 4 = 120 px.
				rightParams.leftMargin = leftParams.rightMargin = (DisplayScale.screenWidth - confirmButton
						.getMeasuredWidth() * 3) / 4;
				// Removed after the first pass so the margins are set once and the layout is not
				// re-triggered.
				confirmButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.crop_layout);
		setupViews();
		// Must run after setupViews() because it writes into cropImageView.
		loadSourceImage();
		setupConfirmButton();
	}

	private void setupConfirmButton() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap = cropImageView.getCroppedImage();
				// The cropped result is compressed toward 160x160 before being returned.
				PhotoUtil.getInstance().setTargetSize(160, 160);
				try {
					bitmap = PhotoUtil.getInstance()
							.compressBitmap(bitmap, CropImageActivity.this);
					if (bitmap != null) {
						// The compressed crop is saved as the photo and also goes back in the
						// result.
						PhotoUtil.getInstance().savePhoto(AccountStore.getUserId(),
								bitmap, CropImageActivity.this);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				Bundle extras = new Bundle();
				// The compressed bitmap is returned under "extra-data"; it may be null if
				// compression failed.
				extras.putParcelable("extra-data", bitmap);
				intent.putExtras(extras);
				setResult(Activity.RESULT_OK, intent);
				CropImageActivity.this.finish();
			}
		});
	}

	private void loadSourceImage() {
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		PhotoUtil photoUtil = PhotoUtil
				.getInstance();
		// The source is decoded at up to screen size to limit memory use.
		photoUtil.setTargetSize(DisplayScale.screenWidth, DisplayScale.screenHeight);
		int rotation = 0;
		// The intent must carry a "type" extra; without one equals() throws.
		if (type.equals("camera")) {
			String path = intent.getStringExtra("path");
			try {
				rotation = PhotoUtil.readPictureDegree(path);
				sourceBitmap = photoUtil.decodeFile(path);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		} else if (type.equals("gallery")) {
			try {
				Intent receivedIntent = intent.getParcelableExtra("intent");
				Uri uri = receivedIntent.getData();
				Bundle extras = receivedIntent.getExtras();
				if (extras != null) {
					// Some gallery and camera apps return a thumbnail under "data"; the Uri is
					// decoded only when no thumbnail is present.
					sourceBitmap = (Bitmap) extras.get("data");
					if (sourceBitmap == null && uri != null) {
						rotation = getImageOrientation(uri);
						sourceBitmap = photoUtil.decodeUri(uri,this);
					}
				} else if (uri != null) {
					rotation = getImageOrientation(uri);
					sourceBitmap = photoUtil.decodeUri(uri,this);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		if (sourceBitmap != null) {
			cropImageView.setImageBitmap(sourceBitmap);
		}
		// Rotation from EXIF or MediaStore is applied after the bitmap is set, so the crop view
		// shows it upright.
		if (rotation != 0) {
			cropImageView.rotateImage(rotation);
		}
	}

	private int getImageOrientation(Uri uri) {
		int rotation = 0;
		Cursor ca = getContentResolver().query(uri, null, null, null, null);
		if (ca != null) {
			// Returns 0 for an empty, missing or non-numeric orientation value.
			String ori = null;
			int index = ca.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
			if (ca.moveToFirst() && index >= 0) {
				ori = ca.getString(index);
			}
			if (ori != null && !"".equals(ori)) {
				try {
					rotation = Integer.parseInt(ori);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			ca.close();
		}
		return rotation;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cropped bitmap is not recycled here because it has already been handed back in the
		// result intent.
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
		}
		System.gc();
	}

}
