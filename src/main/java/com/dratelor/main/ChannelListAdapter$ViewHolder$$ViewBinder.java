/*
 * Binds a channel row holder: finds seven required views by id, the editable name, the read-only
 * name, three dividers, the function layout and the selection check box, and stores them in the
 * holder's fields, casting all but the dividers, which stay plain views. unbind nulls every field
 * so the holder lets go of the row's views.
 */
package com.dratelor.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.retropro.temp.R;

public class ChannelListAdapter$ViewHolder$$ViewBinder<T extends com.dratelor.main.ChannelListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_name, "field 'name'");
    target.name = finder.castView(view, R.id.et_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.tv_name_new, "field 'name_new'");
    target.name_new = finder.castView(view, R.id.tv_name_new, "field 'name_new'");
    view = finder.findRequiredView(source, R.id.divider_top, "field 'divider_top'");
    target.divider_top = view;
    view = finder.findRequiredView(source, R.id.divider_bottom_short, "field 'divider_bottom_short'");
    target.divider_bottom_short = view;
    view = finder.findRequiredView(source, R.id.divider_bottom_long, "field 'divider_bottom_long'");
    target.divider_bottom_long = view;
    view = finder.findRequiredView(source, R.id.llyt_func, "field 'function'");
    target.function = finder.castView(view, R.id.llyt_func, "field 'function'");
    view = finder.findRequiredView(source, R.id.ck_selected, "field 'selected'");
    target.selected = finder.castView(view, R.id.ck_selected, "field 'selected'");
  }

  @Override public void unbind(T target) {
    target.name = null;
    target.name_new = null;
    target.divider_top = null;
    target.divider_bottom_short = null;
    target.divider_bottom_long = null;
    target.function = null;
    target.selected = null;
  }
}
