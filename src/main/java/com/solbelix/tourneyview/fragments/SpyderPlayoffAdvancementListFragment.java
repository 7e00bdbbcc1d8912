/*
 * Factory that builds a playoff advancement list fragment for one event and division. It puts both
 * codes into the arguments Bundle under Constants keys and sets no title.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

import com.solbelix.tourneyview.Constants;

public class SpyderPlayoffAdvancementListFragment extends PlayoffAdvancementListFragment {

    public static SpyderPlayoffAdvancementListFragment newInstance(String eventCode, String divisionCode) {
        SpyderPlayoffAdvancementListFragment fragment = new SpyderPlayoffAdvancementListFragment();

        // Supply arguments
        Bundle args = new Bundle();
        args.putString(Constants.KEY_EVENT_CODE, eventCode);
        args.putString(Constants.KEY_DIVISION_CODE, divisionCode);
        fragment.setArguments(args);

        return fragment;
    }
}
