package com.dratelor.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.ToastUtil;

/**
 * 项目中所有Fragment的基类
 */
public abstract class BaseFragment extends Fragment implements IHandlerNotify {

    protected BaseActivity mActivity;

    /**
     * Messages posted by onNotify come back on the main thread as onHandler.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the host activity's onResume, so the shown fragment gets the SDK results.
        ((MainApplication) getActivity().getApplication()).setCurrentNotifyer(this);
    }

    /**
     * 调试模式("LITTLE")下显示提示
     */
    protected void showDebugMsg(String msg) {
        if (MySharedPreference.getBoolean("LITTLE", false) && getActivity() != null) {
            ToastUtil.show(getActivity(), msg);
        }
    }
}
