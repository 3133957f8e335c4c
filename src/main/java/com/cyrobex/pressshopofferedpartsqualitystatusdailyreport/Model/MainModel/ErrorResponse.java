/*
 * Holds the Message text the server sends in an error body.
 */
package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.MainModel;

public class ErrorResponse {
    private String Message;

    public String getMessage() {
        return Message;
    }
}
