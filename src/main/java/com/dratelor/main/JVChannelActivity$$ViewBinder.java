/*
 * Binds the activity's RecyclerView and delete button fields to the views with ids recycler_view
 * and btn_del, and fails with the quoted field name when either view is missing.
 */
package com.dratelor.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.retropro.temp.R;

/**
 * Generated code from ButterKnife. Do not modify!
 */
public class JVChannelActivity$$ViewBinder<T extends com.dratelor.main.JVChannelActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.btn_del, "field 'mDelete'");
    target.mDelete = finder.castView(view, R.id.btn_del, "field 'mDelete'");
  }

  /**
   * Nulls both fields so the activity keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mDelete = null;
  }
}
