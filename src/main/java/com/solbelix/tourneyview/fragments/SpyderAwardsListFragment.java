package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

public class SpyderAwardsListFragment extends AwardsListFragment
{

	/**
	 * The three values go into the arguments under "EventCode", "DivisionCode" and "TeamNum"; team
	 * may be null.
	 */
	public static SpyderAwardsListFragment newInstance(String event_code, String division, String team) 
	{
		SpyderAwardsListFragment sal = new SpyderAwardsListFragment();
		Bundle args = new Bundle();
		args.putString("EventCode", event_code);
		args.putString("DivisionCode", division);
		args.putString("TeamNum", team);
		sal.setArguments(args);
		
		return sal;
	}

}
