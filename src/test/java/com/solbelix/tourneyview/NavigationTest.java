/*
 * Tests the main activity's navigation drawer and back key under Robolectric. launch() builds the
 * activity into mActivity and returns the drawer list, and content() and back() then work on that
 * activity, so launch() must come first in each test. The first test picks each drawer row in turn
 * and checks the shown fragment, the title, the checked row and that the drawer closed. The second
 * test loads data from a server process, pushes a district's event list on top, and checks that
 * back pops it. It then checks that a drawer pick made after a push leaves nothing to go back to,
 * so back finishes the activity.
 */
package com.solbelix.tourneyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.solbelix.tourneyview.activities.SpyderMainActivity;
import com.solbelix.tourneyview.fragments.SpyderDistrictListFragment;
import com.solbelix.tourneyview.fragments.SpyderEventListFragment;
import com.solbelix.tourneyview.fragments.SpyderEventTabsFragment;
import com.solbelix.tourneyview.fragments.SpyderFavoritesListFragment;
import com.solbelix.tourneyview.fragments.SpyderTeamTabsFragment;
import com.solbelix.tourneyview.update.UpdateRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer and the back key. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Set by launch(); content() and back() read it.
     */
    private SpyderMainActivity mActivity;

    private ListView launch() {
        // setup() drives the activity through its create, start and resume steps, so the drawer
        // and first screen exist before any check.
        mActivity = Robolectric.buildActivity(SpyderMainActivity.class).setup().get();
        return (ListView) mActivity.findViewById(R.id.navigation_drawer);
    }

    private Object content() {
        // The fragment now in content_frame; tests compare its class to tell which screen is up.
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void back() {
        mActivity.onBackPressed();
        // Runs the main looper's queued tasks so the fragment pop and title change caused by back
        // are done before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerSwitchesTheScreens() {
        ListView drawer = launch();
        // screens and titles pair with drawer rows 1 to 4 through index row - 1, so row 1 is
        // Favorites and row 4 is Districts; the checked position is then expected to equal row.
        Class<?>[] screens = {SpyderFavoritesListFragment.class, SpyderEventTabsFragment.class,
                SpyderTeamTabsFragment.class, SpyderDistrictListFragment.class};
        String[] titles = {"Favorites", "Events", "Teams", "Districts"};
        for (int row = 1; row <= 4; row++) {
            Ui.drawer(mActivity, titles[row - 1]);
            assertEquals(screens[row - 1], content().getClass());
            assertEquals(titles[row - 1], mActivity.getTitle());
            assertEquals(row, drawer.getCheckedItemPosition());
            assertFalse(drawer.isShown());
        }
    }

    @Test
    public void backLeavesPushedScreensAndDrawerPicksDropThem() throws Exception {
        // The servers run only while loadAllData does; leaving the try closes their process, so
        // the rest of the test works from stored data alone.
        try (StandIns servers = new StandIns(StandIns.SEASON)) {
            UpdateRunner.loadAllData();
        }
        ListView drawer = launch();
        Ui.drawer(mActivity, "Districts");
        // Tapping a district pushes its event list, but the checked drawer row stays at 4 because
        // this is not a drawer pick.
        Ui.click(mActivity.findViewById(R.id.content_frame), "Michigan District");
        assertEquals(SpyderEventListFragment.class, content().getClass());
        assertEquals(4, drawer.getCheckedItemPosition());

        back();
        assertEquals(SpyderDistrictListFragment.class, content().getClass());
        assertEquals("Districts", mActivity.getTitle());
        assertEquals(4, drawer.getCheckedItemPosition());

        // A second push followed by a drawer pick: the pick must drop the pushed screen, or the
        // final back would return to the event list instead of finishing.
        Ui.click(mActivity.findViewById(R.id.content_frame), "Michigan District");
        Ui.drawer(mActivity, "Teams");
        // Lets posted fragment and title work finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SpyderTeamTabsFragment.class, content().getClass());
        assertEquals("Teams", mActivity.getTitle());
        assertEquals(3, drawer.getCheckedItemPosition());
        back();
        assertTrue(mActivity.isFinishing());
    }
}
