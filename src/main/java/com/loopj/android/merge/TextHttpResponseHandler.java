package com.loopj.android.merge;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * Used to intercept and handle the responses from requests made using
 * {@link AsyncHttpClient}. The {@link #onSuccess(int, Header[], String)} method is
 * designed to be anonymously overridden with your own response handling code.
 * <p>
 * Additionally, you can override the {@link #onFailure(int, Header[], String, Throwable)}
 * methods to easily handle your error handling.
 */
public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {

    public static final String LOG_TAG = "TextHttpResponseHandler";

    /**
     * Decodes response bodies as UTF-8 unless another charset is given.
     */
    public TextHttpResponseHandler() {
        this("UTF-8");
    }

    public TextHttpResponseHandler(String encoding) {
        super();
        setCharset(encoding);
    }

    public static String getResponseString(byte[] stringBytes, String charset) {
        try {
            String toReturn = (stringBytes == null) ? null : new String(stringBytes, charset);
            // Remove BOM from UTF-8 text, the symbol "\uFEFF"
            if(toReturn != null && toReturn.startsWith("\uFEFF")) {
                toReturn = toReturn.substring(1);
            }
            return toReturn;
        } catch(UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "Encoding response into string failed", e);
            return null;
        }
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    /**
     * Decodes with this handler's charset and forwards to the String overload.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers, getResponseString(responseBody, getCharset()));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, getResponseString(responseBody, getCharset()), error);
    }
}
