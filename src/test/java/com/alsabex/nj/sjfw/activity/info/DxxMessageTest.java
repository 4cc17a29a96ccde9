/*
 * Drives one message from the background service to its detail screen and back. The service
 * started at login is run by hand until it caches a message. HomeMenu is then paused and resumed
 * so its unread badge picks the message up. The list, the detail screen and the badge are checked
 * before and after reading. Server changes are read from InfoRun.state and local ones from
 * SjfwDatabase cache rows keyed by type plus SjfwConstant.CBID, so both halves of marking a
 * message read are observed.
 */
package com.alsabex.nj.sjfw.activity.info;

import static com.alsabex.nj.sjfw.AppRun.idleUntil;
import static com.alsabex.nj.sjfw.AppRun.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.service.SjfwService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DxxMessageTest {

    /** The message the service stored, unread and counted on HomeMenu; read in full, marked read on the server, in the list and the count. */
    @Test
    public void readsAStoredMessage() throws Exception {
        HomeMenu home = InfoRun.login();
        // Robolectric queues every service start made during login, and getNextStartedService pops
        // them in order, so the loop throws the others away until SjfwService's own intent comes
        // up.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!SjfwService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The service runs only when built here from that intent; startCommand(0, 1) passes no
        // flags and start id 1.
        ServiceController<SjfwService> service = Robolectric.buildService(SjfwService.class, started).create().startCommand(0, 1);
        SjfwDatabase database = SjfwDatabase.getDatabase(home);
        idleUntil("the first message stored", () -> database.getCacheByType("MESSAGE" + SjfwConstant.CBID) != null);
        // The service is destroyed once the message is cached, so nothing more from it runs during
        // the screen checks.
        service.destroy();
        Instrumentation menu = InstrumentationRegistry.getInstrumentation();
        // Pausing and then resuming HomeMenu reruns its resume path, and that is what makes the
        // badge show the cached unread count of 1.
        menu.callActivityOnPause(home);
        menu.callActivityOnResume(home);
        idleUntil("the unread badge", () -> home.badgeViewdxx.getVisibility() == View.VISIBLE);
        assertEquals("1", home.badgeViewdxx.getText().toString());

        DxxMessage messages = InfoRun.gated(home, R.id.login_btn_dxx, DxxMessage.class);
        ListView list = messages.getListView();
        assertEquals(1, InfoRun.rows(list));
        assertTrue(InfoRun.row(list, 0).containsAll(java.util.Arrays.asList("刘老涧船闸通航提示", "2024-05-06")));
        // The row is built fresh from the adapter, and a visible sfck marks the message as unread.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.sfck).getVisibility());

        // A null view is enough for performItemClick to reach the list's item listener for
        // position 0.
        list.performItemClick(null, 0, 0);
        MsgXiangQing message = AppRun.next(messages, MsgXiangQing.class);
        assertEquals("刘老涧船闸5月7日8时至12时检修，请过闸船舶合理安排航行。",
                ((TextView) view(message, R.id.msg_lbl_neirong)).getText().toString());
        // Both waits are needed, since each may land after the detail screen appears: the server
        // record XX0001 gets tszt "3", and the local not-read cache becomes an empty JSON array.
        idleUntil("read on the server", () -> "3".equals(InfoRun.state.find("messages", "xxId", "XX0001").getString("tszt")));
        idleUntil("read here", () -> "[]".equals(database.getCacheByType("DXX_NOT_READ" + SjfwConstant.CBID).getContent()));

        // Back from the detail starts a new DxxMessage, hence AppRun.next rather than reusing
        // messages.
        message.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DxxMessage again = AppRun.next(message, DxxMessage.class);
        ListView read = again.getListView();
        assertEquals(View.GONE, read.getAdapter().getView(0, null, read).findViewById(R.id.sfck).getVisibility());
        menu.callActivityOnPause(home);
        menu.callActivityOnResume(home);
        idleUntil("no badge", () -> home.badgeViewdxx.getVisibility() == View.GONE);
    }
}
