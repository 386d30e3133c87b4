/*
 * Wires the connection-detail layout's views into the activity. bind looks up each required view
 * by id and casts it into its field, then sends clicks on the dropdown arrow and the connect
 * button to the activity's doClick. unbind clears the six view fields.
 */
package com.dratelor.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.retropro.temp.R;

public class JVGuestDeviceConnDetailActivity$$ViewBinder<T extends com.dratelor.login.JVGuestDeviceConnDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The dropdown view is both a field and a click source, so one lookup assigns mDropDown and
    // gets the listener. The debouncing listener drops rapid repeat taps.
    view = finder.findRequiredView(source, R.id.iv_dropdown, "field 'mDropDown' and method 'doClick'");
    target.mDropDown = finder.castView(view, R.id.iv_dropdown, "field 'mDropDown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_number, "field 'mEtNumber'");
    target.mEtNumber = finder.castView(view, R.id.et_number, "field 'mEtNumber'");
    view = finder.findRequiredView(source, R.id.et_port, "field 'mEtPort'");
    target.mEtPort = finder.castView(view, R.id.et_port, "field 'mEtPort'");
    view = finder.findRequiredView(source, R.id.et_user, "field 'mEtUser'");
    target.mEtUser = finder.castView(view, R.id.et_user, "field 'mEtUser'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'mEtPwd'");
    target.mEtPwd = finder.castView(view, R.id.et_pwd, "field 'mEtPwd'");
    view = finder.findRequiredView(source, R.id.tv_warn, "field 'mWarn'");
    target.mWarn = finder.castView(view, R.id.tv_warn, "field 'mWarn'");
    // The connect button is not stored in a field; only its click is routed, and doClick tells it
    // apart from the arrow by view id.
    view = finder.findRequiredView(source, R.id.btn_conn, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared here; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mDropDown = null;
    target.mEtNumber = null;
    target.mEtPort = null;
    target.mEtUser = null;
    target.mEtPwd = null;
    target.mWarn = null;
  }
}
