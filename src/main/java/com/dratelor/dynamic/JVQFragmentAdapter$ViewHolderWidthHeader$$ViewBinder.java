/*
 * Binds the banner header's views for ButterKnife: bind finds slider_banner and gv_ad in the
 * source as required views and casts them into the holder's sliderBanner and adLoading fields, and
 * unbind sets both back to null.
 */
package com.dratelor.dynamic;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.banner.SliderBanner;
import com.dratelor.view.GifView;
import com.retropro.temp.R;

public class JVQFragmentAdapter$ViewHolderWidthHeader$$ViewBinder<T extends JVQFragmentAdapter.ViewHolderWidthHeader> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.slider_banner, "field 'sliderBanner'");
    target.sliderBanner = finder.castView(view, R.id.slider_banner, "field 'sliderBanner'");
    view = finder.findRequiredView(source, R.id.gv_ad, "field 'adLoading'");
    target.adLoading = finder.castView(view, R.id.gv_ad, "field 'adLoading'");
  }

  @Override public void unbind(T target) {
    target.sliderBanner = null;
    target.adLoading = null;
  }
}
