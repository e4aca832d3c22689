// Stand-in for io.huq.sourcekit.HISourceKit of the Huq SDK: records nothing and sends nothing.
package io.huq.sourcekit;

import android.app.Application;

public class HISourceKit {

    private static final HISourceKit instance = new HISourceKit();

    private HISourceKit() {
    }

    public static HISourceKit getInstance() {
        return instance;
    }

    public void recordWithAPIKey(String apiKey, Application application) {
    }
}
