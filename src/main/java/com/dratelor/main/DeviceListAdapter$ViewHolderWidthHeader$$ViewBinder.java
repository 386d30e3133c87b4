/*
 * Connects a ViewHolderWidthHeader to its item view: bind finds the slider banner and the ad
 * loading GIF by id and casts them to their field types, and unbind nulls both fields.
 */
package com.dratelor.main;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.banner.SliderBanner;
import com.dratelor.view.GifView;
import com.retropro.temp.R;

public class DeviceListAdapter$ViewHolderWidthHeader$$ViewBinder<T extends DeviceListAdapter.ViewHolderWidthHeader>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    View view = (View)finder.findRequiredView(source, R.id.slider_banner, "field 'sliderBanner'");
    target.sliderBanner = ((SliderBanner)finder.castView(view, R.id.slider_banner, "field 'sliderBanner'"));
    view = (View)finder.findRequiredView(source, R.id.gv_ad, "field 'adLoading'");
    target.adLoading = ((GifView)finder.castView(view, R.id.gv_ad, "field 'adLoading'"));
  }

  /**
   * Clearing the fields drops the holder's references to the banner and GIF views.
   */
  @Override
  public void unbind(T target)
  {
    target.sliderBanner = null;
    target.adLoading = null;
  }
}
