/*
 * A part's number, name and item code; toString returns the part number, so the drop-down shows
 * and filters by number rather than by name.
 */
package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.ViewModel;

public class GetPartDeatils {
    private String PartNo;
    private String PartName;
    private String ItemCode;

    public String getPartNo() {
        return PartNo;
    }

    public String getPartName() {
        return PartName;
    }

    public String getItemCode() {
        return ItemCode;
    }

    @Override
    public String toString() {
        return PartNo;
    }
}
