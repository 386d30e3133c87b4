package com.dratelor.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dratelor.Host;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.server.ContentServer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/** What a user of the account screens does: types, waits for the next screen, the toast or a dialog. */
public final class Steps {

    private static final List<Intent> sStarted = new ArrayList<>();

    private Steps() {
    }

    /** Forgets what earlier screens started, toasts and dialogs; points the code's hosts at this machine. */
    public static void reset() {
        try {
            MySharedPreference.putString("SERVER_OVERRIDE", ContentServer.start());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        while (shadowOf(Host.app()).getNextStartedActivity() != null) {
            // dropped
        }
        sStarted.clear();
        ShadowToast.reset();
        ShadowDialog.reset();
    }

    public static void type(Activity activity, String idName, String text) {
        ((TextView) Host.view(activity, idName)).setText(text);
        Host.idle(0);
    }

    public static String text(Activity activity, String idName) {
        return ((TextView) Host.view(activity, idName)).getText().toString();
    }

    /** Lets time pass until the condition holds (background threads answer), at most 10 s. */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 200) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(45);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Host.idle(50);
        }
    }

    /** The intent of the next screen of this class that the screens start (others are kept). */
    public static Intent nextIntent(Class<? extends Activity> cls) {
        return nextIntent(i -> i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()));
    }

    /** The next intent with this action that the screens start (others are kept). */
    public static Intent nextIntent(String action) {
        return nextIntent(i -> action.equals(i.getAction()));
    }

    private static Intent nextIntent(Predicate<Intent> wanted) {
        final Intent[] found = new Intent[1];
        until(() -> {
            Intent i;
            while ((i = shadowOf(Host.app()).getNextStartedActivity()) != null) {
                sStarted.add(i);
            }
            for (Intent s : sStarted) {
                if (wanted.test(s)) {
                    found[0] = s;
                    sStarted.remove(s);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The next screen of this class that the screens start, created and shown. */
    public static <T extends Activity> T next(Class<T> cls) {
        return Host.start(cls, nextIntent(cls));
    }

    /** Whether a screen of this class was started and not yet taken. */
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

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void untilToast(String text) {
        until(() -> text.equals(toast()));
    }

    /**
     * The verification code the account service "sent" to this address for this use (1 register, 2 password,
     * 3 bind phone, 4 bind mail), read from its outbox once it is there.
     */
    public static String code(String address, int usage) {
        Pattern p = Pattern.compile(" to " + Pattern.quote(address) + " usage " + usage + " code (\\d+)");
        File outbox = new File(System.getProperty("dratelor.acct.dir"), "outbox.txt");
        String[] code = new String[1];
        until(() -> {
            try {
                for (String line : Files.readAllLines(outbox.toPath())) {
                    Matcher m = p.matcher(line);
                    if (m.find()) {
                        code[0] = m.group(1);
                    }
                }
            } catch (IOException e) {
                code[0] = null;
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** The showing dialog that holds a view with this text, once it shows. */
    public static Dialog dialogWith(String text) {
        Dialog[] found = new Dialog[1];
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && holds(d.getWindow().getDecorView(), text)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static boolean holds(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (holds(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps a view of the dialog by its id name (btn_positive, btn_negative of the app's dialogs). */
    public static void tap(Dialog d, String idName) {
        int id = d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName());
        d.findViewById(id).performClick();
        Host.idle(0);
    }
}
