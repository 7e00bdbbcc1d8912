/*
 * Shows one division as swipeable tabbed pages. onCreate reads the event and division codes from
 * the arguments, and onCreateView then looks the division up. If the division's category equals
 * the skills constant, the view uses the subclass's skills pager adapter; otherwise it uses the
 * matches adapter. The chosen adapter is wired into a ViewPager and a sliding tab strip. A
 * favorite toggle in the options menu shows and flips the event's favorite flag. The
 * TourneyViewFragment methods request a single-division update for the same codes, take the title
 * from the arguments and mark the events drawer item.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.FavoriteEventsManager;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.TourneyViewAppBase;
import com.solbelix.tourneyview.containers.Division;
import com.solbelix.tourneyview.containers.Event;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.interfaces.TourneyViewFragment;
import com.solbelix.tourneyview.tabs.SlidingTabLayout;
import com.solbelix.tourneyview.update.UpdateService;

public abstract class DivisionFragment extends Fragment
	implements TourneyViewFragment
{
	private static final String CLASSTAG = DivisionFragment.class.getSimpleName();

	protected ViewPager mPager;
	protected FragmentPagerAdapter mAdapter;
	protected SlidingTabLayout mTabs;

	protected TourneyData mTourneyData = null;
	
	protected String mEventCode = null;
	protected String mDivisionCode = null;
	
	/* Since there are differences for matches vs. skills divisions, we keep track of which
	 * type is currently being used
	 */
	protected enum Division_t {
		DIV_MATCHES,
		DIV_SKILLS
	}
	/**
	 * Starts as matches and is only switched to skills in onCreateView, so a missing code or
	 * division leaves the matches pages in place.
	 */
	protected Division_t mDivisionType = Division_t.DIV_MATCHES;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		RelativeLayout v = (RelativeLayout)inflater.inflate(R.layout.fragment_division, container, false);
		mTourneyData = new TourneyData(getActivity());

		// Both codes come from onCreate, which runs before onCreateView; if either is null the
		// lookup is skipped and the matches adapter is used.
		if (mEventCode != null && mDivisionCode != null) {
			Division d = mTourneyData.getDivisionByCodes(mEventCode, mDivisionCode);
			// Category 4 marks a skills division
			if (d != null && d.category == Constants.CATEGORY_SKILLS) {
				mDivisionType = Division_t.DIV_SKILLS;
			}
		}
		
		// Each view creation asks the subclass for a fresh adapter, so the pages always match the
		// type decided just above.
		if (mDivisionType == Division_t.DIV_MATCHES) {
            mAdapter = getMatchesPagerAdapter();
        } else {
            mAdapter = getSkillsPagerAdapter();
        }
		mPager = (ViewPager)v.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		
		// Create our SlidingTabLayout from the layout.
		mTabs = (SlidingTabLayout)v.findViewById(R.id.tabs);
		mTabs.setSelectedIndicatorColors(getResources().getColor(R.color.accentColor));
		// The pager already has its adapter when it is handed to the tab strip.
		mTabs.setViewPager(mPager);
		
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this call, the menu callbacks below are never invoked, and the favorite toggle
		// would not appear.
		setHasOptionsMenu(true);
		
		// Get arguments that were set to determine which division to display
		Bundle args = this.getArguments();
		if (args != null) {
			mEventCode = args.getString(Constants.KEY_EVENT_CODE);
			mDivisionCode = args.getString(Constants.KEY_DIVISION_CODE);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.division, menu);	// Add project-specific items to the menu
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean itemConsumed = false;
		int itemId = item.getItemId();
		
		// The event's current favorite flag decides the direction, and the item's title and icon
		// are set here directly. If no event matches the code, nothing changes, but the click is
		// still reported as consumed.
		if (itemId == R.id.toggle_favorite) {
			Event event = mTourneyData.getEventByCode(mEventCode);
			if (event != null) {
				FavoriteEventsManager favEvents = new FavoriteEventsManager((TourneyViewAppBase)getActivity().getApplication());
				Log.v(Constants.LOGTAG, CLASSTAG + " onOptionsItemSelected " + event.favorite);
				if (event.favorite) {
					favEvents.removeFavorite(mEventCode);
					item.setTitle(R.string.menu_favorite_add);
					item.setIcon(R.drawable.ic_action_favorite_outline);
				} else {
					favEvents.addFavorite(mEventCode);
					item.setTitle(R.string.menu_favorite_remove);
					item.setIcon(R.drawable.ic_action_favorite);
				}
			}
			itemConsumed = true;
	    } else {
	    	itemConsumed = super.onOptionsItemSelected(item);
	    }
		
		return itemConsumed;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		MenuItem favorites = menu.findItem(R.id.toggle_favorite);
		// This relies on mTourneyData being set in onCreateView. When the event is missing, the
		// item keeps the title and icon it was inflated with.
		Event event = mTourneyData.getEventByCode(mEventCode);
		if (event != null) {
			if (event.favorite) {
				favorites.setTitle(R.string.menu_favorite_remove);
				favorites.setIcon(R.drawable.ic_action_favorite);
			} else {
				favorites.setTitle(R.string.menu_favorite_add);
				favorites.setIcon(R.drawable.ic_action_favorite_outline);
			}
		}
	}
	
	@Override
	public UpdateService.UpdateRequest getUpdateRequest()
	{
		// Asks for a refresh of just this event and division, with the remaining numeric fields
		// zero and the others null.
		return new UpdateService.UpdateRequest(UpdateService.UpdateType_t.SINGLE_DIVISION, mEventCode, mDivisionCode, 0, null, 0L);
	}

	@Override
	public boolean isUpdateAllowed()
	{
		return true;
	}

	@Override
	public String getTitle()
	{
		// The empty string is returned only when there are no arguments. Bundle.getString returns
		// null if the title key is absent.
		String title = "";
		Bundle args = this.getArguments();
		if (args != null) {
			title = args.getString(Constants.KEY_FRAGMENT_TITLE);
		}
		return title;
	}

	@Override
	public int getNavDrawerItem()
	{
		return NavigationDrawerFragment.ITEM_EVENTS;
	}

	/**
	 * Subclasses supply the pages for each division type; only one of the two is called per view
	 * creation.
	 */
	protected abstract FragmentPagerAdapter getMatchesPagerAdapter();
	protected abstract FragmentPagerAdapter getSkillsPagerAdapter();
}
