/*
 * Keeps the app's device list in one static list and syncs it to preferences and the request
 * cache. mergeDeviceList, getDeviceList and addDevice_visitor load or rebuild the list. The add,
 * remove and update calls write it back through setDeviceListJson, which picks a preference key by
 * the "isFromGuest" flag. The lookup helpers search the same list by guid or fullNo. The class
 * also holds the selected playback video list, a small history of Wi-Fi passwords, and calls that
 * fetch device and channel data synchronously through JacJni.
 */
package com.dratelor.commons;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.bean.WifiBean;
import com.dratelor.play.RemoteVideo;
import com.dratelor.request.JacJni;
import com.dratelor.request.cache.CacheManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";
    // 本地设备列表
    private static List<Device> sDeviceList;
    /**
     * Holds the last JSON written by mergeDeviceList or addDevice_visitor. updateDeviceListJson
     * writes without refreshing it.
     */
    private static String sDeviceListJson;
    // 缓存key
    private static String sCacheKey = "getDeviceList";

    // 存储当前设备列表模式
    private static int mDefaultType = 1;
    private static final int TYPE_ITEM_LARGE = 0;
    private static final int TYPE_ITEM_SMALL = 1;
    // 大数据，不同模式所能加载的最大支持数
    private static final int MAX_BIG_DATA_LARGE = 20;
    private static final int MAX_BIG_DATA_SMALL = 30;
    // 回放实体类
    private static ArrayList<RemoteVideo> mVideoList = new ArrayList<RemoteVideo>();

    /**
     * Returns the live shared list, not a copy, so callers see later setVideoList updates.
     */
    public static ArrayList<RemoteVideo> getVideoList() {
        return mVideoList != null ? mVideoList : new ArrayList<RemoteVideo>();
    }

    /**
     * Copies the elements into the existing list instead of replacing it, so references already
     * handed out by getVideoList stay current. A null argument leaves the list unchanged.
     */
    public static void setVideoList(ArrayList<RemoteVideo> mList) {
        if (mList != null && mVideoList != null) {
            mVideoList.clear();
            for (RemoteVideo rm : mList) {
                mVideoList.add(rm);
            }
        }
    }

    /**
     * Marks only the entry at index as selected in the given list and clears the rest. An index
     * out of range clears them all.
     */
    public static void setVideoListSelectedItem(ArrayList<RemoteVideo> mList,
            int index) {
        if (mList != null && mVideoList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (i == index) {
                    mList.get(index).setSelected(true);
                } else {
                    mList.get(i).setSelected(false);
                }
            }
        }
    }

    /**
     * 合并设备列表，保证已有状态不被清空
     * 
     * @param isCache
     * @param aJson
     * @return 设备列表json
     */
    public static String mergeDeviceList(boolean isCache, String aJson) {
        // Cached JSON is taken as-is, with no merge against local state.
        if (isCache) {// 从缓存中取
            sDeviceList = JSON.parseArray(aJson, Device.class);
        } else {// 从接口获取
            // 服务器设备列表
            List<Device> serverDeviceList = JSON.parseArray(aJson,
                    Device.class);
            // 本地设备列表
            List<Device> localDeviceList = null;
            // Prefers the in-memory list. If none is loaded yet, it falls back to the non-guest
            // stored list, whatever the guest flag is.
            if (sDeviceList != null) {
                localDeviceList = sDeviceList;
            } else {
                String localDeviceListJson = MySharedPreference.getString("LOCAL_DEVICE_LIST_N");
                if (!TextUtils.isEmpty(localDeviceListJson)) {
                    localDeviceList = JSON.parseArray(localDeviceListJson,
                            Device.class);
                }
            }
            if (localDeviceList != null && localDeviceList.size() > 0) {
                int length = serverDeviceList.size();
                int localLen = localDeviceList.size();
                // Matches each server device to a local one by exact guid, stopping at the first
                // match. For n server and m local devices this is O(n·m).
                for (int i = 0; i < length; i++) {
                    Device serverDevice = serverDeviceList.get(i);
                    String guid = serverDevice.getGuid();
                    Device localDevice = null;
                    for (int j = 0; j < localLen; j++) {
                        if (TextUtils.equals(guid, localDeviceList.get(j).getGuid())) {
                            localDevice = localDeviceList.get(j);
                            break;
                        }
                    }
                    // Server devices with no local match keep the server's values. Local devices
                    // missing from the server list are dropped, because serverDeviceList replaces
                    // sDeviceList below.
                    if (localDevice != null) {
                        // 替换本地的ip和port
                        serverDevice.setIp(localDevice.getIp());
                        serverDevice.setPort(localDevice.getPort());

                        // 状态、通道数、新消息沿用本地记录
                        serverDevice
                        .setConditionCodeDevice(localDevice
                                .isConditionCodeDevice());
                        serverDevice.setOnline(localDevice.isOnline());
                        serverDevice.setChns(localDevice.getChns());
                        serverDevice.setHasNewMsg(localDevice.isHasNewMsg());
                    }
                }
            }
            // Assigned even when no local list exists, so a fresh server fetch becomes the list
            // unchanged.
            sDeviceList = serverDeviceList;
        }
        
        if(sDeviceList != null) {
            int size = sDeviceList.size();
            // 重新设置默认样式，设定最大支持数
            mDefaultType = TYPE_ITEM_SMALL;
            // Must run after sDeviceList is assigned, since setBigDataMode counts it through
            // getCount.
            setBigDataMode();
            // Guest lists keep their stored order; only non-guest lists are sorted.
            if(!MySharedPreference.getBoolean("isFromGuest", false)) {
                // 按绑定时间倒序排列
                Collections.sort(sDeviceList, new Comparator<Device>() {
                    public int compare(Device lhs, Device rhs) {
                        int result = compareStringMethod(lhs, rhs, lhs.devConfig.bindTime, rhs.devConfig.bindTime);
                        // Flips the sign of compareStringMethod to sort descending. Example: bind
                        // times "2" and "1" compare positive, so this returns -1 and the device
                        // bound at "2" comes first. Devices with an empty bind time compare lower,
                        // so they sink to the end.
                        return result > 0 ? -1 : (result == 0 ? 0 : 1);
                    }
                });
            }
        }
        // Serializes even when sDeviceList is null, and that result is persisted and returned too.
        // The request cache is not touched here, unlike in updateDeviceListJson.
        sDeviceListJson = JSON.toJSONString(sDeviceList);
        setDeviceListJson(sDeviceListJson);
        return sDeviceListJson;
    }
    
    /**
     * Orders by the two strings. An empty or null string sorts before a non-empty one. When both
     * are empty, it falls back to comparing the two devices' guids, so the order is still total.
     */
    public static int compareStringMethod(Device d, Device d1, String s0, String s1) {
        if(s0 == null || s0.length() == 0) {
            if(s1 == null || s1.length() == 0) {
                return d.getGuid().compareTo(d1.getGuid());
            } else {
                return -1;
            }
        } else if(s1 == null || s1.length() == 0) {
            return 1;
        } else {
            return s0.compareTo(s1);
        }
    }
    
    /**
     * Guest and non-guest lists are stored under separate keys, so switching modes never
     * overwrites the other list.
     */
    public static void setDeviceListJson(String deviceList) {
        if(MySharedPreference.getBoolean("isFromGuest", false)) {
            MySharedPreference.putString("LOCAL_DEVICE_LIST", deviceList);
        } else {
            MySharedPreference.putString("LOCAL_DEVICE_LIST_N", deviceList);
        }
    }

    /**
     * In guest mode it re-reads and replaces sDeviceList from preferences on every call, and
     * unreadable JSON yields an empty list. Otherwise it returns the in-memory list without
     * touching storage. Either way the caller gets the shared list itself when one exists.
     */
    public static List<Device> getDeviceList() {
        List<Device> devices;
        if(MySharedPreference.getBoolean("isFromGuest", false)) {
            String localDeviceListJson = MySharedPreference.getString("LOCAL_DEVICE_LIST");
            if(!TextUtils.isEmpty(localDeviceListJson)) {
                try {
                    sDeviceList = JSON.parseArray(localDeviceListJson, Device.class);
                } catch(Exception e) {
                    e.printStackTrace();
                    sDeviceList = new ArrayList<Device>();
                }
            } else {
                sDeviceList = new ArrayList<Device>();
            }
            devices = sDeviceList != null ? sDeviceList : new ArrayList<Device>();
        } else {
            devices = sDeviceList != null ? sDeviceList : new ArrayList<Device>();
        }
        return devices;
    }

    /**
     * @return 设备数
     */
    public static int getCount() {
        // Treats a list that is not loaded yet as zero devices.
        int count = sDeviceList == null ? 0 : sDeviceList.size();
        return count;
    }

    /**
     * 清空设备列表
     */
    public static void clearDeviceList() {
        if (sDeviceList != null) {
            sDeviceList.clear();
        }
    }

    /**
     * 获取所有guid
     * 
     * @return
     */
    public static String[] getGuids() {
        // Requires sDeviceList to be loaded; the guid order follows list order.
        int length = sDeviceList.size();
        String[] guids = new String[length];
        for (int i = 0; i < length; i++) {
            guids[i] = sDeviceList.get(i).getGuid();
        }
        return guids;
    }

    /**
     * 添加设备
     * 
     * @param logTag
     *            日志tag
     * @param device
     *            设备信息
     * @return 是否添加成功
     */
    public static boolean addDevice(String logTag, Device device) {
        String tag = logTag;
        boolean isAdded = false;
        String guid = device.getGuid();
        // Blocks on a synchronous JacJni request. The server record is the base, and the argument
        // supplies only the connection fields copied below.
        Device realDevice = DeviceUtil.getRealDeviceFromServer(tag, guid);

        if (realDevice != null) {
            realDevice.setIp(device.getIp());
            realDevice.setPort(device.getPort());
            realDevice.setOnline(device.isOnline());
            // 代码控制的是否是一路，一路增加时本地设置
            realDevice.setConditionCodeDevice(device.isConditionCodeDevice());

            // Appends at the end without a duplicate check and without re-sorting.
            // updateDeviceListJson then writes both the preferences and the request cache.
            sDeviceList.add(realDevice);
            updateDeviceListJson();
            isAdded = true;
        } else {
            // 添加失败
            MyLog.e(tag, "real add device[" + guid + "] failed.");
        }

        return isAdded;
    }

    /**
     * 添加设备
     * 
     * @param device
     *            设备信息
     * @return 是否添加成功
     */
    public static boolean addDevice_visitor(String logTag, Device device) {
        boolean isAdded = false;

        try {
            // Loads the list lazily, so adding works before any merge has happened.
            if (sDeviceList == null) {
                sDeviceList = DeviceUtil.getDeviceList();
            }

            sDeviceList.add(device);
            updateDeviceListJson();
            // 重置缓存
            sDeviceListJson = JSON.toJSONString(sDeviceList);
            setDeviceListJson(sDeviceListJson);
            isAdded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isAdded;
    }
	
    // 清除局域网连接设备的ip、端口和局域网在线状态
    public static void deleteDevIp(List<Device> mDeviceList) {
        if (null != mDeviceList && 0 != mDeviceList.size()) {
            for (Device dev : mDeviceList) {
                // Only devices whose link mode is 0 are reset: ip cleared, port set to 9101, LAN
                // online state set to 0. Other link modes are left as they are.
                if (0 == dev.getLinkMode()) {
                    dev.setIp("");
                    dev.setPort(9101);
                    dev.setOnlineStateLan(0);
                }
            }
        }
    }

    /**
     * 删除设备
     * 
     * @param index
     *            设备下标
     */
    public static void removeDevice(int index) {
        // The index must be valid; no bounds check is done here.
        sDeviceList.remove(index);

        updateDeviceListJson();
    }

    /**
     * 删除设备
     * 
     * @param guid
     *            设备guid
     */
    public static void removeDevice(String guid) {
        // Looks up by exact guid. The removal and persistence happen only when the device is
        // found.
        int index = getIndexByFullNo(guid);
        if (index != -1) {
            removeDevice(index);
        } else {
            MyLog.e(TAG, "[" + guid + "] is not found");
        }
    }

    /**
     * 通过guid获取设备
     * 
     * @param guid
     * @return
     */
    public static Device getDeviceByFullNo(String guid) {
        if (null != sDeviceList && 0 != sDeviceList.size()) {
            int length = sDeviceList.size();
            for (int i = 0; i < length; i++) {
                Device device = sDeviceList.get(i);
                if (TextUtils.equals(device.getGuid(), guid)) {
                    return device;
                }
            }
        }
        return null;
    }
    
    /**
     *     根据fullNo获取在列表中的位置
     * @param mFullNo
     * @return
     */
    public static int getIndexByDevFullNo(String mFullNo) {
        int index = -1;
        if (null == sDeviceList || 0 == sDeviceList.size()) {
            return index;
        } else {
            for (int i = 0; i < sDeviceList.size(); i++) {
                // Unlike the guid lookups, this matches getFullNo ignoring case. mFullNo must be
                // non-null whenever the list is non-empty.
                if (mFullNo.equalsIgnoreCase(sDeviceList.get(i).getFullNo())) {
                    index = i;
                    break;
                }
            }
            return index;
        }
    }

    /**
     * 通过guid获取设备在列表中的下标
     * 
     * @param guid
     * @return
     */
    public static int getIndexByFullNo(String guid) {
        int index = -1;
        if (null != sDeviceList && 0 != sDeviceList.size()) {
            int length = sDeviceList.size();
            for (int i = 0; i < length; i++) {
                Device dev = sDeviceList.get(i);
                if (TextUtils.equals(dev.getGuid(), guid)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 根据guid找到本地device对应的jsObj
     * 
     * @param guid
     * @return
     */
    public static JSONObject getLocalJsonObjectByFullNo(String guid) {
        // Reads the stored non-guest JSON directly and not the in-memory list, so unsaved changes
        // to sDeviceList are not seen.
        String localDeviceListJson = MySharedPreference.getString("LOCAL_DEVICE_LIST_N");
        JSONArray localDevArr = JSON.parseArray(localDeviceListJson);
        return getLocalDeviceObjByFullNo(guid, localDevArr);
    }

    /**
     * 是否存在
     * 
     * @param fullNo
     * @return
     */
    public static boolean isExist(String fullNo) {
        if (null != sDeviceList && 0 != sDeviceList.size()) {
            int length = sDeviceList.size();
            for (int i = 0; i < length; i++) {
                Device dev = sDeviceList.get(i);
                if (TextUtils.equals(dev.getGuid(), fullNo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否存在
     * 
     * @param fullNo
     * @return
     */
    public static boolean isExist(String fullNo, List<Device> deviceList) {
        if (null != deviceList && 0 != deviceList.size()) {
            int length = deviceList.size();
            for (int i = 0; i < length; i++) {
                Device dev = deviceList.get(i);
                if (TextUtils.equals(dev.getGuid(), fullNo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 与sDeviceList进行同步更新
     */
    public static void updateDeviceListJson() {
        // A null list is neither persisted nor cleared from the cache.
        if (sDeviceList != null) {
            String deviceListJson = JSON.toJSONString(sDeviceList);
            setDeviceListJson(deviceListJson);
            
            // The cache entry is removed when the list is empty, so an empty list is never cached
            // under "getDeviceList".
            if (sDeviceList != null && sDeviceList.size() > 0) {
                updateCache(deviceListJson);
            } else {
                removeCache();
            }
        }
    }

    /**
     * 更新缓存
     * 
     * @param deviceList
     */
    public static void updateCache(String deviceList) {
        // Uses the same key for every write, so each call overwrites the previous cached list.
        CacheManager.getInstance().setCacheData(sCacheKey, deviceList);
    }

    /**
     * 清除缓存
     */
    public static void removeCache() {
        CacheManager.getInstance().removeCache(sCacheKey);
    }

    /**
     * 根据Guid返回本地jsonobj
     * 
     * @param guid
     * @param localDeviceArray
     * @return
     */
    private static JSONObject getLocalDeviceObjByFullNo(String guid,
            JSONArray localDeviceArray) {
        if (localDeviceArray != null && localDeviceArray.size() != 0) {
            int length = localDeviceArray.size();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = localDeviceArray.getJSONObject(i);
                if (TextUtils.equals(jsonObject.getString("guid"), guid)) {
                    return jsonObject;
                }
            }
        }
        return null;
    }

    /**
     * 获取展示列表样式
     * 
     * @return 两种方式
     */
    public static int getLayoutStyle() {

        // The saved style wins. The in-memory default applies only when the key has never been
        // stored.
        int type = MySharedPreference.getInt("DEVICE_LIST_LAYOUT_STYLE", mDefaultType);
        return type;
    }
    
    /**
     * 是否切换为  大数据样式
     */
    public static void setBigDataMode() {
        int max;
        int type = getLayoutStyle();
        // Picks the threshold by layout. Example: with 25 devices, the large layout (limit 20)
        // sets BIG_DEVICE_DATA to true, while the small layout (limit 30) sets it to false.
        if(type == TYPE_ITEM_LARGE) {
            max = MAX_BIG_DATA_LARGE;
        } else {
            max = MAX_BIG_DATA_SMALL;
        }
        int count = getCount();
        // The check uses >=, so reaching the limit exactly already counts as big data.
        if(count >= max) {
            MySharedPreference.putBoolean("BIG_DEVICE_DATA", true);
        } else {
            MySharedPreference.putBoolean("BIG_DEVICE_DATA", false);
        }
    }

    /**
     * 获取设备添加最大数
     * 
     * @return
     */
    public static int getDeviceMaxCount() {
        return MySharedPreference.getInt("JV_DEVICE_MAX_COUNT", 100);
    }

    /**
     * 判断设备是否可以继续添加
     * 
     * @return
     */
    public static boolean isAddDeviceEnable() {
        // With the default limit of 100, a 100th device can still be added at 99 devices, but not
        // once 100 exist.
        return getDeviceMaxCount() > getCount() ? true : false;
    }

    /**
     * 是否是单通道设备
     * 
     * @param guid
     * @return
     */
    public static boolean isOnlyOneChannel(String guid) {
        // A device counts as single-channel when CommonUtil.getGroup returns "H" for its guid, or
        // when the in-memory device carries the condition-code flag.
        if (TextUtils.equals(CommonUtil.getGroup(guid), "H")) {
            return true;
        }
        Device device = getDeviceByFullNo(guid);
        if (device != null && device.isConditionCodeDevice()) {
            return true;
        }
        return false;
    }

    /**
     * 是否是单通道设备
     * 
     * @param device
     * @return
     */
    public static boolean isOnlyOneChannel(Device device) {
        if (device == null) {
            return false;
        }

        if (TextUtils.equals(CommonUtil.getGroup(device.getGuid()), "H")) {
            return true;
        }

        if (device.isConditionCodeDevice()) {
            return true;
        }

        return false;
    }

    /**
     * 获取真实的设备信息
     * 
     * @param guid
     * @return
     */
    public static Device getRealDeviceFromServer(String logTag, String guid) {
        String tag = logTag;
        Device device;
        String deviceJson = JacJni.getInstance().getSingleDeviceSyn(guid);
        // An empty response counts as failure, and the JacJni error code and message are logged.
        if (TextUtils.isEmpty(deviceJson)) {
            int code = JacJni.getInstance().getLastErrorCode();
            String error = JacJni.getInstance().getErrorMsg(code);
            MyLog.e(tag, "get real device[" + guid + "] data, error:[" + code
                    + "]" + error);
            device = null;
        } else {
            device = JSON.parseObject(deviceJson, Device.class);
        }
        return device;
    }

    /**
     * 获取通道列表
     * 
     * @param parentDevice
     *            设备
     */
    public static void setChannelList(Device parentDevice) {
        String channelJson = JacJni.getInstance().getChannelListSyn(
                parentDevice.getGuid());
        // On failure the device's existing channel list is left in place.
        if (TextUtils.isEmpty(channelJson)) {
            int code = JacJni.getInstance().getLastErrorCode();
            String error = JacJni.getInstance().getErrorMsg(code);
            MyLog.e(TAG, "guid:" + parentDevice.getGuid() + " channel error:[" + code + "]" + error);
        } else {
            setChannelList(parentDevice, channelJson);
        }
    }

    /**
     * 创建通道列表
     * 
     * @param parentDevice
     * @param channelJson
     */
    public static void setChannelList(Device parentDevice, String channelJson) {
        // Each channel is stored under its own channel number and gets a back-reference to its
        // parent device. If the JSON holds no channels, an empty list still replaces the old one.
        MyList<Channel> channelList = new MyList<Channel>();
        List<Channel> list = JSON.parseArray(channelJson, Channel.class);
        if (list != null && list.size() > 0) {
            int length = list.size();
            for (int i = 0; i < length; i++) {
                Channel channel = list.get(i);
                channel.setParent(parentDevice);
                int key = channel.getChannel();
                channelList.add(key, channel);
            }
        }
        parentDevice.setChannelList(channelList);
    }

    /**
     * 通过WIFI名字取保存的密码
     * 
     * @param wifiName
     * @return
     */
    public static String getWifiPwd(String wifiName) {
        String wifiPwd = "";
        // 获取本地密码保存记录
        String localWifiListJson = MySharedPreference.getString("ap_wifi_pwd");
        if (!TextUtils.isEmpty(localWifiListJson)
                && !TextUtils.isEmpty(wifiName)) {
            try {
                List<WifiBean> localWifiList = JSON.parseArray(
                        localWifiListJson, WifiBean.class);
                if (localWifiList != null && localWifiList.size() > 0) {
                    for (int i = 0; i < localWifiList.size(); i++) {
                        // Matches the name exactly and takes the first match. It returns "" when
                        // the name is empty, nothing is stored, there is no match, or parsing
                        // fails.
                        if (wifiName.equals(localWifiList.get(i).getWifiName())) {
                            wifiPwd = localWifiList.get(i).getWifiPassWord();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            wifiPwd = "";
        }
        return wifiPwd;
    }

    /**
     * 保存WIFI密码
     * 
     * @param wifiName
     * @param wifiPwd
     */
    public static void saveWifiPwd(String wifiName, String wifiPwd) {
        if (!TextUtils.isEmpty(wifiName) && !TextUtils.isEmpty(wifiPwd)) {
            WifiBean insertWifi = new WifiBean();
            insertWifi.setWifiName(wifiName);
            insertWifi.setWifiPassWord(wifiPwd);

            // 获取本地WIFI密码保存记录
            String localWifiListJson = MySharedPreference.getString("ap_wifi_pwd");
            if (!TextUtils.isEmpty(localWifiListJson)) {
                try {
                    List<WifiBean> localWifiList = JSON.parseArray(
                            localWifiListJson, WifiBean.class);
                    if (localWifiList != null && localWifiList.size() > 0) {
                        // Keeps the history most-recent-first. Example: for [A,B,C], saving B's
                        // password moves it to the front, giving [B,A,C].
                        boolean isExist = false;
                        int existIndex = 0;
                        for (int i = 0; i < localWifiList.size(); i++) {
                            if (wifiName
                                    .equals(localWifiList.get(i).getWifiName())) {
                                isExist = true;
                                existIndex = i;
                                localWifiList.get(i)
                                .setWifiPassWord(wifiPwd);
                                break;
                            }
                        }
                        // 本身不存在，添加到首位
                        if (!isExist) {
                            // A new name goes to the front. For [A,B,C], saving D gives [D,A,B,C],
                            // and the trim below cuts it back to [D,A,B].
                            localWifiList.add(0, insertWifi);
                        } else {
                            WifiBean wifiBean = localWifiList.get(existIndex);
                            localWifiList.remove(existIndex);
                            localWifiList.add(0, wifiBean);
                        }
                        // 超过指定长度将之前的删除
                        if (localWifiList.size() > 3) {
                            // Removes from the tail down to index 3, so at most three entries
                            // remain.
                            for (int i = localWifiList.size() - 1; i > 2; i--) {
                                localWifiList.remove(i);
                            }
                        }
                        MySharedPreference.putString("ap_wifi_pwd",
                                JSON.toJSONString(localWifiList));
                    } else {
                        // When the stored value parses to an empty list, the key is reset to an
                        // empty string. The next save then takes the empty-string branch and
                        // starts a fresh one-element list.
                        MySharedPreference.putString("ap_wifi_pwd", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                List<WifiBean> localWifiList = new ArrayList<WifiBean>();
                localWifiList.add(insertWifi);
                MySharedPreference.putString("ap_wifi_pwd",
                        JSON.toJSONString(localWifiList));
            }
        }

    }

}
