package com.dratelor.devsettings;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dratelor.Host;
import com.dratelor.Jni;
import com.dratelor.acct.ClientSDK;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.TokenUtil;
import com.dratelor.service.WakeLockService;
import com.dratelor.welcome.JVWelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, alarm and push area helper: a new user with the camera in the account and the screens the user
 * goes through, started in the order the app starts them, paused and resumed as the system does (the
 * current screen gets the device's callbacks), and all closed after the test.
 */
public final class SettingsHost {

    public static final String DEVICE = "A10001";

    private static final Map<Activity, ActivityController<? extends Activity>> OPEN = new LinkedHashMap<>();
    private static final Map<Activity, Activity> PARENT = new LinkedHashMap<>();
    private static final List<ServiceController<? extends Service>> SERVICES = new ArrayList<>();

    private SettingsHost() {
    }

    /** A new install; the simulated camera as shipped, no window left open by an earlier test. */
    public static void fresh() throws Exception {
        Host.freshInstall();
        JSONArray status = JSON.parseArray(Jni.GetAllPlayWindowStatus());
        for (int i = 0; i < status.size(); i++) {
            Jni.disconnect(status.getJSONObject(i).getIntValue("window"));
        }
        java.lang.reflect.Field devices = Jni.class.getDeclaredField("sDevices");
        devices.setAccessible(true);
        synchronized (Jni.class) {
            devices.set(null, null);
        }
        for (String name : new String[] {"sDeviceList", "sDeviceListJson"}) {
            java.lang.reflect.Field f = DeviceUtil.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        // the push token file of an earlier test (the app keeps the context it writes it with in a static)
        java.lang.reflect.Field context = TokenUtil.class.getDeclaredField("mContext");
        context.setAccessible(true);
        new java.io.File(((android.content.Context) context.get(null)).getFilesDir(), "token_cloudsee").delete();
        delete(new java.io.File(com.dratelor.consts.AppConsts.ALARM_IMG_PATH));
        ShadowDialog.reset();
        ShadowToast.reset();
    }

    private static void delete(java.io.File f) {
        java.io.File[] files = f.listFiles();
        if (files != null) {
            for (java.io.File c : files) {
                delete(c);
            }
        }
        f.delete();
    }

    /** Closes every screen the test opened, newest first. */
    public static void closeAll() {
        List<ActivityController<? extends Activity>> all = new ArrayList<>(OPEN.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            try {
                all.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        OPEN.clear();
        PARENT.clear();
        for (ServiceController<? extends Service> s : SERVICES) {
            try {
                s.destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        SERVICES.clear();
        Host.idle(0);
    }

    /**
     * Lets time pass, on the main looper's clock and the real one alike, until the condition holds (at most
     * ms); returns whether it does.
     */
    public static boolean until(BooleanSupplier cond, long ms) {
        for (long t = 0; t < ms && !cond.getAsBoolean(); t += 50) {
            try {
                Thread.sleep(45);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Host.idle(50);
        }
        return cond.getAsBoolean();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        Intent i = intent == null ? new Intent(Host.app(), cls) : intent.setClass(Host.app(), cls);
        ActivityController<T> controller = Robolectric.buildActivity(cls, i).setup();
        OPEN.put(controller.get(), controller);
        Host.idle(0);
        return controller.get();
    }

    /** The screens the given one started since the last call; it is paused under them. Returns the top one. */
    public static Activity next(Activity from) {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(Host.app()).getNextStartedActivity()) != null) {
            intents.add(0, intent);
        }
        Activity top = null;
        for (Intent i : intents) {
            try {
                if (top == null && OPEN.containsKey(from) && !from.isFinishing()) {
                    OPEN.get(from).pause();
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
                Activity child = start(cls, i);
                PARENT.put(child, top == null ? from : top);
                top = child;
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return top;
    }

    /** The user goes back (unless the screen closed itself): the screen under it comes back and gets its result. */
    public static void back(Activity child) {
        if (!child.isFinishing()) {
            child.onBackPressed();
            Host.idle(0);
        }
        if (!child.isFinishing()) {
            child.finish();
        }
        Activity parent = PARENT.remove(child);
        ActivityController<? extends Activity> c = OPEN.remove(child);
        if (c != null) {
            c.pause().stop().destroy();
        }
        if (parent != null && OPEN.containsKey(parent)) {
            // back on screen first: a request its result sends is answered at once by the simulated camera,
            // where a real one answers after the screen is back
            if (!parent.isFinishing()) {
                OPEN.get(parent).resume();
            }
            shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                    shadowOf(child).getResultIntent());
        }
        Host.idle(0);
    }

    /** A registered user with the camera in the account, on the main screen with the device listed. */
    public static Activity mainScreen(String mail) throws Exception {
        account(mail);
        return main();
    }

    /** A registered user, logged in, with the camera in the account. */
    public static void account(String mail) throws Exception {
        Host.loggedIn(mail, "secret1");
        ClientSDK.JAC_UDev_AddDev(DEVICE, "admin", "", 1, "Porch");
    }

    /** The app started by its launcher, logged in: the main screen with the device listed. */
    public static Activity main() throws Exception {
        Activity welcome = start(JVWelcomeActivity.class, null);
        Host.idle(2500);
        Activity main = next(welcome);
        if (!until(() -> !DeviceUtil.getDeviceList().isEmpty(), 5000)) {
            throw new AssertionError("no device list");
        }
        Host.idle(300);
        return main;
    }

    /**
     * The phone's network changes: the system hands its broadcast to the receivers the app's manifest
     * declares for it, and creates the service they start. Returns the service once it holds its push token.
     */
    public static ServiceController<WakeLockService> boot() throws Exception {
        // main screens of earlier tests still wait for a token (TokenUtil polls each second): let them stop,
        // or the token of this test's service would take them online
        TokenUtil.doInterrupt();
        Thread.sleep(1100);
        java.lang.reflect.Field interrupt = TokenUtil.class.getDeclaredField("isInterrupt");
        interrupt.setAccessible(true);
        interrupt.set(null, false);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (ResolveInfo r : Host.app().getPackageManager().queryBroadcastReceivers(change, 0)) {
            try {
                ((BroadcastReceiver) Class.forName(r.activityInfo.name).getConstructor().newInstance())
                        .onReceive(Host.app(), change);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        Host.idle(0);
        Intent started = Host.nextStartedService();
        if (started == null || !WakeLockService.class.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("service not started: " + started);
        }
        ServiceController<WakeLockService> service = Robolectric.buildService(WakeLockService.class, started)
                .create().startCommand(0, 1);
        SERVICES.add(service);
        if (!until(() -> !TextUtils.isEmpty(TokenUtil.getToken()), 3000)) {
            throw new AssertionError("no push token");
        }
        return service;
    }

    /** Main screen -> the device card (live view) -> its settings function, once the video shows. */
    public static JVDevSettingsMainActivity openSettings(String mail) throws Exception {
        Activity main = mainScreen(mail);
        Host.click(main, "card");
        Host.idle(500);
        Activity play = next(main);
        GridView funcs = (GridView) Host.view(play, "playfunc_gridview");
        for (int t = 0; t < 40; t++) {
            Host.idle(250);
            // the settings function is the last of the live view's functions
            funcs.performItemClick(null, funcs.getCount() - 1, funcs.getCount() - 1);
            Host.idle(0);
            Activity settings = next(play);
            if (settings != null) {
                return (JVDevSettingsMainActivity) settings;
            }
        }
        throw new AssertionError("settings not opened: " + ShadowToast.getTextOfLatestToast());
    }

    /** Taps a row of a settings list; returns the screen it opened, if any. */
    public static Activity row(Activity a, int pos) {
        ListView list = (ListView) Host.view(a, "devsettings_main_listview");
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        Host.idle(200);
        return next(a);
    }

    /** The row as shown: title, value and right-hand text. */
    public static String rowText(Activity a, int pos) {
        ListView list = (ListView) Host.view(a, "devsettings_main_listview");
        DevConfig c = (DevConfig) list.getAdapter().getItem(pos);
        return c.getTitlePara() + "|" + (c.getRightValue() == null ? "" : c.getRightValue()) + "|"
                + (c.getRightPara() == null ? "" : c.getRightPara());
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Whether the screen's wait dialog shows. */
    public static boolean dialogShowing(Activity a) {
        try {
            java.lang.reflect.Field f = com.dratelor.base.BaseActivity.class.getDeclaredField("mProDialog");
            f.setAccessible(true);
            Dialog d = (Dialog) f.get(a);
            return d != null && d.isShowing();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts the newest dialog shows. */
    public static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        Dialog d = dialog();
        if (d != null && d.isShowing()) {
            collect(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(android.view.View v, List<String> out) {
        if (v.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (v instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps a view of the newest dialog by its id name. */
    public static void tapDialog(String idName) {
        Dialog d = dialog();
        int id = d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName());
        d.findViewById(id).performClick();
        Host.idle(0);
    }
}
