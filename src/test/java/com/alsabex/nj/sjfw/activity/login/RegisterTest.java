/*
 * Drives the Register declaration screen end to end under Robolectric against the app's test
 * backend, whose state() holds ships, locks, evaluations and saved declarations. Each test opens
 * Register, fills the form through the DeclarationSteps helpers and walks the pickers and dialogs
 * the screen starts. It then reads the stored declaration back with declaration(i) to check what
 * was sent. runningVoyage() reuses the first-declaration path and marks that declaration passed,
 * so later tests start from a voyage under way. Order matters throughout: a picker is confirmed,
 * then back() is called, and only after that are Register's fields read.
 */
package com.alsabex.nj.sjfw.activity.login;

import static com.alsabex.nj.sjfw.AppRun.idleUntil;
import static com.alsabex.nj.sjfw.AppRun.next;
import static com.alsabex.nj.sjfw.AppRun.view;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.back;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.dialog;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.form;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.open;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.pick;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.press;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.row;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.register;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.state;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.submit;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.ship.ConfirmRegister;
import com.alsabex.nj.sjfw.activity.ship.QdActivity;
import com.alsabex.nj.sjfw.activity.ship.YxgzlyActivity;
import com.alsabex.nj.sjfw.activity.ship.ZdActivity;
import com.alsabex.nj.sjfw.activity.ship.SwitchStatusDialog;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.widget.DoubleSelectDialog;
import com.alsabex.nj.sjfw.widget.ExceedDialog;
import com.alsabex.nj.sjfw.widget.LockHouseDialog;
import com.alsabex.nj.sjfw.widget.NoExceedDialog;
import com.alsabex.nj.sjfw.widget.RegisterDialog;
import com.alsabex.nj.sjfw.widget.SafetyNoticeDialog;
import com.alsabex.nj.sjfw.widget.SimpleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * The first declaration: 淮阴 upstream through 泗阳, 江苏 to 山东, 煤炭/原煤, no priority reason (不提放);
     * ConfirmRegister submits and the stand-in keeps it.
     */
    @Test
    public void declaresFirstLockForSingleShip() throws Exception {
        Register register = register();
        // form(register, 3, 1) is the same call runningVoyage makes, so both paths build the
        // 淮阴-to-泗阳 declaration whose fields are checked here.
        form(register, 3, 1);
        view(register, R.id.layout_yxgz).performClick();
        YxgzlyActivity reason = pick(register, YxgzlyActivity.class);
        // Row 0 of the reason list is the entry whose label the field then shows as 不提放.
        row(reason.getListView(), 0).findViewById(R.id.hz_item_layout).performClick();
        view(reason, R.id.yxgzly_ok_btn).performClick();
        back(register, reason);
        assertEquals("不提放", text(register, R.id.register_edt_yxgz));
        HomeMenu home = confirmed(submit(register));
        // The home status is filled in after a request, so the test idles until it reads 待审核
        // instead of checking at once.
        idleUntil("home status", () -> "待审核".equals(text(home, R.id.main_menu_tv_sbzt)));
        JSONObject saved = declaration(0);
        assertEquals("CB001", saved.getString("cbId"));
        assertEquals("ORG04", saved.getString("czsId"));
        // A fresh declaration is stored with sbzt "1"; runningVoyage rewrites it to "5" to mark 淮阴
        // as passed.
        assertEquals("1", saved.getString("sbzt"));
        // ngczs holds the locks still ahead on the voyage, here ORG04 and ORG05; after ORG04 is
        // passed the next declaration carries only ORG05.
        assertEquals("[\"ORG04\",\"ORG05\"]", saved.getJSONArray("ngczs").toJSONString());
        assertEquals("HW0101", saved.getJSONObject("info").getString("ejhzId"));
    }

    /** The first declaration's searches: QdActivity asks getQqdList for the typed name, ZdActivity /aa!i.a; the one found is taken. */
    @Test
    public void searchesStartAndEnd() throws Exception {
        Register register = register();
        form(register, 3, 1);
        view(register, R.id.layout_qd).performClick();
        QdActivity qd = pick(register, QdActivity.class);
        ((EditText) view(qd, R.id.register_qqd_txt)).setText("山");
        view(qd, R.id.sousuo_img).performClick();
        GridView starts = view(qd, R.id.grid_qd_menu);
        // The search answers asynchronously; waiting for exactly one cell makes sure "山" matched a
        // single start before row 0 is tapped.
        idleUntil("start found", () -> starts.getAdapter().getCount() == 1);
        row(starts, 0).findViewById(R.id.item_text).performClick();
        view(qd, R.id.qd_ok_btn).performClick();
        back(register, qd);
        assertEquals("山东-淮阴下游", text(register, R.id.register_edt_qd));

        view(register, R.id.layout_zd).performClick();
        ZdActivity zd = pick(register, ZdActivity.class);
        ((EditText) view(zd, R.id.register_qqd_txt)).setText("江");
        view(zd, R.id.sousuo_img).performClick();
        GridView ends = view(zd, R.id.grid_zd_menu);
        // Same pattern for the end: "江" must narrow the grid to one cell before it is tapped.
        idleUntil("end found", () -> ends.getAdapter().getCount() == 1);
        row(ends, 0).findViewById(R.id.item_text).performClick();
        view(zd, R.id.zd_ok_btn).performClick();
        back(register, zd);
        assertEquals("江苏-泗阳上游", text(register, R.id.register_edt_zd));
    }

    /** The form's checks, then a refusal of the stand-in: the lock closed while the form was filled. */
    @Test
    public void refusesIncompleteFormAndClosedLock() throws Exception {
        Register register = register();
        // On an empty form the heading check fires first, before any draught check.
        view(register, R.id.register_btn).performClick();
        assertEquals("请先选择航向", dialog(register, RegisterDialog.class));
        form(register, 3, 1);
        ((EditText) view(register, R.id.register_edt_cs)).setText("12");
        // 12 is outside the 0 to 9.9 range, so press() stops at the draught dialog; 3.5 then
        // passes and submit() reaches ConfirmRegister.
        press(register);
        assertEquals("请输入0到9.9米的实际吃水值", dialog(register, RegisterDialog.class));
        ((EditText) view(register, R.id.register_edt_cs)).setText("3.5");
        ConfirmRegister confirm = submit(register);
        // The lock's dzsb is cleared after ConfirmRegister opened, so the refusal shows the
        // confirmation re-checks the lock when its button is tapped.
        state().find("locks", "orgId", "ORG04").put("dzsb", "");
        view(confirm, R.id.dzsb_comfirm_btn).performClick();
        assertEquals("淮阴上行暂未开通电子申报", dialog(confirm, RegisterDialog.class));
        // After the refusal the button stays enabled and nothing is written to declarations, so
        // the user can try again.
        assertTrue(view(confirm, R.id.dzsb_comfirm_btn).isEnabled());
        assertTrue(state().list("declarations").isEmpty());
    }

    /** After 淮阴 is passed, Register shows the voyage and declares at 泗阳 (its draught notice first). */
    @Test
    public void declaresNextLockOfRunningVoyage() throws Exception {
        Register next = runningVoyage();
        assertEquals(View.VISIBLE, view(next, R.id.register_xghc_btn).getVisibility());
        ConfirmRegister confirm = submit(next);
        view(confirm, R.id.dzsb_comfirm_btn).performClick();
        // Declaring at 泗阳 brings up NoExceedDialog; confirming it leads to cssfmz "1", where
        // cancelling ExceedDialog in asksAHeavyShipAtSiyang leads to "0".
        NoExceedDialog notice = pick(confirm, NoExceedDialog.class);
        view(notice, R.id.tv_confirm).performClick();
        back(confirm, notice);
        next(confirm, HomeMenu.class);
        JSONObject saved = declaration(1);
        assertEquals("ORG05", saved.getString("czsId"));
        assertEquals("[\"ORG05\"]", saved.getJSONArray("ngczs").toJSONString());
        assertEquals("1", saved.getJSONObject("info").getString("cssfmz"));
    }

    /** A ship over 900 t declaring at 泗阳 answers ExceedDialog; its cssfmz goes with the declaration. */
    @Test
    public void asksAHeavyShipAtSiyang() throws Exception {
        // mapGn is a static map, so it is emptied before this test's own login.
        SjfwConstant.mapGn.clear();
        // login takes a hook on the backend state before logging in; raising the ship's zd to 1200
        // puts it over 900 t.
        HomeMenu home = AppRun.login(state -> state.find("ships", "cbId", "CB001").put("zd", "1200"));
        Register register = open(home, R.id.login_btn_dzsb, Register.class);
        // form(register, 4, 0) chooses a route that declares at 泗阳, as the ORG05 check below
        // confirms.
        form(register, 4, 0);
        ConfirmRegister confirm = submit(register);
        view(confirm, R.id.dzsb_comfirm_btn).performClick();
        ExceedDialog exceed = pick(confirm, ExceedDialog.class);
        view(exceed, R.id.tv_cancel).performClick();
        back(confirm, exceed);
        next(confirm, HomeMenu.class);
        assertEquals("ORG05", declaration(0).getString("czsId"));
        assertEquals("0", declaration(0).getJSONObject("info").getString("cssfmz"));
    }

    /** 修改航次 ends the running voyage and declares a new first lock. */
    @Test
    public void changesTheVoyage() throws Exception {
        Register running = runningVoyage();
        view(running, R.id.register_xghc_btn).performClick();
        // DoubleSelectDialog asks before the running voyage is dropped; qd_btn accepts and a fresh
        // Register opens.
        DoubleSelectDialog ask = next(running, DoubleSelectDialog.class);
        view(ask, R.id.qd_btn).performClick();
        Register fresh = next(ask, Register.class);
        assertEquals(View.VISIBLE, view(fresh, R.id.register_qxxg_btn).getVisibility());
        form(fresh, 6, 0);
        confirmed(submit(fresh));
        // The old declaration at index 0 is marked with hcjs "1", and the new one at index 1 has
        // hczt "2" and declares at ORG07.
        assertEquals("1", declaration(0).getString("hcjs"));
        assertEquals("2", declaration(1).getJSONObject("info").getString("hczt"));
        assertEquals("ORG07", declaration(1).getString("czsId"));
    }

    /**
     * A declaration at 刘老涧 with the measuring switch on and a dangerous-goods ship: the chamber choice,
     * the safety notice, then the switch turned off through SwitchStatusDialog.
     */
    @Test
    public void declaresAtLiulaojian() throws Exception {
        Register register = register();
        // Both flags go into the backend state before form() runs, so Register sees them when the
        // route is chosen.
        state().data.put("measuringSwitch", "1");
        state().find("ships", "cbId", "CB001").put("sfwxpcb", "1");
        form(register, 5, 0);
        // sfwxp_img_no turns disabled once the ship's sfwxpcb flag is loaded; the wait covers that
        // asynchronous load.
        idleUntil("dangerous goods fixed", () -> !view(register, R.id.sfwxp_img_no).isEnabled());
        assertEquals(View.VISIBLE, view(register, R.id.layout_czs).getVisibility());
        view(register, R.id.layout_czs).performClick();
        LockHouseDialog house = pick(register, LockHouseDialog.class);
        // tap() clicks row 0's ll_layout inside recycle_czs; show_info_btn then accepts the
        // chamber.
        tap(view(house, R.id.recycle_czs), 0, R.id.ll_layout);
        view(house, R.id.show_info_btn).performClick();
        back(register, house);
        assertEquals("一号闸室", text(register, R.id.register_czs));
        // For this ship the submit first shows SafetyNoticeDialog, and ConfirmRegister follows
        // once the notice is accepted.
        view(register, R.id.register_btn).performClick();
        SafetyNoticeDialog notice = pick(register, SafetyNoticeDialog.class);
        view(notice, R.id.show_info_btn).performClick();
        back(register, notice);
        ConfirmRegister confirm = next(register, ConfirmRegister.class);
        // The confirmation takes the lock's chamber for dangerous goods.
        idleUntil("chamber for dangerous goods", () -> "二号闸室".equals(text(confirm, R.id.confirm_detail_name)));
        HomeMenu home = confirmed(confirm);
        JSONObject info = declaration(0).getJSONObject("info");
        assertEquals("1", info.getString("sfwxp"));
        // The declaration keeps the chamber chosen in Register, 一号闸室, while the confirmation
        // screen shows 二号闸室.
        assertEquals("一号闸室", info.getString("czsName"));
        // With a declaration pending, the home declare button opens ConfirmRegister rather than
        // Register.
        ConfirmRegister shown = open(home, R.id.login_btn_dzsb, ConfirmRegister.class);
        assertEquals(View.VISIBLE, view(shown, R.id.confirm_layout_czs).getVisibility());
        assertEquals("二号闸室", text(shown, R.id.confirm_detail_name));

        // The switch is turned off in the backend first; SwitchStatusDialog is then built on its
        // own, and its confirm hides the chamber row on the Register still alive from the start of
        // the test.
        state().data.put("measuringSwitch", "0");
        SwitchStatusDialog off = Robolectric.buildActivity(SwitchStatusDialog.class, new Intent()).setup().get();
        view(off, R.id.tv_confirm).performClick();
        idleUntil("measuring row hidden", () -> view(register, R.id.layout_czs).getVisibility() == View.GONE);
    }

    /** A lock under control (皂河) warns with its notice before the confirmation. */
    @Test
    public void warnsOfLockControl() throws Exception {
        Register register = register();
        form(register, 7, 0);
        view(register, R.id.register_btn).performClick();
        SimpleDialog warning = pick(register, SimpleDialog.class);
        // Title and content arrive as Intent extras; the content is the lock's gktg text exactly
        // as stored in the backend.
        assertEquals("管控时期提醒！", warning.getIntent().getStringExtra("title"));
        assertEquals(state().find("locks", "orgId", "ORG08").getString("gktg"), warning.getIntent().getStringExtra("content"));
        // The warning is finished by hand; after back() Register goes on to ConfirmRegister.
        warning.finish();
        back(register, warning);
        next(register, ConfirmRegister.class);
    }

    /** The priority rules of the stand-in, one refused for the ship's star level, one chosen. */
    @Test
    public void exchangesPoints() throws Exception {
        Register register = register();
        view(register, R.id.register_rl_jfdh).performClick();
        PointsExchangeActivity points = pick(register, PointsExchangeActivity.class);
        // Row 1 is a rule for five-star ships and this ship is four-star, so btn_sure only shows a
        // toast and the picker stays open.
        tap(view(points, R.id.recycle_points), 1, R.id.rl_container);
        view(points, R.id.btn_sure).performClick();
        assertEquals("该规则适用五星船舶，您的星级为四星，不可选择", ShadowToast.getTextOfLatestToast());
        assertFalse(points.isFinishing());
        // Row 0 is accepted by btn_sure, and back() returns to Register with that rule's summary.
        tap(view(points, R.id.recycle_points), 0, R.id.rl_container);
        view(points, R.id.btn_sure).performClick();
        back(register, points);
        assertEquals("跳号1条船，扣除10分", text(register, R.id.register_tv_jfdh));
    }

    /** A first declaration at 淮阴 to 泗阳, 淮阴 passed and evaluated; Register then opens on 泗阳. */
    private static Register runningVoyage() throws Exception {
        Register first = register();
        form(first, 3, 1);
        HomeMenu home = confirmed(submit(first));
        JSONObject passed = declaration(0);
        // sbzt "5" marks 淮阴 as passed.
        passed.put("sbzt", "5");
        // An evaluation linked to the declaration through cbdjId is added as well; with both in
        // place Register opens on the next lock, 泗阳.
        JSONObject evaluation = new JSONObject();
        evaluation.put("cbdjId", passed.getString("id"));
        state().list("evaluations").add(evaluation);
        Register next = open(home, R.id.login_btn_dzsb, Register.class);
        idleUntil("next lock shown", () -> "泗阳".equals(text(next, R.id.register_sbcz_cz)));
        return next;
    }

    /**
     * Taps the confirm button, expects HomeMenu next and checks the 申报成功! toast; used wherever a
     * declaration must succeed.
     */
    private static HomeMenu confirmed(ConfirmRegister confirm) {
        view(confirm, R.id.dzsb_comfirm_btn).performClick();
        HomeMenu home = next(confirm, HomeMenu.class);
        assertTrue(ShadowToast.showedToast("申报成功!"));
        return home;
    }

    /**
     * Reads the i-th declaration in stored order; an index past the end throws
     * IndexOutOfBoundsException and fails the test.
     */
    private static JSONObject declaration(int i) throws Exception {
        JSONArray all = state().list("declarations");
        return all.getJSONObject(i);
    }

    /**
     * Casts to TextView, so the id of a non-text view throws ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }
}
