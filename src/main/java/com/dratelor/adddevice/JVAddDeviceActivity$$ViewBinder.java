package com.dratelor.adddevice;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dratelor.view.ClearEditText;
import com.retropro.temp.R;

public class JVAddDeviceActivity$$ViewBinder<T extends JVAddDeviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the view is missing, so each ID listed must exist in the layout
    // set before binding.
    view = finder.findRequiredView(source, R.id.et_add_device, "field 'mInput'");
    target.mInput = finder.castView(view, R.id.et_add_device, "field 'mInput'");
    view = finder.findRequiredView(source, R.id.iv_qr, "field 'mQRCode' and method 'doClick'");
    target.mQRCode = finder.castView(view, R.id.iv_qr, "field 'mQRCode'");
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap routes into
    // doClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_add, "field 'mAddDevice' and method 'doClick'");
    target.mAddDevice = finder.castView(view, R.id.btn_add, "field 'mAddDevice'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.mode_other_ip, "field 'mode_other_ip' and method 'doClick'");
    target.mode_other_ip = finder.castView(view, R.id.mode_other_ip, "field 'mode_other_ip'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doClick(p0);
        }
      });
    // These views only get a click handler and no field, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.mode_zhilian, "method 'doClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.mode_wave, "method 'doClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.mode_ap, "method 'doClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.mode_other, "method 'doClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doClick(p0);
        }
      });
  }

  /**
   * Clears only the field references. The click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mInput = null;
    target.mQRCode = null;
    target.mAddDevice = null;
    target.mode_other_ip = null;
  }
}
