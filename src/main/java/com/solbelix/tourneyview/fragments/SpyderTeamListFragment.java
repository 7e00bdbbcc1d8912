package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

import com.solbelix.tourneyview.containers.Rank;
import com.solbelix.tourneyview.containers.SkillsRank;

/**
 * Team list whose record line shows ranking points taken from tiebreak1.
 */
public class SpyderTeamListFragment extends TeamListFragment {

	protected String getRecordString(Rank rank, int divCategory) {
		return "RPs: "+rank.tiebreak1;
	}

	protected String getRankString(Rank rank) {
		return "Rank: "+rank.rank;
	}

    /**
     * Both skills lines are empty, so no skills text is shown for a team.
     */
    protected String getSkillsRankString1(SkillsRank skillsRank) {
        return "";
    }

    protected String getSkillsRankString2(SkillsRank skillsRank) {
        return "";
    }

	/**
	 * Team range and week are filters; the tabs screen passes 0 for week on range tabs.
	 */
	public static SpyderTeamListFragment newInstance(String eventCode, String division, int minTeamNum, int maxTeamNum, int weekNum, boolean showSkillsResults) {
		SpyderTeamListFragment fragment = new SpyderTeamListFragment();

		// Supply arguments
		Bundle args = new Bundle();
		args.putString("EventCode", eventCode);
		args.putString("DivisionCode", division);
		args.putInt("MinTeamNum", minTeamNum);
		args.putInt("MaxTeamNum", maxTeamNum);
		args.putInt("WeekNum", weekNum);
		args.putBoolean("ShowSkillsResults", showSkillsResults);
		fragment.setArguments(args);

		return fragment;
	}

}
