package com.solbelix.tourneyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solbelix.tourneyview.activities.SpyderMainActivity;
import com.solbelix.tourneyview.containers.TourneyBracketMatchDrawable;
import com.solbelix.tourneyview.data.GeneralPrefs;
import com.solbelix.tourneyview.update.UpdateRunner;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The division screen: Events → an event's row, then its tabs and menu. */
@RunWith(RobolectricTestRunner.class)
public class DivisionTest {
    private static final String CASD = "San Diego Regional";
    private static final String MIMID = "FIM District Midland Event";
    private static File sSeason;
    private static StandIns sServers;
    private Activity mActivity;
    private final Map<File, byte[]> mServed = new HashMap<File, byte[]>();

    @BeforeClass
    public static void startServers() throws Exception {
        sSeason = Files.createTempDirectory("season").toFile();
        for (Path from : (Iterable<Path>) Files.walk(StandIns.SEASON.toPath())::iterator) {
            Path to = sSeason.toPath().resolve(StandIns.SEASON.toPath().relativize(from).toString());
            if (!Files.isDirectory(to)) {
                Files.copy(from, to);
            }
        }
        sServers = new StandIns(sSeason);
    }

    @AfterClass
    public static void stopServers() throws Exception {
        sServers.close();
        for (Path path : (Iterable<Path>) Files.walk(sSeason.toPath()).sorted(Collections.reverseOrder())::iterator) {
            Files.delete(path);
        }
    }

    /** Serves the season file with from replaced by to, until the test ends. */
    private void serve(String path, String from, String to) throws Exception {
        File file = new File(sSeason, path);
        byte[] before = Files.readAllBytes(file.toPath());
        mServed.putIfAbsent(file, before);
        Files.write(file.toPath(), new String(before, StandardCharsets.UTF_8).replace(from, to)
                .getBytes(StandardCharsets.UTF_8));
        file.setLastModified(file.lastModified() + 60000);
    }

    @After
    public void restoreSeason() throws Exception {
        for (Map.Entry<File, byte[]> served : mServed.entrySet()) {
            Files.write(served.getKey().toPath(), served.getValue());
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first list under root, once it has rows (loaders run on background threads). */
    private static ListView list(View root) throws InterruptedException {
        ListView list = null;
        for (int i = 0; i < 100 && (list == null || list.getCount() == 0); i++) {
            Thread.sleep(20);
            idle();
            list = find(root, ListView.class);
        }
        return list;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Each row's shown texts, as the list's adapter makes the row. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            StringBuilder text = new StringBuilder();
            texts(list.getAdapter().getView(i, null, list), text);
            rows.add(text.toString().trim());
        }
        return rows;
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Taps the row that starts with text. */
    private static void tap(ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(text)) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    /** Events → WEEK 1 (the screen opens on the current week) → the event's row. */
    private void openEvent(String name) throws InterruptedException {
        UpdateRunner.loadAllData();
        mActivity = Robolectric.buildActivity(SpyderMainActivity.class).setup().get();
        tap(tab("WEEK 1"), name);
    }

    /** Taps the tab; returns the list its page shows. */
    private ListView tab(String title) throws InterruptedException {
        ViewGroup strip = (ViewGroup) ((ViewGroup) mActivity.findViewById(R.id.tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (((TextView) strip.getChildAt(i)).getText().toString().equals(title)) {
                strip.getChildAt(i).performClick();
            }
        }
        return list(mActivity.findViewById(R.id.pager));
    }

    /** Picks the item in the options menu; returns the menu. */
    private Menu menu(int id) {
        Menu menu = shadowOf(mActivity).getOptionsMenu();
        menu.performIdentifierAction(id, 0);
        idle();
        return menu;
    }

    /** The word at index of each row. */
    private static List<String> column(List<String> rows, int index) {
        List<String> words = new ArrayList<String>();
        for (String row : rows) {
            words.add(row.split(" ")[index]);
        }
        return words;
    }

    @Test
    public void teamsTabListsTheTeamsWithRankAndRankingPoints() throws Exception {
        openEvent(CASD);
        assertEquals(CASD, mActivity.getTitle());
        List<String> rows = rows(tab("TEAMS"));
        assertEquals(12, rows.size());
        assertEquals("33 Circuit Breakers Auburn Hills, MI, USA Rank: 9 RPs: 2", rows.get(0));
    }

    @Test
    public void rankingsTabListsTeamsByRank() throws Exception {
        openEvent(CASD);
        List<String> rows = rows(tab("RANKINGS"));
        assertEquals("1 67 Voltage Vultures Played: 3 Match: 1102 Auto: 242 Rotor: 496 Touchpad: 220 (6)", rows.get(0));
        assertEquals(Arrays.asList("67", "254", "973", "2056", "1678", "1538", "330", "1114", "33", "3476", "225", "971"),
                column(rows, 1));
    }

    @Test
    public void scheduleOpensTheLastRoundAndHeadersExpandAndCollapse() throws Exception {
        openEvent(CASD);
        ListView list = tab("SCHEDULE");
        assertEquals(Arrays.asList("Qualification", "Semifinals", "Finals",
                "F 1 67 1678 33 420 254 971 3476 410", "F 2 67 1678 33 400 254 971 3476 430",
                "F 3 67 1678 33 425 254 971 3476 440"), rows(list));
        tap(list, "Finals");
        tap(list, "Qualification");
        assertEquals(Arrays.asList("Qualification", "Q-1", "Q-2", "Q-3", "Q-4", "Q-5", "Q-6", "Semifinals", "Finals"),
                column(rows(list), 0));
    }

    @Test
    public void resultsTabListsScoredMatchesNewestFirst() throws Exception {
        openEvent(MIMID);
        assertEquals(Arrays.asList("Qualification", "Q-2 27 217 1923 295 33 67 469 330",
                "Q-1 27 33 67 310 217 469 1923 280"), rows(tab("RESULTS ")));
    }

    @Test
    public void teamStatsSpinnerSortsAndHelpShowsTheStatsHelp() throws Exception {
        openEvent(CASD);
        ListView list = tab("TEAM STATS");
        assertEquals("9 33 Circuit Breakers OPR: 99.8  DPR: 110.2  CCWM: -10.4 (2)", rows(list).get(0));
        Spinner spinner = find(mActivity.findViewById(R.id.pager), Spinner.class);
        spinner.setSelection(2);
        idle();
        assertEquals(Arrays.asList("254", "1678", "67", "2056", "973", "1114", "3476", "1538", "33", "330", "971", "225"),
                column(rows(list), 1));
        spinner.setSelection(3);
        idle();
        assertEquals(Arrays.asList("254", "1678", "2056", "973", "67", "1114", "1538", "3476", "330", "225", "33", "971"),
                column(rows(list), 1));

        menu(R.id.team_stats_help);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertEquals("Team stats help", shadowOf(help).getTitle());
        assertEquals(new String(Files.readAllBytes(new File("src/main/res/raw/stats_help.txt").toPath()),
                StandardCharsets.UTF_8), ((TextView) help.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void predictionsSumTheAllianceOprsOfUnplayedMatches() throws Exception {
        openEvent(MIMID);
        assertEquals(Arrays.asList("Qualification", "Q-3 27 469 67 323 33 217 1923 280",
                "Q-4 33 469 1923 294 27 67 217 309"), rows(tab("PREDICTIONS")));
    }

    @Test
    public void eventStatsSummariseScoredMatchesAndRankings() throws Exception {
        openEvent(CASD);
        List<String> rows = rows(tab("EVENT STATS"));
        assertEquals(Arrays.asList("Number of Teams 12", "Number of Matches 14", "High Score 440 (F 3)",
                "High Combined Score 865 (F 3)", "Average Score 372.93", "Max Ranking Score 6.00 (Team 67)"),
                rows.subList(0, 6));
        assertEquals("Average Rotor Engagement Points 460.25", rows.get(13));
    }

    @Test
    public void alliancesTabListsTheAlliances() throws Exception {
        openEvent(CASD);
        assertEquals(Arrays.asList("1 67 1678 33", "2 254 971 3476", "3 973 1538 330", "4 2056 1114 225"),
                rows(tab("ALLIANCES")));
    }

    @Test
    public void bracketShowsSeedsAndWinners() throws Exception {
        openEvent(CASD);
        tab("BRACKET ");
        TourneyBracketDrawViewBase bracket = find(mActivity.findViewById(R.id.pager), TourneyBracketDrawViewBase.class);
        bracket.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        TourneyBracketMatchDrawable sf1 = bracket.mMatchDrawables.get("SF1");
        TourneyBracketMatchDrawable sf2 = bracket.mMatchDrawables.get("SF2");
        TourneyBracketMatchDrawable f = bracket.mMatchDrawables.get("F");
        assertEquals(Arrays.asList("1", "67", "1678", "33"), sf1.getRedAllianceInfo());
        assertEquals(Arrays.asList("4", "2056", "1114", "225"), sf1.getBlueAllianceInfo());
        assertEquals(Arrays.asList("3", "973", "1538", "330"), sf2.getBlueAllianceInfo());
        assertEquals(Arrays.asList("2", "254", "3476", "971"), f.getBlueAllianceInfo());
        assertEquals(Arrays.asList(0, 0, 1), Arrays.asList(sf1.getWinningColor(), sf2.getWinningColor(), f.getWinningColor()));
    }

    @Test
    public void awardsTabListsEachAwardWithItsWinners() throws Exception {
        openEvent(CASD);
        List<String> rows = rows(tab("AWARDS"));
        assertEquals("Regional Winners Team 254 Sprocket Squad Team 971 Servo Sharks Team 3476 Rusty Rivets", rows.get(1));
        assertEquals(Arrays.asList("Volunteer of the Year John Smith", "Mentor Finalist Award Jane Doe Copper Coyotes"),
                rows.subList(4, 6));
    }

    @Test
    public void favoriteMenuAddsAndRemovesTheEvent() throws Exception {
        openEvent(CASD);
        GeneralPrefs prefs = new GeneralPrefs(mActivity);
        assertEquals("Remove from favorites", menu(R.id.toggle_favorite).findItem(R.id.toggle_favorite).getTitle());
        assertEquals(Collections.singletonList("casd"), prefs.getFavoriteEvents());
        assertEquals("Add to favorites", menu(R.id.toggle_favorite).findItem(R.id.toggle_favorite).getTitle());
        assertEquals(Collections.emptyList(), prefs.getFavoriteEvents());
    }

    /** Refreshes from the options menu, as a user would; the update service runs. */
    private void refresh() {
        menu(R.id.menu_update_results);
        UpdateRunner.runStarted();
    }

    @Test
    public void predictionsFollowTheOprsOfARefresh() throws Exception {
        openEvent(MIMID);
        ListView list = tab("PREDICTIONS");
        serve("2017/mimid/rankings-stats", "102.50", "112.50");
        refresh();
        assertEquals(Arrays.asList("Qualification", "Q-3 27 469 67 333 33 217 1923 280",
                "Q-4 33 469 1923 294 27 67 217 319"), rows(list));
    }

    @Test
    public void bracketSeedsFollowTheAlliancesOfARefresh() throws Exception {
        serve("2017/casd/alliances", "\n1,", "\n9,");
        openEvent(CASD);
        tab("BRACKET ");
        TourneyBracketDrawViewBase bracket = find(mActivity.findViewById(R.id.pager), TourneyBracketDrawViewBase.class);
        assertEquals("9", bracket.mMatchDrawables.get("F").getRedAllianceInfo().get(0));
        serve("2017/casd/alliances", "\n9,", "\n1,");
        refresh();
        assertEquals("1", bracket.mMatchDrawables.get("F").getRedAllianceInfo().get(0));
    }
}
