/* Stand-in for Google Play services' com.google.android.gms.analytics.GoogleAnalytics: a plain
 * stand-in that lets the project's code run; its trackers write hits to the log. */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private final Context mContext;

    private GoogleAnalytics(Context context) {
        mContext = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        // A new instance per call; the real method returns one shared instance.
        return new GoogleAnalytics(context.getApplicationContext());
    }

    /** configResId: the tracker's XML resource; its name labels the logged hits. */
    public Tracker newTracker(int configResId) {
        return new Tracker(mContext.getResources().getResourceEntryName(configResId));
    }
}
