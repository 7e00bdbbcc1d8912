/*
 * Tests score notices pushed to the app. notice() builds one match message, runs it through
 * SpyderGcmListenerService's create and start steps, and returns the notification posted under id
 * 1, or null; SettingsTest reuses it. The first test checks the notice's title and text, then
 * opens the activity from the notice's content intent. It checks that the activity shows the
 * division and starts a single-division refresh, and that recreating it keeps the pushed team
 * screen without starting the refresh again. The second test checks that a message for an event
 * missing from the data posts nothing.
 */
package com.solbelix.tourneyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solbelix.tourneyview.activities.SpyderMainActivity;
import com.solbelix.tourneyview.gcm.SpyderGcmListenerService;
import com.solbelix.tourneyview.update.UpdateRunner;
import com.solbelix.tourneyview.update.UpdateService.UpdateType_t;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Score notices pushed to the app. */
@RunWith(RobolectricTestRunner.class)
public class ScoreNoticeTest {
    /**
     * One server process for the whole class, serving a copy of the sample season.
     */
    @ClassRule
    public static StandIns sServers = new StandIns();

    @Before
    public void loadData() {
        // The service looks the event up in stored data, so the data must be loaded for "casd" to
        // produce a notice.
        UpdateRunner.loadAllData();
    }

    /** Delivers the score of casd's final 3 as event's message; returns the notification shown, or null. */
    static Notification notice(String event) {
        // All values go in as string extras, including the numbers; the title and text checks
        // below expect these teams and scores.
        Intent message = new Intent().putExtra("from", "1234567890").putExtra("type", "match")
                .putExtra("event", event).putExtra("division", event)
                .putExtra("round", "8").putExtra("match_instance", "1").putExtra("match_num", "3")
                .putExtra("red1", "67").putExtra("red2", "1678").putExtra("red3", "33")
                .putExtra("blue1", "254").putExtra("blue2", "971").putExtra("blue3", "3476")
                .putExtra("red_score", "425").putExtra("blue_score", "440").putExtra("field", "Field 1");
        // startCommand(0, 1) calls the service's start step directly with start id 1.
        Robolectric.buildService(SpyderGcmListenerService.class, message).create().startCommand(0, 1);
        // getNotification(1) gives null when nothing was posted under id 1, which the
        // unknown-event test relies on.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void matchNoticeShowsTheScoresAndOpensTheDivisionRefreshingWhichTurningTheDeviceKeeps() {
        Notification n = notice("casd");
        assertEquals("F 3 - San Diego Regional", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Red's score and teams come first, then Blue's, with teams in red1..red3 and blue1..blue3
        // order.
        assertEquals("Red: 425 (67, 1678, 33) Blue: 440 (254, 971, 3476)",
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The saved intent of the notice's PendingIntent starts the activity as a tap on the
        // notice would.
        ActivityController<SpyderMainActivity> controller = Robolectric.buildActivity(SpyderMainActivity.class,
                shadowOf(n.contentIntent).getSavedIntent()).setup();
        View window = controller.get().getWindow().getDecorView();
        Ui.waitFor(() -> Ui.texts(window).contains("Circuit Breakers"));
        assertEquals("San Diego Regional", controller.get().getTitle());
        // The update the activity started must be a refresh of the casd division only.
        Intent update = UpdateRunner.started();
        assertEquals(UpdateType_t.SINGLE_DIVISION, update.getSerializableExtra("UpdateType"));
        assertEquals("casd", update.getStringExtra("DivisionCode"));

        Ui.click(window, "33");
        assertEquals("Team 33 @ San Diego Regional", controller.get().getTitle());
        // Clears the record of started services so the check after recreate sees only what the new
        // activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // recreate() replays a configuration change such as turning the device.
        controller.recreate();
        assertEquals("Team 33 @ San Diego Regional", controller.get().getTitle());
        // Null means the recreated activity started no update.
        assertNull(UpdateRunner.started());
    }

    @Test
    public void noticeForAnUnknownEventShowsNothing() {
        // "casj" is not in the loaded data, so no notice is posted.
        assertNull(notice("casj"));
    }
}
