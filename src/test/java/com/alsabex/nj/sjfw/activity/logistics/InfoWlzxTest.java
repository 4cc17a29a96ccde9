/*
 * Robolectric tests that walk the logistics centre through the UI. Each test logs in with AppRun,
 * taps HomeMenu's logistics button to reach InfoWlzx, and waits on a tab pane's totalrecords text
 * before it reads that pane's ListView. The helpers chain together: openCentre leads to list,
 * which polls the count, and row and tapRow build adapter views on demand to read or click them.
 * Tests that change backend data edit State after login and before opening the centre, so the
 * centre's first requests see the change. ShadowTabHostAsAndroid is applied only to the test that
 * sets it in its Config.
 */
package com.alsabex.nj.sjfw.activity.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class InfoWlzxTest {

    /** Robolectric's TabHost calls the listener even when the tab does not change; Android's does not. */
    @Implements(TabHost.class)
    public static class ShadowTabHostAsAndroid extends ShadowTabHost {
        /**
         * Skipping the super call when the index is already current means a re-select, such as
         * setCurrentTab(0) while tab 0 is showing, neither changes state nor reaches
         * ShadowTabHost's listener call.
         */
        @Implementation
        @Override
        protected void setCurrentTab(int index) {
            if (index != getCurrentTab()) {
                super.setCurrentTab(index);
            }
        }
    }

    /** HomeMenu's logistics entry, from login. */
    private static InfoWlzx openCentre() throws IOException {
        // The IOException in the signature comes from AppRun.login; the overload that takes a
        // HomeMenu declares none.
        return openCentre(AppRun.login());
    }

    /** The logistics entry, once HomeMenu knows the ship's functions. */
    private static InfoWlzx openCentre(HomeMenu home) {
        // HomeMenu asks for the ship's functions on resume and again after the version check; a tap
        // checks the list that is in.
        AppRun.homeReady();
        // The click needs the function list that homeReady waited for, so these two calls must
        // keep this order; next hands back the screen that the tap started from home, typed as
        // InfoWlzx.
        AppRun.view(home, R.id.login_btn_wlzx).performClick();
        return AppRun.next(home, InfoWlzx.class);
    }

    /** The tab's list once its count reads so. */
    private static ListView list(InfoWlzx centre, int tab, int listId, String count) {
        // findFragmentById returns null until the tab's fragment is added, so a call made before
        // that point fails here with a NullPointerException.
        View pane = centre.getSupportFragmentManager().findFragmentById(tab).getView();
        TextView total = pane.findViewById(R.id.totalrecords);
        // Polls until the text equals count exactly, for example 共为您搜索到2条信息, and uses the same
        // string as the wait's label. A list that is reloaded to the same total passes at once, so
        // callers need another check for that case.
        AppRun.idleUntil(count, () -> total.getText().toString().equals(count));
        return pane.findViewById(listId);
    }

    /** Until the latest loading dialog is closed. */
    private static void loaded() {
        AppRun.idleUntil("loading done", () -> {
            // getLatestDialog is null when no dialog has been shown in the test, and the code
            // counts that as loaded.
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog == null || !dialog.isShowing();
        });
    }

    /**
     * Each call inflates a fresh row with no recycled view, so a row can be read even when it is
     * not laid out on screen.
     */
    static List<String> row(ListView list, int position) {
        return AppRun.visibleTexts(list.getAdapter().getView(position, null, list));
    }

    static void tapRow(ListView list, int position) {
        // Position is passed as both position and id, so the list's OnItemClickListener receives
        // what a real tap on that row would send.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void opensOnCapacityAndSwitchesToCargo() throws Exception {
        InfoWlzx centre = openCentre();
        // The capacity tab (tab_cy) is current on open, and its two seeded listings have to load
        // before the switch.
        list(centre, R.id.tab_cy, R.id.cyxx_list, "共为您搜索到2条信息");
        TabHost tabs = AppRun.view(centre, R.id.tabhost);
        // Index 1 is the cargo tab, and the nav title 货源信息 shows that the switch took effect.
        tabs.setCurrentTab(1);
        assertTrue(AppRun.visibleTexts(AppRun.view(centre, R.id.wlzx_nav)).contains("货源信息"));
        list(centre, R.id.tab_hy, R.id.hyxx_list, "共为您搜索到3条信息");
    }

    @Test
    @Config(shadows = ShadowTabHostAsAndroid.class)
    public void cargoTabStaysClosedWhileSwitchedOff() throws Exception {
        State state = AppRun.backend().state;
        HomeMenu home = AppRun.login();
        // The switch hyxxkgzt is set to "0" between login and opening the centre, so the centre
        // reads it as off.
        state.data.getJSONObject("logistics").put("hyxxkgzt", "0");
        InfoWlzx centre = openCentre(home);
        TabHost tabs = AppRun.view(centre, R.id.tabhost);
        tabs.setCurrentTab(1);
        // Asking for tab 1 must leave tab 0 current, raise the 暂未开启 toast and keep the capacity
        // title 船源信息.
        assertEquals(0, tabs.getCurrentTab());
        assertEquals("暂未开启", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.visibleTexts(AppRun.view(centre, R.id.wlzx_nav)).contains("船源信息"));
    }

    @Test
    public void browsesCapacityAndOpensAnotherShipsListing() throws Exception {
        InfoWlzx centre = openCentre();
        ListView list = list(centre, R.id.tab_cy, R.id.cyxx_list, "共为您搜索到2条信息");
        // containsAll lets the row carry extra texts or a different order without failing; the
        // ship name is expected in its masked form 苏徐**4.
        assertTrue(row(list, 0).containsAll(List.of("苏徐**4", "集装箱", "36箱", "济宁", "扬州", "李女士", "2036-12-31")));
        tapRow(list, 0);
        InfoWlzxCyxx detail = AppRun.next(centre, InfoWlzxCyxx.class);
        // The detail fills after a request, so the test waits until cb_fb_xx_bh holds more than 3
        // characters before reading the page.
        AppRun.idleUntil("detail", () -> ((TextView) detail.findViewById(R.id.cb_fb_xx_bh)).length() > 3);
        List<String> texts = AppRun.visibleTexts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("编号：CY0002", "船名船号：苏徐**4", "36箱", "联系人：李女士", "13800000004")));
        // For this listing, cyxxxx_qxfb and cyfb_fbls must stay GONE.
        assertEquals(View.GONE, AppRun.view(detail, R.id.cyxxxx_qxfb).getVisibility());
        assertEquals(View.GONE, AppRun.view(detail, R.id.cyfb_fbls).getVisibility());
    }

    @Test
    public void pagesCapacityEightAtATime() throws Exception {
        State state = AppRun.backend().state;
        HomeMenu home = AppRun.login();
        for (int i = 1; i <= 8; i++) {
            // clone gives each copy its own top-level map, so changing cyxxId and cmch leaves
            // CYXX0001 unchanged. The loop adds CYXX11 to CYXX18 (苏宿货0001 to 苏宿货0008), which takes
            // the two seeded listings to ten.
            JSONObject listing = (JSONObject) state.find("capacityListings", "cyxxId", "CYXX0001").clone();
            listing.put("cyxxId", "CYXX1" + i);
            listing.put("cmch", "苏宿货000" + i);
            state.list("capacityListings").add(listing);
        }
        ListView list = list(openCentre(home), R.id.tab_cy, R.id.cyxx_list, "共为您搜索到10条信息");
        // With 10 listings and 8 to a page, the first page holds 8 rows plus a load-more item at
        // position 8, giving a count of 9. Clicking that item brings in the last 2 rows and leaves
        // a count of 10 with no load-more item.
        assertEquals(9, list.getAdapter().getCount());
        list.getAdapter().getView(8, null, list).performClick();
        AppRun.idleUntil("page 2", () -> list.getAdapter().getCount() == 10);
        // Row 9 is the eighth copy, 苏宿货0008, which the row shows as 苏宿**8.
        assertTrue(row(list, 9).contains("苏宿**8"));
    }

    @Test
    public void searchesCapacityByTonnageOrText() throws Exception {
        InfoWlzx centre = openCentre();
        list(centre, R.id.tab_cy, R.id.cyxx_list, "共为您搜索到2条信息");
        ((EditText) AppRun.view(centre, R.id.cyxx_txt_xx)).setText("1000");
        AppRun.view(centre, R.id.cyxx_search).performClick();
        // A number in the search field narrows by tonnage: 1000 leaves one ship, 苏淮**9.
        assertTrue(row(list(centre, R.id.tab_cy, R.id.cyxx_list, "共为您搜索到1条信息"), 0).contains("苏淮**9"));
        ((EditText) AppRun.view(centre, R.id.cyxx_txt_xx)).setText("集装箱");
        AppRun.view(centre, R.id.cyxx_search).performClick();
        // The text search also expects one result, and a count wait cannot tell that apart from
        // the previous search, so the row itself is polled until it shows 苏徐**4.
        AppRun.idleUntil("container ship", () -> row(list(centre, R.id.tab_cy, R.id.cyxx_list, "共为您搜索到1条信息"), 0).contains("苏徐**4"));
    }

    @Test
    public void browsesCargoByPortAndOpensDetail() throws Exception {
        InfoWlzx centre = openCentre();
        // The cargo pane loads its three listings before its tab is shown.
        list(centre, R.id.tab_hy, R.id.hyxx_list, "共为您搜索到3条信息");
        ((TabHost) AppRun.view(centre, R.id.tabhost)).setCurrentTab(1);
        // Waits out any loading dialog raised by the switch before the port drop-down is tapped.
        loaded();
        AppRun.view(centre, R.id.drop_down_list_view).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        AppRun.idleUntil("ports", () -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        // The port choices are shown in a PopupWindow whose content view is a ListView, and row
        // and tapRow work on that list too.
        ListView ports = (ListView) app.getLatestPopupWindow().getContentView();
        // Each port row is a name and a count: 全部 holds all 3, and 徐州港 holds 2, which matches the
        // filtered total below.
        assertEquals(List.of("全部", "3"), row(ports, 0));
        assertEquals(List.of("徐州港", "2"), row(ports, 1));
        tapRow(ports, 1);
        ListView list = list(centre, R.id.tab_hy, R.id.hyxx_list, "共为您搜索到2条信息");
        // Long cargo names are cut short and end in "...".
        assertTrue(row(list, 0).contains("其他-复合肥料（袋装..."));
        tapRow(list, 1);
        InfoWlzxHyxx detail = AppRun.next(centre, InfoWlzxHyxx.class);
        AppRun.idleUntil("detail", () -> ((TextView) detail.findViewById(R.id.cb_fb_xx_bh)).length() > 3);
        List<String> texts = AppRun.visibleTexts(detail.getWindow().getDecorView());
        // Freight is shown both as a total and per ton: 20000元 over 800吨 is 25元/吨.
        assertTrue(texts.toString(), texts.containsAll(List.of("编号：HY0001", "煤炭", "800吨", "2036-06-30前", "徐州",
                "扬州", "5天", "20000元（25元/吨）", "货轮", "联系人：孙经理", "13900000001")));
    }
}
