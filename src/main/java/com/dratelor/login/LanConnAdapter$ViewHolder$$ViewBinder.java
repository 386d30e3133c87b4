/*
 * Fills a LanConnAdapter.ViewHolder from its row view: bind finds the tv_user and iv_del views in
 * source, requiring each one to exist, and casts them into the name and delete fields; unbind sets
 * both fields back to null.
 */
package com.dratelor.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.retropro.temp.R;

public class LanConnAdapter$ViewHolder$$ViewBinder<T extends LanConnAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.tv_user, "field 'name'");
    target.name = finder.castView(view, R.id.tv_user, "field 'name'");
    view = finder.findRequiredView(source, R.id.iv_del, "field 'delete'");
    target.delete = finder.castView(view, R.id.iv_del, "field 'delete'");
  }

  @Override
  public void unbind(T target) {
    target.name = null;
    target.delete = null;
  }
}
