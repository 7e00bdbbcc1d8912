/*
 * Tests the Settings screen and the effects of its choices. settings() builds a SettingsActivity
 * through setup(). The tests check four things: opening Settings from the drawer leaves the main
 * screen on Events, and About starts a browser intent; registering for score notices ends with the
 * registered summary; a chosen widget update frequency schedules an alarm once Settings closes;
 * and the chosen sound, LED and vibrate settings appear on the next score notice, which
 * ScoreNoticeTest.notice produces.
 */
package com.solbelix.tourneyview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import com.solbelix.tourneyview.activities.SettingsActivity;
import com.solbelix.tourneyview.activities.SpyderMainActivity;
import com.solbelix.tourneyview.data.WidgetPrefs;
import com.solbelix.tourneyview.fragments.SpyderEventTabsFragment;
import com.solbelix.tourneyview.gcm.RegistrationIntentService;
import com.solbelix.tourneyview.update.UpdateRunner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * One server process for the class; registration talks to it.
     */
    @ClassRule
    public static StandIns sServers = new StandIns();

    private static ActivityController<SettingsActivity> settings() {
        // Built fresh for each caller, so each test gets its own activity.
        return Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    @Test
    public void drawerOpensSettingsOverTheScreenAndAboutOpensTheCopyrightPage() {
        SpyderMainActivity main = Robolectric.buildActivity(SpyderMainActivity.class).setup().get();
        Ui.drawer(main, "Settings");
        // Robolectric only records the started activity, so the test builds Settings from this
        // Intent itself below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Picking Settings opens a separate activity and does not replace the main screen's
        // content, which stays on Events with its title.
        assertEquals(SpyderEventTabsFragment.class,
                main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        assertEquals("Events", main.getTitle());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ListView list = settings.findViewById(android.R.id.list);
        // No registration has run yet, so the registration row's summary is Not registered.
        assertTrue(Ui.texts(list).contains("Not registered|"));
        // Scrolls to the list's last row before looking for About.
        list.setSelection(list.getCount() - 1);
        Ui.click(list, "About");
        assertEquals("https://www.solbelix.example/", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void registerForScoreNoticesEndsRegistered() {
        View list = settings().get().findViewById(android.R.id.list);
        // Clears earlier started services so Ui.started finds the registration Intent that this
        // click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        Ui.click(list, "Not registered");
        // Right after the click, the row shows the in-progress title and summary.
        assertTrue(Ui.texts(list).contains("Registering ...|Registration in progress.|"));
        Intent register = Ui.started(RegistrationIntentService.class);
        // The service is not run automatically; it is created and started by hand with the
        // recorded Intent.
        Robolectric.buildService(RegistrationIntentService.class, register).create().startCommand(0, 1);
        Ui.waitFor(() -> Ui.texts(list).contains("Successfully registered|"));
    }

    @Test
    public void updateFrequencyIsAppliedWhenSettingsClose() {
        // Background updates are for a widget on the home screen.
        new WidgetPrefs(RuntimeEnvironment.getApplication()).setWidgetActive(1, true);
        ActivityController<SettingsActivity> settings = settings();
        View list = settings.get().findViewById(android.R.id.list);
        // The frequency row opens a list dialog; the choice is made in the latest alert dialog.
        Ui.click(list, "Widget update frequency");
        Ui.click(ShadowAlertDialog.getLatestAlertDialog().getListView(), "Every 15 minutes");
        assertTrue(Ui.texts(list).contains("Every 15 minutes|"));
        // The alarm is only set when Settings closes, so the activity is taken through pause, stop
        // and destroy first.
        settings.pause().stop().destroy();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // 15 * 60000 = 900000 ms, 15 minutes of elapsed real time from now; this holds only if no
        // clock time passed since the alarm was set.
        assertEquals(SystemClock.elapsedRealtime() + 15 * 60000, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void noticeSoundLedAndVibrateApplyToScoreNotices() {
        // Data must be loaded for notice("casd") to post a notification.
        UpdateRunner.loadAllData();
        Activity settings = settings().get();
        View list = settings.findViewById(android.R.id.list);
        Ui.click(list, "Notice sound");
        // The sound row launches the system ringtone picker for a result instead of a dialog.
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // Hands back the picked tone URI as if the user had chosen it.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        Ui.click(list, "Flash the LED");
        Ui.click(list, "Vibrate");

        // The notice is posted after the three settings are saved, so it must carry all of them.
        Notification n = ScoreNoticeTest.notice("casd");
        assertEquals(tone, n.sound);
        assertEquals(0xff0000ff, n.ledARGB);
        assertArrayEquals(new long[] {100, 300, 200, 300, 200}, n.vibrate);
    }
}
