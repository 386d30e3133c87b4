/*
 * Lists the recordings stored on a remote device channel for one day and lets the user switch the
 * day with a calendar, open a recording for playback, or download it with progress shown. Events
 * reach onNotify, are posted to the activity's handler, and are dispatched in onHandler by the
 * message's what code. The date lives in year, month, day and the currentDate string, which
 * getSelectedDatesString, searchRemoteData and initSettings each rewrite. initUi reads the date
 * that initSettings takes from the launching intent and starts the first search, whose reply
 * arrives as message 163. The static downloading flag guards list taps, the calendar toggle and
 * which download events are acted on.
 */
package com.dratelor.play;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.GifView;
import com.dratelor.view.TopBarLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.retropro.temp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JVRemoteListActivity extends BaseActivity {
    private final String TAG = "JVRemoteListActivity";
    private ListView remoteLV;
    /**
     * Connection index passed to every PlayUtil call, and compared with arg1 so that connection
     * and download events for other connections are ignored.
     */
    private int indexOfChannel;
    /**
     * Passed to PlayUtil.getRemoteList and forwarded to the playback screen.
     */
    private int channelOfChannel;
    /**
     * Month is 1-based here (Calendar.MONTH + 1), unlike the 0-based month the calendar widget is
     * given.
     */
    private int year, month, day;
    /**
     * Fixed when the activity is constructed; it supplies the default date and the calendar's
     * latest selectable day.
     */
    private Calendar rightNow;
    /**
     * Replaced by each 163 message; item taps and downloads index into it by list position.
     */
    private ArrayList<RemoteVideo> videoList;
    private RemoteVideoAdapter remoteVideoAdapter;
    private int deviceType;
    private TextView noDataTV;
    private GifView loadingGifView;
    private MaterialCalendarView calendarView;
    /**
     * Built as year-month-day with no zero padding; searchRemoteData splits it on '-' to get the
     * fields back.
     */
    private String currentDate;

    private RelativeLayout rl_calendarView;

    private TopBarLayout mTopBarView;

    /**
     * Static, so one flag is shared by every instance of this activity; it is set only after
     * startRemoteDownload is called and cleared on cancel, failure, success or a closed
     * connection.
     */
    public static boolean downloading = false;
    /**
     * List position of the item being downloaded, used by publishProgress to find its row.
     */
    private int download_index;
    /**
     * Running total of the "size" values from download progress events; publishProgress treats it
     * as bytes.
     */
    private int hasDownLoadSize;
    /**
     * Last "length" value reported, treated as the whole file size in bytes.
     */
    private int downLoadFileSize;
    private String downFileFullName;

    // 下载进度条
    private SeekBar seekBar;
    private TextView progressTV;
    private TextView tipTV;
    private CustomDialog downloadDialog;

    private boolean isJFH;

    public JVRemoteListActivity() {
        rightNow = Calendar.getInstance();
        download_index = 0;
        hasDownLoadSize = 0;
        downLoadFileSize = 0;
        downFileFullName = "";
        seekBar = null;
        progressTV = null;
        tipTV = null;
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 1:
                rl_calendarView.setVisibility(View.GONE);
                // getSelectedDatesString also rewrites year, month, day and currentDate, so it
                // must run before searchRemoteData, which reads currentDate.
                mTopBarView.setTitle(getSelectedDatesString());
                searchRemoteData();
                break;
            case 163: {
                byte[] pBuffer = (byte[]) obj;
                // Message 163 carries the raw reply to checkRemoteData, which
                // PlayUtil.getRemoteList turns into the list; it is also stored in DeviceUtil.
                videoList = PlayUtil.getRemoteList(pBuffer, deviceType,
                        channelOfChannel);
                DeviceUtil.setVideoList(videoList);

                // The adapter is attached to the ListView only in the non-empty branch, so an
                // empty first reply leaves the list with no adapter and just shows the no-data
                // text.
                if (videoList == null || videoList.size() == 0) {
                    remoteVideoAdapter.setData(videoList);
                    remoteVideoAdapter.notifyDataSetChanged();
                    noDataTV.setVisibility(View.VISIBLE);
                } else {
                    remoteVideoAdapter.setData(videoList);
                    remoteLV.setAdapter(remoteVideoAdapter);
                    remoteVideoAdapter.notifyDataSetChanged();
                }
                loadingGifView.setVisibility(View.GONE);
            }
            break;
            case 161:
                if (arg1 == indexOfChannel) {
                    MyLog.e(TAG, "CALL_CONNECT_CHANGE_RemotePlay,arg1=" + arg1 + ",arg2=" + arg2);
                    switch (arg2) {
                        // For these four arg2 values the screen ends: any download is cancelled
                        // and arg2 is returned to the caller as errorCode with RESULT_OK.
                        case 2:
                        case 4:
                        case 6:
                        case 7:
                            if (downloading) {
                                downloading = false;
                                //停止下载
                                PlayUtil.cancelRemoteDownload(indexOfChannel);
                            }
                            Intent retIntent = new Intent();
                            retIntent.putExtra("errorCode", arg2);
                            setResult(RESULT_OK, retIntent);
                            finish();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 166:
                if (arg1 == indexOfChannel) {
                    switch (arg2) {
                        // arg2 35 closes the waiting dialog and, only if a download was running,
                        // reports it as failed.
                        case 35:
                            dismissDialog();
                            if (downloading) {
                                ToastUtil.show(JVRemoteListActivity.this,
                                        R.string.video_download_failed);
                                downloading = false;
                            }
                            break;
                        case 33:
                            // arg2 33 brings a JSON progress report; it is ignored unless a
                            // download is running.
                            if (downloading) {
                                if (obj != null) {
                                    String downRes = obj.toString();
                                    if (downRes != null
                                            && !"".equalsIgnoreCase(downRes)) {
                                        try {
                                            JSONObject resObj = new JSONObject(
                                                    downRes);
                                            int size = resObj.getInt("size");//传入的参数，下载的文件大小
                                            int length = resObj
                                                    .getInt("length");//视频文件的大小
                                            // The file length is checked in whole megabytes by
                                            // integer division, so 52,428,800 bytes asks for 50
                                            // and anything under 1 MB asks for 0; if hasSDCard
                                            // returns false the download is cancelled.
                                            if (!hasSDCard(length / 1024 / 1024,
                                                    true)) {
                                                //剩余空间不足
                                                dismissDialog();
                                                ToastUtil.show(JVRemoteListActivity.this, R.string.sdcard_notenough);
                                                downloading = false;
                                                PlayUtil.cancelRemoteDownload(indexOfChannel);
                                                break;
                                            }
                                            // size adds up over the reports while length is
                                            // overwritten each time.
                                            hasDownLoadSize += size;
                                            downLoadFileSize = length;
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Closes the waiting dialog opened when the download started.
                                dismissDialog();
                                publishProgress(download_index, hasDownLoadSize,
                                        downLoadFileSize);
                            }
                            break;
                        // arg2 34 ends the download with a success toast.
                        case 34:
                            if (downloading) {
                                ToastUtil
                                        .show(JVRemoteListActivity.this,
                                                R.string.video_download_success);
                                downloading = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Resets the counters so a later download starts from zero.
            case 4098:// cancel download
                downloading = false;
                //停止下载
                PlayUtil.cancelRemoteDownload(indexOfChannel);
                hasDownLoadSize = 0;
                downLoadFileSize = 0;
                break;
            // arg1 is the list position to download; a waiting dialog shows until the first
            // progress report or a failure.
            case 4099: {
                createDialog(R.string.waiting, true);
                // With 0 the call checks storage without a size; the real size is checked once
                // reports give a length.
                if (hasSDCard(0, true)) {
                    hasDownLoadSize = 0;
                    downLoadFileSize = 0;
                    download_index = arg1;//要下载的item的position
                    RemoteVideo videoBean = videoList.get(arg1);
                    String acBuffStr = PlayUtil.getPlayFileString(false, videoBean, isJFH, deviceType, year, month, day, arg1);
                    byte[] dataByte = acBuffStr.getBytes();
                    // Files go in a folder named by ConfigUtil.getCurrentDate under the download
                    // path, and are named by the current hour, minute and second.
                    String downLoadPath = AppConsts.DOWNLOAD_VIDEO_PATH + ConfigUtil.getCurrentDate() + File.separator;
                    String fileName = DateFormat.format("HH-mm-ss", Calendar.getInstance(Locale.CHINA)) + ".mp4";
                    downFileFullName = downLoadPath + fileName;
                    FileUtil.createDirectory(downLoadPath);
                    //开始下载
                    PlayUtil.startRemoteDownload(indexOfChannel, dataByte, downFileFullName);
                    // Set only after startRemoteDownload is called, so events that come before
                    // this line are not counted as part of the download.
                    downloading = true;
                } else {
                    dismissDialog();
                }
            }
            break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Posting to the handler means onHandler runs on the handler's thread, not on whichever
        // thread calls onNotify.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void initSettings() {
        // Defaults to today, kept unless the intent carries a currentDate.
        year = rightNow.get(Calendar.YEAR);
        month = rightNow.get(Calendar.MONTH) + 1;
        day = rightNow.get(Calendar.DAY_OF_MONTH);
        //设置初值
        Intent intent = getIntent();
        if (intent != null) {
            deviceType = intent.getIntExtra("DeviceType", 0);
            indexOfChannel = intent.getIntExtra("IndexOfChannel", 0);
            channelOfChannel = intent.getIntExtra("ChannelOfChannel", 0);
            isJFH = intent.getBooleanExtra("isJFH", false);
            String timeStr = intent.getStringExtra("currentDate");
            if (timeStr != null) {
                // The extra must be year-month-day with a 1-based month; a string with fewer than
                // three parts or non-digits throws here.
                String[] temArray = timeStr.split("-");
                year = Integer.parseInt(temArray[0]);
                month = Integer.parseInt(temArray[1]);
                day = Integer.parseInt(temArray[2]);
            }
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_remotelist);
        mTopBarView = (TopBarLayout) findViewById(R.id.topbar);
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, "", this);

        remoteVideoAdapter = new RemoteVideoAdapter(this);
        remoteLV = (ListView) findViewById(R.id.videolist);
        loadingGifView = (GifView) findViewById(R.id.loading_gifview);
        rl_calendarView = (RelativeLayout) findViewById(R.id.rl_calendarView);
        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        noDataTV = (TextView) findViewById(R.id.nodata_textview);
        remoteLV.setOnItemClickListener(onItemClickListener); // 设置点击事件
        // Rebuilds currentDate from the fields set in initSettings, in the same unpadded form.
        currentDate = year + "-" + month + "-" + day;
        mTopBarView.setTitle("< " + currentDate + " >");

        initCalendarView();

        // Starts the first query; the list arrives later as message 163.
        searchRemoteData();
    }

    private void initCalendarView() {
        // The widget starts on today's date even when the intent gave another date; only the title
        // and the query use the intent's date.
        calendarView.setSelectedDate(new Date());

        // The widget takes Calendar's 0-based month, so 0 is January and rightNow's month is
        // passed unchanged; selection is limited to days from 2010 to the construction day.
        calendarView.state()
                .edit()
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setMinimumDate(CalendarDay.from(2010, 0, 1))
                .setMaximumDate(CalendarDay.from(rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH), rightNow.get(Calendar.DAY_OF_MONTH)))
                .commit();

        calendarView
                .setOnDateChangedListener(new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(@NonNull MaterialCalendarView widget,
                                               @NonNull CalendarDay date, boolean selected) {
                        // Selection posts message 1 instead of reloading here, so the title update
                        // and search run in onHandler.
                        handler.sendMessage(handler
                                .obtainMessage(1));
                    }
                });

        calendarView
                .setOnMonthChangedListener(new OnMonthChangedListener() {
                    @Override
                    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

                    }
                });
    }

    /**
     * Returns an empty string when nothing is selected, leaving the date fields as they were so
     * the next search reuses the old date.
     */
    private String getSelectedDatesString() {
        CalendarDay date = calendarView.getSelectedDate();
        if (date == null) {
            return "";
        }
        year = date.getCalendar().get(Calendar.YEAR);
        month = date.getCalendar().get(Calendar.MONTH) + 1;
        day = date.getCalendar().get(Calendar.DAY_OF_MONTH);
        currentDate = year + "-" + month + "-" + day;
        return "< " + currentDate + " >";
    }

    /**
     * Parses currentDate back into year, month and day before the query, so the fields always
     * match the string that was searched.
     */
    public void searchRemoteData() {
        noDataTV.setVisibility(View.GONE);
        loadingGifView.setVisibility(View.VISIBLE);
        String[] temArray = currentDate.split("-");
        year = Integer.parseInt(temArray[0]);
        month = Integer.parseInt(temArray[1]);
        day = Integer.parseInt(temArray[2]);

        PlayUtil.checkRemoteData(indexOfChannel, year, month, day);
    }

    /**
     * Opens playback of the tapped recording, passing what the playback screen needs to request
     * the same file.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Taps are ignored while a download runs or while the calendar covers the list.
            if (downloading) {
                showTextToast("下载中，请取消再操作！");
                return;
            }
            if(rl_calendarView.getVisibility() == View.VISIBLE)
                return;
            RemoteVideo videoBean = videoList.get(position);
            String acBuffStr = PlayUtil.getPlayFileString(false, videoBean,
                    isJFH, deviceType, year, month, day, position);
            // An empty or null play string opens nothing.
            if (acBuffStr == null
                    || "".equalsIgnoreCase(acBuffStr)) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(JVRemoteListActivity.this,
                    JVRemotePlayBackActivity.class);
            intent.putExtra("connectIndex", indexOfChannel);
            intent.putExtra("acBuffStr", acBuffStr);
            intent.putExtra("indexOfList", position);
            intent.putExtra("year", year);
            intent.putExtra("month", month);
            intent.putExtra("day", day);
            intent.putExtra("time", videoBean.getRemoteDate());
            intent.putExtra("DeviceType", deviceType);
            intent.putExtra("isJFH", isJFH);
            intent.putExtra("ChannelOfChannel", channelOfChannel);

            // Request code 1001 is the one onActivityResult checks to pass an error code back up.
            startActivityForResult(intent, 1001);
        }
    };

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    /**
     * Back closes the calendar first; only a second back cancels any download and leaves.
     */
    private void backMethod() {
        if(rl_calendarView.getVisibility() == View.VISIBLE){
            rl_calendarView.setVisibility(View.GONE);
        } else {
            if (downloading) {
                downloading = false;
                //停止下载
                PlayUtil.cancelRemoteDownload(indexOfChannel);
                hasDownLoadSize = 0;
                downLoadFileSize = 0;
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the title toggles the calendar, except while a search is loading or a
            // download runs.
            case R.id.content_lyt:
                if(loadingGifView.getVisibility() == View.VISIBLE)
                    return;
                if(downloading){
                    showTextToast("下载中，请取消再操作！");
                    return;
                }
                if(rl_calendarView.getVisibility() == View.GONE)
                    rl_calendarView.setVisibility(View.VISIBLE);
                else
                    rl_calendarView.setVisibility(View.GONE);
                break;
            case R.id.left_btn:
                backMethod();
                break;
        }

    }
    /**
     * 下载进度条
     */

    private void createDownloadProDialog(int max, int downProcess) {
        // The percentage is computed from the byte counts before both are cut to kilobytes:
        // 512,000 of 1,024,000 bytes gives 50%, shown as 500KB/1000KB.
        int progress = (int) (downProcess / (float) max * 100);
        max = max / 1024;
        downProcess = downProcess / 1024;
        // The dialog is built only once, so the seek bar's maximum is set from the first call and
        // later max values do not change it.
        if (downloadDialog == null) {
            CustomDialog.Builder normalDialogBuilder = new CustomDialog.Builder(this);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout progessLayout = (RelativeLayout) layoutInflater
                    .inflate(R.layout.dialog_download, null);
            tipTV = (TextView) progessLayout
                    .findViewById(R.id.tip_textview);
            seekBar = (SeekBar) progessLayout.findViewById(R.id.seekbar);
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setEnabled(false);
            progressTV = (TextView) progessLayout
                    .findViewById(R.id.progress_textview);
            normalDialogBuilder.setTitle(R.string.dev_update_downloading);
            normalDialogBuilder.setContentView(progessLayout);

            normalDialogBuilder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Cancelling stops the download, resets the counters and drops the
                            // dialog so the next call builds a fresh one.
                            downloading = false;
                            MyLog.e(TAG, "Cancel Download");
                            //停止下载
                            PlayUtil.cancelRemoteDownload(indexOfChannel);
                            dialog.dismiss();
                            downloadDialog = null;
                            hasDownLoadSize = 0;
                            downLoadFileSize = 0;
                        }
                    });

            downloadDialog = normalDialogBuilder.create();
            downloadDialog.setCancelable(false);
            seekBar.setMax(max);
        }
        seekBar.setProgress(downProcess);
        progressTV.setText(progress + "%");
        tipTV.setText(downProcess + "KB" + "/" + max + "KB");

        downloadDialog.show();
    }

    public void publishProgress(int positionInAdapter, int progress, int max) {
        // Both counts are cut to whole megabytes by integer division, so 5,767,168 bytes shows as
        // 5 MB.
        boolean finished = progress == max;
        progress = progress / (1024 * 1024);
        max = max / (1024 * 1024);
        // The progress is also stored on the list item, not only on its row.
        videoList.get(positionInAdapter).setProgress(progress);
        // Only a row currently on screen is updated; its child index is the position minus the
        // first visible position, so position 12 with position 10 at the top is child 2.
        if (positionInAdapter >= remoteLV.getFirstVisiblePosition()
                && positionInAdapter <= remoteLV.getLastVisiblePosition()) {
            int positionInListView = positionInAdapter
                    - remoteLV.getFirstVisiblePosition();
            SeekBar item = (SeekBar) remoteLV.getChildAt(positionInListView)
                    .findViewById(R.id.seekbar);
            RelativeLayout download_page = (RelativeLayout) remoteLV
                    .getChildAt(positionInListView).findViewById(
                            R.id.download_layout);
            TextView tv_progress = (TextView) remoteLV
                    .getChildAt(positionInListView).findViewById(
                            R.id.progress_tv);
            item.setMax(max);
            item.setProgress(progress);
            // Completion is judged on the byte counts, before they are cut to megabytes.
            if (finished) {
                tv_progress.setText(getString(R.string.load_finish) + "("
                        + progress + "MB" + "/" + max + "MB" + ")");
                // On completion the item's download flag is cleared and the row's download panel
                // is hidden.
                videoList.get(positionInAdapter).setDownload(false);
                download_page.setVisibility(View.GONE);
            } else {
                tv_progress.setText(getString(R.string.loading) + "(" + progress
                        + "MB" + "/" + max + "MB" + ")");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // When playback returns RESULT_OK for request 1001, its errorCode is passed up and this
        // list closes too, so both screens end together.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1001:
                        Intent retIntent = new Intent();
                        retIntent.putExtra("errorCode", data.getIntExtra("errorCode", 0));
                        setResult(RESULT_OK, retIntent);
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
