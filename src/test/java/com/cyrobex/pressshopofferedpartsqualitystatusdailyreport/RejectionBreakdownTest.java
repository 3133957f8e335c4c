/*
 * Checks the rejection breakdown on a logged-in form. The Rejection Reason button opens the
 * reasons screen only when offered exceeds accepted. Rows are added there one reason and quantity
 * at a time, and back returns to the form. Submit then posts the breakdown only if its total
 * equals the rejected quantity. breakdown() does this setup for the first two tests and returns
 * the reasons screen, so its totals can still be read.
 */
package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Activity.RejectionReasonsActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Rejection Reason button, the breakdown screen and submit's check that the breakdown adds up. */
@RunWith(RobolectricTestRunner.class)
public class RejectionBreakdownTest {
    @Rule
    public AppDriver app = new AppDriver();
    Activity form;

    @Before
    public void setUp() throws Exception {
        form = AppDriver.login();
    }

    /** Rejects 7.5 of 10, breaks it down by the first reasons of the data file, one row a quantity, and goes back. */
    private Activity breakdown(String... quantities) throws Exception {
        // fill takes offered, then accepted; 10 - 2.5 leaves 7.5 rejected.
        AppDriver.fill(form, "10", "2.5");
        AppDriver.click(form, R.id.btn_Reason);
        Activity reasons = AppDriver.next(form);
        assertTrue(reasons instanceof RejectionReasonsActivity);
        // Row i picks the i-th suggestion of the reason box, so the quantities pair with R01, R02
        // and so on in list order, as the posted Rejections below show.
        for (int row = 0; row < quantities.length; row++) {
            AppDriver.pick(reasons, R.id.Auto_Reason, row);
            AppDriver.type(reasons, R.id.edt_ReasonQty, quantities[row]);
            AppDriver.click(reasons, R.id.btn_Add);
        }
        // Back closes the reasons screen. It is still returned, because its views keep showing the
        // rejected quantity and the total.
        reasons.onBackPressed();
        return reasons;
    }

    @Test
    public void aBreakdownThatAddsUpIsPostedWithItsRejections() throws Exception {
        // 0.1 and 7.4 add up to 7.5, though not exactly as binary floats
        Activity reasons = breakdown("0.1", "7.4");
        assertEquals("Rejected Qty: 7.5", text(reasons, R.id.txt_RejectionQty));
        assertEquals("Total: 7.5", text(reasons, R.id.txt_Total));
        AppDriver.click(form, R.id.btn_Submit);
        JsonObject kept = JsonParser.parseString(app.kept().get(0)).getAsJsonObject();
        // A zero delta demands exactly 7.5, which 10 - 2.5 gives exactly in binary floating point.
        assertEquals(7.5, kept.get("RejQty").getAsDouble(), 0);
        // Rows are expected in the order they were added, each as a reason code and a quantity
        // written as a JSON number.
        assertEquals("[{\"ReasonCode\":\"R01\",\"Qty\":0.1},{\"ReasonCode\":\"R02\",\"Qty\":7.4}]", kept.get("Rejections").toString());
    }

    @Test
    public void aBreakdownThatDoesNotAddUpIsNotPosted() throws Exception {
        breakdown("3", "4");
        AppDriver.click(form, R.id.btn_Submit);
        // 3 + 4 = 7, not 7.5, so submit stops on the form with this toast and no entry is kept.
        assertEquals("Entered Qty should be Equal to Rejection Qty", ShadowToast.getTextOfLatestToast());
        assertTrue(app.kept().isEmpty());
    }

    @Test
    public void noRejectedQuantityOrAnEmptyRowIsRefused() throws Exception {
        // With nothing typed, the button asks for a rejected quantity. With 10 offered and 10
        // accepted it says there is none, and it opens nothing.
        AppDriver.click(form, R.id.btn_Reason);
        assertEquals("Enter Rejection Qty", ShadowToast.getTextOfLatestToast());
        AppDriver.fill(form, "10", "10");
        AppDriver.click(form, R.id.btn_Reason);
        assertEquals("No Rejection Qty", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.next(form));

        // Accepted 9 of 10 leaves 1 rejected, so the reasons screen now opens.
        AppDriver.type(form, R.id.edt_Accepted_qty, "9");
        AppDriver.click(form, R.id.btn_Reason);
        Activity reasons = AppDriver.next(form);
        // Add with no reason picked flags the reason box. After a reason is picked, add with no
        // quantity flags the quantity box, and no row is listed either time.
        AppDriver.click(reasons, R.id.btn_Add);
        assertNotNull(((TextView) reasons.findViewById(R.id.Auto_Reason)).getError());
        AppDriver.pick(reasons, R.id.Auto_Reason, 0);
        AppDriver.click(reasons, R.id.btn_Add);
        assertNotNull(((TextView) reasons.findViewById(R.id.edt_ReasonQty)).getError());
        assertEquals("", text(reasons, R.id.txt_Rows));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
