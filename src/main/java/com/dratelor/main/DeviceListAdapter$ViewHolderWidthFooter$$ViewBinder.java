/*
 * Connects a ViewHolderWidthFooter to its item view: bind looks up the card, error layout and
 * loading GIF by id in source, casts each to its field type and stores it, and unbind clears the
 * same three fields.
 */
package com.dratelor.main;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dratelor.view.GifView;
import com.retropro.temp.R;

public class DeviceListAdapter$ViewHolderWidthFooter$$ViewBinder<T extends DeviceListAdapter.ViewHolderWidthFooter>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // findRequiredView throws if the id is absent from source, and the quoted text names the field
    // in that error, so a layout without this id fails at bind time.
    View view = (View)finder.findRequiredView(source, R.id.card, "field 'card'");
    target.card = ((LinearLayout)finder.castView(view, R.id.card, "field 'card'"));
    view = (View)finder.findRequiredView(source, R.id.error, "field 'errorLayout'");
    target.errorLayout = ((LinearLayout)finder.castView(view, R.id.error, "field 'errorLayout'"));
    view = (View)finder.findRequiredView(source, R.id.gv_device, "field 'devLoading'");
    target.devLoading = ((GifView)finder.castView(view, R.id.gv_device, "field 'devLoading'"));
  }

  @Override
  public void unbind(T target)
  {
    target.card = null;
    target.errorLayout = null;
    target.devLoading = null;
  }
}
