/*
 * Opens InfoZcjhviewpage directly after a login and steps through its runs. The first run has
 * three rows, the next run has two, a further next is refused with a toast, and the previous
 * button returns to the first run. text reads the run number label, which each step compares with
 * the expected run.
 */
package com.alsabex.nj.sjfw.activity.plan;

import static com.alsabex.nj.sjfw.AppRun.idleUntil;
import static com.alsabex.nj.sjfw.AppRun.view;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older plan pager, which nothing starts: the ship's run, the next run, and no run after it. */
@RunWith(RobolectricTestRunner.class)
public class InfoZcjhviewpageTest {

    @Test
    public void stepsThroughTheRuns() throws Exception {
        AppRun.login();
        // Nothing starts this screen, so it is built here with an empty Intent.
        InfoZcjhviewpage plan = Robolectric.buildActivity(InfoZcjhviewpage.class, new Intent()).setup().get();
        ListView runList = view(plan, R.id.zcjh_titlelista);
        // The ship's own run has three rows.
        idleUntil("the ship's run", () -> runList.getAdapter() != null && runList.getAdapter().getCount() == 3);
        assertEquals("12闸次", text(plan, R.id.zcjh_numzc));

        // The next button loads the following run.
        view(plan, R.id.zcjh_xyz).performClick();
        idleUntil("the next run", () -> "13闸次".equals(text(plan, R.id.zcjh_numzc)) && runList.getAdapter().getCount() == 2);
        // A second next finds no further run and only shows a toast, with no new data.
        view(plan, R.id.zcjh_xyz).performClick();
        idleUntil("no more runs", () -> "暂无更多闸次计划!".equals(ShadowToast.getTextOfLatestToast()));
        // The previous button goes back to the ship's run and its three rows.
        view(plan, R.id.zcjh_syz).performClick();
        idleUntil("back to the ship's run", () -> "12闸次".equals(text(plan, R.id.zcjh_numzc)) && runList.getAdapter().getCount() == 3);
    }

    private static String text(InfoZcjhviewpage plan, int id) {
        // All ids read here belong to TextViews.
        return ((TextView) view(plan, id)).getText().toString();
    }
}
