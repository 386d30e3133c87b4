/*
 * Checks for a newer app version and, if one exists, offers to download and install it.
 * checkAppUpdate asks JacJni for version info, and showUpdateTip compares latestVersion with the
 * installed version code; when it is newer, a non-cancelable dialog lists the release notes.
 * Accepting starts DownLoadThread, which streams the file into AppConsts.DOWNLOAD and reports
 * through mHandler: PREPARE opens a progress dialog, ING updates it, FINISH dismisses it and calls
 * installApk, ERROR turns its button into a retry. downloadUrl is the state shared between the
 * dialog and the thread, and it is set only when a newer version is found.
 */
package com.dratelor.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.main.AppUpdateAdapter;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.view.CustomDialog;
import com.retropro.temp.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述：App升级基类
 */
public class BaseAppUpdateActivity extends BaseActivity {

    private final String TAG = "BaseAppUpdateActivity";

    private String downloadUrl;

    /**
     * Message codes sent by DownLoadThread to mHandler, which handles them in the order sent, so
     * PREPARE is always handled before the first progress update.
     */
    private final int DOWNLOAD_PREPARE = 0;
    private final int DOWNLOAD_ING = 1;
    private final int DOWNLOAD_FINISH = 2;
    private final int DOWNLOAD_ERROR = 3;

    /**
     * Positive button of the progress dialog, captured after the dialog is first shown and reused
     * for the loading and retry states.
     */
    private Button mPositiveBtn;

    /**
     * These BaseActivity hooks do nothing here.
     */
    @Override
    protected void initSettings() {

    }

    @Override
    protected void initUi() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {

    }

    @Override
    public void onNotify(int windowType, int flag, int what, Object arg) {

    }

    @Override
    public void onHandler(int windowType, int flag, int what, Object arg) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * show makes the check visible: with true a loading dialog, an error toast and an
     * already-up-to-date toast appear; with false the check is silent and only an available update
     * produces any UI.
     */
    protected void checkAppUpdate(final boolean show) {
        JacJni.getInstance().getAppVersionInfo(CommonUtil.getAppVersion(), new ResponseExtendListener() {
            @Override
            public void onStart() {
                if (show)
                    createDialog(R.string.about_base_update_check, false);
            }

            @Override
            public String processOriginData(String data, boolean isCache) {
                return data;
            }

            @Override
            public void onSuccess(String result, boolean isCache) {
                Log.e("appUpdateData", result);
                // The update dialog needs a live activity, so nothing is shown once it is
                // finishing.
                if (!isFinishing())
                    showUpdateTip(result, show);
                if (show)
                    dismissDialog();
            }

            @Override
            public void onError(int code, String msg) {
                MyLog.e(TAG, "checkAppUpdate error:" + "[" + code + "]" + msg);

                if (show) {
                    dismissDialog();
                    ToastUtil.show(BaseAppUpdateActivity.this, msg);
                }
            }
        });
    }

    private void showUpdateTip(String result, boolean show) {
        JSONObject retInfos = JSON.parseObject(result);
        int versionCode = retInfos.getIntValue("latestVersion");
        // Compares version codes: with installed 12 and latestVersion 13 the dialog is built; with
        // 13 or less only the optional toast appears.
        if (CommonUtil.getAppVersion() >= versionCode) {
            if (show) {
                ToastUtil.show(this, R.string.already_newest);
            }
        } else {
            downloadUrl = retInfos.getString("downloadUrl");
            String versionName = retInfos.getString("fullVersionName");
            int mandatory = retInfos.getIntValue("mandatory");// 1：强制更新
            // Release notes arrive as one string with items separated by "&", each shown as a row,
            // e.g. "Fix A&Add B" gives two rows.
            String[] contents = retInfos.getString("releaseNote").split("&");
            View view = LayoutInflater.from(BaseAppUpdateActivity.this).inflate(R.layout.dialog_update, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            title.setText(getResources().getString(R.string.app_update_title,versionName));
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new AppUpdateAdapter(contents));
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setContentView(view);
            builder.setPositiveButton(R.string.quick_update, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // 开始下载
                    dialog.dismiss();
                    downLoadAPK();
                }

            });
            // mandatory 1 leaves only the update button; since the dialog cannot be cancelled or
            // dismissed by an outside touch, a forced update cannot be skipped from this dialog.
            if (mandatory != 1) {
                builder.setNegativeButton(R.string.later_on, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            Dialog updateDialog = builder.create();
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
            if (!isFinishing())
                updateDialog.show();
        }
    }

    /**
     * Each call starts a new download thread; it is called from the update dialog and from the
     * retry button.
     */
    private void downLoadAPK() {
        DownLoadThread downLoadThread = new DownLoadThread();
        downLoadThread.start();
    }

    /**
     * Closes c if present; a close failure is printed and swallowed so cleanup never throws.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class DownLoadThread extends Thread {
        @Override
        public void run() {
            MyLog.e(TAG, "start DownLoadThread");
            // The progress dialog is requested before the network check, so it appears even when
            // the download fails at once and then shows the retry state.
            mHandler.sendEmptyMessage(DOWNLOAD_PREPARE);
            if (!NetWorkUtil.IsNetWorkEnable()) {
                ToastUtil.show(BaseAppUpdateActivity.this, getString(R.string.about_base_update_error_no_net));
                mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
            } else {
                InputStream is = null;
                FileOutputStream fos = null;
                // Any IOException below, from parsing the URL to writing the file, is caught and
                // becomes a DOWNLOAD_ERROR message.
                try {
                    if (Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED)) {
                        MyLog.v(TAG, "有读写权限");
                        MyLog.v(TAG, "run: sdPath = " + Environment
                                .getExternalStorageDirectory());

                        // downloadUrl was set by showUpdateTip before its dialog could start this
                        // thread.
                        URL updateUrl = new URL(downloadUrl);
                        HttpURLConnection httpConnection = (HttpURLConnection) updateUrl
                                .openConnection();
                        // Five-second limit on connecting; getContentLength returns -1 when the
                        // server sends no length, which mHandler handles by showing the downloaded
                        // amount only.
                        httpConnection.setConnectTimeout(5000);
                        httpConnection.connect();
                        int length = httpConnection.getContentLength();
                        MyLog.v(TAG, "run: length = " + length);
                        is = httpConnection.getInputStream();
                        File file = new File(
                                AppConsts.DOWNLOAD);
                        // mkdir creates only the last directory level, so the parent of
                        // AppConsts.DOWNLOAD must already exist.
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        // Any earlier file of this name is overwritten; installApk looks up the
                        // same path.
                        File apkfile = new File(
                                AppConsts.DOWNLOAD, "Retro PRO.apk");
                        MyLog.v(TAG, "run: apkfile = " + apkfile);
                        fos = new FileOutputStream(apkfile);
                        int count = 0;
                        byte buf[] = new byte[1024];
                        // A progress message is sent after every read, including the final one
                        // that returns -1; Math.max keeps that -1 from lowering count, so the last
                        // message reports the full total.
                        do {
                            int numread = is.read(buf);
                            count += Math.max(numread, 0);

                            Message msg = Message.obtain();
                            msg.what = DOWNLOAD_ING;
                            msg.getData().putInt("progress", count);
                            msg.getData().putInt("maxLength", length);
                            mHandler.sendMessage(msg);

                            if (numread <= 0) {
                                break;
                            }
                            fos.write(buf, 0, numread);
                        } while (true);
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                        fos.close();
                        is.close();
                    } else {
                        MyLog.e(TAG, "无读写权限");
                        ToastUtil.show(BaseAppUpdateActivity.this, getString(R.string.about_base_update_error_io));
                        mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
                    }
                } catch (IOException e) {
                    // 下载错误提示
                    mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
                    e.printStackTrace();
                } finally {
                    // Both streams are closed here whatever happened; closeQuietly ignores null
                    // for the case where the failure came before they were opened.
                    closeQuietly(fos);
                    closeQuietly(is);
                }
                super.run();
            }
        }
    }


    /**
     * Created with the no-argument Handler constructor while the activity is built, so its
     * messages run on that thread's Looper, where the dialogs are updated.
     */
    private Handler mHandler = new Handler() {

        private ProgressDialog mProgressDialog;

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_PREPARE:
                    // A new progress dialog is built only if none is showing, so a retry reuses
                    // the open dialog and just resets its button.
                    if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                        mProgressDialog = new ProgressDialog(BaseAppUpdateActivity.this);
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.setCanceledOnTouchOutside(false);
                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                BaseAppUpdateActivity.this.getString(R.string.about_base_update_loading),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                        mProgressDialog.setMax(100);
                        // Back key presses are consumed, so the dialog stays up during the
                        // download.
                        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                                if (i == KeyEvent.KEYCODE_BACK) {
                                    return true;
                                }
                                return false;
                            }
                        });
                        mProgressDialog.show();
                        mPositiveBtn = mProgressDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        mPositiveBtn.setBackgroundResource(R.drawable.selector_dialog_btn_positive);
                        mPositiveBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_16));
                    }
                    mPositiveBtn.setText(R.string.about_base_update_loading);
                    mPositiveBtn.setTextColor(getResources().getColor(R.color.dialog_positive_disable));
                    mPositiveBtn.setEnabled(false);
                   // Setting the button's own click listener replaces the dialog's default
                   // handling, so after an error pressing Retry starts a fresh download without
                   // closing the dialog; while loading, the button is disabled.
                   mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           downLoadAPK();
                       }
                   });
                    break;
                case DOWNLOAD_ING:
                    // Byte counts become megabytes: maxLength 5,242,880 and progress 2,621,440
                    // give 5.00 and 2.50, so the bar is set to 50 and reads "2.50M/5.00M".
                    float all = msg.getData().getInt("maxLength") / 1024f / 1024f;
                    float prog = msg.getData().getInt("progress") / 1024f / 1024f;
                    // An unknown length of -1 gives a negative total, so only the downloaded
                    // amount is shown and the bar is left unchanged.
                    if (all > 0) {
                        mProgressDialog.setProgress((int) (prog * 100 / all));
                        mProgressDialog.setProgressNumberFormat(String.format("%.2fM/%.2fM", prog, all));
                    } else {
                        mProgressDialog.setProgressNumberFormat(String.format("%.2fM", prog));
                    }
                    break;
                case DOWNLOAD_FINISH:
                    MyLog.v(TAG, "handleMessage: finish");
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // Installation starts even if the dialog was already gone.
                    installApk();
                    break;
                case DOWNLOAD_ERROR:
                    MyLog.e(TAG, "handleMessage: error");
                    // Retry is offered only while the progress dialog is showing.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mPositiveBtn.setText(R.string.retry);
                        mPositiveBtn.setTextColor(getResources().getColor(R.color.main1));
                        mPositiveBtn.setEnabled(true);
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Returns silently if the file is missing; otherwise opens the APK through a file URI with the
     * package-archive MIME type in a new task, then kills this process.
     */
    private void installApk() {
        File apkfile = new File(AppConsts.DOWNLOAD, "Retro PRO.apk");
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        startActivity(i);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
