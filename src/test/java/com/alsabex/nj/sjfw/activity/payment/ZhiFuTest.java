/*
 * Tests the payment methods screen and the online-bank method. methods opens ZhiFu from the
 * wallet's pay button and waits for the order amount, and ZhaFeiKouJiaoTest reuses it. The
 * online-bank screen first refuses an empty phone number. With a number, both it and the wallet
 * menu finish, the toast names that number, and the server still shows the bill as unpaid.
 */
package com.alsabex.nj.sjfw.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ZhiFuTest {

    /** The payment methods, from the wallet's pay button, once loaded. */
    static ZhiFu methods(MainMenu menu) {
        // The pay button is the payment_main_menu_fk view that ZhaFeiKouJiaoTest finds hidden once
        // the bill is paid.
        AppRun.view(menu, R.id.payment_main_menu_fk).performClick();
        ZhiFu methods = AppRun.next(menu, ZhiFu.class);
        // The methods are loaded when the bill amount appears.
        AppRun.idleUntil("methods", () -> AppRun.visibleTexts(methods.getWindow().getDecorView()).contains("170.00元"));
        return methods;
    }

    @Test
    public void onlineBankTakesTheOrderAndLeavesItUnpaid() throws Exception {
        BackendServer server = AppRun.backend();
        AppRun.login();
        MainMenu menu = MainMenuTest.wallet();
        ZhiFu methods = methods(menu);
        // The screen shows the wallet balance, the lock's fee label, the bill time and the fee
        // line.
        assertTrue(AppRun.visibleTexts(methods.getWindow().getDecorView()).containsAll(Arrays.asList(
                "500.00元", "皂河船闸所过闸费：", "[截至2024-05-27 08:30:00]", "过闸费", "170元")));

        AppRun.view(methods, R.id.payment_zhifu_wsyh).performClick();
        WsyhZhaFeiKouJiao bank = AppRun.next(methods, WsyhZhaFeiKouJiao.class);
        AppRun.idleUntil("order", () -> AppRun.visibleTexts(bank.getWindow().getDecorView()).contains("DJ20240527009"));
        // With the phone field still empty, the refusal toast comes at once after the tap.
        AppRun.view(bank, R.id.payment_qrmm_srmm_ok).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) AppRun.view(bank, R.id.payment_wsyh_sjhm)).setText("13800000001");
        AppRun.view(bank, R.id.payment_qrmm_srmm_ok).performClick();
        // Both screens finish once the online-bank answer comes back.
        AppRun.idleUntil("answer", () -> bank.isFinishing() && menu.isFinishing());
        assertEquals("网上银行未确认支付（手机13800000001），订单仍未缴费", ShadowToast.getTextOfLatestToast());
        // The bill stays unpaid on the server.
        assertEquals("0", server.state.find("bills", "cbjfpjId", "PJ009").getString("sfjf"));
    }
}
