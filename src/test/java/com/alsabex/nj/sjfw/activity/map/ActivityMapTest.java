/*
 * One Robolectric scenario runs through the map screen. It sets a location, logs in, opens
 * ActivityMap from HomeMenu with the intent that HomeMenu started, and registers CustomService's
 * binder by hand, because Robolectric does not run a service for bindService by itself. The
 * service feeds the ship's position into the WebView and speaks the tasks that the page posts
 * through the bridge named Android. The end of the scenario checks that the bridge's eFiling and
 * goBack calls each finish the map.
 */
package com.alsabex.nj.sjfw.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.activity.login.Login;
import com.alsabex.nj.sjfw.activity.login.Register;
import com.alsabex.nj.sjfw.service.CustomService;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;


@RunWith(RobolectricTestRunner.class)
public class ActivityMapTest {

    @Test
    public void mapFollowsTheShipAndSpeaksThePagesTasks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Login login = AppRun.openLogin();
        ShadowLog.clear();
        // The location 119.02, 33.6 is set before login and returns below as the first two
        // arguments of getShipLocation.
        AppRun.locate(119.02, 33.6);
        AppRun.typeLogin(login, "10001", "123456");
        HomeMenu home = AppRun.next(login, HomeMenu.class);
        AppRun.homeReady();
        AppRun.view(home, R.id.img_map).performClick();
        Intent[] open = new Intent[1];
        // The one-element array lets the lambda keep the intent, because getNextStartedActivity
        // removes each intent it returns.
        AppRun.idleUntil("map", () -> (open[0] = shadowOf(home).getNextStartedActivity()) != null);

        // The system's part: the service the map starts and binds, and its binder.
        ServiceController<CustomService> service = Robolectric.buildService(CustomService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CustomService.class),
                service.get().onBind(new Intent()));
        // Built from the captured intent, so the map gets the same extras that HomeMenu put into
        // it.
        ActivityController<ActivityMap> map = Robolectric.buildActivity(ActivityMap.class, open[0]).setup();
        WebView web = AppRun.view(map.get(), R.id.mWebView);
        assertEquals("http://203.0.113.68:1010/app/index", shadowOf(web).getLastLoadedUrl());
        Intent started = shadowOf(app).getNextStartedService();
        // Started-service intents are taken in order until one names CustomService; any others
        // before it are dropped.
        while (!CustomService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // startCommand(0, 1) delivers onStartCommand with flags 0 and start id 1, as the system
        // would after startService.
        service.startCommand(0, 1);

        // Every 3 s the service hands the fix to the page.
        AppRun.idleUntil("position on the page", () -> shadowOf(web).getLastLoadedUrl()
                .startsWith("javascript:getShipLocation('119.02','33.6','CB001','苏宿货1234','"));
        // The object registered as Android is the one the page calls, so the test invokes its
        // methods directly.
        ActivityMap.JavaScriptInterface page = (ActivityMap.JavaScriptInterface) shadowOf(web).getJavascriptInterface("Android");
        page.setTask("前方淮安船闸，请减速慢行");
        // Tasks go through the service's queue, so the test waits until the synthesizer's last
        // text equals the task.
        AppRun.idleUntil("spoken", () -> "前方淮安船闸，请减速慢行".equals(SpeechSynthesizer.getSynthesizer().getLastText()));
        // With setStatue("0") the next task is taken from mQueue but not spoken, so once the queue
        // is empty the last text is still the first task.
        page.setStatue("0");
        page.setTask("语音已关闭");
        AppRun.idleUntil("taken from the queue", () -> service.get().mQueue.isEmpty());
        assertEquals("前方淮安船闸，请减速慢行", SpeechSynthesizer.getSynthesizer().getLastText());

        // 电子申报 on the page: back to HomeMenu and its declaration entry.
        page.eFiling();
        // eFiling finishes the map at once, and HomeMenu then starts Register.
        assertTrue(map.get().isFinishing());
        Intent[] next = new Intent[1];
        AppRun.idleUntil("declaration", () -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Register.class.getName(), next[0].getComponent().getClassName());
        map.destroy();

        // A second map from the same intent tests goBack on its own.
        ActivityController<ActivityMap> again = Robolectric.buildActivity(ActivityMap.class, open[0]).setup();
        ((ActivityMap.JavaScriptInterface) shadowOf((WebView) AppRun.view(again.get(), R.id.mWebView))
                .getJavascriptInterface("Android")).goBack();
        assertTrue(again.get().isFinishing());
        again.destroy();
        service.destroy();
    }
}
