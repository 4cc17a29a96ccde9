/*
 * Checks the older declaration form ShipRegister, started directly with the extras it reads, and
 * the LockageToPass picker on its own. One test waits for the form's loading calls, then drives
 * the cargo, region-lockage and lockage pickers and reads each pick back from the form's text
 * views. Another seeds the last declaration in the backend state and turns the static
 * SjfwConstant.isGps on so the form restores it, resetting the flag afterwards. The last checks
 * that a single lockage pick survives a change of direction.
 */
package com.alsabex.nj.sjfw.activity.ship;

import static com.alsabex.nj.sjfw.AppRun.idleUntil;
import static com.alsabex.nj.sjfw.AppRun.view;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.back;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.declared;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.pick;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.row;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.common.SjfwConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShipRegisterTest {

    /**
     * The older form, started with SelectBargeDialog's extras for a single ship;
     * its loading calls are answered and the cargo, start and lockage pickers return their picks.
     */
    @Test
    public void picksOnTheOlderForm() throws Exception {
        HomeMenu home = AppRun.login();
        // The extras describe a single ship with no barges: empty JSON arrays for cdxx, cckjb,
        // czjb and cacheCdxx, and a barge count of "0".
        Intent intent = new Intent(home, ShipRegister.class).putExtra("cdxx", "[]").putExtra("bcsl", "0")
                .putExtra("cckjb", "[]").putExtra("czjb", "[]").putExtra("cacheCdxx", "[]")
                .putExtra("flag_select", "1").putExtra("sfypt", "0").putExtra("strDgczsList", "");
        ShipRegister form = Robolectric.buildActivity(ShipRegister.class, intent).setup().get();
        // Waiting for this row shows that loading has gone far enough for the pickers to be used.
        idleUntil("discount row shown", () -> view(form, R.id.register_layout_gzjm).getVisibility() == View.VISIBLE);
        // No declaration yet: getLastSbxxByCbId answers -1, which this form reads as an unknown terminal.
        idleUntil("last declaration answered", () -> ShadowToast.showedToast(home.getString(R.string.INVALID_TERMINAL)));

        view(form, R.id.register_info_hwzl_yj).performClick();
        CargoSelection cargo = pick(form, CargoSelection.class);
        // Row 1 of the cargo list is 矿建材料, which the form then shows on the view that opened the
        // picker.
        row(cargo.getListView(), 1).performClick();
        view(cargo, R.id.common_list_ok).performClick();
        back(form, cargo);
        assertEquals("矿建材料", text(form, R.id.register_info_hwzl_yj));

        view(form, R.id.register_info_qd).performClick();
        RegionSelection region = pick(form, RegionSelection.class);
        row(region.getListView(), 0).performClick();
        // Tapping a region row opens EjQqdSelection from RegionSelection, so the two screens close
        // in order: first lock back to region, then region back to form.
        EjQqdSelection lock = pick(region, EjQqdSelection.class);
        // In row 3 only the ej_qqd_select_zhengfang control is tapped, not the row itself.
        row(lock.getListView(), 3).findViewById(R.id.ej_qqd_select_zhengfang).performClick();
        view(lock, R.id.ej_qqd_select_btn).performClick();
        back(region, lock);
        back(form, region);
        // The form shows the region, 江苏, rather than the lockage picked inside it.
        assertEquals("江苏", text(form, R.id.register_info_qd));

        view(form, R.id.register_info_ngcz).performClick();
        LockageToPass locks = pick(form, LockageToPass.class);
        // Rows 3 and 4 are both tapped, so the picker returns more than one lockage and the form's
        // text holds both 淮阴 and 泗阳.
        row(locks.getListView(), 3).performClick();
        row(locks.getListView(), 4).performClick();
        view(locks, R.id.common_list_ok).performClick();
        back(form, locks);
        // The form's text is also the failure message, so a wrong pick shows what the form holds.
        assertTrue(text(form, R.id.register_info_ngcz), text(form, R.id.register_info_ngcz).contains("淮阴"));
        assertTrue(text(form, R.id.register_info_ngcz).contains("泗阳"));
    }

    /**
     * The older form, with GPS on, opens on the last declaration made on another phone (no copy
     * here), its one-ticket choice (sfypt, which the older form sends) included.
     */
    @Test
    public void opensOnTheLastDeclaration() throws Exception {
        HomeMenu home = declared(true);
        // The first stored declaration gets sfypt "1", which the form must show as checked.
        state().list("declarations").getJSONObject(0).getJSONObject("info").put("sfypt", "1");
        SjfwConstant.isGps = true;
        // isGps is static, so the finally block turns it off again for other tests.
        try {
            // Unlike the first test, no sfypt extra is passed, so a checked box can only come from
            // the last declaration.
            Intent intent = new Intent(home, ShipRegister.class).putExtra("cdxx", "[]").putExtra("bcsl", "0")
                    .putExtra("cckjb", "[]").putExtra("czjb", "[]").putExtra("cacheCdxx", "[]").putExtra("flag_select", "1");
            ShipRegister form = Robolectric.buildActivity(ShipRegister.class, intent).setup().get();
            idleUntil("last declaration shown", () -> text(form, R.id.register_info_qd).startsWith("江苏"));
            assertTrue(((CheckBox) view(form, R.id.register_checkbox_sfypt)).isChecked());
        } finally {
            SjfwConstant.isGps = false;
        }
    }

    /** After the direction is changed, the one lockage tapped is the one passed back. */
    @Test
    public void picksOneLockageAfterTheDirectionChanges() throws Exception {
        HomeMenu home = AppRun.login();
        LockageToPass locks = Robolectric.buildActivity(LockageToPass.class,
                new Intent(home, LockageToPass.class).putExtra("czsId", "")).setup().get();
        // Switching to xx and back to sx must leave nothing picked from before, so only the one
        // row tapped afterwards comes back.
        view(locks, R.id.radio_hx_xx).performClick();
        view(locks, R.id.radio_hx_sx).performClick();
        row(locks.getListView(), 0).performClick();
        view(locks, R.id.common_list_ok).performClick();
        // data is a JSON array string, and its size of 1 shows that only the tapped row was
        // returned.
        assertEquals(1, JSON.parseArray(shadowOf(locks).getResultIntent().getStringExtra("data")).size());
    }

    private static String text(ShipRegister activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }
}
