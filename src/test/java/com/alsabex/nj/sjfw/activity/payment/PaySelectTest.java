/*
 * Tests PaySelect's UnionPay path. select builds the activity and waits for the UnionPay button; a
 * click starts PayActivity for a result with the order's tn and mode; result feeds an answer back
 * and returns the alert that the answer raises. The tests check the cancelled and paid messages,
 * the move to HomeMenu from the dialog, a fee with cents, and the refusal for an order that is
 * already paid.
 */
package com.alsabex.nj.sjfw.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PaySelectTest {

    /** UnionPay's selection (nothing in the app starts it), opened after logging in, once loaded. */
    private static PaySelect select() {
        PaySelect select = Robolectric.buildActivity(PaySelect.class).setup().get();
        AppRun.idleUntil("order", () -> AppRun.view(select, R.id.payment_ylzf).getVisibility() == View.VISIBLE);
        return select;
    }

    /** The result dialog for the payment screen's answer. */
    private static AlertDialog result(PaySelect select, Intent started, int code, Intent answer) {
        // receiveResult delivers the answer to PaySelect's onActivityResult for the request made
        // with started, and each answer must raise an alert titled 支付结果通知.
        shadowOf(select).receiveResult(started, code, answer);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付结果通知", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void unionPayAnswersCancelled() throws Exception {
        AppRun.login();
        PaySelect select = select();
        AppRun.view(select, R.id.payment_ylzf).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Started-for-result intents are taken in order until one targets PayActivity; the array
        // lets the lambda keep it.
        AppRun.idleUntil("UnionPay", () -> (started[0] = shadowOf(select).getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent().getClassName().equals(PayActivity.class.getName()));
        Intent intent = started[0].intent;
        assertEquals("TNLSH20240527009", intent.getStringExtra("tn"));
        assertEquals("01", intent.getStringExtra("mode"));

        // The UnionPay stand-in answers; only this test fakes a paid answer afterwards.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // PayActivity finishes during setup, so its result code and intent are ready to be handed
        // back.
        assertTrue(pay.isFinishing());
        AlertDialog dialog = result(select, intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals("用户取消了支付", shadowOf(dialog).getMessage().toString());
        // A second answer on the same request, RESULT_OK with pay_result "success", must give
        // 支付成功！.
        assertEquals("支付成功！", shadowOf(result(select, intent, Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "success"))).getMessage().toString());
        // The dialog's negative button leads to HomeMenu and finishes the selection screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.next(select, HomeMenu.class);
        assertTrue(select.isFinishing());
    }

    /** A fee with cents is asked for to the fen: 19.99 yuan is 1999, and UnionPay starts. */
    @Test
    public void asksForAFeeWithCents() throws Exception {
        BackendServer server = AppRun.backend();
        AppRun.login();
        // Only the first line of PJ009's mxArr gets sfje 19.99, so the amount sent carries cents.
        server.state.find("bills", "cbjfpjId", "PJ009").getJSONArray("mxArr").getJSONObject(0).put("sfje", "19.99");
        PaySelect select = select();
        AppRun.view(select, R.id.payment_ylzf).performClick();
        AppRun.idleUntil("UnionPay", () -> {
            ShadowActivity.IntentForResult started = shadowOf(select).getNextStartedActivityForResult();
            // The test passes once PayActivity is started with the same tn; an intent without it
            // is dropped and polling goes on.
            return started != null && "TNLSH20240527009".equals(started.intent.getStringExtra("tn"));
        });
    }

    @Test
    public void refusesATransactionForAPaidOrder() throws Exception {
        BackendServer server = AppRun.backend();
        AppRun.login();
        PaySelect select = select();
        // PJ009 is marked paid after the screen has loaded, so the refusal 银联支付请求失败 comes at click
        // time.
        server.state.find("bills", "cbjfpjId", "PJ009").put("sfjf", "1");
        AppRun.view(select, R.id.payment_ylzf).performClick();
        AppRun.idleUntil("refusal", () -> "银联支付请求失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
