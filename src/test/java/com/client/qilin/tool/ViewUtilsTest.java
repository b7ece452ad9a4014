/*
 * Checks ViewUtils' fare estimate on a price parsed the way the server sends it. It also checks
 * the status labels of the three order kinds and the star image chosen for a rating. The star
 * image is checked through the drawable's resource id.
 */
package com.client.qilin.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.entity.PriceZc;

import org.junit.Test;

/** The fare estimate, the order status labels and the star images the order screens show. */
public class ViewUtilsTest extends AppTest {

    @Test
    public void theFareIsTheBasePlusEveryStartedUnitBeyondTheBasicDistance() {
        // the day price of seed.json's car_prices
        PriceZc price = JSON.parseObject("{price:'12',basic_distance:'3',unit_distance_out_of_basic:'1',"
                + "unit_price_out_of_basic:'2.5'}", PriceZc.class);
        // At or below the basic distance of 3 the fare is the base 12; the int cast drops any
        // fraction.
        assertEquals(12, (int) ViewUtils.getDriverMonery(2.0, price));
        assertEquals(12, (int) ViewUtils.getDriverMonery(3.0, price));
        assertEquals(14, (int) ViewUtils.getDriverMonery(3.2, price)); // one started unit, 14.5 cut to 14
        // 5.0 is two started units past 3: 12 + 2 × 2.5 = 17.
        assertEquals(17, (int) ViewUtils.getDriverMonery(5.0, price));
        price.setPrice("");
        // A blank base price gives −1 in place of a fare.
        assertEquals(-1, (int) ViewUtils.getDriverMonery(5.0, price));
    }

    @Test
    public void statusLabels() {
        assertEquals("无司机接单", ViewUtils.getOrderStutus("0"));
        assertEquals("司机已接单", ViewUtils.getOrderStutus("2"));
        assertEquals("支付完成", ViewUtils.getOrderStutus("8"));
        assertEquals("已完成", ViewUtils.getOrderStutus("9"));

        // For DJ orders, statuses 3 and 4 share one label, 7 and 8 share another, and 0 has none.
        assertEquals("等待应答", ViewUtils.getDjOrderStatus("1"));
        assertEquals("代驾取消", ViewUtils.getDjOrderStatus("3"));
        assertEquals("代驾取消", ViewUtils.getDjOrderStatus("4"));
        assertEquals("待支付", ViewUtils.getDjOrderStatus("7"));
        assertEquals("待支付", ViewUtils.getDjOrderStatus("8"));
        assertEquals("", ViewUtils.getDjOrderStatus("0"));

        assertEquals("无配送员接单", ViewUtils.getPtOrderStutus("0"));
        assertEquals("配送员确认金额", ViewUtils.getPtOrderStutus("6"));
        // For PT orders, both 10 and 11 read as done.
        assertEquals("已完成", ViewUtils.getPtOrderStutus("10"));
        assertEquals("已完成", ViewUtils.getPtOrderStutus("11"));
    }

    @Test
    public void starsShowTheirImageFiveWhenUnreadableNoneWhenOutOfRange() {
        ImageView image = new ImageView(app);
        // The drawable's resource id tells which star image was set: 3 gives xing3, an unreadable
        // value gives xing5, and a value outside the stars' range gives xing0.
        ViewUtils.getXingji(image, "3");
        assertEquals(R.mipmap.xing3, shadowOf(image.getDrawable()).getCreatedFromResId());
        ViewUtils.getXingji(image, "");
        assertEquals(R.mipmap.xing5, shadowOf(image.getDrawable()).getCreatedFromResId());
        ViewUtils.getXingji(image, "7");
        assertEquals(R.mipmap.xing0, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
