package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

/**
 * Match list whose options travel in the arguments Bundle so they survive fragment recreation.
 */
public class SpyderMatchListFragment extends MatchListFragment {

    public static SpyderMatchListFragment newInstance(String fragmentTitle, String eventCode, String divisionCode, String teamNum,
                                                      boolean scoredOnly, boolean oprPredictions, boolean highlightWinner) {
        SpyderMatchListFragment fragment = new SpyderMatchListFragment();

        // Supply arguments
        Bundle args = new Bundle();
        args.putString("FragmentTitle", fragmentTitle);
        args.putString("EventCode", eventCode);
        args.putString("DivisionCode", divisionCode);
        args.putString("TeamNum", teamNum);
        args.putBoolean("MatchListScoredOnly", scoredOnly);
        args.putBoolean("OprPredictions", oprPredictions);
        args.putBoolean("HighlightWinner", highlightWinner);
        fragment.setArguments(args);

        return fragment;
    }
}
