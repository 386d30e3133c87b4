/*
 * Fills the view fields of a ViewHolderWithSmall from its item view. For each of the twelve
 * fields, bind calls findRequiredView, which fails with an error naming the quoted field if the id
 * is missing, and then castView, which checks the view against the field's type. unbind nulls all
 * twelve so the holder lets go of them. The id set differs from the large binder: ll_device_info
 * and tv_name_local take the place of rr_bottom_part and iv_snapshot_shade.
 */
package com.dratelor.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dratelor.view.SwipeMenuLayout;
import com.retropro.temp.R;

public class DeviceListAdapter$ViewHolderWithSmall$$ViewBinder<T extends DeviceListAdapter.ViewHolderWithSmall>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    View view = (View)finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.rootView = ((SwipeMenuLayout)finder.castView(view, R.id.root_view, "field 'rootView'"));
    // card is a plain View field, so no castView check is needed.
    target.card = ((View)finder.findRequiredView(source, R.id.card, "field 'card'"));
    view = (View)finder.findRequiredView(source, R.id.tv_name, "field 'name'");
    target.name = ((TextView)finder.castView(view, R.id.tv_name, "field 'name'"));
    view = (View)finder.findRequiredView(source, R.id.iv_snapshot, "field 'snapshot'");
    target.snapshot = ((SimpleDraweeView)finder.castView(view, R.id.iv_snapshot, "field 'snapshot'"));
    view = (View)finder.findRequiredView(source, R.id.tv_state, "field 'state'");
    target.state = ((TextView)finder.castView(view, R.id.tv_state, "field 'state'"));
    // ll_deviceInfo and name_local are switched by doSmall in guest sessions, which hide the info
    // block and show the local name instead.
    view = (View)finder.findRequiredView(source, R.id.ll_device_info, "field 'll_deviceInfo'");
    target.ll_deviceInfo = ((LinearLayout)finder.castView(view, R.id.ll_device_info, "field 'll_deviceInfo'"));
    view = (View)finder.findRequiredView(source, R.id.tv_name_local, "field 'name_local'");
    target.name_local = ((TextView)finder.castView(view, R.id.tv_name_local, "field 'name_local'"));
    view = (View)finder.findRequiredView(source, R.id.iv_edit, "field 'edit'");
    target.edit = ((ImageView)finder.castView(view, R.id.iv_edit, "field 'edit'"));
    view = (View)finder.findRequiredView(source, R.id.iv_alarm, "field 'alarm'");
    target.alarm = ((ImageView)finder.castView(view, R.id.iv_alarm, "field 'alarm'"));
    view = (View)finder.findRequiredView(source, R.id.icon_alarm, "field 'redIcon'");
    target.redIcon = ((SimpleDraweeView)finder.castView(view, R.id.icon_alarm, "field 'redIcon'"));
    view = (View)finder.findRequiredView(source, R.id.tv_del, "field 'del'");
    target.del = ((TextView)finder.castView(view, R.id.tv_del, "field 'del'"));
    // delSwitch must be a CheckBox because doSmall attaches an OnCheckedChangeListener and calls
    // setChecked on it.
    view = (View)finder.findRequiredView(source, R.id.ck_del_switch, "field 'delSwitch'");
    target.delSwitch = ((CheckBox)finder.castView(view, R.id.ck_del_switch, "field 'delSwitch'"));
  }

  @Override
  public void unbind(T target)
  {
    target.rootView = null;
    target.card = null;
    target.name = null;
    target.snapshot = null;
    target.state = null;
    target.ll_deviceInfo = null;
    target.name_local = null;
    target.edit = null;
    target.alarm = null;
    target.redIcon = null;
    target.del = null;
    target.delSwitch = null;
  }
}
