/*
 * Changes the contact number used on the first tab. The number is typed on ModifyContactActivity,
 * and its result is handed back to the main screen by hand through Robolectric's receiveResult.
 * The main screen then shows the new number. An empty number is refused with a toast and the
 * screen stays open.
 */
package com.client.qilin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.client.qilin.AppTest;
import com.client.qilin.R;

import org.junit.Test;

/** The contact number chosen here goes back to the 代驾 tab. */
public class ModifyContactActivityTest extends AppTest {

    @Test
    public void theNewNumberShowsOnTheDaijiaTab() {
        loggedIn();
        MainActivity main = open(MainActivity.class);
        // Before the change, the tab shows the phone of the logged-in account.
        assertEquals(PHONE, text(main, R.id.daijia_myphone));
        tap(main, R.id.daijia_myphonell);
        // The intent that was started is kept so the result can be delivered against it later.
        Intent asked = started(ModifyContactActivity.class);
        ModifyContactActivity contact = open(ModifyContactActivity.class, asked);
        type(contact, R.id.xglx_phone, "13912345678");
        tap(contact, R.id.xglx_ok);

        // Robolectric does not pass results between activities on its own, so the contact screen's
        // result code and intent are replayed into the main screen.
        shadowOf(main).receiveResult(asked, shadowOf(contact).getResultCode(), shadowOf(contact).getResultIntent());
        assertEquals("13912345678", text(main, R.id.daijia_myphone));
    }

    @Test
    public void anEmptyNumberIsRefused() {
        ModifyContactActivity contact = open(ModifyContactActivity.class);
        tap(contact, R.id.xglx_ok);
        assertEquals("请输入手机号码", toast());
        assertFalse(contact.isFinishing());
    }
}
