/*
 * Hosts JVSecretFragment inside a FrameLayout built in code, under a top bar whose left button
 * closes the screen. The settings hooks are empty, and notifications are only passed on as
 * messages to the base activity's handler.
 */
package com.dratelor.secret;

import android.view.View;
import android.widget.FrameLayout;

import com.dratelor.base.BaseActivity;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

/**
 * 隐藏的调试设置界面，内容为JVSecretFragment
 */
public class JVSecretActivity extends BaseActivity {

    private TopBarLayout mTopBarView;

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction below targets R.id.content, so the container must have that id
        // before replace runs.
        container.setId(R.id.content);
        setContentView(container);

        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, R.string.secret_settings, this);

        getFragmentManager().beginTransaction()
                .replace(R.id.content, new JVSecretFragment()).commit();
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Copies all four values into a message so they are dealt with later through the handler
        // rather than inside onNotify.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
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
            default:
                break;
        }
    }
}
