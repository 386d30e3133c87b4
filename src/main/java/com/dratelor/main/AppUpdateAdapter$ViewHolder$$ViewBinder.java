/*
 * Binds an update-notes row holder: looks up the required content text and icon image by id, casts
 * them into the holder's fields, and nulls both on unbind so the holder drops its views.
 */
package com.dratelor.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.retropro.temp.R;

public class AppUpdateAdapter$ViewHolder$$ViewBinder<T extends com.dratelor.main.AppUpdateAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'content'");
    target.content = finder.castView(view, R.id.tv_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.iv_icon, "field 'icon'");
  }

  @Override public void unbind(T target) {
    target.content = null;
    target.icon = null;
  }
}
