/*
 * Fills the news fragment's four view fields by looking up each id as a required view in the given
 * source and casting it to the field's type. The quoted field name is the label passed along for
 * error messages.
 */
package com.dratelor.main;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dratelor.refresh.PtrClassicFrameLayout;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;
import com.youzan.sdk.web.plugin.YouzanBrowser;

public class JVNewsFragment$$ViewBinder<T extends JVNewsFragment> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topbar, "field 'mTopBarView'");
    target.mTopBarView = finder.castView(view, R.id.topbar, "field 'mTopBarView'");
    view = finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = finder.castView(view, R.id.ptr_frame, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.error, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error, "field 'mErrorLayout'");
  }

  /**
   * Nulls exactly the four fields that bind filled.
   */
  public void unbind(T target) {
    target.mTopBarView = null;
    target.mPtrFrame = null;
    target.mWebView = null;
    target.mErrorLayout = null;
  }
}
