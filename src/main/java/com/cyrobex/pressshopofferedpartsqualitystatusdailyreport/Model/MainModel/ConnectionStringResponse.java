package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.MainModel;

/** The server's answer to a login or a posted entry; login also hands out the session. */
public class ConnectionStringResponse {
    private String Message;
    private String SessionId;

    public String getMessage() {
        return Message;
    }

    public String getSessionId() {
        return SessionId;
    }
}
