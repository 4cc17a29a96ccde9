/*
 * Checks the passage-record screen and the voyage screens it leads to, against data held in
 * InfoRun.state. The record has two tab lists: gzgj_titlelista with two recent rows, and
 * gzgj_titlelistb with four rows after the tab tap. The voyage button opens HcxxActivity while the
 * server has a voyage, and only shows a toast once the voyages list is cleared. The second test
 * checks that a freshly built record screen fills its recent list again, whatever tab the last one
 * ended on.
 */
package com.alsabex.nj.sjfw.activity.info;

import static com.alsabex.nj.sjfw.AppRun.idleUntil;
import static com.alsabex.nj.sjfw.AppRun.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.widget.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GuozhaTrackTest {

    /** Three months' and all passages, the voyage in progress, and no voyage once it is gone. */
    @Test
    public void showsTheTrackAndTheVoyage() throws Exception {
        HomeMenu home = InfoRun.login();
        GuozhaTrack track = InfoRun.gated(home, R.id.login_btn_gzgj, GuozhaTrack.class);
        ListView recent = view(track, R.id.gzgj_titlelista);
        // The adapter is set only once the load returns, so the wait checks it for null before
        // counting.
        idleUntil("three months", () -> recent.getAdapter() != null && recent.getAdapter().getCount() == 2);
        assertTrue(AppRun.visibleTexts(recent.getAdapter().getView(0, null, recent))
                .containsAll(Arrays.asList("淮安", "¥ 320.50", "20240512")));
        // The tab tap fills the second list, and the counts of 2 and 4 tell the recent list from
        // the full one.
        view(track, R.id.id_tab_look_ll).performClick();
        ListView all = view(track, R.id.gzgj_titlelistb);
        idleUntil("all", () -> all.getAdapter() != null && all.getAdapter().getCount() == 4);

        view(track, R.id.hcxx_main_btn).performClick();
        HcxxActivity voyage = AppRun.next(track, HcxxActivity.class);
        // The text fields below are read only once the two fee rows are in, which the test takes
        // as the voyage having loaded.
        idleUntil("fees", () -> voyage.getListAdapter() != null && voyage.getListAdapter().getCount() == 2);
        assertEquals("在航", text(voyage, R.id.hcxx_sfzh));
        assertEquals("皂河", text(voyage, R.id.hcxx_dqcz_czs));
        assertEquals("实际到达", text(voyage, R.id.hcxx_ddsj_txt));
        assertEquals("2024-05-31 07:40", text(voyage, R.id.hcxx_yjdd_sj));
        // The total fee carries a 元 suffix, and 刘山 and 皂河 fill the two lock labels.
        assertEquals("365.50元", text(voyage, R.id.yfsgzf_txt));
        assertEquals("刘山", text(voyage, R.id.czs_txt_1));
        assertEquals("皂河", text(voyage, R.id.czs_txt_2));
        HorizontalListView locks = view(voyage, R.id.hlvLists);
        // The horizontal list is visible at once but its rows fill later, hence the wait on their
        // texts.
        assertEquals(View.VISIBLE, locks.getVisibility());
        idleUntil("the voyage's locks", () -> AppRun.visibleTexts(locks).containsAll(Arrays.asList("解台", "刘山", "皂河", "宿迁")));
        view(voyage, R.id.hcxx_gzgl).performClick();
        // The passage button opens a new GuozhaTrack; the original track is still used below.
        AppRun.next(voyage, GuozhaTrack.class);

        // InfoRun.state is the server's own state, so clearing its voyages list makes the next
        // voyage request come back empty.
        InfoRun.state.list("voyages").clear();
        view(track, R.id.hcxx_main_btn).performClick();
        idleUntil("no voyage", () -> "尚无航次信息!".equals(ShadowToast.getTextOfLatestToast()));

        // Built straight from an empty Intent, since nothing in this test leads to it.
        HcxxWjfActivity finished = Robolectric.buildActivity(HcxxWjfActivity.class, new Intent()).setup().get();
        view(finished, R.id.hcxx_gzgl).performClick();
        AppRun.next(finished, GuozhaTrack.class);
    }

    /** Opened again after the all-passages tab, the track starts on three months, as its tab shows. */
    @Test
    public void opensAgainOnThreeMonths() throws Exception {
        HomeMenu home = InfoRun.login();
        GuozhaTrack track = InfoRun.gated(home, R.id.login_btn_gzgj, GuozhaTrack.class);
        ListView recent = view(track, R.id.gzgj_titlelista);
        idleUntil("three months", () -> recent.getAdapter() != null && recent.getAdapter().getCount() == 2);
        view(track, R.id.id_tab_look_ll).performClick();
        ListView all = view(track, R.id.gzgj_titlelistb);
        idleUntil("all", () -> all.getAdapter() != null && all.getAdapter().getCount() == 4);
        // Built directly, without HomeMenu's gate; its recent list must fill with 2 rows even
        // though the earlier instance ended on the full tab.
        GuozhaTrack again = Robolectric.buildActivity(GuozhaTrack.class, new Intent()).setup().get();
        ListView recentAgain = view(again, R.id.gzgj_titlelista);
        idleUntil("three months again", () -> recentAgain.getAdapter() != null && recentAgain.getAdapter().getCount() == 2);
    }

    /**
     * Reads a TextView's text as a String for assertEquals.
     */
    private static String text(Activity page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }
}
