/*
 * Shows a picture in a ClipImageLayout so the user can crop it, then returns the clipped picture
 * as a bitmap extra. The picture arrives either as a content Uri, loaded through MediaStore and
 * shrunk to at most 400 pixels on its longer side, or as a ready Bitmap extra. Each case also sets
 * different button labels. On confirm the crop is rescaled so its shorter side is 160 pixels. The
 * selectPhoto extra decides whether the result only goes back to the caller or is also handed to a
 * newly started JVUserCenterActivity.
 */
package com.dratelor.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dratelor.base.ActivityManager;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.view.zoomimagelayout.ClipImageLayout;
import com.retropro.temp.R;

import java.io.IOException;

public class JVCropActivity extends FragmentActivity implements View.OnClickListener {

	private ClipImageLayout clipImageLayout;
	private TextView mClose;
	private TextView mSure;
	private Uri mUri;
	private Bitmap mBitmap;
	private boolean selectPhoto = false;
	public final static float BITMAP_OUT_WIDTH = 160f;
	public final static float BITMAP_OUT_HEIGHT = 160f;
	protected final static int DEFAULT_SCALEIMAGE_SIZE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_crop);
		clipImageLayout = (ClipImageLayout) findViewById(R.id.crop_activity);
		mClose = (TextView) findViewById(R.id.crop_close);
		mSure = (TextView) findViewById(R.id.crop_sure);
		mClose.setOnClickListener(this);
		mSure.setOnClickListener(this);
		mUri = getIntent().getParcelableExtra("uri");
		mBitmap = getIntent().getParcelableExtra("bitmap");
		selectPhoto = getIntent().getBooleanExtra("selectPhoto", false);

		if (mUri != null) {
			Log.e(getLocalClassName(), "uri = " + mUri);
			try {
				mClose.setText(R.string.cancel_photo);
				mSure.setText(R.string.comfirm_photo);

				Bitmap bitmap = MediaStore.Images.Media
						.getBitmap(getContentResolver(), mUri);

				// Only images wider or taller than 400 are resized, and the aspect ratio is kept:
				// 800x600 becomes 400x300, and 600x800 becomes 300x400.
				if (bitmap.getHeight() > JVCropActivity.DEFAULT_SCALEIMAGE_SIZE
						|| bitmap.getWidth() > JVCropActivity.DEFAULT_SCALEIMAGE_SIZE) {
					if (bitmap.getWidth() > bitmap.getHeight()) {
						bitmap = Bitmap.createScaledBitmap(
								bitmap,
								JVCropActivity.DEFAULT_SCALEIMAGE_SIZE,
								(int) ((float) bitmap.getHeight()
										/ bitmap.getWidth() * JVCropActivity.DEFAULT_SCALEIMAGE_SIZE),
								true);
					} else {
						bitmap = Bitmap.createScaledBitmap(
								bitmap,
								(int) ((float) bitmap.getWidth()
										/ bitmap.getHeight() * JVCropActivity.DEFAULT_SCALEIMAGE_SIZE),
								JVCropActivity.DEFAULT_SCALEIMAGE_SIZE, true);
					}
				}

				clipImageLayout.setZoomBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (mBitmap != null) {
			mClose.setText(R.string.retry_take_photo);
			mSure.setText(R.string.take_photo);
			clipImageLayout.setZoomBitmap(mBitmap);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop_close:
			finish();
			break;
		case R.id.crop_sure:
			if (!selectPhoto) {
				Intent retIntent = new Intent();
				Bitmap bit = clipImageLayout.clip();
				retIntent.putExtra("bitmap", scaleImage(bit));
				setResult(RESULT_OK, retIntent);
				finish();
				break;
			} else {
				Intent retIntent = new Intent();
				Bitmap bit = clipImageLayout.clip();
				retIntent.putExtra("bitmap", scaleImage(bit));
				retIntent.putExtra("usePhoto", true);
				ActivityManager.getInstance().pop(JVUserCenterActivity.class);
				MySharedPreference.putBoolean("locatePhoto", true);
				retIntent.setClass(this, JVUserCenterActivity.class);
				setResult(RESULT_OK, retIntent);
				startActivity(retIntent);
				finish();
				break;
			}
		default:
			break;
		}
	}

	// 根据传入要生成的bitmap宽高来对clipped的bitmap进行缩放
	protected Bitmap scaleImage(Bitmap bit) {
		float scale;

		int width = bit.getWidth();
		int height = bit.getHeight();
		if (width > height) {
			scale = JVCropActivity.BITMAP_OUT_HEIGHT / height;
		} else {
			scale = JVCropActivity.BITMAP_OUT_WIDTH / width;
		}

		Matrix matrix = new Matrix();

		matrix.postScale(scale, scale);

		bit = Bitmap.createBitmap(bit, 0, 0, width, height, matrix, true);

		return bit;
	}

	private void setScaleImage(final Uri uri) {
		int scale = 1;

		String oldFilePath = uri.getPath();

		BitmapFactory.Options options = new BitmapFactory.Options();
		// only decode bounds, not decode real bitmap
		options.inJustDecodeBounds = true;
		Bitmap bitmapTmp = BitmapFactory.decodeFile(oldFilePath,
				options);
		// Integer division gives a sample factor for each side, and the larger one wins. A
		// 1200x900 file gives 3 and 2, so it decodes at a third of its size. Files under 800
		// pixels on both sides go to the layout by Uri without scaling.
		int scaleH = options.outHeight / DEFAULT_SCALEIMAGE_SIZE;
		int scaleW = options.outWidth / DEFAULT_SCALEIMAGE_SIZE;

		scale = scaleH > scaleW ? scaleH : scaleW;
		if (scale <= 0) {
			scale = 1;
		}
		if (scale <= 1) {
			clipImageLayout.setZoomBitmap(uri);
			return;
		}
		options.inSampleSize = scale;
		options.inJustDecodeBounds = false;

		bitmapTmp = BitmapFactory.decodeFile(oldFilePath, options);
		clipImageLayout.setZoomBitmap(bitmapTmp);
	}

}
