package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.AutoCompleteTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntryFormSmokeTest {
    AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void loginOpensForm() throws Exception {
        Activity form = AppDriver.login();
        assertNotNull(form);
        AutoCompleteTextView shift = form.findViewById(R.id.spn_Shift);
        assertEquals(3, shift.getAdapter().getCount());
        AppDriver.pick(form, R.id.Auto_Store, 0);
        AutoCompleteTextView part = form.findViewById(R.id.Auto_partno);
        assertEquals(2, part.getAdapter().getCount());
    }
}
