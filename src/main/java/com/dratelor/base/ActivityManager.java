/*
 * Keeps every registered activity in one process-wide Stack in push order, with the newest on top.
 * Single pushes and pops follow the activity lifecycle. The bulk methods finish activities from a
 * copied array, because finish removes entries from the stack during the loop.
 */
package com.dratelor.base;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理，BaseActivity在onCreate入栈，onDestroy出栈
 */
public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();

    // Stack is synchronized, so reads from other threads see a consistent list.
    private final Stack<Activity> mActivityStack = new Stack<Activity>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void push(Activity activity) {
        mActivityStack.add(activity);
    }

    /**
     * 出栈(BaseActivity在onDestroy中调用)
     */
    public void pop(Activity activity) {
        // Removing an activity that is not in the stack has no effect, so the onDestroy pop after
        // finish changes nothing.
        mActivityStack.remove(activity);
    }

    /**
     * 出栈并结束Activity
     */
    private void finish(Activity activity) {
        mActivityStack.remove(activity);
        // Avoids calling finish again on an activity that is already closing.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 结束指定类的所有Activity
     */
    public synchronized void pop(Class<?> cls) {
        for (Activity activity : mActivityStack.toArray(new Activity[0])) {
            // Matches the exact class only; subclasses are not finished.
            if (activity.getClass().equals(cls)) {
                finish(activity);
            }
        }
    }

    /**
     * 栈顶Activity，栈空时为null
     */
    public Activity currentActivity() {
        synchronized (mActivityStack) {
            // Holding the lock makes the empty check and the read of the top entry one step.
            return mActivityStack.isEmpty() ? null : mActivityStack.lastElement();
        }
    }

    public Activity getActivityByClass(Class<?> cls) {
        synchronized (mActivityStack) {
            // Searching from the top returns the most recently pushed instance.
            for (int i = mActivityStack.size() - 1; i >= 0; i--) {
                Activity activity = mActivityStack.get(i);
                if (activity.getClass().equals(cls)) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * 结束栈顶以外的所有Activity
     */
    public synchronized void popAllActivityExceptThis() {
        // The top activity is read before the loop and is the only one left running.
        Activity current = currentActivity();
        for (Activity activity : mActivityStack.toArray(new Activity[0])) {
            if (activity != current) {
                finish(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public synchronized void popAllActivity() {
        for (Activity activity : mActivityStack.toArray(new Activity[0])) {
            finish(activity);
        }
    }
}
