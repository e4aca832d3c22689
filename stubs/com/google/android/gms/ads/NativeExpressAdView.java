// Stand-in for com.google.android.gms.ads.NativeExpressAdView of Google Mobile Ads: a view
// inflated from layout XML that never loads an ad. It is an empty FrameLayout; a load is answered,
// as a real one without an ad is, by onAdFailedToLoad with code 3 ("No fill") on the main thread,
// to the listener set by then.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

    private AdListener adListener;

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public void pause() {
    }

    public void resume() {
    }
}
