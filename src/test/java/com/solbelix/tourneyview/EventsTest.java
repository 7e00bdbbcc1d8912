/*
 * The tall-screen qualifier, one StandIns for the whole class, and events added once before all
 * tests shape every run. Before each test a new activity passes the first-start prompt and
 * downloads everything, so each test starts on the filled Events screen.
 */
package com.solbelix.tourneyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toolbar;

import com.solbelix.tourneyview.activities.SpyderMainActivity;
import com.solbelix.tourneyview.fragments.SpyderDivisionFragment;
import com.solbelix.tourneyview.update.UpdateRunner;
import com.solbelix.tourneyview.update.UpdateService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

/** Events by week, districts, favorites: the screens of the drawer's Events, Districts and Favorites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class EventsTest {
    @ClassRule
    public static StandIns sServers = new StandIns();
    private SpyderMainActivity mActivity;

    /** Adds championship events to the sample season, each serving empty lists. */
    @BeforeClass
    public static void addEvents() throws Exception {
        // The fields are code, name, venue, city, state, country, start date, end date and week;
        // weeks 7 and 8 put these rows on the WEEK 7 and Houston championship tabs.
        String events = "micmp,Michigan State Championship,SVSU,University Center,MI,USA,2026-12-18,2026-12-18,7\n"
                + "mrcmp,MAR Championship,Lehigh,Bethlehem,PA,USA,2026-12-18,2026-12-19,7\n"
                + "carver,Carver Division,GRB,Houston,TX,USA,2026-12-20,2026-12-22,8\n"
                + "cmptx,FIRST Championship,GRB,Houston,TX,USA,2026-12-22,2026-12-22,8\n";
        sServers.serve("2017/events", s -> s + events);
        for (String event : events.split("\n")) {
            // createDirectory fails if the directory exists, which @BeforeClass avoids by running
            // once per class.
            Path e = Files.createDirectory(sServers.dir.toPath().resolve("2017/" + event.split(",")[0]));
            // The entries are pairs of file name and header line, and the loop steps by two; each
            // file gets only its header, so every list is empty (teams, for example, gets
            // "eventteams").
            String[] files = {"teams", "eventteams", "matches", "matches", "rankings-stats", "rankings-stats",
                    "alliances", "elimalliances", "awards", "awards"};
            for (int i = 0; i < files.length; i += 2) {
                Files.write(e.resolve(files[i]), (files[i + 1] + "\n").getBytes());
            }
        }
    }

    /** First start: the Events screen is empty until the user accepts the download, which fills it. */
    @Before
    public void firstRun() {
        mActivity = Robolectric.buildActivity(SpyderMainActivity.class).setup().get();
        Ui.settle();
        // Before the prompt is accepted, the list shows only its empty view.
        assertEquals("No events available.|", Ui.texts(list().getEmptyView()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle();
        UpdateRunner.runStarted();
        Ui.settle();
    }

    private ListView list() {
        return (ListView) mActivity.findViewById(R.id.content_frame).findViewById(android.R.id.list);
    }

    private List<String> rows() {
        return Ui.rows(list());
    }

    @Test
    public void eventsShowTheCurrentWeekWithRowsUnderTypeHeaders() {
        assertEquals("Events", mActivity.getTitle());
        ViewGroup strip = (ViewGroup) ((ViewGroup) mActivity.findViewById(R.id.tabs)).getChildAt(0);
        // The week is clamped to 1 through 9 and turned into a tab index: week 0 gives index 0 and
        // week 12 gives index 8.
        int current = Math.min(Math.max(SpyderUtilities.getCurrentWeekNum(), 1), 9) - 1;
        for (int i = 0; i < strip.getChildCount(); i++) {
            assertEquals(i == current, strip.getChildAt(i).isSelected());
        }
        Ui.tab(mActivity, "WEEK 1");
        // Week 7 rows have no team count because their teams files are empty, and one-day events
        // show a single date.
        assertEquals(Arrays.asList("Regional Events|",
                "San Diego Regional|San Diego, CA|12/10/2026 - 12/12/2026|12 Teams|",
                "Michigan District Events|",
                "FIM District Midland Event|Midland, MI|12/12/2026 - 12/13/2026|6 Teams|",
                "Mid-Atlantic District Events|",
                "FMA District Mount Olive Event|Flanders, NJ|12/15/2026 - 12/16/2026|3 Teams|"), rows());
        Ui.tab(mActivity, "WEEK 7");
        assertEquals(Arrays.asList("District Championships|",
                "Michigan State Championship|University Center, MI|12/18/2026|",
                "MAR Championship|Bethlehem, PA|12/18/2026 - 12/19/2026|"), rows());
        Ui.tab(mActivity, "CHAMPIONSHIP - HOUSTON");
        assertEquals(Arrays.asList("Championship Divisions|", "Carver|Houston, TX|12/20/2026 - 12/22/2026|",
                "Championship Finals|", "FIRST Championship - Houston|Houston, TX|12/22/2026|"), rows());
    }

    @Test
    public void tappingAnEventOpensItsDivision() {
        Ui.tab(mActivity, "WEEK 1");
        Ui.click(list(), "FIM District Midland Event");
        assertEquals("FIM District Midland Event", mActivity.getTitle());
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof SpyderDivisionFragment);
        // The event screen is pushed as a single back stack entry.
        assertEquals(1, mActivity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void districtsListTheirEventsByWeek() {
        Ui.drawer(mActivity, "Districts");
        assertEquals("Districts", mActivity.getTitle());
        // Each district has two events: Michigan has Midland and its state championship, and
        // Mid-Atlantic has Mount Olive and its championship.
        assertEquals(Arrays.asList("Michigan District|2 Events|", "Mid-Atlantic District|2 Events|"), rows());
        Ui.click(list(), "Michigan District");
        assertEquals("Michigan District Events", mActivity.getTitle());
        assertEquals(Arrays.asList("Week 1|", "FIM District Midland Event|Midland, MI|12/12/2026 - 12/13/2026|6 Teams|",
                "Week 7|", "Michigan State Championship|University Center, MI|12/18/2026|"), rows());
    }

    @Test
    public void favoritesOpenOnTapAndGoOnLongPress() {
        // The favorites are stored through the managers before the screen is opened, so it lists
        // them on first show.
        TourneyViewApp app = (TourneyViewApp) mActivity.getApplication();
        new FavoriteEventsManager(app).addFavorite("casd");
        new FavoriteTeamsManager(app).AddFavorite("254");
        Ui.drawer(mActivity, "Favorites");
        assertEquals("Favorites", mActivity.getTitle());
        assertEquals(Arrays.asList("Events|", "San Diego Regional|San Diego, CA|12/10/2026 - 12/12/2026|12 Teams|",
                "Teams|", "254|Sprocket Squad|San Jose, CA, USA|"), rows());
        // A refresh from Favorites covers only the favorite events, unlike the ALL_DATA refresh
        // from Events.
        assertEquals(UpdateService.UpdateType_t.FAVORITE_EVENTS,
                UpdateRunner.refresh(mActivity).getSerializableExtra("UpdateType"));
        Ui.click(list(), "San Diego Regional");
        assertEquals("San Diego Regional", mActivity.getTitle());
        Ui.drawer(mActivity, "Favorites");
        Ui.click(list(), "254");
        assertEquals("254 - Sprocket Squad", mActivity.getTitle());

        Ui.drawer(mActivity, "Favorites");
        Ui.longPress(list(), "San Diego Regional", "Remove from favorites");
        Ui.longPress(list(), "254", "Remove from favorites");
        // With both removed, the screen shows its empty text and the refresh item is disabled.
        assertEquals("No favorites yet.|", Ui.texts(mActivity.findViewById(R.id.content_frame)));
        assertFalse(((Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menu_update_results).isEnabled());
    }

    @Test
    public void longPressOnAnEventAddsAndRemovesTheFavoriteWhichAFullRefreshKeeps() throws Exception {
        Ui.tab(mActivity, "WEEK 1");
        assertEquals("Add to favorites|", Ui.longPress(list(), "San Diego Regional", "Add to favorites"));
        assertEquals("Remove from favorites|", Ui.longPress(list(), "San Diego Regional", null));
        sServers.serve("2017/events", s -> s);
        Intent update = UpdateRunner.refresh(mActivity);
        // A full refresh from the Events screen downloads everything again, and the favorite still
        // shows on Favorites afterwards.
        assertEquals(UpdateService.UpdateType_t.ALL_DATA, update.getSerializableExtra("UpdateType"));
        UpdateRunner.run(update);
        Ui.drawer(mActivity, "Favorites");
        assertEquals(Arrays.asList("Events|",
                "San Diego Regional|San Diego, CA|12/10/2026 - 12/12/2026|12 Teams|"), rows());
        Ui.drawer(mActivity, "Events");
        Ui.tab(mActivity, "WEEK 1");
        Ui.longPress(list(), "San Diego Regional", "Remove from favorites");
        // After the removal the long press offers adding again.
        assertEquals("Add to favorites|", Ui.longPress(list(), "San Diego Regional", null));
    }
}
