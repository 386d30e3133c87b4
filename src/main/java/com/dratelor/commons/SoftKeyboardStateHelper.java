/*
 * Detects the soft keyboard opening and closing from layout changes of a root view. On each global
 * layout it compares the root view's height with the visible window frame and treats a large gap
 * as the keyboard. A boolean keeps the last state, so listeners hear only transitions. The
 * constructor registers the helper with the ViewTreeObserver, so no other setup call is needed.
 */
package com.dratelor.commons;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 监听软键盘的显示与隐藏：根布局可见高度比整体高度少出一截时视为键盘弹出
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        // Height hidden below the visible frame: a root of 2000 px and a frame of 1100 px give 900
        // px, which listeners receive as the keyboard height.
        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        // More than 100 dp missing is taken as the keyboard; less is the status bar and such.
        float limit = 100 * activityRootView.getResources().getDisplayMetrics().density;
        // With density 3 the limit is 300 px. Opening needs a gap above it and closing a gap below
        // it, so a gap exactly equal to the limit changes neither state.
        if (!isSoftKeyboardOpened && heightDiff > limit) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff < limit) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
