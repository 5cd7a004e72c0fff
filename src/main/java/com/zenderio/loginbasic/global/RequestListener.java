package com.zenderio.loginbasic.global;

import cz.msebera.android.httpclient.Header;

/**
 * Receives a successful server answer of a request made through RequestHandler.
 */
public interface RequestListener {
    void onSuccess(int statusCode, Header[] headers, byte[] responseBody);
}
