/* Stand-in for Google Play services' com.google.android.gms.analytics.Tracker: a plain stand-in that
 * lets the project's code run; each hit, with the current screen name, is written to the log. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private static final String TAG = "GoogleAnalytics";
    private final String mName;
    private String mScreenName;

    Tracker(String name) {
        mName = name;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> params = new HashMap<>(hit);
        if (mScreenName != null) {
            params.put("cd", mScreenName);
        }
        Log.i(TAG, mName + ": " + params);
    }
}
