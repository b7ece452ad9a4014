/*
 * Checks the driver-details screen that opens when a driver's marker is tapped on the main
 * screen's first tab, and the order that screen places. Both tests start a new customer, reach the
 * screen through fromMarker and tap the confirm button. The first test reads the created order
 * back from Wilddog, under Drivers_Orders plus the order id handed to WaitingDriverActivity. The
 * second test takes driver 13 out of the online index after the screen is open, expects the
 * failure dialog, and expects no screen to be started.
 */
package com.client.qilin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.entity.DriversInfo;
import com.client.qilin.tool.URLManager;
import com.wilddog.client.Wilddog;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.WildGeo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Ordering the driver of a marker on the 代驾 tab. */
public class DriverMessActivityTest extends AppTest {

    @Test
    public void aMarkerShowsItsDriverWhoGetsTheOrder() {
        newCustomer("13900000310");
        DriverMessActivity page = fromMarker("11");
        until(() -> screen(page).contains("开车很稳，服务周到"));
        String shown = screen(page);
        // The expected block fixes both the wording and the order of name with driver code,
        // distance, years driving and order count, joined by line breaks.
        assertTrue(shown, shown.contains("王师傅(DJ0011)\n距离：0.5公里\n驾龄：\n8\n年   代驾次数：\n326\n"));
        assertTrue(shown, shown.contains("准时到达"));

        tap(page, R.id.drimes_ok);
        until(page::isFinishing);
        assertEquals("订单已下发 , 请耐心等待", toast());
        // The order id is known only from the extra passed to the waiting screen, and it keys the
        // node read next.
        String order = started(WaitingDriverActivity.class).getStringExtra("order_id");
        Map<?, ?> node = (Map<?, ?>) new Wilddog(URLManager.Drivers_Orders + order).getValue();
        assertEquals("11", node.get("driver_id"));
        assertEquals("人民广场", node.get("address_label"));
        assertEquals("13900000310", node.get("contact_phone"));
    }

    @Test
    public void aDriverGoneOfflineMeanwhileGetsNoOrder() {
        newCustomer("13900000311");
        DriverMessActivity page = fromMarker("13");
        WildGeo online = new WildGeo(new Wilddog(URLManager.Drivers_Online));
        // The driver goes offline only after its screen is open, so the refusal must come from a
        // check made when the order is placed.
        online.removeLocation("13");
        try {
            tap(page, R.id.drimes_ok);
            until(() -> shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()
                    .startsWith("系统繁忙，未下单成功\n可以拨打我们的客服："));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // This runs in finally so that driver 13 is back in the shared online index for later
            // tests, whether or not the assertions passed.
            online.setLocation("13", new GeoLocation(38.0500, 114.5300));
        }
    }

    /** The 代驾 tab, a tap on the driver's marker, and the screen it opens. */
    private DriverMessActivity fromMarker(String driver) {
        MainActivity main = open(MainActivity.class);
        BaiduMap map = ((MapView) main.findViewById(R.id.mapView)).getMap();
        // Three overlays are awaited, and the loop casts every one of them to a Marker that
        // carries a DriversInfo extra, so any other kind of overlay would break the cast.
        until(() -> map.getOverlays().size() == 3);
        for (Overlay o : map.getOverlays()) {
            // Every marker whose DriversInfo id matches is clicked. If no id matches, nothing is
            // clicked and no DriverMessActivity is started.
            if (((DriversInfo) o.getExtraInfo().getSerializable("driversInfo")).getId().equals(driver)) {
                map.performMarkerClick((Marker) o);
            }
        }
        return next(DriverMessActivity.class);
    }
}
