package com.solbelix.tourneyview.data.loaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.LocalBroadcastManager;

import com.solbelix.tourneyview.containers.TeamListData;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.update.UpdateService.DataUpdated_t;
import com.solbelix.tourneyview.update.UpdateService;

/**
 * Loads Team Data for given Event and Division.
 *
 */
public class TeamsLoader extends AsyncTaskLoader<TeamListData> {
	/**
	 * Tag for log output.
	 */
	private static final String CLASSTAG = TeamsLoader.class.getSimpleName();
	private TourneyData mTourneyData = null;
	
	private TeamListData mTeamList;
	
	/*
	 *  Observers
	 */
	private TeamsUpdatedReceiver mTeamsObserver;
	
	/*
	 *  Loader Parameters
	 */
	private String mEventCode;
	private String mDivisionCode;
	private int mMinTeamNum;
	private int mMaxTeamNum;
	private boolean mFavoritesOnly;
	private boolean mCurrentOnly;
	private int mWeekNum;
	private boolean mShowSkillsResults;
	
	/**
	 * @param context		Context of the calling activity
	 * @param tourneyData	Data source to load the teams from
	 * @param eventCode		Event code
	 * @param divisionCode	Division code
	 * @param minTeamNum	Lower team number limit to filter by
	 * @param maxTeamNum	Upper team number limit to filter by
	 * @param favoritesOnly	True to only query teams that have been favorited by the user
	 * @param currentOnly	True to only query teams that are currently competing
	 * @param showSkillsResults If TRUE loads the teams with their Skills ranking
	 * @param weekNum		Week to limit the teams to
	 */
	public TeamsLoader(Context context, TourneyData tourneyData, String eventCode, String divisionCode, int minTeamNum, int maxTeamNum, boolean favoritesOnly, boolean currentOnly, boolean showSkillsResults, int weekNum) {
		super(context);
		this.mTourneyData = tourneyData;
		this.mEventCode = eventCode;
		this.mDivisionCode = divisionCode;
		this.mMinTeamNum = minTeamNum;
		this.mMaxTeamNum = maxTeamNum;
		this.mFavoritesOnly = favoritesOnly;
		this.mCurrentOnly = currentOnly;
		this.mShowSkillsResults = showSkillsResults;
		this.mWeekNum = weekNum;
	}
	
	/**
	 * Sets whether to load all teams at the event, or only favorite teams
	 */
	public void setFavoritesOnly(boolean favoritesOnly) {
		mFavoritesOnly = favoritesOnly;
	}
	
	/**
	 * Sets whether to load all teams at the event, or only teams that are 
	 * currently competing
	 */
	public void setCurrentOnly(boolean currentOnly) {
		mCurrentOnly = currentOnly;
	}
	
	/**
	 * Skills mode uses only event and division and ignores the team range, favorites, current and
	 * week filters.
	 */
	@Override
	public TeamListData loadInBackground() {
		TeamListData teamList;
		if(mShowSkillsResults) {
			teamList = mTourneyData.getTeamsWithSkillsRanking(mEventCode, mDivisionCode);
		} else {
			// Retrieve all the teams for the given range;
			teamList = mTourneyData.getTeams(mEventCode, mDivisionCode, mMinTeamNum, mMaxTeamNum, mFavoritesOnly, mCurrentOnly, mWeekNum);
		}
		return teamList;
	}

	/**
	 * Called when there's new data to be delivered to the listeners
	 */
	@Override
	public void deliverResult(TeamListData teamList) {
		if(isReset()) {
			// An async query came in while the Loader was stopped.  We don't need the results
			if(teamList != null) {
				releaseResources(teamList);
			}
			return;
		}
		
		// The previous data is kept until the new data has been delivered, so listeners never hold
		// released data.
		TeamListData oldTeamList = mTeamList;
		mTeamList = teamList;
		
		// When stopped, the result is cached and delivered on the next start.
		if(isStarted()) {
			super.deliverResult(teamList);
		}
		
		// Release resources that were not being used by Loader
		if(oldTeamList != null && oldTeamList != teamList) {
			releaseResources(oldTeamList);
		}
	}
	
	@Override
	protected void onStartLoading() {
		// Delivers cached data at once so the list appears before any reload finishes.
		if(mTeamList != null) {
			deliverResult(mTeamList);
		}
		
		// Begin monitoring dataset
		if(mTeamsObserver == null) {
			mTeamsObserver = new TeamsUpdatedReceiver(this);
		}
		
		// Reloads if a change arrived while stopped or nothing is loaded; takeContentChanged
		// clears the pending flag.
		if(takeContentChanged() || mTeamList == null) {
			// If data changes or is non-existent, start loading
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		// Try to stop loader from loading
		cancelLoad();
	}

	@Override
	public void onCanceled(TeamListData teamList) {
		super.onCanceled(teamList);
		
		// Release resources being used by Loader
		releaseResources(teamList);
	}

	@Override
	protected void onReset() {
		// Cancels any running load before releasing data and unregistering the receiver.
		super.onReset();
		
		// Ensure the Loader has stopped
		onStopLoading();
		
		// Release data being used by Loader
		if(mTeamList != null) {
			releaseResources(mTeamList);
			mTeamList = null;
		}
		
		// Stop monitoring dataset
		if(mTeamsObserver != null) {
			mTeamsObserver.unregister(getContext());
			mTeamsObserver = null;
		}
	}
	
	protected void releaseResources(TeamListData teamList) {
		// Nothing to release
	}

	/*
	 *  Update Intent Receiver
	 */
	private class TeamsUpdatedReceiver extends BroadcastReceiver {
		final TeamsLoader mLoader;

		public TeamsUpdatedReceiver(TeamsLoader loader) {
			mLoader = loader;
			// Listens for general data updates and for changes to the favorite and notify team
			// lists.
			IntentFilter dataRefreshedFilter = new IntentFilter(UpdateService.ACTION_UPDATE_DATA);
			dataRefreshedFilter.addAction(UpdateService.ACTION_FAVORITE_TEAMS_LIST_UPDATED);
			dataRefreshedFilter.addAction(UpdateService.ACTION_NOTIFY_TEAMS_LIST_UPDATED);

			LocalBroadcastManager.getInstance(mLoader.getContext()).registerReceiver(this, dataRefreshedFilter);
		}
		
		/**
		 * Unregisters with the context passed in, which must resolve to the same
		 * LocalBroadcastManager instance used to register.
		 */
		public void unregister(Context context) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions are told apart by comparing the action string with each registered action.
			String action = intent.getAction();
			// Receiving base "ACTION_UPDATE_DATA" action
			if(action == UpdateService.ACTION_UPDATE_DATA) {
				DataUpdated_t type = (DataUpdated_t) intent.getSerializableExtra(UpdateService.EXTRA_DATA_UPDATED);
				// If parameters are initialized...
				if(mEventCode != null && mDivisionCode != null ) {
					// The type of table that was updated
					if(type == DataUpdated_t.DIVISION_TEAMS ||
							(type == DataUpdated_t.DIVISION_RANKINGS && !mShowSkillsResults) ||
							(type == DataUpdated_t.DIVISION_ROBOT_SKILLS && mShowSkillsResults)) {
						// Reload only if the updated Teams belong to this loader's Event and Division
						String eventCode_updated = intent.getStringExtra(UpdateService.EXTRA_EVENT_CODE);
						String divCode_updated = intent.getStringExtra(UpdateService.EXTRA_DIVISION_CODE);
						// An update without an event or division code never matches.
						if(eventCode_updated != null &&
								eventCode_updated.equals(mEventCode) &&
								divCode_updated != null &&
								divCode_updated.equals(mDivisionCode)) {
							mLoader.onContentChanged();
						}
					}
				// Parameters are uninitialized
				} else {
					if(type == DataUpdated_t.TEAM_LIST	) {
						// Any update to team table - auto reload
						mLoader.onContentChanged();
					}
				}
			// Favorite or notify team lists were updated
			} else if(action == UpdateService.ACTION_FAVORITE_TEAMS_LIST_UPDATED ||
						action == UpdateService.ACTION_NOTIFY_TEAMS_LIST_UPDATED) {
				mLoader.onContentChanged();
			}
		}
	}

}
