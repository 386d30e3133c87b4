package com.dratelor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratelor.acct.ClientSDK;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.server.ContentServer;
import com.dratelor.set.MobileDataService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the launcher and the tests: starts activities from the intents the screens fire,
 * lets time pass on the main looper, reads what a screen shows and taps views by their id name.
 */
public final class Host {

    private Host() {
    }

    /**
     * A new install: the account service stand-in starts from an empty store, as its process would.
     * Robolectric keeps a class's statics from one test to the next, so its cached store is dropped here.
     */
    public static void freshInstall() throws Exception {
        File dir = new File(System.getProperty("dratelor.acct.dir"));
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        java.lang.reflect.Field data = Class.forName("com.dratelor.acct.AcctStore").getDeclaredField("sData");
        data.setAccessible(true);
        data.set(null, null);
        ClientSDK.JAC_USER_Logout();
        // no test reaches a host the code names: the app's URLs go to the local content server
        MySharedPreference.putString("SERVER_OVERRIDE", ContentServer.start());
    }

    /** The last verification code the account service "sent" to this address (its outbox). */
    public static String lastCode(String address) throws Exception {
        String code = null;
        File outbox = new File(System.getProperty("dratelor.acct.dir"), "outbox.txt");
        for (String line : java.nio.file.Files.readAllLines(outbox.toPath())) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile(" to " + java.util.regex.Pattern.quote(address)
                    + " .*code (\\d+)").matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** An account made and logged in through the account service, as a registered user has it. */
    public static void loggedIn(String mail, String pwd) throws Exception {
        ClientSDK.JAC_USER_SendSecCode(mail, null, 1, 1, 1, 60, "RetroPRO");
        if (ClientSDK.JAC_USER_Register(mail, null, pwd, lastCode(mail), "RetroPRO", null) < 0
                || ClientSDK.JAC_USER_Login(mail, pwd, 1, "RetroPRO", 1, "", 0, false) < 0) {
            throw new AssertionError("account " + mail + ": " + ClientSDK.JAC_GetLastError());
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        Intent i = intent == null ? new Intent(app(), cls) : intent.setClass(app(), cls);
        ActivityController<T> controller = Robolectric.buildActivity(cls, i).setup();
        idle(0);
        return controller.get();
    }

    /** The activities the screens started since the last call, created and shown in the order they were started. */
    public static List<Activity> started() {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            intents.add(0, intent);
        }
        List<Activity> out = new ArrayList<>();
        for (Intent i : intents) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
                out.add(start(cls, i));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return out;
    }

    /** The next service the screens started, past the data-usage counter that the app's start runs. */
    public static Intent nextStartedService() {
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedService();
        } while (intent != null && MobileDataService.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Runs what is due on the main looper, then lets the given time pass, giving background threads a moment. */
    public static void idle(long millis) {
        long step = Math.max(1, Math.min(100, millis));
        long passed = 0;
        do {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (passed < millis) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            }
            passed += step;
        } while (passed < millis);
    }

    public static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View v = activity.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        return v;
    }

    public static void click(Activity activity, String idName) {
        View v = view(activity, idName);
        if (!v.performClick()) {
            v.callOnClick();
        }
        idle(0);
    }

    /** The texts of the visible text views, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Saves the screen as target/screens/NAME.png. */
    public static File shot(Activity activity, String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        int w = Math.max(1, v.getWidth());
        int h = Math.max(1, v.getHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }
}
