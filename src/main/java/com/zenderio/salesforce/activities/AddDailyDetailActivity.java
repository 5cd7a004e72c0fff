/*
 * Collects the day's total calls and visits and posts them as a daily log. initUI pre-fills a
 * display date and wires the buttons. Submit runs isValid and then submitData, which builds a JSON
 * body and posts it through the shared RequestHandler. The reply is parsed with Gson into
 * LogInDao, and its message is shown in a dialog that cannot be cancelled; tapping ok there closes
 * the screen.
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
import com.zenderio.loginbasic.dao.LogInDao;
import com.zenderio.loginbasic.global.Const;
import com.zenderio.loginbasic.global.RequestHandler;
import com.zenderio.loginbasic.global.RequestListener;
import com.zenderio.salesforce.R;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDailyDetailActivity extends AppCompatActivity {

    Button btnSubmit;
    EditText etDate, etTotalCalls, etVisits;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_daily_detail_activity);

        initUI();
    }

    private void initUI() {
        ivBack = findViewById(R.id.ivBack);
        btnSubmit = findViewById(R.id.btnSubmit);
        etDate = findViewById(R.id.etDate);
        // This field only shows today's date. The submitted "logday" comes from
        // Const.getTodayDate, so editing the field does not change the day that is logged.
        etDate.setText(Const.getTodayDisplayDate());
        etTotalCalls = findViewById(R.id.etTotalCalls);
        etVisits = findViewById(R.id.etVisits);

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
        // When offline, only a toast is shown; nothing is queued for later.
        if (!Const.isConnectingToInternet(AddDailyDetailActivity.this)){
            Toast.makeText(AddDailyDetailActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }else {
            JSONObject object = new JSONObject();
            // Stays null if building the JSON or the entity throws; it is then passed to
            // make_post_Request as it is.
            StringEntity entity = null;

            try {
                object.put("mode","adddailylog");
                object.put("token", "YOUR_API_TOKEN");
                object.put("logday", Const.getTodayDate());
                // Both counts are sent as the raw text typed in; isValid only ensures they are not
                // empty.
                object.put("tcalls", etTotalCalls.getText().toString());
                object.put("vcalls", etVisits.getText().toString());
                object.put("PrimeId", Const.getId(AddDailyDetailActivity.this));

                // Uses the one-argument constructor, so unlike the expense form no JSON content
                // type or UTF-8 charset is set on the body.
                entity = new StringEntity(object.toString());
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Only onSuccess is overridden in this listener.
            RequestHandler.getInstance().make_post_Request(AddDailyDetailActivity.this, entity, "https://backend.example/webservice/userapi", new RequestListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String data = new String(response, StandardCharsets.UTF_8);
                        Log.e("Server response", data);

                        Gson gson = new Gson();
                        // Only the message of the parsed LogInDao is read. The dialog shows it
                        // whatever status the server returns, and ok always closes the screen.
                        LogInDao loginDao = gson.fromJson(data, LogInDao.class);
                        new AlertDialog.Builder(AddDailyDetailActivity.this)
                                .setTitle(R.string.app_name)
                                .setMessage(""+loginDao.getMessage())
                                .setCancelable(false)
                                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        finish();
                                    }
                                }).show();


                    } catch (Exception exception) {
                        // Parsing or dialog errors are logged and shown in a toast, and the screen
                        // stays open.
                        Log.e("errMsg", "" + exception.getMessage());
                        Toast.makeText(AddDailyDetailActivity.this, "" + exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private boolean isValid(){
        boolean blnStatus = true;
        // Visits is checked first, and total calls only when visits is filled, so at most one
        // error shows per tap.
        if (etVisits.getText().toString().isEmpty()){
            blnStatus = false;
            etVisits.setError("Details Required");
        }else if (etTotalCalls.getText().toString().isEmpty()){
            blnStatus = false;
            etTotalCalls.setError("Details Required");
        }else {
            // Errors are cleared only when both fields are filled.
            etTotalCalls.setError(null);
            etVisits.setError(null);
        }
        return blnStatus;
    }
}
