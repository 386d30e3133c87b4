/*
 * Connects the four views of a device search row (background, guid text, add frame and new-device
 * marker) to the holder's fields by resource id. bind finds each required view, failing with the
 * quoted field name if it is missing, and casts it to the field's type; unbind sets all four
 * fields to null.
 */
package com.dratelor.adddevice;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.retropro.temp.R;

public class WaveSearchListAdapter$ViewHolder$$ViewBinder<T extends WaveSearchListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_item_wave_search_result, "field 'item_wave_search_result_bg'");
    target.item_wave_search_result_bg = finder.castView(view, R.id.rl_item_wave_search_result, "field 'item_wave_search_result_bg'");
    view = finder.findRequiredView(source, R.id.tv_guid, "field 'guid'");
    target.guid = finder.castView(view, R.id.tv_guid, "field 'guid'");
    view = finder.findRequiredView(source, R.id.flyt_add, "field 'add'");
    target.add = finder.castView(view, R.id.flyt_add, "field 'add'");
    view = finder.findRequiredView(source, R.id.iv_new_device, "field 'iv_new_device'");
    target.iv_new_device = finder.castView(view, R.id.iv_new_device, "field 'iv_new_device'");
  }

  /**
   * Clears every field that bind set, so the holder stops referencing the released views.
   */
  @Override public void unbind(T target) {
    target.item_wave_search_result_bg = null;
    target.guid = null;
    target.add = null;
    target.iv_new_device = null;
  }
}
