/* Stand-in for Google Play services' com.google.android.gms.ads.AdListener: a plain stand-in that
 * lets the project's code run. */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }
}
