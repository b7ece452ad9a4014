/*
 * Checks the price tables. The chooser's 代驾 row opens the day and night 代驾 rates. The 跑腿 and 专车
 * tables, opened through ActivityJumpControl, show their rates once the server's data has loaded
 * into the views.
 */
package com.client.qilin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.tool.ActivityJumpControl;

import org.junit.Test;

/** The price tables. */
public class MyPriceActivityTest extends AppTest {

    @Test
    public void theChooserOpensTheDjTableAndThePtAndZcTablesShow() {
        loggedIn();
        tap(open(MainActivity.class), R.id.myown_jiagebiaoll);
        MyPriceActivity chooser = next(MyPriceActivity.class);
        tap(chooser, R.id.wdjg_djddll);
        MyPriceDJActivity dj = next(MyPriceDJActivity.class);
        // The night row is awaited so the table has loaded before the day row and waiting rules
        // are read.
        until(() -> screen(dj).contains("22:00-06:00"));
        String shown = screen(dj);
        assertTrue(shown, shown.contains("06:00-22:00\n39，超过后，每5公里20元。不足5公里按5公里计算"));
        assertTrue(shown, shown.contains("司机到达后，可以免费等待15分钟。超过后，每30分钟收取20元。"));

        // rows hidden in the chooser; their screens open through ActivityJumpControl
        ActivityJumpControl.getInstance(chooser).gotoMyPricePTActivity();
        MyPricePTActivity pt = next(MyPricePTActivity.class);
        until(() -> screen(pt).contains("20:00-08:00"));
        assertTrue(screen(pt).contains("08:00-20:00\n10元(3公里/5公斤起)，超过后，每1公里加收2元.每1公斤加收1元"));

        ActivityJumpControl.getInstance(chooser).gotoMyPriceZCActivity();
        MyPriceZCActivity zc = next(MyPriceZCActivity.class);
        // The text is empty until the rates arrive, so a non-empty start-price field means all
        // four fields can be read.
        until(() -> !text(zc, R.id.zcjgb_qbj).isEmpty());
        assertEquals("12元(3公里)", text(zc, R.id.zcjgb_qbj));
        assertEquals("2.5元/公里", text(zc, R.id.zcjgb_gljf));
        assertEquals("1.0公里一结算", text(zc, R.id.zcjgb_jsdw));
        assertEquals("0.4元/分钟", text(zc, R.id.zcjgb_scf));
    }
}
