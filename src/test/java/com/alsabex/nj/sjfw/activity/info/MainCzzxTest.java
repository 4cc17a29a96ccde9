/*
 * Opens three screens directly with Robolectric, each from the Intent it needs. The lock centre
 * gives each lock label a background by its state on the ship's voyage, and opens a lock's detail
 * page. The traffic screen lists the stretches between locks with a clear or congested icon and
 * stores the result in SjfwDatabase under THZK. The update-notes screen shows the notes from an
 * extra and returns to HomeMenu. Images are identified by the resource id Robolectric records for
 * each background drawable.
 */
package com.alsabex.nj.sjfw.activity.info;

import static com.alsabex.nj.sjfw.AppRun.idleUntil;
import static com.alsabex.nj.sjfw.AppRun.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.common.SjfwDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The screens nothing starts, opened with the extras they read: the lock centre, traffic, update notes. */
@RunWith(RobolectricTestRunner.class)
public class MainCzzxTest {

    /** Each lock's state on the voyage, and a lock's centre page. */
    @Test
    public void showsTheLockCentre() throws Exception {
        // Only sets up the server state and the login; the centre itself is built below.
        InfoRun.login();
        MainCzzx centre = Robolectric.buildActivity(MainCzzx.class, new Intent()).setup().get();
        // The three labels take three different backgrounds; waiting on 皂河's ensures the voyage
        // has loaded before the others are read.
        idleUntil("the voyage's locks", () -> background(centre, R.id.info_lbl_gzzt_zaohe) == R.mipmap.lbl_czzx_zztg);
        assertEquals(R.mipmap.lbl_czzx_ytg, background(centre, R.id.info_lbl_gzzt_jietai));
        assertEquals(R.mipmap.lbl_czzx_jjtg, background(centre, R.id.info_lbl_gzzt_suqian));

        view(centre, R.id.info_lbl_zxhuaian).performClick();
        CzzxDetail detail = AppRun.next(centre, CzzxDetail.class);
        // The duty name is the one field waited for; depth, count and contact numbers are read
        // after it.
        idleUntil("the centre page", () -> "张伟".equals(text(detail, R.id.czzx_detail_detail_zbsz)));
        assertEquals("3.4米", text(detail, R.id.czzx_detail_detail_yxhdss));
        assertEquals("16", text(detail, R.id.czzx_detail_detail_dcsx));
        // Both of the lock's contact numbers must appear in the contact block.
        assertTrue(AppRun.visibleTexts(view(detail, R.id.info_layout_czzx_lxxx))
                .containsAll(Arrays.asList("0517-83500003", "0517-83509901")));
    }

    /** The stretches between the locks over the SOAP web service, clear or congested, kept for the next time. */
    @Test
    public void showsTheTrafficOverTheWebService() throws Exception {
        HomeMenu home = InfoRun.login();
        MainThzk traffic = Robolectric.buildActivity(MainThzk.class, new Intent()).setup().get();
        ListView list = traffic.getListView();
        // The wait counts data rows only, so a header or footer would not change the expected 9.
        idleUntil("the stretches", () -> InfoRun.rows(list) == 9);
        assertTrue(InfoRun.row(list, 0).contains("施桥船闸所 — 邵伯船闸所"));
        // Row 0 gets the clear icon and row 3 the congested one.
        assertEquals(R.mipmap.ico_thzk_tong, shadowOf(list.getAdapter().getView(0, null, list)
                .findViewById(R.id.thzk_item_img_td).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.ico_thzk_du, shadowOf(list.getAdapter().getView(3, null, list)
                .findViewById(R.id.thzk_item_img_td).getBackground()).getCreatedFromResId());
        // The fetched traffic is kept in the THZK cache for the next opening.
        assertTrue(SjfwDatabase.getDatabase(home).getCacheByType("THZK").getContent().contains("泗阳"));
    }

    /** The update notes under the version, and OK back to HomeMenu. */
    @Test
    public void showsTheUpdateNotes() throws Exception {
        // No login is needed, since this screen reads only the update_content extra, given as
        // HTML.
        Intent intent = new Intent().putExtra("update_content", "<p>修复已知问题</p>");
        UpdateMessage notes = Robolectric.buildActivity(UpdateMessage.class, intent).setup().get();
        assertEquals("5.5.1版本更新内容", text(notes, R.id.update_message_title));
        // The paragraph tags are gone from the shown text, and trim drops any line breaks the
        // paragraph leaves.
        assertEquals("修复已知问题", text(notes, R.id.update_message_content).trim());
        view(notes, R.id.update_message_btn_ok).performClick();
        // OK starts HomeMenu, and Robolectric records the start instead of running it.
        assertEquals(HomeMenu.class.getName(), shadowOf(notes).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * getCreatedFromResId gives the resource id the background was loaded from.
     */
    private static int background(Activity screen, int id) {
        return shadowOf(view(screen, id).getBackground()).getCreatedFromResId();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }
}
