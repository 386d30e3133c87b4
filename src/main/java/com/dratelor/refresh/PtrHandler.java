package com.dratelor.refresh;

import android.view.View;

/**
 * Decides whether a pull-to-refresh may start and learns when the refresh starts.
 */
public interface PtrHandler {

    /**
     * Check can do refresh or not. For example the content is empty or the first child is in view.
     * <p/>
     * {@link "content_view.canScrollVertically(-1)"}
     * {@link "content_view.canScrollVertically(1)"}
     */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    /**
     * When refresh begin
     *
     * @param frame
     */
    void onRefreshBegin(final PtrFrameLayout frame);
}
