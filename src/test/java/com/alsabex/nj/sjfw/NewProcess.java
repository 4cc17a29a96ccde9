package com.alsabex.nj.sjfw;

import android.support.v4.content.FileProvider;

import com.alsabex.nj.androidFramework.net.DefaultThreadPool;
import com.alsabex.nj.androidFramework.utils.CommonUtil;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Before each test sets up its app, the app of the test before ends as its process would: the
 * requests it had started finish, and what they sent to the main thread meanwhile is dropped. None
 * of it then runs in the next test (a late status round of HomeMenu would empty the functions of
 * the next one's; a late layout of its screens would run while no application is set). What a
 * process keeps in statics starts anew too: the FileProvider's roots (each test's app has folders
 * of its own) and the time of the last tap that CommonUtil.isDoubleClick compares. Robolectric
 * finds this class through META-INF/services.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            ThreadPoolExecutor requests = requests();
            long end = System.currentTimeMillis() + 20000;
            while (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty() || okHttpCalling()) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("the requests of the test before did not finish");
                }
                Thread.sleep(10);
            }
            ShadowPausedLooper.resetLoopers();
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Field lastTap = CommonUtil.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's pool of request threads. */
    public static ThreadPoolExecutor requests() throws ReflectiveOperationException {
        Field executor = DefaultThreadPool.class.getDeclaredField("executor");
        executor.setAccessible(true);
        return (ThreadPoolExecutor) executor.get(DefaultThreadPool.getInstance());
    }

    /** Whether an OkHttp call is under way: OkHttp names its thread after the call's URL meanwhile. */
    private static boolean okHttpCalling() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }
}
