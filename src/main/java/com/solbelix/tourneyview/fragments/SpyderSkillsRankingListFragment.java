/*
 * Factory for a skills ranking list fragment. It writes the event code, the division code and an
 * integer skills type to the arguments Bundle.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

import com.solbelix.tourneyview.Constants;

public class SpyderSkillsRankingListFragment extends SkillsRankingListFragment {

    public static SpyderSkillsRankingListFragment newInstance(String eventCode, String divisionCode, int skillsType) {
        SpyderSkillsRankingListFragment fragment = new SpyderSkillsRankingListFragment();

        // Supply arguments
        Bundle args = new Bundle();
        args.putString(Constants.KEY_EVENT_CODE, eventCode);
        args.putString(Constants.KEY_DIVISION_CODE, divisionCode);
        // skillsType is stored unchanged, with no range check here.
        args.putInt(Constants.KEY_SKILLS_TYPE, skillsType);
        fragment.setArguments(args);

        return fragment;
    }

}
