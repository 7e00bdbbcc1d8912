package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

import com.solbelix.tourneyview.Constants;

public class SpyderDistrictListFragment extends DistrictListFragment
{
	/**
	 * Create a new instance of SpyderDistrictListFragment, providing "title"
	 * as an argument.
	 */
	public static SpyderDistrictListFragment newInstance(String title) {
		SpyderDistrictListFragment df = new SpyderDistrictListFragment();
		Bundle args = new Bundle();
		args.putString(Constants.KEY_FRAGMENT_TITLE, title);
		df.setArguments(args);
		
		return df;
	}
}
