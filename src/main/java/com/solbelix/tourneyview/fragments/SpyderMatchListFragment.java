/*
 * Factory for a match list fragment. It packs the title, event code, division code and team
 * number, plus three display flags, into the arguments Bundle under Constants keys.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

import com.solbelix.tourneyview.Constants;

public class SpyderMatchListFragment extends MatchListFragment {

    /**
     * The three booleans are stored as given. SpyderTeamAtDivisionFragment calls this with an
     * empty title and with scoredOnly, oprPredictions and highlightWinner all false.
     */
    public static SpyderMatchListFragment newInstance(String fragmentTitle, String eventCode, String divisionCode, String teamNum,
                                                      boolean scoredOnly, boolean oprPredictions, boolean highlightWinner) {
        SpyderMatchListFragment fragment = new SpyderMatchListFragment();

        // Supply arguments
        Bundle args = new Bundle();
        args.putString(Constants.KEY_FRAGMENT_TITLE, fragmentTitle);
        args.putString(Constants.KEY_EVENT_CODE, eventCode);
        args.putString(Constants.KEY_DIVISION_CODE, divisionCode);
        args.putString(Constants.KEY_TEAM_NUM, teamNum);
        args.putBoolean(Constants.KEY_MATCH_LIST_SCORED_ONLY, scoredOnly);
        args.putBoolean(Constants.KEY_OPR_PREDICTIONS, oprPredictions);
        args.putBoolean(Constants.KEY_HIGHLIGHT_WINNER, highlightWinner);
        fragment.setArguments(args);

        return fragment;
    }
}
