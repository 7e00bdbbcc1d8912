/*
 * Supplies the two tab sets of a division screen. getMatchesPagerAdapter and getSkillsPagerAdapter
 * each return a pager whose getItem builds a new child fragment for a tab index, passing the
 * inherited mEventCode and mDivisionCode into a factory method. getPageTitle maps the same indices
 * to tab labels. A tab's position, content and title stay in step only while both switches and the
 * matching NUM constant agree. newInstance stores the title, event and division codes as
 * arguments.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.data.TourneyData;

public class SpyderDivisionFragment extends DivisionFragment
{	
	private static final String CLASSTAG = SpyderDivisionFragment.class.getSimpleName();
	
	/**
	 * Pager size for the matches tabs. getCount returns it, so it must equal the number of
	 * IDX_MATCHES indices, 0 through 9. A position past 9 hits no case in getItem and gets a null
	 * fragment, and an index above the count is never shown.
	 */
	static protected final int NUM_MATCHES_TABS = 10;
    protected static final int IDX_MATCHES_TEAMS = 0;
    protected static final int IDX_MATCHES_RANKINGS = 1;
    protected static final int IDX_MATCHES_SCHEDULE = 2;
    protected static final int IDX_MATCHES_RESULTS = 3;
    protected static final int IDX_MATCHES_TEAM_STATS = 4;
    protected static final int IDX_MATCHES_OPR_PREDICTIONS = 5;
    protected static final int IDX_MATCHES_DIV_STATS = 6;
    protected static final int IDX_MATCHES_ELIM_ALLIANCES = 7;
    protected static final int IDX_MATCHES_PLAYOFFS = 8;
    protected static final int IDX_MATCHES_AWARDS = 9;

	/**
	 * The same rule holds for the skills pager: three tabs, indices 0 to 2.
	 */
	static protected final int NUM_SKILLS_TABS = 3;
    protected static final int IDX_SKILLS_TEAMS = 0;
    protected static final int IDX_SKILLS_ROBOT = 1;
    protected static final int IDX_SKILLS_PROGRAMMING = 2;

	/**
	 * Stores the title, event and division codes as fragment arguments under the Constants keys,
	 * so the system can rebuild the fragment with them after recreation.
	 */
	public static SpyderDivisionFragment newInstance(String title, String eventCode, String divisionCode) 
	{
		SpyderDivisionFragment df = new SpyderDivisionFragment();
		Bundle args = new Bundle();
		args.putString(Constants.KEY_FRAGMENT_TITLE, title);
		args.putString(Constants.KEY_EVENT_CODE, eventCode);
		args.putString(Constants.KEY_DIVISION_CODE, divisionCode);
		df.setArguments(args);
		
		return df;
	}
	
	// Override to create the subclass versions of the pager adapters.
	
	protected FragmentPagerAdapter getMatchesPagerAdapter() {
		// Uses the child fragment manager, so the tab fragments are nested in and owned by this
		// fragment rather than the activity.
		return new DivisionMatchesDataAdapter(getChildFragmentManager());
	}
	
	protected FragmentPagerAdapter getSkillsPagerAdapter() {
		return new DivisionSkillsDataAdapter(getChildFragmentManager());
	}
	
	/**
	 * Matches pager view.
	 *
	 */
	class DivisionMatchesDataAdapter extends FragmentPagerAdapter 
	{
		public DivisionMatchesDataAdapter(FragmentManager fm) 
		{
			super(fm);
		}
	
		@Override
		public int getCount() 
		{
			return NUM_MATCHES_TABS;
		}
	
		@Override
		public Fragment getItem(int i) 
		{
			// Stays null for an index that no case matches, and that null is what the caller gets
			// back.
			Fragment fragment = null;
			switch (i) {
			case IDX_MATCHES_TEAMS:
				// The last argument is false here and true on the skills pager's teams tab. The
				// three zeros are the same on both.
				fragment = SpyderTeamListFragment.newInstance(mEventCode, mDivisionCode, 0, 0, 0, false); // Teams at an Event at a Division
				break;
			case IDX_MATCHES_RANKINGS:
				fragment = SpyderRankingListFragment.newInstance(mEventCode, mDivisionCode, RankingListFragment.InfoType_t.RANK, TourneyData.RankOrderBy_t.RANK); // Rankings at an Event at a Division
				break;
			case IDX_MATCHES_SCHEDULE:
				// Schedule, results and predictions are one fragment class told apart by its three
				// trailing flags. All are false here; the first is true for results and the second
				// is true for predictions.
				fragment = SpyderMatchListFragment.newInstance("", mEventCode, mDivisionCode, null, false, false, false); // Schedule for a division at an event
				break;
			case IDX_MATCHES_RESULTS:
				fragment = SpyderMatchListFragment.newInstance("", mEventCode, mDivisionCode, null, true, false, false); // Results for a division at an event
				break;
			case IDX_MATCHES_TEAM_STATS:
				fragment = SpyderTeamStatsFragment.newInstance(mEventCode, mDivisionCode);  // Team Stats
				break;
			case IDX_MATCHES_OPR_PREDICTIONS:
				fragment = SpyderMatchListFragment.newInstance("", mEventCode, mDivisionCode, null, false, true, false); // Predictions
				break;
			case IDX_MATCHES_DIV_STATS:
				fragment = SpyderDivisionStatsListFragment.newInstance(mEventCode, mDivisionCode); // Stats
				break;
			case IDX_MATCHES_ELIM_ALLIANCES:
				fragment = SpyderElimAlliancesListFragment.newInstance(mEventCode, mDivisionCode); // Alliances
				break;
			case IDX_MATCHES_PLAYOFFS:
				fragment = SpyderDivisionTourneyBracketFragment.newInstance(mEventCode, mDivisionCode); // Playoffs (tournament bracket)
				break;
			case IDX_MATCHES_AWARDS:
				// A null team is passed rather than a team number.
				fragment = SpyderAwardsListFragment.newInstance(mEventCode, mDivisionCode, null); // Awards
				break;
			}
			
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) 
		{
			// An empty string, not null, is returned for a position outside the cases.
			String title = "";
			
			switch (position) {
			case IDX_MATCHES_TEAMS:
				title = "TEAMS";
				break;
			case IDX_MATCHES_RANKINGS:
				title = "RANKINGS";
				break;
			case IDX_MATCHES_SCHEDULE:
				title = "SCHEDULE";
				break;
			case IDX_MATCHES_RESULTS:
				title = "RESULTS ";
				break;
			case IDX_MATCHES_TEAM_STATS:
				title = "TEAM STATS";
				break;
			case IDX_MATCHES_OPR_PREDICTIONS:
				title = "PREDICTIONS";
				break;
			case IDX_MATCHES_DIV_STATS:
				title = "EVENT STATS";
				break;
			case IDX_MATCHES_ELIM_ALLIANCES:
				title = "ALLIANCES";
				break;
			case IDX_MATCHES_PLAYOFFS:
				title = "BRACKET ";
				break;
			case IDX_MATCHES_AWARDS:
				title = "AWARDS";
				break;
			}
			
			return title;
		}
	}

	/**
	 * Skills pager view.
	 *
	 */
	class DivisionSkillsDataAdapter extends FragmentPagerAdapter 
	{
		public DivisionSkillsDataAdapter(FragmentManager fm) 
		{
			super(fm);
		}
	
		@Override
		public int getCount() 
		{
			return NUM_SKILLS_TABS;
		}
	
		@Override
		public Fragment getItem(int i) 
		{
			Fragment fragment = null;
			switch (i) {
			case IDX_SKILLS_TEAMS:
				fragment = SpyderTeamListFragment.newInstance(mEventCode, mDivisionCode, 0, 0, 0, true); // Teams at an Event at a Division
				break;
			case IDX_SKILLS_ROBOT:
				// The robot and programming tabs share one fragment class, told apart by the
				// TourneyData skills type constant.
				fragment = SpyderSkillsRankingListFragment.newInstance(mEventCode, mDivisionCode, TourneyData.SKILLS_ROBOT); // Robot skills rankings at an Event at a Division
				break;
			case IDX_SKILLS_PROGRAMMING:
				fragment = SpyderSkillsRankingListFragment.newInstance(mEventCode, mDivisionCode, TourneyData.SKILLS_PROGRAMMING); // Programming skills rankings at an Event at a Division
				break;
			}
			
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) 
		{
			String title = "";
			
			switch (position) {
			case IDX_SKILLS_TEAMS:
				title = "TEAMS";
				break;
			case IDX_SKILLS_ROBOT:
				title = "ROBOT SKILLS";
				break;
			case IDX_SKILLS_PROGRAMMING:
				title = "PROGRAMMING SKILLS";
				break;
			}
			
			return title;
		}
	}

}
