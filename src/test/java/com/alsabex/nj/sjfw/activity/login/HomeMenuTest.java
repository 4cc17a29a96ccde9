/*
 * Exercises HomeMenu, the screen reached after login, through its menu entries, the status rounds
 * it runs on resume, the passage-status dialog and the location upload. Each test builds the
 * server data it needs in the setup passed to home(), which runs inside AppRun.login before
 * HomeMenu starts. Tests that change the data between taps keep the State in a one-element array.
 * Every tap is followed by started() or startedForResult(), which wait for and consume the next
 * launched screen. Entries checked against the credit level are tapped only after ready(). Results
 * of dialog screens are handed back with receiveResult, as Android would on their finish.
 */
package com.alsabex.nj.sjfw.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.info.DxxMessage;
import com.alsabex.nj.sjfw.activity.info.GuozhaTrack;
import com.alsabex.nj.sjfw.activity.info.GuozhaXz;
import com.alsabex.nj.sjfw.activity.info.InfoCxjbdj;
import com.alsabex.nj.sjfw.activity.info.InfoDzqk;
import com.alsabex.nj.sjfw.activity.info.InfoFwpjDetail;
import com.alsabex.nj.sjfw.activity.info.InfoFwpjList;
import com.alsabex.nj.sjfw.activity.info.MainTh;
import com.alsabex.nj.sjfw.activity.info.ShortMessage;
import com.alsabex.nj.sjfw.activity.jfdh.ActivityJfdh;
import com.alsabex.nj.sjfw.activity.logistics.InfoWlzx;
import com.alsabex.nj.sjfw.activity.map.ActivityMap;
import com.alsabex.nj.sjfw.activity.payment.ZfjnMainActivity;
import com.alsabex.nj.sjfw.activity.ship.ConfirmRegister;
import com.alsabex.nj.sjfw.activity.ship.FleetList;
import com.alsabex.nj.sjfw.activity.ship.ShipInfo;
import com.alsabex.nj.sjfw.activity.ship.Yssq;
import com.alsabex.nj.sjfw.activity.status.InfoZcStatusPage;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.widget.ChangeStatusDialog;
import com.alsabex.nj.sjfw.widget.RegisterDialog;
import com.alsabex.nj.sjfw.widget.TimerCountDialog;
import com.alsabex.nj.sjfw.widget.TimerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    @Test
    public void showsTheShipsStateOnResume() throws Exception {
        // A declaration in state 2 together with measuringSwitch 1 makes the home screen show a
        // dispatch-time line and the passage status button.
        HomeMenu home = home(state -> {
            declare(state, "2");
            state.data.put("measuringSwitch", "1");
        });
        TextView line = AppRun.view(home, R.id.main_menu_pjdzsj);
        TextView status = AppRun.view(home, R.id.main_menu_tv_gzzt);
        // The wait covers the views being filled, the CBID list being built and at least one
        // MSG_CHECK_DECLARE_STATUS log, so the asserts below see a finished status round.
        AppRun.idleUntil("home filled", () -> line.getText().length() > 0 && status.getVisibility() == View.VISIBLE
                && SjfwConstant.stringBuilderCBID != null && logged("MSG_CHECK_DECLARE_STATUS") > 0);
        assertEquals("已登记", ((TextView) AppRun.view(home, R.id.main_menu_tv_sbzt)).getText().toString());
        assertEquals(4, ((LinearLayout) AppRun.view(home, R.id.ll_level)).getChildCount());
        assertEquals("您船预计调度时间 ： 2024-06-01 10:30", line.getText().toString());
        assertEquals("申请暂不过闸", status.getText().toString());
        assertEquals(View.VISIBLE, AppRun.view(home, R.id.img_location).getVisibility());
        assertEquals(View.GONE, home.badgeViewdxx.getVisibility());
        // The CBID list is a comma-joined string that begins with ORG01 and ORG02.
        assertTrue(SjfwConstant.stringBuilderCBID.startsWith("ORG01,ORG02,"));
        ready();
        // mapGn holds the functions allowed for the credit level, which are in only after ready()
        // returns.
        assertTrue(SjfwConstant.mapGn.containsKey("CXTGN_FWPJ"));
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        // Before login, CB001 is marked with isCd 1; the direct entries below include
        // main_menu_cdbz, which must open FleetList.
        HomeMenu home = home(state -> state.find("ships", "cbId", "CB001").put("isCd", "1"));
        // gated and screens are parallel arrays: the i-th button must start the i-th activity.
        // These taps come after ready() because each is checked against the credit level's
        // function list.
        int[] gated = {R.id.login_btn_zfjn, R.id.login_btn_dzqk, R.id.login_btn_gzgj, R.id.login_btn_thgg,
                R.id.login_btn_gzxz, R.id.login_btn_dxx, R.id.login_btn_yjt};
        Class<?>[] screens = {ZfjnMainActivity.class, InfoDzqk.class, GuozhaTrack.class, ShortMessage.class,
                GuozhaXz.class, DxxMessage.class, MainTh.class};
        ready();
        // started() consumes each intent, so every pass sees only the screen started by its own
        // tap.
        for (int i = 0; i < gated.length; i++) {
            AppRun.view(home, gated[i]).performClick();
            assertEquals(screens[i].getName(), started(home).getComponent().getClassName());
        }
        // These entries open their screens with no function check; the last, main_menu_tv_cmch,
        // opens ShipInfo.
        int[] direct = {R.id.img_map, R.id.login_btn_dui, R.id.login_btn_fwpj, R.id.login_btn_zcjh,
                R.id.btn_system_setting, R.id.ll_level, R.id.main_menu_cdbz, R.id.main_menu_tv_cmch};
        screens = new Class<?>[] {ActivityMap.class, ActivityJfdh.class, InfoFwpjList.class, InfoZcStatusPage.class,
                SystemSetting.class, InfoCxjbdj.class, FleetList.class, ShipInfo.class};
        Intent intent = null;
        for (int i = 0; i < direct.length; i++) {
            AppRun.view(home, direct[i]).performClick();
            intent = started(home);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
        // After the loop, intent is ShipInfo's, whose message joins the ship name and credit level
        // with a line break.
        assertEquals("苏宿货1234\n诚信等级：AAAA", intent.getStringExtra("message"));

        // 积分兑换's page lists the stand-in's points rules.
        ActivityJfdh points = Robolectric.buildActivity(ActivityJfdh.class).setup().get();
        String url = shadowOf((WebView) AppRun.view(points, R.id.jfdh_webview)).getLastLoadedUrl();
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter makes Scanner return the whole page as one token, so contains
            // searches all of it.
            assertTrue(page.useDelimiter("\\A").next().contains("<li>跳号一条船：跳号1条船，扣除10分</li>"));
        }
    }

    @Test
    public void entriesRefuseByCreditLevelAndAccount() throws Exception {
        // The array carries the State out of the lambda, since a lambda may only capture
        // effectively final locals.
        State[] holder = new State[1];
        HomeMenu home = home(state -> {
            holder[0] = state;
            // Credit level CXJB01 lacks the payment function, so that entry is refused with a
            // toast.
            state.find("ships", "cbId", "CB001").put("cxjbid", "CXJB01");
        });
        ready();
        AppRun.view(home, R.id.login_btn_zfjn).performClick();
        AppRun.idleUntil("refusal", () -> "您船的诚信等级暂时无法使用此功能!".equals(ShadowToast.getTextOfLatestToast()));
        // The refused tap must not have started any screen.
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // Stopping account 10001 after login makes the next gated tap open RegisterDialog with the
        // stopped-account text instead of its screen.
        holder[0].find("accounts", "zh", "10001").put("status", "0");
        AppRun.view(home, R.id.login_btn_gzxz).performClick();
        Intent stopped = started(home);
        assertEquals(RegisterDialog.class.getName(), stopped.getComponent().getClassName());
        assertEquals("账号停用", stopped.getStringExtra("title"));
        assertEquals(home.getString(R.string.ZH_TYTS), stopped.getStringExtra("content"));
    }

    @Test
    public void declarationEntryFollowsTheShipsDeclaration() throws Exception {
        State[] holder = new State[1];
        HomeMenu home = home(state -> holder[0] = state);
        ready();
        // With no declaration, the declaration entry opens Register with flag 2.
        AppRun.view(home, R.id.login_btn_dzsb).performClick();
        Intent register = started(home);
        assertEquals(Register.class.getName(), register.getComponent().getClassName());
        assertEquals("2", register.getStringExtra("flag"));

        // A declaration in state 1 sends the same entry to ConfirmRegister instead.
        JSONObject d = declare(holder[0], "1");
        AppRun.view(home, R.id.login_btn_dzsb).performClick();
        Intent confirm = started(home);
        assertEquals(ConfirmRegister.class.getName(), confirm.getComponent().getClassName());
        assertEquals("2", confirm.getStringExtra("flag"));

        // State 2 means the ship is already waiting at the lock, so a dialog refuses a new
        // declaration and names the ship and lock.
        d.put("sbzt", "2");
        AppRun.view(home, R.id.login_btn_dzsb).performClick();
        Intent waiting = started(home);
        assertEquals(RegisterDialog.class.getName(), waiting.getComponent().getClassName());
        assertEquals("您的船舶【苏宿货1234】已在淮安船闸待闸,不能再进行电子申报!", waiting.getStringExtra("content"));
    }

    @Test
    public void pendingEvaluationIsOfferedFirst() throws Exception {
        State[] holder = new State[1];
        JSONObject[] d = new JSONObject[1];
        HomeMenu home = home(state -> {
            holder[0] = state;
            // A finished declaration (state 5) with a passage time is offered for evaluation
            // before the declaration entry does anything else.
            d[0] = declare(state, "5").fluentPut("gzqrsj", "2024-05-06 11:00:00");
        });
        ready();
        AppRun.view(home, R.id.login_btn_dzsb).performClick();
        ShadowActivity.IntentForResult offer = startedForResult(home);
        assertEquals(TimerDialog.class.getName(), offer.intent.getComponent().getClassName());
        // The offer carries the declaration as JSON, marked unevaluated and with the lock's name
        // filled in.
        JSONObject record = JSON.parseObject(offer.intent.getStringExtra("data"));
        assertEquals("0", record.getString("evaluate"));
        assertEquals("淮安", record.getString("czsmc"));

        TimerDialog dialog = Robolectric.buildActivity(TimerDialog.class, offer.intent).setup().get();
        AppRun.view(dialog, R.id.tv_confirm).performClick();
        // The dialog's result is delivered by hand; on confirm, HomeMenu opens InfoFwpjDetail with
        // the same data.
        shadowOf(home).receiveResult(offer.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        Intent detail = started(home);
        assertEquals(InfoFwpjDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(offer.intent.getStringExtra("data"), detail.getStringExtra("data"));

        AppRun.view(home, R.id.login_btn_dzsb).performClick();
        offer = startedForResult(home);
        dialog = Robolectric.buildActivity(TimerDialog.class, offer.intent).setup().get();
        // Cancelling skips the evaluation and goes on to Register.
        AppRun.view(dialog, R.id.tv_cancel).performClick();
        shadowOf(home).receiveResult(offer.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals(Register.class.getName(), started(home).getComponent().getClassName());

        // The evaluation shows the direction by its name and submits its code.
        InfoFwpjDetail evaluation = Robolectric.buildActivity(InfoFwpjDetail.class, detail).setup().get();
        assertEquals("上行", ((TextView) AppRun.view(evaluation, R.id.fwpj_hx_edt)).getText().toString());
        AppRun.idleUntil("the items", () -> evaluation.getListAdapter() != null && evaluation.getListAdapter().getCount() == 2);
        AppRun.view(evaluation, R.id.register_qxxg_btn).performClick();
        // Submitting stores an evaluation keyed by cbdjId equal to the declaration's id, carrying
        // the direction as its code 1 rather than its name.
        AppRun.idleUntil("evaluated", () -> holder[0].find("evaluations", "cbdjId", d[0].getString("id")) != null);
        assertEquals("1", holder[0].find("evaluations", "cbdjId", d[0].getString("id")).getString("hx"));
    }

    @Test
    public void pilotEntryOpensTheApplicationOrRefuses() throws Exception {
        State[] holder = new State[1];
        JSONObject[] d = new JSONObject[1];
        HomeMenu home = home(state -> {
            holder[0] = state;
            d[0] = declare(state, "2");
        });
        ready();
        AppRun.view(home, R.id.login_btn_yssb).performClick();
        Intent yssq = started(home);
        assertEquals(Yssq.class.getName(), yssq.getComponent().getClassName());
        // With the declaration in state 2, the pilot application opens with yszt 0 in its data.
        assertEquals(0, JSON.parseObject(yssq.getStringExtra("data")).getIntValue("yszt"));

        // State 1 makes the pilot entry refuse with the INVALID_WSH text.
        d[0].put("sbzt", "1");
        AppRun.view(home, R.id.login_btn_yssb).performClick();
        AppRun.idleUntil("refusal", () -> home.getString(R.string.INVALID_WSH).equals(ShadowToast.getTextOfLatestToast()));

        // yssqkgzt 0 in the home data turns the pilot entry off.
        holder[0].data.getJSONObject("home").put("yssqkgzt", "0");
        AppRun.view(home, R.id.login_btn_yssb).performClick();
        AppRun.idleUntil("switched off", () -> "暂未开启".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logisticsEntryOpensTheCentreWhenOpen() throws Exception {
        State[] holder = new State[1];
        HomeMenu home = home(state -> holder[0] = state);
        ready();
        AppRun.view(home, R.id.login_btn_wlzx).performClick();
        Intent centre = started(home);
        assertEquals(InfoWlzx.class.getName(), centre.getComponent().getClassName());
        // While the centre is open, InfoWlzx gets result 1.
        assertEquals("1", centre.getStringExtra("result"));

        // wlzxkgzt 0 in the logistics data turns the entry off.
        holder[0].data.getJSONObject("logistics").put("wlzxkgzt", "0");
        AppRun.view(home, R.id.login_btn_wlzx).performClick();
        AppRun.idleUntil("switched off", () -> "暂未开启".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passageStatusSwitchesThroughTheDialog() throws Exception {
        HomeMenu home = home(state -> {
            declare(state, "2");
            state.data.put("measuringSwitch", "1");
        });
        TextView status = AppRun.view(home, R.id.main_menu_tv_gzzt);
        AppRun.idleUntil("status", () -> status.getVisibility() == View.VISIBLE);
        status.performClick();
        ShadowActivity.IntentForResult asked = startedForResult(home);
        // The dialog is asked with the status button's current text.
        assertEquals("申请暂不过闸", asked.intent.getStringExtra("content"));
        ChangeStatusDialog dialog = Robolectric.buildActivity(ChangeStatusDialog.class, asked.intent).setup().get();
        TextView question = AppRun.view(dialog, R.id.tv_content);
        // The question's text arrives after the dialog starts, hence the wait before reading it.
        AppRun.idleUntil("question", () -> question.getText().toString().startsWith("确定要执行暂不过闸操作吗?"));
        assertEquals("确定要执行暂不过闸操作吗?\n执行暂不过闸后，再次申请过闸将排在淮安船闸上行待闸队列第1位。",
                question.getText().toString());
        AppRun.view(dialog, R.id.tv_confirm).performClick();
        // Confirming and handing the result back flips the button's label and toasts the change.
        shadowOf(home).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        AppRun.idleUntil("switched", () -> "申请过闸".equals(status.getText().toString()));
        assertEquals("已申请暂不过闸", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadsThePhonesLocation() throws Exception {
        State[] holder = new State[1];
        HomeMenu home = home(state -> holder[0] = state);
        View button = AppRun.view(home, R.id.img_location);
        // The second argument is the latitude read back at the end.
        AppRun.locate(119.02, 33.60);
        // The location button is checked only after a status round has been logged.
        AppRun.idleUntil("location asked", () -> logged("MSG_CHECK_DECLARE_STATUS") > 0);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The button hides itself once the upload is accepted.
        AppRun.idleUntil("uploaded", () -> button.getVisibility() == View.GONE);
        assertEquals(33.60, holder[0].find("ships", "cbId", "CB001").getJSONObject("location").getDoubleValue("latitude"), 1e-9);
    }

    @Test
    public void locationOutsideTheAreaIsRefusedForAWhile() throws Exception {
        HomeMenu home = home(state -> { });
        View button = AppRun.view(home, R.id.img_location);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both GPS and network providers off, a tap opens the system location settings for a
        // result.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        button.performClick();
        ShadowActivity.IntentForResult settings = startedForResult(home);
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", settings.intent.getAction());
        // Coming back from the settings with both providers still off only toasts.
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("GPS定位未打开", ShadowToast.getTextOfLatestToast());

        // A position outside the lock area is refused: a countdown dialog starts and the button
        // stays disabled until its result arrives.
        AppRun.locate(116.40, 39.90);
        button.performClick();
        ShadowActivity.IntentForResult wait = startedForResult(home);
        assertEquals(TimerCountDialog.class.getName(), wait.intent.getComponent().getClassName());
        assertEquals("您船当前位置不在船闸申报范围内", ShadowToast.getTextOfLatestToast());
        assertFalse(button.isEnabled());
        shadowOf(home).receiveResult(wait.intent, Activity.RESULT_OK, new Intent());
        assertTrue(button.isEnabled());
    }

    /** Logs in as AppRun.login does, with the stand-in's state set up before HomeMenu starts. */
    private static HomeMenu home(Consumer<State> setup) throws Exception {
        HomeMenu home = AppRun.login(state -> {
            // Logs are cleared so logged() counts only this HomeMenu's messages.
            ShadowLog.clear();
            // The CBID list is reset so that the wait in showsTheShipsStateOnResume sees it
            // rebuilt by this login.
            SjfwConstant.stringBuilderCBID = null;
            setup.accept(state);
        });
        // The empty loop drains every screen started during login, so started() later returns only
        // screens from the test's own taps.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // AppRun.next took the screens started so far from the plain list only.
        }
        return home;
    }

    /** A declaration of CB001 at 淮安, going up, in this state. */
    private static JSONObject declare(State state, String sbzt) {
        // An ordered fastjson object, so the fields keep the order they are put in.
        JSONObject d = new JSONObject(true);
        // newId is called with a prefix for each generated key, here SB for the record id and DJ
        // for djh.
        d.put("id", state.newId("SB"));
        d.put("djh", state.newId("DJ"));
        d.put("cbId", "CB001");
        d.put("czsId", "ORG03");
        d.put("hx", "1");
        d.put("sbzt", sbzt);
        d.put("sbsj", "2024-05-06 08:00:00");
        d.put("ngczs", JSON.parseArray("[\"ORG03\"]"));
        // bcsl 0 is part of the declaration's info object.
        d.put("info", JSON.parseObject("{\"bcsl\":\"0\"}"));
        state.list("declarations").add(d);
        return d;
    }

    /**
     * Waits until HomeMenu's two status rounds (on resume and after the version check) have both
     * asked for the functions of the credit level and the list is in, so a tap is checked against it.
     */
    private static void ready() {
        AppRun.homeReady();
    }

    /** How often HomeMenu has logged this text, as it does on sending a call or handling a reply. */
    private static int logged(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HomeMenu")) {
            // Each log entry under the HomeMenu tag counts once if its message contains the text.
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    /** The next screen started, plain or for a result (Robolectric lists both ways). */
    private static Intent started(Activity from) {
        return startedForResult(from).intent;
    }

    private static ShadowActivity.IntentForResult startedForResult(Activity from) {
        ShadowActivity.IntentForResult[] intent = new ShadowActivity.IntentForResult[1];
        // The lambda stores each polled entry in the array, so the waiting loop both finds and
        // keeps the intent.
        AppRun.idleUntil("a screen started", () -> (intent[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        // The same start is also in the plain list; popping it keeps the two lists in step for the
        // next call.
        shadowOf(from).getNextStartedActivity();
        return intent[0];
    }
}
