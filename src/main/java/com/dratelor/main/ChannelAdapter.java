/*
 * Backs a list of one device's channels, each row showing the channel name and, when the
 * device-scene setting is on, a snapshot image loaded with Fresco from a per-device folder.
 * getCount rereads that setting on every call, so the image choice in getView follows the value
 * read at the last count. Each loaded image URI is remembered per guid and can be read back with
 * getCacheKeyByGuid.
 */
package com.dratelor.main;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Channel;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.consts.AppConsts;
import com.dratelor.view.MarqueeTextView;
import com.retropro.temp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 通道列表的Adapter
 */
public class ChannelAdapter extends BaseAdapter {
    /**
     * The activity that created this adapter.
     */
    public BaseActivity mContext;
    /**
     * Copy of the DeviceScene preference, refreshed in getCount; false until the first count.
     */
    private boolean isOpenSense;
    public LayoutInflater inflater;
    private ArrayList<Channel> channelList = new ArrayList<Channel>();
    /**
     * Maps a device guid to the file URI of the snapshot bound most recently for it; because the
     * key is the guid alone, each channel row overwrites the entry left by the previous one.
     */
    private Map<String, String> mDeviceSenceMap;
    private String guid;

    public ChannelAdapter(BaseActivity con) {
        mContext = con;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDeviceSenceMap = new HashMap<String, String>();
    }

    /**
     * Replaces the list reference without notifying; a null list counts as empty in getCount.
     */
    public void setData(ArrayList<Channel> list, String guid) {
        this.channelList = list;
        this.guid = guid;
    }

    @Override
    public int getCount() {
        isOpenSense = MySharedPreference.getBoolean("DeviceScene", false);
        return channelList != null ? channelList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return channelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FileHolder fileHolder;
        // 复用convertView
        if (view == null) {
            view = inflater.inflate(R.layout.item_channel_select, null);
            fileHolder = new FileHolder();

            fileHolder.simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.iv_snapshot);
            fileHolder.channelName = (MarqueeTextView) view
                    .findViewById(R.id.channel_name);
            view.setTag(fileHolder);
        } else {
            fileHolder = (FileHolder) view.getTag();
        }

        // 设置文件名称
        fileHolder.channelName
                .setText(channelList.get(position).chnName + "");

        //设置图片
        setDevImage(fileHolder.simpleDraweeView, guid, position);

        return view;
    }

    /**
     * 预览图加载
     *
     */
    private void setDevImage(SimpleDraweeView iv, String guid, int chn) {
        // chn is the row position, used as the channel index when looking up the image file in the
        // folder made of SCENE_PATH, the guid and a separator.
        if (isOpenSense) {
            String path = AppConsts.SCENE_PATH + guid + File.separator;
            String cacheKey = FileUtil.getSpecialImagePath(path, chn);
            if (!TextUtils.isEmpty(cacheKey)) {
                String uri = TextUtils.concat("file://", cacheKey).toString();
                // Fresco decodes the file resized toward 340 by 128 and rotated by its orientation
                // metadata; passing the old controller lets a recycled view reuse it.
                int RESIZE_OPTION_WEIGHT = 340;
                int RESIZE_OPTION_HEIGHT = 128;
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(uri))
                        .setResizeOptions(
                                new ResizeOptions(RESIZE_OPTION_WEIGHT, RESIZE_OPTION_HEIGHT))
                        .setAutoRotateEnabled(true)
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setTapToRetryEnabled(true)
                        .setOldController(iv.getController())
                        .build();
                iv.setController(controller);
                mDeviceSenceMap.put(guid, uri);
            } else {
                // When no file is found an empty URI is set in place of a request, as it is when
                // the scene setting is off.
                iv.setImageURI("");
            }
        } else {
            iv.setImageURI("");
        }

    }

    class FileHolder {
        SimpleDraweeView simpleDraweeView;
        MarqueeTextView channelName;
    }

    /**
     * Returns an empty string when no snapshot has been loaded for guid yet.
     */
    public String getCacheKeyByGuid(String guid) {

        return mDeviceSenceMap.containsKey(guid) ? mDeviceSenceMap.get(guid) : "";
    }

}
