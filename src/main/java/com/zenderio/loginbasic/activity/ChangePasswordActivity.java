/*
 * Lets a signed-in user replace their password. A click on submit runs isValidForm, which marks
 * every invalid field with an error, and only when the form passes does sendData post a
 * changepassword request. That request carries the user's id from Const and both passwords run
 * through Const.getSha512. A status of 1 in the parsed ForgotPasswordDao reply calls Const.logout
 * and returns to LoginActivity, so the user signs in again with the new password; any other status
 * shows the server's message.
 */
package com.zenderio.loginbasic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.zenderio.loginbasic.R;
import com.zenderio.loginbasic.dao.ForgotPasswordDao;
import com.zenderio.loginbasic.global.Const;
import com.zenderio.loginbasic.global.RequestHandler;
import com.zenderio.loginbasic.global.RequestListener;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {

    EditText etOldPassword;
    EditText etNewPassword;
    EditText etNewPassword2;
    Button btnSubmit;
    /**
     * Both are set inside the request callback and keep the most recently parsed reply.
     */
    private Gson gson;
    private ForgotPasswordDao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_password_change);
        initUI();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the network check, so an incomplete form never reaches
                // sendData.
                if (isValidForm())
                    sendData();
            }
        });
    }

    private boolean isValidForm() {
        // Every check runs even after one fails, so all bad fields get their errors in one pass
        // instead of just the first.
        boolean isValid = true;

        if (etOldPassword.getText().toString().isEmpty()) {
            isValid = false;
            etOldPassword.setError("Please Enter Valid Password");
        } else {
            etOldPassword.setError(null);
        }

        if (etNewPassword.getText().length() == 0) {
            isValid = false;
            etNewPassword.setError("Please Enter Valid Password");
        } else {
            etNewPassword.setError(null);
        }

        if (etNewPassword2.getText().length() == 0) {
            isValid = false;
            etNewPassword2.setError("Please Enter Valid Password");
        } else {
            etNewPassword2.setError(null);
        }

        // This check comes last so its message replaces an emptiness error: with new = "" and
        // confirm = "x", both fields end up showing Password Mismatch!.
        if(!etNewPassword.getText().toString().equals(etNewPassword2.getText().toString())){
            isValid = false;
            etNewPassword.setError("Password Mismatch!");
            etNewPassword2.setError("Password Mismatch!");
        }else if(etNewPassword.getText().length() > 0){
            etNewPassword.setError(null);
            etNewPassword2.setError(null);
        }
        return isValid;
    }

    private void sendData() {
        if (!Const.isConnectingToInternet(this)) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject jsonObject = new JSONObject();
            StringEntity entity = null;
            try {
                jsonObject.put("mode", "changepassword");
                jsonObject.put("token", "YOUR_API_TOKEN");
                jsonObject.put("id", Const.getId(this));
                // Both the old and new passwords go through Const.getSha512 before being put in
                // the body; the raw text is not sent.
                jsonObject.put("opass", Const.getSha512(etOldPassword.getText().toString()));
                jsonObject.put("npass", Const.getSha512(etNewPassword.getText().toString()));
                jsonObject.put("ttype", "1");
                entity = new StringEntity(jsonObject.toString());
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
                        dao = gson.fromJson(result, ForgotPasswordDao.class);
                        if (dao.getStatus() == 1) {
                            // Status 1 ends the session via Const.logout. The flags then clear any
                            // screens above LoginActivity, start it as a new task and keep it out
                            // of history once left, and finish closes this screen too.
                            Const.logout(ChangePasswordActivity.this);
                            startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                            finish();
                        } else {
                            Toast.makeText(ChangePasswordActivity.this, "" + dao.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (UnsupportedEncodingException e) {
                        Toast.makeText(ChangePasswordActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private void initUI() {
        btnSubmit = findViewById(R.id.btnSubmit);
        etOldPassword = findViewById(R.id.etOldPassword);
        etNewPassword2 = findViewById(R.id.etNewPassword2);
        etNewPassword = findViewById(R.id.etNewPassword);
    }
}
