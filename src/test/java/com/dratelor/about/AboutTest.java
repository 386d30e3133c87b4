/*
 * Robolectric tests drive the About screen and the feedback screen through their real views,
 * starting with a fresh install before each test and waiting on toasts, dialogs and started
 * intents. Account-side data lives as JSON files under the directory in ACCT. One test writes
 * exts.json there before the update check, and the feedback test reads store.json there
 * afterwards, so those files are how the tests feed and check the content server. offer and texts
 * look inside dialogs, and text reads one TextView by its id name.
 */
package com.dratelor.about;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dratelor.Host;
import com.dratelor.commons.CommonUtil;
import com.dratelor.set.AppSteps;
import com.dratelor.web.JVWebViewActivity;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The About screen (version, update check, terms, call) and the feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * The account directory comes from the system property dratelor.acct.dir. If that property is
     * unset, new File(null) throws a NullPointerException and the class fails to initialize.
     */
    private static final File ACCT = new File(System.getProperty("dratelor.acct.dir"));

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so no login, preference or started activity carries over from an
        // earlier test.
        Host.freshInstall();
    }

    @Test
    public void versionUpdateCheckAndTermsPage() throws Exception {
        // The About screen is reached as a user would reach it: log in, open the Me tab, then tap
        // its about row.
        Activity about = AppSteps.fromMeTab(AppSteps.mainLoggedIn("about@example.com"), "account_about_us");
        assertTrue(about instanceof JVAboutActivity);
        // The version line is the label string followed by the running version name, joined with
        // no separator.
        assertEquals(about.getString(R.string.about_base_version) + CommonUtil.getVersionName(),
                text(about, "about_base_version"));

        Host.click(about, "about_base_update");
        // With no exts.json written for this account, the check is expected to end in the
        // already-newest toast. until keeps testing the latest toast, because the answer arrives
        // later.
        AppSteps.until(() -> about.getString(R.string.already_newest).equals(ShadowToast.getTextOfLatestToast()));

        Host.click(about, "about_base_deal");
        // The terms row only starts an intent. getNextStartedActivity takes that intent from the
        // application's queue, so the checks below look at its component, its url and its title
        // extra.
        Intent web = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(JVWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("file:///android_asset/register/UserResign_en.html", web.getStringExtra("url"));
        assertEquals(R.string.about_base_serverdeal, web.getIntExtra("titleResId", 0));
        try (InputStream page = about.getAssets().open("register/UserResign_en.html")) {
            // read returns -1 on an empty asset. A result above 0 shows the bundled page exists
            // and starts with a nonzero byte.
            assertTrue(page.read() > 0);
        }
    }

    @Test
    public void newerVersionIsOffered() throws Exception {
        Host.loggedIn("update@example.com", "secret1");
        // latestVersion is set one above the installed version code (for example 42 when the app
        // is 41), so the check finds a newer build named 9.9. mandatory 0 lets the offer be
        // dismissed.
        Files.write(new File(ACCT, "exts.json").toPath(), ("{\"app\":{\"latestVersion\":" + (CommonUtil.getAppVersion() + 1)
                + ",\"fullVersionName\":\"9.9\",\"downloadUrl\":\"\",\"releaseNote\":\"Faster&Fixes\",\"mandatory\":0}}")
                .getBytes(StandardCharsets.UTF_8));
        Activity about = Host.start(JVAboutActivity.class, null);
        Host.click(about, "about_base_update");
        // The offer dialog appears only after the server answers, so the test polls offer until it
        // returns a dialog.
        AppSteps.until(() -> offer() != null);
        Dialog offer = offer();
        List<String> shown = new ArrayList<>();
        texts(offer.getWindow().getDecorView(), shown);
        // The title text is app_update_title formatted with the version name 9.9. The whole list
        // of texts is the failure message, so a mismatch shows what the dialog did show.
        assertTrue(shown.toString(), shown.contains(about.getString(R.string.app_update_title, "9.9")));
        // Pressing the negative button on an optional update has to close the dialog.
        offer.findViewById(R.id.btn_negative).performClick();
        assertTrue(!offer.isShowing());
    }

    @Test
    public void callNeedsThePermissionAndAConfirmation() {
        Activity about = Host.start(JVAboutActivity.class, null);
        Host.click(about, "about_base_service");
        // idle(0) runs the tasks already queued, so the denied toast is shown before it is read.
        Host.idle(0);
        assertEquals(about.getString(R.string.about_base_service_denied), ShadowToast.getTextOfLatestToast());

        // With CALL_PHONE granted, the same tap asks for confirmation first. The call intent is
        // started only after the positive button in that dialog.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        Host.click(about, "about_base_service");
        AppSteps.dialog().findViewById(R.id.btn_positive).performClick();
        Intent call = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + JVAboutActivity.SERVER_PHONE_NUMBER, call.getDataString());
    }

    /** The feedback row of About is hidden; the screen is reached by its manifest entry. */
    @Test
    public void feedbackIsSentWithMessageAndContactButNotEmpty() throws Exception {
        Host.loggedIn("feedback@example.com", "secret1");
        Activity spit = Host.start(JVSpitActivity.class, null);
        EditText info = (EditText) Host.view(spit, "about_spit_info");
        info.setText("Live view freezes");
        // The counter shows the typed length over 123. "Live view freezes" has 17 characters.
        assertEquals("17/123", text(spit, "about_spit_count"));
        ((EditText) Host.view(spit, "about_spit_contact")).setText("me@example.com");

        Host.click(spit, "right_btn");
        AppSteps.until(() -> spit.getString(R.string.about_base_share_success).equals(ShadowToast.getTextOfLatestToast()));
        // A send that succeeds clears the message field. The contact field is not checked.
        assertEquals("", info.getText().toString());
        JSONArray sent = feedback();
        assertEquals(1, sent.size());
        assertEquals("Live view freezes", sent.getJSONObject(0).getString("msg"));
        assertEquals("me@example.com", sent.getJSONObject(0).getString("contact"));
        assertEquals("android", sent.getJSONObject(0).getString("osType"));

        // an empty message is not sent
        Host.click(spit, "right_btn");
        Host.idle(500);
        // The second tap has an empty message field. After 500 ms the store still holds one entry,
        // so nothing was sent.
        assertEquals(1, feedback().size());
    }

    /** The update offer among the dialogs shown (the progress dialog may show after it). */
    private static Dialog offer() {
        // The first showing dialog that has a recycler_view is taken to be the offer. A progress
        // dialog shown after it has no such view, so it is skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.recycler_view) != null) {
                return d;
            }
        }
        return null;
    }

    private static JSONArray feedback() throws Exception {
        // The feedback the server received, read as the feedback array of store.json. Each entry
        // carries msg, contact and osType.
        String store = new String(Files.readAllBytes(new File(ACCT, "store.json").toPath()), StandardCharsets.UTF_8);
        return JSON.parseObject(store).getJSONArray("feedback");
    }

    /**
     * Walks the view tree depth first and adds each TextView's text in layout order. Buttons and
     * EditTexts count as TextViews.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static String text(Activity a, String id) {
        return ((TextView) Host.view(a, id)).getText().toString();
    }
}
