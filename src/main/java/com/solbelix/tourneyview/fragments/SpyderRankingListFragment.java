/*
 * Fills ranking list rows with game-specific text built from a Rank's tiebreak fields. The factory
 * stores the event code, division code, info type and sort order.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.containers.Rank;
import com.solbelix.tourneyview.data.TourneyData;

public class SpyderRankingListFragment extends RankingListFragment {

    /**
     * divCategory is not used. The record shows only tiebreak1 in parentheses; for example,
     * tiebreak1 = 12 gives "(12)".
     */
    protected String getRecordString(Rank rank, int divCategory) {
        return "(" + rank.tiebreak1 + ")";
    }

    /**
     * Labels tiebreak2 to tiebreak5 as Match, Auto, Rotor and Touchpad, the same order used by
     * SpyderTeamStatsAtDivisionListFragment.
     */
    protected String getRankString(Rank rank, int divCategory) {
        return "Played: " + rank.matchesPlayed + " "
                + "Match: " + rank.tiebreak2 + " "
                + "Auto: " + rank.tiebreak3 + " "
                + "Rotor: " + rank.tiebreak4 + " "
                + "Touchpad: " + rank.tiebreak5;
    }

    public static SpyderRankingListFragment newInstance(String eventCode, String divisionCode, InfoType_t infoType, TourneyData.RankOrderBy_t orderBy) {
        SpyderRankingListFragment fragment = new SpyderRankingListFragment();

        // Supply arguments
        Bundle args = new Bundle();
        args.putString(Constants.KEY_EVENT_CODE, eventCode);
        args.putString(Constants.KEY_DIVISION_CODE, divisionCode);
        // Both enums are stored by ordinal, so reordering either enum's constants changes which
        // value a stored int stands for.
        args.putInt(KEY_INFO_TYPE, infoType.ordinal());
        args.putInt(KEY_ORDER_BY, orderBy.ordinal());
        fragment.setArguments(args);

        return fragment;
    }
}
