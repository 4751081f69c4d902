package com.ralvetix.ipmessenger.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;

import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.net.URL;

/**
 * Utility methods to interact with the network.
 */
public class NetworkUtil {

    /**
     * Last host recorded by isHostReachable; shared by all callers.
     */
    public static String lastHost = "";


    /**
     * Check if Internet connection is available.
     *
     * @param context Context
     * @return true if Internet is available, false otherwise.
     */
    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /*
     * Check if NetworkInfo is connected through network adapter.
     *
     * @param context Context
     * @return true if connected through adapter and false otherwise
     */
    public static boolean isNetworkConnected(final Context context) {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Check if the network is available and remember the host of the given address.
     *
     * @param context Context
     * @param host address whose host is remembered; the last one is kept when empty
     * @return true if the network is available, false otherwise.
     */
    public static boolean isHostReachable(final Context context, final String host)
            throws MalformedURLException, UnknownHostException {
        boolean reachable = false;
        boolean networkAvailable = isNetworkAvailable(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null host throws here.
        String hostToCheck = host.trim();

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkAvailable && networkInfo != null && networkInfo.isAvailable()) {
                reachable = true;
                if (!hostToCheck.isEmpty()) {
                    // Text starting with a digit is taken as a bare address and kept as is; other
                    // text is parsed as a URL to extract its host.
                    if (!Character.isDigit(hostToCheck.charAt(0))) {
                        try {
                            URL url = new URL(hostToCheck);
                            hostToCheck = url.getHost();
                        } catch (MalformedURLException e) {
                            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
                        }
                    }
                }
                // An empty host, given or extracted, reuses the previous lastHost.
                if (hostToCheck.isEmpty()) {
                    hostToCheck = lastHost;
                }
        }

        if (reachable) {
            lastHost = hostToCheck;
        }
        return reachable;
    }
}
