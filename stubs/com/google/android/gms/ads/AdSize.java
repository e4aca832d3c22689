// Stand-in for com.google.android.gms.ads.AdSize of Google Mobile Ads: the one size the app asks
// for, a banner as wide as the screen.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
