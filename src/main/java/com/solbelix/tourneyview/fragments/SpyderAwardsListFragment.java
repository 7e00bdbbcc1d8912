/*
 * Creates awards list fragments for one event and division, packing the event, division and team
 * codes into the fragment's argument bundle.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

import com.solbelix.tourneyview.Constants;

public class SpyderAwardsListFragment extends AwardsListFragment
{

	public static SpyderAwardsListFragment newInstance(String event_code, String division, String team) 
	{
		SpyderAwardsListFragment sal = new SpyderAwardsListFragment();
		Bundle args = new Bundle();
		args.putString(Constants.KEY_EVENT_CODE, event_code);
		args.putString(Constants.KEY_DIVISION_CODE, division);
		// The division pager passes null here as the team.
		args.putString(Constants.KEY_TEAM_NUM, team);
		sal.setArguments(args);
		
		return sal;
	}

}
