/*
 * Opens the about screen from the main screen's menu row, checks three lines of its text, and
 * checks that its back button finishes it.
 */
package com.client.qilin.activity;

import static org.junit.Assert.assertTrue;

import com.client.qilin.AppTest;
import com.client.qilin.R;

import org.junit.Test;

/** The about screen shows its text. */
public class GuanyuwmActivityTest extends AppTest {

    @Test
    public void showsItsTextAndGoesBack() {
        loggedIn();
        tap(open(MainActivity.class), R.id.myown_gywmll);
        GuanyuwmActivity about = next(GuanyuwmActivity.class);
        String shown = screen(about);
        assertTrue(shown, shown.contains("一键下单即可享受到高质量的代驾服务"));
        assertTrue(shown, shown.contains("为了您和您的家人的幸福，请不要酒后驾车！"));
        assertTrue(shown, shown.contains("Copyright ©2014-2019"));
        tap(about, R.id.gywm_back);
        assertTrue(about.isFinishing());
    }
}
