/*
 * One StandIns serves the whole class, and each test loads all data and launches a new activity
 * before opening an event. The tests that rewrite a served file put the old text back at the end,
 * because the servers are shared with the tests that run after them.
 */
package com.solbelix.tourneyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solbelix.tourneyview.activities.SpyderMainActivity;
import com.solbelix.tourneyview.containers.TourneyBracketMatchDrawable;
import com.solbelix.tourneyview.data.GeneralPrefs;
import com.solbelix.tourneyview.update.UpdateRunner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The division screen: Events → an event's row, then its tabs and menu. */
@RunWith(RobolectricTestRunner.class)
public class DivisionTest {
    /**
     * Each name is clicked in the Events list and then checked as the activity title.
     */
    private static final String CASD = "San Diego Regional";
    private static final String MIMID = "FIM District Midland Event";
    @ClassRule
    public static StandIns sServers = new StandIns();
    private Activity mActivity;

    /** Events → WEEK 1 (the screen opens on the current week) → the event's row. */
    private void openEvent(String name) {
        // Loading first means the Events list already holds the event rows to click.
        UpdateRunner.loadAllData();
        mActivity = Robolectric.buildActivity(SpyderMainActivity.class).setup().get();
        Ui.click(tab("WEEK 1"), name);
    }

    /** Taps the tab; returns the list its page shows. */
    private ListView tab(String title) {
        Ui.tab(mActivity, title);
        return Ui.find(mActivity.findViewById(R.id.pager), ListView.class);
    }

    /** Picks the item in the options menu; returns the menu. */
    private Menu menu(int id) {
        // Robolectric keeps the options menu the activity created; performIdentifierAction runs
        // the item as if it had been picked.
        Menu menu = shadowOf(mActivity).getOptionsMenu();
        menu.performIdentifierAction(id, 0);
        Ui.settle();
        // Returning the menu lets the caller read an item's title after the action has changed it.
        return menu;
    }

    @Test
    public void teamsTabListsTheTeamsWithRankAndRankingPoints() {
        openEvent(CASD);
        assertEquals(CASD, mActivity.getTitle());
        List<String> rows = Ui.rows(tab("TEAMS"));
        assertEquals(12, rows.size());
        // Team 33 is 9th with 2 RPs, the same figures its team stats row shows as 9 and (2).
        assertEquals("33|Circuit Breakers|Auburn Hills, MI, USA|Rank: 9|RPs: 2|", rows.get(0));
    }

    @Test
    public void rankingsTabListsTeamsByRank() {
        openEvent(CASD);
        List<String> rows = Ui.rows(tab("RANKINGS"));
        assertEquals("1|67|Voltage Vultures|Played: 3 Match: 1102 Auto: 242 Rotor: 496 Touchpad: 220|(6)|", rows.get(0));
        // These are the teams in rank order; the 9th entry is 33, matching its Rank: 9 on the
        // Teams tab.
        assertEquals(Arrays.asList("67", "254", "973", "2056", "1678", "1538", "330", "1114", "33", "3476", "225", "971"),
                Ui.column(rows, 1));
    }

    @Test
    public void scheduleOpensTheLastRoundAndHeadersExpandAndCollapse() {
        openEvent(CASD);
        ListView list = tab("SCHEDULE");
        // Only Finals, the last round, starts expanded. Alliance 1 won F 1 (420 to 410), and
        // alliance 2 won F 2 (430 to 400) and F 3 (440 to 425).
        assertEquals(Arrays.asList("Qualification|", "Semifinals|", "Finals|",
                "F 1|67|1678|33|420|254|971|3476|410|", "F 2|67|1678|33|400|254|971|3476|430|",
                "F 3|67|1678|33|425|254|971|3476|440|"), Ui.rows(list));
        // Collapsing Finals and expanding Qualification leaves Q-1 to Q-6 under Qualification,
        // with both later headers closed.
        Ui.click(list, "Finals");
        Ui.click(list, "Qualification");
        assertEquals(Arrays.asList("Qualification", "Q-1", "Q-2", "Q-3", "Q-4", "Q-5", "Q-6", "Semifinals", "Finals"),
                Ui.column(Ui.rows(list), 0));
    }

    @Test
    public void resultsTabListsScoredMatchesNewestFirst() {
        openEvent(MIMID);
        // Q-2 is listed above Q-1, and the unplayed Q-3 and Q-4 appear only under Predictions.
        assertEquals(Arrays.asList("Qualification|", "Q-2|27|217|1923|295|33|67|469|330|",
                "Q-1|27|33|67|310|217|469|1923|280|"), Ui.rows(tab("RESULTS ")));
    }

    @Test
    public void teamStatsSpinnerSortsAndHelpShowsTheStatsHelp() throws Exception {
        openEvent(CASD);
        ListView list = tab("TEAM STATS");
        // CCWM is OPR minus DPR here: 99.8 - 110.2 = -10.4.
        assertEquals("9|33|Circuit Breakers|OPR: 99.8  DPR: 110.2  CCWM: -10.4|(2)|", Ui.rows(list).get(0));
        Spinner spinner = Ui.find(mActivity.findViewById(R.id.pager), Spinner.class);
        // The same list is re-sorted on each selection; column 1 holds the team numbers.
        spinner.setSelection(2);
        Ui.settle();
        assertEquals(Arrays.asList("254", "1678", "67", "2056", "973", "1114", "3476", "1538", "33", "330", "971", "225"),
                Ui.column(Ui.rows(list), 1));
        spinner.setSelection(3);
        Ui.settle();
        assertEquals(Arrays.asList("254", "1678", "2056", "973", "67", "1114", "1538", "3476", "330", "225", "33", "971"),
                Ui.column(Ui.rows(list), 1));

        menu(R.id.team_stats_help);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertEquals("Team stats help", shadowOf(help).getTitle());
        // The file is read from the source tree relative to the working directory and compared as
        // UTF-8, so the run must start at the module root.
        assertEquals(new String(Files.readAllBytes(new File("src/main/res/raw/stats_help.txt").toPath()),
                StandardCharsets.UTF_8), ((TextView) help.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void predictionsSumTheAllianceOprsOfUnplayedMatchesAndFollowARefresh() throws Exception {
        openEvent(MIMID);
        ListView list = tab("PREDICTIONS");
        assertEquals(Arrays.asList("Qualification|", "Q-3|27|469|67|323|33|217|1923|280|",
                "Q-4|33|469|1923|294|27|67|217|309|"), Ui.rows(list));
        // Raising one OPR from 102.50 to 112.50 lifts every predicted score that includes that
        // team by 10: Q-3 red goes from 323 to 333 and Q-4 blue from 309 to 319, while 280 and 294
        // stay the same.
        sServers.serve("2017/mimid/rankings-stats", s -> s.replace("102.50", "112.50"));
        UpdateRunner.run(UpdateRunner.refresh(mActivity));
        assertEquals(Arrays.asList("Qualification|", "Q-3|27|469|67|333|33|217|1923|280|",
                "Q-4|33|469|1923|294|27|67|217|319|"), Ui.rows(list));
        // This puts the old value back for later tests, which share these servers.
        sServers.serve("2017/mimid/rankings-stats", s -> s.replace("112.50", "102.50"));
    }

    @Test
    public void eventStatsSummariseScoredMatchesAndRankings() {
        openEvent(CASD);
        List<String> rows = Ui.rows(tab("EVENT STATS"));
        // 865 is the combined score of F 3, 425 + 440, and 440 is also the high score; 6.00 is
        // team 67's ranking score, shown as (6) on the Rankings tab.
        assertEquals(Arrays.asList("Number of Teams|12|", "Number of Matches|14|", "High Score|440 (F 3)|",
                "High Combined Score|865 (F 3)|", "Average Score|372.93|", "Max Ranking Score|6.00 (Team 67)|"),
                rows.subList(0, 6));
        assertEquals("Average Rotor Engagement Points|460.25|", rows.get(13));
    }

    @Test
    public void alliancesTabListsTheAlliances() {
        openEvent(CASD);
        // Each row is the alliance number, then its three teams.
        assertEquals(Arrays.asList("1|67|1678|33|", "2|254|971|3476|", "3|973|1538|330|", "4|2056|1114|225|"),
                Ui.rows(tab("ALLIANCES")));
    }

    @Test
    public void bracketShowsSeedsAndWinnersAndFollowsTheAlliancesOfARefresh() throws Exception {
        openEvent(CASD);
        tab("BRACKET ");
        TourneyBracketDrawViewBase bracket = Ui.find(mActivity.findViewById(R.id.pager),
                TourneyBracketDrawViewBase.class);
        // A draw pass on an offscreen bitmap comes before mMatchDrawables is read.
        bracket.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        TourneyBracketMatchDrawable sf1 = bracket.mMatchDrawables.get("SF1");
        TourneyBracketMatchDrawable sf2 = bracket.mMatchDrawables.get("SF2");
        TourneyBracketMatchDrawable f = bracket.mMatchDrawables.get("F");
        assertEquals(Arrays.asList("1", "67", "1678", "33"), sf1.getRedAllianceInfo());
        assertEquals(Arrays.asList("4", "2056", "1114", "225"), sf1.getBlueAllianceInfo());
        assertEquals(Arrays.asList("3", "973", "1538", "330"), sf2.getBlueAllianceInfo());
        assertEquals(Arrays.asList("2", "254", "3476", "971"), f.getBlueAllianceInfo());
        // 0 marks a red win and 1 a blue win: alliances 1 and 2 won their semifinals as red, and
        // alliance 2 took the final as blue, two games to one.
        assertEquals(Arrays.asList(0, 0, 1), Arrays.asList(sf1.getWinningColor(), sf2.getWinningColor(), f.getWinningColor()));

        // Renumbering alliance 1 to 9 shows up in the final's red seed after the refresh, without
        // rebuilding the view.
        sServers.serve("2017/casd/alliances", s -> s.replace("\n1,", "\n9,"));
        UpdateRunner.run(UpdateRunner.refresh(mActivity));
        assertEquals("9", bracket.mMatchDrawables.get("F").getRedAllianceInfo().get(0));
        // This restores the alliance number for the tests that follow.
        sServers.serve("2017/casd/alliances", s -> s.replace("\n9,", "\n1,"));
    }

    @Test
    public void awardsTabListsEachAwardWithItsWinners() {
        openEvent(CASD);
        List<String> rows = Ui.rows(tab("AWARDS"));
        assertEquals("Regional Winners|Team 254|Sprocket Squad|Team 971|Servo Sharks|Team 3476|Rusty Rivets|", rows.get(1));
        // Rows 4 and 5 are awards given to people; the second also names a team.
        assertEquals(Arrays.asList("Volunteer of the Year|John Smith|", "Mentor Finalist Award|Jane Doe|Copper Coyotes|"),
                rows.subList(4, 6));
    }

    @Test
    public void favoriteMenuAddsAndRemovesTheEvent() {
        openEvent(CASD);
        GeneralPrefs prefs = new GeneralPrefs(mActivity);
        // The first toggle adds casd, so the item then offers removal; the second toggle empties
        // the list again.
        assertEquals("Remove from favorites", menu(R.id.toggle_favorite).findItem(R.id.toggle_favorite).getTitle());
        assertEquals(Collections.singletonList("casd"), prefs.getFavoriteEvents());
        assertEquals("Add to favorites", menu(R.id.toggle_favorite).findItem(R.id.toggle_favorite).getTitle());
        assertEquals(Collections.emptyList(), prefs.getFavoriteEvents());
    }
}
