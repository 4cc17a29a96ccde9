/*
 * Checks the wallet's top-up list: after login the test opens MainMenu through
 * MainMenuTest.wallet, taps the top-up entry, waits for ChongZhiChaXun's adapter, and expects
 * three rows, then checks the first row's serial, amount, method, operator and time.
 */
package com.alsabex.nj.sjfw.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChongZhiChaXunTest {

    @Test
    public void listsTheWalletsTopUps() throws Exception {
        AppRun.login();
        MainMenu menu = MainMenuTest.wallet();
        AppRun.view(menu, R.id.payment_main_menu_czcx).performClick();
        ChongZhiChaXun topUps = AppRun.next(menu, ChongZhiChaXun.class);
        // The wait is on the adapter being set, not on a count, because getListAdapter is null
        // until the screen sets one.
        AppRun.idleUntil("top-ups", () -> topUps.getListAdapter() != null);
        assertEquals(3, topUps.getListAdapter().getCount());
        List<String> row = AppRun.visibleTexts(topUps.getListAdapter().getView(0, null, topUps.getListView()));
        assertTrue(row.toString(), row.containsAll(Arrays.asList("1", "充值金额：", "200.00", "现金", "淮安船闸收费员",
                "2024-05-20 10:00:00")));
    }
}
