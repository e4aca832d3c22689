// Stand-in for com.google.android.gms.ads.MobileAds of Google Mobile Ads: initialize does
// nothing and contacts no server.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
