package com.dratelor.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratelor.Host;
import com.dratelor.Jni;
import com.dratelor.acct.ClientSDK;
import com.dratelor.acct.UDevDevChannel;
import com.dratelor.acct.UDevDevProperty;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.request.cache.CacheManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The device screens as a user meets them: a fresh install, Wi-Fi, the next screen, rows of a list. */
public final class Devs {

    private static final List<Intent> sStarted = new ArrayList<>();

    private Devs() {
    }

    /**
     * A new install and a new process: the account store, the simulated devices, the event bus and the
     * device list statics start empty (Robolectric keeps statics from one test to the next).
     */
    public static void fresh() throws Exception {
        Host.freshInstall();
        set(DeviceUtil.class, "sDeviceList", null);
        set(JVMyDeviceFragment.class, "mDeviceList", null);
        set(JVMyDeviceFragment.class, "mJumpItemPosition", -1);
        set(Jni.class, "sDevices", null);
        set(EventBus.class, "defaultInstance", null);
        CacheManager.getInstance().deleteMemoryCache();
        while (shadowOf(Host.app()).getNextStartedActivity() != null) {
            // dropped
        }
        sStarted.clear();
        ShadowToast.reset();
        ShadowDialog.reset();
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A logged-in account that already holds these devices (guid, channel count, name). */
    public static void account(Object... devices) throws Exception {
        Host.loggedIn("dev@example.com", "secret1");
        for (int i = 0; i < devices.length; i += 3) {
            ClientSDK.JAC_UDev_AddDev((String) devices[i], "admin", "", (Integer) devices[i + 1], (String) devices[i + 2]);
        }
    }

    /** The main screen as the login (or the guest entry) opens it. */
    public static JVMainActivity main(boolean guest) {
        JVMainActivity main = Host.start(JVMainActivity.class, new Intent().putExtra("isFromGuest", guest));
        Host.idle(200);
        return main;
    }

    /** The phone on the Wi-Fi "Home" (WPA2), as the LAN search and the Wi-Fi setup need. */
    public static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wm = (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(wm).setConnectionInfo(info);
        ScanResult home = new ScanResult();
        home.SSID = "Home";
        home.BSSID = "00:11:22:33:44:55";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        home.frequency = 2437;
        shadowOf(wm).setScanResults(Collections.singletonList(home));
    }

    /**
     * Lets time pass, on the main looper as in real time (the stand-ins answer from their own threads), until the
     * condition holds, at most 15 s.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Host.idle(20);
        }
    }

    /** The intent of the next screen of this class the screens start (others are kept for later). */
    public static Intent nextIntent(Class<? extends Activity> cls) {
        final Intent[] found = new Intent[1];
        until(() -> {
            Intent i;
            while ((i = shadowOf(Host.app()).getNextStartedActivity()) != null) {
                sStarted.add(i);
            }
            for (Intent s : sStarted) {
                if (s.getComponent() != null && cls.getName().equals(s.getComponent().getClassName())) {
                    found[0] = s;
                    sStarted.remove(s);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The next screen of this class, shown as the platform would show it. */
    public static <T extends Activity> T next(Class<T> cls) {
        return Host.start(cls, nextIntent(cls));
    }

    /** Whether the screens started one of this class since the last look. */
    public static boolean started(Class<? extends Activity> cls) {
        Intent i;
        while ((i = shadowOf(Host.app()).getNextStartedActivity()) != null) {
            sStarted.add(i);
        }
        for (Intent s : sStarted) {
            if (s.getComponent() != null && cls.getName().equals(s.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void type(Activity activity, String idName, String text) {
        ((TextView) Host.view(activity, idName)).setText(text);
    }

    public static String text(Activity activity, String idName) {
        return ((TextView) Host.view(activity, idName)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The row of a list whose texts hold this one (device, channel or search result rows). */
    public static View row(Activity activity, String listId, String text) {
        RecyclerView list = (RecyclerView) Host.view(activity, listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (holds(child, text)) {
                return child;
            }
        }
        return null;
    }

    public static boolean holds(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A view by id name inside a row or dialog. */
    public static View in(View parent, String idName) {
        View v = parent.findViewById(Host.app().getResources().getIdentifier(idName, "id", Host.app().getPackageName()));
        if (v == null) {
            throw new AssertionError("no view " + idName);
        }
        return v;
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts a dialog shows. */
    public static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The devices of the logged-in account as the account service holds them. */
    public static UDevDevProperty server(String guid) {
        UDevDevProperty[] all = ClientSDK.JAC_UDev_GetDevList(0);
        for (UDevDevProperty d : all == null ? new UDevDevProperty[0] : all) {
            if (guid.equals(d.guid)) {
                return d;
            }
        }
        return null;
    }

    public static UDevDevChannel[] channels(String guid) {
        return ClientSDK.JAC_UDev_GetChns(guid);
    }

    public static int serverCount() {
        UDevDevProperty[] all = ClientSDK.JAC_UDev_GetDevList(0);
        return all == null ? 0 : all.length;
    }
}
