/*
 * Checks the server settings screen opened from Login. It starts with the current address and
 * port, rejects bad input with a toast and leaves NetConfiguration unchanged. On a valid pair it
 * updates NetConfiguration, SjfwConstant.OKHTTP_URL and the SBSJFW_SERVER cache, then finishes.
 */
package com.alsabex.nj.sjfw.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.net.NetConfiguration;
import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void checksAndAppliesTheServer() throws Exception {
        Login login = AppRun.openLogin();
        AppRun.view(login, R.id.login_btn_setting).performClick();
        Setting setting = AppRun.next(login, Setting.class);
        assertEquals("127.0.0.1", ((EditText) AppRun.view(setting, R.id.setting_txt_ip)).getText().toString());
        assertEquals(String.valueOf(AppRun.port),
                ((EditText) AppRun.view(setting, R.id.setting_txt_port)).getText().toString());

        // Checks go address first, then port: empty address, an octet of 256, empty port, a
        // non-digit, and 65536, one above the largest port.
        save(setting, "", "8080", "请输入服务器地址");
        save(setting, "127.0.0.256", "8080", "服务器地址格式不正确");
        save(setting, "10.0.0.2", "", "请输入端口");
        save(setting, "10.0.0.2", "80a", "端口格式不正确");
        save(setting, "10.0.0.2", "65536", "端口格式不正确");
        assertFalse(setting.isFinishing());
        assertEquals("127.0.0.1", NetConfiguration.ServerIP);

        save(setting, "10.0.0.2", "9090", "保存成功");
        assertTrue(setting.isFinishing());
        assertEquals("10.0.0.2", NetConfiguration.ServerIP);
        assertEquals("9090", NetConfiguration.PortNumber);
        assertEquals("http://10.0.0.2:9090", SjfwConstant.OKHTTP_URL);
        JSONObject saved = JSONObject.parseObject(
                SjfwDatabase.getDatabase(login).getCacheByType("SBSJFW_SERVER").getContent());
        assertEquals("10.0.0.2", saved.getString("SERVER_IP"));
        assertEquals("9090", saved.getString("SERVER_PORT"));
    }

    /**
     * Fills both fields, taps save and compares the latest toast with the expected message.
     */
    private static void save(Setting setting, String ip, String port, String toast) {
        ((EditText) AppRun.view(setting, R.id.setting_txt_ip)).setText(ip);
        ((EditText) AppRun.view(setting, R.id.setting_txt_port)).setText(port);
        AppRun.view(setting, R.id.setting_btn_save).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
