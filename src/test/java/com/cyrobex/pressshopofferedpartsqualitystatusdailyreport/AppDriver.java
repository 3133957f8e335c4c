package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.RestAdapter.RestAdapter;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import qualityserver.QualityServer;

/**
 * Drives the app the way a user does. As a rule, it runs the quality server stand-in on a free
 * port around each test, with no session yet.
 */
public class AppDriver extends ExternalResource {
    public final Path entries;
    private QualityServer server;

    public AppDriver() {
        this(Paths.get(System.getProperty("java.io.tmpdir"), "quality-entries-" + UUID.randomUUID() + ".jsonl"));
    }

    public AppDriver(Path entries) {
        this.entries = entries;
    }

    @Override
    public void before() throws IOException {
        server = new QualityServer(Paths.get("stubs/quality-data.json"), entries, 0);
        System.setProperty("quality.server.url", "http://localhost:" + server.start());
        RestAdapter.setSessionId("");
    }

    @Override
    public void after() {
        server.stop();
    }

    /** The entries the server kept, one JSON line each. */
    public List<String> kept() throws IOException {
        return Files.exists(entries) ? Files.readAllLines(entries) : new ArrayList<String>();
    }

    /** Runs the main thread until no progress dialog of the app is showing any more. */
    public static void waitForServer() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (!(dialog instanceof ProgressDialog && dialog.isShowing()) || System.currentTimeMillis() > end) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** Starts the next activity of the app that was asked for, or answers null. */
    public static Activity next(Activity from) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        try {
            Activity started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            waitForServer();
            return started;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        waitForServer();
    }

    /** Empties the field, which lists every row again, and picks the row at position, as a tap on it does. */
    public static void pick(Activity activity, int id, int position) throws InterruptedException {
        AutoCompleteTextView view = (AutoCompleteTextView) activity.findViewById(id);
        view.setText("");
        final boolean[] listed = {false};
        ((Filterable) view.getAdapter()).getFilter().filter(null, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                listed[0] = true;
            }
        });
        for (int i = 0; i < 500 && !listed[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        view.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        view.setListSelection(position);
        view.performCompletion();
        waitForServer();
    }

    /** Logs in as a user of the data file and answers the entry form that opens. */
    public static Activity login() throws InterruptedException {
        Activity login = Robolectric.buildActivity(com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.LoginView.LoginActivity.class).setup().get();
        type(login, R.id.edt_UserCode, "QA01");
        type(login, R.id.edt_Password, "press123");
        click(login, R.id.btn_Login);
        return next(login);
    }

    /** Picks the first shift, location and part of the data file and types the quantities. */
    public static void fill(Activity form, String offered, String accepted) throws InterruptedException {
        pick(form, R.id.spn_Shift, 0);
        pick(form, R.id.Auto_Store, 0);
        pick(form, R.id.Auto_partno, 0);
        type(form, R.id.edt_Offered_Qty, offered);
        type(form, R.id.edt_Accepted_qty, accepted);
    }
}
