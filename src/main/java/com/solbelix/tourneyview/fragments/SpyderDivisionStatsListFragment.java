/*
 * Gives the division statistics list a factory that stores event and division codes as fragment
 * arguments, and gives display labels for numbered tiebreaks.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

import com.solbelix.tourneyview.Constants;

public class SpyderDivisionStatsListFragment extends DivisionStatsListFragment
{
	/**
	 * Create a new instance of SpyderDivisionStatsListFragment,
	 * providing "eventCode" and "divisionCode" as arguments.
	 */
	public static SpyderDivisionStatsListFragment newInstance(String eventCode, String divisionCode) 
	{
		SpyderDivisionStatsListFragment dsList = new SpyderDivisionStatsListFragment();

		// Send the eventCode and divisionCode into the new instance
		Bundle args = new Bundle();
		args.putString(Constants.KEY_EVENT_CODE, eventCode);
		args.putString(Constants.KEY_DIVISION_CODE, divisionCode);
		dsList.setArguments(args);

		return dsList;
	}

	@Override
	protected String getTiebreakName(int tiebreakNumber) 
	{
		String tiebreakName = null;
		
		// Tiebreak numbers 1 through 5 map to labels. Any other number, including 0 or 6, falls
		// through and returns null, so callers must handle a missing label.
		switch (tiebreakNumber) {
		case 1:
			tiebreakName = "Ranking Score";
			break;
		case 2:
			tiebreakName = "Match Points";
			break;
		case 3:
			tiebreakName = "Auto Points";
			break;
		case 4:
			tiebreakName = "Rotor Engagement Points";
			break;
		case 5:
			tiebreakName = "Touchpad Points";
			break;
		}
		
		return tiebreakName;
	}

}
