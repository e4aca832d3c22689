// Stand-in for com.appodeal.ads.UserSettings of the Appodeal SDK: holds the targeting the app
// sets and sends it nowhere.
package com.appodeal.ads;

public class UserSettings {

    public enum Gender {
        MALE
    }

    private Gender gender;

    public UserSettings setGender(Gender gender) {
        this.gender = gender;
        return this;
    }
}
