/*
 * Keeps the running Application in a static field for getInstance, and registers a
 * ConnectivityReceiver when the process starts.
 */
package com.norlerix.merchant.util;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the receiver is registered, because isConnected goes through getInstance to
        // reach a context.
        mInstance = this;
        registerReceiver(new ConnectivityReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // A static field, so the last listener set replaces any earlier one.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
