// Stand-in for com.google.android.gms.ads.AdRequest of Google Mobile Ads: a request built by its
// Builder. It holds the targeting the app sets and is sent nowhere.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int GENDER_MALE = 1;

    private final int gender;

    private AdRequest(Builder builder) {
        gender = builder.gender;
    }

    public static final class Builder {

        private int gender = 0;

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
