/*
 * Fills a list row holder's label and checkbox fields by finding each required view by id in the
 * source and casting it to the field's type, and nulls both fields on unbind.
 */
package com.dratelor.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.retropro.temp.R;

public class LanSearchListAdapter$ViewHolder$$ViewBinder<T extends LanSearchListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_guid, "field 'guid'");
    target.guid = finder.castView(view, R.id.tv_guid, "field 'guid'");
    view = finder.findRequiredView(source, R.id.ck_selected, "field 'selected'");
    target.selected = finder.castView(view, R.id.ck_selected, "field 'selected'");
  }

  public void unbind(T target) {
    target.guid = null;
    target.selected = null;
  }
}
