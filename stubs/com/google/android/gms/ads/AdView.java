// Stand-in for com.google.android.gms.ads.AdView of Google Mobile Ads: a banner view that never
// loads an ad. It is an empty FrameLayout, so a wrap_content banner takes no space.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest adRequest) {
        // nothing is fetched: the banner stays empty
    }

    public void pause() {
    }

    public void resume() {
    }
}
