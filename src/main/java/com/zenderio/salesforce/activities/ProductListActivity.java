/*
 * Lists every product fetched from the server, with a live name search, and in selection mode
 * returns the checked products to AddOrderActivity. getData posts "getallproduct" and fills list,
 * leaving out products already in AddOrderActivity.list. Each keystroke rebuilds the adapter over
 * a filtered copy of list. The floating button collects beans whose pSelected is "1" into the
 * static myList and finishes, and AddOrderActivity.onResume then takes them. The static selection
 * flag decides whether that button is shown and is reset after a selection.
 */
package com.zenderio.salesforce.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.zenderio.loginbasic.global.Const;
import com.zenderio.loginbasic.global.RequestHandler;
import com.zenderio.loginbasic.global.RequestListener;
import com.zenderio.salesforce.R;
import com.zenderio.salesforce.adpaters.ProductListSelectionAdapter;
import com.zenderio.salesforce.dao.ProductDetail;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends AppCompatActivity {

    EditText etSearch;
    ImageView ivBack;
    TextView tvNoData;
    RecyclerView recyclerView;
    ProductListSelectionAdapter adapter;
    /**
     * Static default for selection mode, used when the launching intent has no "selection" extra.
     */
    public static boolean selection = false;
    LinearLayoutManager layoutManager;
    Context context;
    List<ProductDetail.ResponseBean> list;
    /**
     * Static hand-off to AddOrderActivity. It is replaced by setMyList and cleared once
     * AddOrderActivity.onResume has taken it, and in AddOrderActivity.onStop.
     */
    public static List<ProductDetail.ResponseBean> myList;
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        etSearch = findViewById(R.id.etSearch);
        ivBack = findViewById(R.id.ivBack);
        tvNoData = findViewById(R.id.tvNoData);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fab = findViewById(R.id.fab);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(ProductListActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        // An intent extra wins over the static value: MainActivity passes false, while
        // AddOrderActivity passes none and relies on having set the flag to true.
        selection = getIntent().getBooleanExtra("selection", selection);
        if (selection) {
            fab.show();
        } else {
            fab.hide();
        }
        list = new ArrayList<>();
        // A new empty hand-off list on each open means products from an earlier visit are never
        // delivered again.
        myList = new ArrayList<>();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // A product is kept when its name is at least as long as the query and contains it
                // ignoring case; for example, "pen" keeps "Pencil" and "Open" but not "Pe", and an
                // empty query keeps all products.
                int textLength = charSequence.length();
                ArrayList<ProductDetail.ResponseBean> tempArrayList = new ArrayList<>();
                for (ProductDetail.ResponseBean bean : list) {
                    if (textLength <= bean.getName().length()) {
                        // case-insensitive match of the search text within the product name
                        if (bean.getName().toLowerCase().contains(charSequence.toString().toLowerCase()))
                            tempArrayList.add(bean);
                    }
                }
                // The filtered list holds the same bean objects as list, so a product checked in a
                // filtered view is still found by getSelectedListItems, which scans the full list.
                adapter = new ProductListSelectionAdapter(ProductListActivity.this, tempArrayList, etSearch.getText().toString());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Bound to the still-empty list so that notifyDataSetChanged after the fetch shows the
        // loaded rows.
        adapter = new ProductListSelectionAdapter(this, list, "");
        recyclerView.setAdapter(adapter);
        getData();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSelectedListItems();
            }
        });


    }

    // pick selected products and send to another activity
    private void getSelectedListItems() {
        // Scans the full list rather than the filtered view, so selections survive any search
        // text.
        List<ProductDetail.ResponseBean> listTemp = new ArrayList<>();
        for (ProductDetail.ResponseBean bean : list) {
            if (bean.getpSelected() != null && bean.getpSelected().equals("1")) {
                listTemp.add(bean);
            }
        }
        // Replaces the myList reference rather than adding to it.
        setMyList(listTemp);
        Log.e("ddddddd", "" + listTemp.size());
        finish();
        // Resetting the flag means a later launch without an extra opens in browse mode.
        selection = false;
    }

    // fetch data from server
    private void getData() {
        StringEntity param = null;
        if (!Const.isConnectingToInternet(this)) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("mode", "getallproduct");
                paramObj.put("token", "YOUR_API_TOKEN");
                // Unlike the order and customer requests, this entity is built without a JSON
                // content type or explicit charset.
                param = new StringEntity(paramObj.toString());
                Log.e("Server req", paramObj.toString());
            } catch (JSONException | UnsupportedEncodingException exceptions) {
                exceptions.printStackTrace();
            }
            RequestHandler.getInstance().make_post_Request(ProductListActivity.this, param, "https://salesapp.example/salesforce/webservice/userapi", new RequestListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String serverRes = new String(response, StandardCharsets.UTF_8);
                        Log.e("Server response", serverRes);
                        Gson gs = new Gson();
                        ProductDetail responseModel = gs.fromJson(serverRes, ProductDetail.class);
                        // Only status 1 loads products; any other status leaves list empty, and
                        // the no-data label below is then shown.
                        if (responseModel.getStatus() == 1) {
                            for (ProductDetail.ResponseBean responseBean : responseModel.getResponse()) {
                                // skip products already added to the current order
                                if (AddOrderActivity.list == null || !AddOrderActivity.list.contains(responseBean)) {
                                    list.add(responseBean);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // Runs for every parsed response, so the label reflects the list whether
                        // or not products were loaded.
                        tvNoData.setVisibility((list.size() > 0) ? View.INVISIBLE : View.VISIBLE);
                    } catch (Exception exp) {
                        Log.e("errMsg", "" + exp.getMessage());
                        Toast.makeText(ProductListActivity.this, "" + exp.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }

    /**
     * Returns null until this activity's onCreate has run once; callers in AddOrderActivity guard
     * with try/catch.
     */
    public static List<ProductDetail.ResponseBean> getMyList() {
        return myList;
    }

    public static void setMyList(List<ProductDetail.ResponseBean> myList) {
        ProductListActivity.myList = myList;
    }
}
