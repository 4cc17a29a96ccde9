/*
 * Tests the fleet's barge groups in FleetList, opened from a fleet account's HomeMenu. A group is
 * made in BargeArrangement, which is started for a result. DeclarationSteps.pick builds that
 * screen, and back hands its result to FleetList. Then the other group is deleted through a
 * confirm dialog. The server's stored groups for ship CB001 must end up with only the new group.
 */
package com.alsabex.nj.sjfw.activity.ship;

import static com.alsabex.nj.sjfw.AppRun.idleUntil;
import static com.alsabex.nj.sjfw.AppRun.next;
import static com.alsabex.nj.sjfw.AppRun.view;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.back;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.pick;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FleetListTest {

    /** A fleet's groups: one added with BargeArrangement and saved on the stand-in, one deleted there. */
    @Test
    public void addsAndDeletesBargeGroups() throws Exception {
        // This HomeMenu belongs to a fleet login from SelectBcActivityTest, so the barge-group
        // entry is there.
        HomeMenu home = SelectBcActivityTest.fleetHome();
        view(home, R.id.main_menu_cdbz).performClick();
        FleetList fleet = next(home, FleetList.class);
        view(fleet, R.id.fleet_add_barge).performClick();
        // FleetList starts BargeArrangement for a result, so it is built from the recorded intent.
        BargeArrangement arrange = pick(fleet, BargeArrangement.class);
        ((EditText) view(arrange, R.id.barge_arr_cmch)).setText("苏淮驳1003");
        // The add button looks up the typed barge, which appears in the list once the server
        // answers.
        view(arrange, R.id.barge_arr_add).performClick();
        idleUntil("barge found", () -> ((android.widget.ListView) view(arrange, R.id.barge_arr_list)).getCount() == 1);
        ((EditText) view(arrange, R.id.barge_arr_bzmc)).setText("二编");
        view(arrange, R.id.barge_arr_save).performClick();
        // back waits until BargeArrangement finishes and hands its result to FleetList, which then
        // shows the new group.
        back(fleet, arrange);
        // The group that existed before plus the new one make two.
        assertEquals(2, fleet.getExpandableListAdapter().getGroupCount());

        // Group 0 is not the new one: after it is deleted, only the group with barge 苏淮驳1003 is
        // left.
        fleet.getExpandableListAdapter().getGroupView(0, false, null, fleet.getExpandableListView())
                .findViewById(R.id.fleet_btn_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("group deleted", () -> fleet.getExpandableListAdapter().getGroupCount() == 1);
        assertTrue(ShadowToast.showedToast("编组删除成功!"));
        // The server's stored groups for CB001 must hold only the new group, with the added barge
        // as its first entry.
        JSONArray groups = state().find("ships", "cbId", "CB001").getJSONArray("cdbzS");
        assertEquals(1, groups.size());
        assertEquals("苏淮驳1003", groups.getJSONObject(0).getJSONArray("cdbzmx").getJSONObject(0).getString("cmch"));
    }
}
