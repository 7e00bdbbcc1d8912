package com.solbelix.tourneyview.update;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the update service on the requests the app started, as the system would, then delivers the
 * broadcasts they sent.
 */
public class UpdateRunner {

    /** Handles every started update service request; returns how many there were. */
    public static int runStarted() {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(SpyderUpdateService.class.getName())) {
                run(intent);
                count++;
            }
        }
        return count;
    }

    /** Handles one intent sent to the update service, e.g. the background alarm's. */
    public static void run(Intent intent) {
        Robolectric.buildService(SpyderUpdateService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Requests and runs the full download of the season the stand-in data server holds. */
    public static void loadAllData() {
        SpyderUpdateService.requestUpdate(RuntimeEnvironment.getApplication(), new UpdateService.UpdateRequest(
                UpdateService.UpdateType_t.ALL_DATA, null, null, 0, null, 0));
        runStarted();
    }
}
