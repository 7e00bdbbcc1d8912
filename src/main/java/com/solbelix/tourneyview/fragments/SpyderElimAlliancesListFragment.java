package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

import com.solbelix.tourneyview.Constants;

public class SpyderElimAlliancesListFragment extends ElimAlliancesListFragment
{
	/**
	 * Create a new instance of SpyderElimAlliancesList fragment,
	 * providing "eventCode" and "divisionCode" as arguments.
	 */
	public static SpyderElimAlliancesListFragment newInstance(String eventCode, String divisionCode) 
	{
		SpyderElimAlliancesListFragment ealList = new SpyderElimAlliancesListFragment();

		// Send the eventCode and divisionCode into the new instance
		Bundle args = new Bundle();
		args.putString(Constants.KEY_EVENT_CODE, eventCode);
		args.putString(Constants.KEY_DIVISION_CODE, divisionCode);
		ealList.setArguments(args);

		return ealList;
	}
}
