package com.solbelix.tourneyview.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.solbelix.tourneyview.containers.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the "PrefsGeneral" preferences file. Every setter writes its value with a synchronous
 * commit.
 */
public class GeneralPrefs {

  // Log cat tag
  private static final String CLASSTAG = GeneralPrefs.class.getSimpleName();

  // Preference file name and key names
  private static final String FILE_NAME = "PrefsGeneral";
  private static final String KEY_MAIN_SCREEN_FILTER = "MainScreenFilter";
  private static final String KEY_DATA_INITIALIZED = "DataInitialized";
  private static final String KEY_EVENTS_LAST_MODIFIED = "EventsLastModified";
  private static final String KEY_TEAMS_LAST_MODIFIED = "TeamsLastModified";
  private static final String KEY_AWARD_TYPES_LAST_MODIFIED = "AwardTypesLastModified";
  private static final String KEY_AWARDS_LAST_MODIFIED = "AwardsLastModified";
  private static final String KEY_FAVORITE_EVENTS = "FavoriteEvents";
  private static final String KEY_FAVORITE_TEAMS = "FavoriteTeams";
  private static final String KEY_NOTIFY_TEAMS = "NotifyTeams";
  private static final String KEY_C2DM_REGISTRATION_ID = "C2dmRegId";
  private static final String KEY_C2DM_REGISTRATION_ERROR_CODE = "C2dmRegErrorCode";
  private static final String KEY_C2DM_REGISTRATION_REFRESH_TIME = "C2dmRegRefreshTime";
  private static final String KEY_C2DM_REGISTRATION_SENT = "C2dmRegSent";

  // Preferences object
  private SharedPreferences mPrefs;

  // Context object
  private Context mContext;


  /*
   * Constructor
   */
  public GeneralPrefs(Context context) {
    mContext = context;
    mPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
  }


  /*
   * Delete all preferences
   */
  public void deleteAll() {
    SharedPreferences.Editor e = mPrefs.edit();
    e.clear();
    e.commit();
  }


  /*
   * Get whether data has been initialized for the first time
   */
  public boolean getDataInitialized() {
    return mPrefs.getBoolean(KEY_DATA_INITIALIZED, false);
  }


  /*
   * Set whether data has been initialized for the first time
   */
  public void setDataInitialized(boolean initialized) {
    SharedPreferences.Editor e = mPrefs.edit();
    e.putBoolean(KEY_DATA_INITIALIZED, initialized);
    e.commit();
  }


  /*
   * Get last-modified date for the events list in the database
   */
  public String getEventsLastModified() {
    return mPrefs.getString(KEY_EVENTS_LAST_MODIFIED,
            null);
  }


  /*
   * Set last-modified date for the events list in the database
   */
  public void setEventsLastModified(String lastModified) {
    SharedPreferences.Editor e = mPrefs.edit();
    e.putString(KEY_EVENTS_LAST_MODIFIED, lastModified);
    e.commit();
  }


  /*
   * Get last-modified data for the teams list in the database
   */
  public String getTeamsLastModified() {
    return mPrefs.getString(KEY_TEAMS_LAST_MODIFIED,
            null);
  }


  /*
   * Set last-modified date for the teams list in the database
   */
  public void setTeamsLastModified(String lastModified) {
    SharedPreferences.Editor e = mPrefs.edit();
    e.putString(KEY_TEAMS_LAST_MODIFIED, lastModified);
    e.commit();
  }


  /*
   * Get last-modified data for the award types list in the database
   */
  public String getAwardTypesLastModified() {
    return mPrefs.getString(KEY_AWARD_TYPES_LAST_MODIFIED,
            null);
  }


  /*
   * Set last-modified date for the award types list in the database
   */
  public void setAwardTypesLastModified(String lastModified) {
    SharedPreferences.Editor e = mPrefs.edit();
    e.putString(KEY_AWARD_TYPES_LAST_MODIFIED, lastModified);
    e.commit();
  }


  /*
   * Get last-modified data for a given event in the database
   */
  public String getEventLastModified(String eventCode) {
    // The per-event key is the global events key with the event code appended. For example, code
    // "ABC" uses "EventsLastModifiedABC", which shares the file with the global
    // "EventsLastModified" entry.
    return mPrefs.getString(KEY_EVENTS_LAST_MODIFIED+eventCode,
            null);
  }


  /*
   * Set last-modified data for a given event in the database
   */
  public void setEventLastModified(String lastModified, String eventCode) {
    SharedPreferences.Editor e = mPrefs.edit();
    e.putString(KEY_EVENTS_LAST_MODIFIED+eventCode, lastModified);
    e.commit();
  }


  /*
   * Get last-modified data for the teams for a given event in the database
   */
  public String getEventTeamsLastModified(String eventCode) {
    // Per-event team keys are "TeamsLastModified" plus the event code, stored next to the global
    // teams key.
    return mPrefs.getString(KEY_TEAMS_LAST_MODIFIED+eventCode,
            null);
  }


  /*
   * Set last-modified date for the teams for a given event in the database
   */
  public void setEventTeamsLastModified(String lastModified, String eventCode) {
    SharedPreferences.Editor e = mPrefs.edit();
    e.putString(KEY_TEAMS_LAST_MODIFIED+eventCode, lastModified);
    e.commit();
  }


  /*
   * Get last-modified date for the award list for a given event in the database
   */
  public String getEventAwardsLastModified(String eventCode) {
    // Per-event award keys append the code to "AwardsLastModified". No global awards-list key is
    // read or written in this class.
    return mPrefs.getString(KEY_AWARDS_LAST_MODIFIED+eventCode,
            null);
  }


  /*
   * Set last-modified date for the award list for a given event in the database
   */
  public void setEventAwardsLastModified(String lastModified, String eventCode) {
    SharedPreferences.Editor e = mPrefs.edit();
    e.putString(KEY_AWARDS_LAST_MODIFIED+eventCode, lastModified);
    e.commit();
  }


  /*
   * Get the C2DM registration ID for the device
   */
  public String getC2dmRegistrationId() {
    return mPrefs.getString(KEY_C2DM_REGISTRATION_ID, null);
  }


  /*
   * Get whether device is already registered with c2dm
   */
  public boolean isC2dmRegistered() {
    // Registration is judged only by whether an ID is stored, so an empty-string ID still counts
    // as registered.
    return (getC2dmRegistrationId() != null);
  }


  /*
   * Set the C2DM registration ID for the device
   */
  public void setC2dmRegistrationId(String id) {
    SharedPreferences.Editor e = mPrefs.edit();
    e.putString(KEY_C2DM_REGISTRATION_ID, id);
    e.commit();
  }


  /*
   * Get the C2DM registration error code
   */
  public String getC2dmRegistrationErrorCode() {
    return mPrefs.getString(KEY_C2DM_REGISTRATION_ERROR_CODE, null);
  }


  /*
   * Set the C2DM registration error code
   */
  public void setC2dmRegistrationErrorCode(String errorCode) {
    SharedPreferences.Editor e = mPrefs.edit();
    e.putString(KEY_C2DM_REGISTRATION_ERROR_CODE, errorCode);
    e.commit();
  }


  /*
   * Get the C2DM registration refresh time
   */
  public long getC2dmRegistrationRefreshTime() {
    // Returns 0 when no refresh time has been stored.
    return mPrefs.getLong(KEY_C2DM_REGISTRATION_REFRESH_TIME, 0);
  }


  /*
   * Set the C2DM registration refresh time
   */
  public void setC2dmRegistrationRefreshTime(long newTime) {
    SharedPreferences.Editor e = mPrefs.edit();
    e.putLong(KEY_C2DM_REGISTRATION_REFRESH_TIME, newTime);
    e.commit();
  }


  /*
   * Get the list of favorite events
   */
  public List<String> getFavoriteEvents() {
    String favoriteEventsString = mPrefs.getString(KEY_FAVORITE_EVENTS, null);
    return getListFromString(favoriteEventsString);
  }


  /*
   * Set the list of favorite events
   */
  public void setFavoriteEvents(List<String> favoriteEventsList) {
    String favoriteEventsString = getStringFromList(favoriteEventsList);
    SharedPreferences.Editor e = mPrefs.edit();
    e.putString(KEY_FAVORITE_EVENTS, favoriteEventsString);
    e.commit();
  }


  /*
   * Set the list of favorite events from a TourneyData object
   */
  public void setFavoriteEvents(TourneyData tourneyData) {

    // Builds the list from the events returned by getEvents with these arguments, dropping
    // repeated event codes before they are saved.
    List<String> favoriteEventsList = new ArrayList<String>();
    List<Event> eventList = tourneyData.getEvents(0, null, true, false, 0, false, 0);

    for(Event e : eventList) {
      if( !(favoriteEventsList.contains(e.code)) )
        favoriteEventsList.add(e.code);
    }

    // Replaces the whole stored favorites list rather than merging with it.
    setFavoriteEvents(favoriteEventsList);
  }

  /*
   * Get the list of favorite teams
   */
  public List<String> getFavoriteTeams() {

    String favoriteTeamsString = mPrefs.getString(KEY_FAVORITE_TEAMS, null);
    return getListFromString(favoriteTeamsString);
  }


  /*
   * Set the list of favorite teams
   */
  public void setFavoriteTeams(List<String> favoriteTeamsList) {
    String favoriteTeamsString = getStringFromList(favoriteTeamsList);
    SharedPreferences.Editor e = mPrefs.edit();
    e.putString(KEY_FAVORITE_TEAMS, favoriteTeamsString);
    e.commit();
  }


  /*
   * Get the list of teams to push notifications for
   */
  public List<String> getNotifyTeams() {
    String notifyTeamsString = mPrefs.getString(KEY_NOTIFY_TEAMS, null);
    return getListFromString(notifyTeamsString);
  }


  /*
   * Set the list of teams to push notifications for
   */
  public void setNotifyTeams(List<String> notifyTeamsList) {
    String notifyTeamsString = getStringFromList(notifyTeamsList);
    SharedPreferences.Editor e = mPrefs.edit();
    e.putString(KEY_NOTIFY_TEAMS, notifyTeamsString);
    e.commit();
  }


  /************************************************
   * Private Helper Methods
   */
  private String getStringFromList(List<String> inputList) {
    String output = "";
    boolean firstItem = true;

    for(String item : inputList) {
      if(firstItem) {
        output = output.concat(item);
        firstItem = false;
      } else {
        output = output.concat("," + item);
      }
    }

    return output;
  }

  /**
   * Returns an empty, never null, list when the value is missing or "". Since String.split drops
   * trailing empty strings, "a,,b" gives [a, "", b] but "a,," gives [a].
   */
  private List<String> getListFromString(String inputString) {
    List<String> output = new ArrayList<String>();

    if((inputString != null) && (!inputString.equals(""))) {
      String[] splitArray = inputString.split(",");

      for(String item : splitArray) {
        output.add(item);
      }
    }
    return output;
  }


  /*
   * Get the last-chosen main screen filter index
   */
  public int getMainScreenFilterNum() {
    // Defaults to filter index 0 when nothing has been stored.
    return mPrefs.getInt(KEY_MAIN_SCREEN_FILTER, 0);
  }


  /*
   * Set the last-chosen main screen filter index
   */
  public void setMainScreenFilterNum(int n) {
    SharedPreferences.Editor e = mPrefs.edit();
    e.putInt(KEY_MAIN_SCREEN_FILTER, n);
    e.commit();
  }

}
