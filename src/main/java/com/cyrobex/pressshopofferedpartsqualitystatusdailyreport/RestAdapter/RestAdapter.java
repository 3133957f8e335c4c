package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.RestAdapter;

import retrofit.RequestInterceptor;

/**
 * Builds the Retrofit adapter for the quality server. The server's address is the setting
 * "quality.server.url" (a system property); the session that login gave goes with every call.
 */
public class RestAdapter {
    private static String sessionId = "";

    public static void setSessionId(String id) {
        sessionId = id;
    }

    public static retrofit.RestAdapter getRestAdapter() {
        return new retrofit.RestAdapter.Builder()
                .setEndpoint(System.getProperty("quality.server.url", "http://localhost:8085"))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("SessionId", sessionId);
                    }
                })
                .build();
    }
}
