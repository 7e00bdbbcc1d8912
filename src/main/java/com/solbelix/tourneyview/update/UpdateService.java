/*
 * Runs data-refresh requests one at a time on an IntentService worker thread, choosing by request
 * type which abstract steps a subclass implements (event list, team list, award list, per event,
 * per division) and in what order. Callers queue work through requestUpdate, which packs an
 * UpdateRequest into intent extras that onHandleIntent reads back; the background alarm sends the
 * favorites action instead. Each run creates a new HTTP client and resets the unmodified counter
 * before any step, so the steps of one run share both. Started, progress and completed notices go
 * out as local broadcasts, and a static flag set at start and cleared at completion reports
 * whether a run is active. After a favorites-division run, the alarm is armed again or cancelled.
 */
package com.solbelix.tourneyview.update;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.containers.Division;
import com.solbelix.tourneyview.containers.Event;
import com.solbelix.tourneyview.data.GeneralPrefs;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.data.WidgetPrefs;
import com.solbelix.tourneyview.fragments.SettingsFragment;
import com.solbelix.tourneyview.widget.DivisionMatchesWidgetProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Each perform step returns an int compared with Constants.RV_SUCC; any other value stops the
 * remaining steps of that run and is reported as the run's status.
 */
public abstract class UpdateService extends IntentService {
	
	private static final String CLASSTAG = UpdateService.class.getSimpleName();

	public static final String ACTION_UPDATE_STARTED = "com.solbelix.tourneyview.ACTION_UPDATE_STARTED";
	public static final String ACTION_UPDATE_COMPLETED = "com.solbelix.tourneyview.ACTION_UPDATE_COMPLETED";
	public static final String ACTION_UPDATE_PROGRESS = "com.solbelix.tourneyview.ACTION_UPDATE_PROGRESS";
	public static final String ACTION_UPDATE_DATA = "com.solbelix.tourneyview.ACTION_UPDATE_DATA";
	/**
	 * Used both as the action of the background alarm's intent and as an action handled directly
	 * by onHandleIntent.
	 */
	public static final String ACTION_UPDATE_FAVORITES = "com.solbelix.tourneyview.UPDATE_FAVORITES";
	public static final String ACTION_FAVORITE_EVENTS_LIST_UPDATED = "com.solbelix.tourneyview.ACTION_FAVORITE_EVENTS_LIST_UPDATED";
	public static final String ACTION_FAVORITE_TEAMS_LIST_UPDATED = "com.solbelix.tourneyview.ACTION_FAVORITE_TEAMS_LIST_UPDATED";
	public static final String ACTION_NOTIFY_TEAMS_LIST_UPDATED = "com.solbelix.tourneyview.ACTION_NOTIFY_TEAMS_LIST_UPDATED";

	/**
	 * Keys for extras of the outgoing local broadcasts, read by whatever listens for the actions
	 * above.
	 */
	public static final String EXTRA_STATUS = "Status";
	public static final String EXTRA_NOTIFY_USER = "NotifyUser";
	public static final String EXTRA_UPDATE_PROGRESS = "UpdateProgress";
	public static final String EXTRA_EVENT_NAME = "EventName";
	public static final String EXTRA_DIVISION_NAME = "DivisionName";
	public static final String EXTRA_PROGRESS = "Progress";
	public static final String EXTRA_TOTAL = "Total";
	public static final String EXTRA_DATA_UPDATED = "DataUpdated";
	public static final String EXTRA_EVENT_CODE = "EventCode";
	public static final String EXTRA_DIVISION_CODE = "DivisionCode";
	public static final String EXTRA_UPDATE_TYPE = "UpdateType";
	
	/**
	 * Selects the branch of performUpdate; NONE reaches the default case, so nothing is fetched
	 * but started and completed are still broadcast.
	 */
	public enum UpdateType_t {
		NONE,
		ALL_DATA,
		INITIAL_DATA,
		SINGLE_EVENT,
		FAVORITE_EVENTS,
		CURRENT_EVENTS,
		SINGLE_TEAM_EVENTS,
		SINGLE_DISTRICT_EVENTS,
		SINGLE_DIVISION,
		ALL_DIVISIONS,
		FAVORITE_DIVISIONS,
		FAVORITE_CURRENT_DIVISIONS
	}
	
	/**
	 * Sent as EXTRA_UPDATE_PROGRESS so listeners know which step a progress broadcast refers to.
	 */
	public enum UpdateStep_t {
		EVENT_LIST,
		TEAM_LIST,
		AWARD_LIST,
		EVENT,
		DIVISION
	}
	
	/**
	 * Passed to updateData to say which kind of data changed for the given event and division
	 * codes.
	 */
	public enum DataUpdated_t {
		NONE,
		EVENT_LIST,
		TEAM_LIST,
		AWARD_TYPES_LIST,
		EVENT_DIVISION_LIST,
		EVENT_TEAM_LIST,
		EVENT_AWARDS,
		DIVISION_TEAMS,
		DIVISION_MATCHES,
		DIVISION_RANKINGS,
		DIVISION_ROBOT_SKILLS,
		DIVISION_STATUS,
		DIVISION_ELIM_ALLIANCES
	}
	
	/**
	 * Set on intents by requestUpdate and matched in onHandleIntent.
	 */
	protected static final String ACTION_REQUEST_UPDATE = "RequestUpdate";

	/**
	 * In each loop, every fifth item and the last item get the notice flag. With 7 events, items 5
	 * and 7 get true; with 3, only item 3.
	 */
	private static final int DIVISION_TEAMS_UPDATE_NOTICE_THROTTLE = 5;
	
	/**
	 * Response codes for subclasses to compare against; 304 is the answer to a request carrying
	 * If-Modified-Since when nothing changed.
	 */
	protected static final int STATUS_OK = 200;
	protected static final int STATUS_NOT_MODIFIED = 304;

	protected static final String HEADER_USER_AGENT = "User-Agent";
	protected static final String HEADER_LAST_MODIFIED = "Last-Modified";
	protected static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";

	/**
	 * Extra keys written by requestUpdate and read back in onHandleIntent; the two sides must use
	 * the same keys.
	 */
	protected static final String UPDATE_EXTRA_TYPE = "UpdateType";
	protected static final String UPDATE_EXTRA_EVENT_CODE = "EventCode";
	protected static final String UPDATE_EXTRA_TEAM_NUM = "TeamNum";
	protected static final String UPDATE_EXTRA_DIVISION_CODE = "DivisionCode";
	protected static final String UPDATE_EXTRA_DISTRICT_ID = "DistrictId";
	protected static final String UPDATE_EXTRA_DELAY_IN_MILLIS = "DelayInMillis";

	/**
	 * Set to zero at the start of each run, after any delay, so whatever the subclass steps count
	 * covers only the current run.
	 */
	protected int mCountHttpGetDataUnmodified = 0;
	
	/**
	 * Replaced at the start of every performUpdate; valid for subclass steps only during a run.
	 */
	protected OkHttpClient mHttpClient;
	
	/**
	 * Static and volatile, so the value is shared by all instances and a write on the worker
	 * thread is visible to readers on other threads.
	 */
	private static volatile boolean mUpdateInProgress = false;
	
	public UpdateService() {
		// IntentService uses this name for its worker thread.
		super("UpdateService");
	}
	
	protected abstract boolean shouldPerformFullInitialUpdate();
	protected abstract int getCurrentWeek();
	protected abstract String getUserAgent();
	protected abstract int performAwardListUpdate(TourneyData tourney);
	protected abstract int performDivisionUpdate(TourneyData tourney,
			String eventCode, String divisionCode,
			boolean sendDivisionTeamsUpdateNotice);
	protected abstract int performEventListUpdate(TourneyData tourney);
	protected abstract int performEventUpdate(TourneyData tourney,
			String eventCode, boolean performFullUpdate,
			boolean sendDivisionTeamsUpdateNotice);
	protected abstract int performTeamListUpdate(TourneyData tourney);

	@Override
	protected void onHandleIntent(Intent intent) {
		// Request-update intents and the background alarm's favorites update are handled. Any other
		// action is ignored, so no started or completed broadcast is sent for it.
		if (ACTION_UPDATE_FAVORITES.equals(intent.getAction())) {
			// The alarm intent carries no extras, so the request uses null codes, district 0 and
			// no delay, and refreshes favorite divisions of current events.
			performUpdate(new UpdateRequest(UpdateType_t.FAVORITE_CURRENT_DIVISIONS, null, null, 0, null, 0));
		} else if (intent.getAction() != null && intent.getAction().equals(ACTION_REQUEST_UPDATE)) {
			Bundle b = intent.getExtras();
			
			// Missing string extras come back null, and missing int or long extras come back 0, so
			// a request without a delay does not sleep.
			UpdateType_t updateType = (UpdateType_t) b.getSerializable(UPDATE_EXTRA_TYPE);
			
			String eventCode = b.getString(UPDATE_EXTRA_EVENT_CODE);
			String teamNum = b.getString(UPDATE_EXTRA_TEAM_NUM);
			String divisionCode = b.getString(UPDATE_EXTRA_DIVISION_CODE);
			int districtId = b.getInt(UPDATE_EXTRA_DISTRICT_ID);
			long delay = b.getLong(UPDATE_EXTRA_DELAY_IN_MILLIS);
			
			UpdateRequest update = new UpdateRequest(updateType, eventCode, divisionCode,
					districtId, teamNum, delay);
	
			performUpdate(update);
		}
	}

	public static boolean isUpdateInProgress() {
		// False until the first run starts, and false again once updateCompleted has run.
		return mUpdateInProgress;
	}
	
	protected void updateStarted(UpdateType_t updateType) {
		// Set before the broadcast so a receiver that queries isUpdateInProgress sees true.
		mUpdateInProgress = true;
		Intent i = new Intent(ACTION_UPDATE_STARTED);
		i.putExtra(EXTRA_UPDATE_TYPE, updateType);
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
	}

	protected void updateCompleted(int status, boolean notifyUser) {
		// Cleared before the completed broadcast so receivers see the run as finished.
		mUpdateInProgress = false;
		Intent i = new Intent(ACTION_UPDATE_COMPLETED);
		i.putExtra(EXTRA_STATUS, status);
		i.putExtra(EXTRA_NOTIFY_USER, notifyUser);
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
	}
	
	/**
	 * progress is the 1-based index of the current item out of total; single-item runs send 1 of
	 * 1, and list steps send 0 of 0.
	 */
	protected void updateProgress(UpdateStep_t updateStep,
			String eventName, String divisionName, int progress, int total) {
		
		Intent i = new Intent(ACTION_UPDATE_PROGRESS);
		i.putExtra(EXTRA_UPDATE_PROGRESS, updateStep);
		i.putExtra(EXTRA_EVENT_NAME, eventName);
		i.putExtra(EXTRA_DIVISION_NAME, divisionName);
		i.putExtra(EXTRA_PROGRESS, progress);
		i.putExtra(EXTRA_TOTAL, total);
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
	}
	
	protected void updateData(DataUpdated_t dataUpdated, String eventCode, String divisionCode) {
		Intent i = new Intent(ACTION_UPDATE_DATA);
		i.putExtra(EXTRA_DATA_UPDATED, dataUpdated);
		i.putExtra(EXTRA_EVENT_CODE, eventCode);
		i.putExtra(EXTRA_DIVISION_CODE, divisionCode);
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
	}
	
	public static void sendFavoriteEventsUpdated(Context context) {
		// Static so other components can send this without a service instance; it carries no
		// extras.
		Intent intent = new Intent(ACTION_FAVORITE_EVENTS_LIST_UPDATED);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	public static void sendFavoriteTeamsUpdated(Context context) {
		Intent intent = new Intent(ACTION_FAVORITE_TEAMS_LIST_UPDATED);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	public static void sendNotifyTeamsUpdated(Context context) {
		Intent intent = new Intent(ACTION_NOTIFY_TEAMS_LIST_UPDATED);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * cls must be the concrete subclass so the intent reaches it; startService queues the intent,
	 * and runs happen in arrival order.
	 */
	protected static void requestUpdate(Context context, Class<?> cls, UpdateRequest update) {
		Intent i = new Intent(context, cls);
		i.setAction(ACTION_REQUEST_UPDATE);
		i.putExtra(UPDATE_EXTRA_TYPE, update.updateType);
		i.putExtra(UPDATE_EXTRA_EVENT_CODE, update.eventCode);
		i.putExtra(UPDATE_EXTRA_TEAM_NUM, update.teamNum);
		i.putExtra(UPDATE_EXTRA_DIVISION_CODE, update.divisionCode);
		i.putExtra(UPDATE_EXTRA_DISTRICT_ID, update.districtId);
		i.putExtra(UPDATE_EXTRA_DELAY_IN_MILLIS, update.delayMillis);
		context.startService(i);
	}
	
	public static void toggleBackgroundUpdates(Context context) {
		// Arms a one-shot alarm only when the frequency is positive and at least one widget is
		// active; any other combination cancels the pending alarm.
		int updateFrequency = SettingsFragment.getUpdateFrequency(context);
			
		WidgetPrefs widgetPrefs = new WidgetPrefs(context);
		boolean widgetActive = widgetPrefs.areAnyWidgetsActive();

		// The app's concrete update service declares this action in the manifest.
		Intent updateIntent = new Intent(UpdateService.ACTION_UPDATE_FAVORITES);
		// Limiting the intent to this package makes it resolve to the app's own service.
		updateIntent.setPackage(context.getPackageName());
		// The same request code, intent and flags on every call yield a matching PendingIntent, so
		// cancel removes an alarm set by an earlier call.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, updateIntent, 0);
	
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		if (updateFrequency > 0 && widgetActive) {
			// The frequency is in minutes: 15 gives 15 × 1000 × 60 = 900,000 ms. The product is
			// computed as an int before it is widened.
			long updateMillis = updateFrequency * 1000 * 60;
			long nextUpdate = SystemClock.elapsedRealtime() + updateMillis;
			// set schedules one firing, and ELAPSED_REALTIME does not wake the device, so the
			// alarm repeats only when performUpdate calls toggleBackgroundUpdates again.
			alarmManager.set(AlarmManager.ELAPSED_REALTIME, nextUpdate, pendingIntent);
		} else {
			alarmManager.cancel(pendingIntent);
		}
	}
	
	private void performUpdate(UpdateRequest update) {
		int status = Constants.RV_SUCC;
		boolean sendDivisionTeamsUpdateNotice;
		boolean updatedFavorites = false;
		boolean notifyUser = false;

		mHttpClient = new OkHttpClient();

		updateStarted(update.updateType);

		// The sleep comes after the started broadcast, so listeners treat the delay as part of the
		// run. An interrupt ends the sleep early and the run continues.
		if (update.delayMillis != 0) {
			try {
				Thread.sleep(update.delayMillis);
			} catch (InterruptedException e) {
			}			
		}

		mCountHttpGetDataUnmodified = 0;
		
		switch (update.updateType) {
		
		case ALL_DATA:
		case INITIAL_DATA:

			boolean performFullUpdate;
			
			if (update.updateType == UpdateType_t.ALL_DATA) {
				performFullUpdate = true;
			} else {
				// INITIAL_DATA lets the subclass choose between a full and a partial refresh of
				// each event; ALL_DATA always does a full one.
				performFullUpdate = shouldPerformFullInitialUpdate();
			}
			
			notifyUser = true;
			
			TourneyData allDataTourney = new TourneyData(this);
			
			updateProgress(UpdateStep_t.EVENT_LIST, null, null, 0, 0);
			status = performEventListUpdate(allDataTourney);

			// Runs whether or not the event list step succeeded.
			allDataTourney.cleanUpOldEvents();

			// Each later step runs only if every earlier one succeeded, so a failure in the team
			// list skips awards and all events.
			if (status == Constants.RV_SUCC) {
				updateProgress(UpdateStep_t.TEAM_LIST, null, null, 0, 0);
				status = performTeamListUpdate(allDataTourney);			
			}
						
			if (status == Constants.RV_SUCC) {
				updateProgress(UpdateStep_t.AWARD_LIST, null, null, 0, 0);
				status = performAwardListUpdate(allDataTourney);
			}

			if (status == Constants.RV_SUCC) {
				int i = 1;
				
				// The list comes from stored data after the event list step, so events added in
				// this run are included.
				List<Event> allEvents = allDataTourney.getEvents(0, null, false, false, 0, false, getCurrentWeek());

				Iterator<Event> iter = allEvents.iterator();
				while (iter.hasNext()) {
					Event e = iter.next();
					
					// The last event always sends the notice, even when the list is shorter than
					// five, so listeners get at least one.
					if (!iter.hasNext() || (i % DIVISION_TEAMS_UPDATE_NOTICE_THROTTLE) == 0) {
						sendDivisionTeamsUpdateNotice = true;
					} else {
						sendDivisionTeamsUpdateNotice = false;
					}
					
					updateProgress(UpdateStep_t.EVENT, e.getName(), null, i, allEvents.size());
					
					status = performEventUpdate(allDataTourney, e.code, performFullUpdate, sendDivisionTeamsUpdateNotice);
					if (status != Constants.RV_SUCC) {
						break;
					}
					i++;
				}
			}
		
			/* Set the flag indicating that data was initialized */
			GeneralPrefs prefs = new GeneralPrefs(getBaseContext());
			// Set whatever the status, so a failed initial run still marks data as initialized.
			prefs.setDataInitialized(true);
			
			break;

		case SINGLE_EVENT:
			
			notifyUser = true;
			
			TourneyData eventTourney = new TourneyData(this);
			
			// If the event is not stored yet, its code stands in for its name in the progress
			// notice.
			Event e = eventTourney.getEventByCode(update.eventCode);
			if (e != null) {
				updateProgress(UpdateStep_t.EVENT, e.getName(), null, 1, 1);
			} else {
				updateProgress(UpdateStep_t.EVENT, update.eventCode, null, 1, 1);
			}
			
			// A single event always gets a full refresh and sends the division-teams notice.
			status = performEventUpdate(eventTourney, update.eventCode, true, true);
			break;

		case FAVORITE_EVENTS:
		case CURRENT_EVENTS:
		case SINGLE_TEAM_EVENTS:
		case SINGLE_DISTRICT_EVENTS:
			
			notifyUser = true;

			boolean favoritesOnly = false;
			boolean currentOnly = false;
			String teamNum = null;
			int districtId = 0;
			
			// Only one filter is set per type; the others keep their neutral values of false, null
			// and 0.
			if (update.updateType == UpdateType_t.FAVORITE_EVENTS) {
				favoritesOnly = true;
			} else if (update.updateType == UpdateType_t.CURRENT_EVENTS) {
				currentOnly = true;
			} else if (update.updateType == UpdateType_t.SINGLE_TEAM_EVENTS) {
				teamNum = update.teamNum;
			} else if (update.updateType == UpdateType_t.SINGLE_DISTRICT_EVENTS) {
				districtId = update.districtId;
			}

			TourneyData eventsTourney = new TourneyData(this);

			List<Event> matchingEvents = eventsTourney.getEvents(0, teamNum, favoritesOnly,
					currentOnly, districtId, false, getCurrentWeek());

			int i = 1;
			Iterator<Event> iter = matchingEvents.iterator();
			while (iter.hasNext()) {
				e = iter.next();
				
				if ((!iter.hasNext()) || (i % DIVISION_TEAMS_UPDATE_NOTICE_THROTTLE) == 0) {
					sendDivisionTeamsUpdateNotice = true;
				} else {
					sendDivisionTeamsUpdateNotice = false;
				}
				
				updateProgress(UpdateStep_t.EVENT, e.getName(), null, i, matchingEvents.size());
				
				status = performEventUpdate(eventsTourney, e.code, true, sendDivisionTeamsUpdateNotice);
				if (status != Constants.RV_SUCC) {
					break;
				}
				i++;
			}
			
			break;

		case SINGLE_DIVISION:

			notifyUser = true;
			
			TourneyData divisionTourney = new TourneyData(this);
			
			// Both event and division must be found to show names; otherwise both codes are shown
			// instead.
			e = divisionTourney.getEventByCode(update.eventCode);
			Division d = divisionTourney.getDivisionByCodes(update.eventCode, update.divisionCode);			
			if (e != null && d != null) {
				updateProgress(UpdateStep_t.DIVISION, e.getName(), d.name, 1, 1);
			} else {
				updateProgress(UpdateStep_t.DIVISION, update.eventCode, update.divisionCode, 1, 1);
			}
			status = performDivisionUpdate(divisionTourney, update.eventCode, update.divisionCode, true);
			break;
		
		case ALL_DIVISIONS:
		case FAVORITE_DIVISIONS:
		case FAVORITE_CURRENT_DIVISIONS:
			
			// These locals were declared in an earlier case of the same switch, so they are
			// reassigned here rather than declared again.
			favoritesOnly = false;
			currentOnly = false;

			// Only the alarm-driven FAVORITE_CURRENT_DIVISIONS type leaves notifyUser false, so
			// background refreshes are reported without user notice.
			if (update.updateType == UpdateType_t.FAVORITE_DIVISIONS) {
				notifyUser = true;
				favoritesOnly = true;
				updatedFavorites = true;
			} else if (update.updateType == UpdateType_t.FAVORITE_CURRENT_DIVISIONS) {
				favoritesOnly = true;
				currentOnly = true;
				updatedFavorites = true;
			} else if (update.updateType == UpdateType_t.ALL_DIVISIONS) {
				notifyUser = true;
			}
			
			TourneyData divisionsTourney = new TourneyData(this);

			// Passing update.eventCode limits the list to one event when a code is given; the
			// alarm path passes null.
			List<Division> divisions = divisionsTourney.getDivisions(update.eventCode, null,
					favoritesOnly, currentOnly, false);

			i = 1;
			Iterator<Division> divisionIter = divisions.iterator();
			while (divisionIter.hasNext()) {
				d = divisionIter.next();

				if ((!divisionIter.hasNext()) || (i % DIVISION_TEAMS_UPDATE_NOTICE_THROTTLE) == 0) {
					sendDivisionTeamsUpdateNotice = true;
				} else {
					sendDivisionTeamsUpdateNotice = false;
				}
				
				// Divisions report the event code rather than the event name, since only the
				// division object is at hand.
				updateProgress(UpdateStep_t.DIVISION, d.eventCode, d.name, i, divisions.size());
				
				status = performDivisionUpdate(divisionsTourney, d.eventCode, d.code,
						sendDivisionTeamsUpdateNotice);
				if (status != Constants.RV_SUCC) {
					break;
				}
				i++;
			}
			
			break;
			
		default:
			break;
			
		}
		
		if (status == Constants.RV_SUCC) {
			// The widget is told of new match results only when the whole run succeeded.
			DivisionMatchesWidgetProvider.matchResultsUpdated(this);
		}
		
		// Always sent, including for NONE and failed runs, so the in-progress flag is cleared on
		// every run.
		updateCompleted(status, notifyUser);
		
		if (updatedFavorites) {
			// Since favorites were updated, reschedule the next background update.
			toggleBackgroundUpdates(this);
		}		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Adds If-Modified-Since only when a stored value exists, so the server can answer 304 instead
	 * of resending unchanged data.
	 */
	protected Request getHttpRequest(String url, String lastModified) {
		Request.Builder builder = new Request.Builder().url(url)
				.header(HEADER_USER_AGENT, getUserAgent());
		if (lastModified != null) {
			builder.header(HEADER_IF_MODIFIED_SINCE, lastModified);
		}
		return builder.build();
	}
	
	/**
	 * Builds the same two headers as getHttpRequest, but as a map of header name to value list for
	 * callers that set headers that way.
	 */
	protected Map<String, List<String>> getHttpHeaders(String lastModified) {
		Map<String, List<String>> headers = new HashMap<String, List<String>>();
		if (lastModified != null) {
			List<String> l = new ArrayList<String>();
			l.add(lastModified);
			headers.put(HEADER_IF_MODIFIED_SINCE, l);
		}
		List<String> l = new ArrayList<String>();
		l.add(getUserAgent());
		headers.put(HEADER_USER_AGENT, l);
		return headers;
	}
	
	/**
	 * Immutable request values; the constructor takes divisionCode before teamNum, which differs
	 * from the field order, so argument order matters at call sites.
	 */
	public static class UpdateRequest {
		public final UpdateType_t updateType;
		public final String eventCode;
		public final String teamNum;
		public final String divisionCode;
		public final int districtId;
		public final long delayMillis;
		
		public UpdateRequest(UpdateType_t type, String eventCode,
				String divisionCode, int districtId, String teamNum,
				long delayMillis) {
			this.updateType = type;
			this.eventCode = eventCode;
			this.teamNum = teamNum;
			this.divisionCode = divisionCode;
			this.districtId = districtId;
			this.delayMillis = delayMillis;
		}
	}
}
