/*
 * Shows a home screen with the user's name, route, business and expense totals, plus tiles and
 * icons that open other screens. The totals are kept in static fields of SA, so onViewCreated
 * first shows the stored values. Only while SA.firstOpen is true does it fetch fresh values
 * through getDashBoardData, and it clears the flag first so later view creations skip the request.
 * The callback writes the first response item's expense and business into SA and into the two
 * labels. Name and route are read from Const in onResume, so they refresh each time the fragment
 * comes back to the front.
 */
package com.zenderio.salesforce.activities.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.zenderio.loginbasic.activity.ChangePasswordActivity;
import com.zenderio.loginbasic.activity.LoginActivity;
import com.zenderio.loginbasic.activity.SA;
import com.zenderio.loginbasic.global.Const;
import com.zenderio.loginbasic.global.RequestHandler;
import com.zenderio.loginbasic.global.RequestListener;
import com.zenderio.salesforce.R;
import com.zenderio.salesforce.activities.AddAttendanceActivity;
import com.zenderio.salesforce.activities.AddDailyDetailActivity;
import com.zenderio.salesforce.activities.AddOrderActivity;
import com.zenderio.salesforce.activities.AddVisitActivity;
import com.zenderio.salesforce.activities.RouteListActivity;
import com.zenderio.salesforce.dao.DashboardDao;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends Fragment {

    /**
     * Sent as the token field of the request, and masked out of the logged request text.
     */
    private static final String TOKEN = "YOUR_API_TOKEN";

    ImageView ivChagePass, ivLogout;
    TextView tvName, tvRoute, tvExpense, tvBusiness;
    FloatingActionButton addExpense;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvName = view.findViewById(R.id.tvName);
        tvRoute = view.findViewById(R.id.tvRoute);
        tvExpense = view.findViewById(R.id.tvExpense);
        tvBusiness = view.findViewById(R.id.tvBusiness);
        ivChagePass = view.findViewById(R.id.ivChagePass);
        ivLogout = view.findViewById(R.id.ivLogout);
        addExpense = view.findViewById(R.id.addExpense);

        // Shows the totals already held in SA, so a recreated view shows them without a new
        // request.
        tvBusiness.setText("Rs " + SA.business);
        tvExpense.setText("Rs " + SA.expense);

        // The flag is cleared before the call, so a request that is offline or fails is not
        // retried when the view is rebuilt. In that case the labels keep SA's earlier values.
        if (SA.firstOpen) {
            SA.firstOpen = false;
            getDashBoardData();
        }

        ivLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCancelable(false) means neither back nor a tap outside closes the dialog. The
                // user has to choose Yes or No.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.app_name)
                        .setMessage("Are you sure you want to perform Logout?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", (dialog, which) -> {
                            // The session is cleared before LoginActivity starts. The host is then
                            // finished so that back does not return here.
                            Const.logout(getActivity());
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().finish();
                        })
                        .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                        .show();
            }
        });

        ivChagePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
            }
        });

        // The tiles are looked up as local variables because only their click listeners are needed
        // after this point.
        LinearLayout llSite = view.findViewById(R.id.llSite);
        llSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitSiteListing();
            }
        });

        LinearLayout llAttendance = view.findViewById(R.id.llAttendance);
        llAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitAttendace();
            }
        });

        LinearLayout llVisit = view.findViewById(R.id.llVisit);
        llVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitAddCustomer();
            }
        });

        LinearLayout llOrder = view.findViewById(R.id.llOrder);
        llOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitCreateOrder();
            }
        });

        LinearLayout llDailyLog = view.findViewById(R.id.llDailyLog);
        llDailyLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitAddDailyLog();
            }
        });
    }

    /**
     * Loads the totals for the user id from Const.getId. When offline it shows a short toast and
     * sends nothing.
     */
    private void getDashBoardData() {
        if (Const.isConnectingToInternet(getActivity())) {
            JSONObject object = new JSONObject();
            StringEntity entity = null;
            try {
                // The mode value is sent exactly as written here.
                object.put("mode", "getDashbaord");
                object.put("token", TOKEN);
                object.put("userid", Const.getId(getActivity()));

                entity = new StringEntity(object.toString());
                // the token is masked so it never reaches the log
                Log.e("Server req", object.toString().replace(TOKEN, "***"));
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The listener overrides onSuccess only. On success the labels are updated directly,
            // with no loading state in between.
            RequestHandler.getInstance().make_post_Request(getActivity(), entity, "https://api.example/salesforce/webservice/userapi", new RequestListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Decoding by the charset name "UTF-8" can throw
                        // UnsupportedEncodingException. The catch below handles it along with
                        // parse errors.
                        String responseString = new String(responseBody, "UTF-8");
                        Log.e("Server response", responseString);

                        Gson gson = new Gson();
                        DashboardDao dao = gson.fromJson(responseString, DashboardDao.class);

                        // Only the first element of the response list is read. If the list is
                        // empty, get(0) throws IndexOutOfBoundsException, which the catch turns
                        // into a log line and a toast, and SA is left unchanged.
                        if (dao.getStatus() == 1) {
                            // The empty-string prefix turns each value into a String whatever its
                            // type. For example, 1250 becomes "1250" and the label shows "Rs
                            // 1250". The values are stored in SA so the next view creation can
                            // show them without fetching.
                            SA.expense = "" + dao.getResponse().get(0).getExpense();
                            SA.business = "" + dao.getResponse().get(0).getBusiess();
                            tvBusiness.setText("Rs " + SA.business);
                            tvExpense.setText("Rs " + SA.expense);
                        }
                    } catch (Exception ex) {
                        Log.e("errMsg", "" + ex.getMessage());
                        Toast.makeText(getActivity(), "" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The flag is set before startActivity so that it is already true when RouteListActivity is
     * created. That activity clears it in its onDestroy.
     */
    private void visitSiteListing() {
        RouteListActivity.fromMain = true;
        startActivity(new Intent(getActivity(), RouteListActivity.class));
    }

    /**
     * Reading name and route here, rather than once in onViewCreated, picks up changes made while
     * another screen was in front.
     */
    @Override
    public void onResume() {
        super.onResume();

        tvRoute.setText(Const.getRouteName(getActivity()));
        tvName.setText(Const.getName(getActivity()));
    }

    /**
     * Each of these methods starts its screen without finishing the host activity, so pressing
     * back returns to the dashboard.
     */
    public void visitAddCustomer() {
        startActivity(new Intent(getActivity(), AddVisitActivity.class));
    }

    public void visitCreateOrder() {
        startActivity(new Intent(getActivity(), AddOrderActivity.class));
    }

    public void visitAttendace() {
        startActivity(new Intent(getActivity(), AddAttendanceActivity.class));
    }

    private void visitAddDailyLog() {
        startActivity(new Intent(getActivity(), AddDailyDetailActivity.class));
    }
}
