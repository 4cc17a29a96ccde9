/*
 * Checks the waiting-information screen against declarations added to InfoRun.state. The object
 * InfoRun.declare returns is the one held in that state. Editing it and pulling the page down
 * therefore refreshes the screen with the new lock and direction. The two buttons then open every
 * lock's queue and the other locks' queues. The second test covers the toast shown with no
 * declaration, and the invalid-terminal toast once ship CB001 is removed from the server state.
 */
package com.alsabex.nj.sjfw.activity.info;

import static com.alsabex.nj.sjfw.AppRun.idleUntil;
import static com.alsabex.nj.sjfw.AppRun.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.widget.DropLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class InfoDzqkTest {

    /** Waiting at 淮阴 (place and average wait); after a pull, in 淮安's lock run; every lock's counts. */
    @Test
    public void showsTheShipsPlaceAndEveryLocksQueue() throws Exception {
        HomeMenu home = InfoRun.login();
        // Lock ORG04 with hx 2 shows as 淮阴船闸(下行); after the edit below, ORG03 with hx 1 shows as
        // 淮安船闸(上行).
        JSONObject d = InfoRun.declare("ORG04", "2", "2");
        InfoDzqk page = InfoRun.gated(home, R.id.login_btn_dzqk, InfoDzqk.class);
        // The average wait is the one value waited for, and the other labels are read right after
        // it.
        idleUntil("the average wait", () -> "4.0小时".equals(text(page, R.id.dzqk_detail_pjdzsj)));
        assertEquals("淮阴船闸(下行)", text(page, R.id.dzqk_detail_dgcz));
        assertEquals("DJ-T1", text(page, R.id.dzqk_detail_djh));
        assertEquals("在您之前等待单船：", text(page, R.id.info_lbl_dqddcb));
        assertEquals("14", text(page, R.id.dzqk_lbl_dhcbs));
        assertEquals("15", text(page, R.id.dzqk_detail_dc));
        assertEquals("单船平均待闸时间：", text(page, R.id.info_lbl_pjdzsj));

        // The declaration is changed in place, so the pull's request sees the new lock and
        // direction without a second declaration.
        d.put("czsId", "ORG03");
        d.put("hx", "1");
        pull(view(page, R.id.dropView));
        idleUntil("the lock run", () -> "A03".equals(text(page, R.id.dzqk_detail_dwh)));
        assertEquals("2024-06-01 10:30:00", text(page, R.id.dzqk_detail_ddsj));
        assertEquals("淮安船闸(上行)", text(page, R.id.dzqk_detail_dgcz));

        view(page, R.id.dzqk_btn_qbdzqk).performClick();
        InfoqbDzqk all = AppRun.next(page, InfoqbDzqk.class);
        // The list must hold ten locks and mark the ship's lock, at index 2, with djzt "1".
        idleUntil("the ship's lock marked", () -> all.getListAdapter() != null && all.getListAdapter().getCount() == 10
                && "1".equals(((JSONObject) all.getListAdapter().getItem(2)).getString("djzt")));
        assertEquals("17", ((JSONObject) all.getListAdapter().getItem(2)).getString("dcsxtj"));

        view(page, R.id.dzqk_btn_qtdzqk).performClick();
        InfoqtczDzqk others = AppRun.next(page, InfoqtczDzqk.class);
        idleUntil("the other locks", () -> others.getListAdapter() != null && others.getListAdapter().getCount() == 10);
        // Only the label and a leading 20 are checked, so the test does not depend on when it
        // runs.
        assertTrue(text(others, R.id.qbdzqk_fbsj).startsWith("发布时间:20"));
    }

    /** No open declaration: the empty notice; the ship gone from the server: the invalid terminal notice. */
    @Test
    public void refusesWithoutADeclarationOrShip() throws Exception {
        HomeMenu home = InfoRun.login();
        InfoDzqk page = InfoRun.gated(home, R.id.login_btn_dzqk, InfoDzqk.class);
        idleUntil("no waiting", () -> "暂无您船的待闸信息".equals(ShadowToast.getTextOfLatestToast()));
        // With nothing to show, the lock label stays empty.
        assertEquals("", text(page, R.id.dzqk_detail_dgcz));

        State state = InfoRun.state;
        // find returns the stored object itself, so removing it takes the ship out of the server
        // state.
        state.list("ships").remove(state.find("ships", "cbId", "CB001"));
        pull(view(page, R.id.dropView));
        idleUntil("invalid terminal", () -> page.getString(R.string.INVALID_TERMINAL).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A pull down far enough to refresh. */
    private static void pull(DropLayout view) {
        // All three events share one timestamp, and onTouchEvent is called directly, so no parent
        // view intercepts them.
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
        // The drag runs from y 0 to y 600 at x 100, a 600-pixel pull.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /**
     * Reads a TextView's text as a String.
     */
    private static String text(Activity page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }
}
