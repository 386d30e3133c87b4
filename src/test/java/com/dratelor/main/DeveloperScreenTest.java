package com.dratelor.main;

import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dratelor.Host;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.secret.JVAgentActivity;
import com.dratelor.secret.JVSecretActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The developer screen (behind the About screen's gate, which no test passes: started by its manifest
 * entry) - its switches, and the agent screen that lifts the device limit and deletes in bulk.
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperScreenTest {

    @Before
    public void setUp() throws Exception {
        Devs.fresh();
    }

    /** Taps the row of this preference, as the user does. */
    private static void tap(JVSecretActivity secret, String key) {
        PreferenceFragment fragment = (PreferenceFragment) secret.getFragmentManager().findFragmentById(
                com.retropro.temp.R.id.content);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            if (row instanceof Preference && key.equals(((Preference) row).getKey())) {
                list.performItemClick(null, i, i);
                Host.idle(0);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void switchesAndAgentBulkDelete() throws Exception {
        Devs.account("A10002", 4, "Garage", "A10001", 1, "Porch");
        JVMainActivity main = Devs.main(false);
        Devs.until(() -> Devs.row(main, "recycler_view", "Porch") != null);
        // the About screen's gate stays closed to tests: the developer screen is started by its manifest entry
        JVSecretActivity secret = Host.start(JVSecretActivity.class, null);
        assertEquals(secret.getString(com.retropro.temp.R.string.secret_settings), Devs.text(secret, "topbar_title"));

        tap(secret, "enable_device_info");
        assertTrue(MySharedPreference.getBoolean("JV_DEVICE_INFO", false));
        tap(secret, "enable_cache_always");
        assertTrue(MySharedPreference.getBoolean("JV_DEVICE_CACHE_ALWAYS", false));

        tap(secret, "mode_agents");
        JVAgentActivity agent = Devs.next(JVAgentActivity.class);
        assertEquals(1000, MySharedPreference.getInt("JV_DEVICE_MAX_COUNT", 100));
        assertTrue(Host.texts(agent).containsAll(java.util.Arrays.asList("A10001", "A10002")));
        Host.click(agent, "right_btn");
        Host.click(agent, "btn_del");
        Devs.in(Devs.dialog().getWindow().getDecorView(), "btn_positive").performClick();
        Devs.until(() -> Devs.serverCount() == 0);
        Devs.until(() -> Devs.row(main, "recycler_view", "Porch") == null);
    }
}
