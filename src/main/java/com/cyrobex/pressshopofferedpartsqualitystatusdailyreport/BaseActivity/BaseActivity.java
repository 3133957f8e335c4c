/*
 * Screens call setHeader after setContentView to get the shared title bar, with its back and
 * logout links shown or hidden.
 */
package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.BaseActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.DataHolder.DataHandler;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.LoginView.LoginActivity;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.R;

/** Parent of the app's screens: puts the header into the layout's vsHeader stub. */
public class BaseActivity extends Activity {

    /**
     * Must run after setContentView and only once per screen, because inflating replaces the
     * ViewStub and a second call finds no vsHeader.
     */
    public void setHeader(String title, boolean showBack, boolean showLogout) {
        View header = ((ViewStub) findViewById(R.id.vsHeader)).inflate();
        ((TextView) header.findViewById(R.id.txt_Header_Title)).setText(title);
        View back = header.findViewById(R.id.txt_Header_Back);
        back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        View logout = header.findViewById(R.id.txt_Header_Logout);
        logout.setVisibility(showLogout ? View.VISIBLE : View.GONE);
        // The listeners are set even on a hidden link; a view that is gone cannot be clicked.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout blanks UserCode rather than removing the key, then opens login and closes
                // this screen.
                new DataHandler(getApplicationContext()).setData("UserCode", "");
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
