/*
 * Tests MainMenu, the wallet's home. wallet builds the activity directly and polls until the
 * combined balance view or the balance-only view has text, because without bills the balance
 * appears only in the single layout. One test reads the balance with the latest bill; the other
 * reads the balance on its own after the bills are cleared, then removes every wallet and expects
 * the INVALID_TERMINAL toast from a new MainMenu.
 */
package com.alsabex.nj.sjfw.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /** The wallet's home (nothing in the app starts it), opened after logging in, once loaded. */
    static MainMenu wallet() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // The sum of the two lengths is above 0 as soon as either view holds text, whichever
        // layout is in use.
        AppRun.idleUntil("wallet", () -> ((TextView) menu.findViewById(R.id.payment_zfjn_detail_dqye)).length()
                + ((TextView) menu.findViewById(R.id.payment_zfjn_detail_dqye_single)).length() > 0);
        return menu;
    }

    @Test
    public void showsTheBalanceAndTheLatestBill() throws Exception {
        AppRun.login();
        MainMenu menu = wallet();
        assertTrue(AppRun.visibleTexts(menu.getWindow().getDecorView()).containsAll(Arrays.asList("500.00元",
                "[截至2024-05-20 10:00:00]", "皂河船闸所过闸费：", "170.00元", "2024-05-27 08:30:00")));
        // With a bill present, the payment_main_menu_fk entry must be visible.
        assertEquals(View.VISIBLE, AppRun.view(menu, R.id.payment_main_menu_fk).getVisibility());
    }

    @Test
    public void showsTheBalanceAloneWithoutBillsAndRefusesWithoutWallet() throws Exception {
        BackendServer server = AppRun.backend();
        AppRun.login();
        // Clearing the bills after login and before opening switches the screen to the
        // balance-only layout.
        server.state.list("bills").clear();
        MainMenu menu = wallet();
        assertEquals(View.VISIBLE, AppRun.view(menu, R.id.payment_layout_dzqb_single).getVisibility());
        assertEquals(View.GONE, AppRun.view(menu, R.id.payment_layout_zhifu).getVisibility());
        assertEquals("[截至2024-05-20 10:00:00]",
                ((TextView) AppRun.view(menu, R.id.payment_zfjn_sj_single)).getText().toString());
        // The status image is checked through the resource it was created from, R.mipmap.payed.
        assertEquals(R.mipmap.payed, shadowOf(AppRun.view(menu, R.id.payment_zfjn_detail_jfzt).getBackground())
                .getCreatedFromResId());

        server.state.list("wallets").clear();
        // A second MainMenu built without any wallet must show the refusal; its text is read from
        // the app's own INVALID_TERMINAL string.
        Robolectric.buildActivity(MainMenu.class).setup();
        String refusal = RuntimeEnvironment.getApplication().getString(R.string.INVALID_TERMINAL);
        AppRun.idleUntil("refusal", () -> refusal.equals(ShadowToast.getTextOfLatestToast()));
    }
}
