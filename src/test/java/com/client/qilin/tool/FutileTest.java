/*
 * Checks that Futile.getbignum rounds half up to the given scale and prints plain digits, and that
 * getValue reads back what saveValue stored. A key that was never saved reads as an empty string.
 */
package com.client.qilin.tool;

import static org.junit.Assert.assertEquals;

import com.client.qilin.AppTest;

import org.junit.Test;

/** The number and stored-value rules the screens show balances and fares with. */
public class FutileTest extends AppTest {

    @Test
    public void getbignumRoundsHalfUpToTheScaleAsPlainText() {
        assertEquals("12.35", Futile.getbignum("12.345", 2));
        assertEquals("12.34", Futile.getbignum("12.344", 2));
        assertEquals("200.00", Futile.getbignum("200", 2));
        assertEquals("3", Futile.getbignum("2.5", 0));
        // Half-up rounds away from zero, so −2.5 goes to −3, not −2.
        assertEquals("-3", Futile.getbignum("-2.5", 0));
        // Exponent input comes out as plain digits at the given scale.
        assertEquals("1000.0", Futile.getbignum("1E+3", 1));
    }

    @Test
    public void aValueNeverSavedReadsEmpty() {
        assertEquals("", Futile.getValue(app, "customer_id"));
        Futile.saveValue(app, "customer_id", "7");
        assertEquals("7", Futile.getValue(app, "customer_id"));
    }
}
