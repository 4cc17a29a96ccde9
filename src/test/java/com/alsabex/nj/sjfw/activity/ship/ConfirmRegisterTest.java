/*
 * Tests ConfirmRegister as opened from HomeMenu after a declaration already exists.
 * declaredThenViewed submits a declaration through DeclarationSteps, then taps the declaration
 * button again to view it. One test removes the phone's copy first, so the shown fields come from
 * the server, and then revokes the declaration. The other marks the declaration as approved on the
 * server and expects the revoke to be refused. Assertions read the server state through
 * DeclarationSteps.state, which keeps the changes the app has made.
 */
package com.alsabex.nj.sjfw.activity.ship;

import static com.alsabex.nj.sjfw.AppRun.idleUntil;
import static com.alsabex.nj.sjfw.AppRun.next;
import static com.alsabex.nj.sjfw.AppRun.view;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.declared;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.open;
import static com.alsabex.nj.sjfw.activity.ship.DeclarationSteps.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfirmRegisterTest {

    /** A declaration made on another phone (no copy here) is read from the stand-in, shown and revoked. */
    @Test
    public void showsAndRevokesTheDeclaration() throws Exception {
        // true removes the phone's cached copy, so the screen has to load the declaration from the
        // server.
        ConfirmRegister shown = declaredThenViewed(true);
        // The route field is filled asynchronously, so the test waits for it before checking the
        // others.
        idleUntil("declaration shown", () -> "淮阴->泗阳".equals(text(shown, R.id.confirm_detail_ngcz)));
        assertEquals("淮阴", text(shown, R.id.confirm_detail_sbcz));
        assertEquals("江苏-淮阴下游", text(shown, R.id.confirm_detail_qd));
        assertEquals("原煤", text(shown, R.id.confirm_detail_ejhz));
        view(shown, R.id.dzsb_chexiao_btn).performClick();
        // A revoke that succeeds returns to HomeMenu.
        next(shown, HomeMenu.class);
        assertTrue(ShadowToast.showedToast("撤销成功!"));
        // Revoking sets the server's sbzt for the declaration to 0.
        assertEquals("0", state().list("declarations").getJSONObject(0).getString("sbzt"));
    }

    /** Once the lock has approved the declaration, it can't be revoked. */
    @Test
    public void refusesToRevokeAnApprovedDeclaration() throws Exception {
        // Here the local copy is kept, so the screen can open with the phone's own data.
        ConfirmRegister shown = declaredThenViewed(false);
        // sbzt 2 is put on the server before the tap, so the revoke check sees the approved state.
        state().list("declarations").getJSONObject(0).put("sbzt", "2");
        view(shown, R.id.dzsb_chexiao_btn).performClick();
        idleUntil("refusal", () -> "船舶已审核通过,正在待闸中,无法撤销!".equals(ShadowToast.getTextOfLatestToast()));
        // A refused revoke leaves the screen open.
        assertFalse(shown.isFinishing());
    }

    /** Declares at 淮阴 (the first declaration's form), then taps 电子申报 again on HomeMenu, which opens the view. */
    private static ConfirmRegister declaredThenViewed(boolean elsewhere) throws Exception {
        // Declaring leads back to HomeMenu, and the same button now opens ConfirmRegister instead
        // of the form.
        return open(declared(elsewhere), R.id.login_btn_dzsb, ConfirmRegister.class);
    }

    private static String text(ConfirmRegister activity, int id) {
        // All ids read here belong to TextViews.
        return ((TextView) view(activity, id)).getText().toString();
    }
}
