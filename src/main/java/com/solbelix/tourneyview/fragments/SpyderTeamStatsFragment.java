/*
 * Team statistics screen with game-specific ranking lists. getRankingListFragment passes its four
 * arguments unchanged to SpyderRankingListFragment.newInstance, and the factory stores only the
 * event and division codes.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.data.TourneyData;

public class SpyderTeamStatsFragment extends TeamStatsFragment {

    protected RankingListFragment getRankingListFragment(String eventCode, String divisionCode, RankingListFragment.InfoType_t infoType, TourneyData.RankOrderBy_t orderBy) {
        return SpyderRankingListFragment.newInstance(eventCode, divisionCode, infoType, orderBy);
    }

    public static SpyderTeamStatsFragment newInstance(String eventCode, String division) {
        SpyderTeamStatsFragment fragment = new SpyderTeamStatsFragment();

        // Supply arguments
        Bundle args = new Bundle();
        args.putString(Constants.KEY_EVENT_CODE, eventCode);
        args.putString(Constants.KEY_DIVISION_CODE, division);
        fragment.setArguments(args);

        return fragment;
    }
}
