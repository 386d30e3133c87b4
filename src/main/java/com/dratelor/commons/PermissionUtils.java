/*
 * Supports camera access. checkCameraPermission requests a runtime permission under
 * REQUEST_CODE_CAMERA. isCameraCanUse probes the hardware by opening and releasing the camera.
 * getAppDetailSettingIntent opens the app's system settings page. A false from the check means a
 * request dialog was started, and the answer arrives later in the activity's
 * onRequestPermissionsResult.
 */
package com.dratelor.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 相机权限
 */
public class PermissionUtils {

    /**
     * 请求码，结果在onRequestPermissionsResult中按此码处理
     */
    public static final int REQUEST_CODE_CAMERA = 6;

    /**
     * 已授权返回true；未授权时发起申请并返回false
     */
    public static boolean checkCameraPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Whatever permission string is passed, it is requested under the same code, so results
        // must be told apart by their permission names.
        ActivityCompat.requestPermissions(activity, new String[]{permission},
                REQUEST_CODE_CAMERA);
        return false;
    }

    /**
     * 相机能否打开(部分系统授权后仍被拦截)
     */
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            // Camera.open opens the first back-facing camera and returns null when there is none,
            // hence the null test. It throws when the camera is busy or blocked.
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK allows starting from a non-activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
