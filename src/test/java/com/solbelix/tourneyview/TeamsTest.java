/*
 * Tests the team list, team info, team-at-division screens, favorites and score notices, as they
 * appear across the main activity's screens. One StandIns process is shared by the class, and
 * @Before loads all data, opens the main activity and reads its GeneralPrefs. register() runs the
 * push registration that the activity started and waits for its reply broadcast. waitForServer()
 * waits for the progress dialog shown by a notice request to close. Tests that stop the servers to
 * force a failed request start them again in finally blocks, because the later tests in the class
 * use the same process. askAndLeave() makes a notice request and then leaves the screen before the
 * reply arrives, so the failed reply lands on a screen that is gone.
 */
package com.solbelix.tourneyview;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.LightingColorFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toolbar;

import com.solbelix.tourneyview.activities.SpyderMainActivity;
import com.solbelix.tourneyview.data.GeneralPrefs;
import com.solbelix.tourneyview.gcm.RegistrationIntentService;
import com.solbelix.tourneyview.update.UpdateRunner;
import com.solbelix.tourneyview.update.UpdateService;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Teams, team info, team @ division, and team favorites and score notices (jobs.md F, G, H, J). */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {
    /**
     * Shared across tests; sServers.close() and start() stop and restart this same process.
     */
    @ClassRule
    public static StandIns sServers = new StandIns();
    private SpyderMainActivity mActivity;
    /**
     * Read to check the stored favorite and notice team lists and the registration state.
     */
    private GeneralPrefs mPrefs;

    @Before
    public void launch() {
        UpdateRunner.loadAllData();
        mActivity = Robolectric.buildActivity(SpyderMainActivity.class).setup().get();
        mPrefs = new GeneralPrefs(mActivity);
        // Lets posted start-up work finish before any test acts.
        Ui.settle();
    }

    private View content() {
        return mActivity.findViewById(R.id.content_frame);
    }

    /** The favorite line of the row showing text. */
    private ImageView line(String text, int id) {
        // Ui.row finds the row that shows text; id picks the marker view in it, because team rows
        // and ranking rows use different ids.
        return (ImageView) Ui.row(content(), text).findViewById(id);
    }

    /** The title of the options menu item id as the toolbar shows it. */
    private String menuTitle(int id) {
        // Read from the toolbar's menu, where a toggled title shows after the item is clicked.
        return ((Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu().findItem(id).getTitle().toString();
    }

    /** Runs the push registration the activity started, as the system would, until the server's reply is stored. */
    private void register() {
        // The activity must already have started the registration service; this takes its recorded
        // Intent.
        Intent intent = Ui.started(RegistrationIntentService.class);
        // An array so the anonymous receiver can set the flag that waitFor polls.
        boolean[] replied = {false};
        // Registered before the service runs, so the reply broadcast cannot be missed.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent i) {
                replied[0] = true;
            }
        }, new IntentFilter(UpdateService.ACTION_NOTIFY_TEAMS_LIST_UPDATED));
        Robolectric.buildService(RegistrationIntentService.class, intent).create().startCommand(0, 1);
        Ui.waitFor(() -> replied[0]);
        assertTrue(mPrefs.isC2dmRegistered());
    }

    /** Waits until the (un)registration progress dialog closes. */
    private void waitForServer() {
        // Captured before waiting, so it must be called right after the request that showed the
        // progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        Ui.waitFor(() -> !progress.isShowing());
    }

    @Test
    public void teamTabsListTeamsByNumberAndATapOpensTeamInfo() {
        Ui.drawer(mActivity, "Teams");
        assertEquals("Teams", mActivity.getTitle());
        // The Teams screen opens on the 1000-1999 tab.
        assertTrue(Ui.tab(mActivity, "1000-1999").isSelected());
        // Column 0 holds the team numbers in list order.
        assertEquals(Arrays.asList("1114", "1538", "1678", "1923"),
                Ui.column(Ui.rows(Ui.find(content(), ListView.class)), 0));
        assertThat(Ui.texts(Ui.row(content(), "1678")), containsString("1678|Orchard Robotics|Davis, CA, USA|"));
        Ui.click(content(), "1678");
        assertEquals("1678 - Orchard Robotics", mActivity.getTitle());
    }

    @Test
    public void teamInfoShowsEachDivisionWithRankAndItsMenuTogglesFavoriteAndNotices() {
        register();
        mActivity.showTeamInfo("33");
        Ui.settle();
        // Fails early if the San Diego Regional row is missing before all texts are read.
        Ui.row(content(), "San Diego Regional");
        String shown = Ui.texts(content());
        assertThat(shown, containsString("33: Circuit Breakers|Auburn Hills, MI, USA|"));
        // Each division row shows rank of count, ranking points and auto points for team 33.
        assertThat(shown, containsString("San Diego Regional|Rank 9 of 12, RPs: 2 Auto: 230|"));
        assertThat(shown, containsString("FIM District Midland Event|Rank 1 of 6, RPs: 4 Auto: 141|"));

        // Turning the favorite on flips the menu title to its remove form.
        shadowOf(mActivity).clickMenuItem(R.id.toggle_favorite);
        Ui.settle();
        assertEquals("Remove from favorites", menuTitle(R.id.toggle_favorite));
        // Turning notices on sends a request to the server; the stored list changes only after the
        // reply.
        shadowOf(mActivity).clickMenuItem(R.id.toggle_notify);
        waitForServer();
        assertEquals(Arrays.asList("33"), mPrefs.getNotifyTeams());
        assertEquals("Remove score notices", menuTitle(R.id.toggle_notify));

        Ui.click(content(), "San Diego Regional");
        assertEquals("Team 33 @ San Diego Regional", mActivity.getTitle());
    }

    @Test
    public void teamAtDivisionShowsSummaryMatchesStatisticsAwardsAndItsMenuLeadsOn() {
        register();
        // Event and division codes are both casd here.
        mActivity.showTeamAtDivision("casd", "casd", "1678");
        // Waits for the summary to load, since the rows below are read from it.
        Ui.waitFor(() -> Ui.find(content(), "Record") != null);
        assertThat(Ui.texts(content()), containsString("Rank|5th|Record|1-1-1|Elimination Alliance|1st: 67, 1678, 33|"));
        Ui.tab(mActivity, "MATCHES");
        assertEquals(null, Ui.find(content(), "Q-1"));
        // The viewed team's number is underlined in its matches and other teams' numbers are not.
        assertTrue(Ui.find(content(), "1678").getPaint().isUnderlineText());
        assertFalse(Ui.find(content(), "3476").getPaint().isUnderlineText());
        Ui.tab(mActivity, "STATISTICS");
        assertThat(Ui.texts(content()), containsString("Ranking Data|3 Ranking Pts\n1092 Match Points\n240 Auto Points\n"
                + "491 Rotor Points\n218 Touchpad Points|OPR|141.5|DPR|95.3|"));
        Ui.tab(mActivity, "AWARDS");
        assertThat(Ui.texts(content()), containsString("Regional Finalists|Team 1678|Orchard Robotics|"));

        shadowOf(mActivity).clickMenuItem(R.id.toggle_notify);
        waitForServer();
        assertEquals(Arrays.asList("1678"), mPrefs.getNotifyTeams());
        // Adding score notices also made 1678 a favorite, and the menu shows that.
        assertEquals(Arrays.asList("1678"), mPrefs.getFavoriteTeams());
        assertEquals("Remove from favorites", menuTitle(R.id.toggle_favorite));
        shadowOf(mActivity).clickMenuItem(R.id.view_team);
        assertEquals("1678 - Orchard Robotics", mActivity.getTitle());
        // Back from team info returns to the team-at-division screen whose menu holds
        // view_full_event.
        mActivity.onBackPressed();
        shadowOf(mActivity).clickMenuItem(R.id.view_full_event);
        assertEquals("San Diego Regional", mActivity.getTitle());
    }

    @Test
    public void scoreNoticesAreRefusedUntilRegisteredOrWithoutTheServerThenTheServersListIsKept() throws Exception {
        Ui.drawer(mActivity, "Teams");
        Ui.tab(mActivity, "1-999");
        // longPress returns the menu's texts, then picks Add score notices; unregistered, a toast
        // refuses it.
        assertEquals("Add to favorites|Add score notices|", Ui.longPress(content(), "33", "Add score notices"));
        assertEquals("Your device is not registered for score push notifications. Go to the 'Settings' page "
                + "found in the menu of the main screen.", ShadowToast.getTextOfLatestToast());

        register();
        // Stops the server so the registered request fails to connect.
        sServers.close();
        try {
            Ui.longPress(content(), "33", "Add score notices");
            waitForServer();
        } finally {
            // Restarted even on failure, because later tests share this server.
            sServers.start();
        }
        assertEquals("Unable to connect to server. Please try again later.", ShadowToast.getTextOfLatestToast());
        // A failed request leaves the stored list empty.
        assertEquals(Arrays.asList(), mPrefs.getNotifyTeams());

        Ui.longPress(content(), "33", "Add score notices");
        // The progress dialog names the team being registered.
        assertEquals("Registering team 33 with server for score notifications.",
                shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        waitForServer();
        assertEquals(Arrays.asList("33"), mPrefs.getNotifyTeams());
        Ui.waitFor(() -> line("33", R.id.team_list_item_favorite_line).isShown());
        // A team with notices shows its marker tinted with the greenBox color through its filter's
        // add color.
        assertEquals(mActivity.getColor(R.color.greenBox), ((LightingColorFilter) line("33",
                R.id.team_list_item_favorite_line).getDrawable().getColorFilter()).getColorAdd());

        // Removing the favorite removes the notices too.
        assertEquals("Remove from favorites|Remove score notices|",
                Ui.longPress(content(), "33", "Remove from favorites"));
        // Removing the favorite also sends a notice removal, so the server reply is awaited.
        waitForServer();
        assertEquals(Arrays.asList(), mPrefs.getNotifyTeams());
        Ui.waitFor(() -> !line("33", R.id.team_list_item_favorite_line).isShown());
        // Hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, line("33", R.id.team_list_item_favorite_line).getVisibility());
    }

    /** Asks for score notices through ask and leaves the screen before the reply is handled. */
    private void askAndLeave(Runnable ask) {
        ask.run();
        // Pops the screen at once, before the pending reply is handled.
        mActivity.getFragmentManager().popBackStackImmediate();
        // The failed reply arrives after the screen is gone.
        waitForServer();
    }

    @Test
    public void aFailedNoticeReplyForALeftScreenShowsNothing() throws Exception {
        register();
        // With the server stopped, each of the three requests below fails.
        sServers.close();
        try {
            mActivity.showTeamInfo("33");
            Ui.settle();
            askAndLeave(() -> shadowOf(mActivity).clickMenuItem(R.id.toggle_notify));
            mActivity.showTeamAtDivision("casd", "casd", "1678");
            Ui.settle();
            askAndLeave(() -> shadowOf(mActivity).clickMenuItem(R.id.toggle_notify));
            mActivity.showDivision("casd", "casd");
            Ui.tab(mActivity, "RANKINGS");
            // A long press on a ranking row opens the team menu as an alert dialog list.
            Ui.row(content(), "Voltage Vultures").performLongClick();
            ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
            View item = Ui.row(menu, "Add score notices");
            askAndLeave(() -> menu.performItemClick(item, menu.getPositionForView(item), 0));
        } finally {
            sServers.start();
        }
        // None of the failed replies for screens already left shows a toast.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(Arrays.asList(), mPrefs.getNotifyTeams());
    }

    @Test
    public void teamScreensShownAgainFromTheBackStackLeaveNoReceiverBehind() {
        mActivity.showTeamInfo("33");
        Ui.settle();
        // Builds a stack of team info, then team at division, then team info again, so two backs
        // show team info from the back stack.
        Ui.click(content(), "San Diego Regional");
        shadowOf(mActivity).clickMenuItem(R.id.view_team);
        Ui.settle();
        mActivity.onBackPressed();
        Ui.settle();
        mActivity.onBackPressed();
        Ui.settle();
        assertEquals("33 - Circuit Breakers", mActivity.getTitle());
        Ui.drawer(mActivity, "Events");
        // sendBroadcast returns false when no receiver matched, proving the team screens left no
        // favorite-list receiver registered.
        assertFalse(LocalBroadcastManager.getInstance(mActivity)
                .sendBroadcast(new Intent(UpdateService.ACTION_FAVORITE_TEAMS_LIST_UPDATED)));
    }

    @Test
    public void aFavoriteRankingRowShowsItsLine() {
        mActivity.showDivision("casd", "casd");
        Ui.tab(mActivity, "RANKINGS");
        Ui.longPress(content(), "Voltage Vultures", "Add to favorites");
        // The ranking row's marker is fully opaque (alpha 255) for a favorite and transparent
        // (alpha 0) after removal.
        assertEquals(255, line("Voltage Vultures", R.id.ranking_list_favorite_line).getDrawable().getAlpha());
        assertEquals("Remove from favorites|Add score notices|",
                Ui.longPress(content(), "Voltage Vultures", "Remove from favorites"));
        assertEquals(0, line("Voltage Vultures", R.id.ranking_list_favorite_line).getDrawable().getAlpha());
    }
}
