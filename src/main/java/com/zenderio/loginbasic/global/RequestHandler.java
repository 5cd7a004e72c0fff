package com.zenderio.loginbasic.global;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * Posts JSON bodies to the server and hands a successful answer to the screen's listener. A failure
 * is shown as a toast.
 */
public class RequestHandler {

    private static RequestHandler instance;
    private final AsyncHttpClient client = new AsyncHttpClient();

    public static RequestHandler getInstance() {
        if (instance == null) {
            instance = new RequestHandler();
        }
        return instance;
    }

    /**
     * Shows a progress dialog while the request runs.
     */
    public void make_post_Request(Context context, StringEntity entity, String url, RequestListener listener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please Wait!");
        dialog.setCancelable(false);
        dialog.show();
        post(context, entity, url, listener, dialog);
    }

    /**
     * The same request without the progress dialog, for screens shown inside a tab.
     */
    public void make_post_Request2(Context context, StringEntity entity, String url, RequestListener listener) {
        post(context, entity, url, listener, null);
    }

    private void post(final Context context, StringEntity entity, String url, final RequestListener listener, final ProgressDialog dialog) {
        client.post(context, url, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                listener.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
