/*
 * Robolectric tests for the division matches widget. Each test loads a season from the servers
 * rule, places a widget through the recording widget-manager shadow and picks the event in the
 * configure activity. It then checks what the widget shows, which widget ids are stored and
 * whether an update alarm is set. Event dates are set once for the class, while match data is
 * rewritten before each load or update. The shadow records what the update service marks as
 * changed, and the tests rebuild the widget view to read the new rows.
 */
package com.solbelix.tourneyview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.tourneyview.data.WidgetPrefs;
import com.solbelix.tourneyview.update.SpyderUpdateService;
import com.solbelix.tourneyview.update.UpdateRunner;
import com.solbelix.tourneyview.widget.DivisionMatchesConfigureActivity;
import com.solbelix.tourneyview.widget.SpyderDivisionMatchesWidgetProvider;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.LocalDate;

/** The division matches widget and its background updates. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.RecordingAppWidgetManager.class)
public class WidgetTest {
    /**
     * Class rule shared by all tests: setDates and writeMatches register the files it serves under
     * season paths such as 2017/events, which the update service's downloads read.
     */
    @ClassRule
    public static StandIns sServers = new StandIns();

    /** Records what the app tells the widget host about changed lists. */
    @Implements(AppWidgetManager.class)
    public static class RecordingAppWidgetManager extends ShadowAppWidgetManager {
        /**
         * Widget ids and view id from the last notifyAppWidgetViewDataChanged call; they stay null
         * and 0 until one comes, and each call overwrites both.
         */
        int[] mChangedIds;
        int mChangedViewId;

        /**
         * Replaces the framework call without passing it on, so nothing refreshes the widget list
         * by itself; tests rebuild the view to see new rows.
         */
        @Implementation
        protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
            mChangedIds = appWidgetIds;
            mChangedViewId = viewId;
        }
    }

    /** A season with one current event (casd) and one that ended days ago (mimid). */
    @BeforeClass
    public static void setDates() throws Exception {
        // Dates are relative to today, so casd (yesterday to tomorrow) is running and mimid (ended
        // four days ago) is not; placeWidget's single-row check depends on this.
        LocalDate today = LocalDate.now();
        sServers.serve("2017/events", s -> "events\n"
                + "casd,San Diego Regional,Convention Center,San Diego,CA,USA," + today.minusDays(1) + "," + today.plusDays(1) + ",1\n"
                + "mimid,FIM District Midland Event,Midland High School,Midland,MI,USA," + today.minusDays(5) + "," + today.minusDays(4) + ",1\n");
    }

    /** casd's matches: Q-1 scored, Q-2 scored or still to play; a newer file each time. */
    private static void writeMatches(boolean q2Played) throws Exception {
        // The two Q-2 lines differ in the fifth field and in the two scores that widgetShows
        // prints. With 0,0 the row is left out; with 402,310 the widget lists it ahead of Q-1.
        sServers.serve("2017/casd/matches", s -> "matches\n2,0,1,2026-12-11 09:00:00,1,254,1538,33,971,2056,225,385,290,Field 1\n"
                + (q2Played ? "2,0,2,2026-12-11 09:07:00,1,1678,3476,67,973,1114,330,402,310,Field 1\n"
                        : "2,0,2,2026-12-11 09:07:00,0,1678,3476,67,973,1114,330,0,0,Field 1\n"));
    }

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final RecordingAppWidgetManager mHost = Shadow.extract(AppWidgetManager.getInstance(mApp));
    private final ShadowAlarmManager mAlarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));

    /** Loads the season, places a widget and picks the configure list's only row; returns the widget id. */
    private int placeWidget(String frequency) throws Exception {
        // commit writes synchronously, so the frequency is stored before the update and configure
        // steps run; the tests show that "0" arms no alarm and "15" arms one 15 minutes ahead.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putString(mApp.getString(R.string.prefsKey_UpdateFrequency), frequency).commit();
        writeMatches(false);
        UpdateRunner.loadAllData();
        // Each update rebuilds the host view from the new RemoteViews, so getViewFor shows the
        // latest title and list.
        mHost.setAlwaysRecreateViewsDuringUpdate(true);
        int id = mHost.createWidget(SpyderDivisionMatchesWidgetProvider.class, R.layout.division_matches_widget);
        // setup() takes the activity through create, start and resume, so its event list is filled
        // before it is read.
        DivisionMatchesConfigureActivity configure = Robolectric.buildActivity(DivisionMatchesConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        ListView events = configure.getListView();
        assertEquals(1, events.getCount());
        View row = events.getAdapter().getView(0, null, events);
        assertEquals("San Diego Regional", ((TextView) row.findViewById(R.id.event_list_item_name)).getText());
        events.performItemClick(row, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        return id;
    }

    /** The widget's title and its match rows ("Q-1 385-290"), as the widget list service gives them. */
    private String widgetShows(int id) {
        // Builds, for example, "San Diego Regional, Q-1 385-290": the title, then for each adapter
        // row its match label and its red-blue score.
        StringBuilder shown = new StringBuilder(
                ((TextView) mHost.getViewFor(id).findViewById(R.id.match_list_widget_division_name)).getText());
        ListView list = (ListView) mHost.getViewFor(id).findViewById(R.id.match_list_widget_matches);
        // Reads rows from the adapter rather than the ListView's children, so rows that were never
        // laid out still count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.append(", ").append(((TextView) row.findViewById(R.id.match_list_item_match)).getText())
                    .append(' ').append(((TextView) row.findViewById(R.id.match_list_item_red_score)).getText())
                    .append('-').append(((TextView) row.findViewById(R.id.match_list_item_blue_score)).getText());
        }
        return shown.toString();
    }

    @Test
    public void configuringShowsTheDivisionsScoredMatches() throws Exception {
        // With frequency "0" the widget id is stored but no alarm is armed; Q-2 is still unplayed,
        // so only Q-1 appears.
        int id = placeWidget("0");
        assertEquals("San Diego Regional, Q-1 385-290", widgetShows(id));
        assertArrayEquals(new int[] {id}, new WidgetPrefs(mApp).getActiveWidgetIds());
        assertNull(mAlarms.peekNextScheduledAlarm());
    }

    @Test
    public void frequencyArmsTheAlarmWhichUpdatesTheDivisionAndRefreshesTheWidget() throws Exception {
        int id = placeWidget("15");
        ShadowAlarmManager.ScheduledAlarm alarm = mAlarms.getNextScheduledAlarm();
        // 15 minutes in milliseconds; the exact equality relies on Robolectric's clock staying
        // still during the test.
        assertEquals(SystemClock.elapsedRealtime() + 15 * 60000, alarm.getTriggerAtMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // Resolving the alarm's PendingIntent confirms that it targets SpyderUpdateService before
        // the test runs that intent directly.
        assertEquals(SpyderUpdateService.class.getName(),
                mApp.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        // Q-2 is now played. Running the alarm's intent must fetch it, report this widget's list
        // view as changed and set the next alarm.
        writeMatches(true);
        UpdateRunner.run(intent);
        assertArrayEquals(new int[] {id}, mHost.mChangedIds);
        assertEquals(R.id.match_list_widget_matches, mHost.mChangedViewId);
        // The recording shadow drops the change notice, so the view is rebuilt to make the list
        // read the updated division, with Q-2 first.
        mHost.reconstructWidgetViewAsIfPhoneWasRotated(id);
        assertEquals("San Diego Regional, Q-2 402-310, Q-1 385-290", widgetShows(id));
        // Re-armed for the next update.
        assertEquals(intent.getAction(), shadowOf(mAlarms.peekNextScheduledAlarm().operation).getSavedIntent().getAction());
    }

    @Test
    public void deletingTheWidgetStopsTheUpdates() throws Exception {
        int id = placeWidget("15");
        // Sends the delete broadcast straight to a new provider; afterwards no alarm remains and
        // no widget id is stored.
        new SpyderDivisionMatchesWidgetProvider().onReceive(mApp,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertNull(mAlarms.peekNextScheduledAlarm());
        assertEquals(0, new WidgetPrefs(mApp).getActiveWidgetIds().length);
    }
}
