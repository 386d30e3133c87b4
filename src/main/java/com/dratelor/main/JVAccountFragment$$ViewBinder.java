/*
 * Binds ten fields of the account fragment to views found by id in a source, and clears them
 * again. bind looks each id up with findRequiredView, which throws if the view is absent, then
 * casts it to the field's declared type. unbind nulls the same ten fields, so the pair must run in
 * order bind, then unbind. The fragment reaches these methods through ButterKnife.bind and
 * ButterKnife.unbind.
 */
package com.dratelor.main;

import android.view.View;

import butterknife.ButterKnife;

import com.retropro.temp.R;

public class JVAccountFragment$$ViewBinder<T extends JVAccountFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local view is reused for every lookup, and each found view is cast and stored before the
    // next lookup overwrites it.
    View view;
    // The quoted field description is used only in the exception message when the id is missing or
    // the view has the wrong type.
    view = finder.findRequiredView(source, R.id.user_center_head_img, "field 'userCenterHeadImg'");
    target.userCenterHeadImg = finder.castView(view, R.id.user_center_head_img, "field 'userCenterHeadImg'");
    view = finder.findRequiredView(source, R.id.usercenter_nickname_show, "field 'mNickName'");
    target.mNickName = finder.castView(view, R.id.usercenter_nickname_show, "field 'mNickName'");
    view = finder.findRequiredView(source, R.id.account_software_settings, "field 'accountSoftwareSettings'");
    target.accountSoftwareSettings = finder.castView(view, R.id.account_software_settings, "field 'accountSoftwareSettings'");
    view = finder.findRequiredView(source, R.id.account_neophyty_operation, "field 'accountNeophytyOperation'");
    target.accountNeophytyOperation = finder.castView(view, R.id.account_neophyty_operation, "field 'accountNeophytyOperation'");
    view = finder.findRequiredView(source, R.id.iv_line_one, "field 'iv_line_one'");
    target.iv_line_one = finder.castView(view, R.id.iv_line_one, "field 'iv_line_one'");
    view = finder.findRequiredView(source, R.id.account_friend_recommendation, "field 'accountFriendRecommendation'");
    target.accountFriendRecommendation = finder.castView(view, R.id.account_friend_recommendation, "field 'accountFriendRecommendation'");
    view = finder.findRequiredView(source, R.id.iv_line_two, "field 'iv_line_two'");
    target.iv_line_two = finder.castView(view, R.id.iv_line_two, "field 'iv_line_two'");
    view = finder.findRequiredView(source, R.id.account_about_us, "field 'accountAboutUs'");
    target.accountAboutUs = finder.castView(view, R.id.account_about_us, "field 'accountAboutUs'");
    view = finder.findRequiredView(source, R.id.do_logout, "field 'do_Logout'");
    target.do_Logout = finder.castView(view, R.id.do_logout, "field 'do_Logout'");
    view = finder.findRequiredView(source, R.id.iv_do_logout, "field 'iv_do_Logout'");
    target.iv_do_Logout = finder.castView(view, R.id.iv_do_logout, "field 'iv_do_Logout'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields bind assigned, so after this the fragment holds no references to
    // views from the old layout.
    target.userCenterHeadImg = null;
    target.mNickName = null;
    target.accountSoftwareSettings = null;
    target.accountNeophytyOperation = null;
    target.iv_line_one = null;
    target.accountFriendRecommendation = null;
    target.iv_line_two = null;
    target.accountAboutUs = null;
    target.do_Logout = null;
    target.iv_do_Logout = null;
  }
}
