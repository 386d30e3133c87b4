/*
 * Answers three yes/no questions about the app through Android system services: whether its
 * process runs in the foreground, whether the top activity of the most recent task belongs to it,
 * and whether it may draw overlay windows. The first method reads the application context from
 * MainApplication. The other two use the caller's context. No state is kept between calls.
 */
package com.dratelor.commons;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.dratelor.base.MainApplication;

import java.util.List;

/**
 * 应用前后台与悬浮窗权限
 */
public class ComponentUtil {

    /**
     * 本应用进程是否在前台
     */
    public static boolean isAppOnForeground() {
        Context context = MainApplication.getAppContext();
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list is reported as background rather than failing.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process whose name equals the package name counts, so a secondary process
            // named like "package:remote" never matches.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 前台任务的顶部页面是否属于本应用
     */
    public static boolean isTargetRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Requests just the most recent task; its topActivity alone decides the answer.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && top.getPackageName().equals(context.getPackageName());
    }

    /**
     * 是否有悬浮窗权限
     */
    public static boolean hasPermission(Context context) {
        // Settings.canDrawOverlays exists only from API 23, so below that the method assumes the
        // permission and returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
