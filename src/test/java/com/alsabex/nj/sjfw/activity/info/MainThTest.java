/*
 * Checks the lock phone grid. With a declaration at ORG03, the 淮安 label takes the passing icon and
 * opens its numbers list on tap. A number's button asks for confirmation before a call is started.
 * The 苏北处 label opens a list of its own.
 */
package com.alsabex.nj.sjfw.activity.info;

import static com.alsabex.nj.sjfw.AppRun.idleUntil;
import static com.alsabex.nj.sjfw.AppRun.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainThTest {

    /** The lock the ship waits at is marked; a lock's numbers, the call confirmation and the call; 苏北处's numbers. */
    @Test
    public void callsALockFromThePhoneGrid() throws Exception {
        HomeMenu home = InfoRun.login();
        // A declaration at ORG03 is what marks the 淮安 label as the ship's waiting lock.
        InfoRun.declare("ORG03", "1", "2");
        MainTh grid = InfoRun.gated(home, R.id.login_btn_yjt, MainTh.class);
        idleUntil("the waiting lock marked", () -> shadowOf(view(grid, R.id.info_lbl_czs_huaian).getBackground())
                .getCreatedFromResId() == R.mipmap.ico_phone_passing_huaian);

        view(grid, R.id.info_lbl_czs_huaian).performClick();
        CzsTel tel = AppRun.next(grid, CzsTel.class);
        idleUntil("the numbers", () -> InfoRun.rows(tel.getListView()) == 2);
        assertTrue(InfoRun.texts(tel.getListView()).containsAll(Arrays.asList("调度室", "0517-83500003", "收费处", "0517-83509901")));
        // The call button sits inside the row view the adapter builds.
        tel.getListAdapter().getView(0, null, tel.getListView()).findViewById(R.id.czs_tel_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请确认拨打号码0517-83500003", shadowOf(confirm).getMessage().toString());
        // The call intent is started only after the positive button is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda below store the intent it finds.
        Intent[] call = new Intent[1];
        idleUntil("the call", () -> (call[0] = shadowOf(tel).getNextStartedActivity()) != null);
        // The call uses ACTION_CALL with a tel: URI of the confirmed number.
        assertEquals(Intent.ACTION_CALL, call[0].getAction());
        assertEquals("tel:0517-83500003", call[0].getDataString());

        view(grid, R.id.info_lbl_czs_subeichu).performClick();
        SbcTel sbc = AppRun.next(grid, SbcTel.class);
        idleUntil("苏北处's numbers", () -> InfoRun.rows(sbc.getListView()) == 2);
        assertTrue(InfoRun.texts(sbc.getListView()).contains("苏北处调度中心"));
    }
}
