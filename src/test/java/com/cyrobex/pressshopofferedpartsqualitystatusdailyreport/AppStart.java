package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start (not part of the test run): starts the quality server stand-in, opens the manifest's
 * MAIN/LAUNCHER activity under Robolectric and prints its screen. The "steps" setting drives it
 * as a user: "type ID TEXT; click ID; pick ID ROW; back", separated by ";".
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * The last toast printed, so an older toast is not printed again with the next screen.
     */
    private Toast shownToast;

    @Test
    public void start() throws Exception {
        // A fixed file under target, so the kept entries outlive the run.
        AppDriver app = new AppDriver(Paths.get("target/quality-entries.jsonl").toAbsolutePath());
        // Called by hand because the driver is not used as a JUnit rule here.
        app.before();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        AppDriver.waitForServer();
        show(screen);
        Deque<Activity> back = new ArrayDeque<>();
        // An unset steps setting splits into one empty step, which the unknown-word branch skips.
        for (String step : System.getProperty("steps", "").split(";")) {
            // The limit of 3 keeps spaces in TEXT: "type edt_UserCode QA 01" types the text QA 01.
            String[] words = step.trim().split(" ", 3);
            // Names are resource entry names; an unknown name gives 0.
            int id = words.length > 1 ? context.getResources().getIdentifier(words[1], "id", context.getPackageName()) : 0;
            if (words[0].equals("type")) {
                AppDriver.type(screen, id, words.length > 2 ? words[2] : "");
            } else if (words[0].equals("click")) {
                AppDriver.click(screen, id);
            } else if (words[0].equals("pick")) {
                AppDriver.pick(screen, id, Integer.parseInt(words[2]));
            } else if (words[0].equals("back")) {
                screen.onBackPressed();
                AppDriver.waitForServer();
            } else {
                continue;
            }
            // Follows chains of started screens: if login starts the entry form and finishes, the
            // form becomes the screen and login is not pushed.
            for (Activity started = AppDriver.next(screen); started != null; started = AppDriver.next(screen)) {
                if (!screen.isFinishing()) {
                    back.push(screen);
                }
                screen = started;
            }
            // A screen closed by back or by finish gives way to the one below it; with an empty
            // stack it stays shown.
            if (screen.isFinishing() && !back.isEmpty()) {
                screen = back.pop();
            }
            System.out.println("> " + step.trim());
            show(screen);
        }
        System.out.println("Entries kept by the quality server stand-in: " + app.entries);
        app.after();
    }

    private void show(Activity screen) {
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        print(screen.getWindow().getDecorView());
        if (ShadowToast.getLatestToast() != shownToast) {
            shownToast = ShadowToast.getLatestToast();
            System.out.println("  Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        // Invisible and gone views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String line = "  " + view.getResources().getResourceEntryName(view.getId());
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // An empty field shows its hint in parentheses.
                line += ": " + (text.length() == 0 && text.getHint() != null ? "(" + text.getHint() + ")" : text.getText());
                line += text.getError() != null ? "  [error: " + text.getError() + "]" : "";
            } else if (view instanceof ImageView) {
                line += ((ImageView) view).getDrawable() == null ? ": (no picture)" : ": (picture)";
            }
            System.out.println(line);
        }
    }
}
