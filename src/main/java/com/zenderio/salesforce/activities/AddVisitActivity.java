/*
 * Collects a new customer's company name, contact person, mobile, email and address and registers
 * the customer with the server. Submit runs isValid and then submitData, which posts an
 * "addcustomer" JSON body tagged with the stored route id and the current user's id as "refer". It
 * then shows the server's message in a dialog whose OK button closes the screen.
 */
package com.zenderio.salesforce.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.zenderio.loginbasic.global.Const;
import com.zenderio.loginbasic.global.RequestHandler;
import com.zenderio.loginbasic.global.RequestListener;
import com.zenderio.salesforce.R;
import com.zenderio.salesforce.dao.ProductDetail;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class AddVisitActivity extends AppCompatActivity {

    EditText etCompanyName;
    ImageView ivBack;
    Button btnSubmit;
    EditText etPersonName;
    EditText etMobile;
    EditText etEmail;
    EditText etAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_add_activity);
        initUI();
    }

    private void initUI() {
        etCompanyName = findViewById(R.id.etCompanyName);
        ivBack = findViewById(R.id.ivBack);
        etPersonName = findViewById(R.id.etPersonName);
        etMobile = findViewById(R.id.etMobile);
        etEmail = findViewById(R.id.etEmail);
        etAddress = findViewById(R.id.etAddress);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValid()) {
                    submitData();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void submitData() {
        StringEntity param = null;
        // With no connection only a toast is shown and nothing is sent.
        if (!Const.isConnectingToInternet(this)) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject paramObj = new JSONObject();
            try {
                // JSON keys map the fields as name for company, cpname for contact person, plus
                // email, address and mobile; email is sent as typed, with no check in isValid.
                paramObj.put("mode", "addcustomer");
                paramObj.put("token", "YOUR_API_TOKEN");
                paramObj.put("name", etCompanyName.getText().toString());
                paramObj.put("cpname", etPersonName.getText().toString());
                paramObj.put("email", etEmail.getText().toString());
                paramObj.put("address", etAddress.getText().toString());
                paramObj.put("mobile", etMobile.getText().toString());
                // Route and referring user come from values Const keeps for the logged-in session,
                // not from the form.
                paramObj.put("route", Const.getRouteId(AddVisitActivity.this));
                paramObj.put("refer", Const.getId(AddVisitActivity.this));
                param = new StringEntity(paramObj.toString(), "application/json", "UTF-8");
                Log.e("Server req", paramObj.toString());
            } catch (JSONException | UnsupportedEncodingException exceptions) {
                exceptions.printStackTrace();
            }
            RequestHandler.getInstance().make_post_Request(AddVisitActivity.this, param, "https://salesapp.example/salesforce/webservice/userapi", new RequestListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String serverRes = new String(response, StandardCharsets.UTF_8);
                        Log.e("Server response", serverRes);
                        Gson gs = new Gson();
                        // The reply is parsed into ProductDetail only to read its message.
                        ProductDetail responseModel = gs.fromJson(serverRes, ProductDetail.class);
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddVisitActivity.this)
                                .setTitle(R.string.app_name)
                                .setMessage("" + responseModel.getMessage())
                                .setCancelable(false)
                                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    // OK both dismisses the non-cancellable dialog and finishes
                                    // the activity, returning to the previous screen.
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });

                        builder.show();
                    } catch (Exception exp) {
                        Log.e("errMsg", "" + exp.getMessage());
                        Toast.makeText(AddVisitActivity.this, "" + exp.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private boolean isValid() {
        // Checks run in field order and stop at the first failure, so only one error shows at a
        // time; for example, mobile "98765" is non-empty but shorter than 10 characters, so it
        // gets "Enter valid mobile number".
        boolean isValid = false;
        if (etCompanyName.getText().toString().isEmpty()) {
            etCompanyName.setError("Enter company name");
        } else if (etPersonName.getText().toString().isEmpty()) {
            etPersonName.setError("Enter valid name");
        } else if (etMobile.getText().toString().isEmpty()) {
            etMobile.setError("Enter mobile number");
        } else if (etMobile.getText().toString().length() < 10) {
            etMobile.setError("Enter valid mobile number");
        } else if (etAddress.getText().toString().isEmpty()) {
            etAddress.setError("Enter valid address");
        } else {
            // On success, all four checked fields have their stale errors cleared together, since
            // a previous attempt may have flagged any of them.
            etCompanyName.setError(null);
            etPersonName.setError(null);
            etMobile.setError(null);
            etAddress.setError(null);
            isValid = true;
        }
        return isValid;
    }
}
