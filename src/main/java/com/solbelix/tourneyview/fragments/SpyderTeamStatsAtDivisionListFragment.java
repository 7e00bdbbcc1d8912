/*
 * Per-team statistics list at a division. The rank text lists five tiebreak values, and the
 * factory stores the event code, division code and team number.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.containers.Rank;

public class SpyderTeamStatsAtDivisionListFragment extends TeamStatsAtDivisionListFragment {

	/**
	 * Each value sits on its own line. tiebreak1 to tiebreak5 are labelled ranking, match, auto,
	 * rotor and touchpad points, the same order used in SpyderRankingListFragment.
	 */
	protected String getRankString(Rank rank) {
		return rank.tiebreak1 + " Ranking Pts\n" +
               rank.tiebreak2 + " Match Points\n" +
               rank.tiebreak3 + " Auto Points\n" +
               rank.tiebreak4 + " Rotor Points\n" +
               rank.tiebreak5 + " Touchpad Points";
	}

	public static SpyderTeamStatsAtDivisionListFragment newInstance(String eventCode, String division, String teamNum) {
		SpyderTeamStatsAtDivisionListFragment fragment = new SpyderTeamStatsAtDivisionListFragment();

		// Supply arguments
		Bundle args = new Bundle();
		args.putString(Constants.KEY_EVENT_CODE, eventCode);
		args.putString(Constants.KEY_DIVISION_CODE, division);
		args.putString(Constants.KEY_TEAM_NUM, teamNum);
		fragment.setArguments(args);

		return fragment;
	}
}
