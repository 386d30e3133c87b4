/*
 * Runs a QR scanner screen. Once the preview surface exists, the shared CameraManager opens the
 * camera and starts preview, and frames are then requested one at a time through a one-shot
 * callback. Each frame is decoded off the UI thread, and the outcome comes back to the UI thread,
 * which either asks for the next frame or passes the text to handleDecode. A valid number opens
 * the line-device add screen and ends this activity; an invalid one shows a toast and resumes
 * scanning after a delay. isScanning gates every step, so nothing continues after onPause.
 */
package barcode.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import barcode.zxing.camera.CameraManager;
import barcode.zxing.view.ViewfinderView;

import com.dratelor.adddevice.JVAddLineDeviceAcitivity;
import com.dratelor.commons.BackgroundHandler;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.RegularUtil;
import com.dratelor.commons.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.retropro.temp.R;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫描设备二维码：摄像头预览，逐帧解码，得到云视通号后进入添加设备界面。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {

	private static final String TAG = "CaptureActivity";
	// 号码无效时重新扫描的间隔
	private static final long RESTART_DELAY = 2000L;

	private ViewfinderView viewfinderView;
	private SurfaceView surfaceView;
	/**
	 * True from surfaceCreated until surfaceDestroyed, so onResume can open the camera at once
	 * when the surface survived a pause instead of waiting for surfaceCreated.
	 */
	private boolean hasSurface;
	/**
	 * Set only after preview starts, and cleared in onPause or once a valid number is accepted; it
	 * is checked before decoding, before requesting another frame and before handling a result.
	 */
	private boolean isScanning;
	/**
	 * Marks one frame as being decoded in the background, so at most one frame is decoded at a
	 * time.
	 */
	private volatile boolean decoding;
	/**
	 * One reader is reused for every frame: hints are set once in onCreate and its state is reset
	 * after each attempt.
	 */
	private MultiFormatReader multiFormatReader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ViewfinderView绘制时要用到CameraManager
		CameraManager.init(getApplication());
		setContentView(R.layout.activity_capture);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		findViewById(R.id.left_btn).setOnClickListener(this);

		multiFormatReader = new MultiFormatReader();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limiting the formats to QR_CODE keeps each attempt from trying other barcode readers.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		multiFormatReader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = surfaceView.getHolder();
		// If the surface already exists, surfaceCreated will not be called again, so the camera
		// must be opened here.
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		isScanning = false;
		// Drops a pending delayed rescan so it cannot request frames after the camera is closed.
		surfaceView.removeCallbacks(restartRunnable);
		CameraManager.get().closeDriver();
		// While the surface exists, the callback stays registered so surfaceDestroyed can clear
		// hasSurface. Otherwise it is removed so a later surfaceCreated cannot open the camera
		// while paused.
		if (!hasSurface) {
			surfaceView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}

	/**
	 * Order matters: openDriver must succeed before startPreview, and preview must be running
	 * before requestPreviewFrame, because CameraManager ignores frame requests when not
	 * previewing.
	 */
	private void initCamera(SurfaceHolder holder) {
		try {
			CameraManager.get().openDriver(holder);
		} catch (IOException | RuntimeException e) {
			// 摄像头被占用或没有权限
			MyLog.e(TAG, "open camera failed: " + e.getMessage());
			ToastUtil.show(this, R.string.add_dev_grant_camera);
			finish();
			// Returning skips the preview and scanning steps, since no camera is open.
			return;
		}
		CameraManager.get().startPreview();
		isScanning = true;
		CameraManager.get().requestPreviewFrame(this);
		viewfinderView.drawViewfinder();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice if surfaceCreated repeats without a
		// surfaceDestroyed.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not closed here; onPause does that.
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// The resolution stays null until openDriver has chosen a preview size.
		Point resolution = CameraManager.get().getCameraResolution();
		if (!isScanning || decoding || data == null || resolution == null) {
			return;
		}
		// Set before the handoff, so any frame callback that arrives meanwhile is dropped by the
		// guard above.
		decoding = true;
		final int width = resolution.x;
		final int height = resolution.y;
		BackgroundHandler.execute(new Runnable() {
			@Override
			public void run() {
				Result rawResult = null;
				try {
					BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
							CameraManager.get().buildLuminanceSource(data, width, height)));
					// Uses the QR-only, UTF-8 hints set in onCreate.
					rawResult = multiFormatReader.decodeWithState(bitmap);
				} catch (ReaderException | IllegalArgumentException e) {
					// 这一帧没有二维码
				} finally {
					// Runs after every attempt, success or failure, so leftover state does not
					// affect the next frame.
					multiFormatReader.reset();
				}
				final Result result = rawResult;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Cleared on the UI thread before the next request, so the next frame
						// passes the guard.
						decoding = false;
						if (result != null) {
							handleDecode(result.getText());
						} else {
							// No QR code in this frame: request the next one at once, which keeps
							// a continuous loop of one-shot requests.
							requestNextFrame();
						}
					}
				});
			}
		});
	}

	private void requestNextFrame() {
		if (isScanning) {
			CameraManager.get().requestPreviewFrame(this);
		}
	}

	/**
	 * Posted on surfaceView after an invalid code and removed in onPause.
	 */
	private Runnable restartRunnable = new Runnable() {
		@Override
		public void run() {
			requestNextFrame();
		}
	};

	/**
	 * 二维码内容为云视通号时进入添加设备，否则提示后继续扫描
	 */
	private void handleDecode(String text) {
		// A result that arrives after onPause or after a number was accepted is ignored.
		if (!isScanning) {
			return;
		}
		// The text is trimmed and uppercased before validation; for example " abc12 \n" becomes
		// "ABC12". Null becomes an empty string.
		String gid = text == null ? "" : text.trim().toUpperCase();
		MyLog.v(TAG, "decode result:" + gid);
		if (RegularUtil.checkYSTNum(gid)) {
			// Stops further frame requests before this activity finishes.
			isScanning = false;
			Intent intent = new Intent(this, JVAddLineDeviceAcitivity.class);
			intent.putExtra("gid", gid);
			startActivity(intent);
			finish();
		} else {
			ToastUtil.show(this, R.string.add_dev_yst_id_error);
			// No frame is requested now, so scanning pauses; restartRunnable requests one after
			// RESTART_DELAY (2 s), which leaves the toast visible.
			surfaceView.postDelayed(restartRunnable, RESTART_DELAY);
		}
	}
}
