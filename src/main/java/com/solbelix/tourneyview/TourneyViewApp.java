/*
 * Application class for this build. It sets up GCM registration, runs base start-up, wipes stored
 * tournament data and general preferences once (with PatchTracker making sure it runs only once),
 * turns on Stetho in debug builds, and creates the Analytics tracker on first use.
 */
package com.solbelix.tourneyview;

import android.util.Log;

import com.solbelix.tourneyview.data.GeneralPrefs;
import com.solbelix.tourneyview.data.PatchTracker;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.gcm.GCMServerUtilities;
import com.facebook.stetho.Stetho;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class TourneyViewApp extends TourneyViewAppBase {
    @SuppressWarnings("unused")
	private static final String CLASSTAG = TourneyViewApp.class.getSimpleName();

    @Override
    public void onCreate() {
		// GCMServerUtilities is given its sender ID and base URL before base start-up and the data
		// patch run.
		GCMServerUtilities.setSenderId(SpyderConstants.GCM_SENDER_ID);
		GCMServerUtilities.setBaseUrl(SpyderConstants.GCM_REGISTER_BASE_URL);

        super.onCreate();

        // One-time patch that clears the local db and prefs.
        PatchTracker patchTracker = new PatchTracker(this);
        // PatchTracker keeps the applied state, so the wipe happens on the first start after
        // install or upgrade and then never again.
        if (!patchTracker.hasPatchBeenApplied(SpyderConstants.PATCH_CLEAR_DATA_FOR_2017)) {
            Log.v(Constants.LOGTAG, CLASSTAG + " applying " + SpyderConstants.PATCH_CLEAR_DATA_FOR_2017);

            // tournaments db
            TourneyData db = new TourneyData(this);
            db.clearTables();

            // general_prefs
            GeneralPrefs generalPrefs = new GeneralPrefs(getBaseContext());
            generalPrefs.deleteAll();

            // The patch is marked as applied only after both clears return; if one of them throws,
            // the wipe is tried again on the next start.
            patchTracker.setPatchApplied(SpyderConstants.PATCH_CLEAR_DATA_FOR_2017);
        }

        // This is only enabled for debug.
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            Stetho.initializeWithDefaults(this);
        }
    }

    @Override
    synchronized public Tracker getTracker() {
        // The tracker is created on the first call and reused after that; synchronized means two
        // threads calling at the same time still get only one tracker.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

}
