/*
 * Walks a logged-in user from the main screen's agreement row into the agreement chooser and then
 * into the DJ agreement. It checks that the agreement's text opens with its first clause and that
 * its back button finishes the screen. The PT and ZC agreements have no visible row, so they are
 * reached by calling the ActivityJumpControl jumps with the chooser as context, and each text is
 * checked for its company name.
 */
package com.client.qilin.activity;

import static org.junit.Assert.assertTrue;

import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.tool.ActivityJumpControl;

import org.junit.Test;

/** The agreements. */
public class XieyiActivityTest extends AppTest {

    @Test
    public void theAgreementsShowTheirTexts() {
        loggedIn();
        tap(open(MainActivity.class), R.id.myown_xieyill);
        XieyiActivity chooser = next(XieyiActivity.class);
        tap(chooser, R.id.wdxy_djddll);
        XieyiDJActivity dj = next(XieyiDJActivity.class);
        assertTrue(text(dj, R.id.wtxy_tv).startsWith("\t\t\t1、本协议适用于示例出行代驾项目"));
        tap(dj, R.id.wtxy_back);
        assertTrue(dj.isFinishing());

        // rows hidden in the chooser; their screens open through ActivityJumpControl
        ActivityJumpControl.getInstance(chooser).gotoXieyiPTActivity();
        assertTrue(text(next(XieyiPTActivity.class), R.id.wtxy_tv).contains("跑腿公司"));
        ActivityJumpControl.getInstance(chooser).gotoXieyiZCActivity();
        assertTrue(text(next(XieyiZCActivity.class), R.id.wtxy_tv).contains("专车代驾公司"));
    }
}
