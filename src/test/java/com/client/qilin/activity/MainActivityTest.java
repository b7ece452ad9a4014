/*
 * Checks the main screen's three tabs, its side drawer and its Back handling. assertTab confirms
 * which fragment fills main_framelayout and that only that tab's underline view is visible. The
 * drawer is opened by the head icon and closed by its own button or by Back. settle advances and
 * redraws the screen so the drawer's slide can finish before its state is read. The Back test uses
 * the real clock, because the exit window is timed by it.
 */
package com.client.qilin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.fragment.DaijiaFragment;
import com.client.qilin.fragment.MenuFragment;
import com.client.qilin.fragment.PaotuiFragment;
import com.client.qilin.fragment.ZhuancheFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The three tabs and the drawer of the main screen. */
public class MainActivityTest extends AppTest {

    @Test
    public void tabsShowTheirFragmentAndTheHeadIconOpensTheMenu() {
        MainActivity main = open(MainActivity.class);
        assertTab(main, DaijiaFragment.class, R.id.main_daijia_line);
        // The tabs are visited in the order 2, 3, 1, so the return to the first tab is checked as
        // well as the start.
        tap(main, R.id.main_tab2);
        assertTab(main, PaotuiFragment.class, R.id.main_paotui_line);
        tap(main, R.id.main_tab3);
        assertTab(main, ZhuancheFragment.class, R.id.main_zhuanche_line);
        tap(main, R.id.main_tab1);
        assertTab(main, DaijiaFragment.class, R.id.main_daijia_line);

        DrawerLayout drawer = main.findViewById(R.id.dlMenu);
        View menu = main.findViewById(R.id.llMenu);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.menu_fragment) instanceof MenuFragment);
        tap(main, R.id.btn_to_personal);
        settle(main);
        assertTrue(drawer.isDrawerOpen(menu));
        tap(main, R.id.left_go_yuan);
        settle(main);
        assertFalse(drawer.isDrawerVisible(menu));

        tap(main, R.id.btn_to_personal);
        settle(main);
        // With the drawer open, Back only closes it; the activity must not begin finishing.
        main.onBackPressed();
        settle(main);
        assertFalse(drawer.isDrawerVisible(menu));
        assertFalse(main.isFinishing());
    }

    /** The second Back within 2 s ends the process (System.exit would end the test JVM): only a late one is run. */
    @Test
    public void backOutsideTheTwoSecondWindowOnlyAsksAgain() throws InterruptedException {
        MainActivity main = open(MainActivity.class);
        main.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        // Clearing the toasts makes sure the next assertion sees the toast shown by the second
        // Back, not the one from the first.
        ShadowToast.reset();
        Thread.sleep(2100); // the window is timed by the real clock
        main.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
    }

    /**
     * Asserts that the fragment in main_framelayout has exactly the given class, and that of the
     * three underline views only line is visible.
     */
    private static void assertTab(MainActivity main, Class<? extends Fragment> shown, int line) {
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout);
        assertEquals(shown, tab.getClass());
        // For each underline view, visibility must equal "this is the expected one", so a second
        // visible line also fails the check.
        for (int id : new int[] {R.id.main_daijia_line, R.id.main_paotui_line, R.id.main_zhuanche_line}) {
            assertEquals(id == line, main.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    /** Lets the drawer's slide finish: it moves on only while the screen is drawn. */
    private static void settle(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        // The bitmap matches the decor view's size so each draw covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Twenty rounds of 50 ms give one second of looper time, with a full draw after each round
        // to push the slide on.
        for (int i = 0; i < 20; i++) {
            run(50);
            decor.draw(new Canvas(bitmap));
        }
    }
}
