/*
 * Tests the payment path for an unpaid bill: from the list, through the confirm screen
 * ZfjnZfActivity, to the gateway WebView in ZfView. The first test checks the confirm screen's
 * texts, the gateway URL and its JavaScript bridge. It then leaves the gateway with the back key
 * and returns to the list, where the bill is still unpaid. The second test changes the bill on the
 * server while the gateway is open. Each time, the page-start callback sends the user back to the
 * list with a toast, and later taps on the bill are refused.
 */
package com.alsabex.nj.sjfw.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.widget.RegisterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ZfjnZfActivityTest {

    /** Taps a bill of the list: an unpaid one opens the payment screen. */
    private static ZfjnZfActivity pay(ZfjnMainActivity list, int position) {
        // The row's position is passed as both the position and the id. An unpaid row is expected,
        // since only that opens ZfjnZfActivity.
        list.getListView().performItemClick(null, position, position);
        return AppRun.next(list, ZfjnZfActivity.class);
    }

    @Test
    public void gatewayPageOpensAndTheBillStaysUnpaid() throws Exception {
        BackendServer server = AppRun.backend();
        // Logged in by ship name: the gateway gets the account number through /ad!ze.a.
        ZfjnZfActivity confirm = pay(ZfjnMainActivityTest.bills(AppRun.openLogin(), "苏宿货1234"), 0);
        // These are row 0's bill number, time, amount and lock.
        assertTrue(AppRun.visibleTexts(confirm.getWindow().getDecorView()).containsAll(Arrays.asList(
                "DJ20240527009", "2024-05-27 08:30:00", "170.00元", "江苏省皂河船闸管理所")));

        // The OK button opens the gateway screen.
        AppRun.view(confirm, R.id.zfjn_zf_ok_btn).performClick();
        ZfView gateway = AppRun.next(confirm, ZfView.class);
        WebView web = AppRun.view(gateway, R.id.mWebView);
        ShadowWebView page = shadowOf(web);
        // The query carries the bill's lock, serial number, bill id and the account 10001 found
        // for the ship name.
        String url = server.address() + "/cxtjr/kjzf?czsId=ORG08&ddlsh=LSH20240527009&hsOrHd=0&dlId=10001"
                + "&cbjfpjId=PJ009&sfcbp=0";
        assertEquals(url, page.getLastLoadedUrl());
        // The page calls back into the app through an interface registered under the name Android.
        assertNotNull(page.getJavascriptInterface("Android"));
        // The page starts; the bill is still payable, so the gateway stays open until back.
        page.getWebViewClient().onPageStarted(web, url, null);
        // Both the down and the up event of the back key are sent, so the activity sees a full key
        // press.
        gateway.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        gateway.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(gateway.isFinishing());

        // This button goes back to the bill list, which reloads its first page.
        AppRun.view(confirm, R.id.zfjn_zf_zbzf_btn).performClick();
        ZfjnMainActivity list = AppRun.next(confirm, ZfjnMainActivity.class);
        AppRun.idleUntil("bills", () -> list.getListAdapter() != null);
        // The bill is still unpaid after the gateway was left, so its icon is unchanged.
        assertEquals(R.mipmap.zfjn_wzf, ZfjnMainActivityTest.icon(list, 0));
    }

    @Test
    public void refusesABillPaidOrGoneMeanwhile() throws Exception {
        BackendServer server = AppRun.backend();
        ZfjnMainActivity list = ZfjnMainActivityTest.bills(AppRun.openLogin(), "10001");
        ZfjnZfActivity confirm = pay(list, 0);
        AppRun.view(confirm, R.id.zfjn_zf_ok_btn).performClick();
        ZfView gateway = AppRun.next(confirm, ZfView.class);
        WebView web = AppRun.view(gateway, R.id.mWebView);
        // find returns the server's own row, so the put and remove below change what the server
        // answers.
        JSONObject bill = server.state.find("bills", "cbjfpjId", "PJ009");

        // The server now marks the bill as paid while the gateway page is still open.
        bill.put("sfjf", "1");
        // Calling onPageStarted again with the last loaded URL makes the gateway check the bill
        // once more.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        AppRun.next(gateway, ZfjnMainActivity.class);
        assertEquals("此订单已支付！", ShadowToast.getTextOfLatestToast());
        // The confirm screen is still open, and a new tap on OK is refused with a RegisterDialog
        // instead of the gateway.
        AppRun.view(confirm, R.id.zfjn_zf_ok_btn).performClick();
        RegisterDialog dialog = AppRun.next(confirm, RegisterDialog.class);
        assertEquals("该票据已缴费，请勿重复支付", dialog.getIntent().getStringExtra("content"));

        // The bill is now removed from the server altogether.
        server.state.list("bills").remove(bill);
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        AppRun.next(gateway, ZfjnMainActivity.class);
        assertEquals("此订单已被删除，无法支付！", ShadowToast.getTextOfLatestToast());
        // The list's adapter still holds the removed bill at row 0, so the tap reaches the server
        // and gets its refusal as a toast.
        list.getListView().performItemClick(null, 0, 0);
        AppRun.idleUntil("refusal", () -> "该船舶已登记删除，无法缴费".equals(ShadowToast.getTextOfLatestToast()));
    }
}
