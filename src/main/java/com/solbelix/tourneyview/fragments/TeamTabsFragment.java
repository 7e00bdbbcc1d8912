/*
 * Base for a tabbed team screen. onCreateView takes the page adapter from the subclass, gives it
 * to the ViewPager, and then attaches the SlidingTabLayout to that pager so the tabs follow its
 * pages. Through TourneyViewFragment, the class reports a full-data update request, always allows
 * updates, takes its title from the arguments and marks the teams drawer entry.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.interfaces.TourneyViewFragment;
import com.solbelix.tourneyview.tabs.SlidingTabLayout;
import com.solbelix.tourneyview.update.UpdateService;

//**********************************************************************
public abstract class TeamTabsFragment extends Fragment implements TourneyViewFragment
{
    private static final String CLASSTAG = TeamTabsFragment.class.getSimpleName();

    // Allows sliding tabs in the custom view
    protected ViewPager mPager;
    /**
     * Set only in onCreateView; it stays null until the view is created.
     */
    protected FragmentPagerAdapter mAdapter;
    protected SlidingTabLayout mTabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //--- Inflate the layout ---
        RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.fragment_team_tabs, container, false);

        // Assign the adapter to the pager (uses the subclassed version, so all fragments are inflated correctly)
        mAdapter = getPagerAdapter();
        // The adapter is assigned before the tabs are bound, so the tab strip sees the pager's
        // pages when setViewPager runs.
        mPager = (ViewPager)v.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);

        // Assign the tabs view
        mTabs = (SlidingTabLayout)v.findViewById(R.id.tabs);
        // Uses the resource-id form of getColor, which reads the color from the fragment's
        // resources.
        mTabs.setSelectedIndicatorColors(getResources().getColor(R.color.accentColor));
        mTabs.setViewPager(mPager);

        return v;
    }

    //**********************************************************************
    @Override
    public UpdateService.UpdateRequest getUpdateRequest()
    {
        // Always requests ALL_DATA; the other constructor arguments are left null or zero.
        return new UpdateService.UpdateRequest(UpdateService.UpdateType_t.ALL_DATA, null, null, 0, null, 0L);
    }

    //**********************************************************************
    @Override
    public boolean isUpdateAllowed() { return true; }

    //**********************************************************************
    @Override
    public String getTitle()
    {
        // With no arguments the title is empty; if arguments exist but lack the title key,
        // Bundle.getString returns null instead.
        String title = "";

        // Grab any arguments
        Bundle args = getArguments();
        if (args != null)
        {
            title = args.getString(Constants.KEY_FRAGMENT_TITLE);
        }

        return title;
    }

    //**********************************************************************
    // Navigation drawer entry for teams
    @Override
    public int getNavDrawerItem() { return NavigationDrawerFragment.ITEM_TEAMS; }

    //**********************************************************************
    // Get the adapter that will provide the subfragments
    protected abstract FragmentPagerAdapter getPagerAdapter();

}
