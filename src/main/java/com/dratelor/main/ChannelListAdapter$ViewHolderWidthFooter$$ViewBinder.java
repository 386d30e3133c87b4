/*
 * Binds the footer holder: finds the required footer button by id, casts it into the holder's add
 * field, and nulls that field on unbind.
 */
package com.dratelor.main;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.retropro.temp.R;

public class ChannelListAdapter$ViewHolderWidthFooter$$ViewBinder<T extends com.dratelor.main.ChannelListAdapter.ViewHolderWidthFooter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_footer, "field 'add'");
    target.add = finder.castView(view, R.id.btn_footer, "field 'add'");
  }

  @Override public void unbind(T target) {
    target.add = null;
  }
}
