/*
 * Connects the adapter's row holder to the views of an inflated row. bind looks up each required
 * view by id in the source and assigns it, casting where the field is a TextView or CheckBox.
 * unbind nulls the same five fields so the holder drops its view references.
 */
package com.dratelor.secret;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.retropro.temp.R;

public class AgentDeviceListAdapter$ViewHolder$$ViewBinder<T extends AgentDeviceListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is what ButterKnife reports when the id cannot be found in the row
    // layout, so a missing view fails here instead of later.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'name'");
    target.name = finder.castView(view, R.id.tv_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.divider_top, "field 'divider_top'");
    target.divider_top = view;
    view = finder.findRequiredView(source, R.id.divider_bottom_short, "field 'divider_bottom_short'");
    target.divider_bottom_short = view;
    view = finder.findRequiredView(source, R.id.divider_bottom_long, "field 'divider_bottom_long'");
    target.divider_bottom_long = view;
    view = finder.findRequiredView(source, R.id.ck_selected, "field 'selected'");
    target.selected = finder.castView(view, R.id.ck_selected, "field 'selected'");
  }

  @Override public void unbind(T target) {
    target.name = null;
    target.divider_top = null;
    target.divider_bottom_short = null;
    target.divider_bottom_long = null;
    target.selected = null;
  }
}
