/*
 * Supplies a tabbed pager of event lists: seven week tabs followed by two championship tabs,
 * opening on the tab that matches the current week. The parent class takes its adapter from
 * getPagerAdapter. The adapter fills a fixed list of Tab entries whose positions equal the IDX_
 * constants. Each page is a SpyderEventListFragment built from its tab's week number.
 * onActivityCreated calls the superclass first and then moves mPager to the tab picked by
 * getDefaultSelectedTab.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.SpyderUtilities;
import com.solbelix.tourneyview.containers.Event;

import java.util.ArrayList;

public class SpyderEventTabsFragment extends EventTabsFragment {
    private static final String CLASSTAG = SpyderEventTabsFragment.class.getSimpleName();

    /**
     * These are tab positions in the pager. The adapter inserts each Tab at its constant, so the
     * values must stay consecutive from 0 and follow the insertion order.
     */
    protected static final int IDX_WEEK_1 = 0;
    protected static final int IDX_WEEK_2 = 1;
    protected static final int IDX_WEEK_3 = 2;
    protected static final int IDX_WEEK_4 = 3;
    protected static final int IDX_WEEK_5 = 4;
    protected static final int IDX_WEEK_6 = 5;
    protected static final int IDX_WEEK_7 = 6;
    protected static final int IDX_CHAMPIONSHIP_HOUSTON = 7;
    protected static final int IDX_CHAMPIONSHIP_ST_LOUIS = 8;

    public static SpyderEventTabsFragment newInstance(String fragmentTitle) {
        SpyderEventTabsFragment fragment = new SpyderEventTabsFragment();

        // Supply arguments
        Bundle args = new Bundle();
        args.putString(Constants.KEY_FRAGMENT_TITLE, fragmentTitle);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The default tab is applied only after the superclass has finished its own
        // onActivityCreated work.
        mPager.setCurrentItem(getDefaultSelectedTab());
    }

    @Override
    protected FragmentPagerAdapter getPagerAdapter() {
        return new EventTabsDataAdapter(getChildFragmentManager());
    }

    /**
     * Maps the current week number to a tab position. Week 3 gives 3 - 1 = 2 (WEEK 3), and week 8
     * gives 7 (the Houston tab). Week 9 or later gives the St. Louis tab (8), and week 0 or below
     * stays on WEEK 1.
     */
    protected int getDefaultSelectedTab() {
        int tabNum = IDX_WEEK_1;
        int currWeek = SpyderUtilities.getCurrentWeekNum();
        if (currWeek >= 9)
            tabNum = IDX_CHAMPIONSHIP_ST_LOUIS;
        else if (currWeek > 0)
            tabNum = currWeek - 1;
        return tabNum;
    }

    class EventTabsDataAdapter extends FragmentPagerAdapter {
        /**
         * Holds the page entries in display order; getItem, getCount and getPageTitle all index
         * into this list by position.
         */
        private ArrayList<Tab> mTabs;

        public EventTabsDataAdapter(FragmentManager fm) {
            super(fm);
            mTabs = new ArrayList<Tab>();

            // ArrayList.add(index, element) requires the index to be no greater than the current
            // size, so these calls must stay in ascending IDX_ order.
            mTabs.add(IDX_WEEK_1, new Tab(1, "WEEK 1"));
            mTabs.add(IDX_WEEK_2, new Tab(2, "WEEK 2"));
            mTabs.add(IDX_WEEK_3, new Tab(3, "WEEK 3"));
            mTabs.add(IDX_WEEK_4, new Tab(4, "WEEK 4"));
            mTabs.add(IDX_WEEK_5, new Tab(5, "WEEK 5"));
            mTabs.add(IDX_WEEK_6, new Tab(6, "WEEK 6"));
            mTabs.add(IDX_WEEK_7, new Tab(7, "WEEK 7"));
            // The two championship tabs take their week numbers from Constants, where the week
            // tabs use the literals 1 to 7.
            mTabs.add(IDX_CHAMPIONSHIP_HOUSTON, new Tab(Constants.CHAMPIONSHIP_HOUSTON_WEEK_NUM, "CHAMPIONSHIP - HOUSTON"));
            mTabs.add(IDX_CHAMPIONSHIP_ST_LOUIS, new Tab(Constants.CHAMPIONSHIP_ST_LOUIS_WEEK_NUM, "CHAMPIONSHIP - ST. LOUIS"));
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Each page gets an empty title, the tab's week,
            // EventListFragment.SEPARATOR_EVENT_TYPE as the separator type and Event.DISTRICT_NONE
            // as the district.
            Tab tab = mTabs.get(position);
            if (tab != null)
                fragment = SpyderEventListFragment.newInstance("", tab.week, EventListFragment.SEPARATOR_EVENT_TYPE, Event.DISTRICT_NONE);
            return fragment;
        }

        @Override
        public int getCount() {
            // The count is nine, fixed when the adapter is constructed.
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle = "";
            Tab tab = mTabs.get(position);
            if (tab != null)
                pageTitle = tab.label;
            return pageTitle;
        }

        /**
         * Pairs the week number handed to the event list with the label shown as the page title.
         */
        private class Tab {
            public int week;
            public String label;

            public Tab(int week, String label) {
                this.week = week;
                this.label = label;
            }
        }
    }
}
