/*
 * Wires the guide screen's layout to its fields and click handler. bind looks up four required
 * views and casts three of them to their declared types. It attaches a debouncing listener to the
 * login, register and guest buttons, and each listener forwards the click to the activity's
 * doClick. unbind clears the four view fields.
 */
package com.dratelor.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.retropro.temp.R;

public class JVLoginGuideActivity$$ViewBinder<T extends JVLoginGuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the inflated views, and the quoted text
    // names the field or method in that failure.
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = view;
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'mLogo'");
    target.mLogo = finder.castView(view, R.id.iv_logo, "field 'mLogo'");
    view = finder.findRequiredView(source, R.id.iv_logo_zh, "field 'mLogoZh'");
    target.mLogoZh = finder.castView(view, R.id.iv_logo_zh, "field 'mLogoZh'");
    view = finder.findRequiredView(source, R.id.videoView, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.videoView, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.btn_login, "method 'doClick'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap reaches doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_register, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_guest, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  /**
   * Only the view fields are nulled; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mContent = null;
    target.mLogo = null;
    target.mLogoZh = null;
    target.mVideoView = null;
  }
}
