/*
 * Shows short toasts from any thread by posting every show and cancel to a main-looper Handler.
 * There, one shared Toast is created lazily, reused through setText, and dropped by cancel so the
 * next show builds it again.
 */
package com.dratelor.commons;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast工具，可在任意线程调用，显示在主线程进行
 */
public class ToastUtil {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static Toast sToast;

    public static void show(Context context, int resId) {
        // The string resource is resolved on the caller's thread, before posting.
        show(context, context.getString(resId));
    }

    public static void show(final Context context, final String msg) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // One Toast on the application context, so a new message replaces the last one.
                if (sToast == null) {
                    sToast = Toast.makeText(context.getApplicationContext(), msg,
                            Toast.LENGTH_SHORT);
                } else {
                    sToast.setText(msg);
                }
                sToast.show();
            }
        });
    }

    public static void cancel() {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                    // Nulling it makes the next show create a new Toast instead of reusing the
                    // cancelled one.
                    sToast = null;
                }
            }
        });
    }
}
