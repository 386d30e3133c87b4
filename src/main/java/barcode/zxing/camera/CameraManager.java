/*
 * Holds one process-wide camera controller, created by init from the screen size and fetched by
 * get. openDriver opens the default camera, picks the preview size closest to the screen and
 * enables continuous focus where supported. startPreview and stopPreview toggle the previewing
 * flag, and requestPreviewFrame acts only while it is set. getFramingRect serves the viewfinder
 * and buildLuminanceSource serves the decoder.
 */
package barcode.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 管理扫码用的摄像头：打开、预览、取预览帧，以及屏幕上的取景框位置。
 */
public final class CameraManager {

	/**
	 * Null until init runs; get returns null before that.
	 */
	private static CameraManager cameraManager;

	/**
	 * Captured once at construction and not updated afterwards.
	 */
	private final Point screenResolution;
	private Camera camera;
	private Point cameraResolution;
	private Rect framingRect;
	/**
	 * Tracks whether preview is running on the open camera; requestPreviewFrame registers a
	 * callback only while it is true.
	 */
	private boolean previewing;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenResolution = new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 打开后置摄像头并把预览输出到holder
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// Calling this again while a camera is open does nothing, and the holder is not rebound.
		if (camera == null) {
			camera = Camera.open();
			// Camera.open returns null when the device has no back-facing camera.
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// 竖屏显示
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			cameraResolution = findPreviewSize(parameters);
			// The preview size stays in the camera's landscape orientation even though the display
			// is rotated by 90 degrees.
			parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null
					&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			camera.setParameters(parameters);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			// Reset so the framing rect is rebuilt after the next open.
			framingRect = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clearing the one-shot callback first keeps a pending frame request from being
			// delivered while preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 下一帧预览数据交给callback
	 */
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(callback);
		}
	}

	/**
	 * @return 屏幕中间的正方形取景框；摄像头未打开时为null
	 */
	public Rect getFramingRect() {
		if (camera == null) {
			return null;
		}
		if (framingRect == null) {
			// A centered square of 5/8 of the shorter side. For example, on a 1080x1920 screen:
			// size 675, left 202, top 622, giving a rect of (202, 622, 877, 1297).
			int size = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
			int left = (screenResolution.x - size) / 2;
			int top = (screenResolution.y - size) / 2;
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}

	/**
	 * @return 预览尺寸(横向)，摄像头未打开时为null
	 */
	public Point getCameraResolution() {
		return cameraResolution;
	}

	/**
	 * 整帧预览数据(YUV)的亮度源；二维码与方向无关，不用裁剪旋转
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// PlanarYUVLuminanceSource reads the first width*height bytes as the luminance (Y) plane,
		// so the whole frame is passed uncropped.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}

	/**
	 * 选最接近屏幕(横向)大小的预览尺寸
	 */
	private Point findPreviewSize(Camera.Parameters parameters) {
		// Screen sides are compared as long and short because preview sizes are listed in
		// landscape.
		int screenLong = Math.max(screenResolution.x, screenResolution.y);
		int screenShort = Math.min(screenResolution.x, screenResolution.y);
		Camera.Size best = parameters.getPreviewSize();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			long bestDiff = Long.MAX_VALUE;
			for (Camera.Size size : sizes) {
				// The score is the sum of absolute differences. For a 1920x1080 screen, 1920x1080
				// scores 0 and 1280x720 scores 1000. On a tie, the earlier size is kept.
				long diff = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = size;
				}
			}
		}
		return new Point(best.width, best.height);
	}
}
