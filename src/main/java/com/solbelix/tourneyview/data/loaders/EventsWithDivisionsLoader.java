package com.solbelix.tourneyview.data.loaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.LocalBroadcastManager;

import com.solbelix.tourneyview.containers.Event;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.update.UpdateService.DataUpdated_t;
import com.solbelix.tourneyview.update.UpdateService;

import java.util.List;

/**
 * Loads list of Events, with their Divisions, that fit the criteria given by the user.
 *
 */
public class EventsWithDivisionsLoader extends AsyncTaskLoader<List<Event>> {
	/**
	 * Tag for log output.
	 */
	private static final String CLASSTAG = EventsWithDivisionsLoader.class.getSimpleName();
	private TourneyData mTourneyData = null;
	
	private List<Event> mEvents;
	
	/*
	 * Observers
	 */
	private EventsUpdatedReceiver mEventsObserver;
	
	/*
	 *  Loader Parameters
	 */
	private boolean mFavoritesOnly;
	private boolean mCurrentOnly;
	private int mWeekNum;
	private int mDistrictNum;
	private boolean mDistrictsOnly;
	private String mTeamNum;
	
	/**
	 * @param context
	 * 			Context of the calling activity
	 * @param tourneyData
	 * 			Data source to load the events from
	 * @param weekNum
	 * 			Week to find the events for
	 * @param teamNum
	 * 			Team number to filter by
	 * @param favoritesOnly
	 * 			TRUE to retrieve "favorite" events only. FALSE to retrieve all events
	 * @param currentOnly
	 * 			TRUE to retrieve current events only. FALSE to retrieve all events.
	 * @param districtNum
	 * 			District number to filter by
	 * @param districtsOnly
	 * 			TRUE to show districts only
	 */
	public EventsWithDivisionsLoader(Context context, TourneyData tourneyData, int weekNum, String teamNum, boolean favoritesOnly, boolean currentOnly, int districtNum, boolean districtsOnly) {
		super(context);
		this.mTourneyData = tourneyData;
		this.mWeekNum = weekNum;
		this.mTeamNum = teamNum;
		this.mFavoritesOnly = favoritesOnly;
		this.mCurrentOnly = currentOnly;
		this.mDistrictNum = districtNum;
		this.mDistrictsOnly = districtsOnly;
	}

	/**
	 * Runs on a background thread with every filter parameter passed through unchanged.
	 */
	@Override
	public List<Event> loadInBackground() {
		// Retrieve the events matching the loader parameters
		return mTourneyData.getEventsWithDivisions(mWeekNum, mTeamNum, mFavoritesOnly, mCurrentOnly, mDistrictNum, mDistrictsOnly);
	}

	/**
	 * Called when there's new data to be delivered to the listeners
	 */
	@Override
	public void deliverResult(List<Event> events) {
		if(isReset()) {
			// An async query came in while the Loader was stopped.  We don't need the results
			if(events != null) {
				releaseResources(events);
			}
			return;
		}
		
		// Keeps the previous list until the new one has been delivered so listeners never get a
		// released list.
		List<Event> oldEvents = mEvents;
		mEvents = events;
		
		// When stopped, the result is only cached and is handed over on the next start.
		if(isStarted()) {
			super.deliverResult(events);
		}
		
		// Release resources that were not being used by Loader
		if(oldEvents != null && oldEvents != events) {
			releaseResources(oldEvents);
		}
	}

	@Override
	protected void onStartLoading() {
		// Sends cached events right away so the list fills before any reload finishes.
		if(mEvents != null) {
			deliverResult(mEvents);
		}
		
		// Begin monitoring dataset
		if(mEventsObserver == null) {
			mEventsObserver = new EventsUpdatedReceiver(this);
		}
		
		// A change flagged while stopped, or no data yet, starts a load; takeContentChanged clears
		// the flag.
		if(takeContentChanged() || mEvents == null) {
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
	public void onCanceled(List<Event> events) {
		super.onCanceled(events);
		
		// Release resources being used by Loader
		releaseResources(events);
	}

	@Override
	protected void onReset() {
		// Running loads are cancelled first, then the cached list is released and the receiver
		// unregistered.
		super.onReset();
		
		// Ensure the Loader has stopped
		onStopLoading();
		
		// Release data being used by Loader
		if(mEvents != null) {
			releaseResources(mEvents);
			mEvents = null;
		}
		
		// Stop monitoring dataset
		if(mEventsObserver != null) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mEventsObserver);
			mEventsObserver = null;
		}
	}
	
	protected void releaseResources(List<Event> events) {
		// Nothing to release
	}
	
	/*
	 *  Update Intent Receiver
	 */
	private class EventsUpdatedReceiver extends BroadcastReceiver {
		final EventsWithDivisionsLoader mLoader;
		
		public EventsUpdatedReceiver(EventsWithDivisionsLoader loader) {
			mLoader = loader;
			// Listens both for general data updates and for changes to the favorite events list,
			// because the favoritesOnly filter depends on it.
			IntentFilter dataRefreshedFilter = new IntentFilter(UpdateService.ACTION_UPDATE_DATA);
			dataRefreshedFilter.addAction(UpdateService.ACTION_FAVORITE_EVENTS_LIST_UPDATED);
			
			LocalBroadcastManager.getInstance(mLoader.getContext()).registerReceiver(this, dataRefreshedFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions are told apart by comparing the action string with each registered action.
			String action = intent.getAction();
			// Receiving base "ACTION_UPDATE_DATA" action
			if(action == UpdateService.ACTION_UPDATE_DATA) {
				// Only event list and division team updates affect this list; updates are not
				// filtered by event, so any matching one reloads.
				DataUpdated_t type = (DataUpdated_t) intent.getSerializableExtra(UpdateService.EXTRA_DATA_UPDATED);
				// The type of table that was updated
				if(type == DataUpdated_t.EVENT_LIST ||
					type == DataUpdated_t.DIVISION_TEAMS) {
					mLoader.onContentChanged();
				}
			// Receiving "ACTION_FAVORITE_EVENTS_LIST_UPDATED" action only
			} else if(action == UpdateService.ACTION_FAVORITE_EVENTS_LIST_UPDATED) {
				// A favorites change always reloads, even when favoritesOnly is off.
				mLoader.onContentChanged();
			}
		}
	}
}
