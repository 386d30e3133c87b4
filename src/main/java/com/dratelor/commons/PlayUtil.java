/*
 * Wraps the native Jni layer in static helpers for a camera client: opening and closing play
 * windows, audio, talkback, local capture and recording, device settings, playback of recordings
 * stored on the device, LAN search and smart Wi-Fi setup. Most helpers send a command to a window
 * index through Jni.sendBytes, sendString or sendSuperBytes, so that index must name a window
 * opened by one of the connectDevice methods. Device replies made of key=value pairs are parsed
 * into maps by the gen* methods and read back with genStringValueByKey and genIntValueByKey.
 * Recording playback runs checkRemoteData, then getRemoteList on the reply, then getPlayFileString
 * and playRemoteFile. getRemoteList and getPlayFileString share the static acFLBuffer, so a later
 * list parse overwrites the bytes that earlier records point to. On non-x86 CPUs initElian must
 * run before sendElian, because initElian creates the shared elian instance.
 */
package com.dratelor.commons;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Surface;

import com.dratelor.Jni;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.consts.AppConsts;
import com.dratelor.play.RemoteVideo;
import com.mediatek.elian.ElianNative;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayUtil {
    private static final String TAG = "PlayUtil";
    /**
     * Set only by initElian, and only on non-x86 ABIs. sendElian dereferences it without a null
     * check; stopElian checks for null first.
     */
    private static ElianNative elian;

    /**
     * Holds two bytes per parsed record for the 14/10-byte record types: the disk byte at 2*n and
     * the kind byte at 2*n+1, where n is the record's remoteIndex. getPlayFileString reads these
     * slots back. The buffer is static, so every call to getRemoteList overwrites slots from 0
     * upward. 2048 bytes give room for 1024 records.
     */
    private static byte[] acFLBuffer = new byte[2048];

    public static int startBCSelfServer() {
        // Both port numbers are fixed here; stopBCSelfServer ends what this starts.
        return Jni.startBCSelfServer(9700, 9108);
    }

    public static void stopBCSelfServer() {
        Jni.stopBCSelfServer();
    }

    public static void sendSelfDataOnceFromBC(byte[] buffer, int length,
            String InetAddress, int nPort) {
        Jni.sendSelfDataOnceFromBC(buffer, length, InetAddress, nPort);
    }

    /**
     * 连接回放
     * 
     * @param channel
     * @param device
     * @param surface
     * @param audioPath
     * @return
     */
    public static int connectDevice(Channel channel, Device device,
            Surface surface, String audioPath) {

        // Connects one channel as a playback window, using channel.getIndex() as the window index.
        // Returns whatever Jni.connect returns.
        int playId = -1;
        // When both an IP and a nonzero port are known, the first call connects by address and
        // passes -1 in place of the device number. Otherwise the second call passes the device
        // number and lets the native layer locate the device. In both cases the old-device flag
        // picks the value 6 instead of 5.
        if (!"".equalsIgnoreCase(device.getIp()) && device.getPort() != 0) {
            playId = Jni.connect(channel.getIndex(), 0, channel.getChannel(),
                    device.getIp(), device.getPort(), device.getUser(),
                    device.getPwd(), -1, device.getGroupId(), true, 1, true,
                    device.isOldDevice() ? 6 : 5, surface, false, "", false,
                    false, audioPath, 1);
        } else {
            playId = Jni.connect(channel.getIndex(), 1, channel.getChannel(),
                    device.getIp(), device.getPort(), device.getUser(),
                    device.getPwd(), device.getNo(), device.getGroupId(), true,
                    1, true, device.isOldDevice() ? 6 : 5, surface, false, "",
                    false, false, audioPath, 1);
        }
        return playId;
    }

    /**
     * 连接相册
     * 
     * @param device
     * @return
     */
    public static int connectDevice(int index, Device device) {
        // Stays -1 only when device is null. Otherwise it holds the Jni.connect result, with
        // channel 1 and no surface because nothing is rendered.
        int playId = -1;

        if (null != device) {
            // Chooses between address and device number with the same rule as the playback
            // overload above.
            if (!"".equalsIgnoreCase(device.getIp()) && device.getPort() != 0) {
                playId = Jni.connect(index, 0, 1, device.getIp(),
                        device.getPort(), device.getUser(), device.getPwd(), -1,
                        device.getGroupId(), true, 1, true, 5, null, false, "",
                        false, false, "", 1);
            } else {
                playId = Jni.connect(index, 1, 1, device.getIp(),
                        device.getPort(), device.getUser(), device.getPwd(),
                        device.getNo(), device.getGroupId(), true, 1, true, 5,
                        null, false, "", false, false, "", 1);
            }
        }
        return playId;
    }

    /**
     * AP连接设备
     * 
     * @param device
     */
    public static void connectDevice_AP(int index, Device device) {
        // Always opens window 1 on channel 1 by address, with -1 as the device number. The index
        // argument does not reach the call. disconnectDevice closes this same window 1.
        if (null != device) {
            Jni.connect(1, 0, 1, device.getIp(),
                    device.getPort(),
                    device.getUser(),
                    device.getPwd(),
                    -1,
                    device.getGroupId(),
                    true,
                    1,
                    true,
                    5,
                    null,
                    false,
                    "",
                    true,
                    false,
                    "",
                    1);

        }
    }

    /**
     * 断开指定设备
     * 
     * @param index
     */
    public static void disConnectWindow(final int index) {
        // Runs the disconnect on a new thread, so the caller does not wait for the native call to
        // return.
        Thread t = new Thread() {

            @Override
            public void run() {
                Jni.disconnect(index);
                super.run();
            }
        };
        t.start();
    }

    /**
     * 断开所有已连接或正在连接的通道
     * 
     * @param channelList
     */
    public static void disConnectAll(ArrayList<Channel> channelList) {
        // A null or empty list returns at once, without touching the native layer.
        if (channelList == null || channelList.size() == 0)
            return;
        try {
            int size = channelList.size();
            // Only channels that are connected or still connecting are disconnected; idle channels
            // are skipped. An exception on one entry ends the loop, and the channels after it stay
            // as they are.
            for (int i = 0; i < size; i++) {
                if (channelList.get(i).isConnected()
                        || channelList.get(i).isConnecting()) {
                    Jni.disconnect(channelList.get(i).getIndex());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送只解关键帧指令
     * 
     * @param channel
     */
    public static void sendOnlyI(int channel) {
        // Sends a bare command byte with an empty payload of length 0. sendFull sends the matching
        // command that switches the stream back.
        Jni.sendCmd(channel, (byte) 97, new byte[0], 0);
    }

    /**
     * 发送解完整帧指令
     * 
     * @param channel
     */
    public static void sendFull(int channel) {
        Jni.sendCmd(channel, (byte) 98, new byte[0], 0);
    }

    /**
     * 根据设备号获取设备信息
     * 
     * @param devFullNo
     * @return Device
     */
    public static Device getDeviceByNum(String devFullNo) {

        return DeviceUtil.getDeviceByFullNo(devFullNo);
    }

    /**
     * 列表推送IP | 硬搜或软搜 更新列表
     * 
     * @param deviceList
     * @param ipMap
     * @return void
     */
    public static void setIpToList(List<Device> deviceList,
            HashMap<String, String> ipMap) {
        // A null or empty list returns before anything is reset.
        if (null == deviceList || deviceList.size() == 0) {
            return;
        }
        // 重置并统计设备在局域网内状态
        for (Device dev : deviceList) {
            // First pass: clears the IP of every non-cat device with link mode 0. A device that is
            // missing from the map therefore falls back to connecting by number instead of keeping
            // a stale address.
            if (!dev.isCatDevice() && dev.getLinkMode() == 0) {
                // 网关下子设备 云视通连接
                dev.setIp("");
            }
        }

        // An empty or null map stops after the reset. The devices keep their cleared IPs, and
        // their LAN state is left unchanged.
        if (null == ipMap || ipMap.size() == 0) {
            return;
        }

        // Second pass. A device with link mode 0 whose full number maps to a non-empty IP gets
        // that IP, port 9101, LAN state 1 and online=true. Any device with no IP in the map gets
        // LAN state 0. A device with an IP but another link mode is left unchanged. This pass
        // never sets online to false.
        for (Device dev : deviceList) {
            String ip = ipMap.get(dev.getFullNo());
            if (!TextUtils.isEmpty(ip) && dev.getLinkMode() == 0) {
                // 设备在线 已被回服务器 查询替换ip port
                dev.setIp(ip);
                dev.setPort(9101);
                dev.setOnlineStateLan(1);
                dev.setOnline(true);
            } else if (TextUtils.isEmpty(ip)) {
                // 设备不在线 未被回服务器 查询
                dev.setOnlineStateLan(0);
            }
        }
    }

    /**
     * 清空列表里面的ip
     * 
     * @param deviceList
     */
    public static void deleteAllIp(List<Device> deviceList) {

        // Clears the IP of every link-mode-0 device so that later connections go by device number.
        // An empty list does nothing.
        for (Device dev : deviceList) {
            if (dev.getLinkMode() == 0) {
                // 局域网 云视通连接
                dev.setIp("");
            }
        }

    }

    /**
     * 切换网络ip改变云视通库里的ip
     * 
     * @param ip
     */
    public static void changeCloudIP(String ip) {
        Jni.ChangeMobileIP(ip);
        MyLog.e("net", "网络切换，修改云视通库的ip=" + ip);
    }

    /**
     * 给列表设置小助手，同时删除不需要的小助手
     * 
     * @param deviceList
     * @return void
     */
    public static void setHelperToDeviceList(List<Device> deviceList) {
        if (null == deviceList || deviceList.size() == 0) {
            return;
        }
        // 直连设备 或 网关子设备
        // 获得可用的小助手列表
        HashMap<String, Boolean> helperMap = getEnableHelperArray();
        for (Device dev : deviceList) {
            // Cat devices are skipped entirely. For other devices, an active helper is left alone
            // whether the device is online or offline.
            if (!dev.isCatDevice()) {
                // 非猫眼添加小助手
                if (dev.isOnline()) {// 在线
                    // 设置小助手
                    boolean helperState = false;
                    if (helperMap.containsKey(dev.getFullNo())) {
                        helperState = helperMap.get(dev.getFullNo());
                    }
                    if (!helperState) {
                        // Online and with no active helper: register one now.
                        boolean setRes = setHelperToDevice(dev);
                        MyLog.e("helper", dev.getFullNo()
                                + "非猫眼设备，小助手未连接，且设备在线，设置结果：" + setRes);
                    } else {
                        MyLog.e("helper", dev.getFullNo() + "不设置小助手："
                                + "online：" + dev.isOnline() + ";helper:"
                                + helperState);
                    }

                } else {// 离线
                    boolean helperState = false;
                    if (helperMap.containsKey(dev.getFullNo())) {
                        helperState = helperMap.get(dev.getFullNo());
                    }
                    if (!helperState) {
                        // 设备离线，小助手没起作用，删除小助手
                        MyLog.e("helper", dev.getFullNo()
                                + "设备离线，小助手没起作用，删除小助手");
                        // Offline and with no active helper: remove the helper registration for
                        // this group id and number. A missing native library is caught, so the
                        // loop still goes on to the remaining devices.
                        try {
                            Jni.HelperRemove(dev.getGroupId(), dev.getNo());
                        } catch (UnsatisfiedLinkError e) {
                            e.printStackTrace();
                        }
                    } else {
                        MyLog.e("helper", dev.getFullNo()
                                + "不移除小助手：" + "online：" + dev.isOnline()
                                + ";helper:" + helperState);
                    }

                }
            }
        }
    }

    /**
     * 给设备设置小助手
     * 
     * @param device
     * @return boolean
     */
    public static boolean setHelperToDevice(Device device) {
        boolean setRes = false;
        if (null == device) {
            return setRes;
        }
        // Builds a one-element JSON array such as
        // [{"gid":..,"no":..,"channel":..,"name":..,"pwd":..}] and hands it to Jni.setLinkHelper.
        JSONArray array = new JSONArray();

        try {
            JSONObject object = new JSONObject();
            object.put("gid", device.getGroupId());
            object.put("no", device.getNo());
            object.put("channel", device.getChannel());
            object.put("name", device.getUser());
            object.put("pwd", device.getPwd());
            array.put(object);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // JSONArray.toString() returns at least "[]", so this check passes even when the put above
        // failed. In that case an empty array is sent.
        if (!"".equalsIgnoreCase(array.toString())) {
            MyLog.e("helper", "需要设置小助手" + array.toString());
            try {
                // Returns false when the native library is missing, because the
                // UnsatisfiedLinkError is caught here and setRes keeps its initial value.
                setRes = Jni.setLinkHelper(array.toString(), 1);
            } catch (UnsatisfiedLinkError e) {
            }
        }
        return setRes;
    }

    /**
     * 判断该设备是否已经设置小助手
     * 
     * @param deviceNum
     * @return boolean
     */
    public static boolean hasEnableHelper(String deviceNum) {
        JSONArray devArray = null;
        JSONObject obj = null;
        boolean isEnable = false;
        String allStr = null;
        try {
            // The native status is a JSON array of objects that carry at least "cno" and "enable".
            // A missing native library leaves allStr null, and the method then returns false.
            allStr = Jni.getAllDeviceStatus();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        try {
            if (null != allStr && !"".equalsIgnoreCase(allStr)) {
                devArray = new JSONArray(allStr);
                if (null != devArray) {
                    int length = devArray.length();
                    for (int i = 0; i < length; i++) {
                        obj = devArray.getJSONObject(i);
                        // Takes the first entry whose "cno" equals deviceNum, ignoring case. A
                        // null deviceNum or a malformed entry throws, the exception is caught
                        // below, and the result stays false unless a match was already found.
                        if (deviceNum.equalsIgnoreCase(obj.getString("cno"))) {
                            isEnable = obj.getBoolean("enable");
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLog.e("helper", deviceNum + "--小助手状态--" + isEnable);
        return isEnable;
    }

    /**
     * 获得已经生效的小助手列表
     * 
     * @return HashMap<String,Boolean>
     */
    public static HashMap<String, Boolean> getEnableHelperArray() {
        // Maps "cno" to true for enabled entries only; disabled entries are left out. A parse
        // error partway through keeps the entries added so far and returns them.
        HashMap<String, Boolean> helperMap = new HashMap<String, Boolean>();
        JSONArray devArray = null;
        JSONObject obj = null;
        String allStr = null;
        try {
            allStr = Jni.getAllDeviceStatus();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        try {
            MyLog.e("helper", "设置的小助手总数=" + allStr);
            if (null != allStr && !"".equalsIgnoreCase(allStr)) {
                devArray = new JSONArray(allStr);
                int length = devArray.length();
                for (int i = 0; i < length; i++) {
                    obj = devArray.getJSONObject(i);
                    if (obj.getBoolean("enable")) {
                        MyLog.e("helper", "小助手生效=" + obj.toString());
                        helperMap.put(obj.getString("cno"),
                                obj.getBoolean("enable"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return helperMap;
    }

    /**
     * 设置渲染
     * 
     * @param left
     * @param bottom
     * @param width
     * @param height
     * @return boolean
     */
    public static boolean setViewPort(int index, int left, int bottom,
            int width, int height) {
        // Passes the render rectangle for a window straight to native code. The bottom-left origin
        // follows the argument names.
        return Jni.setViewPort(index, left, bottom, width, height);
    }

    /**
     * 截图操作
     * 
     * @param channelIndex
     */
    public static String capture(int channelIndex) {
        // Files go into a per-day folder under AppConsts.CAPTURE_PATH and are named HH-mm-ss.jpg.
        // Two captures within the same second therefore share a path.
        String capturePath = AppConsts.CAPTURE_PATH
                + ConfigUtil.getCurrentDate() + File.separator;
        String captureFileName = DateFormat.format("HH-mm-ss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";

        // The directory must exist before the native screenshot writes into it. 100 is passed as
        // the last argument.
        FileUtil.createDirectory(capturePath);
        boolean isCapture = Jni.screenshot(channelIndex, capturePath
                + captureFileName, 100);

        // Returns the full file path on success and "" on failure, so callers test for an empty
        // string.
        return isCapture ? (capturePath + captureFileName) : "";
    }

    /**
     * 准备并播放
     * 
     * @param mContext
     * @param mediaPlayer
     * @param smallPlayer
     * 
     * @return void
     */
    public static void prepareAndPlay(Context mContext,
            MediaPlayer mediaPlayer, boolean smallPlayer) {

        // 播放声音
        if (smallPlayer) {
            // Plays the bundled capture.wav, but only when smallPlayer is true; otherwise nothing
            // happens.
            try {
                AssetFileDescriptor afd = mContext.getAssets().openFd(
                        "capture.wav");
                try {
                    // reset() puts the player back into its idle state so that setDataSource is
                    // allowed even after an earlier play. The asset is addressed by offset and
                    // length because it sits inside the APK.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(afd.getFileDescriptor(),
                            afd.getStartOffset(), afd.getLength());
                    mediaPlayer.prepare();
                } finally {
                    // The descriptor is closed right after prepare. The player does not need the
                    // caller's descriptor once setDataSource has returned.
                    afd.close();
                }
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 判断是否开启语音监听
     * 
     * @param index
     * @return boolean 成功失败
     */
    public static boolean isPlayAudio(int index) {
        return Jni.isPlayAudio(index);
    }

    /**
     * 开启语音监听
     * 
     * @param channel
     * @return boolean 成功失败
     */
    public static boolean startAudioMonitor(int channel) {
        // Order matters: echo cancellation is set off and noise suppression on, audio output is
        // resumed, and only then is playback enabled for the window.
        PlayUtil.resetAecDenoise(channel, false, true);
        PlayUtil.resumeAudio(channel);
        return Jni.enablePlayAudio(channel, true);
    }

    /**
     * 关闭语音监听
     * 
     * @param channel
     * @return
     */
    public static boolean stopAudioMonitor(int channel) {
        // The reverse of startAudioMonitor: pause output first, then disable playback. The
        // returned value is the disable result.
        PlayUtil.pauseAudio(channel);
        return Jni.enablePlayAudio(channel, false);
    }

    /**
     * 开始音频播放
     * 
     * @param index
     * @return
     */
    public static boolean resumeAudio(int index) {
        return Jni.resumeAudio(index);
    }

    /**
     * 停止音频播放
     * 
     * @param index
     * @return
     */
    public static boolean pauseAudio(int index) {
        return Jni.pauseAudio(index);
    }

    /**
     * 打开或关闭AEC和NS算法的API
     * 
     * @param index
     * @param aec
     * @param ns
     */
    public static void resetAecDenoise(int index, boolean aec, boolean ns) {
        Jni.resetAecDenoise(index, aec, ns);
    }

    /**
     * 判断是否开启录像操作
     * 
     * @param index
     * @return 成功返回true
     */
    public static boolean checkRecord(int index) {
        return Jni.checkRecord(index);
    }

    /**
     * 停止录像操作
     * 
     * @param index
     * @return
     */
    public static boolean stopRecord(int index) {
        // The native stop call takes no window index.
        return Jni.stopRecord();
    }

    /**
     * 开启录像
     * 
     * @param index
     * 
     * @return 成功则为录像路径，失败为“”
     */
    public static String startRecord(int index) {
        boolean recordRes = false;
        String fileFullPath = "";
        // Uses the same per-day folder and HH-mm-ss naming as capture, but under
        // AppConsts.VIDEO_PATH with an .mp4 extension.
        String videoPath = AppConsts.VIDEO_PATH + ConfigUtil.getCurrentDate()
                + File.separator;
        String videoName = DateFormat.format("HH-mm-ss",
                Calendar.getInstance(Locale.CHINA)) + ".mp4";

        FileUtil.createDirectory(videoPath);

        // Both flags are true and the last argument is 0. The path is returned only if the native
        // layer reports that recording started; otherwise "" is returned.
        recordRes = Jni.startRecord(index, videoPath + videoName, true, true, 0);
        if (recordRes) {
            fileFullPath = videoPath + videoName;
        }

        return fileFullPath;
    }

    /**
     * 改变设备图像亮度： 0:普通 1: 日光灯模式 2:背景光模式，原始数据，未调节 3：背景光模式，半增强数据，未调节 4：背景光模式，增强数据，未调节 5:
     * 背景光模式，原始数据，自动调节 6：背景光模式，半增强数据，自动调节 7：背景光模式，增强数据，自动调节
     * 
     * @param channel
     * @param right
     */
    public static void changeLight(int channel, int right) {
        // right 对应String的状态
        // 0:普通 1: 日光灯模式 2:背景光模式，原始数据，未调节 3：背景光模式，半增强数据，未调节 4：背景光模式，增强数据，未调节 5:
        // 背景光模式，原始数据，自动调节 6：背景光模式，半增强数据，自动调节 7：背景光模式，增强数据，自动调节

        Jni.sendString(channel, (byte) 81, false, 0,
                3, String.format("SmtLightMode=%d;", right));

    }

    /**
     * 改变视频流畅
     * 
     * @param channel
     * @param stream
     * @param isOtherVersion
     * @param oldDevice
     * @return
     */
    public static boolean changeStream(int channel, int stream,
            boolean isOtherVersion, boolean oldDevice) {

        /*
         * MobileQuality=n; n取值 <0:表示标清 1:表示高清 2:表示流畅 N:表示自适应,其中N为预留值>
         */
        MyLog.e("changestream", String.format("MobileQuality=%d;", stream));
        // Every branch below only sends; changeRes is never assigned, so the method returns false
        // whatever was sent.
        boolean changeRes = false;
        // This branch sends the quality number as "MobileQuality=n;" and lets the device pick the
        // settings.
        if (isOtherVersion) {
            Jni.sendString(channel, (byte) 81, false, 0,
                    3,
                    String.format("MobileQuality=%d;", stream));
        } else {
            // Otherwise explicit resolution, bit rate and frame rate are sent. Old devices get
            // section [CH1] and new ones [CH2]. For example, stream 2 on a new device sends
            // "[CH2];width=720;height=480;nMBPH=512;framerate=20;rcMode=1;". Only the
            // high-definition setting differs between old and new (800 versus 1024). A stream
            // value outside 1 to 3 sends nothing.
            if (oldDevice) {
                /************************* 老设备参数修改 ***************************/
                if (1 == stream) {
                    // 高清 width=1280;height=720;nMBPH=800;framerate=15;rcMode=1;
                    Jni.sendString(
                            channel,
                            (byte) 81,
                            false,
                            0,
                            3,
                            String.format(
                                    "[CH%d];width=%d;height=%d;nMBPH=%d;framerate=%d;rcMode=%d;",
                                    1, 1280, 720, 800, 15, 1));
                } else if (2 == stream) {
                    // 流畅 width=720;height=480;nMBPH=512;framerate=20;rcMode=1;
                    Jni.sendString(
                            channel,
                            (byte) 81,
                            false,
                            0,
                            3,
                            String.format(
                                    "[CH%d];width=%d;height=%d;nMBPH=%d;framerate=%d;rcMode=%d;",
                                    1, 720, 480, 512, 20, 1));
                } else if (3 == stream) {
                    // CIF width=352;height=288;nMBPH=512;framerate=25;rcMode=1;
                    Jni.sendString(
                            channel,
                            (byte) 81,
                            false,
                            0,
                            3,
                            String.format(
                                    "[CH%d];width=%d;height=%d;nMBPH=%d;framerate=%d;rcMode=%d;",
                                    1, 352, 288, 512, 25, 1));
                }
            } else {
                /************************* 新设备参数修改 ***************************/
                if (1 == stream) {
                    // 高清 width=1280;height=720;nMBPH=1024;framerate=15;rcMode=1;
                    Jni.sendString(
                            channel,
                            (byte) 81,
                            false,
                            0,
                            3,
                            String.format(
                                    "[CH%d];width=%d;height=%d;nMBPH=%d;framerate=%d;rcMode=%d;",
                                    2, 1280, 720, 1024, 15, 1));
                } else if (2 == stream) {
                    // 流畅 width=720;height=480;nMBPH=512;framerate=20;rcMode=1;
                    Jni.sendString(
                            channel,
                            (byte) 81,
                            false,
                            0,
                            3,
                            String.format(
                                    "[CH%d];width=%d;height=%d;nMBPH=%d;framerate=%d;rcMode=%d;",
                                    2, 720, 480, 512, 20, 1));
                } else if (3 == stream) {
                    // CIF width=352;height=288;nMBPH=512;framerate=25;rcMode=1;
                    Jni.sendString(
                            channel,
                            (byte) 81,
                            false,
                            0,
                            3,
                            String.format(
                                    "[CH%d];width=%d;height=%d;nMBPH=%d;framerate=%d;rcMode=%d;",
                                    2, 352, 288, 512, 25, 1));
                }
            }
        }
        return changeRes;
    }

    /**
     * 云台方向控制
     * 
     * @param channel
     * @param cmd
     * @param start
     * @param smtSpeed
     * @return void
     */
    public static void sendCtrlCMDLongPush(final int channel, final int cmd,
            final boolean start, final int smtSpeed) {

        // Each press or release runs on its own thread, so the caller is not blocked by the native
        // send.
        Thread t = new Thread() {
            @Override
            public void run() {
                // Four-byte payload: byte 0 is the command, or command + 20 on release (cmd 1
                // press, 21 release); byte 3 is the speed; bytes 1 and 2 stay 0.
                byte[] acParam = new byte[4];
                if (start) {
                    acParam[0] = (byte) cmd;
                } else {
                    // 松开时发送 cmd + 20
                    acParam[0] = (byte) (cmd + 20);
                }
                acParam[3] = (byte) smtSpeed;
                Jni.sendBytes(channel, (byte) 96, acParam, 4);
            }
        };
        t.start();
    }

    /**
     * 云台自动(触屏控制)
     * 
     * @param channel
     * @param cmd
     * @param isOtherVersion
     * @param smtSpeed
     * @return void
     */
    public static void sendCtrlCMDAuto(final int channel, final int cmd,
            final boolean isOtherVersion, final int smtSpeed) {
        // A single tap sends the start command and, unless cmd is 0x05, the matching release (cmd
        // + 20) right after it on the same thread. So the movement lasts only as long as the
        // device takes between the two.
        Thread t = new Thread() {

            @Override
            public void run() {
                byte[] acParam = new byte[4];
                acParam[0] = (byte) cmd;
                acParam[3] = (byte) smtSpeed;
                Jni.sendBytes(channel, (byte) 96,
                        acParam, 4);
                if (cmd != 0x05) {
                    acParam[0] = (byte) (cmd + 20);
                    Jni.sendBytes(channel, (byte) 96,
                            acParam, 4);
                }
            }
        };
        t.start();

    }

    /**
     * 恢复Surface通道
     * 
     * @param index
     * @return
     */
    public static boolean resumeSurface(int index, Surface mSurface) {
        // Rebinds the window's decoder to the given surface. pauseSurface stops it.
        return Jni.resume(index, mSurface);
    }

    /**
     * 暂停Surface通道
     * 
     * @param index
     * @return
     */
    public static boolean pauseSurface(int index) {
        return Jni.pause(index);
    }

    /**
     * 暂停视频播放
     * 
     * @return
     */
    public static boolean pauseVideo(int index) {
        // Stops local rendering first, then sends the pause command to the device with an empty
        // payload and length 8. resumeVideo reverses both steps in the same order.
        PlayUtil.pauseSurface(index);
        return Jni.sendBytes(index, (byte) 117, new byte[0], 8);
    }

    /**
     * 恢复视频播放
     * 
     * @return
     */
    public static boolean resumeVideo(int index, Surface surface) {
        PlayUtil.resumeSurface(index, surface);
        return Jni.sendBytes(index, (byte) 112, new byte[0], 8);
    }

    /**
     * 启用对讲功能(需要接受数据)
     * 
     * @param channel
     * @return 成功失败
     */
    public static boolean startVoiceCall(int channel, boolean otherVersion) {
        MyLog.e("haha", "开启对讲");
        // Echo cancellation is on unless otherVersion is set, and noise suppression is always on.
        // The method returns true no matter what the send reports.
        PlayUtil.resetAecDenoise(channel, !otherVersion, true);
        Jni.sendBytes(channel, (byte) 64, new byte[0], 8);
        return true;
    }

    /**
     * 关闭语音对讲
     * 
     * @param channel
     * @return
     */
    public static boolean stopVoiceCall(int channel) {
        MyLog.e("haha", "停止语音对讲");
        // 关闭对讲通道
        return Jni.sendBytes(channel, (byte) 67, new byte[0],
                8);
    }

    /**
     * 用于控制设备开启读取录音音频数据并发送音频数据到远程设备
     * 
     * @param channel
     * @return 成功返回true
     */
    public static boolean startRecordSendAudio(int channel) {
        return Jni.recordAndsendAudioData(channel);
    }

    /**
     * 停止读取录音音频数据并发送音频数据到远程设备
     * 
     * @param channel
     * @return 成功返回true
     */
    public static boolean stopRecordSendAudio(int channel) {
        return Jni.stopRecordAudioData(channel);
    }

    /**
     * 将推送过来的回复转换为Map 管理
     * 
     * @param msg
     * @return HashMap<String,String>
     */
    public static HashMap<String, String> genMsgMap(String msg) {
        // Splits on ';' and '=' with a regex. For example, "a=1;b=2;" gives {a=1, b=2}. Pairs with
        // an empty value, such as "a=;", are skipped. A repeated key keeps its last value. Null or
        // "" input returns null, not an empty map.
        HashMap<String, String> map = new HashMap<String, String>();
        if (msg != null && !"".equalsIgnoreCase(msg)) {
            Pattern p = Pattern.compile("([^=;]+)=([^=;]+)");
            Matcher m = p.matcher(msg);
            while (m.find()) {
                map.put(m.group(1), m.group(2));
            }
        } else {
            map = null;
        }
        return map;
    }

    /**
     * 将推送过来的回复转换为Map 管理 同名键保留首次出现的值
     * 
     * @param msg
     * @return HashMap<String,String>
     */
    public static HashMap<String, String> genMsgMap1(String msg) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (msg != null && !"".equalsIgnoreCase(msg)) {
            Pattern p = Pattern.compile("([^=;]+)=([^=;]+)");
            Matcher m = p.matcher(msg);
            while (m.find()) {
                // Keeps the first value of a repeated key. For example, "a=1;a=2" gives {a=1}. The
                // empty-key check is always true here, because the regex requires at least one key
                // character.
                if (map.get(m.group(1)) != null
                        && !"".equalsIgnoreCase(m.group(1))) {
                    continue;
                }
                map.put(m.group(1), m.group(2));
            }
        } else {
            map = null;
        }
        return map;
    }

    /**
     * 将命令组转换为组
     * 
     * @param msg
     * @return ArrayList<HashMap<String,String>>
     */
    public static ArrayList<HashMap<String, String>> genExtendArray(String msg) {
        // Starts a new map each time a key repeats, so "id=1;n=a;id=2;n=b" gives
        // [{id=1,n=a},{id=2,n=b}]. The last group is always added, so input with no pairs still
        // gives a list holding one empty map. Null or "" input returns null.
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map = new HashMap<String, String>();
        if (msg != null && !"".equalsIgnoreCase(msg)) {
            Pattern p = Pattern.compile("([^=;]+)=([^=;]+)");
            Matcher m = p.matcher(msg);
            while (m.find()) {
                // A copy of the finished group is stored, because map itself is cleared and reused
                // for the next group.
                if (map.get(m.group(1)) != null
                        && !"".equalsIgnoreCase(m.group(1))) {
                    HashMap<String, String> tempMap = new HashMap<String, String>();
                    tempMap.putAll(map);
                    arrayList.add(tempMap);
                    map.clear();
                    map.put(m.group(1), m.group(2));
                } else {
                    map.put(m.group(1), m.group(2));
                }
            }
            arrayList.add(map);
        } else {
            arrayList = null;
        }
        return arrayList;
    }

    /**
     * 将HttpGet推送过来的回复转换为Map 管理
     * 
     * @param msg
     * @return HashMap<String,String>
     */
    public static HashMap<String, String> genMsgMapFromHttpGet(String msg) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (msg != null && !"".equalsIgnoreCase(msg)) {
            // Same as genMsgMap but with '&' as the separator, so "a=1&b=2" gives {a=1, b=2}.
            // Values are not URL-decoded.
            Pattern p = Pattern.compile("([^=&]+)=([^=&]+)");
            Matcher m = p.matcher(msg);
            while (m.find()) {
                map.put(m.group(1), m.group(2));
            }
        } else {
            map = null;
        }
        return map;
    }

    /**
     * 简单的分割命令到HashMap
     * 
     * @param msg
     * @return HashMap<String,String>
     */
    public static HashMap<String, String> genMapFromMsg(String msg) {
        HashMap<String, String> map = new HashMap<String, String>();

        if (msg != null && !"".equalsIgnoreCase(msg)) {
            // Unlike the regex versions, this keeps keys without a value. For example, "a=1;b=;c"
            // gives {a=1, b="", c=""}, because String.split drops trailing empty parts. An empty
            // segment, as in "a=1;;b=2", adds the key "". Only the text before the second '=' is
            // kept as the value.
            String[] msgArray = msg.split(";");
            for (int i = 0; i < msgArray.length; i++) {
                String[] split = msgArray[i].split("=");
                if (split.length >= 2) {
                    map.put(split[0], split[1]);
                } else {
                    map.put(split[0], "");
                }
            }
        } else {
            map = null;
        }
        return map;
    }

    /**
     * 根据Key 获取字符串值
     * 
     * @param map
     * @param key
     * @return String
     */
    public static String genStringValueByKey(HashMap<String, String> map,
            String key) {
        // Null map or empty key returns null. A missing or empty value returns "". Otherwise the
        // stored value is returned.
        String value = "";
        if (null == map || "".equalsIgnoreCase(key)) {
            value = null;
            return value;
        }
        if (null != map.get(key) && !"".equalsIgnoreCase(map.get(key))) {
            value = map.get(key);
        }
        return value;
    }

    /**
     * 根据Key 获取int值
     * 
     * @param map
     * @param key
     * @return int
     */
    public static int genIntValueByKey(HashMap<String, String> map, String key) {
        // Returns -1 for a null map, an empty key, or a missing or empty value. A non-numeric
        // value makes Integer.parseInt throw NumberFormatException to the caller.
        int value = -1;
        if (null == map || "".equalsIgnoreCase(key)) {
            value = -1;
            return value;
        }
        if (null != map.get(key) && !"".equalsIgnoreCase(map.get(key))) {
            value = Integer.parseInt(map.get(key));
        }
        return value;
    }

    /**
     * 查询文本聊天
     * 
     * @param mIndex
     * @return boolean
     */
    public static boolean requestTextChat(int mIndex) {
        return Jni.sendBytes(mIndex, (byte) 80, new byte[0],
                8);
    }

    /**
     * 获取报警图片,这里会把获取的图片下载到对应的路径
     * 
     * @param channel
     * @param remoteName
     * @param localFullName
     * @return boolean
     */
    public static boolean requestAlarmImage(int channel, String remoteName,
            String localFullName) {
        // The local target file must be set before the request is sent. The device is first sent a
        // bare command byte, then the remote name as bytes in the platform default charset.
        Jni.setDownloadFileName(localFullName);
        Jni.sendBytes(channel, (byte) 36, new byte[0], 0);
        byte[] dataByte = remoteName.getBytes();
        return Jni.sendBytes(channel, (byte) 32,
                dataByte, dataByte.length);

    }

    public static boolean requesStreamData(int mIndex) {
        return Jni.sendTextData(mIndex, (byte) 81,
                8, 3);
    }

    /**
     * 将整形转换为布尔型
     * 
     * @param intValue
     * @return boolean
     */
    public static boolean getBooleanByInt(int intValue) {
        boolean booleanValue = false;
        // Only 1 maps to true; 0, negatives and any other value give false.
        if (1 == intValue) {
            booleanValue = true;
        }

        return booleanValue;
    }

    /**
     * 根据Switch的状态获取相关的int参数
     * 
     * @param state
     * @return int
     */
    public static int getIntParamsByIntState(int state) {
        // Inverts a switch state: 1 gives 0, and every other value gives 1.
        int param = 1;
        if (1 == state) {
            param = 0;
        }
        return param;
    }

    /**
     * 请求SD卡的状态
     * 
     * @param mIndex
     * @return boolean
     */
    public static boolean requestSDCardState(int mIndex) {
        return Jni.sendString(mIndex, (byte) 81, true,
                3, 1,
                null);
    }

    /**
     * 格式化SD卡
     * 
     * @param mIndex
     * @return boolean
     */
    public static boolean formatSDCard(int mIndex) {
        return Jni.sendString(mIndex, (byte) 81, true,
                3, 6,
                null);
    }

    /**
     * 停止SD录像
     * 
     * @param mIndex
     * @return boolean
     */
    public static boolean stopSDCardRecord(int mIndex) {
        // Sends one settings string that turns off every recording trigger, with the timing window
        // 0 to 0 and file length 600.
        StringBuffer buffer = new StringBuffer();

        buffer.append("bRecEnable=" + 0 + ";");
        buffer.append("RecFileLength=600;");
        buffer.append("bRecDisconEnable=" + 0 + ";");
        buffer.append("bRecTimingEnable=" + 0 + ";");
        buffer.append("RecTimingStart=0;");
        buffer.append("RecTimingStop=0;");
        buffer.append("bRecAlarmEnable=" + 0 + ";");

        return Jni.sendString(mIndex, (byte) 81, true,
                3, 2,
                buffer.toString().trim());
    }

    /**
     * 切换SD录像模式
     * 
     * @param mIndex
     * @param tag
     * @return boolean
     */
    public static boolean changeSDCardRecordMode(int mIndex, int tag) {

        return Jni.sendString(mIndex, (byte) 81, true,
                3, 7,
                String.format("storageMode=%d;", tag));

    }

    /**
     * 设置移动侦测灵敏度
     */
    public static boolean setMDSensitivity(int mIndex, int progress) {

        // The progress value is sent as is in "nMDSensitivity=%d;". No range is checked here.
        String param = String.format("nMDSensitivity=%d;", progress);
        return Jni.sendString(mIndex, (byte) 81, true,
                6, 2, param);
    }

    public static boolean setDevLanguage(int mIndex, int lan) {
        return Jni.sendString(mIndex, (byte) 81, false, 0,
                3, String.format("nLanguage=%d;", lan));
    }

    /**
     * 设置设备安全状态
     */
    public static boolean setDevSafeState(int mIndex, int safeStateChecked) {
        return Jni.sendString(mIndex, (byte) 81, true,
                7, 2, String.format(
                        "bAlarmEnable=%d;", safeStateChecked));
    }

    /**
     * 设置移动侦测开关
     */
    public static boolean setMotionDetection(int mIndex,
            int motionDetectionChecked) {
        return Jni.sendString(mIndex, (byte) 81, true,
                6, 2, String.format(
                        "bMDEnable=%d;", motionDetectionChecked));
    }

    /**
     * 设置设备端报警声音开关
     */
    public static boolean setDevAlarmSound(int mIndex, int alarmSoundChecked) {
        return Jni.sendString(mIndex, (byte) 81, true,
                7, 2, String.format(
                        "bAlarmSound=%d;", alarmSoundChecked));
    }

    /**
     * 设置报警email功能
     */
    public static boolean setAlaramEmailState(int mIndex, int emailChecked) {
        return Jni.sendString(mIndex, (byte) 81, true,
                6, 2, String.format(
                        "nMDOutEMail=%d;", emailChecked));
    }

    /**
     * 保存设备报警时间段
     */
    public static void setAlarmTime(int mIndex, String startTime, String endTime) {
        MyLog.e("PlayUtil", "starttime=" + startTime + ";endtime=" + endTime);
        String alarmTime;
        // The full-day range 00:00 to 23:59 is widened to seconds as "00:00:00-23:59:59". Any
        // other range is sent as given, e.g. "08:00-18:30". Both are stored under the key
        // alarmTime0.
        if (startTime.equals("00:00") && endTime.equals("23:59")) {
            alarmTime = "00:00:00-23:59:59";
            Jni.sendString(mIndex, (byte) 81, true,
                    7, 2,
                    String.format("alarmTime0=%s;", alarmTime));
        } else {
            alarmTime = String.format("%s-%s", startTime, endTime);
            Jni.sendString(mIndex, (byte) 81, true,
                    7, 2,
                    String.format("alarmTime0=%s;", alarmTime));
        }
    }

    /**
     * 旋转视频
     * 
     * @param screenTag
     *            当前方向标识
     * @param effect_flag
     *            当前效果参数
     */
    public static void rotateVideo(int mIndex, int screenTag, int effect_flag) {
        int send = 0;
        // 未颠倒时设置颠倒位
        if (screenTag == 0) {
            // Bit 2 (value 4) marks the flipped state. Shift binds tighter than '|', so this is
            // effect_flag | 4; for example, 2 becomes 6. The next branch clears it: 6 & ~4 gives
            // 2. getVideoDirection returns the 0 or 4 tag this method expects.
            send = effect_flag | 1 << 2;
            // 已颠倒时清除颠倒位
        } else if (4 == screenTag) {
            send = effect_flag & ~(1 << 2);
        }
        MyLog.v("PlayUtil", "turnParam="
                + String.format("effect_flag=%d;", send));

        // The new flag is applied to the live picture first, then saved on the device with the
        // send below.
        Jni.rotateVideo(mIndex, (byte) 81,
                String.format("effect_flag=%d;", send));

        // 将参数保存到设备
        Jni.sendString(mIndex, (byte) 81, true,
                8, 4,
                String.format("effect_flag=%d;", send));
    }

    /**
     * 镜像视频
     * 
     * @param screenTag
     *            当前镜像标识
     * @param effect_flag
     *            当前效果参数
     */
    public static void mirrorVideo(int mIndex, int screenTag, int effect_flag) {
        int send = 0;
        // 未镜像时设置镜像位
        if (screenTag == 0) {
            // Same scheme as rotateVideo, but on bit 1 (value 2): for example, 4 becomes 6 when
            // set and 6 becomes 4 when cleared. getVideoMirror returns the 0 or 2 tag this method
            // expects.
            send = effect_flag | 1 << 1;
            // 已镜像时清除镜像位
        } else if (2 == screenTag) {
            send = effect_flag & ~(1 << 1);
        }
        MyLog.v("PlayUtil", "turnParam="
                + String.format("effect_flag=%d;", send));
        Jni.rotateVideo(mIndex, (byte) 81,
                String.format("effect_flag=%d;", send));
        Jni.sendString(mIndex, (byte) 81, true,
                8, 4,
                String.format("effect_flag=%d;", send));
    }

    /**
     * 获取当前视频方向情况
     * 
     * @param mIndex
     * @return boolean
     */
    public static boolean getCurrentVideoDirection(int mIndex) {
        return Jni.sendString(mIndex, (byte) 81, true,
                8, 5, "");

    }

    /**
     * 获取是否上下颠倒
     * 
     * @param effect_flag
     * @return int
     */
    public static int getVideoDirection(int effect_flag) {
        int direction = 0;
        // 是否颠倒
        if ((effect_flag & 1 << 2) == 0) {
            direction = 0;
        } else {
            direction = 4;
        }
        MyLog.e("PlayUtil", "getVideoDirection=" + direction);
        return direction;
    }

    /**
     * 获取是否镜像
     * 
     * @param effect_flag
     * @return int
     */
    public static int getVideoMirror(int effect_flag) {
        int direction = 0;
        // 是否镜像
        if ((effect_flag & 1 << 1) == 0) {
            direction = 0;
        } else {
            direction = 2;
        }
        MyLog.e("PlayUtil", "getVideoMirror=" + direction);
        return direction;
    }

    /**
     * 获取码率帧率
     */
    public static boolean getStreamState(int selectedIndex) {
        return Jni.sendString(selectedIndex, (byte) 81, true,
                23, 1, "");

    }

    /**
     * 恢复出厂设置
     * 
     * @param selectedIndex
     * @return
     */
    public static boolean restoreDev(int selectedIndex) {

        return Jni.sendSuperBytes(selectedIndex,
                (byte) 81, true, 1,
                161, 0, 0, 0, new byte[] {}, 0);
    }

    /**
     * 重启
     * 
     * @param selectedIndex
     *            0xA0==>160
     * @return
     */
    public static boolean restartDev(int selectedIndex) {
        // 0xA0 is the same value that reBootDevice passes, so both methods send an identical
        // command.
        return Jni.sendSuperBytes(selectedIndex,
                (byte) 81, true, 1, 0xA0, 0, 0, 0,
                new byte[] {}, 0);
    }

    public static boolean getUserInfo(int selectedIndex) {
        return Jni.sendSuperBytes(selectedIndex,
                (byte) 81, true, 4, 3, 4, 0, 0,
                new byte[] {}, 0);
    }
    
    public static boolean getMotorSpeed(int selectedIndex){
        return Jni.sendTextData(selectedIndex, (byte) 81, 8, 4);
    }

    /**
     * 修改设备用户
     * 
     * @param selectedIndex
     * @param userName
     * @param userPwd
     *            Max 20 bytes
     * @param power
     * @return void
     */
    public static void modifyDevPass(int selectedIndex, String userName,
            String userPwd, String descript, int power) {
        try {
            // Fixed 72-byte layout: user name at 0 to 19, password at 20 to 39, description in GBK
            // at 40 to 71, each zero-padded by the new array. A name or password over 20 bytes
            // runs into the next slot. A description over 32 bytes makes arraycopy throw, and that
            // exception is not caught here.
            byte[] paramByte = new byte[72];
            byte[] userNameByte = userName.getBytes();
            byte[] userPwdByte = userPwd.getBytes();
            byte[] desByte = descript.getBytes("GBK");

            System.arraycopy(userNameByte, 0, paramByte, 0, userNameByte.length);
            System.arraycopy(userPwdByte, 0, paramByte, 20, userPwdByte.length);
            System.arraycopy(desByte, 0, paramByte, 40, desByte.length);
            Jni.sendSuperBytes(selectedIndex,
                    (byte) 81, true, 4, 6, power, 0, 0,
                    paramByte, paramByte.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 使能获取Sntp参数的标识
     * 
     * @return
     */
    public static boolean setBSntp(int selectedIndex, int sntpChecked) {
        return Jni.sendString(
                selectedIndex,
                (byte) 81,
                false,
                0,
                3,
                String.format("bSntp=%d;", sntpChecked));
    }

    /**
     * 设置设备时间
     * 
     * @param tag
     *            0 服务器授时 1时间自校正 2 参数设置
     * @param time
     *            年-月-日-时-分-秒
     * @return
     */
    public static void setDeviceTime(int selectedIndex, int tag, String time) {

        // The mode tag is put in front of the time text. For example, tag 2 with time "t" gives
        // "2:t". The byte length of that string is passed both as a header field and as the
        // payload length.
        time = tag + ":" + time;
        Jni.sendSuperBytes(selectedIndex, (byte) 81,
                false, time.getBytes().length, 10, 0, 0,
                0, time.getBytes(), time.getBytes().length);

    }

    /**
     * 设置设备时区
     * 
     * @param timeZone
     * @return
     */
    public static void setDeviceTimeZone(int selectedIndex, int timeZone) {
        // The same string that sets the time zone also turns SNTP on.
        Jni.sendString(selectedIndex, (byte) 81, false, 0,
                3,
                String.format("timezone=%d;bSntp=1", timeZone));

    }

    /**
     * 查询设备支持的第三方报警
     * 
     * @param selectedIndex
     * @return
     */
    public static boolean queryThirdAlarmDevice(int selectedIndex) {
        // The payload is always the empty string.
        return Jni.sendString(selectedIndex, (byte) 81, false,
                0, 18,
                new StringBuffer().toString().trim());

    }

    /**
     * 添加第三方报警设备
     * 
     * @param selectedIndex
     * @return
     */
    public static boolean addThirdAlarmDev(int selectedIndex, int type) {

        return Jni.sendString(selectedIndex, (byte) 81, false,
                0, 16,
                String.format("type=%d;", type));
    }

    /**
     * 修改绑定的第三方设备参数
     * 
     * @param selectedIndex
     * @return
     */
    public static boolean setThirdAlarmParam(int selectedIndex, int type,
            int guid, String nickName, int enable) {
        // nickName is inserted into the key=value string as is, without escaping.
        return Jni.sendString(
                selectedIndex,
                (byte) 81,
                false,
                0,
                17,
                String.format("type=%d;guid=%d;name=%s;enable=%d;", type, guid,
                        nickName, enable));
    }

    /**
     * 绑定云台
     * 
     * @param selectedIndex
     * @return
     */
    public static boolean bindPtz(int selectedIndex, int type,
            int guid, String nickName, int enable) {
        return Jni.sendString(
                selectedIndex,
                (byte) 81,
                false,
                24,
                24,
                String.format("type=%d;guid=%d;name=%s;enable=%d;", type, guid,
                        nickName, enable));
    }
    /**
     * 删除绑定的第三方报警器
     * 
     * @param selectedIndex
     * @return
     */
    public static boolean deleteThirdAlarmDev(int selectedIndex, int type,
            int guid) {
        return Jni.sendString(selectedIndex, (byte) 81, false,
                0, 19,
                String.format("type=%d;guid=%d;", type, guid));
    }

    /**
     * 发送取消软件更新
     * 
     * @param selectedIndex
     * @return
     */
    public static boolean sendCancelUpdateCmd(int selectedIndex) {
        return Jni.sendSuperBytes(selectedIndex,
                (byte) 81, true, 1,
                2, 0, 0, 0, new byte[] {}, 0);
    }

    /**
     * 群发下载指令
     * 
     * @param selectedIndex
     * @return
     */
    public static boolean sendUpdateCmd(int selectedIndex) {
        return Jni.sendSuperBytes(selectedIndex,
                (byte) 81, true, 1,
                1, 0, 0, 0, null, 0);
    }

    /**
     * 查询下载进度
     * 
     * @param selectedIndex
     * @return
     */
    public static boolean getDownloadProcess(int selectedIndex) {
        return Jni.sendSuperBytes(selectedIndex,
                (byte) 81, true, 1,
                4, 0, 0, 0, new byte[] {}, 0);
    }

    /**
     * 下载完成
     * 
     * @param selectedIndex
     * @return
     */
    public static boolean sendUploadOKCmd(int selectedIndex) {
        return Jni.sendSuperBytes(selectedIndex,
                (byte) 81, true, 1,
                3, 0, 0, 0, new byte[] {}, 0);
    }

    /**
     * 群发写入指令
     * 
     * @param selectedIndex
     * @return
     */
    public static boolean sendWriteCmd(int selectedIndex) {
        return Jni.sendSuperBytes(selectedIndex,
                (byte) 81, true, 1,
                5, 0, 0, 0, new byte[] {}, 0);
    }

    /**
     * 查询写入进度
     * 
     * @param selectedIndex
     * @return
     */
    public static boolean getWriteProcess(int selectedIndex) {
        return Jni.sendSuperBytes(selectedIndex,
                (byte) 81, true, 1,
                6, 0, 0, 0, new byte[] {}, 0);
    }

    /**
     * 重启设备
     * 
     * @param selectedIndex
     * @return
     */
    public static boolean reBootDevice(int selectedIndex) {
        return Jni.sendSuperBytes(selectedIndex,
                (byte) 81, true, 1, 160, 0, 0, 0, new byte[]{}, 0);
    }

    /**
     * 远程播放
     * 
     * @param channel
     * @param acBuffStr
     * @return void
     */
    public static void playRemoteFile(int channel, String acBuffStr) {
        MyLog.v("PlayUtil", "acBuffStr=" + acBuffStr);
        // acBuffStr is the device-side path built by getPlayFileString, sent as default-charset
        // bytes.
        Jni.sendBytes(channel, (byte) 48, acBuffStr.getBytes(),
                acBuffStr.getBytes().length);
    }

    /**
     * 远程播放停止命令
     * 
     * @param channel
     * @return boolean
     */
    public static boolean stopRemoteFile(int channel) {
        // Resets the window's colour to all zeros before asking the device to stop playback.
        Jni.setColor(channel, 0f, 0f, 0f, 0f);
        return Jni.sendBytes(channel, (byte) 54,
                new byte[0], 0);
    }

    /**
     * 暂停播放
     * 
     * @param channel
     * @return
     */
    public static boolean pausePlay(int channel) {
        // Playback counterparts of pauseVideo and resumeVideo: the local surface is paused or
        // resumed first, then the device is told. These commands carry length 0.
        PlayUtil.pauseSurface(channel);
        return Jni.sendBytes(channel, (byte) 55,
                new byte[0], 0);
    }

    /**
     * 继续播放
     * 
     * @param channel
     * @return
     */
    public static boolean goonPlay(int channel, Surface surface) {
        PlayUtil.resumeSurface(channel, surface);
        return Jni.sendBytes(channel, (byte) 56,
                new byte[0], 0);
    }

    /**
     * 开启下载或播放的功能
     * 
     * @param enable
     * @return
     */
    public static boolean enableRemotePlay(int channel, boolean enable) {
        boolean enableRes = Jni.enablePlayback(channel, enable);
        MyLog.e("JVRemotePlayBackActivity", "start_remote_play,enableRes="
                + " enableRes=" + enableRes);
        return enableRes;
    }

    /**
     * 远程下载文件
     * 
     * @param channel
     * @param dataByte
     * @param downFileFullName
     *            下载到本地的文件名称
     * @return void
     */
    public static void startRemoteDownload(int channel, byte[] dataByte,
            String downFileFullName) {

        // Same order as requestAlarmImage: set the local file name, send the reset command, then
        // send the remote file reference in dataByte.
        Jni.setDownloadFileName(downFileFullName);
        Jni.sendBytes(channel, (byte) 36, new byte[0], 8);
        Jni.sendBytes(channel, (byte) 32, dataByte,
                dataByte.length);
    }

    /**
     * 取消下载文件
     * 
     * @return void
     */
    public static void cancelRemoteDownload(int mIndex) {
        // Tells the device to stop first, then cancels the native download.
        Jni.sendBytes(mIndex, (byte) 36, new byte[0], 8);
        Jni.cancelDownload();

    }

    /**
     * 查询设备所在时间段的录像记录
     * 
     * @param mIndex
     * @param year
     * @param month
     * @param day
     * @return void
     */
    public static void checkRemoteData(int mIndex, int year, int month, int day) {

        // Asks for recordings from midnight to midnight of one day. The text is start
        // yyyyMMdd000000 plus end yyyyMMdd000000, 8+6+8+6 = 28 characters, which matches the
        // length argument.
        Jni.sendBytes(
                mIndex,
                (byte) 16,
                String.format("%04d%02d%02d000000%04d%02d%02d000000", year,
                        month, day, year, month, day).getBytes(), 28);

    }

    /**
     * 解析所有设备的录像列表到集合中
     * 
     * @return ArrayList<RemoteVideo>
     */
    public static ArrayList<RemoteVideo> getRemoteList(byte[] pBuffer,
            int deviceType, int channelOfChannel) {

        // Always returns a list. An empty buffer, an unknown deviceType, or an exception during
        // parsing gives the records parsed so far, and that may be none.
        ArrayList<RemoteVideo> datalist = new ArrayList<RemoteVideo>();

        try {
            String textString1 = new String(pBuffer);
            MyLog.e("远程回放pBuffer", "deviceType=" + deviceType + ";pBuffer="
                    + textString1);
            int nSize = pBuffer.length;
            if (nSize == 0) {
                return datalist;
            }
            RemoteVideo rv;
            // For types 1, 4 and 5 each record is: byte 0 disk letter, bytes 1 to 6 HHmmss, byte 7
            // kind, bytes 8 and 9 channel, and bytes 10 to 13 an interval when records are 14
            // bytes long.
            if (deviceType == 1
                    || deviceType == 4
                    || deviceType == 5) {
                int length = 14;
                // If character 10 is a letter, it must be the disk letter of the second record, so
                // the records are 10 bytes long and have no interval field.
                if (textString1.length() > 10
                        && Character.isLetter(textString1.charAt(10))) {
                    length = 10;
                }

                // The loop only reads whole records; trailing bytes shorter than one record are
                // ignored. After 1024 records acFLBuffer is full, and the next write throws. That
                // exception is caught below, and the records parsed up to then are returned.
                for (int i = 0, pBufferIndex = 0; i <= nSize - length; i += length) {

                    acFLBuffer[pBufferIndex++] = pBuffer[i];
                    acFLBuffer[pBufferIndex++] = pBuffer[i + 7];
                    rv = new RemoteVideo();
                    rv.remoteChannel = String.format("%c%c", pBuffer[i + 8],
                            pBuffer[i + 9]);
                    rv.remoteDate = String.format("%c%c:%c%c:%c%c",
                            pBuffer[i + 1], pBuffer[i + 2], pBuffer[i + 3],
                            pBuffer[i + 4], pBuffer[i + 5], pBuffer[i + 6]);
                    rv.remoteKind = String.format("%c", pBuffer[i + 7]);
                    // Derived from the disk letter. 'C' gives (0)/14+1 = 1, and 'D' also gives
                    // 1/14+1 = 1 with 14-byte records, since the division truncates.
                    rv.remoteDisk = String.format("%s%d", "",
                            (pBuffer[i] - 'C') / length + 1);
                    // remoteIndex is the parse position, which is also the record's slot pair in
                    // acFLBuffer. The sort below reorders datalist but not acFLBuffer.
                    rv.remoteIndex = datalist.size();
                    if (length == 14) {
                        rv.isLenth14 = true;
                        // Only 14-byte records fill the numeric time fields and the interval.
                        // 10-byte records leave them at their defaults and isLenth14 false.
                        rv.remoteHour = Integer.parseInt(String.format("%c%c",
                                pBuffer[i + 1], pBuffer[i + 2]));
                        rv.remoteMinute = Integer.parseInt(String.format(
                                "%c%c", pBuffer[i + 3], pBuffer[i + 4]));
                        rv.remoteSecond = Integer.parseInt(String.format(
                                "%c%c", pBuffer[i + 5], pBuffer[i + 6]));
                        rv.intervalTime = Integer.parseInt(String.format(
                                "%c%c%c%c", pBuffer[i + 10], pBuffer[i + 11],
                                pBuffer[i + 12], pBuffer[i + 13]));
                    }

                    datalist.add(rv);

                }
            } else {

                // Types 0, 2 and 3 use 7-byte records (disk character and HHmmss). The channel
                // comes from channelOfChannel, formatted with two digits, and nothing is written
                // to acFLBuffer.
                if (deviceType == 0) {
                    for (int i = 0; i <= nSize - 7; i += 7) {
                        rv = new RemoteVideo();
                        rv.remoteChannel = String.format("%02d",
                                channelOfChannel);
                        rv.remoteDate = String.format("%c%c:%c%c:%c%c",
                                pBuffer[i + 1], pBuffer[i + 2], pBuffer[i + 3],
                                pBuffer[i + 4], pBuffer[i + 5], pBuffer[i + 6]);
                        rv.remoteDisk = String.format("%c", pBuffer[i]);
                        rv.remoteIndex = datalist.size();
                        datalist.add(rv);
                    }

                } else if (deviceType == 2
                        || deviceType == 3) {
                    for (int i = 0; i <= nSize - 7; i += 7) {
                        rv = new RemoteVideo();
                        rv.remoteChannel = String.format("%02d",
                                channelOfChannel);
                        rv.remoteDate = String.format("%c%c:%c%c:%c%c",
                                pBuffer[i + 1], pBuffer[i + 2], pBuffer[i + 3],
                                pBuffer[i + 4], pBuffer[i + 5], pBuffer[i + 6]);
                        rv.remoteDisk = String.format("%c", pBuffer[i]);
                        rv.remoteIndex = datalist.size();
                        datalist.add(rv);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (datalist != null && datalist.size() > 1) {
            // Sorts by the "HH:mm:ss" text. Fixed-width, zero-padded fields make the string order
            // match time order, so "09:05:00" sorts before "10:00:00". Collections.sort is stable,
            // so equal times keep their parse order.
            Collections.sort(datalist, new Comparator<RemoteVideo>() {
                @Override
                public int compare(RemoteVideo o1, RemoteVideo o2) {
                    int timeResult = compareStringMethod(o1, o2,
                            o1.getRemoteDate(), o2.getRemoteDate());
                    return timeResult > 0 ? 1 : (timeResult == 0 ? 0 : -1);
                }
            });
        }
        return datalist;
    }

    /**
     * 获取回放播放所需的字符串
     * 
     * @param isCat
     * @param remoteVideo
     * @param isJFH
     * @param deviceType
     * @param mYear
     * @param month
     * @param day
     * @param listIndex
     * @return String
     */
    public static String getPlayFileString(boolean isCat, RemoteVideo remoteVideo,
            boolean isJFH, int deviceType, int mYear, int month, int day,
            int listIndex) {
        // Fixed-size scratch arrays. Channel and time strings are copied in by character count,
        // and the format below picks individual bytes out of them.
        byte[] acChn = new byte[3];
        byte[] acTime = new byte[10];
        byte[] acDisk = new byte[2];

        String acBuffStr = "";
        if (null != remoteVideo) {
            // acFLBuffer 按解析顺序存放，列表排过序，所以用记录自己的 remoteIndex
            listIndex = remoteVideo.remoteIndex;
            // A null remoteVideo skips everything and returns "".
            if (isCat) {
                // 猫眼

                String channelStr = String.format("%s",
                        remoteVideo.remoteChannel);
                System.arraycopy(channelStr.getBytes(), 0, acChn, 0,
                        channelStr.length());
                String acTimeStr = String.format("%s", remoteVideo.remoteDate);
                System.arraycopy(acTimeStr.getBytes(), 0, acTime, 0,
                        acTimeStr.length());

                // acTime indexes 0,1,3,4,6,7 skip the colons of "HH:mm:ss". A record with kind K,
                // channel "01" and time "12:34:56" becomes /mnt/misc/<yyyymmdd>/K01123456.mp4.
                acBuffStr = String.format(
                        "/mnt/misc/%04d%02d%02d/%c%c%c%c%c%c%c%c%c.mp4", mYear,
                        month, day, acFLBuffer[listIndex * 2 + 1], acChn[0],
                        acChn[1], acTime[0], acTime[1], acTime[3], acTime[4],
                        acTime[6], acTime[7]);
                MyLog.v("acBuffStr:", acBuffStr);
            } else {
                MyLog.v("远程回放单个文件", "deviceType=" + deviceType + ";isJFH="
                        + isJFH);

                if (isJFH) {
                    // Type 0 builds a drive path such as "D:\JdvrFile\<yyyymmdd>\01123456.mp4"
                    // from the record's disk, channel and time. It does not use acFLBuffer.
                    if (deviceType == 0) {
                        String channelStr = String.format("%s",
                                remoteVideo.remoteChannel);
                        MyLog.e("channelStr", channelStr);
                        System.arraycopy(channelStr.getBytes(), 0, acChn, 0,
                                channelStr.length());
                        String acTimeStr = String.format("%s",
                                remoteVideo.remoteDate);
                        System.arraycopy(acTimeStr.getBytes(), 0, acTime, 0,
                                acTimeStr.length());
                        String acDiskStr = String.format("%s",
                                remoteVideo.remoteDisk);
                        System.arraycopy(acDiskStr.getBytes(), 0, acDisk, 0,
                                acDiskStr.length());

                        acBuffStr = String
                                .format("%c:\\JdvrFile\\%04d%02d%02d\\%c%c%c%c%c%c%c%c.mp4",
                                        acDisk[0], mYear, month, day,
                                        acChn[0], acChn[1], acTime[0],
                                        acTime[1], acTime[3], acTime[4],
                                        acTime[6], acTime[7]);
                    } else if (deviceType == 1
                            || deviceType == 4
                            || deviceType == 5) {
                        String channelStr = String.format("%s",
                                remoteVideo.remoteChannel);
                        System.arraycopy(channelStr.getBytes(), 0, acChn, 0,
                                channelStr.length());
                        String acTimeStr = String.format("%s",
                                remoteVideo.remoteDate);
                        System.arraycopy(acTimeStr.getBytes(), 0, acTime, 0,
                                acTimeStr.length());
                        // The folder number is the stored disk byte minus 'C', so disk 'D' gives
                        // "./rec/01/". The kind byte from acFLBuffer starts the file name, as in
                        // ./rec/01/<yyyymmdd>/K01123456.mp4.
                        acBuffStr = String
                                .format("./rec/%02d/%04d%02d%02d/%c%c%c%c%c%c%c%c%c.mp4",
                                        acFLBuffer[listIndex * 2] - 'C', mYear,
                                        month, day, acFLBuffer[listIndex * 2 + 1],
                                        acChn[0], acChn[1], acTime[0],
                                        acTime[1], acTime[3], acTime[4],
                                        acTime[6], acTime[7]);
                    }

                    MyLog.v("url: ", acBuffStr);
                } else {
                    // Non-JFH paths use the same layouts, but the extension depends on the type:
                    // .sv4 for type 0, .sv5 for types 1, 4 and 5, and .sv6 for types 2 and 3. With
                    // isJFH set, types 2 and 3 have no branch and the result stays "".
                    if (deviceType == 0) {
                        String channelStr = String.format("%s",
                                remoteVideo.remoteChannel);
                        System.arraycopy(channelStr.getBytes(), 0, acChn, 0,
                                channelStr.length());
                        String acTimeStr = String.format("%s",
                                remoteVideo.remoteDate);
                        System.arraycopy(acTimeStr.getBytes(), 0, acTime, 0,
                                acTimeStr.length());
                        String acDiskStr = String.format("%s",
                                remoteVideo.remoteDisk);
                        System.arraycopy(acDiskStr.getBytes(), 0, acDisk, 0,
                                acDiskStr.length());
                        acBuffStr = String
                                .format("%c:\\JdvrFile\\%04d%02d%02d\\%c%c%c%c%c%c%c%c.sv4",
                                        acDisk[0], mYear, month, day, acChn[0],
                                        acChn[1], acTime[0], acTime[1],
                                        acTime[3], acTime[4], acTime[6],
                                        acTime[7]);
                    } else if (deviceType == 1
                            || deviceType == 4
                            || deviceType == 5) {
                        String channelStr = String.format("%s",
                                remoteVideo.remoteChannel);
                        System.arraycopy(channelStr.getBytes(), 0, acChn, 0,
                                channelStr.length());
                        MyLog.v("channelStr:", channelStr);
                        String acTimeStr = String.format("%s",
                                remoteVideo.remoteDate);
                        MyLog.v("acTimeStr:", acTimeStr);
                        System.arraycopy(acTimeStr.getBytes(), 0, acTime, 0,
                                acTimeStr.length());
                        acBuffStr = String
                                .format("./rec/%02d/%04d%02d%02d/%c%c%c%c%c%c%c%c%c.sv5",
                                        acFLBuffer[listIndex * 2] - 'C', mYear,
                                        month, day, acFLBuffer[listIndex * 2 + 1],
                                        acChn[0], acChn[1], acTime[0],
                                        acTime[1], acTime[3], acTime[4],
                                        acTime[6], acTime[7]);
                        MyLog.v("acBuffStr:", acBuffStr);
                    } else if (deviceType == 2
                            || deviceType == 3) {
                        String channelStr = String.format("%s",
                                remoteVideo.remoteChannel);
                        System.arraycopy(channelStr.getBytes(), 0, acChn, 0,
                                channelStr.length());
                        String acTimeStr = String.format("%s",
                                remoteVideo.remoteDate);
                        System.arraycopy(acTimeStr.getBytes(), 0, acTime, 0,
                                acTimeStr.length());
                        String acDiskStr = String.format("%s",
                                remoteVideo.remoteDisk);
                        System.arraycopy(acDiskStr.getBytes(), 0, acDisk, 0,
                                acDiskStr.length());
                        acBuffStr = String
                                .format("%c:\\JdvrFile\\%04d%02d%02d\\%c%c%c%c%c%c%c%c.sv6",
                                        acDisk[0], mYear, month, day, acChn[0],
                                        acChn[1], acTime[0], acTime[1],
                                        acTime[3], acTime[4], acTime[6],
                                        acTime[7]);

                        MyLog.v("url: ", acBuffStr);
                    }
                }

                MyLog.v("tags", "bytesize: " + acBuffStr.getBytes().length
                        + ", url:" + acBuffStr);
            }

        }
        return acBuffStr;
    }

    /**
     * 进度条拖拽
     * 
     * @param selectedIndex
     * @return void
     */
    public static void seekTo(int selectedIndex, int progress) {
        // Sends the progress value as an integer command.
        Jni.sendInteger(selectedIndex, (byte) 68, progress);
    }

    public static void sendSoundWave(String params, int compressTag) {
        Jni.genVoice(params, compressTag);
    }

    public static boolean searchAllLanDev() {
        MyLog.e("broad", "全网段广播");
        try {
            // Broadcasts a search on every network segment with a 2000 ms value. A missing native
            // library is logged, and the method returns true either way.
            Jni.searchLanDevice("", 0, 0, 0, "", 2000, 2);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean searchLanDev() {
        MyLog.e("broad", "纯局域网广播");

        // The LAN-only search always reports true. Its arguments are passed to the native query as
        // is.
        Jni.queryDevice("A", 361, 2000);
        return true;
    }

    // 判断 CPU 架构，x86 不加载智联库
    public static boolean initElian() {
        boolean loadJniState = false;
        // On x86 nothing is loaded and false is returned. Elsewhere the instance is created even
        // when LoadLib fails, so the result only reports whether the library loaded.
        if (!("x86".equalsIgnoreCase(Build.CPU_ABI))) {
            loadJniState = ElianNative.LoadLib();
            if (!loadJniState) {
                Log.e(TAG, "can't load elianjni lib");
            }

            elian = new ElianNative();
        }
        return loadJniState;
    }

    public static void sendElian(String wifi, String pwd, byte model) {
        // On non-x86 this needs initElian to have run first. Otherwise elian is null and the next
        // call throws.
        if (!("x86".equalsIgnoreCase(Build.CPU_ABI))) {
            MyLog.e(TAG, "start zhilian...StartSmartConnection");
            elian.InitSmartConnection(null, 1, 1);
            elian.StartSmartConnection(wifi, pwd,
                    "android smart custom", model);
        }

    }

    public static void stopElian() {
        // Checks for null as well as the CPU type, so calling stop before initElian only logs and
        // does nothing.
        if (!("x86".equalsIgnoreCase(Build.CPU_ABI)) && elian != null) {
            int elianState = elian.StopSmartConnection();
            MyLog.e(TAG, "stop zhilian is open elianState=" + elianState);
        } else {
            MyLog.e(TAG, "stop zhilian is already closed");
        }
    }

    /**
     * 软广
     * 
     * @return
     */
    public static boolean broadCast(Context context) {
        boolean canBroad = false;
        // The preference "BROADCASTSHOW" defaults to true. When it is false no broadcast is sent
        // and false is returned.
        boolean baoleishi = MySharedPreference.getBoolean(
                "BROADCASTSHOW", true);
        if (!baoleishi) {
            MyLog.v("CS_APP", "not broad = " + canBroad);
        } else {
            // Broadcasts only when ConfigUtil.is3G reports false, and returns true exactly when
            // the broadcast was started.
            if (!ConfigUtil.is3G(context, false)) {
                canBroad = true;
                Jni.searchLanDevice("", 0, 0, 0, "", 2000, 2);
            }
        }

        return canBroad;
    }

    /**
     * 只提供断开设备的方法，清空列表等操作请另外寻找注释
     * 
     * @return boolean
     */
    public static boolean disconnectDevice() {
        // Window 1 is the window that connectDevice_AP always opens.
        return Jni.disconnect(1); // 断开设备
    }

    /**
     * 预连接操作：整理清空列表等操作，为连接做准备
     * 
     * @return ArrayList<Device>
     */
    public static ArrayList<Device> prepareConnect(ArrayList<Device> deviceList, int selectedIndex) {
        ArrayList<Channel> clist = new ArrayList<Channel>();
        // With the "PlayDeviceMode" preference set, the channels of all devices are collected in
        // list order. Otherwise only the channels of the device at selectedIndex are collected.
        if (MySharedPreference.getBoolean("PlayDeviceMode")) {
            // 多窗口
            for (Device device : deviceList) {
                clist.addAll(device.getChannelList().toList());
            }
        } else {
            clist.addAll(deviceList.get(selectedIndex).getChannelList().toList());
        }

        int size = clist.size();
        // Numbers the collected channels as consecutive window indexes from 0. Two devices with 2
        // and 3 channels get 0 to 1 and 2 to 4. The device list is returned as it was passed in.
        for (int i = 0; i < size; i++) {
            clist.get(i).setIndex(i);

        }

        return deviceList;
    }

    /**
     * 比较两个时间字符串的大小(时分秒比较)
     * 
     * @param _str1
     * @param _str2
     * @return int
     */
    public static int compareStringMethod(RemoteVideo rv1, RemoteVideo rv2,
            String _str1, String _str2) {
        int finalResult = 0;
        // Two non-empty strings use plain String.compareTo. A non-empty string compared with an
        // empty or null one gives 1, so that record sorts later. Two empty strings give 0.
        if (_str1 != null && _str1.length() != 0) {
            if (_str2 != null && _str2.length() != 0) {
                finalResult = _str1.compareTo(_str2);
            } else {
                finalResult = 1;
            }
        } else {
            if (_str2 != null && _str2.length() != 0) {
                finalResult = _str1.compareTo(_str2);
            } else {
                finalResult = 0;
            }
        }
        return finalResult;
    }

}
