/*
 * Team list fragment with game-specific row text: ranking points from tiebreak1, the rank number,
 * and empty skills lines. The factory stores the event, the division, a team number range, a week
 * number and a skills flag.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.containers.Rank;
import com.solbelix.tourneyview.containers.SkillsRank;

public class SpyderTeamListFragment extends TeamListFragment {

	/**
	 * divCategory is not used; tiebreak1 = 8 yields "RPs: 8".
	 */
	protected String getRecordString(Rank rank, int divCategory) {
		return "RPs: "+rank.tiebreak1;
	}

	protected String getRankString(Rank rank) {
		return "Rank: "+rank.rank;
	}

    /**
     * Both skills strings are empty whatever skillsRank holds.
     */
    protected String getSkillsRankString1(SkillsRank skillsRank) {
        return "";
    }

    protected String getSkillsRankString2(SkillsRank skillsRank) {
        return "";
    }

	/**
	 * SpyderTeamTabsFragment calls this with null event and division codes, so those keys hold
	 * null in the Bundle. It also passes each tab's number range and week.
	 */
	public static SpyderTeamListFragment newInstance(String eventCode, String division, int minTeamNum, int maxTeamNum, int weekNum, boolean showSkillsResults) {
		SpyderTeamListFragment fragment = new SpyderTeamListFragment();

		// Supply arguments
		Bundle args = new Bundle();
		args.putString(Constants.KEY_EVENT_CODE, eventCode);
		args.putString(Constants.KEY_DIVISION_CODE, division);
		args.putInt(Constants.KEY_MIN_TEAM_NUM, minTeamNum);
		args.putInt(Constants.KEY_MAX_TEAM_NUM, maxTeamNum);
		args.putInt(Constants.KEY_WEEK_NUM, weekNum);
		args.putBoolean(Constants.KEY_SHOW_SKILLS_RESULTS, showSkillsResults);
		fragment.setArguments(args);

		return fragment;
	}

}
