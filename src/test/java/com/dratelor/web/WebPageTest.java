/*
 * Robolectric tests of JVWebViewActivity, the screen that shows a page in a WebView, reached two
 * ways: through the About screen's terms link, and started directly as a help page. Both tests
 * load the TERMS asset URL. The tests fire the WebView's client callbacks by hand, in the order a
 * real load would produce them, and then check which of the page and the error view is shown. Each
 * click that opens a screen is checked right away with next(), which takes the oldest intent from
 * the application's queue of started activities, so checks must follow the clicks in the same
 * order.
 */
package com.dratelor.web;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dratelor.Host;
import com.dratelor.about.JVSpitActivity;
import com.dratelor.about.JVAboutActivity;
import com.dratelor.about.SWServiceCenterActivity;
import com.dratelor.set.AppSteps;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen, opened from the account tab (About, terms) and as a help page. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * The first test expects the terms link to load exactly this URL, and the second passes it as
     * the url extra.
     */
    private static final String TERMS = "file:///android_asset/register/UserResign_en.html";

    @Before
    public void setUp() throws Exception {
        Host.freshInstall();
    }

    @Test
    public void termsPageFromTheAccountTab() throws Exception {
        Activity about = AppSteps.fromMeTab(AppSteps.mainLoggedIn("web@example.com"), "account_about_us");
        Host.click(about, "about_base_deal");
        // The first started activity is expected to be the one the terms click opened.
        Activity web = Host.started().get(0);
        assertTrue(web instanceof JVWebViewActivity);
        WebView page = (WebView) Host.view(web, "webview");
        ShadowWebView shadow = shadowOf(page);
        // The shadow records the last URL handed to the WebView, so this shows what the terms link
        // asked it to load.
        assertEquals(TERMS, shadow.getLastLoadedUrl());
        assertTrue(Host.texts(web).contains(web.getString(R.string.about_base_serverdeal)));
        // For the terms page the bottom layer stays hidden; the help test below clicks buttons of
        // the help page instead.
        assertEquals(View.GONE, Host.view(web, "ll_bottom_layer").getVisibility());

        // The shadow does not run page events by itself, so the registered WebViewClient gets
        // onPageStarted and then onPageFinished, with no error between them.
        shadow.getWebViewClient().onPageStarted(page, TERMS, null);
        shadow.getWebViewClient().onPageFinished(page, TERMS);
        // A load with no error leaves the page shown and the error view gone, the opposite of the
        // help test.
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, Host.view(web, "error").getVisibility());
        // no page history: back closes the screen
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void helpPageTakesThePageTitleShowsErrorsAndOffersHelp() {
        // Starts the screen directly with the url and isHelpPage extras, without going through the
        // account tab.
        Activity web = Host.start(JVWebViewActivity.class, new Intent().putExtra("url", TERMS).putExtra("isHelpPage", true));
        WebView page = (WebView) Host.view(web, "webview");
        // The title comes from the WebChromeClient, not from a string resource, and the screen
        // must show it as text.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Help centre");
        assertTrue(Host.texts(web).contains("Help centre"));

        shadowOf(page).getWebViewClient().onPageStarted(page, TERMS, null);
        // An error reported between start and finish must leave the error view shown and the
        // WebView gone once the finish arrives.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "unreachable", TERMS);
        shadowOf(page).getWebViewClient().onPageFinished(page, TERMS);
        assertEquals(View.VISIBLE, Host.view(web, "error").getVisibility());
        assertEquals(View.GONE, page.getVisibility());

        Host.click(web, "rl_help_feedback");
        assertEquals(JVSpitActivity.class.getName(), next().getComponent().getClassName());
        Host.click(web, "rl_help_custom");
        Intent centre = next();
        assertEquals(SWServiceCenterActivity.class.getName(), centre.getComponent().getClassName());
        // The intent taken from the queue starts the service centre screen, so its call button can
        // be tested here as well.
        Activity service = Host.start(SWServiceCenterActivity.class, centre);
        Host.click(service, "service_center_call");
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The button opens the dialer (ACTION_DIAL) with the phone number as a tel: URI; it does
        // not place the call.
        assertEquals("tel:" + JVAboutActivity.SERVER_PHONE_NUMBER, dial.getDataString());
    }

    /**
     * Robolectric's getNextStartedActivity removes and returns the oldest queued intent, or null
     * when the queue is empty, in which case the caller's getComponent() throws.
     */
    private static Intent next() {
        return shadowOf(Host.app()).getNextStartedActivity();
    }
}
