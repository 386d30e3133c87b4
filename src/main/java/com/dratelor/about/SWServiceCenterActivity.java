/*
 * Shows the hotline number from JVAboutActivity, formatted into a string resource, and opens the
 * dialer prefilled with that number when the call button is tapped. The back button finishes the
 * screen. All BaseActivity hooks other than initUi are empty.
 */
package com.dratelor.about;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

/**
 * 服务中心：显示客服热线，点"拨打"打开拨号界面(不直接呼出，无需通话权限)
 */
public class SWServiceCenterActivity extends BaseActivity {

    private TopBarLayout topBarLayout;
    private TextView mPhone;

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_service_center);
        topBarLayout = getTopBarView();
        // The top bar is set up only when getTopBarView returns one.
        if (topBarLayout != null) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
                    R.string.service_center_title, this);
        }
        mPhone = (TextView) findViewById(R.id.service_center_phone);
        mPhone.setText(getString(R.string.service_center_hotline,
                JVAboutActivity.SERVER_PHONE_NUMBER));
        findViewById(R.id.service_center_call).setOnClickListener(this);
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.service_center_call:
                // ACTION_DIAL only fills in the dialer; the user still places the call.
                startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + JVAboutActivity.SERVER_PHONE_NUMBER)));
                break;
        }
    }
}
