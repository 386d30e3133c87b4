/*
 * Connects the device-list fragment's three view fields to views in its layout. bind looks up each
 * required view by id and casts it into its field, and unbind sets the same three fields back to
 * null.
 */
package com.dratelor.main;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.refresh.PtrClassicFrameLayout;
import com.dratelor.view.DeviceListRecyclerView;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

public class JVMyDeviceFragment$$ViewBinder<T extends JVMyDeviceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is passed to both the lookup and the cast for each binding.
    view = finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = finder.castView(view, R.id.ptr_frame, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.topbar, "field 'mTopBarView'");
    target.mTopBarView = finder.castView(view, R.id.topbar, "field 'mTopBarView'");
  }

  @Override
  public void unbind(T target) {
    target.mPtrFrame = null;
    target.mRecyclerView = null;
    target.mTopBarView = null;
  }
}
