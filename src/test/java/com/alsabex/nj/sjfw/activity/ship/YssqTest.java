/*
 * Drives the delay screen Yssq twice against the backend state. First it applies for a delay on
 * the stored declaration. Then, once the test marks the delay approved, it asks for recovery. Each
 * round opens a new Yssq from HomeMenu, and between rounds the test edits the declaration and
 * delay objects in the shared state to choose what the screen shows.
 */
package com.alsabex.nj.sjfw.activity.ship;

import static com.alsabex.nj.sjfw.AppRun.view;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.back;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.declared;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.dialog;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.open;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.pick;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.row;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.state;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.widget.DialogRadioSelect;
import com.alsabex.nj.sjfw.widget.SimpleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YssqTest {

    /** A ship waiting at 淮阴 applies for a delay; once it is approved, it asks to recover. */
    @Test
    public void appliesForDelayAndRecovers() throws Exception {
        HomeMenu home = declared(false);
        JSONObject declaration = state().list("declarations").getJSONObject(0);
        // sbzt is set before Yssq opens, so the screen sees the declaration in this status.
        declaration.put("sbzt", "2");

        Yssq apply = open(home, R.id.login_btn_yssb, Yssq.class);
        assertEquals(declaration.getString("djh"), ((TextView) view(apply, R.id.ship_yssq_dengjihao)).getText().toString());
        view(apply, R.id.ship_yssq_detail_ysyy).performClick();
        DialogRadioSelect reasons = pick(apply, DialogRadioSelect.class);
        // Row 1 of the reasons list is 等待货物, the reason later found on the stored delay.
        row(reasons.getListView(), 1).performClick();
        view(reasons, R.id.btn_ok).performClick();
        back(apply, reasons);
        view(apply, R.id.ship_yssq_sq).performClick();
        assertEquals("延时申请已提交，请等待审核。", dialog(apply, SimpleDialog.class));
        // The delay is stored under the declaration's djh, which is how the test finds it.
        JSONObject delay = state().find("delays", "djh", declaration.getString("djh"));
        assertEquals("等待货物", delay.getString("ysyy"));

        // yszt is set to the number 1, not a string, and the next Yssq then shows the recovery
        // button text.
        delay.put("yszt", 1);
        Yssq recover = open(home, R.id.login_btn_yssb, Yssq.class);
        assertEquals("延时恢复申请", ((TextView) view(recover, R.id.ship_yssq_sq)).getText().toString());
        view(recover, R.id.ship_yssq_sq).performClick();
        assertEquals("延时恢复申请成功!", dialog(recover, SimpleDialog.class));
        // Recovery removes the delay from the state, so find returns null.
        assertEquals(null, state().find("delays", "djh", declaration.getString("djh")));
    }
}
