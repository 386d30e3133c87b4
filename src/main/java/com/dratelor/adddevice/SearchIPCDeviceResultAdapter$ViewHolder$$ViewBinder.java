/*
 * Connects the three row views of the Wi-Fi search list to the holder's fields and releases them
 * again. bind looks up each id with findRequiredView, which fails with the quoted field name in
 * its message if the view is absent, then casts it to the field's type; unbind sets each field
 * back to null.
 */
package com.dratelor.adddevice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.retropro.temp.R;

public class SearchIPCDeviceResultAdapter$ViewHolder$$ViewBinder<T extends SearchIPCDeviceResultAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_device_number, "field 'guid'");
    target.guid = finder.castView(view, R.id.tv_device_number, "field 'guid'");
    view = finder.findRequiredView(source, R.id.iv_add_device_icon, "field 'add'");
    target.add = finder.castView(view, R.id.iv_add_device_icon, "field 'add'");
    view = finder.findRequiredView(source, R.id.iv_nextpage_icon, "field 'next'");
    target.next = finder.castView(view, R.id.iv_nextpage_icon, "field 'next'");
  }

  @Override public void unbind(T target) {
    target.guid = null;
    target.add = null;
    target.next = null;
  }
}
