package com.solbelix.tourneyview.data.loaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.LocalBroadcastManager;

import com.solbelix.tourneyview.containers.ElimAlliance;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.update.UpdateService.DataUpdated_t;
import com.solbelix.tourneyview.update.UpdateService;

import java.util.List;

/**
 * Loads Elimination Alliance Data for given Event.
 *
 */
public class ElimAlliancesLoader extends AsyncTaskLoader<List<ElimAlliance>> {
	/**
	 * Tag for log output.
	 */
	private static final String CLASSTAG = ElimAlliancesLoader.class.getSimpleName();
	private TourneyData mTourneyData = null;
	
	private List<ElimAlliance> mElimAlliances;
	
	/*
	 *  Observers
	 */
	private ElimAlliancesUpdatedReceiver mElimAlliancesObserver;
	
	/*
	 *  Loader Parameters
	 */
	private String mEventCode;
	private String mDivisionCode;
	private String mTeamNum;
	
	/**
	 * @param context	Context of the calling activity
	 * @param tourneyData	Data source to load the alliances from
	 * @param eventCode		Event code
	 * @param divisionCode	Division code
	 * @param teamNum		Team number
	 */
	public ElimAlliancesLoader(Context context, TourneyData tourneyData, String eventCode, String divisionCode, String teamNum) {
		super(context);
		this.mTourneyData = tourneyData;
		this.mEventCode = eventCode;
		this.mDivisionCode = divisionCode;
		this.mTeamNum = teamNum;
	}
	
	/**
	 * Runs on a background thread; event, division and team number are passed to the data source
	 * unchanged.
	 */
	@Override
	public List<ElimAlliance> loadInBackground() {
		// Retrieve all the elimination alliances for the given division
		return mTourneyData.getDivisionElimAlliances(mEventCode, mDivisionCode, mTeamNum);
	}

	/**
	 * Called when there's new data to be delivered to the listeners
	 */
	@Override
	public void deliverResult(List<ElimAlliance> elims) {
		if(isReset()) {
			// An async query came in while the Loader was stopped.  We don't need the results
			if(elims != null) {
				releaseResources(elims);
			}
			return;
		}
		
		// The old list is held until the new one is delivered, so listeners never see a released
		// list.
		List<ElimAlliance> oldElimAlliances = mElimAlliances;
		mElimAlliances = elims;
		
		// When stopped, the result is still cached for the next start instead of being dropped.
		if(isStarted()) {
			super.deliverResult(elims);
		}
		
		// Release resources that were not being used by Loader
		if(oldElimAlliances != null && oldElimAlliances != elims) {
			releaseResources(oldElimAlliances);
		}
	}
	
	@Override
	protected void onStartLoading() {
		// Re-delivers the cached list right away so the screen shows data before a reload
		// completes.
		if(mElimAlliances != null) {
			deliverResult(mElimAlliances);
		}
		
		// Begin monitoring dataset
		if(mElimAlliancesObserver == null) {
			mElimAlliancesObserver = new ElimAlliancesUpdatedReceiver(this);
		}
		
		// Reloads when an update arrived while stopped or when nothing has been loaded yet;
		// takeContentChanged also clears the pending flag.
		if(takeContentChanged() || mElimAlliances == null) {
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
	public void onCanceled(List<ElimAlliance> elims) {
		super.onCanceled(elims);
		
		// Release resources being used by Loader
		releaseResources(elims);
	}

	@Override
	protected void onReset() {
		// Any running load is cancelled before the cached list is released and the receiver
		// removed.
		super.onReset();
		
		// Ensure the Loader has stopped
		onStopLoading();
		
		// Release data being used by Loader
		if(mElimAlliances != null) {
			releaseResources(mElimAlliances);
			mElimAlliances = null;
		}
		
		// Stop monitoring dataset
		if(mElimAlliancesObserver != null) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mElimAlliancesObserver);
			mElimAlliancesObserver = null;
		}
	}
	
	protected void releaseResources(List<ElimAlliance> elims) {
		// Nothing to release
	}
	
	/*
	 *  Update Intent Receiver
	 */
	private class ElimAlliancesUpdatedReceiver extends BroadcastReceiver {
		final ElimAlliancesLoader mLoader;
		
		public ElimAlliancesUpdatedReceiver(ElimAlliancesLoader loader) {
			mLoader = loader;
			IntentFilter dataRefreshedFilter = new IntentFilter(UpdateService.ACTION_UPDATE_DATA);
			
			LocalBroadcastManager.getInstance(mLoader.getContext()).registerReceiver(this, dataRefreshedFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			DataUpdated_t type = (DataUpdated_t) intent.getSerializableExtra(UpdateService.EXTRA_DATA_UPDATED);
			
			// Only elimination alliance updates are handled; every other update type is ignored.
			if(type == DataUpdated_t.DIVISION_ELIM_ALLIANCES) {
				// Reload only if the updated alliances belong to this loader's Event and Division
				String eventCode_updated = intent.getStringExtra(UpdateService.EXTRA_EVENT_CODE);
				String divCode_updated = intent.getStringExtra(UpdateService.EXTRA_DIVISION_CODE);
				// Both event and division must match and be present; an update missing either code
				// never triggers a reload.
				if(eventCode_updated != null &&
					eventCode_updated.equals(mEventCode) &&
					divCode_updated != null &&
					divCode_updated.equals(mDivisionCode)) {
					mLoader.onContentChanged();
				}
			}
		}
	}

}
