// Stand-in for com.google.android.gms.ads.AdListener of Google Mobile Ads: the callbacks the app
// overrides. No ad is ever loaded, so only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
