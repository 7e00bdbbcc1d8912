package com.solbelix.tourneyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.tourneyview.activities.SettingsActivity;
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

/** The drawer and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private SpyderMainActivity mActivity;

    private ListView launch() {
        mActivity = Robolectric.buildActivity(SpyderMainActivity.class).setup().get();
        return (ListView) mActivity.findViewById(R.id.navigation_drawer);
    }

    /** Opens the drawer and taps a row. */
    private void tapDrawerRow(ListView drawer, int position) {
        ((DrawerLayout) mActivity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position,
                drawer.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object content() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void back() {
        mActivity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the loaders' background work until the first ListView under view has rows. */
    private static ListView waitForList(View view) throws InterruptedException {
        ListView list = null;
        for (int i = 0; i < 100 && (list == null || list.getCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list = findList(view);
        }
        return list;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null)
                    return list;
            }
        return null;
    }

    @Test
    public void drawerSwitchesTheScreens() {
        ListView drawer = launch();
        Class<?>[] screens = {SpyderFavoritesListFragment.class, SpyderEventTabsFragment.class,
                SpyderTeamTabsFragment.class, SpyderDistrictListFragment.class};
        String[] titles = {"Favorites", "Events", "Teams", "Districts"};
        for (int row = 1; row <= 4; row++) {
            tapDrawerRow(drawer, row);
            assertEquals(screens[row - 1], content().getClass());
            assertEquals(titles[row - 1], mActivity.getTitle());
            assertEquals(row, drawer.getCheckedItemPosition());
            assertFalse(drawer.isShown());
        }
    }

    @Test
    public void settingsRowOpensSettings() {
        ListView drawer = launch();
        tapDrawerRow(drawer, 6);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SpyderEventTabsFragment.class, content().getClass());
        assertEquals("Events", mActivity.getTitle());
    }

    @Test
    public void tabTapShowsThatPage() throws Exception {
        try (StandIns servers = new StandIns(StandIns.SEASON)) {
            UpdateRunner.loadAllData();
        }
        tapDrawerRow(launch(), 3);
        View tabs = mActivity.findViewById(R.id.tabs);
        ViewGroup pager = (ViewGroup) mActivity.findViewById(R.id.pager);
        ViewGroup strip = (ViewGroup) ((ViewGroup) tabs).getChildAt(0);
        View tab = null;
        for (int i = 0; i < strip.getChildCount(); i++)
            if (((TextView) strip.getChildAt(i)).getText().equals("1000-1999"))
                tab = strip.getChildAt(i);
        tab.performClick();
        ListView list = waitForList(pager);
        assertTrue(tab.isSelected());
        StringBuilder teams = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            teams.append(((TextView) row.findViewById(R.id.team_list_item_team_number)).getText()).append(' ');
        }
        assertEquals("1114 1538 1678 1923 ", teams.toString());
    }

    @Test
    public void backLeavesPushedScreensAndDrawerPicksDropThem() throws Exception {
        try (StandIns servers = new StandIns(StandIns.SEASON)) {
            UpdateRunner.loadAllData();
        }
        ListView drawer = launch();
        tapDrawerRow(drawer, 4);
        ListView districts = waitForList(mActivity.findViewById(R.id.content_frame));
        districts.performItemClick(null, 0, 0);
        waitForList(mActivity.findViewById(R.id.content_frame));
        assertEquals(SpyderEventListFragment.class, content().getClass());
        assertEquals(4, drawer.getCheckedItemPosition());

        back();
        assertEquals(SpyderDistrictListFragment.class, content().getClass());
        assertEquals("Districts", mActivity.getTitle());
        assertEquals(4, drawer.getCheckedItemPosition());

        districts = waitForList(mActivity.findViewById(R.id.content_frame));
        districts.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        tapDrawerRow(drawer, 3);
        back();
        assertTrue(mActivity.isFinishing());
    }
}
