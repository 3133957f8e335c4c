/*
 * A reason code with its description; the drop-down shows and filters by the description, while
 * the code is what gets saved.
 */
package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model;

public class RejectionReasons {
    private String ReasonCode;
    private String ReasonDesc;

    public String getReasonCode() {
        return ReasonCode;
    }

    public String getReasonDesc() {
        return ReasonDesc;
    }

    @Override
    public String toString() {
        return ReasonDesc;
    }
}
