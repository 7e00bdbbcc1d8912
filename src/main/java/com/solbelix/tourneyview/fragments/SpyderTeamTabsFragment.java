/*
 * Lists teams in pages by team number range, with an optional leading page for the current week.
 * The parent class takes its adapter from getPagerAdapter. The adapter fixes its tab list at
 * construction, using SpyderUtilities.getCurrentWeekNum. Each page is a SpyderTeamListFragment
 * built from its tab's range and week, and a tab with a nonzero week is titled by week rather than
 * by range.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.SpyderUtilities;

import java.util.ArrayList;

public class SpyderTeamTabsFragment extends TeamTabsFragment {
    private static final String CLASSTAG = SpyderTeamTabsFragment.class.getSimpleName();

    @Override
    protected FragmentPagerAdapter getPagerAdapter() {
        return new TeamTabsDataAdapter(getChildFragmentManager());
    }

    public static SpyderTeamTabsFragment newInstance(String fragmentTitle) {
        SpyderTeamTabsFragment fragment = new SpyderTeamTabsFragment();

        // Supply arguments
        Bundle args = new Bundle();
        args.putString(Constants.KEY_FRAGMENT_TITLE, fragmentTitle);
        fragment.setArguments(args);

        return fragment;
    }

    class TeamTabsDataAdapter extends FragmentPagerAdapter {
        private ArrayList<Tab> mTabs;

        public TeamTabsDataAdapter(FragmentManager fm) {
            super(fm);
            mTabs = new ArrayList<Tab>();

            // idx tracks the next insert position, so the range tabs follow the optional week tab
            // without gaps.
            int idx = 0;
            int weekNum = SpyderUtilities.getCurrentWeekNum();
            // With week 4 the list holds 8 tabs, the first being Tab(0, 0, 4) titled THIS WEEK.
            // With week 0 or below it holds only the 7 range tabs.
            if (weekNum > 0) {
                mTabs.add(idx++, new Tab(0, 0, weekNum));
            }
            // There are seven ranges, from 1-999 up to 6000-6999. Each has week 0, so getPageTitle
            // labels it by its range, for example "1000-1999".
            mTabs.add(idx++, new Tab(1, 999, 0));
            mTabs.add(idx++, new Tab(1000, 1999, 0));
            mTabs.add(idx++, new Tab(2000, 2999, 0));
            mTabs.add(idx++, new Tab(3000, 3999, 0));
            mTabs.add(idx++, new Tab(4000, 4999, 0));
            mTabs.add(idx++, new Tab(5000, 5999, 0));
            mTabs.add(idx++, new Tab(6000, 6999, 0));
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Tab tab = mTabs.get(position);
            if (tab != null)
                fragment = SpyderTeamListFragment.newInstance(null, null, tab.minTeamNum, tab.maxTeamNum, tab.weekNum, false);
            return fragment;
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle = "";
            Tab tab = mTabs.get(position);
            if (tab != null) {
                // weekNum alone decides the title, so any tab with a nonzero week reads THIS WEEK
                // whatever its range.
                if (tab.weekNum != 0)
                    pageTitle = "THIS WEEK";
                else
                    pageTitle = tab.minTeamNum + "-" + tab.maxTeamNum;
            }
            return pageTitle;
        }

        /**
         * Holds a team number range and a week number. weekNum is 0 for range tabs and nonzero
         * only for the current-week tab.
         */
        private class Tab {
            public int minTeamNum;
            public int maxTeamNum;
            public int weekNum;

            public Tab(int minTeamNum, int maxTeamNum, int weekNum) {
                this.minTeamNum = minTeamNum;
                this.maxTeamNum = maxTeamNum;
                this.weekNum = weekNum;
            }
        }
    }
}
