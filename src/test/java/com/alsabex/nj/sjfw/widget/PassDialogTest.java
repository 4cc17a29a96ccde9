package com.alsabex.nj.sjfw.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.activity.login.Login;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.service.SjfwService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class PassDialogTest {

    @Test
    public void evaluatesThePassageOnce() throws Exception {
        State state = AppRun.backend().state;
        PassDialog dialog = open(state);
        assertTrue(AppRun.visibleTexts(dialog.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "过闸服务评价", "您船已顺利通过淮安船闸，欢迎对本次过闸服务进行评价。", "感谢您的配合，评价后信用分加1分。")));
        AppRun.view(dialog, R.id.qd_btn).performClick();
        // Submitting with no item changed is accepted; the test waits on the success toast because
        // the submission is not finished when performClick returns.
        AppRun.idleUntil("submitted", () -> dialog.getString(R.string.info_fwpj_tjpj_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(HomeMenu.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        JSONObject evaluation = state.find("evaluations", "cbdjId", "SB-P1");
        // With nothing marked, the stored grade is "3", and data holds one entry per list item,
        // which is two, as open waits for.
        assertEquals("3", evaluation.getString("pjdj"));
        assertEquals(2, evaluation.getJSONArray("data").size());

        // A second dialog built from the same intent stands for reopening the notification; it
        // must find the stored evaluation and show the evaluated panel in place of the list.
        PassDialog again = Robolectric.buildActivity(PassDialog.class, dialog.getIntent()).setup().get();
        AppRun.idleUntil("evaluated", () -> AppRun.view(again, R.id.fwpj_ypj).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.getListView().getVisibility());
        AppRun.view(again, R.id.ypj_btn).performClick();
        assertEquals(HomeMenu.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dissatisfactionNeedsItsReasonAndIsTakenOnce() throws Exception {
        State state = AppRun.backend().state;
        PassDialog dialog = open(state);
        ListView list = dialog.getListView();
        // The ListView creates its rows only after populateItems; it is run again after the click
        // so the row read next reflects the dissatisfied choice.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.fwpj_bmy).performClick();
        shadowOf(list).populateItems();
        EditText reason = list.getChildAt(0).findViewById(R.id.editContent);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.fwpj_bmy_layout).getVisibility());
        // Three refused reasons in order: empty, 4 characters (below the 10 minimum) and 71
        // characters (above the 50 maximum); each is paired with the toast at the same index in
        // refusals.
        String[] texts = {"", "排队太慢", "闸口排队秩序混乱等待时间过长闸口排队秩序混乱等待时间过长闸口排队秩序混乱等待时间过长闸口排队秩序混乱等待时间过长闸口排队秩序混乱等待时间过长闸"};
        String[] refusals = {"请输入不满意原因!", "不满意原因不得少于10个字!", "不满意原因不得多余于50个字!"};
        for (int i = 0; i < texts.length; i++) {
            reason.setText(texts[i]);
            AppRun.view(dialog, R.id.qd_btn).performClick();
            String refusal = refusals[i];
            AppRun.idleUntil(refusal, () -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        }
        // 16 characters counting punctuation, inside the 10 to 50 range, so this reason is
        // accepted.
        reason.setText("闸口排队秩序混乱，等待时间过长。");
        AppRun.view(dialog, R.id.qd_btn).performClick();
        AppRun.idleUntil("submitted", () -> state.find("evaluations", "cbdjId", "SB-P1") != null);
        // One dissatisfied item turns the stored grade to "2" and keeps its reason in yy.
        assertEquals("2", state.find("evaluations", "cbdjId", "SB-P1").getString("pjdj"));
        assertEquals("闸口排队秩序混乱，等待时间过长。", state.find("evaluations", "cbdjId", "SB-P1").getString("yy"));
        // A second submit on the same dialog is refused with the already-submitted toast.
        AppRun.view(dialog, R.id.qd_btn).performClick();
        AppRun.idleUntil("taken once", () -> "本次评价已提交，请勿重复提交".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Logs in with the ship just through 淮安 (its declaration passed) and the evaluation message
     * next in line, lets the message service's first poll bring it, and opens its notification.
     */
    private static PassDialog open(State state) throws Exception {
        Login login = AppRun.openLogin();
        // Cleared once login is open, so the count of getAllCxtgnByCxjbId log lines below sees
        // only this run's HomeMenu.
        ShadowLog.clear();
        state.list("declarations").add(JSON.parseObject("{\"id\":\"SB-P1\",\"djh\":\"DJ-P1\",\"cbId\":\"CB001\","
                + "\"czsId\":\"ORG03\",\"hx\":\"1\",\"sbzt\":\"5\",\"sbsj\":\"2024-05-06 08:00:00\","
                + "\"gzqrsj\":\"2024-05-06 11:00:00\",\"ngczs\":[\"ORG03\"],\"info\":{\"bcsl\":\"0\"}}"));
        // XX0001 to XX0003 get the tszt value that XX0004 is awaited to reach below, which leaves
        // XX0004 as the message the first poll delivers.
        for (String xxId : new String[] {"XX0001", "XX0002", "XX0003"}) {
            state.find("messages", "xxId", xxId).put("tszt", "3");
        }
        AppRun.typeLogin(login, "10001", "123456");
        AppRun.next(login, HomeMenu.class);
        // HomeMenu must have loaded its functions, including CXTGN_FWPJ, and logged the
        // getAllCxtgnByCxjbId call exactly twice before the service is run.
        AppRun.idleUntil("functions", () -> SjfwConstant.mapGn.containsKey("CXTGN_FWPJ") && ShadowLog.getLogsForTag("HomeMenu")
                .stream().filter(item -> item.msg.contains("getAllCxtgnByCxjbId")).count() == 2);
        // Robolectric records a started service without running it, so the intent the app sent is
        // taken and the service is created and started by hand.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<SjfwService> service = Robolectric.buildService(SjfwService.class, start).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1000 is the one the evaluation message is posted under.
        AppRun.idleUntil("evaluation message", () -> shadowOf(manager).getNotification(1000) != null);
        // Destroyed once the notification is up, so no later poll runs while the dialog is tested.
        service.destroy();
        // The notification's PendingIntent keeps the intent it wraps; opening that intent by hand
        // stands for tapping the notification.
        Intent open = shadowOf(shadowOf(manager).getNotification(1000).contentIntent).getSavedIntent();
        assertEquals(PassDialog.class.getName(), open.getComponent().getClassName());
        PassDialog dialog = Robolectric.buildActivity(PassDialog.class, open).setup().get();
        // The dialog is ready only when its adapter holds both items and XX0004 has reached tszt
        // "3".
        AppRun.idleUntil("evaluation items", () -> dialog.getListAdapter() != null && dialog.getListAdapter().getCount() == 2
                && "3".equals(state.find("messages", "xxId", "XX0004").getString("tszt")));
        return dialog;
    }
}
