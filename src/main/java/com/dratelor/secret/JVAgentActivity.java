/*
 * Lists the stored devices with checkboxes so several can be deleted at once. initUi loads the
 * list from DeviceUtil, the top bar's right button toggles select-all, and the delete button
 * collects the checked ids, asks for confirmation and then calls JacJni.delDevices. The request's
 * result handling removes the devices from the list and their scene folders from disk, posts a
 * DeviceEvent and refreshes the adapter. Opening the screen also raises a stored device-count
 * limit once.
 */
package com.dratelor.secret;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.ToastUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JVAgentActivity extends BaseActivity {

    private final String TAG = JVAgentActivity.class.getSimpleName();

    @Bind(R.id.recycler_view)RecyclerView mRecyclerView;

    private TopBarLayout mTopBarView;
    private CustomDialog mDeleteDialog;
    private List<Device> mList;
    private LinearLayoutManager mLayoutManager;
    private AgentDeviceListAdapter mAdapter;
    private JacJni mJni;
    /**
     * True after select-all has been applied, and it decides which label and action the right
     * button uses next.
     */
    private boolean isCheckAll;

    @Override
    protected void initSettings() {
        mJni = JacJni.getInstance();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_agent);
        // Must come after setContentView, because binding looks up recycler_view and btn_del in
        // the inflated layout.
        ButterKnife.bind(this);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, "代理商", this);
        mTopBarView.setRightTextRes(R.string.check_all);

        mList = DeviceUtil.getDeviceList();

        mRecyclerView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        //设置适配器
        mAdapter = new AgentDeviceListAdapter();
        // setDeviceList clears every device's check flag, so the screen always opens with nothing
        // selected.
        mAdapter.setDeviceList(mList);
        mRecyclerView.setAdapter(mAdapter);

        // The limit defaults to 100 when unset. Only while it still reads 100 is it raised to 1000
        // and the toast shown 100 ms later through the handler, so later visits read 1000 and skip
        // both.
        int maxCount = MySharedPreference.getInt("JV_DEVICE_MAX_COUNT", 100);
        if (maxCount == 100) {
            MySharedPreference.putInt("JV_DEVICE_MAX_COUNT", 1000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(JVAgentActivity.this, "解锁设备限制成功");
                }
            }, 100);
        }
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    /**
     * The top bar was given this activity as its listener, so its left and right buttons arrive
     * here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.right_btn:
                toggleCheckAll();
                break;
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.btn_del)
    public void doClick(View view){
        switch (view.getId()){
            case R.id.btn_del:
                checkDelete();
                break;
        }
    }

    /**
     * 全选或全不选
     */
    private void toggleCheckAll(){
        // The label names the next action: after checking all, the button offers check-none, and
        // after that it offers check-all again.
        if (isCheckAll) {
            mTopBarView.setRightTextRes(R.string.check_all);
            mAdapter.doCheckAll(false);
        } else {
            mTopBarView.setRightTextRes(R.string.check_none);
            mAdapter.doCheckAll(true);
        }
        isCheckAll = !isCheckAll;
    }

    /**
     * 删除前的检查
     */
    private void checkDelete(){
        if(mList == null || mList.size() == 0){
            ToastUtil.show(JVAgentActivity.this, "没有要删除的设备");
            return;
        }

        // Collects the ids of checked devices in list order. With devices A, B and C where A and C
        // are checked, this gives [A, C], and because 2 differs from the list size 3 the delete is
        // treated as partial.
        List<String> tempList = new ArrayList<>();
        int size = mList.size();
        Device device;
        for(int i = 0; i < size; i++){
            device = mList.get(i);
            if(device.isChecked()){
                tempList.add(device.getGuid());
            }
        }
        size = tempList.size();
        if(size == 0){
            ToastUtil.show(JVAgentActivity.this, "请勾选要删除的设备");
            return;
        }

        String[] tempGuids  = new String[size];
        for (int i = 0; i < size; i++){
            tempGuids[i] = tempList.get(i);
        }

        // True only when every device is checked, which sends doDelete down the path that clears
        // the whole stored list and the whole scene directory.
        showDeleteDialog(mList.size() == size, tempGuids);
    }

    /**
     * 删除设备
     */
    private void doDelete(final boolean isAllDel, final String[] guids) {
        JacJni.getInstance().delDevices(guids, new ResponseExtendListener() {
            @Override
            public void onStart() {
                createDialog(R.string.dialog_deleting, false);
            }

            @Override
            public String processOriginData(String result, boolean isCache) {
                // Full delete: clears the stored device list and removes the entire scene
                // directory instead of per-device folders.
                if (isAllDel) {
                    DeviceUtil.clearDeviceList();
                    File file = new File(AppConsts.SCENE_PATH);
                    if (file.exists() && file.isDirectory()) {
                        FileUtil.deleteFile(file);
                    }
                } else {
                    List<Integer> deleteIndexList = new ArrayList<>();
                    int size = mList.size();
                    for (int i = 0; i < size; i++) {
                        Device device = mList.get(i);
                        if (CommonUtil.contains(guids, (device.getGuid()))) {
                            // 要删除的设备，从内存和本地移除
                            deleteIndexList.add(i);
                        }
                    }

                    // 从后往前删除，避免下标错位
                    for (int i = deleteIndexList.size() - 1; i >= 0; i--) {
                        int index = deleteIndexList.get(i);
                        // index is a primitive int, so List.remove(int) removes by position; an
                        // Integer here would call remove(Object) instead.
                        mList.remove(index);
                    }

                    List<String> pathList = new ArrayList<>();
                    for (String guid : guids) {
                        // Each device folder is SCENE_PATH followed by the guid and a separator.
                        // Folders that do not exist as directories are skipped.
                        String path = TextUtils.concat(AppConsts.SCENE_PATH, guid, File.separator).toString();
                        pathList.add(path);
                    }
                    for (String path : pathList) {
                        File file = new File(path);
                        if (file.exists() && file.isDirectory()) {
                            FileUtil.deleteFile(file);
                        }
                    }
                }
                return result;
            }

            @Override
            public void onSuccess(String result, boolean isCache) {
                DeviceEvent event = new DeviceEvent();
                // Posts a DeviceEvent tagged 5 on the default EventBus for any subscribers
                // registered there.
                event.setEventTag(5);
                EventBus.getDefault().post(event);

                dismissDialog();
                ToastUtil.show(JVAgentActivity.this, R.string.common_delete_success);
                // Redraws the rows from mList, which the partial-delete branch has shortened.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int error, String msg) {
                dismissDialog();
                ToastUtil.show(JVAgentActivity.this, msg);
            }
        });
    }

    /**
     * 删除设备时的确认对话框
     */
    private void showDeleteDialog(final boolean isAllDel, final String[] guids) {
        if (null != mDeleteDialog) {
            mDeleteDialog = null;
        }
        mDeleteDialog = new CustomDialog.Builder(this)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete runs only from the positive button, so cancelling or touching
                        // outside the dialog leaves everything unchanged.
                        dialog.dismiss();
                        doDelete(isAllDel, guids);
                    }
                }).create();
        mDeleteDialog.setCanceledOnTouchOutside(true);
        mDeleteDialog.setCancelable(true);

        StringBuilder sb = new StringBuilder();
        // The message shows how many devices will be deleted; with 3 of 3 checked it uses the
        // all-devices wording with (3).
        if (isAllDel) {
            sb.append("确定删除全部的设备(").append(guids.length).append(")?");
        } else {
            sb.append("确定删除设备(").append(guids.length).append(")？");
        }
        mDeleteDialog.setCustomMessage(sb.toString());
        mDeleteDialog.show();

    }
}
