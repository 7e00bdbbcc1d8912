package com.solbelix.tourneyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.solbelix.tourneyview.activities.SpyderMainActivity;
import com.solbelix.tourneyview.containers.Event;
import com.solbelix.tourneyview.fragments.SpyderDivisionFragment;
import com.solbelix.tourneyview.update.SpyderUpdateService;
import com.solbelix.tourneyview.update.UpdateRunner;
import com.solbelix.tourneyview.update.UpdateService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

/** Events by week, districts, favorites: the screens of the drawer's Events, Districts and Favorites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class EventsTest {
    private static File sSeason;
    private static StandIns sServers;
    private SpyderMainActivity mActivity;

    @BeforeClass
    public static void startServers() throws Exception {
        sSeason = season(
                "micmp,Michigan State Championship,SVSU,University Center,MI,USA,2026-12-18,2026-12-18,7",
                "mrcmp,MAR Championship,Lehigh,Bethlehem,PA,USA,2026-12-18,2026-12-19,7",
                "carver,Carver Division,GRB,Houston,TX,USA,2026-12-20,2026-12-22,8",
                "cmptx,FIRST Championship,GRB,Houston,TX,USA,2026-12-22,2026-12-22,8");
        sServers = new StandIns(sSeason);
    }

    @AfterClass
    public static void stopServers() {
        sServers.close();
    }

    /** A copy of the sample season plus the given event lines, each event serving empty lists. */
    private static File season(String... events) throws IOException {
        Path dir = Files.createTempDirectory("season");
        Path from = StandIns.SEASON.toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                if (!f.equals(from)) {
                    Files.copy(f, dir.resolve(from.relativize(f).toString()));
                }
            }
        }
        Path year = dir.resolve("2017");
        for (String event : events) {
            Files.write(year.resolve("events"), (event + "\n").getBytes(), StandardOpenOption.APPEND);
            Path e = Files.createDirectory(year.resolve(event.split(",")[0]));
            String[] files = {"teams", "eventteams", "matches", "matches", "rankings-stats", "rankings-stats",
                    "alliances", "elimalliances", "awards", "awards"};
            for (int i = 0; i < files.length; i += 2) {
                Files.write(e.resolve(files[i]), (files[i + 1] + "\n").getBytes());
            }
        }
        return dir.toFile();
    }

    /** Runs the main looper until the loaders' background work is done and delivered. */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        } while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** First start: the Events screen is empty until the user accepts the download, which fills it. */
    @Before
    public void firstRun() throws Exception {
        mActivity = Robolectric.buildActivity(SpyderMainActivity.class).setup().get();
        settle();
        assertEquals("No events available.", texts(list().getEmptyView()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        UpdateRunner.runStarted();
        settle();
    }

    private void drawer(String label) throws Exception {
        ((DrawerLayout) mActivity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        settle();
        click((ListView) mActivity.findViewById(R.id.navigation_drawer), label);
    }

    private void tab(String label) throws Exception {
        row((ViewGroup) ((ViewGroup) mActivity.findViewById(R.id.tabs)).getChildAt(0), label).performClick();
        settle();
    }

    private ListView list() {
        return (ListView) mActivity.findViewById(R.id.content_frame).findViewById(android.R.id.list);
    }

    private List<String> rows() {
        return rows(list());
    }

    /** The shown texts of each row, joined by "|". */
    private static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            s += s.isEmpty() || t.isEmpty() ? t : "|" + t;
        }
        return s;
    }

    private static View row(ViewGroup list, String start) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).startsWith(start)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + start + " in " + rows(list));
    }

    private static void click(ListView list, String start) throws Exception {
        View row = row(list, start);
        int i = list.getPositionForView(row);
        list.performItemClick(row, i, list.getItemIdAtPosition(i));
        settle();
    }

    /** Long-presses the row and returns the context menu's items, after picking the one named pick. */
    private List<String> longPress(String start, String pick) throws Exception {
        row(list(), start).performLongClick();
        settle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = rows(menu.getListView());
        if (pick != null) {
            click(menu.getListView(), pick);
        }
        menu.dismiss();
        settle();
        return items;
    }

    private Menu menu() throws Exception {
        settle();
        return ((Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Taps refresh and returns the update request it started. */
    private Intent refresh() throws Exception {
        menu().performIdentifierAction(R.id.menu_update_results, 0);
        Intent intent;
        do {
            intent = shadowOf(mActivity.getApplication()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(SpyderUpdateService.class.getName()));
        return intent;
    }

    @Test
    public void eventsShowTheCurrentWeekWithRowsUnderTypeHeaders() throws Exception {
        assertEquals("Events", mActivity.getTitle());
        ViewGroup strip = (ViewGroup) ((ViewGroup) mActivity.findViewById(R.id.tabs)).getChildAt(0);
        int current = Math.min(Math.max(SpyderUtilities.getCurrentWeekNum(), 1), 9) - 1;
        for (int i = 0; i < strip.getChildCount(); i++) {
            assertEquals(i == current, strip.getChildAt(i).isSelected());
        }
        tab("WEEK 1");
        assertEquals(Arrays.asList("Regional Events",
                "San Diego Regional|San Diego, CA|12/10/2026 - 12/12/2026|12 Teams",
                "Michigan District Events",
                "FIM District Midland Event|Midland, MI|12/12/2026 - 12/13/2026|6 Teams",
                "Mid-Atlantic District Events",
                "FMA District Mount Olive Event|Flanders, NJ|12/15/2026 - 12/16/2026|3 Teams"), rows());
    }

    @Test
    public void tappingAnEventOpensItsDivision() throws Exception {
        tab("WEEK 1");
        click(list(), "FIM District Midland Event");
        assertEquals("FIM District Midland Event", mActivity.getTitle());
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof SpyderDivisionFragment);
        assertEquals(1, mActivity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void districtsListTheirEventsByWeek() throws Exception {
        drawer("Districts");
        assertEquals("Districts", mActivity.getTitle());
        assertEquals(Arrays.asList("Michigan District|2 Events", "Mid-Atlantic District|2 Events"), rows());
        click(list(), "Michigan District");
        assertEquals("Michigan District Events", mActivity.getTitle());
        assertEquals(Arrays.asList("Week 1", "FIM District Midland Event|Midland, MI|12/12/2026 - 12/13/2026|6 Teams",
                "Week 7", "Michigan State Championship|University Center, MI|12/18/2026"), rows());
        Intent update = refresh();
        assertEquals(UpdateService.UpdateType_t.SINGLE_DISTRICT_EVENTS, update.getSerializableExtra("UpdateType"));
        assertEquals(Event.DISTRICT_MICHIGAN, update.getIntExtra("DistrictId", 0));
    }

    @Test
    public void favoritesOpenOnTapAndGoOnLongPress() throws Exception {
        TourneyViewApp app = (TourneyViewApp) mActivity.getApplication();
        new FavoriteEventsManager(app).addFavorite("casd");
        new FavoriteTeamsManager(app).AddFavorite("254");
        drawer("Favorites");
        assertEquals("Favorites", mActivity.getTitle());
        assertEquals(Arrays.asList("Events", "San Diego Regional|San Diego, CA|12/10/2026 - 12/12/2026|12 Teams",
                "Teams", "254|Sprocket Squad|San Jose, CA, USA"), rows());
        assertEquals(UpdateService.UpdateType_t.FAVORITE_EVENTS, refresh().getSerializableExtra("UpdateType"));
        click(list(), "San Diego Regional");
        assertEquals("San Diego Regional", mActivity.getTitle());
        drawer("Favorites");
        click(list(), "254");
        assertEquals("254 - Sprocket Squad", mActivity.getTitle());

        drawer("Favorites");
        longPress("San Diego Regional", "Remove from favorites");
        longPress("254", "Remove from favorites");
        assertEquals("No favorites yet.", texts(mActivity.findViewById(R.id.content_frame)));
        assertFalse(menu().findItem(R.id.menu_update_results).isEnabled());
    }

    @Test
    public void longPressOnAnEventAddsAndRemovesTheFavorite() throws Exception {
        tab("WEEK 1");
        assertEquals(Arrays.asList("Add to favorites"), longPress("San Diego Regional", "Add to favorites"));
        assertEquals(Arrays.asList("Remove from favorites"), longPress("San Diego Regional", null));
        drawer("Favorites");
        assertEquals("San Diego Regional", texts(list().getChildAt(1)).split("\\|")[0]);
        drawer("Events");
        tab("WEEK 1");
        longPress("San Diego Regional", "Remove from favorites");
        assertEquals(Arrays.asList("Add to favorites"), longPress("San Diego Regional", null));
    }

    @Test
    public void championshipWeeksHeadTheirEventTypes() throws Exception {
        tab("WEEK 7");
        assertEquals(Arrays.asList("District Championships",
                "Michigan State Championship|University Center, MI|12/18/2026",
                "MAR Championship|Bethlehem, PA|12/18/2026 - 12/19/2026"), rows());
        tab("CHAMPIONSHIP - HOUSTON");
        assertEquals(Arrays.asList("Championship Divisions", "Carver|Houston, TX|12/20/2026 - 12/22/2026",
                "Championship Finals", "FIRST Championship - Houston|Houston, TX|12/22/2026"), rows());
    }

    @Test
    public void favoritesSurviveAFullRefreshOfTheEventList() throws Exception {
        tab("WEEK 1");
        longPress("FMA District Mount Olive Event", "Add to favorites");
        File events = new File(sSeason, "2017/events");
        assertTrue(events.setLastModified(events.lastModified() + 1000));
        Intent update = refresh();
        assertEquals(UpdateService.UpdateType_t.ALL_DATA, update.getSerializableExtra("UpdateType"));
        UpdateRunner.run(update);
        drawer("Favorites");
        assertEquals(Arrays.asList("Events",
                "FMA District Mount Olive Event|Flanders, NJ|12/15/2026 - 12/16/2026|3 Teams"), rows());
    }
}
