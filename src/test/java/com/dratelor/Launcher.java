package com.dratelor;

import android.app.Activity;

import com.dratelor.commons.MySharedPreference;
import com.dratelor.server.ContentServer;
import com.dratelor.welcome.JVWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): does the host's part and no more. It starts the local content server replacement and points
 * the app at it; Robolectric creates MainApplication; this starts the launcher activity, follows the intents the screens fire, prints each screen shown (activity and visible
 * texts) and saves a PNG of it under target/screens/. -Dclicks=id,id,... taps those views, by id name, on the
 * screen on top when they are met, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    private int shown;

    @Test
    public void start() throws Exception {
        // the content servers the app calls are the local replacement, on loopback
        MySharedPreference.putString("SERVER_OVERRIDE", ContentServer.start());
        Activity top = Host.start(JVWelcomeActivity.class, null);
        show(top);
        String[] clicks = System.getProperty("clicks", "").split(",");
        int c = 0;
        while (true) {
            Host.idle(3000);
            for (Activity next : Host.started()) {
                top = next;
                show(top);
            }
            if (c >= clicks.length || clicks[c].isEmpty()) {
                break;
            }
            System.out.println("-- tap " + clicks[c]);
            Host.click(top, clicks[c++]);
            show(top);
        }
    }

    private void show(Activity activity) throws Exception {
        String name = String.format("%02d-%s", ++shown, activity.getClass().getSimpleName());
        System.out.println("== " + activity.getClass().getName() + "  " + Host.texts(activity));
        System.out.println("   " + Host.shot(activity, name));
    }
}
