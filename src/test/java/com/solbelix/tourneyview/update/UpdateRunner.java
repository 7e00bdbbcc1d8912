package com.solbelix.tourneyview.update;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.Ui;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the update service on the requests the app started, as the system would, then delivers the
 * broadcasts they sent.
 */
public class UpdateRunner {

    /** The next update request the app started, passing over other services; null if none. */
    public static Intent started() {
        return Ui.started(SpyderUpdateService.class);
    }

    /** Taps Refresh in the options menu; returns the update request it started. */
    public static Intent refresh(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_update_results);
        return started();
    }

    /** Handles every started update service request. */
    public static void runStarted() {
        Intent intent;
        // Handling one request can start others; the loop runs until none are left.
        while ((intent = started()) != null) {
            run(intent);
        }
    }

    /** Handles one intent sent to the update service, e.g. the background alarm's. */
    public static void run(Intent intent) {
        // onHandleIntent runs synchronously on the test thread rather than on a worker thread. The
        // idle then delivers what it posted to the main looper.
        Robolectric.buildService(SpyderUpdateService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Requests and runs the full download of the season the stand-in data server holds. */
    public static void loadAllData() {
        // ALL_DATA needs no division, event or other details, so those fields stay null or 0.
        SpyderUpdateService.requestUpdate(RuntimeEnvironment.getApplication(), new UpdateService.UpdateRequest(
                UpdateService.UpdateType_t.ALL_DATA, null, null, 0, null, 0));
        runStarted();
    }
}
