/*
 * Shows one team at one division as a four-page pager: summary, matches, statistics and awards.
 * The parent class takes its adapter from getPagerAdapter. The adapter reads mEventCode,
 * mDivisionCode and mTeamNum from the enclosing fragment, so those fields must hold values before
 * any page is created. The factory stores the same three values, plus a title, in the arguments
 * Bundle.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;

import com.solbelix.tourneyview.Constants;

public class SpyderTeamAtDivisionFragment extends TeamAtDivisionFragment {
	private static final String CLASSTAG = SpyderTeamAtDivisionFragment.class.getSimpleName();
	
	/**
	 * getCount returns this value, so it must equal the number of IDX_ cases handled in getItem
	 * and getPageTitle.
	 */
	protected static final int NUM_TABS = 4;
    protected static final int IDX_SUMMARY = 0;
    protected static final int IDX_MATCHES = 1;
    protected static final int IDX_STATS = 2;
    protected static final int IDX_AWARDS = 3;

	public static SpyderTeamAtDivisionFragment newInstance(String fragmentTitle, String eventCode, String divisionCode, String teamNum) {
		SpyderTeamAtDivisionFragment fragment = new SpyderTeamAtDivisionFragment();
		
		// Supply arguments
		Bundle args = new Bundle();
		args.putString(Constants.KEY_FRAGMENT_TITLE, fragmentTitle);
		args.putString(Constants.KEY_EVENT_CODE, eventCode);
		args.putString(Constants.KEY_DIVISION_CODE, divisionCode);
		args.putString(Constants.KEY_TEAM_NUM, teamNum);
		fragment.setArguments(args);		
		
		return fragment;
	}

	@Override	
	protected FragmentPagerAdapter getPagerAdapter() {
		return new TeamAtDivisionDataAdapter(getChildFragmentManager());
	}
	
	class TeamAtDivisionDataAdapter extends FragmentPagerAdapter {
		public TeamAtDivisionDataAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			ListFragment fragment = null;
			// A position outside 0 to 3 matches no case and returns null.
			switch (position) {
				case IDX_SUMMARY:
					fragment = SpyderTeamAtDivisionSummaryListFragment.newInstance(	// Summary
							mEventCode,
							mDivisionCode,
							mTeamNum);
					break;
				case IDX_MATCHES:
					// Passes an empty title and the team number, with scoredOnly, oprPredictions
					// and highlightWinner all false.
					fragment = SpyderMatchListFragment.newInstance(		// Match list
							"",
							mEventCode,
							mDivisionCode,
							mTeamNum,
							false, false, false);
					break;
				case IDX_STATS:
					fragment = SpyderTeamStatsAtDivisionListFragment.newInstance(	// Stats
							mEventCode,
							mDivisionCode,
							mTeamNum);
					break;
				case IDX_AWARDS:
					fragment = SpyderAwardsListFragment.newInstance(					// Awards list
							mEventCode,
							mDivisionCode,
							mTeamNum);
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return NUM_TABS;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			String pageTitle = "";
			// An unknown position keeps the empty title.
			switch (position) {
				case IDX_SUMMARY:
					pageTitle = "SUMMARY";
	            	break;
	            case IDX_MATCHES:
	            	pageTitle = "MATCHES";
	            	break;
	            case IDX_STATS:
	            	pageTitle = "STATISTICS";
	            	break;
	            case IDX_AWARDS:
	            	pageTitle = "AWARDS";
			}
            return pageTitle;
		}
	}
}
