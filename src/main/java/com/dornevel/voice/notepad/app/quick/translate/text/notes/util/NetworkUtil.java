package com.dornevel.voice.notepad.app.quick.translate.text.notes.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helpers for checking network connectivity.
 */
public class NetworkUtil {

    private static int pingResult;

    // Pings once on a background thread and returns that ping's result once it has finished.
    public static boolean pingInternet() {

        Thread thread = new Thread( new Runnable() {
            public void run() {
                try {
                    // Exit status 0 means at least one reply came back from the single ping. If
                    // the process cannot run, the ping counts as failed.
                    Process process = Runtime.getRuntime().exec(
                            System.getProperty("ping.command", "/system/bin/ping") + " -c 1 " + System.getProperty("ping.host", "8.8.8.8"));
                    pingResult = process.waitFor();
                } catch (Exception e) {
                    pingResult = 1;
                }
            }

        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            return false;
        }
        return pingResult == 0;

    }


    public static boolean isNetworkConnected(Context context) {

        // A missing connectivity service or no active network gives null info, which counts as not
        // connected.
        NetworkInfo info = NetworkUtil.getActiveNetworkInfo(context);
        return (info != null && info.isConnected());
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            return manager.getActiveNetworkInfo();
        } else
            return null;
    }

}
