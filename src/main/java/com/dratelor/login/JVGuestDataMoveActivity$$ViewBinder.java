/*
 * Connects the guest data move layout to its activity: bind finds the username, password and
 * warning views by id, casts them into the activity's fields, and gives the move button a
 * debouncing click listener that forwards to doClick, while unbind sets the three fields back to
 * null.
 */
package com.dratelor.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.retropro.temp.R;

public class JVGuestDataMoveActivity$$ViewBinder<T extends JVGuestDataMoveActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_username, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.et_username, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'mPassword'");
    target.mPassword = finder.castView(view, R.id.et_password, "field 'mPassword'");
    view = finder.findRequiredView(source, R.id.tv_warn, "field 'mWarn'");
    target.mWarn = finder.castView(view, R.id.tv_warn, "field 'mWarn'");
    view = finder.findRequiredView(source, R.id.btn_move, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // The view passed on is the move button itself, so the id switch in doClick reaches its
        // move case.
        target.doClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mUserName = null;
    target.mPassword = null;
    target.mWarn = null;
  }
}
