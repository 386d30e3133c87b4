/*
 * Connects the login screen's layout to JVLoginActivity. bind finds each required view in the
 * source, casts it into the matching activity field, and on five views installs a click listener
 * that forwards to the activity's doClick. unbind sets the nine view fields back to null but
 * leaves the listeners on the views. bind must run after the layout is in place, because every
 * lookup is required.
 */
package com.dratelor.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dratelor.view.CircleImageView;
import com.retropro.temp.R;

public class JVLoginActivity$$ViewBinder<T extends JVLoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails when its id is absent from the source, and its description
   * string feeds that error message. A layout missing any of these ids therefore stops binding at
   * that view, and the later fields stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_center_head_img, "field 'userCenterHeadImg'");
    target.userCenterHeadImg = finder.castView(view, R.id.user_center_head_img, "field 'userCenterHeadImg'");
    view = finder.findRequiredView(source, R.id.et_user, "field 'mEtUser'");
    target.mEtUser = finder.castView(view, R.id.et_user, "field 'mEtUser'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'mEtPwd'");
    target.mEtPwd = finder.castView(view, R.id.et_pwd, "field 'mEtPwd'");
    view = finder.findRequiredView(source, R.id.iv_dropdown, "field 'mDropDown' and method 'doClick'");
    target.mDropDown = finder.castView(view, R.id.iv_dropdown, "field 'mDropDown'");
    // ButterKnife's DebouncingOnClickListener drops a click that arrives right after another one,
    // so a quick double tap reaches doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_warn, "field 'mWarn'");
    target.mWarn = finder.castView(view, R.id.tv_warn, "field 'mWarn'");
    view = finder.findRequiredView(source, R.id.iv_top, "field 'iv_top'");
    target.iv_top = finder.castView(view, R.id.iv_top, "field 'iv_top'");
    view = finder.findRequiredView(source, R.id.iv_bottom, "field 'iv_botttom'");
    target.iv_botttom = finder.castView(view, R.id.iv_bottom, "field 'iv_botttom'");
    view = finder.findRequiredView(source, R.id.operate_layer, "field 'operate_layer'");
    target.operate_layer = finder.castView(view, R.id.operate_layer, "field 'operate_layer'");
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tv_register' and method 'doClick'");
    target.tv_register = finder.castView(view, R.id.tv_register, "field 'tv_register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    // The login button, the find-password link and the local-login row get a listener but no
    // field, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_login, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_find_pwd, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_local_login, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared here. The click listeners stay attached to the views and still
   * hold the target.
   */
  @Override public void unbind(T target) {
    target.userCenterHeadImg = null;
    target.mEtUser = null;
    target.mEtPwd = null;
    target.mDropDown = null;
    target.mWarn = null;
    target.iv_top = null;
    target.iv_botttom = null;
    target.operate_layer = null;
    target.tv_register = null;
  }
}
