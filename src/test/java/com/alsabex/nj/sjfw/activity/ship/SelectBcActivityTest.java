/*
 * Exercises barge selection for a declaration. A fleet ship builds its barge list from a saved
 * group and a name search, removes one barge again and declares. The standalone BargeAddition
 * screen searches for a barge and returns it. Setup edits the shared backend state before login
 * through AppRun, and checks read the stored declaration back from that state. fleetRegister and
 * fleetHome prepare ship CB001 as a fleet holding a copy of CB002's groups.
 */
package com.alsabex.nj.sjfw.activity.ship;

import static com.alsabex.nj.sjfw.AppRun.idleUntil;
import static com.alsabex.nj.sjfw.AppRun.next;
import static com.alsabex.nj.sjfw.AppRun.view;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.back;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.form;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.pick;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.row;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.state;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.activity.login.Register;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.widget.RegisterDialog;
import com.alsabex.nj.sjfw.widget.RemoveBcDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectBcActivityTest {

    /**
     * A fleet takes its saved group from CybzActivity, adds a barge found by name, removes
     * it again with RemoveBcDialog and declares at 淮阴 through the POST helper.
     */
    @Test
    public void declaresForAFleet() throws Exception {
        Register register = fleetRegister();
        view(register, R.id.layout_bc).performClick();
        SelectBcActivity barges = pick(register, SelectBcActivity.class);
        view(barges, R.id.select_common_group).performClick();
        CybzActivity groups = pick(barges, CybzActivity.class);
        // Taps the select button on the row built by the adapter for group 0, the first of the
        // groups copied from CB002 onto CB001.
        groups.getExpandableListAdapter().getGroupView(0, false, null, groups.getExpandableListView())
                .findViewById(R.id.cybz_img_btn).performClick();
        view(groups, R.id.cybz_ok_btn).performClick();
        back(barges, groups);
        ((EditText) view(barges, R.id.please_bcmc_edt)).setText("苏淮驳1003");
        view(barges, R.id.query_bc).performClick();
        // Three rows: the two barges of the saved group plus the one found by name.
        idleUntil("barge found", () -> barges.getListAdapter().getCount() == 3);
        // Row 2, the third and last, is the barge just found, and its remove button opens
        // RemoveBcDialog.
        row(barges.getListView(), 2).findViewById(R.id.bc_yc_btn).performClick();
        RemoveBcDialog remove = pick(barges, RemoveBcDialog.class);
        view(remove, R.id.qd_btn).performClick();
        back(barges, remove);
        view(barges, R.id.select_ok_btn).performClick();
        back(register, barges);
        // Three rows minus the removed one leaves the 2 barges of the saved group.
        assertEquals(2, ((GridView) view(register, R.id.grid_bc)).getAdapter().getCount());

        form(register, 3, 1);
        ConfirmRegister confirm = submit(register);
        // The credit text is polled rather than asserted at once; String.valueOf turns the list of
        // visible texts into one string to search.
        idleUntil("credit level", () -> String.valueOf(AppRun.visibleTexts(confirm.getWindow().getDecorView())).contains("您的船队享受AAA星级服务。"));
        view(confirm, R.id.dzsb_comfirm_btn).performClick();
        next(confirm, HomeMenu.class);
        assertTrue(ShadowToast.showedToast("申报成功!"));
        // Index 0 is taken as the declaration just submitted, so the state must hold no earlier
        // declaration.
        JSONObject info = state().list("declarations").getJSONObject(0).getJSONObject("info");
        assertEquals("2", info.getString("bcsl"));
        // cdxx keeps the ids of the two remaining barges in order, so a removed barge left in the
        // list would show here.
        assertEquals("[\"BC001\",\"BC002\"]", info.getJSONArray("cdxx").toJSONString());
    }

    /** BargeAddition, which nothing starts, finds a barge by name and returns it; an unknown name is refused. */
    @Test
    public void addsABargeFoundByName() throws Exception {
        AppRun.login();
        // An empty intent gives the screen no extras.
        BargeAddition add = Robolectric.buildActivity(BargeAddition.class, new Intent()).setup().get();
        ((EditText) view(add, R.id.ship_txt_bochuan_xx)).setText("苏淮驳9999");
        view(add, R.id.ship_btn_bochuan_tianjia).performClick();
        assertEquals("未找到该船", DeclarationSteps.dialog(add, RegisterDialog.class));
        ((EditText) view(add, R.id.ship_txt_bochuan_xx)).setText("苏淮驳1003");
        view(add, R.id.ship_btn_bochuan_tianjia).performClick();
        // Exactly one row, because the name matches one barge.
        idleUntil("barge found", () -> add.getListAdapter().getCount() == 1);
        assertEquals("苏淮驳1003", ((TextView) row(add.getListView(), 0).findViewById(R.id.barge_list_item_cmch)).getText().toString());
        view(add, R.id.barge_btn_add).performClick();
        // Adding finishes the screen with RESULT_OK and a BCArray extra that holds the picked
        // barges as a JSON array string.
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JSONObject barge = JSON.parseArray(shadowOf(add).getResultIntent().getStringExtra("BCArray")).getJSONObject(0);
        // BC003 is the id of 苏淮驳1003, the same barge the fleet test adds and removes.
        assertEquals("BC003", barge.getString("cbId"));
    }

    /** Ship CB001, made a fleet with a copy of the groups of CB002 before it logs in, and its Register. */
    static Register fleetRegister() throws Exception {
        return DeclarationSteps.open(fleetHome(), R.id.login_btn_dzsb, Register.class);
    }

    static HomeMenu fleetHome() throws Exception {
        // mapGn is static, so it is cleared before this login.
        SjfwConstant.mapGn.clear();
        // The lambda edits the state before login, so the login already sees CB001 as a fleet.
        return AppRun.login(state -> {
            JSONObject ship = state.find("ships", "cbId", "CB001");
            ship.put("isCd", "1");
            // cdbzS is stored on CB002 as a string and parsed into a new array for CB001, which
            // gives CB001 its own copy of the groups.
            ship.put("cdbzS", JSON.parseArray(state.find("ships", "cbId", "CB002").getString("cdbzS")));
        });
    }
}
