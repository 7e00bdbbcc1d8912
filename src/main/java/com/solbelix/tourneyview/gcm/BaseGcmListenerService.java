/*
 * Turns incoming push messages into status-bar notifications about match results, skills scores
 * and upcoming matches. onMessageReceived reads the bundle's "type" field and routes to one of
 * three builders. Each builder looks up the division (and, for matches, the event) in TourneyData,
 * composes ticker, title and body text, and wraps an intent for the activity that the subclass
 * supplies through getTargetClass. All three hand off to displayNotice, which applies the user's
 * sound, vibration and LED settings and posts under one fixed id, so a new notice replaces the
 * previous one.
 */
package com.solbelix.tourneyview.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.TourneyViewAppBase;
import com.solbelix.tourneyview.containers.Division;
import com.solbelix.tourneyview.containers.Event;
import com.solbelix.tourneyview.containers.Match;
import com.solbelix.tourneyview.containers.SkillsRank;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.fragments.SettingsFragment;
import com.google.android.gms.gcm.GcmListenerService;

public abstract class BaseGcmListenerService extends GcmListenerService {
	
	private static final String TAG = "BaseGcmListenerService";
	
	@Override
	public void onMessageReceived(String from, Bundle data) {
		String message = data.getString("message");
		
		if (from.startsWith("/topics/")) {
			// message received from some topic.
		} else {
			// normal downstream message.
		}
		
		// A missing type, or any value other than the three handled below, produces no
		// notification.
		String dataType = data.getString("type");
		
		if (dataType != null) {
			if (dataType.equals("match")) {
				Match match = new Match(data);
				displayMatchNotice(getBaseContext(), match);
			} else if (dataType.equals("skills")) {
				SkillsRank skillsRank = new SkillsRank(data);
				displaySkillsNotice(getBaseContext(), skillsRank);
			} else if (dataType.equals("upcoming_match")) {
				Match match = new Match(data);
				String teamNum = data.getString("team_num");
				// Integer.parseInt throws if "call_num" is absent or not numeric, and that
				// exception escapes onMessageReceived.
				int callNum = Integer.parseInt(data.getString("call_num"));
				String timeEstimated = data.getString("time_est");
				String timeScheduled = data.getString("time_sched");
				
				displayUpcomingMatchNotice(getBaseContext(), match, teamNum, callNum, timeEstimated, timeScheduled);
			}
		}
	}
	
	private void displayMatchNotice(Context context, Match match) {
		TourneyData dataProvider = new TourneyData(context);
		Division division = dataProvider.getDivisionByCodes(match.eventCode, match.divisionCode);
		
		Event event = dataProvider.getEventByCode(match.eventCode);
		
		// When the division or event is not in local data the message is dropped silently.
		if (division == null || division.name == null || event == null) {
			// TODO: display generic notice
			return;
		}
		
		String t = "";
		// The suffix appears only when the division name differs from the event name: event "State
		// Championship" with division "Science" gives " - Science", while a division sharing the
		// event's name adds nothing.
		if (!event.name.equals(division.name)) {
			t = " - " + division.name;
		}
		
		// If getShortNumber() returns "Q12" with scores 45 and 30, this reads "Q12 - Red: 45 Blue:
		// 30 - State Championship - Science".
		CharSequence tickerText = match.getShortNumber() + " - Red: " + match.alliances[Match.RED_ALLIANCE].score + " Blue: " + match.alliances[Match.BLUE_ALLIANCE].score + " - " + event.getName() + t;
		CharSequence contentTitle = match.getShortNumber() + " - " + event.getName() + t;
		CharSequence contentText = getScoreString(Match.RED_ALLIANCE, match.alliances[Match.RED_ALLIANCE]) + " " + getScoreString(Match.BLUE_ALLIANCE, match.alliances[Match.BLUE_ALLIANCE]);
		
		// Set the Activity to launch with the event and division codes
		Class<?> c = getTargetClass();
		// A subclass returning null suppresses the notice entirely.
		if (c == null) {
			return;
		}
		Intent i = new Intent(context, c);
		i.putExtra(Constants.KEY_EVENT_CODE, division.eventCode);
		i.putExtra(Constants.KEY_DIVISION_CODE, division.code);
		i.putExtra(Constants.KEY_TRIGGER_DIVISION_UPDATE, true);
		// NEW_TASK is needed because the activity is started from a service context; CLEAR_TOP
		// reuses an existing instance and drops activities above it.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Every notice uses request code 0 for the same component, so CANCEL_CURRENT voids the
		// previous pending intent and only the newest extras are live.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		
		displayNotice(context, tickerText, contentTitle, contentText, contentIntent);
	}
	
	private void displaySkillsNotice(Context context, SkillsRank skillsRank) {
		TourneyViewAppBase app = (TourneyViewAppBase) getApplication();
		
		TourneyData dataProvider = new TourneyData(context);
		Division division = dataProvider.getDivisionByCodes(skillsRank.eventCode, skillsRank.divisionCode);
		
		// Skills notices need only the division; the event is not looked up.
		if (division == null || division.name == null) {
			// TODO: display generic notice
			return;
		}
		
		String t = "";
		// Any other type leaves t empty, giving a ticker such as "1234A: 150 - " with nothing
		// after the dash.
		if (skillsRank.type == TourneyData.SKILLS_ROBOT) {
			t = "Robot Skills";
		} else if (skillsRank.type == TourneyData.SKILLS_PROGRAMMING) {
			t = "Programming Skills";
		}
		
		String tickerText = skillsRank.teamNum + ": " + skillsRank.score + " - " + t;
		CharSequence contentTitle = "Team " + skillsRank.teamNum + ": " + t;
		String text = "Score: " + skillsRank.score + " Rank: " + skillsRank.rank;
		
		// Set the Activity to launch with the event and division codes
		Class<?> c = getTargetClass();
		if (c == null) {
			return;
		}
		Intent i = new Intent(context, c);
		// Unlike the match notices, the codes come straight from the message rather than from the
		// looked-up division.
		i.putExtra(Constants.KEY_EVENT_CODE, skillsRank.eventCode);
		i.putExtra(Constants.KEY_DIVISION_CODE, skillsRank.divisionCode);
		i.putExtra(Constants.KEY_TRIGGER_DIVISION_UPDATE, true);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		
		displayNotice(context, tickerText, contentTitle, text, contentIntent);
	}
	
	private void displayUpcomingMatchNotice(Context context, Match match,
			String teamNum, int callNum, String timeEstimated,
			String timeScheduled) {
		
		TourneyViewAppBase app = (TourneyViewAppBase) getApplication();
		
		TourneyData dataProvider = new TourneyData(context);
		Division division = dataProvider.getDivisionByCodes(match.eventCode, match.divisionCode);
		
		Event event = dataProvider.getEventByCode(match.eventCode);
		
		if (division == null || division.name == null || event == null) {
			// TODO: display generic notice
			return;
		}
		
		String t = "";
		if (!event.name.equals(division.name)) {
			t = " - " + division.name;
		}
		
		CharSequence tickerText = "Match " + match.getShortNumber() + " with Team " + teamNum + " is starting soon.";
		CharSequence contentTitle = match.getShortNumber() + " - " + event.getName() + t;
		// For team "1234A", "Q12", estimate "10:30" and field "Field 2" this reads "Team 1234A is
		// coming up in Match Q12 (est. 10:30 on Field 2)".
		CharSequence contentText = "Team " + teamNum + " is coming up in Match " + match.getShortNumber() + " (est. " + timeEstimated + " on " + match.fieldName + ")";
		
		// Set the Activity to launch with the event and division codes
		Class<?> c = getTargetClass();
		if (c == null) {
			return;
		}
		Intent i = new Intent(context, c);
		i.putExtra(Constants.KEY_EVENT_CODE, division.eventCode);
		i.putExtra(Constants.KEY_DIVISION_CODE, division.code);
		i.putExtra(Constants.KEY_TRIGGER_DIVISION_UPDATE, true);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		
		displayNotice(context, tickerText, contentTitle, contentText, contentIntent);
	}
	
	private void displayNotice(Context context, CharSequence tickerText, CharSequence contentTitle,
			CharSequence contentText, PendingIntent contentIntent) {
		
		int icon = R.drawable.icon_notification;
		// BigTextStyle repeats the body so it can wrap onto several lines when the notification is
		// expanded.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(icon)
				.setTicker(tickerText)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(contentText));
		
		// A null ringtone setting leaves the builder without a sound.
		String sound = SettingsFragment.getNotificationRingtone(context);
		if (sound != null) {
			mBuilder.setSound(Uri.parse(sound));
		}
		if (SettingsFragment.isNotificationVibrateEnabled(context)) {
			// Durations in milliseconds alternate off and on, starting with off: wait 100, buzz
			// 300, wait 200, buzz 300, wait 200.
			long[] pattern = { 100, 300, 200, 300, 200 };
			mBuilder.setVibrate(pattern);
		}
		if (SettingsFragment.isNotificationLedEnabled(context)) {
			// ARGB opaque blue, lit for 3000 ms and dark for 3000 ms.
			mBuilder.setLights(0xff0000ff, 3000, 3000);
		}
		
		// The fixed id 1 means each notice overwrites whichever notice this service posted before.
		NotificationManager mNotificationManager;
		// Gets an instance of the NotificationManager service
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds the notification and issues it.
		mNotificationManager.notify(1, mBuilder.build());
		
	}
	
	/**
	 * Red, score 45, teams {"1234A","5678B",""} gives "Red: 45 (1234A, 5678B)"; empty strings mark
	 * unused slots, and teams must hold at least three non-null entries. An unknown alliance
	 * number gets no colour prefix.
	 */
	private String getScoreString(int allianceNum, Match.Alliance al) {
		String score = "";
		
		if (allianceNum == Match.RED_ALLIANCE) {
			score += "Red: ";
		} else if (allianceNum == Match.BLUE_ALLIANCE) {
			score += "Blue: ";
		}
		score += al.score + " (" + al.teams[0];
		if (!al.teams[1].equals("")) {
			score += ", " + al.teams[1];
		}
		if (!al.teams[2].equals("")) {
			score += ", " + al.teams[2];
		}
		score += ")";
		
		return score;
	}

	/**
	 * Names the activity opened from every notice; returning null suppresses all notices.
	 */
	protected abstract Class<?> getTargetClass();
	
}
