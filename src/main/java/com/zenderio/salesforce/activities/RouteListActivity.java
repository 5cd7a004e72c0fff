/*
 * Shows the routes for the user id from Const.getId in a vertical list, fetched from the web
 * service once per activity creation. onCreate binds the views and builds an empty list that it
 * gives to RouteListAdapter, then calls callApiToGetData to post a JSON request with mode
 * getallroute. The success callback parses the reply into RouteDao with Gson, appends the returned
 * items to that same list and notifies the adapter, then shows the no-data label only when the
 * list is empty. The static fromMain flag is cleared when the activity is destroyed.
 */
package com.zenderio.salesforce.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenderio.loginbasic.global.Const;
import com.zenderio.loginbasic.global.RequestHandler;
import com.zenderio.loginbasic.global.RequestListener;
import com.zenderio.salesforce.R;
import com.zenderio.salesforce.adpaters.RouteListAdapter;
import com.zenderio.salesforce.dao.RouteDao;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteListActivity extends AppCompatActivity {
    private static final String TOKEN = "YOUR_API_TOKEN";

    RecyclerView recyclerView;
    TextView tvNoData;
    /**
     * The list passed to RouteListAdapter in onCreate. The callback adds to this same object and
     * then calls notifyDataSetChanged, so the adapter must be built with it.
     */
    List<RouteDao.ResponseBean> allData;
    RouteListAdapter adapter;
    RouteDao dao;
    /**
     * DashboardFragment sets this to true just before it starts this activity, and onDestroy
     * clears it. Being static, it is shared by every instance and outlives any one of them.
     */
    public static boolean fromMain = false;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_list);

        tvNoData = findViewById(R.id.tvNoData);
        recyclerView = findViewById(R.id.recyclerView);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The list must exist before the adapter is built and before the request is sent, because
        // the callback appends to it.
        allData = new ArrayList<>();
        adapter = new RouteListAdapter(allData, this);
        recyclerView.setAdapter(adapter);

        callApiToGetData();
    }

    private void callApiToGetData() {
        // With no connection, nothing is sent and only a short toast appears. The list stays empty
        // and the no-data label keeps its layout state.
        if (Const.isConnectingToInternet(this)) {
            JSONObject object = new JSONObject();
            StringEntity entity = null;
            try {
                object.put("mode", "getallroute");
                object.put("token", TOKEN);
                object.put("userid", Const.getId(this));

                // The JSON text becomes the POST body sent to the service.
                entity = new StringEntity(object.toString());
                // the token is masked so it never reaches the log
                Log.e("Server req", object.toString().replace(TOKEN, "***"));
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            RequestHandler.getInstance().make_post_Request(this, entity, "https://api.example/salesforce/webservice/userapi", new RequestListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String responseString = new String(responseBody, StandardCharsets.UTF_8);
                        Log.e("Server response", responseString);

                        Gson gson = new Gson();
                        dao = gson.fromJson(responseString, RouteDao.class);

                        // Rows are added only when status is 1. Any other status leaves the list
                        // as it was, but the label below is still updated.
                        if (dao.getStatus() == 1) {
                            allData.addAll(dao.getResponse());
                            adapter.notifyDataSetChanged();
                        }

                        // INVISIBLE hides the label but keeps its space in the layout. For
                        // example, 3 routes hide the label, and 0 routes show it.
                        tvNoData.setVisibility(allData.size() > 0 ? View.INVISIBLE : View.VISIBLE);

                    } catch (Exception ex) {
                        // Any failure above is logged and shown in a toast, and the no-data label
                        // keeps its current state. This includes a null parse result or a null
                        // response list.
                        Log.e("errMsg", "" + ex.getMessage());
                        Toast.makeText(RouteListActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

            });
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared flag so the next launch starts false unless the caller sets it again.
        fromMain = false;
    }
}
