/*
 * Factory for the per-team summary list at a division, storing the event code, division code and
 * team number in the arguments Bundle. SpyderTeamAtDivisionFragment uses it as its first page.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

import com.solbelix.tourneyview.Constants;

public class SpyderTeamAtDivisionSummaryListFragment extends TeamAtDivisionSummaryListFragment {

    public static SpyderTeamAtDivisionSummaryListFragment newInstance(String eventCode, String divisionCode, String teamNum) {
        SpyderTeamAtDivisionSummaryListFragment fragment = new SpyderTeamAtDivisionSummaryListFragment();

        // Supply arguments
        Bundle args = new Bundle();
        args.putString(Constants.KEY_EVENT_CODE, eventCode);
        args.putString(Constants.KEY_DIVISION_CODE, divisionCode);
        args.putString(Constants.KEY_TEAM_NUM, teamNum);
        fragment.setArguments(args);

        return fragment;
    }
}
