/*
 * Binds the add-device screen's views to its activity by looking up seven views by resource id and
 * storing each, cast to its widget type, in the activity's package-visible fields. bind must run
 * before the activity touches those fields, and unbind clears all seven again.
 */
package com.dratelor.adddevice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.retropro.temp.R;

/**
 * 添加单线设备界面
 */

public class JVAddLineDeviceAcitivity$$ViewBinder<T extends JVAddLineDeviceAcitivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.yst_num_edit, "field 'numEdit'");
        target.numEdit = (EditText) finder.castView(view, R.id.yst_num_edit, "field 'numEdit'");
        view = (View) finder
                .findRequiredView(source, R.id.yst_channelCount_edit, "field 'et_channelCount'");
        target.et_channelCount = (EditText) finder.castView(view, R.id.yst_channelCount_edit,
                "field 'et_channelCount'");
        view = (View) finder
                .findRequiredView(source, R.id.yst_username_edit, "field 'usernameEdit'");
        target.usernameEdit = (EditText) finder.castView(view, R.id.yst_username_edit,
                "field 'usernameEdit'");
        view = (View) finder
                .findRequiredView(source, R.id.yst_nickname_edit, "field 'nicknameEdit'");
        target.nicknameEdit = (EditText) finder.castView(view, R.id.yst_nickname_edit,
                "field 'nicknameEdit'");
        view = (View) finder.findRequiredView(source, R.id.yst_password_edit, "field 'pwdEdit'");
        target.pwdEdit = (EditText) finder.castView(view, R.id.yst_password_edit, "field 'pwdEdit'");
        view = (View) finder.findRequiredView(source, R.id.add_device_btn, "field 'addBtn'");
        target.addBtn = (Button) finder.castView(view, R.id.add_device_btn, "field 'addBtn'");
        view = (View) finder.findRequiredView(source, R.id.tv_warn, "field 'mWarn'");
        target.mWarn = (TextView) finder.castView(view, R.id.tv_warn, "field 'mWarn'");
    }

    @Override
    public void unbind(T target) {
        target.numEdit = null;
        target.et_channelCount = null;
        target.usernameEdit = null;
        target.nicknameEdit = null;
        target.pwdEdit = null;
        target.addBtn = null;
        target.mWarn = null;
    }
}
