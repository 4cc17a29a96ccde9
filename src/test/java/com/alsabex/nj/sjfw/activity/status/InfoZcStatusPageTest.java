/*
 * Walks InfoZcStatusPage. The first page lists the ship's lock run and steps through the other
 * gates' runs, the second page lists sizes, and the second tab loads the ship-in-lock web page for
 * each direction. The web addresses use SjfwConstant.stringBuilderCBID, which is filled after
 * login. text and rows read back what the page's views and list rows show.
 */
package com.alsabex.nj.sjfw.activity.status;

import static com.alsabex.nj.sjfw.AppRun.idleUntil;
import static com.alsabex.nj.sjfw.AppRun.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.common.SjfwConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoZcStatusPageTest {

    /** The ship's lock run, the other gate's run, page 2, and the ship-in-lock page by direction. */
    @Test
    public void showsThePlanAndTheShipInLockPages() throws Exception {
        HomeMenu home = AppRun.login();
        // The direction URLs below include stringBuilderCBID, so the test waits until it is no
        // longer empty.
        idleUntil("lock ids", () -> !SjfwConstant.stringBuilderCBID.isEmpty());
        view(home, R.id.login_btn_zcjh).performClick();
        InfoZcStatusPage page = AppRun.next(home, InfoZcStatusPage.class);
        ListView runList = view(page, R.id.zcjh_titlelista);
        // The adapter stays null until the run loads; 3 rows is the run of gate 1.
        idleUntil("the ship's run", () -> runList.getAdapter() != null && runList.getAdapter().getCount() == 3);
        assertEquals("淮安", text(page, R.id.zcjh_czs));
        assertEquals("1号闸", text(page, R.id.zcjh_numhz));
        assertEquals("12闸次", text(page, R.id.zcjh_numzc));
        assertEquals("上行", text(page, R.id.zcjh_fx));
        assertTrue(rows(runList).contains("苏宿货1234"));

        // zcjh_you moves on to gate 2, whose run has one ship and shows 8闸次.
        view(page, R.id.zcjh_you).performClick();
        idleUntil("gate 2", () -> "2号闸".equals(text(page, R.id.zcjh_numhz)) && runList.getAdapter().getCount() == 1);
        assertEquals("8闸次", text(page, R.id.zcjh_numzc));
        assertTrue(rows(runList).contains("苏扬货5501"));
        view(page, R.id.zcjh_you).performClick();
        // Past gate 2 there is no further run, so the page shows a toast instead of moving on.
        idleUntil("no more gates", () -> "暂无更多闸次计划!".equals(ShadowToast.getTextOfLatestToast()));

        ((ViewPager) view(page, R.id.id_zpage_vp)).setCurrentItem(1);
        ListView sizeList = view(page, R.id.zcjh_titlelistb);
        // The second list gets an adapter only after the pager shows page 2.
        idleUntil("page 2", () -> sizeList.getAdapter() != null);
        // Each row's visible texts are gathered, so the size appears as the single text 60×14.0.
        assertTrue(rows(sizeList).contains("60×14.0"));

        ((TabHost) view(page, R.id.tabhost)).setCurrentTab(1);
        WebView web = view(page, R.id.mWebView);
        String lockPage = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!shipLock.a?cbid=";
        // Before any direction is chosen, the URL ends with the ship id CB001 alone.
        assertEquals(lockPage + "CB001", shadowOf(web).getLastLoadedUrl());
        view(page, R.id.rl_sx).performClick();
        // Each direction button reloads the page with the ids from stringBuilderCBID, adding hx=1
        // for rl_sx and hx=2 for rl_xx.
        assertEquals(lockPage + SjfwConstant.stringBuilderCBID + "&hx=1", shadowOf(web).getLastLoadedUrl());
        view(page, R.id.rl_xx).performClick();
        assertEquals(lockPage + SjfwConstant.stringBuilderCBID + "&hx=2", shadowOf(web).getLastLoadedUrl());
    }

    private static String text(InfoZcStatusPage page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for each index, and that row's
            // visible texts are collected.
            texts.addAll(AppRun.visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }
}
