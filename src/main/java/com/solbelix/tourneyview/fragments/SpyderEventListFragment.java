/*
 * Builds event list fragments whose arguments carry a title, week number, separator type and
 * district number, and answers the base list's always-show-event query with false.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

import com.solbelix.tourneyview.Constants;

public class SpyderEventListFragment extends EventListFragment
{	
	/**
	 * Create a new instance of SpyderEventListFragment, providing "title"
	 * as an argument.
	 */
	public static SpyderEventListFragment newInstance(String title, int week_num, int separatorType, int distNum) 
	{
		SpyderEventListFragment events = new SpyderEventListFragment();
		Bundle args = new Bundle();
		args.putString(Constants.KEY_FRAGMENT_TITLE, title);
		args.putInt(Constants.KEY_EVENT_WEEK, week_num);
		// KEY_SEPARATOR_TYPE is resolved from the class hierarchy, unlike the other keys, which
		// come from Constants.
		args.putInt(KEY_SEPARATOR_TYPE, separatorType);
		args.putInt(Constants.KEY_DISTRICT_NUM, distNum);
		events.setArguments(args);
		
		return events;
	}

	protected boolean shouldAlwaysShowEvent() 
	{
		return (false);
	}
}
