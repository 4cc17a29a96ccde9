/*
 * Tests paying the wallet's bill from the e-wallet. eWallet goes from the wallet menu through the
 * payment methods to ZhaFeiKouJiao, and confirm types the payment password and waits for the
 * answer's toast. A correct password pays the bill, closes both the payment screen and the menu,
 * and lowers the balance shown when the wallet is reopened. An empty password, a wrong password
 * and a balance set below the bill amount are each refused with a toast, and the bill stays
 * unpaid.
 */
package com.alsabex.nj.sjfw.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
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
public class ZhaFeiKouJiaoTest {

    /** The e-wallet payment, from the wallet's pay button and the e-wallet method, once loaded. */
    private static ZhaFeiKouJiao eWallet(MainMenu menu) {
        // The payment methods come from ZhiFuTest's helper, which waits until they are loaded.
        ZhiFu methods = ZhiFuTest.methods(menu);
        AppRun.view(methods, R.id.payment_zhifu_dzqb).performClick();
        ZhaFeiKouJiao pay = AppRun.next(methods, ZhaFeiKouJiao.class);
        // The order is loaded once the amount text appears.
        AppRun.idleUntil("order", () -> AppRun.visibleTexts(pay.getWindow().getDecorView()).contains("170.00元"));
        return pay;
    }

    /** Types the payment password and confirms; waits for the answer's toast. */
    private static void confirm(ZhaFeiKouJiao pay, String password, String toast) {
        ((EditText) AppRun.view(pay, R.id.payment_qrmm_srmm)).setText(password);
        AppRun.view(pay, R.id.payment_qrmm_srmm_ok).performClick();
        // The wait ends as soon as the latest toast has this text. If the same text were already
        // the latest toast, it would pass at once, so calls in a row expect different texts.
        AppRun.idleUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void paysTheBillFromTheWallet() throws Exception {
        AppRun.login();
        MainMenu menu = MainMenuTest.wallet();
        ZhaFeiKouJiao pay = eWallet(menu);
        assertTrue(AppRun.visibleTexts(pay.getWindow().getDecorView()).containsAll(Arrays.asList(
                "您的船舶已于2024年05月27日 08时30分在皂河船闸所进行了登记", "DJ20240527009", "过闸费", "170元")));
        // Before paying, the payment methods screen showed a balance of 500.00. Paying the 170
        // bill leaves 330.00.
        confirm(pay, "123456", "扣缴成功，电子钱包余额330.00元");
        // After a successful payment, both the payment screen and the wallet menu it came from are
        // finished.
        assertTrue(pay.isFinishing() && menu.isFinishing());

        MainMenu after = MainMenuTest.wallet();
        assertTrue(AppRun.visibleTexts(after.getWindow().getDecorView()).contains("330.00元"));
        // With the bill paid, the wallet's pay button is hidden.
        assertEquals(View.GONE, AppRun.view(after, R.id.payment_main_menu_fk).getVisibility());
    }

    @Test
    public void refusesAWrongPasswordOrTooLowABalance() throws Exception {
        BackendServer server = AppRun.backend();
        AppRun.login();
        ZhaFeiKouJiao pay = eWallet(MainMenuTest.wallet());
        confirm(pay, "", "请输入支付密码");
        confirm(pay, "654321", "支付密码错误，扣缴失败");
        // 100.00 is below the 170 bill, so the correct password is now refused for too low a
        // balance.
        server.state.find("wallets", "jfzhId", "JFZH10001").put("dzqbye", "100.00");
        confirm(pay, "123456", "电子钱包余额不足，请先充值");
        // None of the three refusals changed the bill: sfjf is still 0.
        assertEquals("0", server.state.find("bills", "cbjfpjId", "PJ009").getString("sfjf"));
    }
}
