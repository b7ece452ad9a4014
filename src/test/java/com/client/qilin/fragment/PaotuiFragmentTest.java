/*
 * Robolectric tests for the main activity's second tab, built on helpers inherited from AppTest.
 * Each test opens the activity through paotuiTab, then polls with until, calling run on each pass,
 * until asynchronous results reach the views. The tests cover the map overlays, the price kept in
 * app storage, the launch and close of four forms, how the knight count follows the online
 * location set, and what a form button does before a location is known.
 */
package com.client.qilin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.activity.MainActivity;
import com.client.qilin.activity.PTBWBActivity;
import com.client.qilin.activity.PTBWMActivity;
import com.client.qilin.activity.PTBWSActivity;
import com.client.qilin.activity.PTDPDActivity;
import com.client.qilin.entity.DriversInfo;
import com.client.qilin.entity.PricePt;
import com.client.qilin.tool.Futile;
import com.client.qilin.tool.URLManager;
import com.wilddog.client.Wilddog;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.WildGeo;

import org.junit.Test;

import java.time.LocalTime;
import java.util.Set;
import java.util.TreeSet;

/** The 跑腿 tab — nearby knights, the saved price table and the four errand forms. */
public class PaotuiFragmentTest extends AppTest {

    private MainActivity paotuiTab() {
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.main_tab2);
        return main;
    }

    @Test
    public void showsNearbyKnightsSavesThePriceAndOpensTheForms() {
        MainActivity main = paotuiTab();
        // The wait ends only when both the knight count text is shown and a non-empty pt_price
        // value has been stored.
        until(() -> { run(100); return text(main, R.id.pt_near_knight).equals("附近有2个配送员正在等待")
                && !Futile.getValue(app, "pt_price").isEmpty(); });

        // TreeSet sorts the names, so the assertion does not depend on overlay order.
        Set<String> names = new TreeSet<>();
        for (Overlay o : ((MapView) main.findViewById(R.id.mapView)).getMap().getOverlays()) {
            // Every overlay on the map is expected to carry a DriversInfo under the key
            // "driversInfo".
            names.add(((DriversInfo) o.getExtraInfo().getSerializable("driversInfo")).getName());
        }
        assertEquals("[赵骑士, 钱骑士]", names.toString());
        PricePt price = JSON.parseObject(Futile.getValue(app, "pt_price"), PricePt.class);
        int hour = LocalTime.now().getHour();
        // The expected price follows the local hour: hours 8 through 19 expect "10", and at 20:30
        // the hour is 20, so "15" is expected.
        assertEquals(hour >= 8 && hour < 20 ? "10" : "15", price.getPrice());

        // These three arrays are parallel: index i pairs a tab button, the form it starts, and
        // that form's back button.
        int[] buttons = {R.id.pt_bws, R.id.pt_bwm, R.id.pt_dpd, R.id.pt_bwb};
        Class<?>[] forms = {PTBWSActivity.class, PTBWMActivity.class, PTDPDActivity.class, PTBWBActivity.class};
        int[] backs = {R.id.bws_back, R.id.bwm_back, R.id.dpd_back, R.id.bwb_back};
        for (int i = 0; i < buttons.length; i++) {
            tap(main, buttons[i]);
            @SuppressWarnings("unchecked")
            Activity form = next((Class<Activity>) forms[i]);
            tap(form, backs[i]);
            assertTrue(form.isFinishing());
        }
    }

    @Test
    public void knightsKeepComingAfterTheViewIsRebuiltAndTheMapFollowsANewFix() {
        MainActivity main = paotuiTab();
        until(() -> { run(100); return text(main, R.id.pt_near_knight).equals("附近有2个配送员正在等待"); });
        // This checks that count updates still reach the view after the fragment's view is
        // rebuilt.
        DaijiaFragmentTest.rebuild(main);
        run(100);
        WildGeo online = new WildGeo(new Wilddog(URLManager.Knights_Online));
        online.setLocation("29", new GeoLocation(LAT, LNG)); // online, but no knight record
        // With "22" gone and "29" lacking a knight record, the expected count drops from 2 to 1.
        online.removeLocation("22");
        try {
            until(() -> { run(50); return text(main, R.id.pt_near_knight).equals("附近有1个配送员正在等待"); });
        } finally {
            // Putting "22" back and removing "29" restores the two-knight state for other tests,
            // even if the wait fails.
            online.setLocation("22", new GeoLocation(38.0443, 114.5088));
            online.removeLocation("29");
        }

        fix(38.0458, 114.5297);
        tap(main, R.id.pt_location);
        // Tapping the location button should move the map centre to the new fix, compared within
        // 1e-9.
        assertEquals(38.0458, ((MapView) main.findViewById(R.id.mapView)).getMap().getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void aFormTappedBeforeTheTabHasTheFixOnlyStartsLocating() {
        MainActivity main = paotuiTab();
        tap(main, R.id.pt_bws);
        assertEquals("正在定位...", toast());
        // The first tap only shows the locating toast and starts no activity; the second tap is
        // expected to open the form.
        assertNull(shadowOf(app).getNextStartedActivity());
        tap(main, R.id.pt_bws);
        started(PTBWSActivity.class);
    }
}
