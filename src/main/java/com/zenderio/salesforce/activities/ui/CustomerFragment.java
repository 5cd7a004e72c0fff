/*
 * Lists the customers of the route id from Const.getRouteId inside a fragment, loading them each
 * time its view is created. onViewCreated binds the RecyclerView and the no-data label, builds an
 * empty list for CustomerListAdapter, then calls callApiToGetData. That method posts a JSON
 * request with mode getroutecustomer. The success callback parses the reply into CustomerDao with
 * Gson, appends the items when status is 1, and sets the label's visibility from the list size.
 * The layout inflated is fragment_route.
 */
package com.zenderio.salesforce.activities.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenderio.loginbasic.global.Const;
import com.zenderio.loginbasic.global.RequestHandler;
import com.zenderio.loginbasic.global.RequestListener;
import com.zenderio.salesforce.R;
import com.zenderio.salesforce.adpaters.CustomerListAdapter;
import com.zenderio.salesforce.dao.CustomerDao;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerFragment extends Fragment {

    private static final String TOKEN = "YOUR_API_TOKEN";

    private RecyclerView recyclerView;
    private TextView tvNoData;
    private CustomerListAdapter adapter;
    /**
     * The list passed to CustomerListAdapter. The callback appends to this same object before
     * notifying the adapter.
     */
    private List<CustomerDao.ResponseBean> allData;
    /**
     * Holds the most recent parsed reply. It is replaced on every successful callback.
     */
    private CustomerDao dao;
    public CustomerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_route, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        recyclerView = view.findViewById(R.id.recyclerView);
        tvNoData = view.findViewById(R.id.tvNoData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A new list is made on each view creation, so a rebuilt view starts empty instead of
        // adding to rows from an earlier request.
        allData = new ArrayList<>();
        adapter = new CustomerListAdapter(allData, getActivity());
        recyclerView.setAdapter(adapter);

        callApiToGetData();

        super.onViewCreated(view, savedInstanceState);
    }

    private void callApiToGetData() {
        // getActivity supplies the Context used for the connectivity check, the stored route id,
        // the request and the toasts.
        if (Const.isConnectingToInternet(getActivity())) {
            JSONObject object = new JSONObject();
            StringEntity entity = null;
            try {
                object.put("mode", "getroutecustomer");
                object.put("token", TOKEN);
                // This request is keyed by the stored route id, not by a user id.
                object.put("route", Const.getRouteId(getActivity()));

                entity = new StringEntity(object.toString());
                // the token is masked so it never reaches the log
                Log.e("Server req", object.toString().replace(TOKEN, "***"));
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The listener here overrides onSuccess only. The reply arrives as raw bytes, which
            // are decoded as UTF-8 below.
            RequestHandler.getInstance().make_post_Request2(getActivity(), entity, "https://api.example/salesforce/webservice/userapi", new RequestListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String responseString = new String(responseBody, StandardCharsets.UTF_8);
                        Log.e("Server response", responseString);

                        Gson gson = new Gson();
                        dao = gson.fromJson(responseString, CustomerDao.class);

                        // Only status 1 adds rows. For example, a reply with status 0 leaves the
                        // list empty, and the label then shows.
                        if (dao.getStatus() == 1) {
                            allData.addAll(dao.getResponse());
                            adapter.notifyDataSetChanged();
                        }

                        // INVISIBLE keeps the label's layout space. For example, 5 customers hide
                        // it, and 0 customers show it.
                        tvNoData.setVisibility(allData.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                    } catch (Exception ex) {
                        // Parse failures and null fields are logged and shown in a toast, and the
                        // list and label stay as they were.
                        Log.e("errMsg", "" + ex.getMessage());
                        Toast.makeText(getActivity(), "" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

}
