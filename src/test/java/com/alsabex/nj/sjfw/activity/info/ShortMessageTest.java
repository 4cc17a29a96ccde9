/*
 * Checks the notices screen. The notices list loads in pages, and the ninth notice opens in
 * MsgTongHangGongGao. The second tab lists four channel stretches with their depths. InfoHdss,
 * built on its own, lists the same four.
 */
package com.alsabex.nj.sjfw.activity.info;

import static com.alsabex.nj.sjfw.AppRun.idleUntil;
import static com.alsabex.nj.sjfw.AppRun.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.widget.RefreshListView;
import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShortMessageTest {

    /** Notices newest first, a page and the next, one notice in full, the channel depths (and on InfoHdss). */
    @Test
    public void showsTheNoticesAndTheChannelDepths() throws Exception {
        HomeMenu home = InfoRun.login();
        ShortMessage notices = InfoRun.gated(home, R.id.login_btn_thgg, ShortMessage.class);
        RefreshListView list = view(notices, R.id.info_thggmessage_lva);
        // Page 1 holds eight notices; a count above eight means page 2 has already arrived.
        idleUntil("page 1", () -> InfoRun.rows(list) >= 8);
        assertTrue(AppRun.visibleTexts(list.getAdapter().getView(0, null, list))
                .containsAll(Arrays.asList("解台船闸通航调整", "2024-05-18 08:40:00")));
        // The footer is tapped only if page 2 has not come in by itself, so the wait for nine rows
        // holds either way.
        if (InfoRun.rows(list) == 8) {
            list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        }
        idleUntil("page 2", () -> InfoRun.rows(list) == 9);

        // Position 8 is the ninth notice, the one that only page 2 brings.
        list.performItemClick(null, 8, 8);
        MsgTongHangGongGao notice = AppRun.next(notices, MsgTongHangGongGao.class);
        assertEquals("2024-05-10 08:00:00", ((TextView) view(notice, R.id.msg_lbl_time)).getText().toString());
        assertTrue(((TextView) view(notice, R.id.msg_lbl_neirong)).getText().toString().startsWith("施桥船闸一号闸停航检修："));

        view(notices, R.id.id_tab_look_hdsw).performClick();
        ListView depths = view(notices, R.id.info_thggmessage_lvb);
        // The tab tap loads the second list, which holds four stretches.
        idleUntil("the depths", () -> InfoRun.rows(depths) == 4);
        assertTrue(AppRun.visibleTexts(depths.getAdapter().getView(0, null, depths))
                .containsAll(Arrays.asList("施桥—邵伯", "航道水深小于等于   3.2米")));

        // Built directly from an empty Intent, it must fill the same four stretches.
        InfoHdss hdss = Robolectric.buildActivity(InfoHdss.class, new Intent()).setup().get();
        idleUntil("InfoHdss", () -> hdss.getListView().getAdapter() != null && InfoRun.rows(hdss.getListView()) == 4);
    }
}
