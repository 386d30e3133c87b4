/*
 * Robolectric tests check that the QR scanner on the add hub turns a decoded device code into a
 * manual add. The scanner is opened through the hub with camera permission granted, and its
 * preview surface is reported as created by hand. Frames are then built from a QR image drawn into
 * a YUV buffer at the camera's resolution and fed straight to onPreviewFrame. A valid code closes
 * the scanner and passes the ID on; any other code shows an error and the scanner keeps going.
 */
package com.dratelor.adddevice;

import android.Manifest;
import android.graphics.Point;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dratelor.Host;
import com.dratelor.main.Devs;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import barcode.zxing.activity.CaptureActivity;
import barcode.zxing.camera.CameraManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR scanner reads a device code from the camera picture and opens the manual add with it. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    @Before
    public void setUp() throws Exception {
        Devs.fresh();
        // The scanner needs camera permission before it starts, so it is granted in setup for
        // every test.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA);
    }

    private CaptureActivity scanner() throws Exception {
        Devs.account();
        JVAddDeviceActivity add = Adds.open(false);
        Host.click(add, "iv_qr");
        CaptureActivity scanner = Devs.next(CaptureActivity.class);
        SurfaceView preview = (SurfaceView) Host.view(scanner, "preview_view");
        // Robolectric does not create the preview surface, so each registered callback gets
        // surfaceCreated by hand to start the camera path.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        return scanner;
    }

    /** A camera preview frame (YUV 4:2:0) showing this QR code on white. */
    private static byte[] frame(String text) throws Exception {
        Point size = CameraManager.get().getCameraResolution();
        // The code takes two thirds of the shorter side. At 640x480, side is 320 and the buffer
        // holds 640*480*3/2 = 460800 bytes.
        int side = Math.min(size.x, size.y) * 2 / 3;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] yuv = new byte[size.x * size.y * 3 / 2];
        // 255 makes the whole picture white, chroma included.
        Arrays.fill(yuv, (byte) 255);
        int left = (size.x - side) / 2;
        int top = (size.y - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Only the luma plane, the first width*height bytes, gets dark modules,
                    // centred with offsets left and top. At 640x480 those are 160 and 80, so
                    // module (0,0) lands at 80*640+160 = 51360.
                    yuv[(top + y) * size.x + left + x] = 0;
                }
            }
        }
        return yuv;
    }

    @Test
    public void deviceCodeOpensManualAddWithItsId() throws Exception {
        CaptureActivity scanner = scanner();
        scanner.onPreviewFrame(frame("a10002"), null);
        // The lowercase payload reaches the manual-add screen as the uppercase gid, and the
        // scanner closes.
        assertEquals("A10002", Devs.nextIntent(JVAddLineDeviceAcitivity.class).getStringExtra("gid"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void otherCodeKeepsScanning() throws Exception {
        CaptureActivity scanner = scanner();
        scanner.onPreviewFrame(frame("https://example.com/"), null);
        // A payload that is not a device ID shows the ID-error toast and leaves the scanner open
        // for the next frame.
        Devs.until(() -> scanner.getString(R.string.add_dev_yst_id_error).equals(Devs.toast()));
        assertFalse(scanner.isFinishing());
    }
}
