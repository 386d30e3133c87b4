/*
 * Wires the two mode rows of JVGuestActivity: each is looked up by id as a required view and gets
 * a debouncing click listener that passes the clicked view to target.doClick. unbind does nothing.
 */
package com.dratelor.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.retropro.temp.R;

public class JVGuestActivity$$ViewBinder<T extends JVGuestActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout; the text names the method for
    // that error.
    view = (View) finder.findRequiredView(source, R.id.rlyt_mode_1, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rlyt_mode_2, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.doClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
