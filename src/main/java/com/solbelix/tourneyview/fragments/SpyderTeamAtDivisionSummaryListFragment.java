package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

/**
 * Summary tab of a team at a division, built from event, division and team arguments.
 */
public class SpyderTeamAtDivisionSummaryListFragment extends TeamAtDivisionSummaryListFragment {

    public static SpyderTeamAtDivisionSummaryListFragment newInstance(String eventCode, String divisionCode, String teamNum) {
        SpyderTeamAtDivisionSummaryListFragment fragment = new SpyderTeamAtDivisionSummaryListFragment();

        // Supply arguments
        Bundle args = new Bundle();
        args.putString("EventCode", eventCode);
        args.putString("DivisionCode", divisionCode);
        args.putString("TeamNum", teamNum);
        fragment.setArguments(args);

        return fragment;
    }
}
