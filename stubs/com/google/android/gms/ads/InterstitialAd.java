// Stand-in for com.google.android.gms.ads.InterstitialAd of Google Mobile Ads: an interstitial
// that never loads, so isLoaded() is false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
        // no ad is ever loaded
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // nothing is loaded, so nothing is shown
    }
}
