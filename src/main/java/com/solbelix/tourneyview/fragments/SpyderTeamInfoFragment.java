package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

/**
 * Team detail screen that substitutes the Spyder division list.
 */
public class SpyderTeamInfoFragment extends TeamInfoFragment {
	private static final String CLASSTAG = SpyderTeamInfoFragment.class.getSimpleName();
	
	public static SpyderTeamInfoFragment newInstance(String fragmentTitle, String teamNum) {
		SpyderTeamInfoFragment fragment = new SpyderTeamInfoFragment();

		// Supply arguments
		Bundle args = new Bundle();
		args.putString("FragmentTitle", fragmentTitle);
		args.putString("TeamNum", teamNum);
		fragment.setArguments(args);

		return fragment;
	}

    @Override
    protected DivisionWithRankListFragment getDivisionWithRankListFragment(String teamNum) {
        DivisionWithRankListFragment divisionListFragment = new SpyderDivisionWithRankListFragment();
        Bundle args = new Bundle();
        args.putString("TeamNum", teamNum);
        divisionListFragment.setArguments(args);
        return divisionListFragment;
    }
}
