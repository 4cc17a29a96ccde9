/*
 * Tests the wallet's payment-record search in JiaoFeiChaXun. records opens it from MainMenu and
 * waits for its adapter, pick answers a date field's DatePickerDialog, and more clicks the
 * load-more footer. The first test edits the backend's bills after login and before opening, then
 * checks pages of 8, the default today-only search, the detail screen and a search over the year
 * 2024. The second checks the refusal of a start date later than the end date, and that a field
 * can be cleared.
 */
package com.alsabex.nj.sjfw.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class JiaoFeiChaXunTest {

    /** The payment records, from the wallet's 缴费查询, with the first page shown. */
    private static JiaoFeiChaXun records() {
        MainMenu menu = MainMenuTest.wallet();
        AppRun.view(menu, R.id.payment_main_menu_jfcx).performClick();
        JiaoFeiChaXun records = AppRun.next(menu, JiaoFeiChaXun.class);
        // Waits until the list's adapter has been set before returning the screen.
        AppRun.idleUntil("records", () -> records.getListAdapter() != null);
        return records;
    }

    private static View row(JiaoFeiChaXun records, int position) {
        // Builds a fresh row with no recycled view, so rows beyond the screen can be read.
        return records.getListAdapter().getView(position, null, records.getListView());
    }

    /** Taps a date field and answers its picker: a date, or its clear button. */
    private static void pick(JiaoFeiChaXun records, int field, int button, int... date) {
        AppRun.view(records, field).performClick();
        // The test reads the latest dialog straight after the click, which assumes the click opens
        // this field's picker before returning.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // With no date given the picker is left as it is and only the button is pressed, for
        // example BUTTON_NEUTRAL, which empties the field.
        if (date.length > 0) {
            // Months are zero-based as in DatePicker: (2099, 0, 1) shows as 2099-01-01.
            picker.updateDate(date[0], date[1], date[2]);
        }
        picker.getButton(button).performClick();
        // Runs the main looper so the button's callbacks have set the field before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsPaidBillsByPagesAndDaysAndShowsOne() throws Exception {
        BackendServer server = AppRun.backend();
        AppRun.login();
        // The current time becomes PJ009's paid time sfsj, so the default search, which covers
        // only today, finds it.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONObject bill = server.state.find("bills", "cbjfpjId", "PJ009");
        bill.putAll(JSONObject.parseObject("{\"sfjf\":\"1\",\"sklx\":\"电子钱包\",\"sfsj\":\"" + now + "\"}"));
        // A bill built from PJ001 and re-keyed as PJ010, with its own djh and a paid time of
        // 2024-06-01, adds one more payment.
        server.state.list("bills").add(ZfjnMainActivityTest.bill(server, "PJ001").fluentPut("cbjfpjId", "PJ010")
                .fluentPut("djh", "DJ20240601010").fluentPut("sfsj", "2024-06-01 09:05:00"));
        JiaoFeiChaXun records = records();
        // getListAdapter counts records only; the load-more footer is a ListView footer, which
        // more reaches through the list's wrapped adapter.
        assertEquals(8, records.getListAdapter().getCount());
        List<String> first = AppRun.visibleTexts(row(records, 0));
        // Row 0 is PJ009, whose paid time is now.
        assertTrue(first.toString(), first.containsAll(Arrays.asList("1", "DJ20240527009", "电子钱包", "170.00",
                "江苏省皂河船闸管理所", now)));
        more(records);
        AppRun.idleUntil("page 2", () -> records.getListAdapter().getCount() == 10);

        // The search sends the fields' days, today's by default: only today's payment.
        AppRun.view(records, R.id.cx_btn_search).performClick();
        // Count 1: PJ009 is the only payment that was paid today.
        AppRun.idleUntil("today", () -> records.getListAdapter().getCount() == 1);

        // The amount view opens the detail through its own click, not through the list's item
        // click.
        row(records, 0).findViewById(R.id.payment_jfcx_jiaofeijine).performClick();
        JiaoFeiChaXunXx detail = AppRun.next(records, JiaoFeiChaXunXx.class);
        AppRun.idleUntil("detail", () -> AppRun.visibleTexts(detail.getWindow().getDecorView()).contains("170.00元"));
        assertTrue(AppRun.visibleTexts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("电子钱包", now,
                "江苏省皂河船闸管理所", "DJ20240527009", "船舶自主申报", "2024-05-27 08:30:00", "过闸费", "170元")));

        // The days of 2024: nine payments, the second page in the same days.
        pick(records, R.id.cx_txt_start_date, DialogInterface.BUTTON_POSITIVE, 2024, 0, 1);
        pick(records, R.id.cx_txt_end_date, DialogInterface.BUTTON_POSITIVE, 2024, 11, 31);
        AppRun.view(records, R.id.cx_btn_search).performClick();
        // The rows come in on the request's thread; the footer once the main thread has shown them.
        AppRun.idleUntil("2024", () -> records.getListAdapter().getCount() == 8
                && records.getListView().getFooterViewsCount() == 1);
        more(records);
        // The wait accepts 9 or more and the next line demands exactly 9, so a second page that
        // adds too many rows fails instead of stalling.
        AppRun.idleUntil("page 2 of 2024", () -> records.getListAdapter().getCount() >= 9);
        assertEquals(9, records.getListAdapter().getCount());
        // The ninth row, position 8, is the payment made on 2024-01-03.
        assertTrue(AppRun.visibleTexts(row(records, 8)).contains("2024-01-03 09:05:00"));
    }

    /** Taps the list's footer, which loads the next page. */
    private static void more(JiaoFeiChaXun records) {
        ListView list = records.getListView();
        // list.getAdapter is the wrapped adapter, whose last position is the footer; getView there
        // returns the footer view, and clicking it loads the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    @Test
    public void refusesAStartAfterTheEndAndClearsAField() throws Exception {
        AppRun.login();
        JiaoFeiChaXun records = records();
        // A start date in 2099 is later than the end date, so the search is refused with a toast
        // and the start field is emptied.
        pick(records, R.id.cx_txt_start_date, DialogInterface.BUTTON_POSITIVE, 2099, 0, 1);
        assertEquals("2099-01-01", ((TextView) AppRun.view(records, R.id.cx_txt_start_date)).getText().toString());
        AppRun.view(records, R.id.cx_btn_search).performClick();
        AppRun.idleUntil("refusal", () -> "开始日期不能晚于结束日期，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) AppRun.view(records, R.id.cx_txt_start_date)).getText().toString());

        // No date is given, so the neutral button clears the end field.
        pick(records, R.id.cx_txt_end_date, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("", ((TextView) AppRun.view(records, R.id.cx_txt_end_date)).getText().toString());
    }
}
