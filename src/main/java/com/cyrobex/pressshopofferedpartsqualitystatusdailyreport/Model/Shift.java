/*
 * A shift number and name; toString makes the drop-down show and filter by the name.
 */
package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model;

public class Shift {
    private int ShiftNo;
    private String ShiftName;

    public int getShiftNo() {
        return ShiftNo;
    }

    public String getShiftName() {
        return ShiftName;
    }

    @Override
    public String toString() {
        return ShiftName;
    }
}
