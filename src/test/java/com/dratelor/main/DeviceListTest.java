/*
 * Robolectric tests for the device list tab on the main screen: rows and their online or offline
 * label, switching between the two layouts, pull to refresh, deleting one device or every checked
 * one, and the ad banner fed by the local content server. Each test sets up its account with
 * Devs.account, opens the main screen and waits until the rows it needs appear, because the list
 * fills from background answers. The delete tests end with the device count from Devs.serverCount
 * and with adapter notifications, not only with the rows shown. The banner test seeds the content
 * server and sets a Chinese default locale, which it restores afterwards.
 */
package com.dratelor.main;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratelor.Host;
import com.dratelor.acct.ClientSDK;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.refresh.PtrFrameLayout;
import com.dratelor.server.ContentServer;
import com.retropro.temp.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The device list tab - rows and their state, both layouts, pull to refresh, delete, the ad banner. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    @Before
    public void setUp() throws Exception {
        Devs.fresh();
    }

    @Test
    public void showsAccountDevicesInBothLayouts() throws Exception {
        // the camera side has A10003 switched off and knows no B20001
        Devs.account("A10002", 4, "Garage", "A10001", 1, "Porch", "A10003", 1, "Shed", "B20001", 1, "Attic");
        JVMainActivity main = Devs.main(false);
        Devs.until(() -> Devs.row(main, "recycler_view", "Garage") != null && Devs.row(main, "recycler_view", "Attic") != null);
        // Labels are checked with their brackets, as they appear in a row.
        String online = "[" + main.getString(R.string.str_device_online_net) + "]";
        assertTrue(Devs.holds(Devs.row(main, "recycler_view", "Garage"), online));
        String offline = "[" + main.getString(R.string.offline) + "]";
        assertTrue(Devs.holds(Devs.row(main, "recycler_view", "Shed"), offline));
        assertTrue(Devs.holds(Devs.row(main, "recycler_view", "Attic"), offline));

        // Taking the layout style first lets the checks below work whichever layout the list
        // starts in.
        int style = DeviceUtil.getLayoutStyle();
        Host.click(main, "left_btn");
        Host.idle(200);
        // The left button flips the style: 0 becomes 1 and 1 becomes 0.
        assertEquals(1 - style, MySharedPreference.getInt("DEVICE_LIST_LAYOUT_STYLE", -1));
        // only the large card has the bottom part under its snapshot
        View garage = Devs.row(main, "recycler_view", "Garage");
        // Going from 1 to 0 gives large cards that have rr_bottom_part; going from 0 to 1 gives
        // rows without it.
        assertEquals(style == 1, garage.findViewById(R.id.rr_bottom_part) != null);
        assertTrue(Devs.holds(garage, main.getString(R.string.str_device_online_net)));
    }

    @Test
    public void pullToRefreshBringsNewServerDevices() throws Exception {
        Devs.account("A10002", 4, "Garage");
        JVMainActivity main = Devs.main(false);
        Devs.until(() -> Devs.row(main, "recycler_view", "Garage") != null);
        // Added on the server after the list has loaded, so only a refresh can show Porch.
        ClientSDK.JAC_UDev_AddDev("A10001", "admin", "", 1, "Porch");

        PtrFrameLayout ptr = (PtrFrameLayout) Host.view(main, "ptr_frame");
        ptr.autoRefresh();
        Devs.until(() -> Devs.row(main, "recycler_view", "Porch") != null);
        // The refresh has to end as well, not just bring the row.
        Devs.until(() -> !ptr.isRefreshing());
    }

    @Test
    public void deletingOneDeviceRemovesItsOwnRow() throws Exception {
        Devs.account("A10002", 4, "Garage", "A10001", 1, "Porch");
        JVMainActivity main = Devs.main(false);
        Devs.until(() -> Devs.row(main, "recycler_view", "Garage") != null && Devs.row(main, "recycler_view", "Porch") != null);
        RecyclerView list = (RecyclerView) Host.view(main, "recycler_view");
        // Takes the second device's row and its adapter position before anything is deleted, so
        // the removal can be compared against them.
        View gone = Devs.row(main, "recycler_view", JVMyDeviceFragment.mDeviceList.get(1).getNickname());
        int goneRow = list.getChildAdapterPosition(gone);
        final List<Integer> removed = new ArrayList<>();
        // Records the start position of every removal the adapter reports.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed.add(positionStart);
            }
        });

        Devs.in(gone, "tv_del").performClick();
        Host.idle(0);
        // Tapping tv_del shows the delete bar, and home_operate_head confirms it.
        assertEquals(View.VISIBLE, Host.view(main, "home_bottom_layout_delete_cancel").getVisibility());
        Host.click(main, "home_operate_head");
        Devs.until(() -> main.getString(R.string.common_delete_success).equals(Devs.toast()));
        // Two devices minus the deleted one leaves 1 on the server.
        assertEquals(1, Devs.serverCount());
        // the row taken out of the list is the deleted device's, not the one above it (the banner is row 0)
        assertEquals(Collections.singletonList(goneRow), removed);
    }

    @Test
    public void deleteModeDeletesEveryCheckedDevice() throws Exception {
        Devs.account("A10002", 4, "Garage", "A10001", 1, "Porch");
        JVMainActivity main = Devs.main(false);
        Devs.until(() -> Devs.row(main, "recycler_view", "Garage") != null && Devs.row(main, "recycler_view", "Porch") != null);

        // A long click enters delete mode, where the left top-bar text reads check_all.
        Devs.in(Devs.row(main, "recycler_view", "Garage"), "card").performLongClick();
        Host.idle(200);
        assertEquals(main.getString(R.string.check_all), Devs.text(main, "topbar_left_text"));
        Host.click(main, "left_btn");
        Host.click(main, "home_operate_delete");
        // With both devices checked, the confirm text is delete_dev_desc filled with 2.
        assertEquals(String.format(main.getString(R.string.delete_dev_desc), 2), Devs.text(main, "home_operate_head"));
        Host.click(main, "home_operate_head");
        Devs.until(() -> Devs.serverCount() == 0);
        // Once every device is gone, the list shows its add row and no device rows.
        Devs.until(() -> Devs.row(main, "recycler_view", main.getString(R.string.dev_list_add)) != null);
        assertNull(Devs.row(main, "recycler_view", "Garage"));
    }

    @Test
    public void bannerShowsTheAdsOfTheContentServer() throws Exception {
        // Clears the content server's data, and the address is stored again afterwards.
        ContentServer.reset();
        MySharedPreference.putString("SERVER_OVERRIDE", ContentServer.start());
        Bitmap picture = Bitmap.createBitmap(90, 35, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 90×35 PNG is kept on the server, and the returned url is used for both ads.
        String url = ContentServer.keep("ad.png", "image/png", png.toByteArray());
        // Two ads with placeId 2 and 3; the one with placeId 3, "Float", is the one stored as
        // adTitle.
        ContentServer.seed("ad", new JSONObject().put("placeId", 2).put("name", "Spring sale").put("filePath", url)
                .put("linkUrl", "ad/1").toString());
        ContentServer.seed("ad", new JSONObject().put("placeId", 3).put("name", "Float").put("filePath", url)
                .put("linkUrl", "ad/2").toString());
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE); // the list asks for ads outside English only
        try {
            JVMainActivity main = Devs.main(true);
            // gv_ad ends up hidden while the ads load; the check is on adTitle and adImgUrl.
            Devs.until(() -> Host.view(main, "gv_ad").getVisibility() == View.GONE);
            Devs.until(() -> "Float".equals(MySharedPreference.getString("adTitle")));
            assertEquals(url, MySharedPreference.getString("adImgUrl"));
        } finally {
            // The default locale is restored even when an assertion fails, so later tests keep
            // their own.
            Locale.setDefault(locale);
        }
    }
}
