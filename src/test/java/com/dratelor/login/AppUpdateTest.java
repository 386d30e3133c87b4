/*
 * Checks the login screen's update flow against a local HTTP server that serves a fixed 300 KiB
 * file as the new app. serviceOffers writes the account service's version answer into exts.json,
 * naming a version one above the installed one and this server's port. It is called before the
 * login screen starts so that the screen sees the offer. One test accepts the offer and checks the
 * download, the install intent and the process kill; the other checks that a mandatory offer
 * cannot be dismissed.
 */
package com.dratelor.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.view.View;

import com.dratelor.Host;
import com.dratelor.commons.CommonUtil;
import com.dratelor.consts.AppConsts;
import com.retropro.temp.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The login screen checks for a newer app, offers it, downloads it and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private HttpServer server;
    /**
     * Filled with 7s in setUp so the downloaded file can be compared byte for byte.
     */
    private final byte[] apk = new byte[300 * 1024];

    @Before
    public void setUp() throws Exception {
        Host.freshInstall();
        Steps.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Arrays.fill(apk, (byte) 7);
        // where the service says the new app is: a server on this machine
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            // A positive length makes the server send a fixed-length body of exactly the file's
            // size rather than a chunked one.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** What the account service answers for the app's version. */
    private void serviceOffers(int mandatory) throws Exception {
        // With installed version 5, for example, this offers latestVersion 6. Mandatory is 0 for
        // the optional offer and 1 for the forced one.
        String app = "{\"app\":{\"latestVersion\":" + (CommonUtil.getAppVersion() + 1)
                + ",\"downloadUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk\""
                + ",\"fullVersionName\":\"9.9.9\",\"mandatory\":" + mandatory + ",\"releaseNote\":\"Faster&Fixes\"}}";
        Files.write(new File(System.getProperty("dratelor.acct.dir"), "exts.json").toPath(),
                app.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void newerAppIsOfferedDownloadedAndInstalled() throws Exception {
        serviceOffers(0);
        JVLoginActivity login = Host.start(JVLoginActivity.class, null);
        android.app.Dialog offer = Steps.dialogWith(login.getString(R.string.app_update_title, "9.9.9"));
        Steps.tap(offer, "btn_positive");

        Intent install = Steps.nextIntent(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(AppConsts.DOWNLOAD, "Retro PRO.apk").toPath()));
        // After handing the package to the installer, the app kills its own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ProgressDialog progress = null;
        // Keeps the last progress dialog that was shown, which must read 100 of 100 once the
        // download ends.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) {
                progress = (ProgressDialog) d;
            }
        }
        assertEquals(100, progress.getMax());
        assertEquals(100, progress.getProgress());
    }

    @Test
    public void forcedUpdateCannotBePutOff() throws Exception {
        serviceOffers(1);
        JVLoginActivity login = Host.start(JVLoginActivity.class, null);
        android.app.Dialog offer = Steps.dialogWith(login.getString(R.string.app_update_title, "9.9.9"));
        // A forced offer hides its cancel button, and pressing back leaves it showing.
        assertFalse(offer.findViewById(R.id.btn_negative).getVisibility() == View.VISIBLE);
        offer.onBackPressed();
        assertTrue(offer.isShowing());
    }
}
