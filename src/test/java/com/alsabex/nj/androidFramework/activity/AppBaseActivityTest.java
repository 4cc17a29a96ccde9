/*
 * Drives a minimal AppBaseActivity subclass under Robolectric. The subclass records each message
 * it handles and the looper it handled it on. One test sends a timeout code with a bundle from a
 * worker thread and lets AppRun.idleUntil run the main looper until the message arrives. Another
 * sends code 1001 on the main thread and expects the dialog left open and no toast. The third
 * reads ActivityManager's private static list by reflection around a back press and destroy.
 */
package com.alsabex.nj.androidFramework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.alsabex.nj.androidFramework.common.Constant;
import com.alsabex.nj.sjfw.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The base screens' message path: a worker thread's message reaches handleMyMessage on the main
 * thread, and a network error code closes the progress dialog and says so; a destroyed screen
 * leaves ActivityManager's list.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBaseActivityTest {

    /**
     * The class must be public and static for Robolectric to create it.
     */
    public static class Screen extends AppBaseActivity {
        Message received;
        Looper receivedOn;

        @Override
        protected int getLayoutId() {
            // A platform layout means no app layout is needed; the setup hooks stay empty.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void setupView() {
        }

        @Override
        protected void initializData() {
        }

        @Override
        protected void handleMyMessage(Message msg) {
            // A copy is kept because the looper recycles the original message once handling
            // returns.
            received = Message.obtain(msg);
            receivedOn = Looper.myLooper();
            super.handleMyMessage(msg);
        }
    }

    @Test
    public void workerMessageReachesMainThreadAndErrorClosesDialog() throws Exception {
        final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.showProgressDialog(screen);
        // The worker makes sendMessage cross from another thread, and join ensures the message was
        // sent before the looper runs.
        Thread worker = new Thread(() -> {
            Bundle data = new Bundle();
            data.putString("k", "v");
            screen.sendMessage(Constant.NETWORK_REQUEST_PASS_TIME, data);
        });
        worker.start();
        worker.join();
        // The condition is polled while the main looper advances, and the test fails after 20
        // seconds.
        AppRun.idleUntil("the message", () -> screen.received != null);

        assertSame(Looper.getMainLooper(), screen.receivedOn);
        assertEquals("v", screen.received.getData().getString("k"));
        assertFalse(screen.progressDialog.isShowing());
        assertEquals("连接服务器超时", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownCodesAreLeftAlone() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.showProgressDialog(screen);
        // This code is sent from the main thread and still reaches handleMyMessage, which unblocks
        // the wait below.
        screen.sendMessage(1001, null);
        AppRun.idleUntil("the message", () -> screen.received != null);
        assertNotNull(screen.progressDialog);
        assertEquals(true, screen.progressDialog.isShowing());
        assertNull(ShadowToast.getLatestToast());
    }

    /** A screen closed with back is no longer kept in ActivityManager's list of open screens. */
    @Test
    public void closedScreenIsForgotten() throws Exception {
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        // The list is private and static, so it is read through reflection.
        Field activities = ActivityManager.class.getDeclaredField("activities");
        activities.setAccessible(true);
        List<?> open = (List<?>) activities.get(null);
        assertTrue(open.contains(screen.get()));
        screen.get().onBackPressed();
        // onBackPressed only finishes the screen; the lifecycle must reach destroy before the list
        // drops it.
        screen.pause().stop().destroy();
        assertFalse(open.contains(screen.get()));
    }
}
