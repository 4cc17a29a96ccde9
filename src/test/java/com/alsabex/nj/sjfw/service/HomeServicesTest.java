/*
 * Runs the two polling services against the backend state after a real login through Login and
 * HomeMenu. The message test follows XX0001 from notification to received, spoken and read, and
 * checks HomeMenu's unread badge. Later polls then each deliver one more message type, with its
 * own dialog and notification ids counting up from 1000. The notice test seeds a fresh notice and
 * checks the HomeMenu badge and its reset. Helpers find the started HomeMenu and service intents,
 * a posted notification by id, a message in the state, and the number of matching log lines.
 */
package com.alsabex.nj.sjfw.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.NewProcess;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.info.ShortMessage;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.activity.login.Login;
import com.alsabex.nj.sjfw.activity.payment.ZfjnMainActivity;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.widget.CommonDialog;
import com.alsabex.nj.sjfw.widget.DjDialog;
import com.alsabex.nj.sjfw.widget.DwtDialog;
import com.alsabex.nj.sjfw.widget.PassDialog;
import com.alsabex.nj.sjfw.widget.XxfsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class HomeServicesTest {

    @Test
    public void messageServiceShowsStoresAndMarksEachMessage() throws Exception {
        State state = AppRun.backend().state;
        Login login = AppRun.openLogin();
        ShadowLog.clear();
        // Seeded before login, so it is already in the state when the service runs.
        JSONObject d = JSON.parseObject("{\"id\":\"SB-T1\",\"djh\":\"DJ-T1\",\"cbId\":\"CB001\",\"czsId\":\"ORG03\","
                + "\"hx\":\"1\",\"sbzt\":\"2\",\"sbsj\":\"2024-05-06 08:00:00\",\"ngczs\":[\"ORG03\"],\"info\":{\"bcsl\":\"0\"}}");
        state.list("declarations").add(d);
        AppRun.typeLogin(login, "10001", "123456");
        ActivityController<HomeMenu> home = home(login);
        // started returns the intent the app used to start SjfwService, so the service gets the
        // same extras; startCommand runs with flags 0 and start id 1.
        ServiceController<SjfwService> service = Robolectric.buildService(SjfwService.class, started(SjfwService.class))
                .create().startCommand(0, 1);

        // The first poll, 8.5 s after the start: a notification that opens CommonDialog.
        AppRun.idleUntil("first message", () -> notification(1000) != null);
        assertEquals("刘老涧船闸通航提示", shadowOf(notification(1000)).getContentText());
        // The saved intent is kept so CommonDialog can be opened later exactly as tapping the
        // notification would open it.
        Intent open = shadowOf(notification(1000).contentIntent).getSavedIntent();
        assertEquals(CommonDialog.class.getName(), open.getComponent().getClassName());
        // Both tszt "2" and a 鉴权失败 line logged by SjfwService must appear; the log line shows the
        // speech step ran.
        AppRun.idleUntil("received and spoken", () -> "2".equals(message(state, "XX0001").getString("tszt"))
                && logged("SjfwService", "鉴权失败") > 0);
        // Speech is on (Login's default), the text names 刘老涧, but the licence check refuses.
        assertEquals("1", SjfwDatabase.getDatabase(RuntimeEnvironment.getApplication()).getCacheByType("SYSTEM_YUYIN").getContent());
        // Because the licence check refuses, the synthesizer is left with no last text.
        assertNull(com.baidu.tts.client.SpeechSynthesizer.getInstance().getLastText());
        // The server sends the message again: it is acknowledged again, but stored and spoken once.
        message(state, "XX0001").put("tszt", "0");
        // BackgroundTask is run by hand here to force one more poll.
        service.get().new BackgroundTask().run();
        ThreadPoolExecutor requests = NewProcess.requests();
        // The acknowledgement goes through NewProcess's request pool, so the wait also needs that
        // pool idle before the log count is read.
        AppRun.idleUntil("received again", () -> "2".equals(message(state, "XX0001").getString("tszt"))
                && requests.getActiveCount() == 0);
        // Idling the main looper runs anything still posted to it, so the count below is settled.
        shadowOf(Looper.getMainLooper()).idle();
        // Still 1: the resent message is not spoken a second time.
        assertEquals(1, logged("SjfwService", "鉴权失败"));

        // HomeMenu is paused and resumed so that its badge is read again.
        home.pause().resume();
        AppRun.idleUntil("unread badge", () -> home.get().badgeViewdxx.getVisibility() == View.VISIBLE);
        // One unread message: XX0001, received but not yet read.
        assertEquals("1", home.get().badgeViewdxx.getText().toString());
        // Opening the saved intent marks XX0001 read ("3"), and the next resume hides the badge.
        CommonDialog common = Robolectric.buildActivity(CommonDialog.class, open).setup().get();
        assertTrue(AppRun.visibleTexts(common.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "刘老涧船闸通航提示", "2024-05-06 08:30:00", "刘老涧船闸5月7日8时至12时检修，请过闸船舶合理安排航行。", "如有疑问请拨打船闸电话。")));
        AppRun.idleUntil("read", () -> "3".equals(message(state, "XX0001").getString("tszt")));
        home.pause().resume();
        AppRun.idleUntil("badge gone", () -> home.get().badgeViewdxx.getVisibility() == View.GONE);

        // The next polls: each type opens its own dialog.
        Class<?>[] dialogs = {DjDialog.class, DwtDialog.class, PassDialog.class, XxfsDialog.class};
        Intent[] opens = new Intent[dialogs.length];
        // Each pass runs one poll and expects the next id: 1001 opens DjDialog, 1002 DwtDialog,
        // 1003 PassDialog and 1004 XxfsDialog.
        for (int i = 0; i < dialogs.length; i++) {
            // A fresh local on each pass lets the lambda capture the id.
            int id = 1001 + i;
            service.get().new BackgroundTask().run();
            AppRun.idleUntil("message " + id, () -> notification(id) != null);
            opens[i] = shadowOf(notification(id).contentIntent).getSavedIntent();
            assertEquals(dialogs[i].getName(), opens[i].getComponent().getClassName());
        }
        // opens[0] is DjDialog's intent, and opening it marks XX0002 read.
        DjDialog dj = Robolectric.buildActivity(DjDialog.class, opens[0]).setup().get();
        AppRun.idleUntil("read", () -> "3".equals(message(state, "XX0002").getString("tszt")));
        assertEquals("苏宿货1234：", ((android.widget.TextView) AppRun.view(dj, R.id.show_info_header_txt)).getText().toString());
        AppRun.view(dj, R.id.show_wyjf_btn).performClick();
        assertEquals(ZfjnMainActivity.class.getName(), shadowOf(dj).getNextStartedActivity().getComponent().getClassName());

        DwtDialog dwt = Robolectric.buildActivity(DwtDialog.class, opens[1]).setup().get();
        assertTrue(AppRun.visibleTexts(dwt.getWindow().getDecorView()).contains("您船已调度进入淮安船闸一号闸室，请按指定位置停泊。"));
        XxfsDialog xxfs = Robolectric.buildActivity(XxfsDialog.class, opens[3]).setup().get();
        assertTrue(AppRun.visibleTexts(xxfs.getWindow().getDecorView()).contains("淮安船闸关于汛期通航。。。"));
        // Opening DwtDialog and XxfsDialog marks XX0003 and XX0005 read.
        AppRun.idleUntil("all read", () -> "3".equals(message(state, "XX0003").getString("tszt"))
                && "3".equals(message(state, "XX0005").getString("tszt")));

        // A second message of the first one's kind: each notification opens its own message.
        state.list("messages").add(((JSONObject) message(state, "XX0001").clone()).fluentPut("xxId", "XX0006").fluentPut("tszt", "0"));
        // The clone of XX0001, renamed XX0006 with tszt "0", is delivered by this poll under id
        // 1005, while id 1000 still opens XX0001.
        service.get().new BackgroundTask().run();
        AppRun.idleUntil("message 1005", () -> notification(1005) != null);
        assertEquals("XX0006", shadowOf(notification(1005).contentIntent).getSavedIntent().getStringExtra("xxId"));
        assertEquals("XX0001", shadowOf(notification(1000).contentIntent).getSavedIntent().getStringExtra("xxId"));
        service.destroy();
    }

    @Test
    public void noticeServiceCountsNewNoticesOnHomeMenu() throws Exception {
        State state = AppRun.backend().state;
        Login login = AppRun.openLogin();
        // Passing true keeps the fields in the order they are put.
        JSONObject notice = new JSONObject(true);
        notice.put("ggId", "GG-NEW");
        notice.put("ggbt", "淮安船闸临时停航");
        // ggsj is the current time, so the notice falls inside the last ten minutes that the poll
        // counts.
        notice.put("ggsj", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        notice.put("ggnr", "<p>淮安船闸临时停航。</p>");
        state.list("notices").add(notice);
        // THGGNUM is static; it starts at "0" here, and "0" is also what the test expects after
        // the notices open.
        SjfwConstant.THGGNUM = "0";
        ShadowLog.clear();
        AppRun.typeLogin(login, "10001", "123456");
        ActivityController<HomeMenu> home = home(login);
        ServiceController<SjfwTzggService> service = Robolectric.buildService(SjfwTzggService.class,
                started(SjfwTzggService.class)).create();

        // The first poll, 8.5 s after the start, counts only the notices of the last ten minutes.
        AppRun.idleUntil("notice badge", () -> home.get().badgeViewThgg.getVisibility() == View.VISIBLE);
        // The service is destroyed once the badge shows, so no later poll changes the count.
        service.destroy();
        assertEquals("1", home.get().badgeViewThgg.getText().toString());
        AppRun.homeReady();
        AppRun.view(home.get(), R.id.login_btn_thgg).performClick();
        Intent[] next = new Intent[1];
        // The lambda stores the started intent in a one-slot array because a lambda cannot assign
        // a local variable.
        AppRun.idleUntil("notices", () -> (next[0] = shadowOf(home.get()).getNextStartedActivity()) != null);
        assertEquals(ShortMessage.class.getName(), next[0].getComponent().getClassName());
        // Opening the notices hides the badge and leaves THGGNUM at "0".
        assertEquals(View.GONE, home.get().badgeViewThgg.getVisibility());
        assertEquals("0", SjfwConstant.THGGNUM);
    }

    /** HomeMenu as Login starts it, kept under control to pause and resume it. */
    private static ActivityController<HomeMenu> home(Login login) {
        Intent[] intent = new Intent[1];
        AppRun.idleUntil("HomeMenu started", () -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            // Login may start other activities first, and their intents are skipped until
            // HomeMenu's appears.
            while (next != null && !HomeMenu.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(login).getNextStartedActivity();
            }
            return (intent[0] = next) != null;
        });
        // HomeMenu is returned as a set-up controller so the test can pause and resume it.
        return Robolectric.buildActivity(HomeMenu.class, intent[0]).setup();
    }

    /** The intent the app started this service with. */
    private static Intent started(Class<? extends Service> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Services started before the wanted one are skipped until its intent appears.
        while (!type.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        return next;
    }

    private static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Null until a notification with this id is posted, which the waits above rely on.
        return shadowOf(manager).getNotification(id);
    }

    private static JSONObject message(State state, String xxId) {
        return state.find("messages", "xxId", xxId);
    }

    /**
     * Counts the log items of the tag whose message contains the text, giving 0 when there are
     * none.
     */
    private static int logged(String tag, String text) {
        int n = 0;
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        for (ShadowLog.LogItem item : items) {
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }
}
