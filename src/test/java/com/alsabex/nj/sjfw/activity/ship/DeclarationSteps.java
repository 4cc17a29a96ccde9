package com.alsabex.nj.sjfw.activity.ship;

import static com.alsabex.nj.sjfw.AppRun.idleUntil;
import static com.alsabex.nj.sjfw.AppRun.view;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.activity.login.Register;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.State;

/** The declaration tests' steps: pickers started for a result, their rows, the way in from HomeMenu. */
public final class DeclarationSteps {

    private static final Map<Activity, Intent> STARTED = new HashMap<>();

    private DeclarationSteps() {
    }

    /** The stand-in's state, as the app changed it (AppRun.backend() would reset it). */
    public static State state() throws IOException {
        return AppRun.state();
    }

    /** Logs in and taps 电子申报 on HomeMenu, which opens the next screen of that type. */
    public static <T extends Activity> T declare(Class<T> type) throws Exception {
        state();
        SjfwConstant.mapGn.clear();
        return open(AppRun.login(), R.id.login_btn_dzsb, type);
    }

    /**
     * Taps the HomeMenu button that opens the screen of that type. HomeMenu rebuilds the functions
     * of the credit level now and then; a tap meanwhile is refused with a toast, and the user taps
     * again.
     */
    public static <T extends Activity> T open(HomeMenu home, int button, Class<T> type) {
        Intent[] found = new Intent[1];
        for (int attempt = 0; found[0] == null && attempt < 3; attempt++) {
            idleUntil("functions of the credit level", () -> SjfwConstant.mapGn.containsKey("CXTGN_DZSB"));
            int toasts = ShadowToast.shownToastCount();
            view(home, button).performClick();
            idleUntil(type.getSimpleName() + " or a refusal", () -> (found[0] = started(type)) != null
                    || ShadowToast.shownToastCount() > toasts);
        }
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    private static Intent started(Class<?> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    public static Register register() throws Exception {
        return declare(Register.class);
    }

    /** The screen of that type that the activity started for a result, created and shown. */
    public static <T extends Activity> T pick(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        idleUntil(type.getSimpleName() + " started for a result", () -> {
            ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            while (next != null && !type.getName().equals(next.intent.getComponent().getClassName())) {
                next = shadowOf(from).getNextStartedActivityForResult();
            }
            started[0] = next;
            return next != null;
        });
        T picker = Robolectric.buildActivity(type, started[0].intent).setup().get();
        STARTED.put(picker, started[0].intent);
        return picker;
    }

    /** Hands the picker's result back to the screen that started it, as Android does. */
    public static void back(Activity from, Activity picker) {
        idleUntil(picker.getClass().getSimpleName() + " finished", picker::isFinishing);
        shadowOf(from).receiveResult(STARTED.remove(picker), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        idleUntil("idle", () -> true);
    }

    /** Row i of a list or grid, made by its adapter; the row's own listeners answer taps. */
    public static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Taps the view of that id in item i of a RecyclerView, laid out at a phone's size once its items are in. */
    public static void tap(RecyclerView list, int i, int id) {
        idleUntil("items listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.getChildAt(i).findViewById(id).performClick();
    }

    /**
     * The first declaration at 淮阴, submitted through ConfirmRegister, back on HomeMenu; made
     * elsewhere, this phone keeps no copy of it, as when it was made on another phone.
     */
    public static HomeMenu declared(boolean elsewhere) throws Exception {
        Register register = register();
        form(register, 3, 1);
        ConfirmRegister confirm = submit(register);
        view(confirm, R.id.dzsb_comfirm_btn).performClick();
        HomeMenu home = AppRun.next(confirm, HomeMenu.class);
        if (elsewhere) {
            SjfwDatabase database = SjfwDatabase.getDatabase(home);
            database.delCache(database.getCacheByType("SBXX" + SjfwConstant.CBID));
        }
        return home;
    }

    /** Taps 提交 on the form a second after any earlier tap, which it would take for a double click. */
    public static void press(Register register) throws InterruptedException {
        Thread.sleep(1100);
        view(register, R.id.register_btn).performClick();
    }

    /** Taps 提交 on the form and opens ConfirmRegister. */
    public static ConfirmRegister submit(Register register) throws InterruptedException {
        press(register);
        return AppRun.next(register, ConfirmRegister.class);
    }

    /** The content extra of the next RegisterDialog (or other message screen) the activity started. */
    public static String dialog(Activity from, Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        idleUntil(type.getSimpleName() + " started", () -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(from).getNextStartedActivity();
            }
            found[0] = next;
            return next != null;
        });
        return found[0].getStringExtra("content");
    }

    /**
     * Fills the first-lock form going upstream: the lock in CZS row lock, the locks passed up to
     * row last of NgczActivity, start 江苏, end 山东 beyond the last lock, cargo 煤炭/原煤.
     */
    public static void form(Register register, int lock, int last) {
        view(register, R.id.img_sx).performClick();
        view(register, R.id.layout_sbcz).performClick();
        SbczActivity sbcz = pick(register, SbczActivity.class);
        idleUntil("locks listed", () -> sbcz.getListAdapter() != null && sbcz.getListAdapter().getCount() > 0);
        row(sbcz.getListView(), lock).findViewById(R.id.sbcz_item_layout).performClick();
        view(sbcz, R.id.sbcz_ok_btn).performClick();
        back(register, sbcz);

        view(register, R.id.layout_ngcz).performClick();
        NgczActivity ngcz = pick(register, NgczActivity.class);
        row(ngcz.getListView(), last).findViewById(R.id.ngcz_item_layout).performClick();
        view(ngcz, R.id.ngcz_ok_btn).performClick();
        back(register, ngcz);

        view(register, R.id.layout_qd).performClick();
        QdActivity qd = pick(register, QdActivity.class);
        row(view(qd, R.id.grid_qd_menu), 0).findViewById(R.id.item_text).performClick();
        view(qd, R.id.qd_ok_btn).performClick();
        back(register, qd);

        view(register, R.id.layout_zd).performClick();
        ZdActivity zd = pick(register, ZdActivity.class);
        row(view(zd, R.id.grid_zd_menu), 1).findViewById(R.id.item_text).performClick();
        view(zd, R.id.zd_ok_btn).performClick();
        back(register, zd);

        for (int level : new int[] {R.id.layout_yjhz, R.id.layout_ejhz}) {
            view(register, level).performClick();
            HzActivity hz = pick(register, HzActivity.class);
            ListView list = hz.getListView();
            idleUntil("cargo listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            row(list, 0).findViewById(R.id.hz_item_layout).performClick();
            view(hz, R.id.hz_ok_btn).performClick();
            back(register, hz);
        }
        ((EditText) view(register, R.id.register_edt_cs)).setText("3.5");
        ((EditText) view(register, R.id.register_edt_sjjkgd)).setText("6.0");
    }
}
