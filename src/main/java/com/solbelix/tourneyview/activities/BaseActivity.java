package com.solbelix.tourneyview.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solbelix.tourneyview.Analytics;
import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.TourneyViewAppBase;
import com.solbelix.tourneyview.containers.Division;
import com.solbelix.tourneyview.containers.Event;
import com.solbelix.tourneyview.containers.Team;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.interfaces.TourneyViewFragment;
import com.solbelix.tourneyview.update.UpdateService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Base for the app's activities: keeps the content fragment, the activity title and the
 * highlighted drawer item in step, and turns update service callbacks into the refresh action view
 * and the status text.
 */
abstract public class BaseActivity extends NavigationDrawerActivity {
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	public static final String PLAY_SERVICES_ERROR_DIALOG_SHOWN = "playServicesErrorDialogShown";

	private static final String TAG = BaseActivity.class.getSimpleName();

	protected boolean mIsFragmentShown = false;
	/**
	 * Bundle key for the status text, so the "Updating..." or progress text survives recreation
	 * such as a rotation.
	 */
	private String STATE_UPDATE_STATUS_STRING = "UpdateStatusString";
	private TextView mUpdateStatusTextView;

	private int mAnimationDuration;
	private View mRefreshIndeterminateProgressView = null;

	private enum UpdateItemState_t {
		NOT_UPDATING, UPDATING
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Subclasses must have set a layout holding R.id.update_status by the time this runs;
		// otherwise the later setText calls throw a NullPointerException.
		mUpdateStatusTextView = (TextView) findViewById(R.id.update_status);
		mAnimationDuration = getResources().getInteger(
				android.R.integer.config_longAnimTime);

		// Listen for any back stack changes
		getSupportFragmentManager().addOnBackStackChangedListener(
				new FragmentManager.OnBackStackChangedListener() {
					// Runs after every push or pop, so back navigation restores the title and
					// drawer highlight of whichever fragment is uncovered.
					public void onBackStackChanged() {
						// Update the title and highlighted navigation drawer
						// item
						TourneyViewFragment fragment = (TourneyViewFragment) getSupportFragmentManager()
								.findFragmentById(R.id.content_frame);
						if (fragment != null) {
							setTitle(fragment.getTitle());
							setDrawerItemHighlighted(fragment
									.getNavDrawerItem());
						}
					}
				});

		// If there is a current frament we can update the activity title
		TourneyViewFragment fragment = (TourneyViewFragment) getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		// After recreation the fragment manager has already restored the content fragment, so
		// title and drawer state are taken from it here rather than from showFragment.
		if (fragment != null) {
			setTitle(fragment.getTitle());
			setDrawerItemHighlighted(fragment.getNavDrawerItem());
		}

		// Restore the update status text
		String s = null;
		if (savedInstanceState != null)
			s = savedInstanceState.getString(STATE_UPDATE_STATUS_STRING);
		// A null string leaves the view empty on a fresh start.
		mUpdateStatusTextView.setText(s);

		// Check the intent to see if a division update was requested; if so
		// request new data for that division and show it (only on a fresh start:
		// a recreated activity keeps the screen it restored)
		Bundle extras = this.getIntent().getExtras();
		if (extras != null && savedInstanceState == null) {
			String eventCode = extras.getString(Constants.KEY_EVENT_CODE);
			String divisionCode = extras.getString(Constants.KEY_DIVISION_CODE);
			boolean triggerDivisionUpdate = extras.getBoolean(Constants.KEY_TRIGGER_DIVISION_UPDATE, false);
			
			// All three extras are required; a flag without both codes is ignored, and so is an
			// intent carrying only the codes.
			if (triggerDivisionUpdate && eventCode != null && divisionCode != null) {
				// Asks for a refresh of just this division, with a 3000 ms value as the last
				// argument, then opens the division as the root so back leaves the app instead of
				// returning to a stale screen.
				UpdateService.UpdateRequest update = new UpdateService.UpdateRequest(UpdateService.UpdateType_t.SINGLE_DIVISION,
						eventCode, divisionCode, 0, null, 3000L);
				requestUpdate(update);				
				
				// Show the division fragment
				showDivision(eventCode, divisionCode, false);
			}
		}		
	}

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		// The saved text is read back in onCreate under the same key.
		savedState.putString(STATE_UPDATE_STATUS_STRING, mUpdateStatusTextView
				.getText().toString());
		super.onSaveInstanceState(savedState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The update may have started or finished while paused, so the refresh item and status
		// view are rebuilt from the service's current state.
		supportInvalidateOptionsMenu();
		if (UpdateService.isUpdateInProgress())
			showUpdateStatusView();
		else
			hideUpdateStatusView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);

		// Hide the C2DM-only menu options
		menu.setGroupVisible(R.id.menu_main_c2dm_group, false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The fragment builds its own update request, so the same refresh item updates whatever
		// list is shown.
		if (itemId == R.id.menu_update_results) {
			// If the currently displayed fragment allows updates then send the
			// analytics data and the update request to the activity
			try {
				TourneyViewFragment fragment = (TourneyViewFragment) getSupportFragmentManager()
						.findFragmentById(R.id.content_frame);
				if (fragment != null) {
					Analytics.sendDataUpdateRequest(
							(TourneyViewAppBase) getApplication(), fragment
									.getUpdateRequest().updateType);
					requestUpdate(fragment.getUpdateRequest());
				}
			} catch (ClassCastException ex) {
				// Some fragments might not support updating; for those that do
				// catching the exception is a lazy way to decide not to
				// allow an update
			}
			// The item is consumed even when no request was sent, so it never reaches the
			// superclass handler.
			return true;
		} else if (itemId == R.id.menu_main_unregister) {
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Set our update state based on whether or not an update is in progress
		if (UpdateService.isUpdateInProgress())
			setUpdateActionItemState(menu, UpdateItemState_t.UPDATING);
		else
			setUpdateActionItemState(menu, UpdateItemState_t.NOT_UPDATING);

		// Enable the update action if we're showing a filter fragment
		try {
			// The fragment cast goes to a local variable so a fragment without the interface is
			// caught below and leaves the item in its previous state.
			TourneyViewFragment fragment = (TourneyViewFragment) getSupportFragmentManager()
					.findFragmentById(R.id.content_frame);
			if (fragment != null) {
				MenuItem item = menu.findItem(R.id.menu_update_results);
				if (fragment.isUpdateAllowed()) {
					item.setEnabled(true);
					item.setIcon(R.drawable.ic_action_navigation_refresh);
				} else {
					item.setEnabled(false);
					item.setIcon(R.drawable.ic_action_navigation_refresh_disabled);
				}
			}
		} catch (ClassCastException ex) {
			// Some fragments might not support updating; for those that do
			// catching the exception is a lazy way to decide not to
			// allow an update
		}

		return true;
	}

	/**
	 * With addToBackStack false the whole back stack is popped first, so the new fragment becomes
	 * the root and back exits instead of going through old screens.
	 */
	protected void showFragment(Fragment f, boolean addToBackStack) {
		FragmentManager manager = getSupportFragmentManager();

		// Release the back stack if we're not adding to it
		if (!addToBackStack)
			manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		FragmentTransaction ft = manager.beginTransaction().replace(
				R.id.content_frame, f);
		if (addToBackStack)
			ft.addToBackStack(null);
		ft.commit();

		// Update the title and highlighted navigation drawer item
		setTitle(((TourneyViewFragment) f).getTitle());
		setDrawerItemHighlighted(((TourneyViewFragment) f).getNavDrawerItem());

		// Subclasses read this in onCreate to avoid putting their default fragment over one shown
		// here.
		mIsFragmentShown = true;
	}

	protected void setUpdateActionItemState(Menu menu,
			UpdateItemState_t updateState) {
		MenuItem refreshItem = menu.findItem(R.id.menu_update_results);
		if (refreshItem != null) {
			if (updateState == UpdateItemState_t.UPDATING) {
				// The progress view is inflated once and reused on every later menu rebuild.
				if (mRefreshIndeterminateProgressView == null) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					mRefreshIndeterminateProgressView = inflater.inflate(
							R.layout.actionbar_indeterminate_progress, null);
				}
				MenuItemCompat.setActionView(refreshItem,
						mRefreshIndeterminateProgressView);
			} else
				MenuItemCompat.setActionView(refreshItem, null);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void showUpdateStatusView() {
		// The fade uses ViewPropertyAnimator; older platforms just switch visibility.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			mUpdateStatusTextView.setAlpha(0f);
			mUpdateStatusTextView.setVisibility(View.VISIBLE);

			mUpdateStatusTextView.animate().alpha(1f)
					.setDuration(mAnimationDuration).setListener(null);
		} else
			mUpdateStatusTextView.setVisibility(View.VISIBLE);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void hideUpdateStatusView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
			mUpdateStatusTextView.animate().alpha(0f)
					.setDuration(mAnimationDuration)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// GONE is set only once the fade ends, so the text stays visible while
							// it fades.
							mUpdateStatusTextView.setVisibility(View.GONE);
						}
					});
		else
			mUpdateStatusTextView.setVisibility(View.GONE);
	}

	@Override
	protected void updateStarted(UpdateService.UpdateType_t updateType) {
		// Invalidate the options menu so the refresh button is replaced with
		// a progress indicator, then show "Updating..." in the status text view
		supportInvalidateOptionsMenu();

		mUpdateStatusTextView.setText("Updating...");
		showUpdateStatusView();
	}

	@Override
	protected void updateCompleted(boolean notifyUser, int result) {
		// Hide the status text view and invalidate the options menu to
		// restore the refresh button
		supportInvalidateOptionsMenu();

		hideUpdateStatusView();

		// Display an update result message if required
		if (notifyUser) {
			// -2 and -1 each get a toast; any other result is silent.
			if (result == Constants.RV_FAIL_NETWORK_ERROR) {
				Toast.makeText(this, getText(R.string.updateNetworkError),
						Toast.LENGTH_LONG).show();
			} else if (result == Constants.RV_FAIL) {
				Toast.makeText(this, getText(R.string.updateEventFailure),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	// Update our progress text as the update progresses
	@Override
	protected void updateProgress(UpdateService.UpdateStep_t updateStep, String eventName,
			String divisionName, int currEntry, int numEntries) {
		// Step values not listed here leave the text empty.
		String text = "";

		// Update our progress text view
		switch (updateStep) {
		case EVENT_LIST:
			text = "Updating event list";
			break;
		case TEAM_LIST:
			text = "Updating team list";
			break;
		case AWARD_LIST:
			text = "Updating award list";
			break;
		case EVENT:
			text = "Updating " + eventName;
			break;
		case DIVISION:
			text = "Updating " + divisionName;
			break;
		}

		mUpdateStatusTextView.setText(text);
	}

	protected String getEventName(String eventCode) {
		TourneyData data = new TourneyData(this);
		Event event = data.getEventByCode(eventCode);
		// An unknown event code gives an empty name.
		return (event != null) ? event.name : "";
	}

	protected String getDivisionName(String eventCode, String divisionCode) {
		TourneyData data = new TourneyData(this);
		Division division = data.getDivisionByCodes(eventCode, divisionCode);
		return (division != null) ? division.name : "";
	}

	protected String getTeamName(String teamNum) {
		TourneyData data = new TourneyData(this);
		Team team = data.getTeamInfo(teamNum);
		// Unlike the event and division lookups this returns null, which concatenation then shows
		// as "null".
		return (team != null) ? team.name : null;
	}

	protected abstract void showDivision(String eventCode, String divisionCode,
			boolean addToBackStack);

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	protected boolean checkPlayServices() {
		boolean isAvailable = false;
		GoogleApiAvailability gpa = GoogleApiAvailability.getInstance();
		int resultCode = gpa.isGooglePlayServicesAvailable(this);
		// Returns true only when Play Services is ready. A user-fixable error shows the fix dialog
		// once per install, since the flag is stored in the default preferences; any other error
		// finishes the activity.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (gpa.isUserResolvableError(resultCode)) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				boolean displayed = prefs.getBoolean(
						PLAY_SERVICES_ERROR_DIALOG_SHOWN, false);
				if (!displayed) {
					gpa.getErrorDialog(this, resultCode,
							PLAY_SERVICES_RESOLUTION_REQUEST).show();
					prefs.edit()
							.putBoolean(PLAY_SERVICES_ERROR_DIALOG_SHOWN, true)
							.apply();
				}
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
		} else {
			isAvailable = true;
		}
		return isAvailable;
	}
}
