/* Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil: a plain
 * stand-in that lets the project's code run. */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
