/*
 * Static helpers that keep no state between calls: int settings in the Constants.SHARED_PREFS
 * preferences, a network check, screen width in pixels, copying files and streams, and turning a
 * file into a Uri, which is a FileProvider address on Android 7 and later.
 */
package com.obverio.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * An int from the Constants.SHARED_PREFS preferences, 0 when unset.
     */
    public static int getIntFromUserDefaults(Context context, String key) {
        return context.getSharedPreferences(Constants.SHARED_PREFS, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void saveIntToUserDefaults(Context context, String key, int value) {
        // apply writes to disk in the background, but the in-memory values change at once, so an
        // immediate getIntFromUserDefaults already sees the new value.
        context.getSharedPreferences(Constants.SHARED_PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and reads as offline; a network that exists but is not
        // connected also gives false.
        return info != null && info.isConnected();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Copies src to dest, making dest's folder first.
     */
    public static void copyFile(File src, File dest) throws IOException {
        // The result of mkdirs is not checked; if the folder cannot be made, opening dest throws
        // instead.
        dest.getParentFile().mkdirs();
        InputStream in = new FileInputStream(src);
        try {
            // Opened inside the outer try, so in is still closed when dest cannot be opened.
            OutputStream out = new FileOutputStream(dest);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Writes all that is left of in to out; neither is closed.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // n counts the bytes actually read, so only that part of the buffer is written; a
        // 10,000-byte file goes out as 8192 bytes, then 1808.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * A FileProvider address on Android 7 and later, where file addresses may not leave the app;
     * a file address before.
     */
    public static Uri fromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for the app with the package name
            // plus ".fileprovider".
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public static Uri fromFile(Context context, File file, Intent intent) {
        // The read grant lets the app that receives the intent open the returned address.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return fromFile(context, file);
    }
}
