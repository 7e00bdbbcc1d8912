package com.solbelix.tourneyview.activities;

import android.app.Activity;
import android.os.Bundle;

import com.solbelix.tourneyview.fragments.SettingsFragment;

/**
 * Hosts the settings screen.
 */
public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After a recreation the framework restores the fragment itself.
		if (savedInstanceState == null) {
			// replace leaves this fragment as the only one in the content view.
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingsFragment()).commit();
		}
	}
}
