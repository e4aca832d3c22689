// Stand-in for com.google.android.gms.ads.InterstitialAd of Google Mobile Ads: an interstitial
// that is never loaded, so isLoaded() is false and show() shows nothing. A load is answered, as a
// real one without an ad is, by onAdFailedToLoad with code 3 ("No fill") on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // nothing is loaded, so nothing is shown
    }
}
