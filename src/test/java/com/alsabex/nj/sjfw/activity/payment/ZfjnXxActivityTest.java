/*
 * Checks that tapping a paid bill in the list opens ZfjnXxActivity with that bill's payment
 * details, and that its receipt button opens the receipt URL on the backend. The bill list comes
 * from ZfjnMainActivityTest.bills.
 */
package com.alsabex.nj.sjfw.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ZfjnXxActivityTest {

    @Test
    public void paidBillShowsItsDetailAndOpensItsReceipt() throws Exception {
        BackendServer server = AppRun.backend();
        ZfjnMainActivity list = ZfjnMainActivityTest.bills(AppRun.openLogin(), "10001");
        // Position 1 is the paid bill, the one with the paid icon in ZfjnMainActivityTest.
        list.getListView().performItemClick(null, 1, 1);
        ZfjnXxActivity detail = AppRun.next(list, ZfjnXxActivity.class);
        AppRun.idleUntil("detail", () -> detail.getListAdapter() != null);
        assertTrue(AppRun.visibleTexts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("190.00元",
                "网上银行", "2024-05-24 09:05:00", "江苏省刘老涧船闸管理所", "DJ20240524008", "2024-05-24 08:30:00")));
        // The detail adapter holds two rows for this bill.
        assertEquals(2, detail.getListAdapter().getCount());

        // The receipt opens outside the app, through a chooser intent.
        AppRun.view(detail, R.id.btn_down).performClick();
        Intent[] chooser = new Intent[1];
        // A lambda can't assign a local, so the started intent is kept in a one-element array.
        AppRun.idleUntil("browser", () -> (chooser[0] = shadowOf(detail).getNextStartedActivity()) != null);
        // The chooser wraps the real browse intent in EXTRA_INTENT, and its data holds the receipt
        // URL.
        Intent browse = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.address() + "/cxtjr/dzp?pjdm=13201900&pjho=00001008", browse.getDataString());
    }
}
