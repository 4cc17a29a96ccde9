/*
 * Exercises Login from its first start to HomeMenu against the backend State. It covers input
 * checks; refusals by account, phone binding and ship; the choice among several ships; the credit
 * commitment; line probing; the terms and about dialogs; and the update offer. Most tests open
 * Login with AppRun.openLogin, type with AppRun.typeLogin for the first try and retype() for later
 * ones. Each then waits on a toast, a started dialog screen via AppRun.next, or a shown
 * AlertDialog via dialogTitled. Changes to State between taps show that the app rechecks the
 * server's data at each step. Tests that change the JVM proxy port or the POST helper's proxy put
 * them back in finally blocks.
 */
package com.alsabex.nj.sjfw.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.NetConfiguration;
import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.info.GuozhaXz;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.service.SjfwService;
import com.alsabex.nj.sjfw.service.SjfwTzggService;
import com.alsabex.nj.sjfw.widget.CbcxcnsDialog;
import com.alsabex.nj.sjfw.widget.DialogRadioSelect;
import com.alsabex.nj.sjfw.widget.RegisterDialog;
import com.alsabex.nj.sjfw.widget.SyxzDialog;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The stand-in's state (the same object through the resets openLogin makes). */
    private State state;

    @Before
    public void backend() throws Exception {
        state = AppRun.backend().state;
    }

    @Test
    public void logsInToHomeMenu() throws Exception {
        HomeMenu home = AppRun.login();
        // Login leaves the chosen ship's id and record in SjfwConstant for the rest of the app.
        assertEquals("CB001", SjfwConstant.CBID);
        assertEquals("苏宿货1234", SjfwConstant.SHIP_INFO.getString("cmch"));
        SjfwDatabase db = SjfwDatabase.getDatabase(home);
        // The local dictionaries are copied from the server: the CZJB entries match its czjb list,
        // and the CZS entries match its list of locks.
        assertEquals(state.data.getJSONObject("dictionaries").getJSONArray("czjb").size(),
                db.getXtzdSByKey("CZJB").size());
        assertEquals(state.list("locks").size(), db.getXtzdSByKey("CZS").size());
        // The saved login cache keeps the account under both userName and zh.
        JSONObject saved = JSONObject.parseObject(db.getCacheByType("DLZH_SJFW_CXT").getContent());
        assertEquals("10001", saved.getString("userName"));
        assertEquals("10001", saved.getString("zh"));
        assertEquals("0", db.getCacheByType("SYSTEM_VOICE").getContent());
        assertEquals("1", db.getCacheByType("SYSTEM_YUYIN").getContent());
        // getNextStartedService pops in start order, so SjfwService (carrying cbId) must come
        // before SjfwTzggService.
        Intent service = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(SjfwService.class.getName(), service.getComponent().getClassName());
        assertEquals("CB001", service.getStringExtra("cbId"));
        assertEquals(SjfwTzggService.class.getName(),
                shadowOf(home.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void checksInputBeforeAsking() throws Exception {
        Login login = AppRun.openLogin();
        // retype leaves the terms tick unset, so the first refusal is about the terms of use.
        retype(login, "10001", "123456");
        assertEquals("请先阅读并同意《使用须知》", ShadowToast.getTextOfLatestToast());
        // After typeLogin the terms toast no longer comes, so the empty account is what is refused
        // next.
        AppRun.typeLogin(login, "", "123456");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        // A password of one space is refused as empty.
        retype(login, "10001", " ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesUnknownAccountAndWrongPasswordUntilLocked() throws Exception {
        Login login = AppRun.openLogin();
        AppRun.typeLogin(login, "19999", "123456");
        toast("账号不存在或密码错误");
        // The ship name logs in as account 10001; each wrong password counts down the tries left,
        // from 2 to 1 to a lock.
        retype(login, "苏宿货1234", "654321"); // by ship name
        toast("密码错误，还可再试2次");
        retype(login, "10001", "654321");
        toast("密码错误，还可再试1次");
        retype(login, "10001", "654321");
        toast("密码错误次数过多，请稍后再试");
        Button button = AppRun.view(login, R.id.btn_login);
        // When locked, the button shows a countdown from 5 and stays disabled.
        AppRun.idleUntil("the countdown", () -> button.getText().toString().startsWith("登 录(5"));
        assertFalse(button.isEnabled());
    }

    @Test
    public void refusesBoundStoppedAndShiplessAccounts() throws Exception {
        Login login = AppRun.openLogin();
        AppRun.typeLogin(login, "10002", "123456");
        // Account 10002 is bound to another phone's SIM.
        assertTrue(texts(AppRun.next(login, RegisterDialog.class))
                .contains("您的账号10002已被其它手机绑定，请携带相关证件就近船闸办理本账号的解绑业务。"));
        retype(login, "10003", "123456");
        assertTrue(texts(AppRun.next(login, RegisterDialog.class)).contains(login.getString(R.string.ZH_TYTS)));
        // Re-enabling 10003 moves the refusal on to the SIM check: this phone's SIM is already
        // bound to 10001.
        state.find("accounts", "zh", "10003").put("status", "1");
        retype(login, "10003", "123456");
        assertTrue(texts(AppRun.next(login, RegisterDialog.class)).contains("您的手机卡(" + AppRun.SIM
                + ")已绑定10001账号，请携带相关证件就近船闸办理10001账号与您手机卡的解绑业务。"));
        // With its ship gone, account 10001 is refused with INVALID_TERMINAL.
        state.list("ships").remove(state.find("ships", "cbId", "CB001"));
        retype(login, "10001", "123456");
        toast(login.getString(R.string.INVALID_TERMINAL));
    }

    @Test
    public void choosesTheShipOfAnAccountWithSeveral() throws Exception {
        Login login = AppRun.openLogin();
        // This phone gets the SIM serial that account 10002 is bound to, so its login reaches the
        // ship choice.
        simOfPhone("89860000000000000002");
        AppRun.typeLogin(login, "10002", "123456");
        DialogRadioSelect select = AppRun.next(login, DialogRadioSelect.class);
        // Two ships are listed; the second, 苏淮货0099, is CB003.
        assertEquals(2, select.getListView().getChildCount());
        assertEquals("苏淮货0099", ((TextView) select.getListView().getChildAt(1).findViewById(R.id.lbl_item_mc))
                .getText().toString());
        choose(login, select, 1);
        HomeMenu home = AppRun.next(login, HomeMenu.class);
        assertEquals("CB003", SjfwConstant.CBID);
        assertEquals("苏淮货0099", SjfwConstant.SHIP_INFO.getString("cmch"));
        // The account is saved under its name, which HomeMenu's entries check.
        AppRun.homeReady();
        AppRun.view(home, R.id.login_btn_gzxz).performClick();
        AppRun.next(home, GuozhaXz.class);
    }

    @Test
    public void refusesTheChosenShipWhenTheAccountChangedMeanwhile() throws Exception {
        Login login = AppRun.openLogin();
        simOfPhone("89860000000000000002");
        AppRun.typeLogin(login, "10002", "123456");
        DialogRadioSelect select = AppRun.next(login, DialogRadioSelect.class);
        // Stopping the account while the list is open shows that the choice is checked again
        // against the server.
        state.find("accounts", "zh", "10002").put("status", "0");
        choose(login, select, 0);
        assertTrue(texts(AppRun.next(login, RegisterDialog.class)).contains(login.getString(R.string.ZH_TYTS)));
        state.find("accounts", "zh", "10002").put("status", "1");
        retype(login, "10002", "123456");
        select = AppRun.next(login, DialogRadioSelect.class);
        // Binding 10001 to this SIM while the list is open gets the SIM refusal on choosing.
        state.find("accounts", "zh", "10001").put("sjbs", "89860000000000000002");
        choose(login, select, 0);
        assertTrue(texts(AppRun.next(login, RegisterDialog.class)).contains("您的手机卡(89860000000000000002)"
                + "已绑定10001账号，请携带相关证件就近船闸办理10001账号与您手机卡的解绑业务。"));
    }

    @Test
    public void signsTheCreditCommitmentFirst() throws Exception {
        Login login = AppRun.openLogin();
        JSONObject ship = state.find("ships", "cbId", "CB001");
        // cxcnsFlag 0 makes the commitment dialog come before HomeMenu; its button saves flag 1,
        // and a second login tap then goes through.
        ship.put("cxcnsFlag", "0");
        AppRun.typeLogin(login, "10001", "123456");
        CbcxcnsDialog dialog = AppRun.next(login, CbcxcnsDialog.class);
        assertEquals("信用承诺书", ((TextView) AppRun.view(dialog, R.id.message_title)).getText().toString());
        assertEquals(Html.fromHtml(state.data.getString("cxcns")).toString(),
                ((TextView) AppRun.view(dialog, R.id.show_info_txt)).getText().toString());
        AppRun.view(dialog, R.id.show_info_btn).performClick();
        AppRun.idleUntil("the commitment saved", dialog::isFinishing);
        assertEquals("1", ship.getString("cxcnsFlag"));
        AppRun.view(login, R.id.btn_login).performClick();
        AppRun.next(login, HomeMenu.class);
    }

    @Test
    public void probesTheLinesAndChoosesOne() throws Exception {
        Login login = AppRun.openLogin();
        int white = login.getResources().getColor(R.color.white);
        // Each probed line turns white once its server answers.
        AppRun.idleUntil("three lines lit", () -> color(login, R.id.tv_line1) == white
                && color(login, R.id.tv_line2) == white && color(login, R.id.tv_line3) == white);
        AppRun.view(login, R.id.rl_line1).performClick();
        // Choosing a line marks its image ty2, resets the others to ty1 and points OKHTTP_URL and
        // NetConfiguration.ServerIP at that line's host.
        assertEquals(R.mipmap.ty2, drawn(login, R.id.img_line1));
        assertEquals("http://www.server.example:8080", SjfwConstant.OKHTTP_URL);
        AppRun.view(login, R.id.rl_line3).performClick();
        assertEquals(R.mipmap.ty1, drawn(login, R.id.img_line1));
        assertEquals(R.mipmap.ty2, drawn(login, R.id.img_line3));
        assertEquals("www.server.example", NetConfiguration.ServerIP);

        String port = System.getProperty("http.proxyPort");
        // The proxy port is set to a port with nothing listening, so every probe fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            Login unreachable = Robolectric.buildActivity(Login.class).setup().get();
            int pink = login.getResources().getColor(R.color.pink);
            // A fresh Login probes again; all three lines turn pink, and the failure is toasted
            // with an error: prefix.
            AppRun.idleUntil("three lines pink", () -> color(unreachable, R.id.tv_line1) == pink
                    && color(unreachable, R.id.tv_line2) == pink && color(unreachable, R.id.tv_line3) == pink);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error:"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void showsTheTermsOfUse() throws Exception {
        Login login = AppRun.openLogin();
        AppRun.view(login, R.id.dly_qr_mid).performClick();
        SyxzDialog terms = AppRun.next(login, SyxzDialog.class);
        assertEquals("使用须知", ((TextView) AppRun.view(terms, R.id.message_title)).getText().toString());
        assertEquals(Html.fromHtml(state.data.getString("terms")).toString(),
                ((TextView) AppRun.view(terms, R.id.show_info_txt)).getText().toString());
    }

    @Test
    public void offersTheUpdateOnStartAndInstallsIt() throws Exception {
        // A newer version on the server makes Login's start offer the update; proxyPostHelper lets
        // that start check reach the server.
        state.data.getJSONObject("app").put("newVersion", "5.6.0");
        proxyPostHelper(true);
        try {
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            AlertDialog dialog = dialogTitled("软件版本更新");
            assertEquals(state.data.getJSONObject("app").getString("bbsm"), shadowOf(dialog).getMessage().toString());
            assertEquals("下次再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent[] install = new Intent[1];
            // Other started activities are skipped until the ACTION_VIEW install intent appears.
            AppRun.idleUntil("the install", () -> (install[0] = shadowOf(login).getNextStartedActivity()) != null
                    && Intent.ACTION_VIEW.equals(install[0].getAction()));
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertEquals("com.alsabex.nj.sjfw.activity.temp", install[0].getData().getAuthority());
            // The package is saved under filesDir as <version>/SJFW<version>.apk and holds the
            // bytes the server sent.
            File apk = new File(login.getFilesDir(), "5.6.0/SJFW5.6.0.apk");
            assertEquals("stand-in package of version 5.6.0",
                    new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        } finally {
            proxyPostHelper(false);
        }
    }

    @Test
    public void checkButtonSaysNewestWhenNoUpdateIsKnown() throws Exception {
        SjfwConstant.sfqzgx = null; // as at the app's start, the start check having got no answer
        Login login = AppRun.openLogin();
        AppRun.view(login, R.id.login_btn_checknew).performClick();
        assertEquals("您当前是最新版本", shadowOf(dialogTitled("软件版本更新")).getMessage().toString());
    }

    @Test
    public void homeMenuOffersTheUpdateOnItsFirstResume() throws Exception {
        Login login = AppRun.openLogin();
        // The version is raised only after openLogin; HomeMenu's first resume then offers the
        // update, and accepting starts the download.
        state.data.getJSONObject("app").put("newVersion", "5.6.0");
        AppRun.typeLogin(login, "10001", "123456");
        AppRun.next(login, HomeMenu.class);
        dialogTitled("软件版本更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("开始下载更新");
    }

    @Test
    public void showsAboutAndExits() throws Exception {
        Login login = AppRun.openLogin();
        AppRun.view(login, R.id.login_btn_about).performClick();
        assertEquals(login.getString(R.string.login_msg_about), shadowOf(dialogTitled("关于")).getMessage().toString());
        AppRun.view(login, R.id.login_btn_exit).performClick();
        dialogTitled("退出").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idleUntil("Login closed", login::isFinishing);
        // Exiting clears the SBSJFW_SERVER cache and stops SjfwService.
        assertEquals(null, SjfwDatabase.getDatabase(login).getCacheByType("SBSJFW_SERVER"));
        assertEquals(SjfwService.class.getName(), shadowOf(login).getNextStoppedService().getComponent().getClassName());
    }

    private static void simOfPhone(String serial) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber(serial);
    }

    /** Picks a row of the terminal choice, confirms, and hands the result to Login as Android does. */
    private static void choose(Login login, DialogRadioSelect select, int row) {
        // A row tap selects it and btn_ok confirms; the result is passed to Login by hand, because
        // the test itself does the delivery Android would make on the dialog's finish.
        select.getListView().getChildAt(row).performClick();
        AppRun.view(select, R.id.btn_ok).performClick();
        assertTrue(select.isFinishing());
        shadowOf(login).receiveResult(select.getIntent(), android.app.Activity.RESULT_OK,
                shadowOf(select).getResultIntent());
    }

    /** Types again and taps 登录, the tick left as it is. */
    private static void retype(Login login, String user, String password) {
        ((EditText) AppRun.view(login, R.id.login_txt_user_name)).setText(user);
        ((EditText) AppRun.view(login, R.id.login_txt_password)).setText(password);
        AppRun.view(login, R.id.btn_login).performClick();
    }

    private static java.util.List<String> texts(android.app.Activity dialog) {
        // The texts on screen in the dialog's whole window, whose wording the callers check.
        return AppRun.visibleTexts(dialog.getWindow().getDecorView());
    }

    private static void toast(String text) {
        AppRun.idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int color(Login login, int id) {
        return ((TextView) login.findViewById(id)).getCurrentTextColor();
    }

    private static int drawn(Login login, int id) {
        // getCreatedFromResId gives the resource id the image's drawable was loaded from, which
        // the callers compare with ty1 and ty2.
        return shadowOf(((ImageView) login.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The shown dialog with this title, once it shows. */
    static AlertDialog dialogTitled(String title) {
        // The array carries the match out of the lambda; each idle pass scans the shown dialogs
        // for a showing AlertDialog with this title.
        AlertDialog[] found = new AlertDialog[1];
        AppRun.idleUntil("dialog " + title, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing()
                        && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                    found[0] = (AlertDialog) d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Routes the POST helper's HTTP client through the stand-in, as the JVM proxy setting does for
     * OkHttp, so that Login's start, which names a fixed host, reaches it.
     */
    private static void proxyPostHelper(boolean on) throws Exception {
        // client is a static field, read with a null target through reflection.
        Field field = GetServerPostByHttpService.class.getDeclaredField("client");
        field.setAccessible(true);
        HttpClient client = (HttpClient) field.get(null);
        if (on) {
            // Sets the default-proxy route parameter to the local server at AppRun.port, so
            // requests to any host go there.
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", AppRun.port));
        } else {
            // Removing the parameter lets later tests connect directly again.
            client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
    }
}
