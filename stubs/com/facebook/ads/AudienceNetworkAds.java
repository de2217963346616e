/*
 * Stand-in for the Audience Network ad service, which is not served here: it only lets the app
 * run. No ad ever loads.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
