package com.alsabex.nj.sjfw;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.activity.login.Login;
import com.alsabex.nj.sjfw.activity.login.Setting;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.tools.GPSUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;
import backend.State;

/**
 * Runs the app under Robolectric against the backend stand-in: one stand-in per JVM, back to its
 * seed for each test, reached by the app's fixed addresses through the JVM proxy setting.
 */
public final class AppRun {

    private static BackendServer backend;
    public static int port;

    private AppRun() {
    }

    /** The stand-in, started once and reset to its seed (NewProcess ends the test before's app). */
    public static BackendServer backend() throws IOException {
        if (backend == null) {
            backend = new BackendServer(State.seeded());
            port = backend.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        } else {
            backend.state.reset();
        }
        return backend;
    }

    /** The stand-in's state as the app left it (backend() would reset it). */
    public static State state() throws IOException {
        return (backend == null ? backend() : backend).state;
    }

    /**
     * Waits until HomeMenu holds the whole list of functions of the ship's credit level from the
     * second of its status rounds (on resume, and after the version check; its log counts them).
     * Each round empties the list before it asks again, so a tap on a gated entry is checked
     * against the whole list only then.
     */
    public static void homeReady() {
        idleUntil("HomeMenu's functions", () -> {
            JSONObject level = backend.state.find("creditLevels", "cxjbid", SjfwConstant.CXDJ_ID);
            return level != null && ShadowLog.getLogsForTag("HomeMenu").stream()
                    .filter(item -> item.msg.contains("getAllCxtgnByCxjbId")).count() >= 2
                    && level.getJSONArray("cxtgn").stream()
                    .allMatch(function -> SjfwConstant.mapGn.containsKey(((JSONObject) function).getString("gnkey")));
        });
    }

    /** A GPS fix on this phone, the one GPSUtils reads from now on. */
    public static void locate(double longitude, double latitude) throws Exception {
        Field instance = GPSUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The SIM serial of the phone, the one account 10001 is bound to in the seed. */
    public static final String SIM = "89860000000000000001";

    /**
     * Login, on a phone with a SIM card, pointed at the stand-in with its Setting screen as a
     * user does it.
     */
    public static Login openLogin() throws IOException {
        backend();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber(SIM);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        idleUntil("Login's start update check", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
        view(login, R.id.login_btn_setting).performClick();
        Setting setting = next(login, Setting.class);
        ((EditText) view(setting, R.id.setting_txt_ip)).setText("127.0.0.1");
        ((EditText) view(setting, R.id.setting_txt_port)).setText(String.valueOf(port));
        view(setting, R.id.setting_btn_save).performClick();
        return login;
    }

    /** Types the account and password on Login, ticks the terms and taps 登录. */
    public static void typeLogin(Login login, String user, String password) {
        ((EditText) view(login, R.id.login_txt_user_name)).setText(user);
        ((EditText) view(login, R.id.login_txt_password)).setText(password);
        view(login, R.id.dly_qr_tp).performClick();
        view(login, R.id.btn_login).performClick();
    }

    /** Logs in from Login with seed account 10001 (ship CB001) and waits for HomeMenu. */
    public static HomeMenu login() throws IOException {
        return login(state -> { });
    }

    /** Logs in as login() does, once setup has changed the stand-in's state. */
    public static HomeMenu login(Consumer<State> setup) throws IOException {
        Login login = openLogin();
        setup.accept(state());
        typeLogin(login, "10001", "123456");
        return next(login, HomeMenu.class);
    }

    /**
     * Lets the main looper and the worker threads run until the condition holds; the main
     * looper's clock goes 50 ms on each turn, so that delayed work comes due.
     */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The next screen the activity started, created and shown, after waiting for it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        idleUntil(type.getSimpleName() + " started", () -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
                intent = shadowOf(from).getNextStartedActivity();
            }
            started[0] = intent;
            return intent != null;
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    public static <T extends View> T view(Activity activity, int id) {
        T view = activity.findViewById(id);
        assertNotNull(view);
        return view;
    }

    /** The texts the screen shows. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen at a phone's size into a PNG file under target/. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
