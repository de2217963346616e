/*
 * Stand-in for the Audience Network banner, which is not served here: a view that a layout can
 * hold. No ad ever loads, so it stays hidden and takes no room.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(GONE);
    }

    public void loadAd() {
    }
}
