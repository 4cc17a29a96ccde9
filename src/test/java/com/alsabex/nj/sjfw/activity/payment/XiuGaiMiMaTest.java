/*
 * Drives the payment-password change end to end under Robolectric: it logs in, goes from HomeMenu
 * through SystemSetting to XiuGaiMiMa, and tries each input case in turn. Every case goes through
 * confirm, which fills the three fields and taps the confirm button. The four cases rejected on
 * the phone are checked right after the tap. The wrong old password and the accepted change need
 * the server's answer, so toast waits for them. The server state read in @Before then shows the
 * new stored hash, and a Login screen opened with FLAG_ACTIVITY_CLEAR_TOP must follow.
 */
package com.alsabex.nj.sjfw.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.activity.login.Login;
import com.alsabex.nj.sjfw.activity.login.SystemSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class XiuGaiMiMaTest {

    private State state;

    @Before
    public void backend() throws Exception {
        // Held in a field so that, after the change, the test can read the zfmm value the server
        // stored for account 10001.
        state = AppRun.backend().state;
    }

    @Test
    public void changesThePaymentPassword() throws Exception {
        HomeMenu home = AppRun.login();
        AppRun.view(home, R.id.btn_system_setting).performClick();
        SystemSetting setting = AppRun.next(home, SystemSetting.class);
        AppRun.view(setting, R.id.xiugaimima_layout).performClick();
        XiuGaiMiMa change = AppRun.next(setting, XiuGaiMiMa.class);
        TextView account = AppRun.view(change, R.id.payment_xgzfmm_zhanghu);
        // The account number arrives after the screen opens, so the test waits for it before
        // filling any field.
        AppRun.idleUntil("the account shown", () -> "10001".equals(account.getText().toString()));

        // The first four cases never reach the server: the toast is already the latest one right
        // after the click, so confirm can assert it at once.
        confirm(change, "", "888888", "888888", "请输入旧密码");
        confirm(change, "123456", "", "888888", "请输入新密码");
        confirm(change, "123456", "888888", "", "请再次输入新密码");
        confirm(change, "123456", "888888", "888889", "两次输入的新密码不一致");
        // A null toast skips the immediate check, because a wrong old password is only known once
        // the server answers; toast() then waits for the refusal.
        confirm(change, "111111", "888888", "888888", null);
        toast("旧密码错误，修改被拒绝");
        confirm(change, "123456", "888888", "888888", null);
        toast("支付密码修改成功，请重新登录");
        assertEquals("92925488b28ab12584ac8fcaa8a27a0f497b2c62940c8f4fbc8ef19ebc87c43e", // SHA-256 of 888888
                state.find("accounts", "zh", "10001").getString("zfmm"));
        // The accepted change leaves XiuGaiMiMa for Login, so the user signs in again with the new
        // password.
        Login login = AppRun.next(change, Login.class);
        // Only the CLEAR_TOP bit is masked out, so other flags on the intent don't affect the
        // check.
        assertTrue((login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * The three fields are always overwritten, including with empty strings, so no value from an
     * earlier case is carried into the next one.
     */
    private static void confirm(XiuGaiMiMa change, String old, String fresh, String again, String toast) {
        ((EditText) AppRun.view(change, R.id.payment_xgzfmm_jiumima)).setText(old);
        ((EditText) AppRun.view(change, R.id.payment_xgzfmm_xinmima)).setText(fresh);
        ((EditText) AppRun.view(change, R.id.payment_xgzfmm_querenmima)).setText(again);
        AppRun.view(change, R.id.payment_xgzfmm_qd).performClick();
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Polls until the latest toast has this text. It is needed where the toast only appears after
     * an asynchronous server reply.
     */
    private static void toast(String text) {
        AppRun.idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
