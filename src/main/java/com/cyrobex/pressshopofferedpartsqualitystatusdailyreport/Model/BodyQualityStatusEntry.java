/*
 * Request body for ApiService.QualityStatusEntry. Callers fill it through the setters, and Gson
 * reads the fields directly, so renaming a field changes the JSON key the server receives. Strings
 * that are never set stay null, which Gson leaves out of the JSON by default, while numbers that
 * are never set go as 0.
 */
package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model;

import java.util.List;

/** The body of a posted quality status entry; Gson sends the fields under these names. */
public class BodyQualityStatusEntry {
    /**
     * Dates travel as plain strings, in whatever format the caller passes.
     */
    private String TrnDate;
    private int ShiftNo;
    private String StoreCode;
    private String ItemCode;
    private String OfferNoteNo;
    private String InspReportNo;
    /**
     * Quantities are floats, so fractional amounts pass through unchanged.
     */
    private float Qty;
    private float AccQty;
    private float RejQty;
    private float QtyReworked;
    private float AccQtyReworked;
    private float RejQtyReworked;
    private String Remark;
    /**
     * RejImage is an opaque string to this class.
     */
    private String RejImage;
    private String EntryBy;
    private String VerifiedBy;
    private String VerifiedDate;
    private String VerifiedRemark;
    /**
     * Rows of the rejection breakdown, the same InsertRejection type that RejectionReasonsActivity
     * keeps under rejlist; Gson writes each row's ReasonCode and Qty.
     */
    private List<InsertRejection> Rejections;

    public void setTrnDate(String trnDate) {
        TrnDate = trnDate;
    }

    public void setShiftNo(int shiftNo) {
        ShiftNo = shiftNo;
    }

    public void setStoreCode(String storeCode) {
        StoreCode = storeCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public void setOfferNoteNo(String offerNoteNo) {
        OfferNoteNo = offerNoteNo;
    }

    public void setInspReportNo(String inspReportNo) {
        InspReportNo = inspReportNo;
    }

    public void setQty(float qty) {
        Qty = qty;
    }

    public void setAccQty(float accQty) {
        AccQty = accQty;
    }

    public void setRejQty(float rejQty) {
        RejQty = rejQty;
    }

    public void setQtyReworked(float qtyReworked) {
        QtyReworked = qtyReworked;
    }

    public void setAccQtyReworked(float accQtyReworked) {
        AccQtyReworked = accQtyReworked;
    }

    public void setRejQtyReworked(float rejQtyReworked) {
        RejQtyReworked = rejQtyReworked;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setRejImage(String rejImage) {
        RejImage = rejImage;
    }

    public void setEntryBy(String entryBy) {
        EntryBy = entryBy;
    }

    public void setVerifiedBy(String verifiedBy) {
        VerifiedBy = verifiedBy;
    }

    public void setVerifiedDate(String verifiedDate) {
        VerifiedDate = verifiedDate;
    }

    public void setVerifiedRemark(String verifiedRemark) {
        VerifiedRemark = verifiedRemark;
    }

    public void setRejections(List<InsertRejection> rejections) {
        Rejections = rejections;
    }
}
