/*
 * Connects the activity's view fields to the views in its inflated layout, and clears them again.
 * bind looks up each of the six ids in source, casts each view to the field's declared type and
 * stores it on target. unbind nulls the same six fields.
 */
package com.dratelor.web;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dratelor.refresh.PtrClassicFrameLayout;
import com.retropro.temp.R;
import com.youzan.sdk.web.plugin.YouzanBrowser;

/**
 * butterknife自动生成代码
 */
public class JVWebViewActivity$$ViewBinder<T extends com.dratelor.web.JVWebViewActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * Each id is looked up before it is cast. The quoted field name only serves as error text when
     * a view is missing or has the wrong type, so binding stops at the first id the layout lacks.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'");
        target.mPtrFrame = finder.castView(view, R.id.ptr_frame, "field 'mPtrFrame'");
        view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
        target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
        view = finder.findRequiredView(source, R.id.error, "field 'mErrorLayout'");
        target.mErrorLayout = finder.castView(view, R.id.error, "field 'mErrorLayout'");
        view = finder.findRequiredView(source, R.id.ll_bottom_layer, "field 'll_bottom_layer'");
        target.ll_bottom_layer = finder.castView(view, R.id.ll_bottom_layer, "field 'll_bottom_layer'");
        view = finder.findRequiredView(source, R.id.rl_help_custom, "field 'rl_help_custom'");
        target.rl_help_custom = finder.castView(view, R.id.rl_help_custom, "field 'rl_help_custom'");
        view = finder.findRequiredView(source, R.id.rl_help_feedback, "field 'rl_help_feedback'");
        target.rl_help_feedback = finder.castView(view, R.id.rl_help_feedback, "field 'rl_help_feedback'");
    }

    /**
     * Drops the view references so the target no longer holds them after unbinding. The fields
     * must be bound again before they are used.
     */
    @Override
    public void unbind(T target) {
        target.mPtrFrame = null;
        target.mWebView = null;
        target.mErrorLayout = null;
        target.ll_bottom_layer = null;
        target.rl_help_custom = null;
        target.rl_help_feedback = null;
    }
}
