/*
 * Team info screen that plugs in the game-specific division list. The factory stores the title and
 * team number. getDivisionWithRankListFragment builds a SpyderDivisionWithRankListFragment that
 * carries only the team number.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

import com.solbelix.tourneyview.Constants;

public class SpyderTeamInfoFragment extends TeamInfoFragment {
	private static final String CLASSTAG = SpyderTeamInfoFragment.class.getSimpleName();
	
	public static SpyderTeamInfoFragment newInstance(String fragmentTitle, String teamNum) {
		SpyderTeamInfoFragment fragment = new SpyderTeamInfoFragment();

		// Supply arguments
		Bundle args = new Bundle();
		args.putString(Constants.KEY_FRAGMENT_TITLE, fragmentTitle);
		args.putString(Constants.KEY_TEAM_NUM, teamNum);
		fragment.setArguments(args);

		return fragment;
	}

    /**
     * Unlike the other factories here, this constructs the child directly and gives it a fresh
     * Bundle holding only KEY_TEAM_NUM.
     */
    @Override
    protected DivisionWithRankListFragment getDivisionWithRankListFragment(String teamNum) {
        DivisionWithRankListFragment divisionListFragment = new SpyderDivisionWithRankListFragment();
        Bundle args = new Bundle();
        args.putString(Constants.KEY_TEAM_NUM, teamNum);
        divisionListFragment.setArguments(args);
        return divisionListFragment;
    }
}
