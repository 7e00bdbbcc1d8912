package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

/**
 * Skills ranking list; skillsType is passed through as a raw int.
 */
public class SpyderSkillsRankingListFragment extends SkillsRankingListFragment {

    public static SpyderSkillsRankingListFragment newInstance(String eventCode, String divisionCode, int skillsType) {
        SpyderSkillsRankingListFragment fragment = new SpyderSkillsRankingListFragment();

        // Supply arguments
        Bundle args = new Bundle();
        args.putString("EventCode", eventCode);
        args.putString("DivisionCode", divisionCode);
        args.putInt("SkillsType", skillsType);
        fragment.setArguments(args);

        return fragment;
    }

}
