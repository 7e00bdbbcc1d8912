package com.solbelix.tourneyview.data.loaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.LocalBroadcastManager;

import com.solbelix.tourneyview.containers.Award;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.update.UpdateService.DataUpdated_t;
import com.solbelix.tourneyview.update.UpdateService;

import java.util.List;

/**
 * Loads Awards Data for given Event.
 *
 */
public class AwardsLoader extends AsyncTaskLoader<List<Award>> {
	/**
	 * Tag for log output.
	 */
	private static final String CLASSTAG = AwardsLoader.class.getSimpleName();
	private TourneyData mTourneyData = null;
	
	private List<Award> mAwards;
	
	/*
	 *  Observers
	 */
	private AwardsUpdatedReceiver mAwardsObserver;
	
	/*
	 *  Loader Parameters
	 */
	private String mEventCode;
	private String mDivisionCode;
	private String mTeamNum;
	
	/**
	 * @param context	Context of the calling activity
	 * @param tourneyData	Data source to load the awards from
	 * @param eventCode		Event code
	 * @param divisionCode	Division code
	 * @param teamNum		Team number
	 */
	public AwardsLoader(Context context, TourneyData tourneyData, String eventCode, String divisionCode, String teamNum) {
		super(context);
		this.mTourneyData = tourneyData;
		this.mEventCode = eventCode;
		this.mDivisionCode = divisionCode;
		this.mTeamNum = teamNum;
	}
	
	/**
	 * Runs on a background thread; the three codes are passed to the data source exactly as given
	 * to the constructor.
	 */
	@Override
	public List<Award> loadInBackground() {
		// Retrieve all the awards
		return mTourneyData.getAwards(mEventCode, mDivisionCode, mTeamNum);
	}

	/**
	 * Called when there's new data to be delivered to the listeners
	 */
	@Override
	public void deliverResult(List<Award> awards) {
		if(isReset()) {
			// An async query came in while the Loader was stopped.  We don't need the results
			if(awards != null) {
				releaseResources(awards);
			}
			return;
		}
		
		// The previous list is kept until the new one has been handed on, so a listener never
		// holds a list that has already been released.
		List<Award> oldAwards = mAwards;
		mAwards = awards;
		
		// A stopped loader still caches the result, so the next onStartLoading can deliver it
		// without querying again.
		if(isStarted()) {
			super.deliverResult(awards);
		}
		
		// Release resources that were not being used by Loader
		if(oldAwards != null && oldAwards != awards) {
			releaseResources(oldAwards);
		}
	}
	
	@Override
	protected void onStartLoading() {
		// Cached data goes out at once so the view fills before any reload finishes.
		if(mAwards != null) {
			deliverResult(mAwards);
		}
		
		// Begin monitoring dataset
		if(mAwardsObserver == null) {
			mAwardsObserver = new AwardsUpdatedReceiver(this);
		}
		
		// takeContentChanged also clears the flag set by onContentChanged while the loader was
		// stopped.
		if(takeContentChanged() || mAwards == null) {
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
	public void onCanceled(List<Award> awards) {
		super.onCanceled(awards);
		
		// Release resources being used by Loader
		releaseResources(awards);
	}

	@Override
	protected void onReset() {
		// Cancels any running load before the cached list is released and the receiver is
		// unregistered.
		super.onReset();
		
		// Ensure the Loader has stopped
		onStopLoading();
		
		// Release data being used by Loader
		if(mAwards != null) {
			releaseResources(mAwards);
			mAwards = null;
		}
		
		// Stop monitoring dataset
		if(mAwardsObserver != null) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mAwardsObserver);
			mAwardsObserver = null;
		}
	}
	
	protected void releaseResources(List<Award> awards) {
		// Nothing to release
	}
	
	/*
	 *  Update Intent Receiver
	 */
	private class AwardsUpdatedReceiver extends BroadcastReceiver {
		final AwardsLoader mLoader;
		
		public AwardsUpdatedReceiver(AwardsLoader loader) {
			mLoader = loader;
			IntentFilter dataRefreshedFilter = new IntentFilter(UpdateService.ACTION_UPDATE_DATA);
			
			LocalBroadcastManager.getInstance(mLoader.getContext()).registerReceiver(this, dataRefreshedFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			DataUpdated_t type = (DataUpdated_t) intent.getSerializableExtra(UpdateService.EXTRA_DATA_UPDATED);
			
			// Award list updates are filtered by event code; a change to the award types list
			// reloads every awards loader whatever its event.
			if(type == DataUpdated_t.EVENT_AWARDS) {
				// Reload only if the updated Awards belong to this loader's Event
				String eventCode_updated = intent.getStringExtra(UpdateService.EXTRA_EVENT_CODE);
				// An update with no event code never matches.
				if(eventCode_updated != null &&
					eventCode_updated.equals(mEventCode)) {
					mLoader.onContentChanged();
				}
			} else if(type == DataUpdated_t.AWARD_TYPES_LIST) {
				mLoader.onContentChanged();
			}
		}
	}

}
