/*
 * The tests drive UpdateRunner directly and check the outcome through TourneyData, toasts or the
 * latest alert dialog. Several of them change the served files before loading, so each needs
 * servers of its own.
 */
package com.solbelix.tourneyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.solbelix.tourneyview.activities.SpyderMainActivity;
import com.solbelix.tourneyview.containers.Event;
import com.solbelix.tourneyview.containers.MatchListData;
import com.solbelix.tourneyview.data.GeneralPrefs;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.update.UpdateRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Downloads from the stand-in data server, their failures, and the app update check. */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateTest {
    @Rule
    public StandIns mServers = new StandIns();

    @Test
    public void fullDownloadFillsEventsMatchesAndRankings() {
        UpdateRunner.loadAllData();
        TourneyData data = new TourneyData(RuntimeEnvironment.getApplication());
        List<Event> events = data.getEventsWithDivisions(1, null, false, false, 0, false);
        assertEquals(3, events.size());
        MatchListData matches = data.getDivisionMatches("casd", "casd", null, null, false, false);
        assertEquals(14, matches.size());
        assertEquals(12, data.getDivisionRankings("casd", "casd", TourneyData.RankOrderBy_t.RANK, null).size());
    }

    @Test
    public void unmodifiedFilesKeepTheirDataAndTheRestComesIn() throws IOException {
        UpdateRunner.loadAllData();
        // Other rankings with the same date: the server answers 304.
        File rankings = new File(mServers.dir, "2017/casd/rankings-stats");
        long date = rankings.lastModified();
        Files.write(rankings.toPath(), "rankings-stats\n".getBytes());
        rankings.setLastModified(date);
        // In the same pass a file that did change has to arrive: njfla's list becomes the single
        // team 225.
        mServers.serve("2017/njfla/teams", s -> "eventteams\n225\n");

        UpdateRunner.loadAllData();
        TourneyData data = new TourneyData(RuntimeEnvironment.getApplication());
        // Twelve rankings prove the stored rows were kept, and one team proves the changed file
        // was taken in.
        assertEquals(12, data.getDivisionRankings("casd", "casd", TourneyData.RankOrderBy_t.RANK, null).size());
        assertEquals(1, data.getTeams("njfla", "njfla", 0, 0, false, false, 0).size());
    }

    @Test
    public void aMalformedEventRowIsSkippedAndTheRowsAfterItLoad() throws IOException {
        // Midland's week is blank.
        mServers.serve("2017/events", s -> s.replace("2026-12-13,1", "2026-12-13,"));
        // Midland's row, whose last field (the week) is now blank, is dropped, while Mount Olive,
        // listed after it, still loads.
        UpdateRunner.loadAllData();
        List<String> codes = new ArrayList<>();
        for (Event event : new TourneyData(RuntimeEnvironment.getApplication()).getEventsWithDivisions(1, null, false, false, 0, false)) {
            codes.add(event.code);
        }
        assertEquals(Arrays.asList("casd", "njfla"), codes);
    }

    @Test
    public void serverErrorAndNoServerShowTheirToasts() throws IOException {
        // With casd's matches gone, that download fails, which gives the plain failure toast
        // rather than the network one.
        new File(mServers.dir, "2017/casd/matches").delete();
        SpyderMainActivity activity = Robolectric.buildActivity(SpyderMainActivity.class).setup().get();
        // Accepts the first-start download prompt; idling the main looper then runs the work its
        // click posted before the update is run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UpdateRunner.runStarted();
        assertEquals("Update failed.", ShadowToast.getTextOfLatestToast());

        // Closing the servers leaves nothing to connect to, which is reported as no network
        // connection.
        mServers.close();
        UpdateRunner.run(UpdateRunner.refresh(activity));
        assertEquals("Update failed: no network connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckShowsAPopupForAnOlderVersionOnce() throws IOException {
        mServers.serve("updatecheck/latest.properties", s -> "com.solbelix.frcspyder=2.4.0\n");
        // Without this flag a first start shows the download prompt, which would become the latest
        // dialog instead of the update popup.
        new GeneralPrefs(RuntimeEnvironment.getApplication()).setDataInitialized(true);
        Robolectric.buildActivity(SpyderMainActivity.class).setup();
        Ui.settle();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 2.4.0 is available.", ((TextView) popup.findViewById(android.R.id.message)).getText());
        // The positive button starts a view intent for the app's store page.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.solbelix.frcspyder",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        Robolectric.buildActivity(SpyderMainActivity.class).setup();
        Ui.settle();
        // A second launch leaves the same popup as the latest dialog, so no new one was shown.
        assertSame(popup, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateCheckShowsNothingForTheLatestVersion() {
        new GeneralPrefs(RuntimeEnvironment.getApplication()).setDataInitialized(true);
        Robolectric.buildActivity(SpyderMainActivity.class).setup();
        Ui.settle();
        // With the default served properties no dialog appears at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
