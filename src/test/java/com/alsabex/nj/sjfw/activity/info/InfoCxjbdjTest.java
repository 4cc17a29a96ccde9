/*
 * Opens the credit record by tapping the level area on HomeMenu, then checks the first and third
 * of its three rows.
 */
package com.alsabex.nj.sjfw.activity.info;

import static com.alsabex.nj.sjfw.AppRun.idleUntil;
import static com.alsabex.nj.sjfw.AppRun.view;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoCxjbdjTest {

    /** The credit record from the level on HomeMenu: points, running total and the giver's short name. */
    @Test
    public void showsTheCreditRecord() throws Exception {
        // Uses AppRun.login rather than InfoRun.login, since this path needs neither InfoRun.state
        // nor the gated entry.
        HomeMenu home = AppRun.login();
        view(home, R.id.ll_level).performClick();
        InfoCxjbdj record = AppRun.next(home, InfoCxjbdj.class);
        ListView list = record.getListView();
        idleUntil("the record", () -> record.getListAdapter() != null && record.getListAdapter().getCount() == 3);
        List<String> newest = AppRun.visibleTexts(record.getListAdapter().getView(0, null, list));
        // The row's texts go into the failure message, so a mismatch shows what the row held.
        assertTrue(newest.toString(), newest.containsAll(Arrays.asList("+2", "2024-05-12 10:20", "2", "【淮安】按时到闸，服从调度")));
        // The giver's short name appears in 【】 before the reason.
        assertTrue(AppRun.visibleTexts(record.getListAdapter().getView(2, null, list)).contains("【苏北处】在线缴费"));
    }
}
