package com.solbelix.tourneyview.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.FavoriteTeamsManager;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.TourneyViewAppBase;
import com.solbelix.tourneyview.containers.Team;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.gcm.GCMServerUtilities;
import com.solbelix.tourneyview.interfaces.TourneyViewFragment;
import com.solbelix.tourneyview.tabs.SlidingTabLayout;
import com.solbelix.tourneyview.update.UpdateService;

/**
 * This class is the base fragment for the activity that shows team info at a
 * particular division. It is subclassed by event-type specific fragments.
 * 
 */
public abstract class TeamAtDivisionFragment extends Fragment implements
		TourneyViewFragment {
	private static final String CLASSTAG = TeamAtDivisionFragment.class
			.getSimpleName();

	/**
	 * The callback interface that this Activity must implement to launch other
	 * Activities.
	 */
	public interface TeamAtDivisionFragmentListener {
		/**
		 * Called when another Activity (or Fragment in the case of a multi-pane
		 * layout) needs to be shown for the division specified by
		 * 'divisionCode.'
		 * 
		 * @param eventCode
		 *            The unique code that identifies this event.
		 * @param divisionCode
		 *            The unique code that identifies the div to show.
		 */
		public void showDivision(String eventCode, String divisionCode);

		/**
		 * Called when another Activity (or Fragment in the case of a multi-pane
		 * layout) needs to be shown for team 'teamNum.'
		 * 
		 * @param teamNum
		 *            The unique team number for this team.
		 */
		public void showTeamInfo(String teamNum);
	}

	/**
	 * This is the main callback to client activities.
	 */
	protected TeamAtDivisionFragmentListener mCallback = null;

	/**
	 * Created in onCreateView and registered with LocalBroadcastManager by its own constructor;
	 * a recreated view unregisters the previous one, and onDestroy unregisters it and sets it to
	 * null, so a null value means nothing is registered.
	 */
	private TeamAtDivisionReceiver mTeamAtDivisionObserver;

	/**
	 * This is the {@link ViewPager} for team at division results.
	 */
	protected ViewPager mPager;
	/**
	 * This is the {@link FragmentPagerAdapter} for team at division results.
	 */
	protected FragmentPagerAdapter mAdapter;

	/**
	 * This is the page indicator strip showing which page is current. It is
	 * updated when a page is changed in the viewpager.
	 */
	protected SlidingTabLayout mTabs;

	/**
	 * This is the application level data abstraction layer for tourney data.
	 */
	protected TourneyData mTourneyData = null;

	/**
	 * The unique code for the currently selected event.
	 */
	protected String mEventCode = null;

	/**
	 * The unique code for the currently selected division.
	 */
	protected String mDivisionCode = null;

	/**
	 * The unique team number for the currently selected team.
	 */
	protected String mTeamNum = null;

	/**
	 * This is the progress dialog shown during push registration.
	 */
	private ProgressDialog mProgDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout root must be a RelativeLayout, or this cast throws. Inflating with
		// attachToRoot false leaves attaching the view to the fragment framework.
		RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.fragment_team_at_division, container, false);

		// Retrieve tourney data container.
		mTourneyData = new TourneyData(getActivity());

		// Setup the pager adapter.
		mAdapter = getPagerAdapter();

		// Setup the view pager
		mPager = (ViewPager) view.findViewById(R.id.pager);
		// The adapter comes from the subclass's getPagerAdapter and must exist before the tabs are
		// bound to the pager, because setViewPager reads the adapter's pages.
		mPager.setAdapter(mAdapter);

		// Setup paging display.
		mTabs = (SlidingTabLayout) view.findViewById(R.id.tabs);
		mTabs.setSelectedIndicatorColors(getResources().getColor(
				R.color.accentColor));
		// The tab strip is bound only after the pager has its adapter, so the strip can follow
		// page changes.
		mTabs.setViewPager(mPager);

		// Register for team at division changes, in place of the receiver of a previous view.
		if (mTeamAtDivisionObserver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mTeamAtDivisionObserver);
		}
		mTeamAtDivisionObserver = new TeamAtDivisionFragment.TeamAtDivisionReceiver(
				getActivity());

		// Return the View.
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu and onPrepareOptionsMenu are never invoked for
		// this fragment.
		setHasOptionsMenu(true);

		// Retrieve requested item to be shown.
		final Bundle args = getArguments();
		// With no arguments the codes and team number stay null; getTeamInfo and the listener are
		// then called with null values.
		if (args != null) {
			mEventCode = args.getString(Constants.KEY_EVENT_CODE);
			mDivisionCode = args.getString(Constants.KEY_DIVISION_CODE);
			mTeamNum = args.getString(Constants.KEY_TEAM_NUM);
		}
	}

	/**
	 * Called when this fragment is first attached to its activity.
	 * 
	 * @param activity
	 *            The activity that navigation events will be routed to.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any host activity that does not implement the listener fails here at attach time, with a
		// message naming the activity, rather than later on a menu tap.
		try {
			mCallback = (TeamAtDivisionFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement TeamAtDivisionFragmentListener");
		}
	}

	@Override
	public void onDestroy() {
		// Unregister for team at division changes.
		if (mTeamAtDivisionObserver != null) {
			// getActivity() must still return the activity here, since unregistering needs a
			// context; that is why this runs before super.onDestroy().
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
					mTeamAtDivisionObserver);

			mTeamAtDivisionObserver = null;
		}

		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.team_at_division, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The manager is built on the application object, so the host application must be a
		// TourneyViewAppBase or this cast throws.
		FavoriteTeamsManager favTeams = new FavoriteTeamsManager(
				(TourneyViewAppBase) getActivity().getApplication());
		final int id = item.getItemId();

		if (id == R.id.toggle_favorite) {
			// A null Team means the team is unknown to the local data, and the tap does nothing
			// but still counts as handled.
			Team t = mTourneyData.getTeamInfo(mTeamNum);
			if (t != null) {
				if (t.favorite) {
					// A team that is both favorite and notified is unregistered from notifications
					// before it stops being a favorite. The progress dialog stays up until
					// mRegistrationHandler receives a message.
					if (t.notify) {
						String msg = favTeams.RemoveNotifyTeam(mTeamNum,
								mRegistrationHandler);

						mProgDialog = ProgressDialog.show(getActivity(),
								"Unregistering", msg);
					}

					favTeams.RemoveFavorite(mTeamNum);
				} else {
					favTeams.AddFavorite(mTeamNum);
				}
			}
			return true;
		} else if (id == R.id.toggle_notify) {
			Team t = mTourneyData.getTeamInfo(mTeamNum);
			if (t != null) {
				if (t.notify) {
					String msg = favTeams.RemoveNotifyTeam(mTeamNum,
							mRegistrationHandler);

					mProgDialog = ProgressDialog.show(getActivity(),
							"Unregistering", msg);
				} else {
					// Turning on notifications also makes the team a favorite, so a notified team
					// is always a favorite through this menu.
					favTeams.AddFavorite(mTeamNum);
					String msg = favTeams.AddNotifyTeam(mTeamNum,
							mRegistrationHandler);

					mProgDialog = ProgressDialog.show(getActivity(),
							"Registering", msg);
				}
			}
			return true;
		} else if (id == R.id.view_full_event) {
			mCallback.showDivision(mEventCode, mDivisionCode);
			return true;
		} else if (id == R.id.view_team) {
			mCallback.showTeamInfo(mTeamNum);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem favorites = menu.findItem(R.id.toggle_favorite);
		MenuItem notify = menu.findItem(R.id.toggle_notify);
		Team t = mTourneyData.getTeamInfo(mTeamNum);

		// Any of these can be null, for example when the team is not yet in local data or the menu
		// resource lacks an item. In that case the titles and icons stay as inflated.
		if (t != null && favorites != null && notify != null) {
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

	/**
	 * @see TourneyViewFragment
	 */
	@Override
	public UpdateService.UpdateRequest getUpdateRequest() {
		// The update scope is the whole division, not only this team.
		return new UpdateService.UpdateRequest(
				UpdateService.UpdateType_t.SINGLE_DIVISION, mEventCode, mDivisionCode, 0, null, 0L);
	}

	/**
	 * @see TourneyViewFragment
	 */
	@Override
	public boolean isUpdateAllowed() {
		return true;
	}

	/**
	 * @see TourneyViewFragment
	 */
	@Override
	public String getTitle() {
		// The title is empty when there are no arguments, but null when the arguments have no
		// "FragmentTitle" entry.
		String title = "";

		// Retrieve requested item to be shown.
		final Bundle args = getArguments();
		if (args != null) {
			title = args.getString(Constants.KEY_FRAGMENT_TITLE);
		}

		return title;
	}

	/**
	 * @see TourneyViewFragment
	 */
	@Override
	public int getNavDrawerItem() {
		return NavigationDrawerFragment.ITEM_EVENTS;
	}

	/**
	 * Returns the ViewPager Adapter to use. Event type specific fragments will
	 * override this.
	 * 
	 * @return Returns the specific adapter to populate the view pager.
	 */
	protected abstract FragmentPagerAdapter getPagerAdapter();

	/**
	 * Registering with the push service is asynchronous; this handler is
	 * called when the registration finishes.
	 */
	private Handler mRegistrationHandler = new Handler() {
		// The dialog is dismissed for every message, whether registration worked or failed, so a
		// finished request never leaves the dialog up.
		@Override
		public void handleMessage(Message msg) {
			if (mProgDialog != null) {
				mProgDialog.dismiss();
			}

			// A "what" of 2 signals a failed registration.
			// getActivity() is null if the fragment has been detached before the reply
			// arrives, and then there is no context for a toast.
			if (msg.what == GCMServerUtilities.STATUS_FAIL && getActivity() != null) {
				Toast.makeText(TeamAtDivisionFragment.this.getActivity(),
					"Unable to connect to server. Please try again later.",
					Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * @see BroadcastReceiver
	 */
	private class TeamAtDivisionReceiver extends BroadcastReceiver {
		/**
		 * The receiver registers itself on construction, so every instance must be passed to
		 * unregisterReceiver or it keeps receiving broadcasts.
		 */
		public TeamAtDivisionReceiver(Context context) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(UpdateService.ACTION_FAVORITE_TEAMS_LIST_UPDATED);
			filter.addAction(UpdateService.ACTION_NOTIFY_TEAMS_LIST_UPDATED);

			LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
		}

		/**
		 * Receive altered favorite or notify teams list.
		 * 
		 * @see BroadcastReceiver
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			FragmentActivity activity = getActivity();
			// The broadcast can arrive after the fragment is detached, when getActivity() is null.
			// The menu is rebuilt so onPrepareOptionsMenu refreshes the favorite and notify state.
			if (activity != null) {
				activity.supportInvalidateOptionsMenu();
			}
		}
	}
}
