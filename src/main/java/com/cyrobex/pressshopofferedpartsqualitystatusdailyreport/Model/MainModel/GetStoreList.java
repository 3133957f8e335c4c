/*
 * A store code with its description; toString gives the description, which the drop-down adapter
 * shows and filters by.
 */
package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.MainModel;

public class GetStoreList {
    private String StoreCode;
    private String StoreDesc;

    public String getStoreCode() {
        return StoreCode;
    }

    public String getStoreDesc() {
        return StoreDesc;
    }

    @Override
    public String toString() {
        return StoreDesc;
    }
}
