/*
 * Static helpers shared by the screens: a connectivity check, SHA-512 hashing and a popup list
 * builder. A session is kept in the private preferences file named by PREFS. Dates are converted
 * between the screen form dd-MM-yyyy and the server form yyyy-MM-dd. setSession and setRoute write
 * to the same file, so logout's clear removes both the user and the chosen route. The getters
 * return an empty string when nothing is stored, which is how a missing session shows.
 */
package com.zenderio.loginbasic.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Shared helpers: the network check, the stored session and route, password hashing and the date
 * formats of the screens and the server.
 */
public class Const {

    private static final String PREFS = "session";

    /**
     * Receives the view and zero-based position of the row picked in the popup.
     */
    public interface ItemClickListener {
        void onItemClicked(View view, int pos);
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as offline; an active network that is not yet
        // connected also gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setSession(Context context, String id, String name, String pin) {
        // apply writes to disk in the background, but the getters see the new values at once. Only
        // id, name and pin are set, so a stored route survives a new session.
        prefs(context).edit().putString("id", id).putString("name", name).putString("pin", pin).apply();
    }

    public static void setRoute(Context context, String routeId, String routeName) {
        prefs(context).edit().putString("route_id", routeId).putString("route_name", routeName).apply();
    }

    public static String getId(Context context) {
        return prefs(context).getString("id", "");
    }

    public static String getName(Context context) {
        return prefs(context).getString("name", "");
    }

    public static String getRouteId(Context context) {
        return prefs(context).getString("route_id", "");
    }

    public static String getRouteName(Context context) {
        return prefs(context).getString("route_name", "");
    }

    public static void logout(Context context) {
        prefs(context).edit().clear().apply();
    }

    /**
     * The lowercase hex SHA-512 of the text's UTF-8 bytes.
     */
    public static String getSha512(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, digest) reads the 64 bytes as a positive number. %0128x pads with
            // leading zeros to the full 128 hex digits, which a digest starting with a zero byte
            // would otherwise lose.
            return String.format("%0128x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown unchecked so callers need no handler.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Today as the server writes dates, yyyy-MM-dd.
     */
    public static String getTodayDate() {
        // A new SimpleDateFormat on each call, since instances are not thread-safe; the device's
        // default time zone decides which day is today.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String getTodayDisplayDate() {
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }

    /**
     * Turns the date picker's dd-MM-yyyy text into the server's yyyy-MM-dd; other text is returned
     * as it is.
     */
    public static String getWSDate2(String date) {
        try {
            // The day-first text is parsed, then written year-first. The parser is lenient by
            // default, so an out-of-range day rolls into the next month instead of failing.
            return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd-MM-yyyy").parse(date));
        } catch (ParseException e) {
            // Text that does not begin with a parsable date is passed through unchanged.
            return date;
        }
    }

    /**
     * A popup list of the items under the anchor, not yet shown. Picking an item reports its
     * position and closes the list.
     */
    public static ListPopupWindow createSpinnerObjectListWithStartSpace(Context context, View anchor, List<String> items, final ItemClickListener listener) {
        final ListPopupWindow popup = new ListPopupWindow(context);
        popup.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        popup.setAnchorView(anchor);
        // Modal makes the popup take touches until it closes; the caller still has to call show().
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss, and position indexes the items list given
                // here.
                listener.onItemClicked(view, position);
                popup.dismiss();
            }
        });
        return popup;
    }
}
