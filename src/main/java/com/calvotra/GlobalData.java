/*
 * Wraps a Context to answer whether a network is connected, using ConnectivityManager's active
 * network info. Both a missing manager and no active network count as offline, so neither case
 * throws.
 */
package com.calvotra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GlobalData {
    private final Context context;

    public GlobalData(Context context) {
        this.context = context;
    }

    /** Whether the device has a connected network. */
    public boolean isConnectingToInternet() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
