/*
 * Completes password recovery: the user enters the OTP for the member id passed in by
 * ForgetPasswordActivity, plus a new password twice. The confirm button checks the fields in
 * order, and once both password entries match, sendData posts a ResetPassword request. A status of
 * 1 in the parsed ResetPasswordDao shows the server's message in a dialog that can only be closed
 * with Ok, which opens LoginActivity. Any other status shows the message as a toast and leaves the
 * form open.
 */
package com.zenderio.loginbasic.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.zenderio.loginbasic.R;
import com.zenderio.loginbasic.dao.ResetPasswordDao;
import com.zenderio.loginbasic.global.Const;
import com.zenderio.loginbasic.global.RequestHandler;
import com.zenderio.loginbasic.global.RequestListener;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordOTPActivity extends AppCompatActivity {
    EditText edtOtp, edtPass1, edtPass2;
    TextView tvConfirm;

    /**
     * Defaults to an empty string, but onCreate replaces it with the id extra, which
     * getStringExtra returns as null when the extra is absent.
     */
    String ID = "";
    private ResetPasswordDao dao;
    private ProgressDialog dialog1;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_otp);
        initUI();
        // Read after initUI; the value is only used later, when sendData builds the request.
        ID = getIntent().getStringExtra("id");

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order OTP, password, confirmation, then equality; the first
                // failure shows its own toast and stops, so with the OTP empty and passwords "a"
                // and "b" only Enter Valid OTP appears.
                if (edtOtp.getText().toString().length() == 0)
                    Toast.makeText(ForgetPasswordOTPActivity.this, "Enter Valid OTP", Toast.LENGTH_SHORT).show();
                else if (edtPass1.getText().toString().length() == 0)
                    Toast.makeText(ForgetPasswordOTPActivity.this, "Enter Valid Password", Toast.LENGTH_SHORT).show();
                else if (edtPass2.getText().toString().length() == 0)
                    Toast.makeText(ForgetPasswordOTPActivity.this, "Enter Valid Confirmation Password", Toast.LENGTH_SHORT).show();
                else if (edtPass2.getText().toString().equals(edtPass1.getText().toString()))
                    sendData();
                else
                    Toast.makeText(ForgetPasswordOTPActivity.this, "Entered Passwords Not Same", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendData() {
        if (!Const.isConnectingToInternet(this)) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject jsonObject = new JSONObject();
            StringEntity entity = null;
            try {
                jsonObject.put("mode", "ResetPassword");
                jsonObject.put("token", "YOUR_API_TOKEN");
                // memid carries the id received from ForgetPasswordActivity, the same value that
                // screen sent as memid.
                jsonObject.put("memid", ID);
                jsonObject.put("otp", edtOtp.getText().toString());
                // Only the first password field is sent; the second exists solely for the equality
                // check in the click handler.
                jsonObject.put("newpass", edtPass1.getText().toString());
                entity = new StringEntity(jsonObject.toString(), "application/json", "UTF-8");
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            RequestHandler handler = RequestHandler.getInstance();
            handler.make_post_Request(this, entity, "https://api.example/salesforce/webservice/userapi", new RequestListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String result = new String(responseBody, "UTF-8");
                        Log.e("Server response", result);
                        gson = new Gson();
                        dao = gson.fromJson(result, ResetPasswordDao.class);
                        if (dao.getStatus() == 1) {
                            // setCancelable(false) means back or an outside tap cannot close the
                            // dialog, so Ok is the only way on to the login screen.
                            new AlertDialog.Builder(ForgetPasswordOTPActivity.this).setTitle(R.string.app_name).setMessage("" + dao.getMessage()).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // With CLEAR_TOP, if a LoginActivity is already in this task,
                                    // every activity above it is closed, so the recovery screens
                                    // leave the back stack.
                                    startActivity(new Intent(ForgetPasswordOTPActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    finish();
                                }
                            }).show();

                        } else {
                            Toast.makeText(ForgetPasswordOTPActivity.this, "" + dao.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (UnsupportedEncodingException e) {
                        Toast.makeText(ForgetPasswordOTPActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private void initUI() {
        edtOtp = findViewById(R.id.edtOtp);
        edtPass1 = findViewById(R.id.edtPass1);
        edtPass2 = findViewById(R.id.edtPass2);
        tvConfirm = findViewById(R.id.tvConfirm);
    }
}
