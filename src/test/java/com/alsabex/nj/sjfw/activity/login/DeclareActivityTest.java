/*
 * Drives the AIS nine-digit-code declaration screen, reached from SystemSetting, against the
 * backend State returned by AppRun.backend(). Each test opens SystemSetting, taps its register
 * entry and takes the DeclareActivity it starts. It then types a code and taps submit through
 * submit(), and waits for the resulting toast with toast(). The shared State is either read
 * afterwards, to see what the server stored, or seeded beforehand, so the screen opens on an
 * already registered code. The failure test swaps SjfwConstant.OKHTTP_URL and puts it back in a
 * finally block, so later tests reach the server again.
 */
package com.alsabex.nj.sjfw.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class DeclareActivityTest {

    /**
     * The backend's data, taken afresh before each test; tests both seed it and read back what a
     * submit stored.
     */
    private State state;

    @Before
    public void backend() throws Exception {
        state = AppRun.backend().state;
    }

    @Test
    public void declaresTheNineDigitCode() throws Exception {
        SystemSetting setting = SystemSettingTest.openSystemSetting();
        AppRun.view(setting, R.id.register_ais_layout).performClick();
        DeclareActivity declare = AppRun.next(setting, DeclareActivity.class);
        // With no registered code for the ship, the rl_llj row stays hidden.
        assertEquals(View.GONE, AppRun.view(declare, R.id.rl_llj).getVisibility());

        // Eight characters are refused by the app itself before any request, so the toast is
        // already there and no idling is needed.
        submit(declare, "41300000");
        assertEquals("九位码必须为9位!", ShadowToast.getTextOfLatestToast());
        submit(declare, "41300000a"); // nine characters: the app sends it, the server refuses it
        toast("九位码须为9位数字");
        // A refusal leaves the submit button enabled, so the same screen can send again.
        assertTrue(AppRun.view(declare, R.id.btn_shenbao).isEnabled());
        // The next submit is held back for more than 1100 ms after the refusal, so the tap is not
        // treated as a double tap of the refused one.
        long refused = System.currentTimeMillis();
        AppRun.idleUntil("no double tap", () -> System.currentTimeMillis() - refused > 1100);
        submit(declare, "413000001");
        toast("提交成功");
        assertTrue(declare.isFinishing());
        // The accepted code is stored in the ais list under ship CB001, which is read back here.
        assertEquals("413000001", state.find("ais", "cbId", "CB001").getString("mmsi"));

        // Once a code is declared, tapping the entry again toasts the declared code as waiting for
        // the lock's registration.
        AppRun.view(setting, R.id.register_ais_layout).performClick();
        toast("本船九位码413000001已申报，待船闸登记");
    }

    @Test
    public void showsARegisteredCodeReadOnly() throws Exception {
        SystemSetting setting = SystemSettingTest.openSystemSetting();
        JSONObject ais = new JSONObject();
        ais.put("cbId", "CB001");
        ais.put("mmsi", "413000001");
        ais.put("regAddr", "施桥船闸");
        // Seeding a record with regAddr before the tap makes the screen open read-only, showing
        // the address and the code.
        state.list("ais").add(ais);
        AppRun.view(setting, R.id.register_ais_layout).performClick();
        DeclareActivity declare = AppRun.next(setting, DeclareActivity.class);
        assertEquals(View.GONE, AppRun.view(declare, R.id.btn_shenbao).getVisibility());
        assertEquals(View.VISIBLE, AppRun.view(declare, R.id.tv_biaoshi).getVisibility());
        assertEquals("施桥船闸", ((TextView) AppRun.view(declare, R.id.tv_addr)).getText().toString());
        EditText code = AppRun.view(declare, R.id.et_declare_code);
        assertEquals("413000001", code.getText().toString());
        assertFalse(code.isFocusable());
    }

    /** A failed request, and an answer that is not the server's JSON, are told; the code can be sent again. */
    @Test
    public void letsTheCodeBeSentAgainAfterAFailure() throws Exception {
        SystemSetting setting = SystemSettingTest.openSystemSetting();
        AppRun.view(setting, R.id.register_ais_layout).performClick();
        DeclareActivity declare = AppRun.next(setting, DeclareActivity.class);
        String server = SjfwConstant.OKHTTP_URL;
        try {
            // Binding port 0 and closing the socket gives a local port with nothing listening, so
            // the request cannot connect.
            try (ServerSocket closed = new ServerSocket(0)) {
                SjfwConstant.OKHTTP_URL = "http://127.0.0.1:" + closed.getLocalPort();
            }
            submit(declare, "413000001");
            toast("网络请求失败");
            assertTrue(AppRun.view(declare, R.id.btn_shenbao).isEnabled());

            // The page answer is not the server's JSON, which the screen reports as a parse error.
            SjfwConstant.OKHTTP_URL = server + "/old"; // a server that answers this path with a page
            long failed = System.currentTimeMillis();
            AppRun.idleUntil("no double tap", () -> System.currentTimeMillis() - failed > 1100);
            submit(declare, "413000001");
            toast("服务器数据解析错误");
            assertTrue(AppRun.view(declare, R.id.btn_shenbao).isEnabled());
        } finally {
            SjfwConstant.OKHTTP_URL = server;
        }
        // Neither failed submit stored anything for CB001.
        assertNull(state.find("ais", "cbId", "CB001"));
    }

    private static void submit(DeclareActivity declare, String code) {
        ((EditText) AppRun.view(declare, R.id.et_declare_code)).setText(code);
        AppRun.view(declare, R.id.btn_shenbao).performClick();
    }

    private static void toast(String text) {
        AppRun.idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
