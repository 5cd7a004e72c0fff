/*
 * Hosts the bottom-navigation home screen with dashboard, route and profile destinations, plus a
 * floating button that opens AddExpenseActivity. NavigationUI ties the bottom bar to the nav
 * host's controller. A destination listener shows the button only while the dashboard is
 * displayed.
 */
package com.zenderio.salesforce.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenderio.salesforce.R;

public class HomeActivity extends AppCompatActivity {

    FloatingActionButton addExpense;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        BottomNavigationView navView = findViewById(R.id.nav_view);

        addExpense = findViewById(R.id.addExpense);
        addExpense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, AddExpenseActivity.class));
            }
        });
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        new AppBarConfiguration.Builder(
                R.id.navigation_dashboard, R.id.navigation_route, R.id.navigation_profile)
                .build();
        // The controller belongs to the fragment container in activity_home, and binding the
        // bottom bar to it makes each tab switch its destination.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(navView, navController);
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
                // Any destination other than the dashboard, route and profile included, hides the
                // expense button.
                if (destination.getId() == R.id.navigation_dashboard) {
                    addExpense.show();
                } else {
                    addExpense.hide();
                }
            }
        });
    }
}
