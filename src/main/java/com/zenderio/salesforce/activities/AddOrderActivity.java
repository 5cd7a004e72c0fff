/*
 * Builds a new order for one customer, whose id comes from the "cust_id" intent extra or is typed
 * in, from products chosen in ProductListActivity. Tapping the add link sets
 * ProductListActivity.selection and opens that screen. When the user comes back, onResume moves
 * whatever ProductListActivity left in its static myList into this screen's static list and then
 * empties myList. Submit runs isValid and then submitData, which posts an "addorder" JSON body
 * with one proid/qty pair per chosen product. It then shows the server's message in a dialog whose
 * OK button closes the screen.
 */
package com.zenderio.salesforce.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenderio.loginbasic.dao.ForgotPasswordDao;
import com.zenderio.loginbasic.global.Const;
import com.zenderio.loginbasic.global.RequestHandler;
import com.zenderio.loginbasic.global.RequestListener;
import com.zenderio.salesforce.R;
import com.zenderio.salesforce.adpaters.ProductFilteredListAdapter;
import com.zenderio.salesforce.dao.ProductDetail;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderActivity extends AppCompatActivity {

    ImageView ivBack;
    EditText etId;
    TextView tvAdd;
    EditText etNote;
    Button btnSubmit;
    RecyclerView recyclerView;
    ProductFilteredListAdapter adapter;
    /**
     * Static so ProductListActivity can read it and leave out products already in the order;
     * initUI replaces it with an empty list, so each new screen starts with no products.
     */
    public static List<ProductDetail.ResponseBean> list;

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Until ProductListActivity has created myList, getMyList returns null and the catch
            // below absorbs the resulting exception, so nothing is added.
            if (ProductListActivity.getMyList().size() > 0) {
                for (ProductDetail.ResponseBean responseBean : ProductListActivity.getMyList()) {
                    list.add(responseBean);
                    // Notifying per item appends one row at a time; the position passed is the
                    // index of the element just added.
                    adapter.notifyItemInserted(list.size() - 1);
                }
                // Emptying the hand-off list after taking it keeps a later onResume from appending
                // the same products a second time.
                ProductListActivity.getMyList().clear();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_add_activity);
        initUI();
    }

    private void initUI() {
        ivBack = findViewById(R.id.ivBack);
        etId = findViewById(R.id.etId);
        tvAdd = findViewById(R.id.tvAdd);
        etNote = findViewById(R.id.etNote);
        btnSubmit = findViewById(R.id.btnSubmit);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(AddOrderActivity.this));
        // Prefills the customer id only when the caller supplied one; otherwise the field starts
        // empty and must be typed.
        if (getIntent().getStringExtra("cust_id") != null) {
            etId.setText(getIntent().getStringExtra("cust_id"));
        }
        list = new ArrayList<>();
        adapter = new ProductFilteredListAdapter(this, list);
        recyclerView.setAdapter(adapter);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ProductListActivity uses this static flag as the default for its "selection"
                // extra, and this intent carries no extra, so the chooser opens with its submit
                // button shown.
                ProductListActivity.selection = true;
                startActivity(new Intent(AddOrderActivity.this, ProductListActivity.class));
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
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void submitData() {
        StringEntity param = null;
        if (!Const.isConnectingToInternet(this)) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        } else {
            // For example, two chosen products give a subdata array of two objects, each holding
            // that product's id as proid and its quantity as qty.
            JSONObject paramObj = new JSONObject();
            try {

                JSONArray array = new JSONArray();
                JSONObject object = null;

                for (ProductDetail.ResponseBean responseBean : list) {
                    object = new JSONObject();
                    object.put("proid", responseBean.getId());
                    object.put("qty", responseBean.getpQuantity());
                    array.put(object);
                }

                paramObj.put("mode", "addorder");
                paramObj.put("token", "YOUR_API_TOKEN");
                paramObj.put("detail", etNote.getText().toString());
                paramObj.put("custid", etId.getText().toString());
                paramObj.put("userid", Const.getId(AddOrderActivity.this));
                paramObj.put("subdata", array);
                // The explicit JSON content type and UTF-8 charset let non-ASCII text in the note
                // or customer id reach the server intact.
                param = new StringEntity(paramObj.toString(), "application/json", "UTF-8");
                Log.e("Server req", paramObj.toString());
            } catch (JSONException | UnsupportedEncodingException exceptions) {
                exceptions.printStackTrace();
            }
            RequestHandler.getInstance().make_post_Request(AddOrderActivity.this, param, "https://salesapp.example/salesforce/webservice/userapi", new RequestListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String serverRes = new String(response, StandardCharsets.UTF_8);
                        Log.e("Server response", serverRes);
                        Gson gs = new Gson();
                        // The response is parsed into ForgotPasswordDao only to read its message
                        // for the dialog.
                        ForgotPasswordDao responseModel = gs.fromJson(serverRes, ForgotPasswordDao.class);
                        // Because the dialog cannot be cancelled, the user must press OK, and that
                        // closes the order screen.
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddOrderActivity.this)
                                .setTitle(R.string.app_name)
                                .setMessage("" + responseModel.getMessage())
                                .setCancelable(false)
                                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });

                        builder.show();
                    } catch (Exception exp) {
                        // Parse or dialog failures are reported as a toast instead of ending the
                        // activity.
                        Log.e("errMsg", "" + exp.getMessage());
                        Toast.makeText(AddOrderActivity.this, "" + exp.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private boolean isValid() {
        // The first failing check reports its problem and the method returns false: the customer
        // id is checked before the product list, so an empty id with products gives only the field
        // error and no toast.
        boolean isValid = false;
        if (etId.getText().toString().isEmpty()) {
            etId.setError("Enter Customer Id");
        } else if (list.size() == 0) {
            Toast.makeText(this, "Please Add Product First!", Toast.LENGTH_SHORT).show();
        } else {
            // Clears an error left on the id field by an earlier failed submit.
            etId.setError(null);
            isValid = true;
        }
        return isValid;
    }

    @Override
    protected void onStop() {
        // ProductListActivity is already open over this screen when this runs, so this empties its
        // fresh myList; getSelectedListItems later replaces that reference through setMyList, so
        // the user's selection still arrives in onResume.
        super.onStop();
        try {
            ProductListActivity.getMyList().clear();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
