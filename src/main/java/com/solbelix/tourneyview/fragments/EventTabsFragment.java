/*
 * Hosts a ViewPager whose pages come from the subclass's getPagerAdapter, with a SlidingTabLayout
 * strip linked to that pager. onCreateView inflates the layout, gives the adapter to the pager,
 * and only then links the tab strip to the pager. The TourneyViewFragment methods always request a
 * full data update and select the events item in the navigation drawer.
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

public abstract class EventTabsFragment extends Fragment implements TourneyViewFragment {
	
	private static final String CLASSTAG = EventTabsFragment.class.getSimpleName();
	protected FragmentPagerAdapter mAdapter;
	protected ViewPager mPager;
	protected SlidingTabLayout mTabs;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		
		RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.fragment_event_tabs, container, false);
		
		// A new adapter is requested each time the view is created.
		mAdapter = getPagerAdapter();
		
        // Get the ViewPager and set it's PagerAdapter so that it can display items
        mPager = (ViewPager) v.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mTabs = (SlidingTabLayout) v.findViewById(R.id.tabs);
        mTabs.setSelectedIndicatorColors(getResources().getColor(R.color.accentColor));
        mTabs.setViewPager(mPager);
        
        return v;
    }
	
	// Interface items to both the Fragment and Activity
	@Override
	public UpdateService.UpdateRequest getUpdateRequest() {
		// Always a full data update, with no per-district case.
		return new UpdateService.UpdateRequest(UpdateService.UpdateType_t.ALL_DATA, null, null, 0, null, 0);
	}

	@Override
	public boolean isUpdateAllowed() {
		return true;
	}

	@Override
	public String getTitle() {
		// Returns an empty title without arguments, or null when the arguments lack the title key.
		String title = "";
		
		Bundle args = getArguments();
		if(args != null) {
			title = args.getString(Constants.KEY_FRAGMENT_TITLE);
		}
		
		return title;
	}
	
	@Override
	public int getNavDrawerItem() {
		// Events item in the navigation drawer
		return NavigationDrawerFragment.ITEM_EVENTS;
	}
	
	protected abstract FragmentPagerAdapter getPagerAdapter();
}
