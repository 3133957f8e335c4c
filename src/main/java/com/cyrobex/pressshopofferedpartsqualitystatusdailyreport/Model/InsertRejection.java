package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model;

/** One row of the rejection breakdown: a reason and the quantity rejected for it. */
public class InsertRejection {
    private String ReasonCode;
    private float Qty;

    public InsertRejection(String reasonCode, float qty) {
        ReasonCode = reasonCode;
        Qty = qty;
    }

    public float getQty() {
        return Qty;
    }
}
