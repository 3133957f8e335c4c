/*
 * Lets the user split the rejected quantity into reason rows. onCreate wires the views, and when a
 * network is up, GetRejectionReasons fetches the reasons and puts a RejectionAdapter on the reason
 * field. Picking a reason stores its code and description in ReasonCode and ReasonDesc. Add then
 * turns that pick and the typed quantity into an InsertRejection, appends it to insertRejections,
 * writes the whole list back and grows TotalQty and both text views in step. Each row needs a new
 * pick, because Add empties ReasonCode.
 */
package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Adapter.RejectionAdapter;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.ApiService.ApiService;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.BaseActivity.BaseActivity;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.ConnectionDetector.ConnectionDetector;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.LoginView.LoginActivity;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.InsertRejection;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.MainModel.ErrorResponse;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.RejectionReasons;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.R;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.RestAdapter.RestAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Breaks the rejected quantity ("RejectionQty") down by reason. Each added row is kept at once in
 * the default shared preferences under "rejlist", in the entry form's format.
 */
public class RejectionReasonsActivity extends BaseActivity {

    private TextView txtRejectionQty, txtRows, txtTotal;
    private AutoCompleteTextView AutoReason;
    private EditText edtReasonQty;
    private Button btnAdd;
    /**
     * Shared by GetRejectionReasons and its callback, which dismisses it on both success and
     * failure.
     */
    private ProgressDialog Ppdialog;
    RejectionAdapter rejectionAdapter;
    /**
     * An empty ReasonCode means no reason is picked; Add refuses to make a row until a tap on the
     * drop-down fills it.
     */
    String ReasonCode = "", ReasonDesc = "";
    /**
     * Every row added so far, in order; the full list is what goes into preferences, not just the
     * newest row.
     */
    List<InsertRejection> insertRejections = new ArrayList<>();
    /**
     * Running sum of the row quantities, shown in txtTotal; it is not compared with the rejected
     * quantity.
     */
    float TotalQty = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rejection_reasons);
        // Back link shown, logout hidden.
        setHeader("Rejection Reason", true, false);
        txtRejectionQty = (TextView) findViewById(R.id.txt_RejectionQty);
        AutoReason = (AutoCompleteTextView) findViewById(R.id.Auto_Reason);
        edtReasonQty = (EditText) findViewById(R.id.edt_ReasonQty);
        btnAdd = (Button) findViewById(R.id.btn_Add);
        txtRows = (TextView) findViewById(R.id.txt_Rows);
        txtTotal = (TextView) findViewById(R.id.txt_Total);
        // A missing extra prints as the word null here.
        txtRejectionQty.setText("Rejected Qty: " + getIntent().getStringExtra("RejectionQty"));
        // Filtering starts after one typed character.
        AutoReason.setThreshold(1);
        AutoReason.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AutoReason.showDropDown();
                // Returning false leaves the event unconsumed, so the field still takes focus and
                // the cursor as usual.
                return false;
            }
        });
        AutoReason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoReason.setError(null);
                // The adapter exists here, because the list only has items once
                // GetRejectionReasons has succeeded.
                RejectionReasons reason = rejectionAdapter.getItem(position);
                ReasonCode = reason.getReasonCode();
                ReasonDesc = reason.getReasonDesc();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lStrQty = edtReasonQty.getText().toString();
                if (ReasonCode.equalsIgnoreCase("")) {
                    AutoReason.setError("Select Rejection Reason");
                } else if (lStrQty.equalsIgnoreCase("")) {
                    edtReasonQty.setError("Enter Qty.");
                } else {
                    float qty = Float.parseFloat(lStrQty);
                    insertRejections.add(new InsertRejection(ReasonCode, qty));
                    // Rewrites "rejlist" with the whole list as JSON, so after each add it holds
                    // every row of this screen.
                    PreferenceManager.getDefaultSharedPreferences(RejectionReasonsActivity.this).edit()
                            .putString("rejlist", new Gson().toJson(insertRejections)).apply();
                    // Example: rows of 2 and 3.5 leave TotalQty at 5.5, and txtTotal reads Total:
                    // 5.5.
                    TotalQty = TotalQty + qty;
                    // One line per row in the order added; a quantity of 2 prints as 2.0, because
                    // it is a float.
                    txtRows.append(ReasonDesc + ": " + qty + "\n");
                    txtTotal.setText("Total: " + TotalQty);
                    // Clearing the code forces a new pick before the next row; ReasonDesc stays
                    // set but is only read after a new pick overwrites it.
                    ReasonCode = "";
                    AutoReason.setText("");
                    edtReasonQty.setText("");
                }
            }
        });
        // Without a network the reasons are never loaded and this screen does not try again, so no
        // reason can be picked.
        if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            GetRejectionReasons();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    public void GetRejectionReasons() {
        Ppdialog = new ProgressDialog(RejectionReasonsActivity.this, R.style.AppTheme_Dark_Dialog);
        Ppdialog.setIndeterminate(true);
        // The user cannot dismiss the dialog, so the screen waits for one of the callbacks.
        Ppdialog.setCancelable(false);
        Ppdialog.setMessage("Loading Rejection Reason...");
        Ppdialog.show();
        ApiService api = RestAdapter.getRestAdapter().create(ApiService.class);
        api.GetRejectionReasons(new Callback<List<RejectionReasons>>() {
            @Override
            public void success(List<RejectionReasons> model, Response response) {
                // Retrofit 1 runs this callback on the main thread, so views can be set directly.
                rejectionAdapter = new RejectionAdapter(RejectionReasonsActivity.this, (ArrayList<RejectionReasons>) model);
                AutoReason.setAdapter(rejectionAdapter);
                Ppdialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                // Dismissed first, so the dialog closes even when the error body carries no
                // message.
                Ppdialog.dismiss();
                // Null when the failure has no body that converts, for example with no connection;
                // then nothing is shown.
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null && errorResponse.getMessage() != null) {
                    Toast.makeText(getApplicationContext(), errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    // Only this exact server text, compared ignoring case, sends the user back to
                    // login and closes this screen.
                    if (errorResponse.getMessage().equalsIgnoreCase("Invalid Session. Please try to login again.")) {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        finish();
                    }
                }
            }
        });
    }
}
