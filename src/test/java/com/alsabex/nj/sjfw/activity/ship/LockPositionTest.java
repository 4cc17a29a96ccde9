/*
 * Drives a message dialog for XX0003 into the chamber position screen, then checks that screen's
 * labels and that the screen itself marks the message read. The test shares the backend message
 * object with the app. It reads the dialog's extras from that object, resets its tszt field
 * between steps, and polls the same object, so the final wait can pass only if the diagram screen
 * writes "3" again.
 */
package com.alsabex.nj.sjfw.activity.ship;

import static com.alsabex.nj.sjfw.AppRun.idleUntil;
import static com.alsabex.nj.sjfw.AppRun.next;
import static com.alsabex.nj.sjfw.AppRun.view;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.state;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.widget.DwtDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockPositionTest {

    /** The chamber position message, as the message service shows it, opens the diagram and is marked read. */
    @Test
    public void showsTheChamberPosition() throws Exception {
        state();
        HomeMenu home = AppRun.login();
        JSONObject message = state().find("messages", "xxId", "XX0003");
        // Extras are copied from the stored message so the dialog shows exactly what the state
        // holds, and xxId ties later marks back to XX0003.
        Intent intent = new Intent(home, DwtDialog.class).putExtra("fssj", message.getString("fssj"))
                .putExtra("title", message.getString("xxbt")).putExtra("xxId", "XX0003")
                .putExtra("content", message.getString("xxnr"));
        DwtDialog dialog = Robolectric.buildActivity(DwtDialog.class, intent).setup().get();
        // Opening the dialog alone already sets tszt to "3", which is why the test resets it below
        // before the diagram opens.
        idleUntil("read on the dialog", () -> "3".equals(message.getString("tszt")));
        message.put("tszt", "2"); // so that only the diagram's own mark can set it again
        view(dialog, R.id.show_wyjf_btn).performClick();
        LockPosition position = next(dialog, LockPosition.class);
        assertEquals("淮安船闸", ((TextView) view(position, R.id.ship_lock_lbl_name)).getText().toString());
        assertEquals("闸室：一号闸室  上下行：上行", ((TextView) view(position, R.id.ship_lock_lbl_info)).getText().toString());
        // Given the reset above, this passes only if LockPosition itself sets tszt back to "3".
        idleUntil("message read", () -> "3".equals(message.getString("tszt")));
    }
}
