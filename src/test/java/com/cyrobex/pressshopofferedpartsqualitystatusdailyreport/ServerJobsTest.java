/*
 * Runs login, the entry form's loading of shifts, locations, parts and reasons, submit, and
 * session handling through the real screens against a local HTTP server fed from a small data
 * file. AppDriver.login() signs in and returns the entry form, and app.kept() gives the entries
 * the server accepted. AppDriver.waitForServer() is called where an answer must arrive before a
 * check. The expected counts, codes and texts (three shifts, three locations, four reasons, PL01,
 * IT1002, TS01) come from that data file, so the tests must be kept in step with it.
 */
package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Activity.DailyReportEntryActivity;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.DataHolder.DataHandler;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.LoginView.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, loading, submit and the session, through the real screens and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void loginKeepsTheUserAndTheFormLoadsShiftsLocationsAndReasons() throws Exception {
        Activity form = AppDriver.login();
        assertTrue(form instanceof DailyReportEntryActivity);
        assertEquals("QA01", new DataHandler(form).getData("UserCode"));
        // These are the adapters' item counts, not what a dropdown shows after filtering by typed
        // text.
        assertEquals(3, count(form, R.id.spn_Shift));
        assertEquals(3, count(form, R.id.Auto_Store));
        assertEquals(4, count(form, R.id.Auto_Reason_for_Rejection));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty user code is flagged on its own field; the password field is flagged only once
        // the user code is filled.
        AppDriver.click(login, R.id.btn_Login);
        assertNotNull(((TextView) login.findViewById(R.id.edt_UserCode)).getError());
        AppDriver.type(login, R.id.edt_UserCode, "QA01");
        AppDriver.click(login, R.id.btn_Login);
        assertNotNull(((TextView) login.findViewById(R.id.edt_Password)).getError());
        AppDriver.type(login, R.id.edt_Password, "wrong");
        AppDriver.click(login, R.id.btn_Login);
        // A wrong password brings back the server's refusal text as a toast, and no next screen
        // opens.
        assertEquals("Invalid User Code or Password.", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.next(login));
    }

    @Test
    public void aLocationLoadsItsOwnPartsAndAPartShowsItsDescription() throws Exception {
        Activity form = AppDriver.login();
        // The location at index 1 has one part; picking it fills part number FLR-2001 and its
        // description.
        AppDriver.pick(form, R.id.Auto_Store, 1);
        assertEquals(1, count(form, R.id.Auto_partno));
        AppDriver.pick(form, R.id.Auto_partno, 0);
        assertEquals("FLR-2001", text(form, R.id.Auto_partno));
        assertEquals("Floor Panel Front", text(form, R.id.Auto_PartDesc));
        // a part number typed after another location is picked is not sent as the earlier part
        AppDriver.pick(form, R.id.spn_Shift, 0);
        AppDriver.pick(form, R.id.Auto_Store, 2);
        AppDriver.type(form, R.id.Auto_partno, "RF-3001");
        AppDriver.type(form, R.id.edt_Offered_Qty, "5");
        AppDriver.type(form, R.id.edt_Accepted_qty, "5");
        AppDriver.click(form, R.id.btn_Submit);
        assertEquals("Unknown item for location TS01: \"\"", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitPostsTheEntryAndRestartsTheFormBlank() throws Exception {
        Activity form = AppDriver.login();
        AppDriver.pick(form, R.id.spn_Shift, 1);
        AppDriver.pick(form, R.id.Auto_Store, 0);
        AppDriver.pick(form, R.id.Auto_partno, 1);
        form.findViewById(R.id.img_SelectDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March. The form shows 7/3/2026 without
        // leading zeros, while TrnDate below is sent as 03/07/2026, month first and zero-padded.
        picker.updateDate(2026, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitForServer();
        assertEquals("7/3/2026", text(form, R.id.txt_DisplayDate));
        AppDriver.type(form, R.id.edt_Offered_Qty, "10");
        AppDriver.type(form, R.id.edt_Accepted_qty, "10");
        AppDriver.click(form, R.id.btn_Submit);

        JsonObject kept = JsonParser.parseString(app.kept().get(0)).getAsJsonObject();
        // Shift pick 1 is sent as ShiftNo 2, location pick 0 as PL01 and part pick 1 as IT1002;
        // EntryBy is the logged-in user.
        assertEquals(2, kept.get("ShiftNo").getAsInt());
        assertEquals("PL01", kept.get("StoreCode").getAsString());
        assertEquals("IT1002", kept.get("ItemCode").getAsString());
        assertEquals("QA01", kept.get("EntryBy").getAsString());
        assertEquals("03/07/2026", kept.get("TrnDate").getAsString());
        // a blank offer note and a blank inspection report are each sent as "0"
        assertEquals("0", kept.get("OfferNoteNo").getAsString());
        assertEquals("0", kept.get("InspReportNo").getAsString());
        assertEquals("Quality Status Entry Saved Successfully.", ShadowToast.getTextOfLatestToast());
        // After a kept entry the form finishes, and a new blank form is started in its place.
        assertTrue(form.isFinishing());
        Activity blank = AppDriver.next(form);
        assertTrue(blank instanceof DailyReportEntryActivity);
        assertEquals("", text(blank, R.id.edt_Offered_Qty));
    }

    @Test
    public void aServerErrorIsShownAndTheFormStaysFilled() throws Exception {
        Activity form = AppDriver.login();
        // a shift typed by hand, not picked, is sent as shift 0, which the server does not know
        AppDriver.type(form, R.id.spn_Shift, "A Shift");
        AppDriver.pick(form, R.id.Auto_Store, 0);
        AppDriver.pick(form, R.id.Auto_partno, 0);
        AppDriver.type(form, R.id.edt_Offered_Qty, "5");
        AppDriver.type(form, R.id.edt_Accepted_qty, "5");
        AppDriver.click(form, R.id.btn_Submit);
        // The server's refusal comes back as a toast. Nothing is kept, and the form stays open
        // with its values and a visible Submit button.
        assertEquals("Unknown shift: 0", ShadowToast.getTextOfLatestToast());
        assertTrue(app.kept().isEmpty());
        assertFalse(form.isFinishing());
        assertEquals("5", text(form, R.id.edt_Offered_Qty));
        assertTrue(form.findViewById(R.id.btn_Submit).isShown());
    }

    @Test
    public void aCallWithoutASessionEndsOnTheLoginScreen() throws Exception {
        // Built without logging in, so its first call carries no known session. The server answers
        // 401, and the form is expected to finish and open the login screen.
        Activity form = Robolectric.buildActivity(DailyReportEntryActivity.class).setup().get();
        AppDriver.waitForServer();
        assertTrue(AppDriver.next(form) instanceof LoginActivity);
        assertTrue(form.isFinishing());
    }

    private static int count(Activity activity, int id) {
        // getAdapter() is null until the form sets one, so this throws NullPointerException if
        // loading never finished.
        return ((AutoCompleteTextView) activity.findViewById(id)).getAdapter().getCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
