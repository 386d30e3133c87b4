/*
 * Binds the two views of an add-result row holder: finds the required guid text and result button
 * by id, casts them into the holder's fields, and nulls both fields again on unbind so the holder
 * stops referring to the row's views.
 */
package com.dratelor.main;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.retropro.temp.R;

public class AddDeviceResultListAdapter$ViewHolder$$ViewBinder<T extends com.dratelor.main.AddDeviceResultListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_guid, "field 'guid'");
    target.guid = finder.castView(view, R.id.tv_guid, "field 'guid'");
    view = finder.findRequiredView(source, R.id.btn_result, "field 'result'");
    target.result = finder.castView(view, R.id.btn_result, "field 'result'");
  }

  @Override public void unbind(T target) {
    target.guid = null;
    target.result = null;
  }
}
