/*
 * Runs the capacity-publishing flow of the logistics centre against the test backend. openCentre
 * logs in and opens InfoWlzx, and capacity() waits on the tab's record count. With 2 records
 * "我要用货" opens the publish form; with 3, after publishing, it opens the ship's listing detail.
 * pick() fills choice rows through InfoWlzxCyfbhz and hands its result back by hand. fillIn()
 * completes a valid form and publish() sends it, so later tests start from a published listing.
 */
package com.alsabex.nj.sjfw.activity.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.widget.SimpleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import backend.State;

/** Publishing ship capacity, and what follows from a published listing: its cancel and the history. */
@RunWith(RobolectricTestRunner.class)
public class InfoWlzxCyfbTest {

    /** The ship-capacity list of the centre, opened from HomeMenu, once its count reads so. */
    private static ListView capacity(InfoWlzx centre, String count) {
        // The list sits in the tab_cy fragment's view, so ids are looked up on that view, not on
        // the activity.
        View pane = centre.getSupportFragmentManager().findFragmentById(R.id.tab_cy).getView();
        TextView total = pane.findViewById(R.id.totalrecords);
        // The count text doubles as the wait's name; the list is returned only once the text
        // matches exactly, that is, after the load.
        AppRun.idleUntil(count, () -> total.getText().toString().equals(count));
        return pane.findViewById(R.id.cyxx_list);
    }

    private static InfoWlzx openCentre() throws IOException {
        HomeMenu home = AppRun.login();
        // HomeMenu asks for the ship's functions on resume and again after the version check; a tap
        // checks the list that is in.
        AppRun.homeReady();
        AppRun.view(home, R.id.login_btn_wlzx).performClick();
        return AppRun.next(home, InfoWlzx.class);
    }

    /** "我要用货" with no listing of the ship: the publish form. */
    private static InfoWlzxCyfb openForm(InfoWlzx centre) {
        capacity(centre, "共为您搜索到2条信息");
        AppRun.view(centre, R.id.cyxx_wyyh).performClick();
        return AppRun.next(centre, InfoWlzxCyfb.class);
    }

    /** Taps the picker's rows that the form row opens; a multiple choice is then submitted. */
    private static void pick(InfoWlzxCyfb form, int rowId, int... positions) {
        AppRun.view(form, rowId).performClick();
        InfoWlzxCyfbhz picker = AppRun.next(form, InfoWlzxCyfbhz.class);
        ListView list = picker.getListView();
        // The picker's adapter is set once its data arrives, so the wait comes before any row is
        // tapped.
        AppRun.idleUntil("choices", () -> list.getAdapter() != null);
        for (int position : positions) {
            InfoWlzxTest.tapRow(list, position);
        }
        // A tap that ends the choice finishes the picker itself; otherwise it is still open and
        // submit sends the choices.
        if (!picker.isFinishing()) {
            AppRun.view(picker, R.id.submit).performClick();
        }
        // Robolectric does not deliver the picker's result on its own, so it is passed to the form
        // with RESULT_OK and the picker's result intent.
        shadowOf(form).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private static void fillIn(InfoWlzxCyfb form) {
        ((EditText) AppRun.view(form, R.id.cyfb_zhdw_right)).setText("500");
        // Rows 0 and 1 of cyfb_kyhz_rel appear as 黄沙,煤炭 in the listing; departure row 0 and
        // destination row 1 appear as 徐州 and 扬州.
        pick(form, R.id.cyfb_kyhz_rel, 0, 1);
        pick(form, R.id.cyfb_cfd_rel, 0);
        pick(form, R.id.cyfb_mdd_rel, 1);
        pick(form, R.id.cyfb_dqszd_rel, 0);
        ((EditText) AppRun.view(form, R.id.cyfb_lxr_right)).setText("张");
        // radio_nan together with the contact 张 gives 张先生 in the listing.
        AppRun.view(form, R.id.radio_nan).performClick();
    }

    /** Publishes a listing of the ship from the form; the centre opens again. */
    private static InfoWlzx publish() throws IOException {
        InfoWlzxCyfb form = openForm(openCentre());
        fillIn(form);
        // cyfb_qr_tp ticks the agreement; without it publishing is refused.
        AppRun.view(form, R.id.cyfb_qr_tp).performClick();
        AppRun.view(form, R.id.cyfb_fb).performClick();
        return AppRun.next(form, InfoWlzx.class);
    }

    /** "我要用货" with a listing of the ship: its detail. */
    private static InfoWlzxCyxx openMine(InfoWlzx centre) {
        // Three records mean the ship's own listing is there, so the tap opens its detail and not
        // the form.
        capacity(centre, "共为您搜索到3条信息");
        AppRun.view(centre, R.id.cyxx_wyyh).performClick();
        InfoWlzxCyxx detail = AppRun.next(centre, InfoWlzxCyxx.class);
        // The detail number is filled in after a request; a length over 3 is taken to mean it has
        // loaded.
        AppRun.idleUntil("detail", () -> ((TextView) detail.findViewById(R.id.cb_fb_xx_bh)).length() > 3);
        return detail;
    }

    @Test
    public void publishesCapacity() throws Exception {
        InfoWlzxCyfb form = openForm(openCentre());
        // The form comes already filled with the ship's name, type and phone.
        assertTrue(AppRun.visibleTexts(form.getWindow().getDecorView()).containsAll(List.of("苏宿货1234", "干货船", "13800000001")));
        fillIn(form);
        AppRun.view(form, R.id.cyfb_yxqz_rel).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 5 shows as the sixth month in the listing.
        date.updateDate(2036, 5, 30);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // cyfb_qr_mid only opens the agreement text; the box is ticked separately with cyfb_qr_tp.
        AppRun.view(form, R.id.cyfb_qr_mid).performClick();
        SimpleDialog agreement = AppRun.next(form, SimpleDialog.class);
        assertTrue(((TextView) AppRun.view(agreement, R.id.show_info_txt)).getText().toString().startsWith("船源信息发布协议："));
        AppRun.view(form, R.id.cyfb_qr_tp).performClick();
        AppRun.view(form, R.id.cyfb_fb).performClick();
        InfoWlzx centre = AppRun.next(form, InfoWlzx.class);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        List<String> mine = InfoWlzxTest.row(capacity(centre, "共为您搜索到3条信息"), 0);
        assertTrue(mine.toString(), mine.containsAll(List.of("苏宿货1234", "黄沙,煤炭", "500吨", "徐州", "扬州", "张先生",
                "13800000001", "2036-06-30")));
    }

    @Test
    public void refusesAnIncompleteFormBeforeSending() throws Exception {
        State state = AppRun.backend().state;
        InfoWlzxCyfb form = openForm(openCentre());
        EditText amount = AppRun.view(form, R.id.cyfb_zhdw_right);
        amount.setText("");
        // Checks run in this order: tonnage empty, above 4000, cargo missing, count above 999,
        // departure, contact, agreement.
        refused(form, "载货吨位不能为空");
        amount.setText("4001");
        refused(form, "单船载货吨位不能超过4000吨");
        amount.setText("4000");
        refused(form, "请选择可运货种");
        // Row 4 switches the amount label to 集装箱数量, so the same 4000 now breaks the 999 limit; 36
        // then passes.
        pick(form, R.id.cyfb_kyhz_rel, 4);
        assertEquals("集装箱数量", ((TextView) AppRun.view(form, R.id.cyfb_zhdw_left)).getText().toString());
        refused(form, "集装箱数量不能超过999箱");
        amount.setText("36");
        refused(form, "请选择出发地");
        fillIn(form);
        ((EditText) AppRun.view(form, R.id.cyfb_lxr_right)).setText("");
        refused(form, "请输入联系人");
        ((EditText) AppRun.view(form, R.id.cyfb_lxr_right)).setText("张");
        refused(form, "请先阅读并同意发布协议");
        // The backend still holds three listings, so none of the refused taps sent one.
        assertEquals(3, state.list("capacityListings").size());
    }

    /** 发布 answered by this message. */
    private static void refused(InfoWlzxCyfb form, String message) {
        // The wait ends when the latest toast equals the message.
        AppRun.view(form, R.id.cyfb_fb).performClick();
        AppRun.idleUntil(message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cancelsOwnListing() throws Exception {
        InfoWlzxCyxx detail = openMine(publish());
        assertTrue(AppRun.visibleTexts(detail.getWindow().getDecorView()).contains("船名船号：苏宿货1234"));
        AppRun.view(detail, R.id.cyxxxx_qxfb).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // gzsb_top_queding confirms the cancel; the detail then finishes and a new InfoWlzx opens.
        confirm.findViewById(R.id.gzsb_top_queding).performClick();
        InfoWlzx centre = AppRun.next(detail, InfoWlzx.class);
        assertEquals("取消发布成功", ShadowToast.getTextOfLatestToast());
        // No connection-timeout toast may appear alongside the success.
        assertFalse(ShadowToast.showedToast(detail.getString(R.string.net_error_connect_time)));
        assertTrue(detail.isFinishing());
        // Back to two records, so "我要用货" opens the publish form again.
        capacity(centre, "共为您搜索到2条信息");
        AppRun.view(centre, R.id.cyxx_wyyh).performClick();
        AppRun.next(centre, InfoWlzxCyfb.class);
    }

    /** "我要用货" answered once the list is left: nothing opens. */
    @Test
    public void opensNothingOnceTheListIsLeft() throws Exception {
        InfoWlzx centre = openCentre();
        capacity(centre, "共为您搜索到2条信息");
        AppRun.view(centre, R.id.cyxx_wyyh).performClick();
        // Until the tap's request is under way; its answer then waits for the main thread.
        while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing())) {
            // Main-looper tasks run one at a time so the test stops while the progress dialog
            // shows and the answer is still pending.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        FragmentManager fragments = centre.getSupportFragmentManager();
        // Removing the capacity fragment now leaves the answer to arrive with no fragment
        // attached.
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.tab_cy)).commitNow();
        AppRun.idleUntil("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        // When the answer arrives, no activity is started.
        assertNull(shadowOf(centre).getNextStartedActivity());
    }

    @Test
    public void historyListsOwnListings() throws Exception {
        InfoWlzxCyxx detail = openMine(publish());
        AppRun.view(detail, R.id.cyfb_fbls).performClick();
        InfoWlzxfbLs history = AppRun.next(detail, InfoWlzxfbLs.class);
        ListView list = AppRun.view(history, R.id.cyxx_list);
        AppRun.idleUntil("history", () -> list.getAdapter() != null);
        // The history lists only the one listing this ship published.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(InfoWlzxTest.row(list, 0).containsAll(List.of("苏宿货1234", "500吨")));
        InfoWlzxTest.tapRow(list, 0);
        InfoWlzxCyxx again = AppRun.next(history, InfoWlzxCyxx.class);
        AppRun.idleUntil("detail", () -> ((TextView) again.findViewById(R.id.cb_fb_xx_bh)).length() > 3);
        // Opened from the history, the detail hides both the cancel and the history buttons.
        assertEquals(View.GONE, AppRun.view(again, R.id.cyxxxx_qxfb).getVisibility());
        assertEquals(View.GONE, AppRun.view(again, R.id.cyfb_fbls).getVisibility());
    }
}
