// Stand-in for com.appodeal.ads.Appodeal of the Appodeal SDK: no ad network is contacted and no
// ad is ever loaded, so isLoaded() is false and show() shows nothing.
package com.appodeal.ads;

import android.app.Activity;

public final class Appodeal {

    public static final int INTERSTITIAL = 3;

    private static final UserSettings userSettings = new UserSettings();
    private static int bannerViewId = 0;

    private Appodeal() {
    }

    public static UserSettings getUserSettings(Activity activity) {
        return userSettings;
    }

    public static void setBannerViewId(int id) {
        bannerViewId = id;
    }

    public static void cache(Activity activity, int adTypes) {
    }

    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    public static boolean show(Activity activity, int adTypes) {
        return false;
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    public static void onResume(Activity activity, int adTypes) {
    }
}
