package com.dratelor.play;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dratelor.Host;
import com.dratelor.Jni;
import com.dratelor.acct.ClientSDK;
import com.dratelor.consts.AppConsts;
import com.dratelor.main.JVMainActivity;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Play area helper: a new user logged in with two cameras in the device list (a one-channel camera and a
 * four-channel recorder, as the simulated devices know them), and the list's own way of opening them.
 */
public final class Cams {

    public static final String CAM = "A10001", NVR = "A10002";

    private Cams() {
    }

    /**
     * A new install with the media mounted, sounds and videos playable, the simulated devices as shipped and
     * the app's picture and video folders empty; logged in with both devices added, the main screen shown.
     */
    public static JVMainActivity mainWithDevices() throws Exception {
        return main(null, CAM + ",,1,Cam one", NVR + ",123456,4,Recorder");
    }

    /**
     * The same with other devices: simulated = the device side's list (JSON as the stand-in reads it, null =
     * as shipped); account = "guid,password,channels,nickname" for each device the user added.
     */
    public static JVMainActivity main(String simulated, String... account) throws Exception {
        Host.freshInstall();
        freshDevices(simulated);
        // the play windows, the device list, the request cache, the event bus and the download flags live in
        // statics, as in the app's process: a new install starts without what an earlier test left there
        PlayWindowManager.getIntance(null).destroy();
        set(com.dratelor.commons.DeviceUtil.class, "sDeviceList", null);
        set(com.dratelor.commons.DeviceUtil.class, "sDeviceListJson", null);
        set(com.dratelor.main.JVMyDeviceFragment.class, "mDeviceList", null);
        set(com.dratelor.main.JVMyDeviceFragment.class, "mJumpItemPosition", -1);
        set(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        com.dratelor.request.cache.CacheManager.getInstance().deleteMemoryCache();
        JVRemotePlayBackActivity.downloading = false;
        JVRemoteListActivity.downloading = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // the app's folders keep the paths of the first test's storage: a new install starts them empty
        for (String dir : new String[] {AppConsts.CAPTURE_PATH, AppConsts.VIDEO_PATH, AppConsts.DOWNLOAD_VIDEO_PATH,
                AppConsts.CACHE_PATH + "request_cache"}) {
            delete(new File(dir));
        }
        Host.loggedIn("cams@example.com", "secret1");
        for (String device : account) {
            String[] d = device.split(",", -1);
            ClientSDK.JAC_UDev_AddDev(d[0], "admin", d[1], Integer.parseInt(d[2]), d[3]);
        }
        JVMainActivity main = Host.start(JVMainActivity.class, null);
        until(() -> cards(main).size() == account.length, 5000);
        return main;
    }

    /** Taps the device's row (by its nickname) in the list; returns the screen it opens. */
    public static Activity open(Activity main, String nickname) throws InterruptedException {
        for (View card : cards(main)) {
            List<View> found = new ArrayList<>();
            card.findViewsWithText((ArrayList<View>) (List<?>) found, nickname, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                card.performClick();
                until(() -> org.robolectric.Shadows.shadowOf(Host.app()).peekNextStartedActivity() != null, 5000);
                List<Activity> started = Host.started();
                return started.get(started.size() - 1);
            }
        }
        throw new AssertionError("no device " + nickname + " in the list");
    }

    /** Opens the one-channel camera and waits until its window shows the picture and its settings came. */
    public static JVPlayActivity live(Activity main) throws Exception {
        JVPlayActivity play = (JVPlayActivity) open(main, "Cam one");
        showing(play, 0);
        return play;
    }

    /**
     * Waits until the window shows the picture and the live view's connecting round is over (until then it
     * takes no taps or swipes).
     */
    public static void showing(JVPlayActivity play, int window) throws Exception {
        java.lang.reflect.Field blocked = JVPlayActivity.class.getDeclaredField("isBlockUi");
        blocked.setAccessible(true);
        until(() -> {
            try {
                return connected(window) && stateText(play, window).isEmpty() && !blocked.getBoolean(play);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 8000);
    }

    public static JVPlayActivity live() throws Exception {
        return live(mainWithDevices());
    }

    /** The system's part once a screen has finished: it destroys it (Robolectric leaves that to the host). */
    public static void destroy(Activity finished) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(finished);
        Host.idle(0);
    }

    /** Taps a grid or list item as the user does. */
    public static void tapItem(AdapterView<?> list, int position) {
        View item = list.getAdapter().getView(position, null, list);
        list.performItemClick(item, position, list.getAdapter().getItemId(position));
        Host.idle(0);
    }

    /** Whether the camera side has the window connected. */
    public static boolean connected(int window) {
        JSONArray status = JSON.parseArray(Jni.GetAllPlayWindowStatus());
        for (int i = 0; i < status.size(); i++) {
            if (status.getJSONObject(i).getIntValue("window") == window && status.getJSONObject(i).getBooleanValue("connected")) {
                return true;
            }
        }
        return false;
    }

    /** The state text a play window shows over its picture ("" once the picture is up). */
    public static String stateText(JVPlayActivity play, int window) {
        View surface = PlayWindowManager.getIntance(play).getView(window);
        View text = surface == null ? null : ((ViewGroup) surface.getParent()).findViewById(PlayWindowManager.ID_STATE_TEXT);
        return text == null || text.getVisibility() != View.VISIBLE ? ""
                : ((android.widget.TextView) text).getText().toString();
    }

    /**
     * Lets the main looper and the background threads (the device's callbacks, the screens' workers) run
     * until the condition holds; the looper's clock and the real one advance alike.
     */
    public static void until(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long waited = 0; !condition.getAsBoolean(); waited += 50) {
            if (waited > millis) {
                throw new AssertionError("not reached within " + millis + " ms; windows " + Jni.GetAllPlayWindowStatus());
            }
            Thread.sleep(45);
            Host.idle(50);
        }
    }

    /** The device rows of the list. */
    static List<View> cards(Activity main) {
        List<View> out = new ArrayList<>();
        collect(main.getWindow().getDecorView(), main.getResources().getIdentifier("card", "id", main.getPackageName()), out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /**
     * The simulated devices as given (null = as shipped), no window left connected by an earlier test: the
     * stand-in keeps them in statics, as the library keeps them per process.
     */
    static void freshDevices(String simulated) throws Exception {
        JSONArray status = JSON.parseArray(Jni.GetAllPlayWindowStatus());
        for (int i = 0; i < status.size(); i++) {
            Jni.disconnect(status.getJSONObject(i).getIntValue("window"));
        }
        java.lang.reflect.Field devices = Jni.class.getDeclaredField("sDevices");
        devices.setAccessible(true);
        synchronized (Jni.class) {
            devices.set(null, null);
        }
        if (simulated != null) {
            // the stand-in reads its list on first use; the setting is dropped again so that later tests
            // start from the shipped devices
            File file = File.createTempFile("devices", ".json");
            file.deleteOnExit();
            java.nio.file.Files.write(file.toPath(), simulated.getBytes("UTF-8"));
            System.setProperty(Jni.DEVICES_PROPERTY, file.getPath());
            Jni.getChannelCount("", 0, 0);
            System.clearProperty(Jni.DEVICES_PROPERTY);
        }
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        java.lang.reflect.Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static void delete(File f) {
        File[] files = f.listFiles();
        if (files != null) {
            for (File c : files) {
                delete(c);
            }
        }
        f.delete();
    }
}
