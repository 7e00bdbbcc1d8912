/* Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: a plain stand-in
 * that lets the project's code run. */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
