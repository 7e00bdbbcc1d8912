package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

public class SpyderEventListFragment extends EventListFragment
{	
	/**
	 * Create a new instance of SpyderEventListFragment, providing "title"
	 * as an argument.
	 */
	public static SpyderEventListFragment newInstance(String title, int week_num, int showDetailsForce, int distNum) 
	{
		SpyderEventListFragment events = new SpyderEventListFragment();
		Bundle args = new Bundle();
		args.putString("FragmentTitle", title);
		args.putInt("EventWeek", week_num);
		args.putInt("ShowSeparatorType", showDetailsForce);
		args.putInt("DistrictNum", distNum);
		events.setArguments(args);
		
		return events;
	}

	/**
	 * Returning false means events are never shown unconditionally; whatever filtering the base
	 * class applies still holds.
	 */
	protected boolean shouldAlwaysShowEvent() 
	{
		return (false);
	}
}
