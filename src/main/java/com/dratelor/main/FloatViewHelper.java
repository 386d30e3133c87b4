/*
 * Keeps one app-wide floating view and shows or hides it depending on foreground state.
 * showFloatView creates the view once from the application context, so it holds no activity, shows
 * it when every check passes and returns null otherwise. removeFloatView dismisses it only when
 * the app is in the background or the target is in front.
 */
package com.dratelor.main;

import android.content.Context;

import com.dratelor.commons.ComponentUtil;
import com.dratelor.view.FloatView;

import java.util.ArrayList;
import java.util.List;

public class FloatViewHelper {
    private static final String TAG = FloatViewHelper.class.getSimpleName();

    private static FloatView mFloatView;

    /**
     * Simple class names of screens that must not show the view; addFilterActivities appends to it
     * without removing duplicates.
     */
    private static List<String> notShowList = new ArrayList<>();

    static {
        notShowList.add("MainActivity");
    }

    static String url = "http://qq.yh31.com/tp/zjbq/201711231750338943.gif";

    public static FloatView showFloatView(Context context, int w, int h) {
        // Shown only when permission is granted, the app is in the foreground, the target is
        // not running in the foreground, and the calling screen is not a filtered activity.
        if (ComponentUtil.hasPermission(context) && ComponentUtil.isAppOnForeground() && !ComponentUtil.isTargetRunningForeground(context)
                && !notShowList.contains(context.getClass().getSimpleName())) {

            // w and h take effect only on the first call; later calls reuse the existing view at
            // its original size.
            if (null == mFloatView) {
                mFloatView = new FloatView(context.getApplicationContext(), w, h);
            }


            mFloatView.show();

            return mFloatView;
        }
        return null;
    }

    public static void removeFloatView(Context context) {
        if (!ComponentUtil.isAppOnForeground() || ComponentUtil.isTargetRunningForeground(context)) {
            // A null window token means the view is not attached, so there is nothing to dismiss.
            if (null != mFloatView && null != mFloatView.getWindowToken()) {
                mFloatView.dismiss();
            }
        }
    }

    public static void addFilterActivities(List<String> activityNames) {
        notShowList.addAll(activityNames);
    }
}
