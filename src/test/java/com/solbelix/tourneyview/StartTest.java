/*
 * Tests start-up: the first-run download prompt and the one-time data wipe. No servers or data are
 * loaded here, so the database starts empty and the prompt appears. launchAndGetPrompt builds the
 * main activity, runs its posted work and returns the latest alert dialog. The first test declines
 * the prompt and checks that no update starts. It then clears the app's prompt-shown flag,
 * launches again, accepts, and checks that a full-data update starts. The second test clears
 * PatchTracker's records, runs the app's onCreate twice, and checks that only the first run resets
 * the data-initialized flag.
 */
package com.solbelix.tourneyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.solbelix.tourneyview.activities.SpyderMainActivity;
import com.solbelix.tourneyview.data.GeneralPrefs;
import com.solbelix.tourneyview.data.PatchTracker;
import com.solbelix.tourneyview.update.UpdateRunner;
import com.solbelix.tourneyview.update.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start-up: the first-run prompt and the one-time data wipe. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AlertDialog launchAndGetPrompt() {
        Robolectric.buildActivity(SpyderMainActivity.class).setup();
        // The prompt is shown from posted work, so the looper is drained before the dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void firstRunPromptShowsOnEmptyDatabaseAndYesStartsTheFullDownloadAndNoDoesNot() {
        AlertDialog prompt = launchAndGetPrompt();
        assertTrue(prompt.isShowing());
        assertEquals("Competition data not yet downloaded. First update may take a few minutes. Start update now?",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // Declining must close the prompt and start no update.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertNull(UpdateRunner.started());

        // Declined, the prompt is not shown again until the process restarts.
        ((TourneyViewApp) RuntimeEnvironment.getApplication()).setInitialDownloadPromptShown(false);
        // The flag was cleared just above; without that, this launch would show no prompt.
        prompt = launchAndGetPrompt();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting starts the full-data update.
        assertEquals(UpdateService.UpdateType_t.ALL_DATA, UpdateRunner.started().getSerializableExtra("UpdateType"));
    }

    @Test
    public void dataWipeRunsOnceAndNotAgain() {
        TourneyViewApp app = (TourneyViewApp) RuntimeEnvironment.getApplication();
        GeneralPrefs prefs = new GeneralPrefs(app);
        // With the patch records cleared, the next onCreate treats the wipe as not yet done.
        new PatchTracker(app).deleteAll();
        prefs.setDataInitialized(true);
        app.onCreate();
        // The wipe resets the flag set just before it.
        assertFalse(prefs.getDataInitialized());

        prefs.setDataInitialized(true);
        // The second onCreate finds the wipe recorded and leaves the flag set.
        app.onCreate();
        assertTrue(prefs.getDataInitialized());
    }
}
