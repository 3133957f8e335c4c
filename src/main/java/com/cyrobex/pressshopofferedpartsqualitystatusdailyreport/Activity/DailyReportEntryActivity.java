/*
 * Collects one quality status record for offered pressed parts on a single screen and posts it to
 * a server. On start it empties the cached rejection breakdown, then loads shifts, locations and
 * rejection reasons in a chain of Retrofit calls, each started from the previous callback; the
 * part list is loaded per location once one is picked. Typing offered and accepted quantities
 * fills the rejected quantity, and submit reads the per-reason breakdown back from the shared
 * preference key "rejlist" and requires it to add up to that quantity. It then fills one reused
 * request body and sends it, restarting the screen after an HTTP 200 reply. A camera or gallery
 * photo and a drawn signature are each stretched to 250 by 250, compressed as JPEG and Base64
 * encoded.
 */
package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.icu.math.BigDecimal;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Adapter.GetPartNoyAdapter;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Adapter.NewAssemblyLineAdapter;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Adapter.RejectionAdapter;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Adapter.ShiftAdapter;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.ApiService.ApiService;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.BaseActivity.BaseActivity;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.ConnectionDetector.ConnectionDetector;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.DataHolder.DataHandler;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.LoginView.LoginActivity;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.BodyQualityStatusEntry;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.InsertRejection;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.MainModel.ConnectionStringResponse;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.MainModel.ErrorResponse;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.MainModel.GetStoreList;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.RejectionReasons;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.Shift;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.ViewModel.GetPartDeatils;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.R;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.RestAdapter.RestAdapter;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Screen state lives in fields shared by the listeners and the network callbacks: the codes picked
 * from the drop-downs, the last typed quantity texts, the encoded photo and signature strings, and
 * the one request body object that submit fills.
 */
public class DailyReportEntryActivity extends BaseActivity {

    private ViewStub vsHeader;
    private TextView txtLblShift, txtLblCostCenter, txtLblPartNo, txtLblPartDesc, txtLblInsepectionReport, txtLblOtherReason,
            txtLblWeight, txtLblWithWeight,
            txtLblAcutalWeight, txtLblReasonForRejection, txtLblTransportmode;
    private Spinner  spnInsepectionReport;
    private EditText edtAcceptedQty, edtOfferedQty, edtRemark, edtOtherReason, txtAcceptedRework, txtRejetctRework, txtRejectedQty, txtReOffered;
    private LinearLayout lytOther;
    private ImageView btnSelectTime, imgSignature;
    private TextView txtDisplayTime, txtSelectTime;
    private Button btnSubmit;
    private LinearLayout linearLayout;
    private TextView txtDisplayDate, txtSelectDate, AutoPartDesc;
    private ImageView imgSelectDate;
    private RelativeLayout lytMahcineMain;
    /**
     * Covers only the submit request, so it never collides with the loading dialog held in
     * Ppdialog.
     */
    ProgressDialog myProgressDialog;
    /**
     * Reused by every list load; each load puts a new dialog in this field, so a loader must
     * dismiss its own dialog before it starts the next load, or the old dialog stays up with no
     * reference left to close it.
     */
    private ProgressDialog Ppdialog;
    /**
     * Formatted once in onCreate and shown on screen; submit reads the shown texts, not these
     * fields.
     */
    String CurrentDate = "", currentTime = "";
    private Button btnSignature;
    private DataHandler datHandler;
    private int mYear, mMonth, mDay, mHour, mMinute, msec;
    private ConnectionDetector connectionDetector;
    String DeviceID = "";
    private String userChoosenTask;
    Dialog dialog;
    Button btn_Reason, btn_get_sign, mClear, mGetSign, mCancel;
    LinearLayout mContent;
    View view;
    private SignaturePad mSignaturePad;
    Bitmap signatureBitmap;
    /**
     * Each list is replaced by the result of its API call, and its adapter is rebuilt from it.
     */
    private List<Shift> getShiftlist;
    GetPartNoyAdapter getPartNoyAdapter;
    NewAssemblyLineAdapter getAssemblyLineAdapter;
    RejectionAdapter rejectionAdapter;
    private List<GetStoreList> getAssemblyLineslist;
    private List<GetPartDeatils> getPartDeatilslist;
    private List<RejectionReasons> RejectionReasonss;
    private EditText AutoInspectionReport, AutoOfferNote;
    /**
     * Codes chosen from the drop-downs. Submit sends these codes, while the typed texts are only
     * checked for being non-empty. pStrStoreCode is also the argument of the part list request,
     * and LstrItemCode is cleared whenever a new location is chosen.
     */
    String pStrStoreCode = "", lStUserCode = "", LstrPartNo = "", LstrPartDesc = "", LstrItemCode = "", ReasonCode = "";
    /**
     * One request object for the life of the screen; every submit sets its fields again, so
     * nothing is cleared between a failed attempt and the next one.
     */
    BodyQualityStatusEntry bodyQualityStatusEntry;
    private AutoCompleteTextView AutoStore, AutoPartno, AutoReasonForRejection;
    /**
     * Last non-empty texts of the offered and accepted fields, written only by their text watchers
     * and read by Calculate and by the submit comparison.
     */
    String lStrCaledtOfferedQty = "", lStrCaledtAcceptedQty = "";
    ShiftAdapter shift_adapter = null;
    String lStrShiftName = "";
    List<InsertRejection> insertRejections;
    private AutoCompleteTextView spnShift;
    /**
     * Shift number of the last picked shift; it stays 0 until a shift is picked from the list.
     */
    int IntShiftNo = 0;
    ImageView img_camera;
    private TextView txt_Camera;
    /**
     * Base64 strings of the 250 by 250 JPEGs: lStrSignSendImage and image_str hold the signature,
     * lStrCaptureImageSend holds the photo.
     */
    String lStrSignSendImage = "",  lStrCaptureImageSend="",image_str="";
    public byte[] Signbitmapdata,ImageBitmap;
    public ByteArrayOutputStream bos;
    ImageView imgUserPhoto;
    String lStrSPechRec = "", lStrtxt_acutal_weight = "";
    Bitmap photoBitmap;
    String ImagePath = "";
    /**
     * pDtToDate holds the shown date reordered to MM/dd/yyyy by DateTimeFunction, and submit sends
     * it as the transaction date.
     */
    String pDtToDate = "", pDtFromDate = "";
    /**
     * Set once a photo has been encoded; submit sends the photo string when this is non-null and a
     * single space otherwise.
     */
    public byte[] bitmapdata;
    Typeface Font;
    Typeface FontBold;
    File file;
    private Uri fileUri;
    String TempImagetTEXT = "";
    /**
     * DIRECTORY and pic_name are evaluated once when the activity object is built, so StoredPath
     * is fixed for its life and every signature saved on this screen overwrites the same file.
     */
    String DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/DigitSign/";
    String pic_name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    String StoredPath = DIRECTORY + pic_name + ".png";

    /**
     * Builds the screen in order: layout and header, storage permission request, view binding,
     * then the date, time and user code, the empty breakdown, the signature dialog, the first
     * network load, and finally every listener. Views must be bound before any of the later steps
     * touch them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_report_entry);
        setHeader("Quality Status Entry", true, true);
        verifyStoragePermissions(DailyReportEntryActivity.this);
        assignViews();
        datHandler = new DataHandler(getApplicationContext());
        connectionDetector = new ConnectionDetector(getApplicationContext());
        DeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        bodyQualityStatusEntry = new BodyQualityStatusEntry();
        final Date date = new Date();
        SimpleDateFormat curTime = new SimpleDateFormat("HH:mm:ss");
        currentTime = curTime.format(date);
        txtDisplayTime.setText(currentTime);
        // The user code comes from the local data store and is later sent as the entry author.
        lStUserCode = datHandler.getData("UserCode");
        SimpleDateFormat curDate = new SimpleDateFormat("dd/MM/yyyy");
        CurrentDate = curDate.format(new Date());
        txtDisplayDate.setText(CurrentDate);
        insertRejections = new ArrayList<>();
        // Each visit starts with an empty breakdown stored under "rejlist", so a submit made
        // before any reason is entered reads an empty list rather than one left by an earlier
        // entry.
        saveRejections(new ArrayList<InsertRejection>(), "rejlist");
        // The signature dialog is inflated once here and reused for every signature, which is why
        // its buttons can be bound right away.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_signature);
        dialog.setCancelable(true);
        mSignaturePad = (SignaturePad) dialog.findViewById(R.id.signature_pad);
        mClear = (Button) dialog.findViewById(R.id.clear);
        mGetSign = (Button) dialog.findViewById(R.id.getsign);
        mCancel = (Button) dialog.findViewById(R.id.cancel);
        btnSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignaturePad.clear();
            }
        });
        mGetSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving the file also fills the Base64 signature strings, and the media scan
                // makes the file visible to gallery apps. The preview is set only when the write
                // succeeded, since an IOException skips the rest of the try block; the dialog
                // closes either way.
                signatureBitmap = mSignaturePad.getSignatureBitmap();
                try {
                    File photo = new File(StoredPath);
                    photo.getParentFile().mkdirs();
                    saveBitmapToJPG(signatureBitmap, photo);
                    scanMediaFile(photo);
                    imgSignature.setImageBitmap(signatureBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Starts the loading chain: shifts, then locations, then rejection reasons, each from the
        // previous callback. Without a connection none of the lists load and the drop-downs stay
        // empty.
        if (connectionDetector.isConnectingToInternet()) {
            GetShift();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
        // The date icon marks the pick as the start date, so the chosen date goes to the shown
        // date field that submit reads.
        imgSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lStrVValStartDate = "Start";
                lStrVVEndDate = "";
                DatePicker();
            }
        });
        RejectionReasonss = new ArrayList<RejectionReasons>();
        getPartDeatilslist = new ArrayList<GetPartDeatils>();
        // Threshold 1 together with the touch listeners that call showDropDown opens the full
        // lists on a tap without typing; returning false from onTouch keeps the normal touch
        // handling, such as focus and cursor placement.
        spnShift.setThreshold(1);
        AutoReasonForRejection.setThreshold(1);
        AutoStore.setThreshold(1);
        AutoPartno.setThreshold(1);
        spnShift.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                spnShift.showDropDown();
                return false;
            }
        });
        AutoStore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AutoStore.showDropDown();
                return false;
            }
        });
        spnShift.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent != null) {
                    // hide keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
                }
                // Submit sends IntShiftNo, taken from the adapter item. The typed text is only
                // checked for being non-empty.
                Shift shift = shift_adapter.getItem(position);
                lStrShiftName = shift.getShiftName();
                IntShiftNo = shift.getShiftNo();
                spnShift.setText(lStrShiftName);
            }
        });
        AutoStore.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the error that submit sets when no location was chosen.
                AutoStore.setError(null);
                // The part list is loaded per store code, so the part number, description and item
                // code are cleared before the new location's parts are fetched.
                AutoPartno.setText("");
                AutoPartDesc.setText("");
                LstrItemCode = "";
                try {
                    if (parent != null) {
                        // hide keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
                    }
                    // The adapter item at the clicked position supplies the code, the field shows
                    // its description, and the cursor is moved to the end of that text.
                    GetStoreList store = getAssemblyLineAdapter.getItem(position);
                    pStrStoreCode = store.getStoreCode();
                    String pStrStoreDesc = store.getStoreDesc();
                    AutoStore.setText(pStrStoreDesc);
                    AutoStore.setSelection(AutoStore.getText().toString().length());
                    // An empty store code skips the part request, so the part adapter stays as it
                    // was.
                    if (!pStrStoreCode.equalsIgnoreCase("")) {
                        if (connectionDetector.isConnectingToInternet()) {
                            GetPartDeatils();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AutoReasonForRejection.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AutoReasonForRejection.showDropDown();
                return false;
            }
        });
        AutoReasonForRejection.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the error mark on the reason field once a reason is picked.
                AutoReasonForRejection.setError(null);
                try {
                    if (parent != null) {
                        // hide keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
                    }
                    // ReasonCode and the shown description both come from the adapter item at the
                    // clicked position.
                    RejectionReasons reason = rejectionAdapter.getItem(position);
                    ReasonCode = reason.getReasonCode();
                    String lStrDesc = reason.getReasonDesc();
                    AutoReasonForRejection.setText(lStrDesc);
                    AutoReasonForRejection.setSelection(AutoReasonForRejection.getText().toString().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AutoPartno.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AutoPartno.showDropDown();
                return false;
            }
        });
        AutoPartno.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoPartno.setError(null);
                try {
                    if (parent != null) {
                        // hide keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
                    }
                    // Part number, name and item code come from the adapter item. The description
                    // is shown only when the part number is non-empty, and submit sends
                    // LstrItemCode rather than the typed part number.
                    GetPartDeatils part = getPartNoyAdapter.getItem(position);
                    LstrPartNo = part.getPartNo();
                    LstrPartDesc = part.getPartName();
                    LstrItemCode = part.getItemCode();
                    if (!LstrPartNo.equalsIgnoreCase("")) {
                        AutoPartDesc.setText(LstrPartDesc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Each edit of the accepted quantity recomputes the rejected quantity: non-empty text is
        // cached and passed to Calculate. A breakdown entered for the old quantity would no longer
        // match, so the empty branches drop it.
        edtAcceptedQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable aEditable) {
                if (aEditable.toString().length() > 0) {
                    try {
                        lStrCaledtAcceptedQty = aEditable.toString();
                        Calculate();
                    } catch (NumberFormatException nfe) {
                    }
                } else if (edtAcceptedQty.getText().toString().equalsIgnoreCase("")) {
                    txtRejectedQty.setText("");
                    List<InsertRejection> insertRejections = new ArrayList<>();
                    saveRejections(insertRejections, "rejlist");
                } else {
                    edtAcceptedQty.setSelection(edtAcceptedQty.getText().length());
                    edtOfferedQty.setError(null);
                    List<InsertRejection> insertRejections = new ArrayList<>();
                    saveRejections(insertRejections, "rejlist");
                }
            }
        });
        // Works like the accepted-quantity watcher, but for the offered quantity: non-empty text
        // is cached and Calculate runs, and empty text blanks the rejected field and drops the
        // stored breakdown.
        edtOfferedQty.addTextChangedListener(new TextWatcher() {
            BigDecimal previousValue;
            BigDecimal currentValue;

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable aEditable) {
                if (aEditable.toString().length() > 0) {
                    lStrCaledtOfferedQty = aEditable.toString();
                    Calculate();
                } else if (edtOfferedQty.getText().toString().equalsIgnoreCase("")) {
                    txtRejectedQty.setText("");
                    List<InsertRejection> insertRejections = new ArrayList<>();
                    saveRejections(insertRejections, "rejlist");
                } else {
                    edtOfferedQty.setSelection(edtAcceptedQty.getText().length());
                    List<InsertRejection> insertRejections = new ArrayList<>();
                    saveRejections(insertRejections, "rejlist");
                }
            }
        });
        // Submit runs in a fixed order: the shown date is converted, the fields are read, required
        // fields are checked one at a time, blanks are defaulted, and the body is filled. The
        // request is sent only if accepted does not exceed offered and the breakdown matches the
        // rejected quantity.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs first so pDtToDate matches the shown date when the body is filled below.
                DateTimeFunction();
                String pStrprodDateTime = txtDisplayDate.getText().toString();
                String pStrTime = txtDisplayTime.getText().toString();
                String pLstrStoreName = AutoStore.getText().toString();
                String pLstrShiftName = spnShift.getText().toString();
                String pLstrPartNo = AutoPartno.getText().toString();
                String pLstrOfferNoteNo = AutoOfferNote.getText().toString();
                String pLstrInsRptCode = AutoInspectionReport.getText().toString();
                String pStrAcceptedQty = edtAcceptedQty.getText().toString();
                String pLstrRejectedQty = txtRejectedQty.getText().toString();
                String pLstrReoffered = txtReOffered.getText().toString();
                String pStrAcceptedRework = txtAcceptedRework.getText().toString();
                String pStrRejectedRework = txtRejetctRework.getText().toString();
                String pStrOfferedQty = edtOfferedQty.getText().toString();
                String pLstrRemarks = edtRemark.getText().toString();
                if (!pLstrRejectedQty.equalsIgnoreCase("")) {
                    float value = Float.parseFloat(pLstrRejectedQty);
                }
                // Only the first missing field gets an error per tap, in the order shift,
                // location, part, offered, accepted, rejected. Most branches clear the error of
                // the field checked just before, so fixing fields in that order removes the old
                // marks.
                if (pLstrShiftName.equalsIgnoreCase("")) {
                    spnShift.setError("Select Shift");
                } else if (pLstrStoreName.equalsIgnoreCase("")) {
                    spnShift.setError(null);
                    AutoStore.setError("Select Location/Work Station");
                } else if (pLstrPartNo.equalsIgnoreCase("")) {
                    AutoStore.setError(null);
                    AutoPartno.setError("Select Part No.");
                } else if (pStrOfferedQty.equalsIgnoreCase("")) {
                    AutoInspectionReport.setError(null);
                    edtOfferedQty.setError("Enter Offered Qty.");
                } else if (pStrAcceptedQty.equalsIgnoreCase("")) {
                    edtOfferedQty.setError(null);
                    edtAcceptedQty.setError("Enter Accepted Qty.");
                } else if (pLstrRejectedQty.equalsIgnoreCase("")) {
                    edtAcceptedQty.setError(null);
                    txtRejectedQty.setError("Enter Rejected Qty.");
                } else {
                    // All required fields are present from here. Blank rework quantities become
                    // "0.0" so Float.parseFloat below always gets text; for example blank
                    // re-offered, accepted rework 2 and blank rejected rework are sent as 0.0, 2.0
                    // and 0.0.
                    btn_Reason.setText("Rejection Reason");
                    String pStrAcceptedReworks, pStrStrRejectedReworks, pLstrReofferedRework;
                    if (pLstrReoffered.equalsIgnoreCase("")) {
                        pLstrReofferedRework = "0.0";
                    } else {
                        pLstrReofferedRework = pLstrReoffered;
                    }
                    if (pStrAcceptedRework.equalsIgnoreCase("")) {
                        pStrAcceptedReworks = "0.0";
                    } else {
                        pStrAcceptedReworks = pStrAcceptedRework;
                    }
                    if (pStrRejectedRework.equalsIgnoreCase("")) {
                        pStrStrRejectedReworks = "0.0";
                    } else {
                        pStrStrRejectedReworks = pStrRejectedRework;
                    }
                    // A blank offer note and a blank inspection report are each sent as "0".
                    if (pLstrOfferNoteNo.equalsIgnoreCase("")) {
                        pLstrOfferNoteNo = "0";
                    }
                    if (pLstrInsRptCode.equalsIgnoreCase("")) {
                        pLstrInsRptCode = "0";
                    }
                    txtRejetctRework.setError(null);
                    // The verification fields are always sent empty from this screen.
                    bodyQualityStatusEntry.setVerifiedBy("");
                    bodyQualityStatusEntry.setVerifiedDate("");
                    bodyQualityStatusEntry.setVerifiedRemark("");
                    // Reads back the breakdown stored under "rejlist" and logs it as JSON before
                    // it goes into the body.
                    insertRejections = getRejections("rejlist");
                    Gson gson = new Gson();
                    String rejectionsJson = gson.toJson(insertRejections);
                    Log.d("insertRejections", rejectionsJson);
                    if (insertRejections.size() > 0) {
                        bodyQualityStatusEntry.setRejections(insertRejections);
                    }
                    // The date is sent as MM/dd/yyyy, the shift and location as their codes, and
                    // the part as its item code.
                    bodyQualityStatusEntry.setTrnDate(pDtToDate);
                    bodyQualityStatusEntry.setEntryBy(lStUserCode);
                    bodyQualityStatusEntry.setRemark(pLstrRemarks);
                    bodyQualityStatusEntry.setStoreCode(pStrStoreCode);
                    bodyQualityStatusEntry.setShiftNo(IntShiftNo);
                    bodyQualityStatusEntry.setItemCode(LstrItemCode);
                    bodyQualityStatusEntry.setOfferNoteNo(pLstrOfferNoteNo);
                    bodyQualityStatusEntry.setInspReportNo(pLstrInsRptCode);
                    // Each quantity text is parsed as a float. The required ones were checked
                    // non-empty above and the rework ones were defaulted, so every parse here gets
                    // non-empty text.
                    bodyQualityStatusEntry.setQty(Float.parseFloat(pStrOfferedQty));
                    bodyQualityStatusEntry.setAccQty(Float.parseFloat(pStrAcceptedQty));
                    bodyQualityStatusEntry.setRejQty(Float.parseFloat(pLstrRejectedQty));
                    bodyQualityStatusEntry.setQtyReworked(Float.parseFloat(pLstrReofferedRework));
                    bodyQualityStatusEntry.setAccQtyReworked(Float.parseFloat(pStrAcceptedReworks));
                    bodyQualityStatusEntry.setRejQtyReworked(Float.parseFloat(pStrStrRejectedReworks));
                    // bitmapdata is set only once a camera or gallery photo has been encoded. In
                    // that case the photo string is sent, and otherwise a single space.
                    if (bitmapdata != null) {
                        bodyQualityStatusEntry.setRejImage(lStrCaptureImageSend);
                    } else {
                        bodyQualityStatusEntry.setRejImage(" ");
                    }
                    // This check uses the cached watcher texts, not the field texts read above.
                    double Enter_Accepted_Qty_Value = 0, Enter_Offered_Qty_Value = 0;
                    if (lStrCaledtAcceptedQty.equalsIgnoreCase("")) {
                        Enter_Accepted_Qty_Value = 0.0;
                    } else {
                        Enter_Accepted_Qty_Value = Double.parseDouble(lStrCaledtAcceptedQty);
                    }
                    if (lStrCaledtOfferedQty.equalsIgnoreCase("")) {
                        Enter_Offered_Qty_Value = 0.0;
                    } else {
                        Enter_Offered_Qty_Value = Double.parseDouble(lStrCaledtOfferedQty);
                    }

                    // Offered 10 and accepted 12 stop here with an error on accepted, and nothing
                    // is sent; offered 10 and accepted 10 go on to the breakdown check.
                    if (Enter_Offered_Qty_Value < Enter_Accepted_Qty_Value) {
                        edtOfferedQty.setError(null);
                        edtAcceptedQty.setError("Accepted Qty Should be less than equal to Offer Qty.");
                        System.out.println("Accepted Qty Should be less than equal to Offer Qty");
                    } else {
                        // The breakdown is set on the body whether empty or not, so a list from an
                        // earlier attempt on the reused body is replaced.
                        if (insertRejections.size() > 0) {
                            bodyQualityStatusEntry.setRejections(insertRejections);
                        } else {
                            bodyQualityStatusEntry.setRejections(insertRejections);
                        }
                        // The breakdown must add up exactly to the rejected quantity, summed as the
                        // decimals typed, not as binary floats. For a rejected quantity of 7.5,
                        // reasons of 3 and 4.5 or 0.1 and 7.4 pass, while 3 and 4 show the toast
                        // and nothing is sent. With no reasons the sum is 0, so only a rejected
                        // quantity of 0 passes.
                        BigDecimal rej_Qty_Value = BigDecimal.ZERO;
                        for (int i = 0; i < insertRejections.size(); i++) {
                            rej_Qty_Value = rej_Qty_Value.add(new BigDecimal(Float.toString(insertRejections.get(i).getQty())));
                        }
                        // Offered was checked non-empty above, so this always parses the rejected
                        // quantity text. Casting it back to float for Float.toString gives the
                        // same digits as each reason's Float.toString, so the exact comparison
                        // lines up.
                        double Entered_Qty_Value ;
                        if (!pStrOfferedQty.equalsIgnoreCase("")) {
                            Entered_Qty_Value = Float.parseFloat(pLstrRejectedQty);
                        } else {
                            Entered_Qty_Value = 0.0;
                        }
                        if (rej_Qty_Value.compareTo(new BigDecimal(Float.toString((float) Entered_Qty_Value))) == 0) {
                            // Submit is hidden until the server answers, so a second tap cannot
                            // send the entry twice; both callbacks of SendBody show it again.
                            btnSubmit.setVisibility(View.GONE);
                            SendBody();
                        } else {
                            Toast.makeText(getApplicationContext(), "Entered Qty should be Equal to Rejection Qty", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // Opens the reason breakdown screen for the current rejected quantity and empties the
        // stored list first, so each visit starts a new breakdown. A blank field, or a quantity of
        // zero or less, shows a toast and opens nothing. For example, a rejected quantity of 2.5
        // opens the screen with the extra "RejectionQty" set to the text "2.5".
        btn_Reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pStrRejectedQty = txtRejectedQty.getText().toString();
                if (pStrRejectedQty != null) {
                    if (pStrRejectedQty.equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), "Enter Rejection Qty", Toast.LENGTH_SHORT).show();
                    } else {
                        double pStrRQty;
                        if (pStrRejectedQty.equalsIgnoreCase("")) {
                            pStrRQty = 0.0;
                        } else {
                            pStrRQty = Float.parseFloat(pStrRejectedQty);
                        }
                        if (pStrRQty > 0) {
                            List<InsertRejection> insertRejections = new ArrayList<>();
                            saveRejections(insertRejections, "rejlist");
                            Intent intent = new Intent(DailyReportEntryActivity.this, RejectionReasonsActivity.class);
                            intent.putExtra("RejectionQty", pStrRejectedQty);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "No Rejection Qty", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Rejection Qty", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The camera icon opens the photo source chooser.
        img_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });
    }

    /**
     * Second step of the loading chain: loads the location list, sets its adapter when the list is
     * non-empty, then starts the rejection reason load. A null list leaves the previous adapter,
     * and an empty one shows "No Record Found". The chain goes on after a success and after a
     * failure that carries a parsed error body.
     */
    public void GetAssemblyLines() {
        Ppdialog = new ProgressDialog(DailyReportEntryActivity.this, R.style.AppTheme_Dark_Dialog);
        Ppdialog.setIndeterminate(true);
        Ppdialog.setCancelable(false);
        Ppdialog.setMessage("Loading Location/Work Station.....");
        Ppdialog.show();
        ApiService api = RestAdapter.getRestAdapter().create(ApiService.class);
        api.getGetSafetyStoreList(new Callback<List<GetStoreList>>() {
            @Override
            public void success(List<GetStoreList> model, Response response) {
                getAssemblyLineslist = model;
                if (getAssemblyLineslist != null) {
                    if (getAssemblyLineslist.size() > 0) {
                        // Gson builds a List as an ArrayList, which this cast relies on.
                        getAssemblyLineAdapter = new NewAssemblyLineAdapter(DailyReportEntryActivity.this, (ArrayList<GetStoreList>) getAssemblyLineslist);
                        AutoStore.setAdapter(getAssemblyLineAdapter);
                    } else {
                        Toast.makeText(getApplicationContext(), "No Record Found", Toast.LENGTH_SHORT).show();
                    }
                }
                // Dismissed before GetRejectionReasons puts a new dialog in Ppdialog; swapping
                // these two steps would leave this dialog on screen with nothing left to close it.
                Ppdialog.dismiss();
                if (connectionDetector.isConnectingToInternet()) {
                    GetRejectionReasons();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // getBodyAs yields null when there is no HTTP response, as on a network error;
                // only then does the chain stop.
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null) {
                    Ppdialog.dismiss();
                    if (connectionDetector.isConnectingToInternet()) {
                        GetRejectionReasons();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                    if (errorResponse.getMessage() != null) {
                        String pErrorMessage = errorResponse.getMessage();
                        Toast.makeText(getApplicationContext(), pErrorMessage, Toast.LENGTH_SHORT).show();
                        // The session message is matched without regard to case; on a match the
                        // login screen is started and this one finished.
                        if (pErrorMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                            Toast.makeText(getApplicationContext(), pErrorMessage, Toast.LENGTH_SHORT).show();
                            Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(in);
                            finish();
                        }
                    }
                } else {
                    // With no ErrorResponse parsed the chain stops, so the dialog is dismissed here.
                    Ppdialog.dismiss();
                }
            }
        });
    }

    /**
     * Loads rejection reasons from API
     */

    public void GetRejectionReasons() {
        // Last step of the loading chain: fills the rejection reason drop-down, and nothing
        // further is loaded after it. A null list leaves the previous adapter, and an empty one
        // shows "No Record Found".
        Ppdialog = new ProgressDialog(DailyReportEntryActivity.this, R.style.AppTheme_Dark_Dialog);
        Ppdialog.setIndeterminate(true);
        Ppdialog.setCancelable(false);
        Ppdialog.setMessage("Loading Rejection Reason...");
        Ppdialog.show();
        ApiService api = RestAdapter.getRestAdapter().create(ApiService.class);
        api.GetRejectionReasons(new Callback<List<RejectionReasons>>() {
            @Override
            public void success(List<RejectionReasons> model, Response response) {
                RejectionReasonss = model;
                if (RejectionReasonss != null) {
                    if (RejectionReasonss.size() > 0) {
                        rejectionAdapter = new RejectionAdapter(DailyReportEntryActivity.this, (ArrayList<RejectionReasons>) RejectionReasonss);
                        AutoReasonForRejection.setAdapter(rejectionAdapter);
                    } else {
                        Toast.makeText(getApplicationContext(), "No Record Found", Toast.LENGTH_SHORT).show();
                    }
                }
                Ppdialog.dismiss();
            }
            @Override
            public void failure(RetrofitError error) {
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null) {
                    Ppdialog.dismiss();
                    if (errorResponse.getMessage() != null) {
                        String pErrorMessage = errorResponse.getMessage();
                        Toast.makeText(getApplicationContext(), pErrorMessage, Toast.LENGTH_SHORT).show();
                        if (pErrorMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                            Toast.makeText(getApplicationContext(), pErrorMessage, Toast.LENGTH_SHORT).show();
                            Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(in);
                            finish();
                        }
                    }
                }
                // Reached on every failure, including when no error body was read, so the dialog
                // is always closed.
                Ppdialog.dismiss();
            }
        });
    }

    /**
     * Loads shift data from API
     */
    public void GetShift() {
        // First step of the chain, started from onCreate: fills the shift drop-down and then loads
        // locations. The success path sets the adapter without checking the list and always moves
        // on; a failure moves on only when an error body was read.
        Ppdialog = new ProgressDialog(DailyReportEntryActivity.this, R.style.AppTheme_Dark_Dialog);
        Ppdialog.setIndeterminate(true);
        Ppdialog.setCancelable(false);
        Ppdialog.setMessage("Loading Shift...");
        Ppdialog.show();
        ApiService api = RestAdapter.getRestAdapter().create(ApiService.class);
        api.GetShift(new Callback<List<Shift>>() {
            @Override
            public void success(List<Shift> model, Response response) {
                getShiftlist = model;
                shift_adapter = new ShiftAdapter(DailyReportEntryActivity.this, (ArrayList<Shift>) getShiftlist);
                spnShift.setAdapter(shift_adapter);
                Ppdialog.dismiss();
                if (connectionDetector.isConnectingToInternet()) {
                    GetAssemblyLines();
                } else {
                    Toast.makeText(DailyReportEntryActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null) {
                    Ppdialog.dismiss();
                    if (connectionDetector.isConnectingToInternet()) {
                        GetAssemblyLines();
                    } else {
                        Toast.makeText(DailyReportEntryActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                    if (errorResponse.getMessage() != null) {
                        String pErrorMessage = errorResponse.getMessage();
                        Toast.makeText(DailyReportEntryActivity.this, pErrorMessage, Toast.LENGTH_SHORT).show();
                        if (pErrorMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                            Toast.makeText(DailyReportEntryActivity.this, pErrorMessage, Toast.LENGTH_SHORT).show();
                            Intent in = new Intent(DailyReportEntryActivity.this, LoginActivity.class);
                            startActivity(in);
                            finish();
                        }
                    }
                } else {
                    Ppdialog.dismiss();
                }
            }
        });
    }

    /**
     * Loads part data from API
     */
    public void GetPartDeatils() {
        // Loads the parts of the chosen location by sending pStrStoreCode, so it has to run after
        // a location pick has set that code; it is started only from the location click listener.
        // An empty result leaves the previous part adapter in place.
        Ppdialog = new ProgressDialog(DailyReportEntryActivity.this, R.style.AppTheme_Dark_Dialog);
        Ppdialog.setIndeterminate(true);
        Ppdialog.setCancelable(false);
        Ppdialog.setMessage("Loading Part Deatils...");
        Ppdialog.show();
        ApiService api = RestAdapter.getRestAdapter().create(ApiService.class);
        api.GetPartDeatils(pStrStoreCode, new Callback<List<GetPartDeatils>>() {
            @Override
            public void success(List<GetPartDeatils> model, Response response) {
                getPartDeatilslist = model;
                if (getPartDeatilslist != null) {
                    if (getPartDeatilslist.size() > 0) {
                        getPartNoyAdapter = new GetPartNoyAdapter(DailyReportEntryActivity.this, (ArrayList<GetPartDeatils>) getPartDeatilslist);
                        AutoPartno.setAdapter(getPartNoyAdapter);
                    } else {
                        Toast.makeText(getApplicationContext(), "No Record Found", Toast.LENGTH_SHORT).show();
                    }
                }
                Ppdialog.dismiss();
            }
            @Override
            public void failure(RetrofitError error) {
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null) {
                    Ppdialog.dismiss();
                    if (errorResponse.getMessage() != null) {
                        String pErrorMessage = errorResponse.getMessage();
                        Toast.makeText(getApplicationContext(), pErrorMessage, Toast.LENGTH_SHORT).show();
                        if (pErrorMessage.equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                            Toast.makeText(getApplicationContext(), pErrorMessage, Toast.LENGTH_SHORT).show();
                            Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(in);
                            finish();
                        }
                    }
                }
                Ppdialog.dismiss();
            }
        });
    }

    /**
     * Binds every view by id. It has to run after setContentView and before onCreate touches any
     * view field, since the listeners and texts set there use these references.
     */
    private void assignViews() {
        imgUserPhoto = (ImageView) findViewById(R.id.user_photo);
        img_camera = (ImageView) findViewById(R.id.img_camera);
        txt_Camera = (TextView) findViewById(R.id.txt_Camera);

        lytMahcineMain = (RelativeLayout) findViewById(R.id.lyt_mahcine_main);
        vsHeader = (ViewStub) findViewById(R.id.vsHeader);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        //  Calender Unit
        txtSelectDate = (TextView) findViewById(R.id.txt_SelectDate);
        txtDisplayDate = (TextView) findViewById(R.id.txt_DisplayDate);
        imgSelectDate = (ImageView) findViewById(R.id.img_SelectDate);
        //  Time Unit
        txtSelectTime = (TextView) findViewById(R.id.txt_SelectTime);
        txtDisplayTime = (TextView) findViewById(R.id.txt_DisplayTime);
        btnSelectTime = (ImageView) findViewById(R.id.btn_SelectTime);
        // Part Details Unit
        txtLblShift = (TextView) findViewById(R.id.txt_lbl_Shift);
        spnShift = (AutoCompleteTextView) findViewById(R.id.spn_Shift);
        txtLblCostCenter = (TextView) findViewById(R.id.txt_lbl_Cost_Center);
        AutoStore = (AutoCompleteTextView) findViewById(R.id.Auto_Store);
        txtLblPartNo = (TextView) findViewById(R.id.txt_lbl_Part_No);
        AutoPartno = (AutoCompleteTextView) findViewById(R.id.Auto_partno);
        AutoOfferNote = (EditText) findViewById(R.id.Auto_Offer_Note);
        AutoInspectionReport = (EditText) findViewById(R.id.Auto_Inspection_Report);
        txtLblPartDesc = (TextView) findViewById(R.id.txt_lbl_PartDesc);
        AutoPartDesc = (TextView) findViewById(R.id.Auto_PartDesc);
        //  Inspection Report Unit
        txtLblInsepectionReport = (TextView) findViewById(R.id.txt_lbl_Insepection_Report);
        spnInsepectionReport = (Spinner) findViewById(R.id.spn_Insepection_Report);
        lytOther = (LinearLayout) findViewById(R.id.lyt_other);
        txtLblOtherReason = (TextView) findViewById(R.id.txt_lbl_other_Reason);
        edtOtherReason = (EditText) findViewById(R.id.edt_other_reason);
        // Weight Unit
        txtLblWeight = (TextView) findViewById(R.id.txt_lbl_weight);
        edtOfferedQty = (EditText) findViewById(R.id.edt_Offered_Qty);
        txtLblWithWeight = (TextView) findViewById(R.id.txt_lbl_with_weight);
        edtAcceptedQty = (EditText) findViewById(R.id.edt_Accepted_qty);
        txtLblAcutalWeight = (TextView) findViewById(R.id.txt_lbl_acutal_weight);
        txtRejectedQty = (EditText) findViewById(R.id.txt_Rejected_qty);
        txtReOffered = (EditText) findViewById(R.id.txt_Re_offered);
        txtAcceptedRework = (EditText) findViewById(R.id.txt_Accepted_rework);
        txtRejetctRework = (EditText) findViewById(R.id.txt_Rejetct_rework);
        //  Transport Unit
        txtLblReasonForRejection = (TextView) findViewById(R.id.txt_lbl_Reason_for_rejection);
        AutoReasonForRejection = (AutoCompleteTextView) findViewById(R.id.Auto_Reason_for_Rejection);
        txtLblTransportmode = (TextView) findViewById(R.id.txt_lbl_Transportmode);
        edtRemark = (EditText) findViewById(R.id.edt_remark);
        // Signature
        btnSignature = (Button) findViewById(R.id.btn_Signature);
        imgSignature = (ImageView) findViewById(R.id.img_VechileName1);
        //   Submit
        btnSubmit = (Button) findViewById(R.id.btn_Submit);

        btn_Reason= (Button) findViewById(R.id.btn_Reason);
    }

    /**
     * Flags read by the date picker callback to choose which field receives the picked date.
     */
    String lStrVValStartDate = "", lStrVVEndDate = "";

    /**
     * Posts the filled body while a non-cancelable dialog blocks the screen. After an HTTP 200
     * reply the server message is toasted, the stored breakdown is emptied, and a new instance of
     * this screen replaces the current one. Other statuses reaching the success callback only
     * close the dialog and show submit again.
     */
    public void SendBody() {
        myProgressDialog = new ProgressDialog(DailyReportEntryActivity.this, R.style.AppTheme_Dark_Dialog);
        myProgressDialog.setIndeterminate(true);
        myProgressDialog.setCancelable(false);
        myProgressDialog.setMessage("..");
        myProgressDialog.show();
        final Gson gson = new Gson();
        // The body is logged as JSON before it is sent.
        String entryJson = gson.toJson(bodyQualityStatusEntry);
        Log.d("appUpdateBody", entryJson);
        ApiService api = RestAdapter.getRestAdapter().create(ApiService.class);
        api.QualityStatusEntry(bodyQualityStatusEntry, new Callback<ConnectionStringResponse>() {
            @Override
            public void success(ConnectionStringResponse response, Response httpResponse) {
                btnSubmit.setVisibility(View.VISIBLE);
                myProgressDialog.dismiss();
                if (httpResponse.getStatus() == HttpURLConnection.HTTP_OK) {
                    String responseJson = gson.toJson(response);
                    Log.d("responses", responseJson);
                    if (response.getMessage() != null) {
                        Toast.makeText(getApplicationContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    List<InsertRejection> insertRejections = new ArrayList<>();
                    saveRejections(insertRejections, "rejlist");
                    // Restarting rather than clearing fields resets every value held in this
                    // object, including the photo, the signature and the cached quantity texts.
                    Intent in = new Intent(getApplicationContext(), DailyReportEntryActivity.class);
                    startActivity(in);
                    finish();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // Submit is shown again so the user can retry with the same body; the dialog is
                // closed whether or not an error message was read.
                btnSubmit.setVisibility(View.VISIBLE);
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null) {
                    myProgressDialog.dismiss();
                    if (errorResponse.getMessage() != null) {
                        String pErrorMessage = errorResponse.getMessage();
                        Toast.makeText(getApplicationContext(), pErrorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
                myProgressDialog.dismiss();
            }
        });
    }

    /**
     * Reorders the shown date from day/month/year to month/day/year into pDtToDate. The picker
     * writes day and month without leading zeros, which the two-letter parse pattern still accepts
     * because slashes separate the fields, and the output is zero-padded. If parsing fails,
     * pDtToDate keeps the trimmed shown text.
     */
    public void DateTimeFunction() {
        pDtToDate = txtDisplayDate.getText().toString().trim();
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat requestFormat = new SimpleDateFormat("MM/dd/yyyy");
        try {
            pDtToDate = requestFormat.format(displayFormat.parse(pDtToDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejected quantity is offered minus accepted, each taken from its cached text with blank read
     * as 0. For offered 10 and accepted 7.5 the field shows 2.5. For offered 10 and accepted 12 it
     * shows -2.0, and accepted also gets an error, but the value is still written.
     */
    public void Calculate() {
        try {
            double Enter_Accepted_Qty_Value = 0, Enter_Offered_Qty_Value = 0, Enter_Rejection_Qty_Value = 0;
            if (lStrCaledtAcceptedQty.equalsIgnoreCase("")) {
                Enter_Accepted_Qty_Value = 0.0;
            } else {
                Enter_Accepted_Qty_Value = Double.parseDouble(lStrCaledtAcceptedQty);
            }
            if (lStrCaledtOfferedQty.equalsIgnoreCase("")) {
                Enter_Offered_Qty_Value = 0.0;
            } else {
                Enter_Offered_Qty_Value = Double.parseDouble(lStrCaledtOfferedQty);
            }
            Enter_Rejection_Qty_Value = Enter_Offered_Qty_Value - Enter_Accepted_Qty_Value;
            if (Enter_Offered_Qty_Value < Enter_Accepted_Qty_Value) {
                edtOfferedQty.setError(null);
                edtAcceptedQty.setError("Accepted Qty Should be less than equal to Offer Qty.");
                System.out.println("Accepted Qty Should be less than equal to Offer Qty");
            }
            txtRejectedQty.setText("" + Enter_Rejection_Qty_Value);
            // A result of exactly "0.0", as for offered 4 and accepted 4, stores an empty
            // breakdown, since no reasons are needed when nothing is rejected.
            if (txtRejectedQty.getText().toString().equalsIgnoreCase("")) {
                List<InsertRejection> insertRejections = new ArrayList<>();
                saveRejections(insertRejections, "rejlist");
            } else if (txtRejectedQty.getText().toString().equalsIgnoreCase("0.0")) {
                List<InsertRejection> insertRejections = new ArrayList<>();
                saveRejections(insertRejections, "rejlist");
            }
        } catch (NumberFormatException e1) {

        }
    }

    /**
     * Saves rejections for the local cache
     *
     * @param insertRejections rejections
     * @param key              key
     */
    public void saveRejections(List<InsertRejection> insertRejections, String key) {
        // Serializes the list with Gson and writes it with apply. The in-memory preferences hold
        // the new value at once, so an immediate getRejections reads it. Every call in this class
        // passes an empty list.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(insertRejections);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Obtains the rejections from the local cache
     *
     * @param key key
     * @return return rejection list
     */

    public List<InsertRejection> getRejections(String key) {
        // Rebuilds the list from the JSON stored under the key. The TypeToken keeps the element
        // type that a plain List class would lose. With nothing stored, getString yields null and
        // Gson returns null.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String json = prefs.getString(key, null);
        Type type = new TypeToken<List<InsertRejection>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Shows a three-item chooser and remembers the choice in userChoosenTask. The camera or
     * gallery is opened only when Utility.checkPermission returns true, and the result comes back
     * through onActivityResult.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = Utility.checkPermission(DailyReportEntryActivity.this);
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        cameraIntent();

                } else if (items[item].equals("Choose from Gallery")) {
                    userChoosenTask = "Choose from Gallery";
                    if (result)
                        galleryIntent();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Asks any app that returns images to pick one, under request code SELECT_FILE.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"),SELECT_FILE);
    }

    /**
     * No output file is given, so the camera app returns only a small bitmap in the "data" extra,
     * which onCaptureImageResult reads.
     */
    private void cameraIntent() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }
    /**
     * Request codes that onActivityResult uses to tell the camera result (0) from the gallery
     * result (1).
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;

    /**
     * Results other than RESULT_OK, such as a cancelled camera, leave the current photo unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }
    /**
     * Writes the returned bitmap as a quality-90 JPEG to a file named by the current milliseconds
     * in the external storage root, and keeps those bytes in ImageBitmap. A failed file write is
     * only printed; the scaling and encoding below still happen.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap capturedBitmap = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        ImageBitmap = bytes.toByteArray();
        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The photo is stretched to 250 by 250 without keeping its aspect ratio; a 160 by 120
        // bitmap also becomes 250 by 250, and false turns filtering off. The result is compressed
        // at quality 60 and Base64 encoded for submit.
        int w = 250;
        int h = 250;
        Bitmap newPhotoBitmap = Bitmap.createScaledBitmap(capturedBitmap, w, h, false);
        bos = new ByteArrayOutputStream();
        if (newPhotoBitmap != null) {
            newPhotoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            bitmapdata = bos.toByteArray();
            Log.w("Image Conversion", String.valueOf(bitmapdata.length));
            lStrCaptureImageSend = Base64.encodeToString(bitmapdata, Base64.DEFAULT);
        }
        imgUserPhoto.setImageBitmap(newPhotoBitmap);
    }
    /**
     * Loads the full picture from the returned content Uri and encodes it the same way as a camera
     * photo: 250 by 250, JPEG quality 60, Base64 into lStrCaptureImageSend. Setting bitmapdata
     * marks that a photo exists.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A picture that cannot be read leaves the photo as it was.
        if (bm == null) {
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int w = 250;
        int h = 250;
        Bitmap newPhotoBitmap = Bitmap.createScaledBitmap(bm, w, h, false);
        bos = new ByteArrayOutputStream();
        if (newPhotoBitmap != null) {
            newPhotoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            bitmapdata = bos.toByteArray();
            Log.w("Image Conversion", String.valueOf(bitmapdata.length));
            lStrCaptureImageSend = Base64.encodeToString(bitmapdata, Base64.DEFAULT);
        }
        ImageBitmap = bytes.toByteArray();
        imgUserPhoto.setImageBitmap(newPhotoBitmap);
    }

    /**
     * Request code shared by verifyStoragePermissions and onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String IMAGE_DIRECTORY_NAME = "QualityStatusPicture";
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * Only the storage request is handled: a denied or cancelled request shows a toast, and a
     * grant needs no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "Cannot write images to external storage", Toast.LENGTH_SHORT)
                            .show();
                }
            default:
                break;
        }
    }
    /**
     * Returns a named folder under the public Pictures directory. mkdirs also returns false when
     * the folder already exists, so the log line does not by itself mean the folder is missing.
     */
    public File getAlbumStorageDir(String albumName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }
    /**
     * Makes two outputs from one signature. The file gets the strokes drawn on a white canvas,
     * because JPEG keeps no transparency, and is written full size at quality 80. The Base64 copy
     * is made from the raw pad bitmap without the white fill, stretched to 250 by 250 at quality
     * 60. An IOException from opening the file goes to the caller.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        int w = 250;
        int h = 250;
        Bitmap newSignatureBitmap = null;
        bos = new ByteArrayOutputStream();
        if (bitmap != null) {
            newSignatureBitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
            newSignatureBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            Signbitmapdata = bos.toByteArray();
            Log.w("Image Conversion", String.valueOf(Signbitmapdata.length));
            image_str = Base64.encodeToString(Signbitmapdata, Base64.DEFAULT);
            ImagePath = photo.getAbsolutePath();
            lStrSignSendImage =image_str;
        }
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }
    /**
     * Broadcasts a media scan request for the saved file so that gallery apps list it.
     */
    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        DailyReportEntryActivity.this.sendBroadcast(mediaScanIntent);
    }
    /**
     * Static so it can be called with any activity. When write access is missing it asks for it,
     * and the answer arrives in onRequestPermissionsResult with request code 1. onCreate calls it
     * before any image is saved.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
    /**
     * On API 19 and later, deletes the media store rows whose file path equals the given path;
     * errors are printed and ignored.
     */
    public void refreshGallery(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                DailyReportEntryActivity.this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{new File(path).getPath()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Opens on today's date each time, not on the date shown. A pick is written as day/month/year
     * with 1 added to the zero-based month, so month index 0 shows as 1. The start flag sends it
     * to the date field, and the end flag to the time field.
     */
    public void DatePicker() {
        // Process to get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        if(lStrVValStartDate.equalsIgnoreCase("Start")) {
                            txtDisplayDate.setText(dayOfMonth + "/"
                                    + (monthOfYear + 1) + "/" + year);
                        } else if(lStrVVEndDate.equalsIgnoreCase("End")) {
                            txtDisplayTime.setText(dayOfMonth + "/"
                                    + (monthOfYear + 1) + "/" + year);
                        }
                    }
                }, mYear, mMonth, mDay);
        dpd.show();
    }

    /**
     * Leaving the screen empties the stored breakdown, so the next visit does not start with old
     * reasons.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        List<InsertRejection> insertRejections = new ArrayList<>();
        saveRejections(insertRejections, "rejlist");
        finish();
    }

}
