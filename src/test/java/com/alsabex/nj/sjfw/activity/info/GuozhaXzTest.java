/*
 * Opens the passage-rules list through HomeMenu's gated entry and checks three rules with their
 * titles and bracketed publish times, then opens the first rule and checks its body, title and
 * time without brackets.
 */
package com.alsabex.nj.sjfw.activity.info;

import static com.alsabex.nj.sjfw.AppRun.idleUntil;
import static com.alsabex.nj.sjfw.AppRun.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GuozhaXzTest {

    /** The rules with their publish times, and one rule in full. */
    @Test
    public void showsTheRulesAndARule() throws Exception {
        HomeMenu home = InfoRun.login();
        GuozhaXz rules = InfoRun.gated(home, R.id.login_btn_gzxz, GuozhaXz.class);
        ListView list = rules.getListView();
        // Three rules are expected once the adapter is set.
        idleUntil("the rules", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertTrue(AppRun.visibleTexts(list.getAdapter().getView(0, null, list))
                .containsAll(Arrays.asList("船舶过闸安全须知", "[2024-03-01 09:00:00]")));

        list.performItemClick(null, 0, 0);
        GuozhaXzXX rule = AppRun.next(rules, GuozhaXzXX.class);
        TextView text = view(rule, R.id.info_gzxzxx_txt);
        // The body loads after the screen opens, so the wait comes before the title and time
        // checks.
        idleUntil("the rule", () -> text.getText().toString().contains("一、过闸船舶须按调度指令进闸。"));
        assertEquals("船舶过闸安全须知", ((TextView) view(rule, R.id.info_gzxzxx_title)).getText().toString());
        assertEquals("2024-03-01 09:00:00", ((TextView) view(rule, R.id.info_gzxzxx_time)).getText().toString());
    }
}
