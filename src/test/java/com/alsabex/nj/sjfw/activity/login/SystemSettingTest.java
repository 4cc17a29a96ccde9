/*
 * Covers the system settings screen reached from HomeMenu after login. It tests the sound and
 * voice switches with their cached flags and service restart, the dictionary refresh from the
 * backend, and logout back to Login. Tests edit the backend state kept by backend() before
 * tapping, so the screen reads the changed data. Services are checked through Robolectric's queues
 * of started and stopped services, which switchesSoundAndVoice drains first.
 */
package com.alsabex.nj.sjfw.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.ship.CckSelection;
import com.alsabex.nj.sjfw.activity.ship.OverloadSelection;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TXtzd;
import com.alsabex.nj.sjfw.service.SjfwService;
import com.alsabex.nj.sjfw.widget.SimpleDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingTest {

    private State state;

    /**
     * Runs before each test and keeps the backend's state for that test to edit.
     */
    @Before
    public void backend() throws Exception {
        state = AppRun.backend().state;
    }

    /** Logs in and opens the system settings from HomeMenu. */
    static SystemSetting openSystemSetting() throws Exception {
        HomeMenu home = AppRun.login();
        AppRun.view(home, R.id.btn_system_setting).performClick();
        return AppRun.next(home, SystemSetting.class);
    }

    @Test
    public void switchesSoundAndVoice() throws Exception {
        SystemSetting setting = openSystemSetting();
        SjfwDatabase db = SjfwDatabase.getDatabase(setting);
        // The login starts services of its own; the loop empties that queue so the next started
        // service read below is the one the sound switch restarts.
        while (shadowOf(setting).getNextStartedService() != null) {
            // the services the login started
        }
        assertEquals(R.mipmap.img_green, drawn(setting, R.id.img_voice));
        AppRun.view(setting, R.id.img_voice).performClick();
        assertEquals("消息提示音已关闭", ShadowToast.getTextOfLatestToast());
        // Sound off is stored as "1" under SYSTEM_VOICE, while voice off is stored as "0" under
        // SYSTEM_YUYIN: the two flags are coded the opposite way round.
        assertEquals("1", db.getCacheByType("SYSTEM_VOICE").getContent());
        assertEquals(R.mipmap.img_white, drawn(setting, R.id.img_voice));
        // Toggling sound stops SjfwService and then starts it again, in that order.
        assertEquals(SjfwService.class.getName(), shadowOf(setting).getNextStoppedService().getComponent().getClassName());
        assertEquals(SjfwService.class.getName(), shadowOf(setting).getNextStartedService().getComponent().getClassName());
        AppRun.view(setting, R.id.img_voice).performClick();
        assertEquals("消息提示音已开启", ShadowToast.getTextOfLatestToast());
        assertEquals("0", db.getCacheByType("SYSTEM_VOICE").getContent());

        assertEquals(R.mipmap.img_green, drawn(setting, R.id.img_yuyin));
        AppRun.view(setting, R.id.img_yuyin).performClick();
        assertEquals("语音已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals("0", db.getCacheByType("SYSTEM_YUYIN").getContent());
        assertEquals(R.mipmap.img_white, drawn(setting, R.id.img_yuyin));
        AppRun.view(setting, R.id.img_yuyin).performClick();
        assertEquals("语音已开启", ShadowToast.getTextOfLatestToast());
        assertEquals("1", db.getCacheByType("SYSTEM_YUYIN").getContent());
    }

    @Test
    public void refreshesTheCachedDictionaries() throws Exception {
        SystemSetting setting = openSystemSetting();
        SjfwDatabase db = SjfwDatabase.getDatabase(setting);
        // The first czjb entry is dropped and cck entry 1 renamed on the backend only, before the
        // refresh is tapped.
        state.data.getJSONObject("dictionaries").getJSONArray("czjb").remove(0);
        state.data.getJSONObject("dictionaries").getJSONArray("cck").getJSONObject(1).put("zdnr", "超长宽");
        AppRun.view(setting, R.id.updatedata_layout).performClick();
        SimpleDialog done = AppRun.next(setting, SimpleDialog.class);
        assertTrue(AppRun.visibleTexts(done.getWindow().getDecorView()).contains("缓存更新成功"));
        // The pickers list the dictionaries as the server has them now.
        assertEquals(Arrays.asList("超载重线", "超甲板"), listed(OverloadSelection.class));
        // CckSelection now lists the renamed entry second.
        assertEquals(Arrays.asList("否", "超长宽"), listed(CckSelection.class));
        // The YJHZ cache holds as many entries as the backend's hwzl list, so that dictionary was
        // refreshed too.
        assertEquals(state.data.getJSONObject("dictionaries").getJSONArray("hwzl").size(),
                db.getXtzdSByKey("YJHZ").size());
        // The refresh row is clickable again once the refresh is done.
        assertTrue(AppRun.view(setting, R.id.updatedata_layout).isClickable());
    }

    @Test
    public void logsOutBackToLogin() throws Exception {
        SystemSetting setting = openSystemSetting();
        AppRun.view(setting, R.id.zxdl_layout).performClick();
        // The confirmation is found by its title through LoginTest.dialogTitled; its positive
        // button logs out.
        LoginTest.dialogTitled("是否注销账号？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Login login = AppRun.next(setting, Login.class);
        // Login is started with FLAG_ACTIVITY_CLEAR_TOP, checked by masking the flag bits.
        assertTrue((login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Logout removes the SBSJFW_SERVER cache entry and stops SjfwService.
        assertEquals(null, SjfwDatabase.getDatabase(setting).getCacheByType("SBSJFW_SERVER"));
        assertEquals(SjfwService.class.getName(), shadowOf(setting).getNextStoppedService().getComponent().getClassName());
    }

    /** The names a dictionary picker lists. */
    private static List<String> listed(Class<? extends ListActivity> picker) {
        // Builds a new instance of the picker so it loads its list as the cache is now; items are
        // TXtzd, and their names come back in adapter order.
        ListAdapter adapter = Robolectric.buildActivity(picker).setup().get().getListAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TXtzd) adapter.getItem(i)).getXtzdMc());
        }
        return names;
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, which tells img_green
     * from img_white.
     */
    private static int drawn(SystemSetting setting, int id) {
        return shadowOf(((ImageView) setting.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
