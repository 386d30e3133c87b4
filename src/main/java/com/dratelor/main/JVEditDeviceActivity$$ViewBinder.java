/*
 * Binds the edit-device screen's views into JVEditDeviceActivity fields and wires two handlers,
 * following ButterKnife's ViewBinder contract for @Bind, @OnCheckedChanged and @OnClick. bind
 * looks up each required view in the source and casts it into the matching target field. It
 * attaches a checked-change listener that passes only the new state to doCheckedChanged, and a
 * click listener that calls doClick. unbind clears the same fields and leaves the listeners
 * attached.
 */
package com.dratelor.main;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dratelor.view.ShSwitchView;
import com.retropro.temp.R;

public class JVEditDeviceActivity$$ViewBinder<T extends JVEditDeviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing, so every id here
    // must exist in the layout the target inflated.
    view = finder.findRequiredView(source, R.id.et_guid, "field 'mGuidEt'");
    target.mGuidEt = finder.castView(view, R.id.et_guid, "field 'mGuidEt'");
    view = finder.findRequiredView(source, R.id.et_nickname, "field 'mNickNameEt'");
    target.mNickNameEt = finder.castView(view, R.id.et_nickname, "field 'mNickNameEt'");
    view = finder.findRequiredView(source, R.id.et_username, "field 'mUserEt'");
    target.mUserEt = finder.castView(view, R.id.et_username, "field 'mUserEt'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'mPwdEt'");
    target.mPwdEt = finder.castView(view, R.id.et_password, "field 'mPwdEt'");
    // The checkbox serves as both a field and a handler source, so one lookup covers both. The
    // listener ignores which button fired and passes only the checked state.
    view = finder.findRequiredView(source, R.id.ck_ip_conn, "field 'mIpConnCk' and method 'doCheckedChanged'");
    target.mIpConnCk = finder.castView(view, R.id.ck_ip_conn, "field 'mIpConnCk'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.doCheckedChanged(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.tr_ip, "field 'mIpTr'");
    target.mIpTr = finder.castView(view, R.id.tr_ip, "field 'mIpTr'");
    view = finder.findRequiredView(source, R.id.tr_port, "field 'mPortTr'");
    target.mPortTr = finder.castView(view, R.id.tr_port, "field 'mPortTr'");
    view = finder.findRequiredView(source, R.id.et_ip, "field 'mIpEt'");
    target.mIpEt = finder.castView(view, R.id.et_ip, "field 'mIpEt'");
    view = finder.findRequiredView(source, R.id.et_port, "field 'mPortEt'");
    target.mPortEt = finder.castView(view, R.id.et_port, "field 'mPortEt'");
    // The dividers are kept as plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.divider_short_0, "field 'mDividerShort0'");
    target.mDividerShort0 = view;
    view = finder.findRequiredView(source, R.id.divider_short_1, "field 'mDividerShort1'");
    target.mDividerShort1 = view;
    view = finder.findRequiredView(source, R.id.tv_warn, "field 'mWarn'");
    target.mWarn = finder.castView(view, R.id.tv_warn, "field 'mWarn'");
    view = finder.findRequiredView(source, R.id.switch_ip_conn, "field 'mSwitchIpConn'");
    target.mSwitchIpConn = finder.castView(view, R.id.switch_ip_conn, "field 'mSwitchIpConn'");
    view = finder.findRequiredView(source, R.id.btn_save_config, "field 'mSaveConfigBtn'");
    target.mSaveConfigBtn = finder.castView(view, R.id.btn_save_config, "field 'mSaveConfigBtn'");
    // This row is only a click target and has no field. DebouncingOnClickListener drops repeat
    // clicks that arrive in quick succession, so a double tap does not start doClick twice.
    view = finder.findRequiredView(source, R.id.rlayout_jump_channels, "method 'doClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doClick();
        }
      });
  }

  @Override public void unbind(T target) {
    // The fields nulled here are the same set bind filled. The rlayout_jump_channels row has no
    // field and needs nothing here.
    target.mGuidEt = null;
    target.mNickNameEt = null;
    target.mUserEt = null;
    target.mPwdEt = null;
    target.mIpConnCk = null;
    target.mIpTr = null;
    target.mPortTr = null;
    target.mIpEt = null;
    target.mPortEt = null;
    target.mDividerShort0 = null;
    target.mDividerShort1 = null;
    target.mWarn = null;
    target.mSwitchIpConn = null;
    target.mSaveConfigBtn = null;
  }
}
