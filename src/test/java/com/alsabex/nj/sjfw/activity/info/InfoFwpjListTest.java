/*
 * Checks the evaluation screens. InfoFwpjList loads passages two to a page, with a footer row that
 * loads the next page. Tapping the status in a row opens InfoFwpjDetail for that passage. The
 * first test reads back a passage already evaluated and submits an untouched one with its default
 * grades. The second walks through the reason rules for a 不满意 grade, then tries a repeated
 * submission. Each submission is checked against the evaluations list in InfoRun.state by the
 * passage's cbdjId.
 */
package com.alsabex.nj.sjfw.activity.info;

import static com.alsabex.nj.sjfw.AppRun.idleUntil;
import static com.alsabex.nj.sjfw.AppRun.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class InfoFwpjListTest {

    /** The passages two a page, an evaluation read back, and a new one (all 很满意) recorded. */
    @Test
    public void evaluatesAPassage() throws Exception {
        HomeMenu home = InfoRun.login();
        InfoFwpjList history = open(home);
        ListView list = history.getListView();
        assertTrue(InfoRun.row(list, 0).containsAll(Arrays.asList("淮安(上行)", "未评价", "登记号：20240512")));
        // getCount includes the footer, so the last position is the footer row, which loads page
        // 2.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        idleUntil("page 2", () -> InfoRun.rows(list) == 4);
        assertTrue(InfoRun.row(list, 3).contains("已评价"));

        InfoFwpjDetail evaluated = detail(history, 3);
        assertEquals("很满意", ((TextView) view(evaluated, R.id.tv_hmy)).getText().toString());
        // An evaluated passage hides its submit button.
        assertEquals(View.GONE, view(evaluated, R.id.register_qxxg_btn).getVisibility());

        InfoFwpjDetail detail = detail(history, 0);
        idleUntil("the items", () -> detail.getListAdapter() != null && detail.getListAdapter().getCount() == 2);
        // Submitted with the default grades, after which the server record holds pjdj "3".
        view(detail, R.id.register_qxxg_btn).performClick();
        // A successful submission returns to HomeMenu and shows the success toast.
        AppRun.next(detail, HomeMenu.class);
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.info_fwpj_tjpj_success)));
        JSONObject saved = InfoRun.state.find("evaluations", "cbdjId", "DJ0101");
        assertEquals("3", saved.getString("pjdj"));
    }

    /** 不满意 wants a reason of 10 to 50 characters; a passage is evaluated only once. */
    @Test
    public void checksTheReasonAndRefusesASecondEvaluation() throws Exception {
        HomeMenu home = InfoRun.login();
        InfoFwpjList history = open(home);
        InfoFwpjDetail detail = detail(history, 1);
        idleUntil("the items", () -> detail.getListAdapter() != null && detail.getListAdapter().getCount() == 2);
        ListView items = detail.getListView();
        State state = InfoRun.state;
        // Marking the second item 不满意 while the first keeps its default is enough to require a
        // reason.
        items.getAdapter().getView(1, null, items).findViewById(R.id.fwpj_bmy).performClick();
        view(detail, R.id.register_qxxg_btn).performClick();
        assertEquals("请输入不满意原因!", ShadowToast.getTextOfLatestToast()); // the second item's grade counts too
        items.getAdapter().getView(0, null, items).findViewById(R.id.fwpj_bmy).performClick();
        // The reason box belongs to the first item, which has just been set to 不满意.
        EditText reason = items.getAdapter().getView(0, null, items).findViewById(R.id.editContent);
        // An empty reason asks for one, 6 characters fall under 10, and 51 characters go over 50.
        String[][] checks = {
                {"", "请输入不满意原因!"},
                {"闸室排队太久", "不满意原因不得少于10个字!"},
                {String.join("", java.util.Collections.nCopies(51, "慢")), "不满意原因不得多余50个字!"}};
        for (String[] check : checks) {
            // The text is set first with a trailing space, so each check's value lands as a change
            // from different text.
            reason.setText(check[0] + " ");
            reason.setText(check[0]);
            view(detail, R.id.register_qxxg_btn).performClick();
            assertEquals(check[1], ShadowToast.getTextOfLatestToast());
            // A refused submission stores nothing for DJ0102.
            assertNull(state.find("evaluations", "cbdjId", "DJ0102"));
        }
        // This reason is 14 characters, within 10 to 50, so it is accepted and saved as yy.
        reason.setText("闸室排队时间太久，调度不及时");
        view(detail, R.id.register_qxxg_btn).performClick();
        AppRun.next(detail, HomeMenu.class);
        assertEquals("闸室排队时间太久，调度不及时", state.find("evaluations", "cbdjId", "DJ0102").getString("yy"));

        InfoFwpjDetail again = detail(history, 1);
        idleUntil("the items", () -> again.getListAdapter() != null && again.getListAdapter().getCount() == 2);
        // Once a passage is saved, a second submit is refused with a toast.
        view(again, R.id.register_qxxg_btn).performClick();
        idleUntil("refused", () -> "本次评价已提交，请勿重复提交".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opened by a direct tap rather than InfoRun.gated; page 1 counts as ready once it shows its
     * two rows.
     */
    private static InfoFwpjList open(HomeMenu home) {
        view(home, R.id.login_btn_fwpj).performClick();
        InfoFwpjList history = AppRun.next(home, InfoFwpjList.class);
        idleUntil("page 1", () -> InfoRun.rows(history.getListView()) >= 2);
        return history;
    }

    /** Taps the status of the row and opens its evaluation. */
    private static InfoFwpjDetail detail(InfoFwpjList history, int row) {
        ListView list = history.getListView();
        // The click listener sits on tv_status in the adapter's row view, so the row is built
        // fresh and that view is tapped.
        list.getAdapter().getView(row, null, list).findViewById(R.id.tv_status).performClick();
        return AppRun.next(history, InfoFwpjDetail.class);
    }
}
