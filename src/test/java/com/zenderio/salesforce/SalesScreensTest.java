/*
 * Drives the app's sales screens under Robolectric against the in-process UserApiServer, mostly
 * one user journey per test. Each test signs in through the shared base class, builds an activity,
 * taps and types through its views, then checks either the views or the rows the server kept.
 * Replies arrive on another thread, so every check that depends on one goes through waitFor or
 * answer, which pump the main looper until the screen changes. A screen that opens another
 * activity is followed by taking its next started intent and building that activity from it. The
 * server data is reloaded before each test, so every count and id asserted here starts from the
 * same seed.
 */
package com.zenderio.salesforce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenderio.loginbasic.activity.LoginActivity;
import com.zenderio.loginbasic.activity.SA;
import com.zenderio.loginbasic.global.Const;
import com.zenderio.salesforce.activities.AddAttendanceActivity;
import com.zenderio.salesforce.activities.AddDailyDetailActivity;
import com.zenderio.salesforce.activities.AddExpenseActivity;
import com.zenderio.salesforce.activities.AddOrderActivity;
import com.zenderio.salesforce.activities.AddVisitActivity;
import com.zenderio.salesforce.activities.HomeActivity;
import com.zenderio.salesforce.activities.MainActivity;
import com.zenderio.salesforce.activities.ProductListActivity;
import com.zenderio.salesforce.activities.RouteListActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import userapi.UserApiServer;

public class SalesScreensTest extends Screens {

    /**
     * Returns the server's live table, the same JsonArray that store appends to, so rows the app
     * adds show up here once their request has been answered.
     */
    private static JsonArray stored(String table) {
        return UserApiServer.data.getAsJsonArray(table);
    }

    /**
     * The row a store request appended last; on an empty table index -1 is out of range and the
     * call throws.
     */
    private static JsonObject lastStored(String table) {
        return stored(table).get(stored(table).size() - 1).getAsJsonObject();
    }

    /**
     * Can be null while a fragment has not yet inflated its list, which is why the customer-tab
     * test checks for null before counting rows.
     */
    private static RecyclerView rowsOf(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /**
     * getChildAt counts laid-out child views, so row means a visible row, not an adapter position.
     */
    private static String rowText(RecyclerView rows, int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void homeShowsTheExpenseButtonOnTheDashboardOnly() {
        signIn();
        // setup() runs create, start and resume, so the first fragment is already showing.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FloatingActionButton addExpense = home.findViewById(R.id.addExpense);
        // The isOrWillBe checks allow for the button's show and hide animation, which is still
        // running when the assertion is made.
        assertTrue(addExpense.isOrWillBeShown());

        tap(home, R.id.navigation_route);
        assertTrue(addExpense.isOrWillBeHidden());
    }

    @Test
    public void dashboardShowsTheUserRouteAndTotalsFromTheServer() throws Exception {
        signIn();
        // Set before the activity is built so HomeActivity sees it during setup.
        SA.firstOpen = true;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Waits on the business total because both totals come back from the server; 240 is the
        // sum of quantity times price over the user's orders, and 150 is the sum of the user's
        // expense amounts.
        waitFor(() -> text(home, R.id.tvBusiness).equals("Rs 240"));
        assertEquals("Rs 150", text(home, R.id.tvExpense));
        assertEquals("Asha Rao", text(home, R.id.tvName));
        assertEquals("North Market", text(home, R.id.tvRoute));
    }

    @Test
    public void customerTabListsTheRoutesCustomersAndStartsAnOrderForOne() throws Exception {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.navigation_route);
        // The list is read again on each poll because the route tab's fragment may not have
        // created it yet; two rows are the customers on route 11, set by signIn.
        waitFor(() -> rowsOf(home) != null && rowsOf(home).getChildCount() == 2);
        RecyclerView rows = rowsOf(home);
        assertEquals("Sunrise Traders", rowText(rows, 0));

        // The row click starts AddOrderActivity, and building it from that intent carries the
        // customer id, 101, into etId.
        rows.getChildAt(0).performClick();
        AddOrderActivity order = Robolectric.buildActivity(AddOrderActivity.class, next(home)).setup().get();
        assertEquals("101", text(order, R.id.etId));
    }

    @Test
    public void pickingARouteMakesItTheCurrentRoute() throws Exception {
        signIn();
        // Static flag read while the activity is built, so it must be set first.
        RouteListActivity.fromMain = true;
        RouteListActivity routes = Robolectric.buildActivity(RouteListActivity.class).setup().get();
        RecyclerView rows = rowsOf(routes);
        waitFor(() -> rows.getChildCount() == 2);

        // Tapping the second row stores route 12, Station Road, as the current route in Const and
        // closes the list.
        rows.getChildAt(1).performClick();
        assertEquals("12", Const.getRouteId(app));
        assertEquals("Station Road", Const.getRouteName(app));
        assertTrue(routes.isFinishing());
    }

    @Test
    public void productListShowsProductsFilteredByNameWithoutTheOrderButton() throws Exception {
        ProductListActivity.selection = true;
        // Both the static flag and the intent extra are set; the hidden fab is what shows the
        // screen ended up in the mode without ordering.
        Intent intent = new Intent(app, ProductListActivity.class).putExtra("selection", false);
        ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        RecyclerView rows = rowsOf(products);
        waitFor(() -> rows.getChildCount() == 3);
        assertTrue(((FloatingActionButton) products.findViewById(R.id.fab)).isOrWillBeHidden());

        // The filter ignores case: "TEA" still matches "Masala Tea 500g", leaving two of the three
        // rows.
        type(products, R.id.etSearch, "TEA");
        RecyclerView filtered = rowsOf(products);
        waitFor(() -> filtered.getChildCount() == 2);
        assertEquals("Masala Tea 500g", rowText(filtered, 1));
    }

    @Test
    public void anOrderOfTwoPickedProductsIsStored() throws Exception {
        signIn();
        // The controller is kept so the order screen can be stopped and brought back, as it would
        // be while the product list covers it.
        ActivityController<AddOrderActivity> controller = Robolectric.buildActivity(AddOrderActivity.class).setup();
        AddOrderActivity order = controller.get();
        type(order, R.id.etId, "102");
        tap(order, R.id.tvAdd);
        ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class, next(order)).setup().get();
        // Stopped only after the product list is running, matching the order Android uses when one
        // activity covers another.
        controller.pause().stop();
        RecyclerView rows = rowsOf(products);
        waitFor(() -> rows.getChildCount() == 3);
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.cbSelect)).setChecked(true);
        ((TextView) rows.getChildAt(0).findViewById(R.id.etQuantity)).setText("3");
        ((CheckBox) rows.getChildAt(2).findViewById(R.id.cbSelect)).setChecked(true);
        // Row 0 asks for quantity 3; row 2 keeps its default, which the stored order shows as 1.
        tap(products, R.id.fab);
        // No result intent is delivered, so the order screen has to take up the picked products by
        // itself when it resumes.
        controller.restart().start().resume();

        // A non-ASCII note checks that the text survives the JSON body, which the server decodes
        // as UTF-8.
        type(order, R.id.etNote, "जल्दी भेजें");
        tap(order, R.id.btnSubmit);
        // answer() waits past the progress dialog to the dialog carrying the server's reply.
        assertEquals("Order placed successfully", message(answer()));
        JsonObject stored = lastStored("orders");
        assertEquals("102", stored.get("custid").getAsString());
        assertEquals("जल्दी भेजें", stored.get("detail").getAsString());
        // Products 501 and 503 are rows 0 and 2, with quantities 3 and 1, in the order they were
        // picked.
        assertEquals("[{\"proid\":\"501\",\"qty\":\"3\"},{\"proid\":\"503\",\"qty\":\"1\"}]", stored.get("subdata").toString());
    }

    @Test
    public void aNewCustomerIsStoredOnTheCurrentRoute() throws Exception {
        signIn();
        AddVisitActivity visit = Robolectric.buildActivity(AddVisitActivity.class).setup().get();
        type(visit, R.id.etCompanyName, "Lake View Mart");
        type(visit, R.id.etPersonName, "किरण राव");
        type(visit, R.id.etMobile, "9000000009");
        type(visit, R.id.etAddress, "2 Lake Road");
        tap(visit, R.id.btnSubmit);

        assertEquals("Customer added successfully", message(answer()));
        JsonObject stored = lastStored("customers");
        assertEquals("Lake View Mart", stored.get("name").getAsString());
        assertEquals("किरण राव", stored.get("cpname").getAsString());
        // The route is never typed; it is the current route 11 that signIn stored.
        assertEquals("11", stored.get("route").getAsString());
    }

    @Test
    public void aPickedTypeDateAndAmountAreStoredAsAnExpense() throws Exception {
        signIn();
        AddExpenseActivity expense = Robolectric.buildActivity(AddExpenseActivity.class).setup().get();
        // The screen shows a dialog while it loads expense types; waiting for it to close ensures
        // the type list is filled before it is opened.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        tap(expense, R.id.etExpenseType);
        // Position 1 shows "Food" but is stored as type 2, so the stored type is not the list
        // position itself.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        tap(expense, R.id.etDateTime);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 11 is December and the stored date is 2026-12-05.
        picker.updateDate(2026, 11, 5);
        confirm(picker);
        type(expense, R.id.etAmt, "250");
        tap(expense, R.id.btnSubmit);

        // The screen finishes only after the server has answered, so the stored row exists once
        // this wait ends.
        waitFor(expense::isFinishing);
        assertEquals("Food", text(expense, R.id.etExpenseType));
        JsonObject stored = lastStored("expenses");
        assertEquals(2, stored.get("ttype").getAsInt());
        assertEquals("2026-12-05", stored.get("pdate").getAsString());
        assertEquals("250", stored.get("amount").getAsString());
    }

    @Test
    public void todaysCountsAreStored() throws Exception {
        signIn();
        AddDailyDetailActivity daily = Robolectric.buildActivity(AddDailyDetailActivity.class).setup().get();
        type(daily, R.id.etTotalCalls, "12");
        type(daily, R.id.etVisits, "5");
        tap(daily, R.id.btnSubmit);

        answer();
        JsonObject stored = lastStored("dailylogs");
        // logday is today in the default time zone, formatted the same way the stored value is
        // expected to be.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), stored.get("logday").getAsString());
        assertEquals("12", stored.get("tcalls").getAsString());
        assertEquals("5", stored.get("vcalls").getAsString());
        // PrimeId is the signed-in user's id, "1", from signIn.
        assertEquals("1", stored.get("PrimeId").getAsString());
    }

    @Test
    public void theCameraPhotoReachesTheServerAndTheScreenCloses() throws Exception {
        signIn();
        // With the permission already granted, the capture tap goes straight to the camera intent
        // instead of asking first.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AddAttendanceActivity attendance = Robolectric.buildActivity(AddAttendanceActivity.class).setup().get();
        tap(attendance, R.id.btnCapture);
        Intent camera = next(attendance);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The camera returns its thumbnail as a Bitmap under the "data" extra, and this result
        // stands in for that reply.
        shadowOf(attendance).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitFor(attendance::isFinishing);
        // The first four bytes of the PNG signature show that the app uploaded the photo encoded
        // as PNG, stored under user id 1.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        assertArrayEquals(png, Arrays.copyOf(UserApiServer.selfies.get("1"), 4));
    }

    @Test
    public void mainMenuShowsTheUserAndLogsOut() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Asha Rao", text(main, R.id.tvName));
        assertEquals("North Market", text(main, R.id.tvRoute));

        // Runs options item id 1, then confirms its dialog; the cleared session id and the login
        // intent show that this item logs the user out.
        shadowOf(main).getOptionsMenu().performIdentifierAction(1, 0);
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", Const.getId(app));
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void formsRefuseEmptyOrBadInputAndStoreNothing() {
        signIn();
        AddOrderActivity order = Robolectric.buildActivity(AddOrderActivity.class).setup().get();
        tap(order, R.id.btnSubmit);
        assertEquals("Enter Customer Id", error(order, R.id.etId));
        type(order, R.id.etId, "101");
        tap(order, R.id.btnSubmit);
        // With a customer id filled in, an order with no products is refused by a toast rather
        // than a field error.
        assertEquals("Please Add Product First!", ShadowToast.getTextOfLatestToast());

        AddVisitActivity visit = Robolectric.buildActivity(AddVisitActivity.class).setup().get();
        type(visit, R.id.etCompanyName, "Lake View Mart");
        type(visit, R.id.etPersonName, "Kiran Rao");
        // Five digits are too few for a mobile number.
        type(visit, R.id.etMobile, "98765");
        tap(visit, R.id.btnSubmit);
        assertEquals("Enter valid mobile number", error(visit, R.id.etMobile));

        AddDailyDetailActivity daily = Robolectric.buildActivity(AddDailyDetailActivity.class).setup().get();
        type(daily, R.id.etTotalCalls, "12");
        tap(daily, R.id.btnSubmit);
        assertEquals("Details Required", error(daily, R.id.etVisits));
        // No dialog at all means no request was started, since a request first shows a progress
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());

        AddExpenseActivity expense = Robolectric.buildActivity(AddExpenseActivity.class).setup().get();
        tap(expense, R.id.btnSubmit);
        // An empty expense form flags all three required fields at once.
        for (int field : new int[]{R.id.etDateTime, R.id.etAmt, R.id.etExpenseType}) {
            assertTrue(error(expense, field) != null);
        }
        // The server reloads its data before each test, so these counts are the seed's own sizes:
        // no expense, order or daily log was added.
        assertEquals(1, stored("expenses").size());
        assertEquals(1, stored("orders").size());
        assertEquals(0, stored("dailylogs").size());
    }
}
