/*
 * Starts password recovery by sending a member id and mobile number to the server. The continue
 * button checks that the id and then the mobile field are non-empty, stopping at the first empty
 * one with a toast, and only then calls sendData. On a reply with status 1, the typed id is handed
 * to ForgetPasswordOTPActivity under the id extra, where the reset is finished; other replies show
 * the server's message.
 */
package com.zenderio.loginbasic.activity;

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
import com.zenderio.loginbasic.dao.ForgotPasswordDao;
import com.zenderio.loginbasic.global.Const;
import com.zenderio.loginbasic.global.RequestHandler;
import com.zenderio.loginbasic.global.RequestListener;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity {

    /**
     * Set in the request callback; they hold the last reply parsed as ForgotPasswordDao.
     */
    private Gson gson;
    private ForgotPasswordDao dao;

    EditText edtId, edtMobile;
    TextView tvContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_new);

        initUI();

        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked: any non-empty text, even spaces, passes to sendData
                // unchanged.
                if(edtId.getText().toString().length()==0)
                    Toast.makeText(ForgetPasswordActivity.this,"Enter Valid Id",Toast.LENGTH_SHORT).show();
                else if(edtMobile.getText().toString().length()==0)
                    Toast.makeText(ForgetPasswordActivity.this,"Enter Valid Mobile Number",Toast.LENGTH_SHORT).show();
                else
                    sendData();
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
                jsonObject.put("mode", "ForgetPassword");
                jsonObject.put("token", "YOUR_API_TOKEN");
                // The id and mobile go as typed; nothing is trimmed or transformed.
                jsonObject.put("memid", edtId.getText().toString());
                jsonObject.put("mobile", edtMobile.getText().toString());
                // The body is declared as application/json in UTF-8.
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
                        dao = gson.fromJson(result, ForgotPasswordDao.class);
                        if (dao.getStatus() == 1) {
                            // The id is re-read from the field at reply time and passed under the
                            // key id, which ForgetPasswordOTPActivity sends back as memid for the
                            // reset; finish removes this screen so back does not return to it.
                            startActivity(new Intent(ForgetPasswordActivity.this, ForgetPasswordOTPActivity.class).putExtra("id", edtId.getText().toString()));
                            finish();
                        } else {
                            // Any status other than 1 shows dao.getMessage(); the empty-string
                            // prefix turns a null message into the text null rather than failing.
                            Toast.makeText(ForgetPasswordActivity.this, "" + dao.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (UnsupportedEncodingException e) {
                        Toast.makeText(ForgetPasswordActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private void initUI() {
        edtId = findViewById(R.id.edtId);
        edtMobile = findViewById(R.id.edtMobile);
        tvContinue = findViewById(R.id.tvContinue);
    }
}
