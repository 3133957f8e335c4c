/*
 * Runs the daily report entry screen under Robolectric with no active network and checks what the
 * screen does on its own. It checks that every view field is bound, and that the screen shows the
 * no-internet toast, today's date and the header title. It checks that the rejected quantity is
 * worked out as offered minus accepted, what the header's back and logout actions do, and the
 * answer to a refused storage permission. Each test gets a fresh screen from open().
 */
package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Activity.DailyReportEntryActivity;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.DataHolder.DataHandler;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.LoginView.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** The entry form on its own, with no network: nothing here reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class EntryFormTest {
    /**
     * The screen under test, rebuilt before each test. It is typed as Activity, so tests reach its
     * views only through findViewById or reflection.
     */
    Activity form;

    @Before
    public void open() {
        Context context = RuntimeEnvironment.getApplication();
        // Setting a null active network makes the connectivity manager report no connection. This
        // has to happen before buildActivity below, because setup() runs create, start and resume
        // at once.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        form = Robolectric.buildActivity(DailyReportEntryActivity.class).setup().get();
    }

    @Test
    public void opensWithEveryViewAndTellsThereIsNoInternet() throws Exception {
        // vsHeader is looked up after setHeader has already replaced the stub by the header.
        for (Field field : DailyReportEntryActivity.class.getDeclaredFields()) {
            // Each field whose type is View or a subclass is checked, private ones included
            // through setAccessible, except the four names listed. When a field is null,
            // assertNotNull reports that field's name.
            if (View.class.isAssignableFrom(field.getType())
                    && !Arrays.asList("mContent", "view", "btn_get_sign", "vsHeader").contains(field.getName())) {
                field.setAccessible(true);
                assertNotNull(field.getName(), field.get(form));
            }
        }
        // getTextOfLatestToast gives only the last toast, so this passes only if no other toast
        // followed the no-internet one.
        assertEquals(form.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // The shown date is expected to be today as day/month/four-digit year, for example
        // 07/03/2026. The expected text is built here with the same pattern in the default time
        // zone.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(R.id.txt_DisplayDate));
        assertEquals("Quality Status Entry", text(R.id.txt_Header_Title));
    }

    @Test
    public void rejectedIsOfferedLessAcceptedAndAcceptedAboveOfferedIsFlagged() {
        // Offered 100 and accepted 92.5 give 100 - 92.5 = 7.5. The rejected text is expected in
        // Java's double form, so a whole result shows as -20.0 rather than -20.
        AppDriver.type(form, R.id.edt_Offered_Qty, "100");
        AppDriver.type(form, R.id.edt_Accepted_qty, "92.5");
        assertEquals("7.5", text(R.id.txt_Rejected_qty));
        assertNull(((TextView) form.findViewById(R.id.edt_Accepted_qty)).getError());
        // Accepted above offered is not refused. The rejected quantity goes negative (100 - 120 =
        // -20.0), and the only sign of the problem is an error set on the accepted field.
        AppDriver.type(form, R.id.edt_Accepted_qty, "120");
        assertEquals("-20.0", text(R.id.txt_Rejected_qty));
        assertNotNull(((TextView) form.findViewById(R.id.edt_Accepted_qty)).getError());
    }

    @Test
    public void headerBackClearsTheBreakdownAndLogoutForgetsTheUser() throws Exception {
        // A one-reason breakdown is stored under rejlist first, so that the back click can be seen
        // to reset it to an empty JSON array.
        PreferenceManager.getDefaultSharedPreferences(form).edit().putString("rejlist", "[{\"ReasonCode\":\"R01\",\"Qty\":1.0}]").apply();
        form.findViewById(R.id.txt_Header_Back).performClick();
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(form).getString("rejlist", null));
        assertTrue(form.isFinishing());

        // The user code is set before a second screen is built, so that logout on that screen has
        // a user to forget; the first screen is already finishing and is not reused.
        new DataHandler(form).setData("UserCode", "QA01");
        Activity other = Robolectric.buildActivity(DailyReportEntryActivity.class).setup().get();
        other.findViewById(R.id.txt_Header_Logout).performClick();
        // Logout is expected to leave the user code as an empty string rather than as null.
        assertEquals("", new DataHandler(form).getData("UserCode"));
        assertTrue(AppDriver.next(other) instanceof LoginActivity);
    }

    @Test
    public void refusedStoragePermissionIsTold() {
        // By the time setup() returns, the screen has already asked for permission to write
        // external storage, without any click.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        // The answer is fed straight to the callback, with request code 1 and a denial, as the
        // system would deliver it after the user refuses.
        form.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Cannot write images to external storage", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads a view's text by id; the cast throws ClassCastException if that view is not a TextView
     * or a subclass.
     */
    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }
}
