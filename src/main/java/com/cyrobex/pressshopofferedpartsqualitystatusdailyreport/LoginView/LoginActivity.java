/*
 * Collects a user code and a password, checks that both are filled and that a network is up, then
 * posts them through ApiService.Login behind a progress dialog the user cannot cancel. The success
 * callback hands the session id to RestAdapter first, so the entry form started next already sends
 * it. It then records the user code and finishes, so back does not return to login. On failure
 * only a server message is shown, and the form stays open for another try.
 */
package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.LoginView;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Activity.DailyReportEntryActivity;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.ApiService.ApiService;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.BaseActivity.BaseActivity;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.ConnectionDetector.ConnectionDetector;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.DataHolder.DataHandler;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.MainModel.ConnectionStringResponse;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.MainModel.ErrorResponse;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.R;
import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.RestAdapter.RestAdapter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The launcher. The server checks the user code and password; on success the user code is kept
 * under "UserCode", the session goes to RestAdapter and the entry form opens.
 */
public class LoginActivity extends BaseActivity {

    private EditText edtUserCode, edtPassword;
    private Button btnLogin;
    private ProgressDialog Ppdialog;
    /**
     * Reads and writes the same QualityStatusData preferences that the logout link in BaseActivity
     * blanks.
     */
    private DataHandler datHandler;
    private ConnectionDetector connectionDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Neither the back link nor the logout link shows on this screen.
        setHeader("Login", false, false);
        edtUserCode = (EditText) findViewById(R.id.edt_UserCode);
        edtPassword = (EditText) findViewById(R.id.edt_Password);
        btnLogin = (Button) findViewById(R.id.btn_Login);
        datHandler = new DataHandler(getApplicationContext());
        connectionDetector = new ConnectionDetector(getApplicationContext());
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user code is trimmed, but the password is sent exactly as typed, so
                // surrounding spaces count.
                String lStrUserCode = edtUserCode.getText().toString().trim();
                String lStrPassword = edtPassword.getText().toString();
                if (lStrUserCode.equalsIgnoreCase("")) {
                    edtUserCode.setError("Enter User Code");
                } else if (lStrPassword.equalsIgnoreCase("")) {
                    // Clears a leftover user code error once that field is filled; the other
                    // branches leave errors as they are.
                    edtUserCode.setError(null);
                    edtPassword.setError("Enter Password");
                } else if (connectionDetector.isConnectingToInternet()) {
                    Login(lStrUserCode, lStrPassword);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * lStrUserCode is final because the callback saves it after a successful answer.
     */
    public void Login(final String lStrUserCode, String lStrPassword) {
        Ppdialog = new ProgressDialog(LoginActivity.this, R.style.AppTheme_Dark_Dialog);
        Ppdialog.setIndeterminate(true);
        Ppdialog.setCancelable(false);
        Ppdialog.setMessage("Login...");
        Ppdialog.show();
        ApiService api = RestAdapter.getRestAdapter().create(ApiService.class);
        api.Login(lStrUserCode, lStrPassword, new Callback<ConnectionStringResponse>() {
            @Override
            public void success(ConnectionStringResponse model, Response response) {
                Ppdialog.dismiss();
                // Must come before startActivity, because RestAdapter adds this id as the
                // SessionId header to every later call.
                RestAdapter.setSessionId(model.getSessionId());
                datHandler.setData("UserCode", lStrUserCode);
                startActivity(new Intent(LoginActivity.this, DailyReportEntryActivity.class));
                // Finishing removes login from the back stack.
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                Ppdialog.dismiss();
                // Null when the error has no body that converts, as with no connection; the user
                // then sees no message.
                ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse != null && errorResponse.getMessage() != null) {
                    Toast.makeText(getApplicationContext(), errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
