package com.solbelix.tourneyview;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.LightingColorFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.solbelix.tourneyview.activities.SpyderMainActivity;
import com.solbelix.tourneyview.data.GeneralPrefs;
import com.solbelix.tourneyview.gcm.RegistrationIntentService;
import com.solbelix.tourneyview.update.UpdateRunner;
import com.solbelix.tourneyview.update.UpdateService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** Teams, team info, team @ division, and team favorites and score notices (jobs.md F, G, H, J). */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {
    private static StandIns sServers;
    private SpyderMainActivity mActivity;
    private GeneralPrefs mPrefs;

    @BeforeClass
    public static void startServers() throws Exception {
        sServers = new StandIns(StandIns.SEASON);
    }

    @AfterClass
    public static void stopServers() {
        sServers.close();
    }

    @Before
    public void launch() throws Exception {
        UpdateRunner.loadAllData();
        mActivity = Robolectric.buildActivity(SpyderMainActivity.class).setup().get();
        mPrefs = new GeneralPrefs(mActivity);
        settle();
    }

    /** Runs posted work for a moment. */
    private static void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs posted work (loaders use real threads) until done, for at most 5 s. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The shown TextView under root whose text is text, or null. */
    private static TextView find(View root, String text) {
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts shown under root, each followed by "|". */
    private static String texts(View root) {
        String s = root.isShown() && root instanceof TextView ? ((TextView) root).getText() + "|" : "";
        for (int i = 0; root.isShown() && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            s += texts(((ViewGroup) root).getChildAt(i));
        }
        return s;
    }

    private View content() {
        return mActivity.findViewById(R.id.content_frame);
    }

    /** Waits until the screen shows text, then taps it. */
    private void tap(String text) throws Exception {
        waitFor(() -> find(content(), text) != null);
        find(content(), text).performClick();
        settle();
    }

    /** The list row showing text, once it shows. */
    private View row(String text) throws Exception {
        waitFor(() -> find(content(), text) != null);
        View row = find(content(), text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The favorite line of the row showing text. */
    private ImageView line(String text, int id) throws Exception {
        return (ImageView) row(text).findViewById(id);
    }

    private void tapRow(String text) throws Exception {
        View row = row(text);
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        settle();
    }

    /** Long-presses the row showing text and picks item from its context menu; returns the menu's items. */
    private String longPress(String text, String item) throws Exception {
        row(text).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        String items = "";
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            items += menu.getListView().getAdapter().getItem(i) + "|";
        }
        shadowOf(menu).clickOnItem(Arrays.asList(items.split("\\|")).indexOf(item));
        settle();
        return items;
    }

    private void openDrawerItem(String name) throws Exception {
        ((DrawerLayout) mActivity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        settle();
        ListView drawer = (ListView) mActivity.findViewById(R.id.navigation_drawer);
        View item = find(drawer, name);
        drawer.performItemClick(item, drawer.getPositionForView(item), 0);
        settle();
    }

    /** The title of the options menu item id as the toolbar shows it. */
    private String menuTitle(int id) {
        return ((Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu().findItem(id).getTitle().toString();
    }

    /** Runs the push registration the activity started, as the system would, until the server's reply is stored. */
    private void register() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(RegistrationIntentService.class.getName()));
        boolean[] replied = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent i) {
                replied[0] = true;
            }
        }, new IntentFilter(UpdateService.ACTION_NOTIFY_TEAMS_LIST_UPDATED));
        Robolectric.buildService(RegistrationIntentService.class, intent).create().startCommand(0, 1);
        waitFor(() -> replied[0]);
        assertTrue(mPrefs.isC2dmRegistered());
    }

    /** Waits until the (un)registration progress dialog closes. */
    private void waitForServer() throws Exception {
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void teamTabsListTeamsByNumberAndATapOpensTeamInfo() throws Exception {
        openDrawerItem("Teams");
        assertEquals("Teams", mActivity.getTitle());
        tap("1000-1999");
        assertThat(texts(row("1678")), containsString("1678|Orchard Robotics|Davis, CA, USA|"));
        tapRow("1678");
        assertEquals("1678 - Orchard Robotics", mActivity.getTitle());
    }

    @Test
    public void teamInfoShowsEachDivisionWithRankAndItsMenuTogglesFavoriteAndNotices() throws Exception {
        register();
        mActivity.showTeamInfo("33");
        settle();
        row("San Diego Regional");
        String shown = texts(content());
        assertThat(shown, containsString("33: Circuit Breakers|Auburn Hills, MI, USA|"));
        assertThat(shown, containsString("San Diego Regional|Rank 9 of 12, RPs: 2 Auto: 230|"));
        assertThat(shown, containsString("FIM District Midland Event|Rank 1 of 6, RPs: 4 Auto: 141|"));

        shadowOf(mActivity).clickMenuItem(R.id.toggle_favorite);
        settle();
        assertEquals("Remove from favorites", menuTitle(R.id.toggle_favorite));
        shadowOf(mActivity).clickMenuItem(R.id.toggle_notify);
        waitForServer();
        assertEquals(Arrays.asList("33"), mPrefs.getNotifyTeams());
        assertEquals("Remove score notices", menuTitle(R.id.toggle_notify));

        tapRow("San Diego Regional");
        assertEquals("Team 33 @ San Diego Regional", mActivity.getTitle());
    }

    @Test
    public void teamAtDivisionShowsSummaryMatchesStatisticsAwardsAndItsMenuLeadsOn() throws Exception {
        register();
        mActivity.showTeamAtDivision("casd", "casd", "1678");
        waitFor(() -> find(content(), "Record") != null);
        assertThat(texts(content()), containsString("Rank|5th|Record|1-1-1|Elimination Alliance|1st: 67, 1678, 33|"));
        tap("MATCHES");
        assertEquals(null, find(content(), "Q-1"));
        assertTrue(find(content(), "1678").getPaint().isUnderlineText());
        assertFalse(find(content(), "3476").getPaint().isUnderlineText());
        tap("STATISTICS");
        assertThat(texts(content()), containsString("Ranking Data|3 Ranking Pts\n1092 Match Points\n240 Auto Points\n"
                + "491 Rotor Points\n218 Touchpad Points|OPR|141.5|DPR|95.3|"));
        tap("AWARDS");
        assertThat(texts(content()), containsString("Regional Finalists|Team 1678|Orchard Robotics|"));

        shadowOf(mActivity).clickMenuItem(R.id.toggle_notify);
        waitForServer();
        assertEquals(Arrays.asList("1678"), mPrefs.getNotifyTeams());
        assertEquals(Arrays.asList("1678"), mPrefs.getFavoriteTeams());
        assertEquals("Remove from favorites", menuTitle(R.id.toggle_favorite));
        shadowOf(mActivity).clickMenuItem(R.id.view_team);
        assertEquals("1678 - Orchard Robotics", mActivity.getTitle());
        mActivity.onBackPressed();
        shadowOf(mActivity).clickMenuItem(R.id.view_full_event);
        assertEquals("San Diego Regional", mActivity.getTitle());
    }

    @Test
    public void scoreNoticesAreRefusedUntilRegisteredThenTheServersListIsKept() throws Exception {
        openDrawerItem("Teams");
        tap("1-999");
        assertEquals("Add to favorites|Add score notices|", longPress("33", "Add score notices"));
        assertEquals("Your device is not registered for score push notifications. Go to the 'Settings' page "
                + "found in the menu of the main screen.", ShadowToast.getTextOfLatestToast());

        register();
        longPress("33", "Add score notices");
        assertEquals("Registering team 33 with server for score notifications.",
                shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        waitForServer();
        assertEquals(Arrays.asList("33"), mPrefs.getNotifyTeams());
        waitFor(() -> line("33", R.id.team_list_item_favorite_line).isShown());
        assertEquals(mActivity.getColor(R.color.greenBox), ((LightingColorFilter) line("33",
                R.id.team_list_item_favorite_line).getDrawable().getColorFilter()).getColorAdd());

        // Removing the favorite removes the notices too.
        assertEquals("Remove from favorites|Remove score notices|", longPress("33", "Remove from favorites"));
        waitForServer();
        assertEquals(Arrays.asList(), mPrefs.getNotifyTeams());
        waitFor(() -> !line("33", R.id.team_list_item_favorite_line).isShown());
        assertEquals(View.INVISIBLE, line("33", R.id.team_list_item_favorite_line).getVisibility());
    }

    @Test
    public void aRegistrationTheServerDoesNotTakeSaysSo() throws Exception {
        register();
        openDrawerItem("Teams");
        tap("1-999");
        sServers.close();
        try {
            longPress("33", "Add score notices");
            waitForServer();
        } finally {
            sServers = new StandIns(StandIns.SEASON);
        }
        assertEquals("Unable to connect to server. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), mPrefs.getNotifyTeams());
    }

    @Test
    public void aFavoriteRankingRowShowsItsLine() throws Exception {
        mActivity.showDivision("casd", "casd");
        tap("RANKINGS");
        longPress("Voltage Vultures", "Add to favorites");
        assertEquals(255, line("Voltage Vultures", R.id.ranking_list_favorite_line).getDrawable().getAlpha());
        assertEquals("Remove from favorites|Add score notices|", longPress("Voltage Vultures", "Remove from favorites"));
        assertEquals(0, line("Voltage Vultures", R.id.ranking_list_favorite_line).getDrawable().getAlpha());
    }
}
