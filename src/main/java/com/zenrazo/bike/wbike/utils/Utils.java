/*
 * getInstance keeps one Utils per context and builds a new one, with a new ProgressDialog,
 * whenever a different context is passed. The static helpers need no instance.
 */
package com.zenrazo.bike.wbike.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.Gson;
import com.zenrazo.bike.wbike.bean.User;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers: the user from the server's userMap, dates, and a progress dialog.
 */
public class Utils {
    private static Utils utils;
    private Context context;
    private ProgressDialog progressDialog;

    private Utils(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
    }

    public static Utils getInstance(Context context) {
        // Contexts are compared by identity, so switching activities replaces the instance and its
        // dialog.
        if (utils == null || utils.context != context) {
            utils = new Utils(context);
        }
        return utils;
    }

    public void dissmissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Gson maps JSON keys onto User's field names as written; a missing key leaves that field at
     * its default.
     */
    public static User doJsonUser(String json) {
        return new Gson().fromJson(json, User.class);
    }

    /** The last known position (GPS, else network), or null without one. */
    public static Location getLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Needs location permission, or the platform throws SecurityException. Returns only a
        // cached fix and never asks for a new one.
        Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /** seconds: a time in seconds since 1970, as text. */
    public static String TimeStampDate(String seconds, String pattern) {
        // The text is seconds, multiplied by 1000 because Date takes milliseconds, so "60" becomes
        // 60000 ms; it is formatted in the default time zone. Text that is not a number throws
        // NumberFormatException.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000));
    }
}
