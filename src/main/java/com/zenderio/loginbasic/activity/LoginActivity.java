/*
 * Signs a user in by posting the typed id and password to the server and, on success, passing the
 * result on to PinSetUp. Clicks from the login and forgot-password views go through the single
 * onClick switch: login runs isValid and then getLogin, while forgot-password opens
 * ForgetPasswordActivity. getLogin puts the password through Const.getSha512 and parses the reply
 * as LogInDao. When its status is 1, it forwards the first response entry's id and name along with
 * the typed credentials; other statuses show the server's message in a dialog.
 */
package com.zenderio.loginbasic.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.zenderio.loginbasic.R;
import com.zenderio.loginbasic.dao.LogInDao;
import com.zenderio.loginbasic.global.Const;
import com.zenderio.loginbasic.global.RequestHandler;
import com.zenderio.loginbasic.global.RequestListener;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views, so initUI registers this for each clickable view
 * and onClick tells them apart by id.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edtId, edtPassword;
    private LogInDao loginDao;
    private TextView tvLogin, tvRegister, tvForgetPassword;
    private LinearLayout llRegister;
    private ImageView ivLogo, ivLogin;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);

        initUI();
        setAnimation();
    }

    private void setAnimation() {
        // Builds a full 0 to 360 degree turn about the view's centre (0.5 of its width and
        // height), taking 5000 ms per turn at constant speed and repeating without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    private void initUI() {
        edtId = findViewById(R.id.edtId);
        edtPassword = findViewById(R.id.edtPassword);
        tvLogin = findViewById(R.id.tvLogin);
        tvRegister = findViewById(R.id.tvRegister);
        llRegister = findViewById(R.id.llRegister);

        tvForgetPassword = findViewById(R.id.tvForgetPassword);
        tvForgetPassword.setOnClickListener(this);

        tvLogin.setOnClickListener(this);
        llRegister.setOnClickListener(this);
    }

    private boolean isValid() {
        boolean isValid = false;
        // Both values are trimmed only for this check, so an id of spaces counts as empty, while
        // getLogin still sends the untrimmed text.
        String id = edtId.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();

        // Fields are checked one at a time: an empty id gets the error and focus, and the password
        // is not examined until the id is filled.
        if (id.length() == 0) {
            edtId.setError("Please enter Id");
            edtId.requestFocus();
            isValid = false;
        } else if (password.length() == 0) {
            edtPassword.setError("Please Enter Password");
            edtPassword.requestFocus();
            isValid = false;
        } else
            isValid = true;

        return isValid;
    }

    private void getLogin() {
        if (!Const.isConnectingToInternet(this)) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject jsonObject = new JSONObject();
            StringEntity entity = null;
            try {
                jsonObject.put("mode", "getLoginStatus");
                jsonObject.put("token", "YOUR_API_TOKEN");
                jsonObject.put("txtusername", edtId.getText().toString());
                // The password goes through Const.getSha512 before sending, whereas the id is sent
                // as typed.
                jsonObject.put("txtpassword", Const.getSha512(edtPassword.getText().toString()));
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

                        Gson gson = new Gson();
                        // A new local Gson parses the reply into the loginDao field, replacing any
                        // earlier result.
                        loginDao = gson.fromJson(result, LogInDao.class);

                        if (loginDao.getStatus() == 1) {
                            Intent intent = new Intent(LoginActivity.this, PinSetUp.class);
                            // Only the first entry of the response list supplies the id and name;
                            // the empty-string prefix makes a string of whatever the getter
                            // returns, so a null becomes the text null.
                            intent.putExtra("id", "" + loginDao.getResponse().get(0).getId());
                            intent.putExtra("name", "" + loginDao.getResponse().get(0).getName());
                            // uid and upass carry the raw field text, not the trimmed or
                            // Const.getSha512 form, so PinSetUp receives exactly what was typed.
                            intent.putExtra("uid", "" + edtId.getText().toString());
                            intent.putExtra("upass", "" + edtPassword.getText().toString());
                            startActivity(intent);
                            // finish removes the login screen so back from PinSetUp does not
                            // return to it.
                            finish();
                        } else {
                            // On failure the server's message is shown, and tapping ok leaves the
                            // form open for another try.
                            new AlertDialog.Builder(LoginActivity.this)
                                    .setTitle(R.string.app_name)
                                    .setMessage("" + loginDao.getMessage())
                                    .setCancelable(false)
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        // Parsing errors and an empty response list both end up here. They are
                        // logged and shown in a toast.
                        Log.e("errMsg", "" + e.getMessage());
                        Toast.makeText(LoginActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id; a click from a view with no matching case does nothing.
        switch (view.getId()) {
            case R.id.tvLogin:
                // getLogin runs only after isValid passes, so no request is made with an empty
                // field.
                if (isValid())
                    getLogin();
                break;
            case R.id.tvForgetPassword:
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
                break;
        }
    }
}
