/*
 * Tests the bill list reached from HomeMenu's payment entry: its first page, its paid and unpaid
 * icons, the next page loaded by tapping the last row, and a refresh triggered by pulling the list
 * down. bills, row, icon and bill are package-level helpers that the detail and payment tests
 * reuse. A bill is added to the server state before the list opens. A declaration is added before
 * the pull, and the refreshed first page must then show a bill for it. Each view read goes through
 * an adapter row built fresh, so the assertions see what the adapter would show.
 */
package com.alsabex.nj.sjfw.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.activity.login.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ZfjnMainActivityTest {

    /**
     * The bill list, from HomeMenu's payment entry, with its first page shown. The entry is tapped
     * once both of HomeMenu's status rounds have fetched the ship's functions.
     */
    static ZfjnMainActivity bills(Login login, String user) {
        // Every seeded account uses the same password, so callers only choose the user, either an
        // account number or a ship name.
        AppRun.typeLogin(login, user, "123456");
        HomeMenu home = AppRun.next(login, HomeMenu.class);
        AppRun.homeReady();
        AppRun.view(home, R.id.login_btn_zfjn).performClick();
        ZfjnMainActivity list = AppRun.next(home, ZfjnMainActivity.class);
        // The adapter is set only when the first page has arrived, so a non-null adapter marks the
        // list as ready.
        AppRun.idleUntil("bills", () -> list.getListAdapter() != null);
        return list;
    }

    /** The texts of a bill's row, as the list shows it. */
    static List<String> row(ZfjnMainActivity list, int position) {
        // A null convertView makes the adapter build a new row, so no recycled row can carry over
        // texts from another position.
        return AppRun.visibleTexts(list.getListAdapter().getView(position, null, list.getListView()));
    }

    /** The paid or unpaid icon of a bill's row. */
    static int icon(ZfjnMainActivity list, int position) {
        View row = list.getListAdapter().getView(position, null, list.getListView());
        // getCreatedFromResId returns the resource the background drawable was inflated from,
        // which is why it can be compared with R.mipmap ids.
        return shadowOf(row.findViewById(R.id.zfzt_img).getBackground()).getCreatedFromResId();
    }

    /** A copy of a bill of the stand-in's seed. */
    static JSONObject bill(BackendServer server, String id) {
        // The clone lets the caller change the copy with fluentPut while the seed row under that
        // id stays as it was.
        return (JSONObject) server.state.find("bills", "cbjfpjId", id).clone();
    }

    @Test
    public void listsBillsByPagesAndRefreshesOnPull() throws Exception {
        BackendServer server = AppRun.backend();
        Login login = AppRun.openLogin();
        // The copy of PJ001 gets a new id, number and time. That gives a tenth bill, which the
        // list only reaches on its second page.
        server.state.list("bills").add(bill(server, "PJ001").fluentPut("cbjfpjId", "PJ010")
                .fluentPut("djh", "DJ20231201010").fluentPut("djsj", "2023-12-01 08:30:00"));
        ZfjnMainActivity list = bills(login, "10001");
        // Only the first page is loaded here: eight adapter rows.
        assertEquals(8, list.getListAdapter().getCount());
        assertEquals(Arrays.asList("江苏省皂河船闸管理所", "2024-05-27 08:30:00", "170.00元"), row(list, 0));
        // Row 0 carries the unpaid icon and row 1 the paid one. The payment and detail tests rely
        // on this order when they tap those rows.
        assertEquals(R.mipmap.zfjn_wzf, icon(list, 0));
        assertEquals(R.mipmap.zfjn_yzf, icon(list, 1));

        ListView view = list.getListView();
        // The row built for the last position is clicked, and the adapter count grows from 8 to 10
        // once the next page arrives.
        view.getAdapter().getView(view.getAdapter().getCount() - 1, null, view).performClick();
        AppRun.idleUntil("page 2", () -> list.getListAdapter().getCount() == 10);
        assertEquals(Arrays.asList("江苏省施桥船闸管理所", "2024-01-03 08:30:00", "190.00元"), row(list, 8));
        // The added bill is at position 9, the last row; get(1) is its time text.
        assertEquals("2023-12-01 08:30:00", row(list, 9).get(1));

        // A declaration saved meanwhile is billed: pulling the list down shows it first.
        server.state.list("declarations").add(JSON.parseObject(
                "{\"cbId\":\"CB001\",\"czsId\":\"ORG03\",\"hx\":\"1\",\"djh\":\"DJ-T1\",\"sbzt\":\"1\"}"));
        View pull = AppRun.view(list, R.id.refreshable_view);
        // All four events share one down time and event time. Only the action and the y coordinate
        // change.
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 5, moves to 200 and then 400, and lifts at 400. That is a
        // 395-pixel drag, enough to start the pull-to-refresh.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            // The arguments to obtain are down time, event time, action, x 50, y from the table,
            // and no meta state.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
        // A refresh reloads only the first page, so the count goes back to 8, and the bill for the
        // new declaration must now be row 0.
        AppRun.idleUntil("refreshed", () -> list.getListAdapter().getCount() == 8
                && row(list, 0).contains("江苏省淮安船闸管理所"));
        assertEquals("170.00元", row(list, 0).get(2));
    }
}
