package com.zenrazo.bike.wbike.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One loopj client for the server; urls are relative to BASE_URL.
 */
public class AsyncHttpUtils {
    private static final String BASE_URL = "http://203.0.113.10/";
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, AsyncHttpResponseHandler handler) {
        setProxy();
        client.get(BASE_URL + url, handler);
    }

    // params are appended encoded, after the client's own pass over the url
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        setProxy();
        client.get(BASE_URL + url, params, handler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        setProxy();
        client.post(BASE_URL + url, params, handler);
    }

    // loopj does not follow the JVM proxy setting by itself (a device's system proxy sets it)
    private static void setProxy() {
        String host = System.getProperty("http.proxyHost");
        if (host != null && !host.isEmpty()) {
            client.setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
    }
}
