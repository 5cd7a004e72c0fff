/*
 * Main menu screen that shows the stored route and user names and opens the app's other screens.
 * The public methods taking a View match Android's onClick-handler signature, and each starts one
 * activity. The action bar adds Change Password and Logout items; Logout asks for confirmation,
 * clears the session through Const.logout, opens LoginActivity and closes this screen.
 */
package com.zenderio.salesforce.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenderio.loginbasic.activity.ChangePasswordActivity;
import com.zenderio.loginbasic.activity.LoginActivity;
import com.zenderio.loginbasic.global.Const;
import com.zenderio.salesforce.R;

public class MainActivity extends AppCompatActivity {

    TextView tvRoute;
    TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initUI();
    }

    // initialization of views
    private void initUI() {
        tvRoute = findViewById(R.id.tvRoute);
        tvName = findViewById(R.id.tvName);
    }

    @Override
    protected void onResume() {
        // Values are read on every resume rather than once in onCreate, so they reflect any change
        // made while another screen was open.
        super.onResume();
        tvRoute.setText(Const.getRouteName(this));
        tvName.setText(Const.getName(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 and 2 tell the items apart, and the order values 2 and 1 place Change Password
        // before Logout.
        MenuItem logout = menu.add(Menu.NONE, 1, 2, "Logout");
        logout.setIcon(R.drawable.ic_logout);
        logout.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);


        MenuItem password = menu.add(Menu.NONE, 2, 1, "Change Password");
        password.setIcon(R.drawable.ic_password);
        password.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

        logout.setOnMenuItemClickListener(clickedItem -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                    .setTitle(R.string.app_name)
                    .setMessage("Are you sure you want to perform Logout?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", (dialog, which) -> {
                        // Finishing after starting LoginActivity keeps Back from returning to this
                        // menu once logged out.
                        Const.logout(MainActivity.this);
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                    })
                    .setNegativeButton("No", (dialog, which) -> dialog.dismiss());

            builder.show();
            return true;
        });

        password.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(MainActivity.this, ChangePasswordActivity.class));
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    public void visitSiteListing(View view) {
        // RouteListActivity reads this static flag to know it was opened from the main menu; it
        // must be set before the activity starts.
        RouteListActivity.fromMain = true;
        startActivity(new Intent(MainActivity.this, RouteListActivity.class));
    }

    public void visitProductList(View view) {
        // The explicit false extra overrides ProductListActivity's static selection default, so
        // the list opens for browsing with its submit button hidden.
        startActivity(new Intent(MainActivity.this, ProductListActivity.class).putExtra("selection", false));
    }

    public void visitAddCustomer(View view) {
        startActivity(new Intent(MainActivity.this, AddVisitActivity.class));
    }

    public void visitCreateOrder(View view) {
        // No "cust_id" extra is sent, so the order screen starts with an empty customer id.
        startActivity(new Intent(MainActivity.this, AddOrderActivity.class));
    }

    // dummy click
    public void visitAttendance(View view) {
        Toast.makeText(this, "In Development! Coming soon...", Toast.LENGTH_SHORT).show();
    }
}
