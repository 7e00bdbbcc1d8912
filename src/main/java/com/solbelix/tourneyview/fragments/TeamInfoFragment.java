/*
 * Shows one team's number, name and location, hosts a child division/rank list, and offers menu
 * toggles for favorite and notification status. The team number is read from the arguments in
 * onCreate, which runs before onCreateView builds the TourneyData and the child list; onResume
 * then fills the text fields. Menu actions go through FavoriteTeamsManager, and notification
 * changes show a progress dialog that mRegistrationHandler closes when registration reports back.
 * A local broadcast receiver invalidates the options menu when the favorite or notify lists
 * change, so onPrepareOptionsMenu re-reads the team's flags.
 */
package com.solbelix.tourneyview.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.FavoriteTeamsManager;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.TourneyViewAppBase;
import com.solbelix.tourneyview.containers.Team;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.gcm.GCMServerUtilities;
import com.solbelix.tourneyview.interfaces.TourneyViewFragment;
import com.solbelix.tourneyview.update.UpdateService;

/**
 * Team Info fragment
 */
public abstract class TeamInfoFragment extends Fragment implements
		TourneyViewFragment {
	private static final String CLASSTAG = TeamInfoFragment.class
			.getSimpleName();

	/**
	 * Created in onCreateView, so the menu callbacks and updateWidgets rely on the view having
	 * been created first.
	 */
	protected TourneyData mTourneyData = null;
	/**
	 * Stays null when there are no arguments or the key is absent, and is passed on unchanged to
	 * getTeamInfo and the update request.
	 */
	protected String mTeamNum = null;

	private TextView mNumberNameText;
	private TextView mLocationText;
	/**
	 * The receiver registers itself in its constructor, so it stays registered from onCreateView
	 * until a recreated view or onDestroy unregisters it.
	 */
	private TeamInfoReceiver mTeamsObserver;
	/**
	 * Holds only the latest dialog; a second toggle before the handler fires replaces the
	 * reference, and only the stored dialog is dismissed.
	 */
	private ProgressDialog mProgDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.fragment_team_info, container, false);

		// Instantiate tourney data object
		mTourneyData = new TourneyData(getActivity());

		// is the fragment in the activity layout?
		FragmentManager fm = getChildFragmentManager();
		// Looking the child up first keeps a restored child from being added a second time.
		DivisionWithRankListFragment fragment = (DivisionWithRankListFragment) fm
				.findFragmentById(R.id.team_info_divisions_fragment);
		if (fragment == null) {
			// mTeamNum is already set here because onCreate runs before onCreateView.
			fragment = getDivisionWithRankListFragment(mTeamNum);

			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			transaction.add(R.id.team_info_divisions_fragment, fragment)
					.commit();
		}

		// Find the text in the layout
		mNumberNameText = (TextView) view
				.findViewById(R.id.team_info_number_name);
		mLocationText = (TextView) view.findViewById(R.id.team_info_location);

		// Brodcast receiver; a recreated view replaces the one registered for the previous view
		if (mTeamsObserver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mTeamsObserver);
		}
		mTeamsObserver = new TeamInfoReceiver(getActivity());

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
		// called.
		setHasOptionsMenu(true);
		// get the argument bundle and extract the team number
		Bundle args = getArguments();
		if (args != null) {
			mTeamNum = args.getString(Constants.KEY_TEAM_NUM);
		}
	}

	@Override
	public void onResume() {
		// Refreshes the text each time the fragment resumes, so it reflects data loaded while it
		// was in the background.
		updateWidgets();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (mTeamsObserver != null) {
			LocalBroadcastManager.getInstance(getActivity())
					.unregisterReceiver(mTeamsObserver);
			mTeamsObserver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.team_info, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		FavoriteTeamsManager favTeams = new FavoriteTeamsManager(
				(TourneyViewAppBase) getActivity().getApplication());

		switch (item.getItemId()) {
		case R.id.toggle_favorite: {
			// If the team is not found nothing changes, but the item is still reported as handled.
			Team t = mTourneyData.getTeamInfo(mTeamNum);
			if (t != null) {
				if (t.favorite) {
					// A favorite with notifications is unregistered from notifications before the
					// favorite is removed, and the dialog shows the returned status text.
					if (t.notify) {
						String statusStr = favTeams.RemoveNotifyTeam(mTeamNum,
								mRegistrationHandler);
						mProgDialog = ProgressDialog.show(getActivity(),
								"Unregistering", statusStr);
					}
					favTeams.RemoveFavorite(mTeamNum);
				} else {
					favTeams.AddFavorite(mTeamNum);
				}
			}
			result = true;
			break;
		}

		case R.id.toggle_notify: {
			Team t = mTourneyData.getTeamInfo(mTeamNum);
			if (t != null) {
				if (t.notify) {
					String statusStr = favTeams.RemoveNotifyTeam(mTeamNum,
							mRegistrationHandler);
					mProgDialog = ProgressDialog.show(getActivity(),
							"Unregistering", statusStr);
				} else {
					// Turning notifications on first makes the team a favorite, so this path never
					// leaves a notified team that is not a favorite.
					favTeams.AddFavorite(mTeamNum);
					String statusStr = favTeams.AddNotifyTeam(mTeamNum,
							mRegistrationHandler);
					mProgDialog = ProgressDialog.show(getActivity(),
							"Registering", statusStr);
				}
			}
			result = true;
			break;
		}

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem favorites = menu.findItem(R.id.toggle_favorite);
		MenuItem notify = menu.findItem(R.id.toggle_notify);

		// When the team is not found the items keep the titles and icons from the inflated menu.
		Team t = mTourneyData.getTeamInfo(mTeamNum);

		if (t != null) {
			if (t.favorite) {
				favorites.setTitle(R.string.menu_favorite_remove);
				favorites.setIcon(R.drawable.ic_action_favorite);
			} else {
				favorites.setTitle(R.string.menu_favorite_add);
				favorites.setIcon(R.drawable.ic_action_favorite_outline);
			}

			if (t.notify) {
				notify.setTitle(R.string.menu_notify_remove);
				notify.setIcon(R.drawable.ic_action_social_notifications_on);
			} else {
				notify.setTitle(R.string.menu_notify_add);
				notify.setIcon(R.drawable.ic_action_social_notifications_off);
			}
		}
	}

	@Override
	public UpdateService.UpdateRequest getUpdateRequest() {
		// Asks for a single-team events update keyed only by mTeamNum; the other arguments are
		// left null or zero.
		return new UpdateService.UpdateRequest(
				UpdateService.UpdateType_t.SINGLE_TEAM_EVENTS, null, null,
				0, mTeamNum, 0L);
	}

	@Override
	public boolean isUpdateAllowed() {
		return true;
	}

	@Override
	public String getTitle() {
		String title = "";
		Bundle args = getArguments();
		if (args != null) {
			// Bundle.getString returns null when the key is missing, so the title can be null even
			// though it starts as "".
			title = args.getString(Constants.KEY_FRAGMENT_TITLE);
		}

		return title;
	}

	@Override
	public int getNavDrawerItem() {
		return NavigationDrawerFragment.ITEM_TEAMS;
	}

	private void updateWidgets() {
		// A null team leaves the fields with whatever the layout inflated.
		Team t = mTourneyData.getTeamInfo(mTeamNum);
		if (t != null) {
			mNumberNameText.setText(t.number + ": " + t.name);
			mLocationText.setText(t.getLocationString());
		}
	}


	/**
	 * Built with the no-argument Handler constructor, so messages are handled on the looper of the
	 * thread that created the fragment.
	 */
	private Handler mRegistrationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The dialog is closed for every status, not just failure.
			if (mProgDialog != null) {
				mProgDialog.dismiss();
			}

			// 2 signals that the server could not be reached; once the fragment has left its
			// activity there is no context for a toast.
			if (msg.what == GCMServerUtilities.STATUS_FAIL && getActivity() != null) {
				Toast.makeText(getActivity(),
						"Unable to connect to server. Please try again later.",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	private class TeamInfoReceiver extends BroadcastReceiver {

		/**
		 * The receiver registers itself with the local broadcast manager for both list-update
		 * actions.
		 */
		public TeamInfoReceiver(Context context) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(UpdateService.ACTION_FAVORITE_TEAMS_LIST_UPDATED);
			filter.addAction(UpdateService.ACTION_NOTIFY_TEAMS_LIST_UPDATED);
			LocalBroadcastManager lbcMgr = LocalBroadcastManager
					.getInstance(context);
			lbcMgr.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// After the fragment leaves its activity there is no menu to refresh.
			if (getActivity() != null) {
				// Invalidating the menu makes onPrepareOptionsMenu run again with the updated
				// favorite and notify flags.
				getActivity().supportInvalidateOptionsMenu();
			}
		}
	}

	/**
	 * Supplies the child rank list for the given team; it is called only when no child is found in
	 * the container.
	 */
	abstract protected DivisionWithRankListFragment getDivisionWithRankListFragment(
			String TeamNum);

}
