/* Stand-in for Google Play services' com.google.android.gms.ads.AdRequest: a plain stand-in that lets
 * the project's code run. Every ad here is a placeholder, so test devices change nothing. */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
