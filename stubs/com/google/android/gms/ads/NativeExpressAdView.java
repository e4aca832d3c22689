// Stand-in for com.google.android.gms.ads.NativeExpressAdView of Google Mobile Ads: a view
// inflated from layout XML that never loads an ad; it is an empty FrameLayout.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
        // no ad is ever loaded
    }

    public void pause() {
    }

    public void resume() {
    }
}
