/*
 * The concrete main screen: it sets up ads, prompts once for the first full data download,
 * refreshes the push registration, checks for an app update and then shows the Events tabs. Drawer
 * clicks and fragment callbacks all go through BaseActivity.showFragment. Top-level screens clear
 * the back stack, while detail screens (event list, division, team) are pushed onto it. Update
 * requests from BaseActivity are sent to SpyderUpdateService.
 */
package com.solbelix.tourneyview.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solbelix.lib.UpdateCheck.UpdateCheck;
import com.solbelix.tourneyview.Analytics;
import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.SpyderConstants;
import com.solbelix.tourneyview.TourneyViewApp;
import com.solbelix.tourneyview.containers.Event;
import com.solbelix.tourneyview.data.GeneralPrefs;
import com.solbelix.tourneyview.fragments.DistrictListFragment;
import com.solbelix.tourneyview.fragments.EventTabsFragment;
import com.solbelix.tourneyview.fragments.FavoritesListFragment;
import com.solbelix.tourneyview.fragments.NavigationDrawerFragment;
import com.solbelix.tourneyview.fragments.SpyderDistrictListFragment;
import com.solbelix.tourneyview.fragments.SpyderDivisionFragment;
import com.solbelix.tourneyview.fragments.SpyderEventListFragment;
import com.solbelix.tourneyview.fragments.SpyderEventTabsFragment;
import com.solbelix.tourneyview.fragments.SpyderFavoritesListFragment;
import com.solbelix.tourneyview.fragments.SpyderTeamAtDivisionFragment;
import com.solbelix.tourneyview.fragments.SpyderTeamInfoFragment;
import com.solbelix.tourneyview.fragments.SpyderTeamTabsFragment;
import com.solbelix.tourneyview.fragments.TeamTabsFragment;
import com.solbelix.tourneyview.fragments.TourneyBracketFragment;
import com.solbelix.tourneyview.gcm.GCMServerUtilities;
import com.solbelix.tourneyview.gcm.RegistrationIntentService;
import com.solbelix.tourneyview.update.SpyderUpdateService;
import com.solbelix.tourneyview.update.UpdateService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Date;

public class SpyderMainActivity extends MainActivity implements
		TourneyBracketFragment.TourneyBracketOwner {
	/**
	 * Set in onSaveInstanceState and read back in onCreate, so that a recreated activity keeps its
	 * restored fragment instead of reverting to Events.
	 */
	private final static String KEY_INITIALIZED = "Initialized";

	private static final String CLASSTAG = SpyderMainActivity.class
			.getSimpleName();

	/**
	 * Stays null when Play Services is unavailable, which is why onDestroy and getAdHeight check
	 * for null.
	 */
	private AdView mAdView = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// If the intent asked for a division update, BaseActivity.onCreate has already called
		// showDivision here, which sets mIsFragmentShown and so suppresses the default Events
		// fragment below.
		super.onCreate(savedInstanceState);

		// Look up the AdView as a resource and load a request.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());
		// Ads are loaded only on SUCCESS; otherwise the ad view is set to GONE so it takes no
		// layout space.
		if (ConnectionResult.SUCCESS == resultCode) {
			mAdView = (AdView) this.findViewById(R.id.adView);
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdOpened() {
					Analytics
							.sendAdsClickOpened((TourneyViewApp) getApplication());
				}

				@Override
				public void onAdLeftApplication() {
					Analytics
							.sendAdsClickLeftApp((TourneyViewApp) getApplication());
				}
			});
			AdRequest.Builder builder = new AdRequest.Builder();
			// Each id from SpyderConstants is registered so those devices receive test ads.
			for (String deviceId : SpyderConstants.getTestDeviceIds())
				builder.addTestDevice(deviceId);
			mAdView.loadAd(builder.build());
		} else {
			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.setVisibility(View.GONE);
		}

		// Offer to download the competition data when it hasn't been
		// downloaded yet and the prompt hasn't been shown
		TourneyViewApp app = (TourneyViewApp)getApplication();
		// This flag lives on the application object and is set before the dialog appears, so a
		// recreated activity does not prompt again. The preference flag separately records whether
		// data has been downloaded.
		boolean hasPromptBeenShown = app.hasInitialDownloadPromptBeenShown();
		
		final GeneralPrefs prefs = new GeneralPrefs(getBaseContext());
		if (!prefs.getDataInitialized() && !hasPromptBeenShown) {
			app.setInitialDownloadPromptShown(true);
			final AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(
							"Competition data not yet downloaded. First update may take a few minutes. Start update now?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Yes asks for an ALL_DATA update with no event or division
									// code.
									SpyderUpdateService.requestUpdate(
											SpyderMainActivity.this,
											new UpdateService.UpdateRequest(
													UpdateService.UpdateType_t.ALL_DATA,
													null, null, 0, null, 0));
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// No only dismisses the dialog; the prompt flag is already
									// set, so the user is not asked again while the application
									// object lives.
									dialog.cancel();
								}
							});
			AlertDialog alertDialog = alert.create();
			alertDialog.show();
		}

		// Check to see if we should refresh our C2DM registration
		Date now = new Date();
		// Both times are in milliseconds. The stored time is written only after a refresh, so any
		// onCreate within the interval skips this.
		if (now.getTime() - prefs.getC2dmRegistrationRefreshTime() > Constants.MIN_C2DM_REGISTRATION_REFRESH_INTERVAL) {
			GCMServerUtilities.refreshRegistration(app);
			prefs.setC2dmRegistrationRefreshTime(now.getTime());
		}

		// Check to see if there's an update to this app
		new UpdateCheck(this, getBaseContext(), R.drawable.icon_notification,
				30).execute();

		// Check the device's play services and start the registration service
		// if they're fully installed
		if (checkPlayServices()) {
			// The registration service starts only when checkPlayServices returns true; for an
			// unresolvable error that method finishes the activity instead.
			Intent regIntent = new Intent(this, RegistrationIntentService.class);
			startService(regIntent);
		}

		// At this point show the events fragment
		if (!mIsFragmentShown) {
			// Defaults to showing Events; it is cleared only when the restored state carries
			// KEY_INITIALIZED.
			boolean show = true;

			// If we're creating this activity for the first time and there's a
			// saved instance state check for the initialized flag
			if ((savedInstanceState != null)
					&& savedInstanceState.getBoolean(KEY_INITIALIZED))
				show = false;

			// If we should show the fragment then replace the current fragment
			// with Spyder's default fragment (Events)
			if (show) {
				SpyderEventTabsFragment fragment = SpyderEventTabsFragment
						.newInstance("Events");
				// Passing false empties the back stack, so Events becomes the root screen.
				showFragment(fragment, false);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The ad view is released only when it was set up in onCreate.
		if (mAdView != null)
			mAdView.destroy();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		// Save our initialized flag so on a change to screen orientation we
		// don't replace the fragment again with the default
		savedState.putBoolean(KEY_INITIALIZED, true);

		super.onSaveInstanceState(savedState);
	}

	@Override
	public void navigationDrawerItemClicked(NavigationDrawerFragment.NavDrawerItem item) {
		// Each fragment item sends its screen name to analytics and replaces the content with an
		// empty back stack. Settings opens a separate activity rather than a fragment.
		switch (item.id) {
		case NavigationDrawerFragment.ITEM_FAVORITES:
			FavoritesListFragment favFragment = SpyderFavoritesListFragment
					.newInstance("Favorites");
			Analytics.sendFragmentView((TourneyViewApp) getApplication(),
					"Favorites");
			showFragment(favFragment, false);
			break;
		case NavigationDrawerFragment.ITEM_EVENTS:
			EventTabsFragment evtFragment = SpyderEventTabsFragment
					.newInstance("Events");
			Analytics.sendFragmentView((TourneyViewApp) getApplication(),
					"Events");
			showFragment(evtFragment, false);
			break;
		case NavigationDrawerFragment.ITEM_TEAMS:
			TeamTabsFragment teamFragment = SpyderTeamTabsFragment
					.newInstance("Teams");
			Analytics.sendFragmentView((TourneyViewApp) getApplication(),
					"Teams");
			showFragment(teamFragment, false);
			break;
		case NavigationDrawerFragment.ITEM_DISTRICTS:
			DistrictListFragment disFragment = SpyderDistrictListFragment
					.newInstance("Districts");
			Analytics.sendFragmentView((TourneyViewApp) getApplication(),
					"Districts");
			showFragment(disFragment, false);
			break;
		case NavigationDrawerFragment.ITEM_SETTINGS:
			// Launch the settings activity
			Intent i = new Intent(this, SettingsActivity.class);
			startActivity(i);
			break;
		}
	}

	public void showEvent(String eventCode) {
	}

	/**
	 * The title is built from the district's string plus " District Events". The fragment is
	 * pushed so that Back returns to the previous screen.
	 */
	public void showEventList(int district) {
		// Show the event list fragment
		SpyderEventListFragment fragment = SpyderEventListFragment.newInstance(
				Event.getDistrictString(district) + " District Events",
				0,
				SpyderEventListFragment.SEPARATOR_WEEK,
				district);
		Analytics.sendFragmentView((TourneyViewApp) getApplication(),
				"EventList");
		showFragment(fragment, true);
	}

	/**
	 * This overload, used by the fragment callbacks, always pushes onto the back stack.
	 * BaseActivity's intent handling calls the three-argument form with false.
	 */
	public void showDivision(String eventCode, String divisionCode) {
		showDivision(eventCode, divisionCode, true);
	}

	@Override
	protected void showDivision(String eventCode, String divisionCode,
			boolean addToBackStack) {
		// getDivisionName returns an empty string when the division is not found in TourneyData.
		String divisionName = getDivisionName(eventCode, divisionCode);
		SpyderDivisionFragment fragment = SpyderDivisionFragment.newInstance(
				divisionName, eventCode, divisionCode);
		Analytics.sendFragmentView((TourneyViewApp) getApplication(),
				"Division");
		showFragment(fragment, addToBackStack);
	}

	public void showTeamInfo(String teamNum) {
		// For example, team "254" named "Robots" gives the title "254 - Robots".
		String title = teamNum + " - " + getTeamName(teamNum);
		SpyderTeamInfoFragment fragment = SpyderTeamInfoFragment.newInstance(
				title, teamNum);
		Analytics.sendFragmentView((TourneyViewApp) getApplication(),
				"TeamInfo");
		showFragment(fragment, true);
	}

	public void showTeamAtDivision(String eventCode, String divisionCode,
			String teamNum) {
		// For example, "Team 254 @ " followed by the division name, which is an empty string when
		// the division is unknown.
		String title = "Team " + teamNum + " @ "
				+ getDivisionName(eventCode, divisionCode);
		SpyderTeamAtDivisionFragment fragment = SpyderTeamAtDivisionFragment
				.newInstance(title, eventCode, divisionCode, teamNum);
		Analytics.sendFragmentView((TourneyViewApp) getApplication(),
				"TeamAtDivision");
		showFragment(fragment, true);
	}

	@Override
	protected void requestUpdate(UpdateService.UpdateRequest update) {
		// The menu refresh and intent-triggered updates from BaseActivity arrive here and go to
		// SpyderUpdateService.
		SpyderUpdateService.requestUpdate(this, update);
	}

	@Override
	public void onTeamListStatusUpdated() {
	}

	@Override
	public void onRankingListStatusUpdated() {
	}

	@Override
	public void onSkillsRankingListStatusUpdated() {
	}

	@Override
	public int getAdHeight() {
		// Returns 0 when ads were never set up. The height is also 0 before the view has been laid
		// out.
		return (mAdView != null) ? mAdView.getHeight() : 0;
	}
}
