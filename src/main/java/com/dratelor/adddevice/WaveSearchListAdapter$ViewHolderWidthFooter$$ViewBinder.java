/*
 * Connects the footer's add-all button to btn_addAll by resource id, failing with the quoted field
 * name if the view is missing, and clears that field again on unbind.
 */
package com.dratelor.adddevice;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.retropro.temp.R;

public class WaveSearchListAdapter$ViewHolderWidthFooter$$ViewBinder<T extends WaveSearchListAdapter.ViewHolderWidthFooter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_addAll, "field 'btn_addAll'");
    target.btn_addAll = finder.castView(view, R.id.btn_addAll, "field 'btn_addAll'");
  }

  @Override public void unbind(T target) {
    target.btn_addAll = null;
  }
}
