/*
 * Records one expense entry. onCreate builds the form and then fetches the expense types, whose
 * names and ids fill two lists kept in the same order. Tapping the type field opens a list of the
 * names, and the tapped position picks the id from the second list. The date comes from a date
 * picker as dd-MM-yyyy text, which Const.getWSDate2 converts at submit time. Submit checks the
 * date, amount and type, then posts an "addexpense" JSON body in which empty optional fields get
 * defaults. A reply with status 1 shows a toast and closes the screen; any other status shows a
 * dialog and leaves the entries in place.
 */
package com.zenderio.salesforce.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.zenderio.loginbasic.global.Const;
import com.zenderio.loginbasic.global.RequestHandler;
import com.zenderio.loginbasic.global.RequestListener;
import com.zenderio.salesforce.R;
import com.zenderio.salesforce.dao.ExpenseTypeDao;
import com.zenderio.salesforce.dao.StatusMessageDao;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddExpenseActivity extends AppCompatActivity {

    /**
     * etExpenseType and etDateTime are filled by the pickers that open when they are tapped.
     */
    EditText etDateTime, etAmt, etExpenseType, etFrom, etTo, etPurpose, etKms, etTravelMode, etTravelFare, etAllowance, etOther, etDetails;
    Button btnSubmit;
    ImageView ivBack;
    /**
     * Holds the picked date; it is replaced each time the picker opens.
     */
    Calendar date;

    /**
     * allData and strData stay in the same order, so index i in strData is the name of allData's
     * entry i; picker positions index both lists.
     */
    ArrayList<ExpenseTypeDao.ResponseBean> allData = new ArrayList<>();
    ArrayList<String> strData = new ArrayList<>();
    /**
     * Starts at 1. It is replaced by the first type's id when the types load, and later by the
     * user's choice.
     */
    int selected_expense_ttype = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_expense_activity);

        initUI();

        // Types are requested once. Until the reply arrives strData is empty, so the type picker
        // lists nothing.
        callApiToGetData();
    }

    private void callApiToGetData() {
        if (!Const.isConnectingToInternet(AddExpenseActivity.this)){
            Toast.makeText(AddExpenseActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }else {
            JSONObject object = new JSONObject();
            StringEntity entity = null;

            try {
                object.put("mode","expensetype");
                object.put("token", "YOUR_API_TOKEN");

                entity = new StringEntity(object.toString());
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            RequestHandler.getInstance().make_post_Request(AddExpenseActivity.this, entity, "https://backend.example/webservice/userapi", new RequestListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String data = new String(response, StandardCharsets.UTF_8);
                        Log.e("Server response", data);

                        Gson gson = new Gson();
                        ExpenseTypeDao expenseTypeDao = gson.fromJson(data, ExpenseTypeDao.class);
                        // Any status other than 1 leaves both lists empty without a message.
                        if (expenseTypeDao.getStatus() == 1){

                            // allData is appended to and strData is rebuilt from all of it,
                            // keeping the two lists the same length and order.
                            allData.addAll(expenseTypeDao.getResponse());
                            strData.clear();
                            // For example, ids "3" and "5" make the type 3 while the field stays
                            // empty; isValid still requires a pick. An empty list or a non-numeric
                            // id throws here, and the catch below shows the exception in a toast.
                            selected_expense_ttype = Integer.parseInt(allData.get(0).getId());
                            for (ExpenseTypeDao.ResponseBean responseBean : allData){
                                strData.add(responseBean.getName());
                            }

                        }

                    } catch (Exception exception) {
                        Log.e("errMsg", "" + exception.getMessage());
                        Toast.makeText(AddExpenseActivity.this, "" + exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private void submitData() {
        if (!Const.isConnectingToInternet(AddExpenseActivity.this)){
            Toast.makeText(AddExpenseActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }else {
            JSONObject object = new JSONObject();
            StringEntity entity = null;

            try {
                object.put("mode","addexpense");
                object.put("token", "YOUR_API_TOKEN");
                // ttype is sent as an int and every other value as a string.
                object.put("ttype", selected_expense_ttype);
                object.put("userid", Const.getId(AddExpenseActivity.this));
                // Empty fields get defaults: amount, allowances and others become "0", while the
                // travel, purpose, kms and detail fields become "".
                object.put("amount", etAmt.getText().toString().isEmpty() ? "0" : etAmt.getText().toString());
                // Receives the dd-MM-yyyy text set by showDateTimePicker.
                object.put("pdate", Const.getWSDate2(etDateTime.getText().toString()));
                object.put("trvlfrom", etFrom.getText().toString().isEmpty() ? "" : etFrom.getText().toString());
                object.put("trvlto", etTo.getText().toString().isEmpty() ? "" : etTo.getText().toString());
                object.put("purpose", etPurpose.getText().toString().isEmpty() ? "" : etPurpose.getText().toString());
                object.put("kms", etKms.getText().toString().isEmpty() ? "": etKms.getText().toString());
                object.put("trvlmode", etTravelMode.getText().toString().isEmpty() ? "": etTravelMode.getText().toString());
                object.put("trvlfare", etTravelFare.getText().toString().isEmpty() ? "" : etTravelFare.getText().toString());
                object.put("allowances", etAllowance.getText().toString().isEmpty() ? "0" : etAllowance.getText().toString());
                object.put("others", (!etOther.getText().toString().isEmpty()) ? etOther.getText().toString() : "0");
                object.put("detail", (!etDetails.getText().toString().isEmpty()) ? etDetails.getText().toString() : "");

                // Sets the JSON content type and UTF-8, so non-ASCII text in fields such as
                // purpose or detail is encoded as typed.
                entity = new StringEntity(object.toString(), "application/json", "UTF-8");
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            RequestHandler.getInstance().make_post_Request(AddExpenseActivity.this, entity, "https://backend.example/webservice/userapi", new RequestListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String data = new String(response, StandardCharsets.UTF_8);
                        Log.e("Server response", data);

                        Gson gson = new Gson();
                        StatusMessageDao statusMessageDao = gson.fromJson(data, StatusMessageDao.class);
                        // On status 1 the screen closes after a toast. Otherwise the dialog's ok
                        // only dismisses it, so the user can correct the form and submit again.
                        if (statusMessageDao.getStatus() == 1){
                            Toast.makeText(AddExpenseActivity.this, statusMessageDao.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            new AlertDialog.Builder(AddExpenseActivity.this)
                                    .setTitle(R.string.app_name)
                                    .setMessage(""+statusMessageDao.getMessage())
                                    .setCancelable(false)
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }).show();
                        }

                    } catch (Exception exception) {
                        Log.e("errMsg", "" + exception.getMessage());
                        Toast.makeText(AddExpenseActivity.this, "" + exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private void initUI() {
        etTravelMode = findViewById(R.id.etTravelMode);
        btnSubmit = findViewById(R.id.btnSubmit);
        ivBack = findViewById(R.id.ivBack);
        etTravelFare = findViewById(R.id.etTravelFare);
        etAllowance = findViewById(R.id.etAllowance);
        etOther = findViewById(R.id.etOther);
        etDetails = findViewById(R.id.etDetails);
        etKms = findViewById(R.id.etKms);
        etPurpose = findViewById(R.id.etPurpose);
        etFrom = findViewById(R.id.etFrom);
        etTo = findViewById(R.id.etTo);
        etExpenseType = findViewById(R.id.etExpenseType);
        etAmt = findViewById(R.id.etAmt);
        etDateTime = findViewById(R.id.etDateTime);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValid()) {
                    submitData();
                }
            }
        });

        etExpenseType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("DDDDDD", ""+strData.size());
                // pos indexes both strData and allData, which relies on their matching order.
                Const.createSpinnerObjectListWithStartSpace(AddExpenseActivity.this, etExpenseType, strData, new Const.ItemClickListener() {
                    @Override
                    public void onItemClicked(View view, int pos) {
                        etExpenseType.setText(strData.get(pos));

                        selected_expense_ttype = Integer.parseInt(allData.get(pos).getId());

                    }
                }).show();
            }
        });

        etDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateTimePicker();
            }
        });
    }

    /**
     * Every required field is checked, so each empty one gets its own error in the same tap.
     * Errors are cleared only when all three pass.
     */
    private boolean isValid(){
        boolean blnStatus = true;
        if (etDateTime.getText().toString().isEmpty()){
            blnStatus = false;
            etDateTime.setError("Please select date first");
        }
        if (etAmt.getText().toString().isEmpty()){
            blnStatus = false;
            etAmt.setError("Please enter amount first");
        }
        if (etExpenseType.getText().toString().isEmpty()){
            blnStatus = false;
            etExpenseType.setError("Please select expense type first");
        }

        if (blnStatus){
            etExpenseType.setError(null);
            etAmt.setError(null);
            etDateTime.setError(null);
        }
        return blnStatus;
    }

    public void showDateTimePicker() {
        // currentDate only sets the date the dialog starts on; the selection goes into the date
        // field.
        final Calendar currentDate = Calendar.getInstance();
        date = Calendar.getInstance();
        new DatePickerDialog(AddExpenseActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are 0-based like Calendar.set, so no adjustment is needed;
                // March arrives as 2.
                date.set(year, month, day);
                // SimpleDateFormat uses the device's default locale; the text is what
                // Const.getWSDate2 converts at submit.
                String dateString = new SimpleDateFormat("dd-MM-yyyy").format(date.getTime());
                etDateTime.setText(dateString);
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE)).show();
    }
}
