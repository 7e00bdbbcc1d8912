package com.solbelix.tourneyview.activities;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.fragments.NavigationDrawerFragment;
import com.solbelix.tourneyview.update.UpdateService;

/**
 * Sets the main layout, makes its toolbar the action bar and hosts the navigation drawer fragment
 * that the layout declares. Subclasses handle the drawer's clicks and the update requests.
 */
public abstract class NavigationDrawerActivity extends UpdateReceiverActivity implements
		NavigationDrawerFragment.NavigationDrawerListener {

	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * The two-argument super call belongs to UpdateReceiverActivity and sets activity_main.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before this returns, so subclasses can look up its views.
		super.onCreate(savedInstanceState, R.layout.activity_main);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// The fragment is declared in activity_main, so it exists once the layout is set. Without
		// it the lookup gives null and setUp throws.
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
	}

	/**
	 * Only valid after onCreate has set mNavigationDrawerFragment.
	 */
	protected void setDrawerItemHighlighted(int itemId) {
		mNavigationDrawerFragment.setDrawerItemHighlighted(itemId);
	}

	/**
	 * Each subclass decides how an update request is carried out.
	 */
	protected abstract void requestUpdate(UpdateService.UpdateRequest update);
}
