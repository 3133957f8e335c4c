/*
 * Wraps the private preferences file QualityStatusData with a string get and set by key.
 */
package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.DataHolder;

import android.content.Context;
import android.content.SharedPreferences;

/** Small values kept between screens, such as the logged-in "UserCode". */
public class DataHandler {
    private final SharedPreferences prefs;

    public DataHandler(Context context) {
        prefs = context.getSharedPreferences("QualityStatusData", Context.MODE_PRIVATE);
    }

    public String getData(String key) {
        // A key that was never set reads as an empty string.
        return prefs.getString(key, "");
    }

    public void setData(String key, String value) {
        // apply updates memory at once and writes the file in the background.
        prefs.edit().putString(key, value).apply();
    }
}
