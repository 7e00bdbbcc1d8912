package com.solbelix.tourneyview.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.solbelix.tourneyview.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores per-widget settings under keys prefixed with the widget ID, and keeps the list of active
 * widget IDs as a comma-separated string.
 */
public class WidgetPrefs {

  // Log cat tag
  private static final String CLASSTAG = WidgetPrefs.class.getSimpleName();


  /* Preferences file and associated attribute keys */
  private static final String FILE_NAME = "PrefsWidget";
  private static final String KEY_ACTIVE_WIDGETS = "ActiveWidgets";
  private static final String KEY_EVENT_CODE = "EventCode";
  private static final String KEY_DIVISION_NAME = "DivisionName";
  private static final String KEY_DIVISION_CODE = "DivisionCode";
  private static final String KEY_MATCH_IDX = "MatchIdx";


  /* Member objects */
  private SharedPreferences mPrefs;
  private Context mContext;


  /** 
   * Class constructor 
   */ 
  public WidgetPrefs(Context context) {
    mContext = context;
    mPrefs = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
  }


  /**
   * Clear all app widget preference data
   */
  public void clear() {
    // Clear all data from app widget preferences file
    SharedPreferences.Editor e = mPrefs.edit();
    e.clear();
    e.commit();
  }


  /**
   * Get the event code associated with a given app widget
   */
  public String getEventCode(int widgetId) {
    return mPrefs.getString(getKeyName(widgetId, KEY_EVENT_CODE), null);
  }


  /**
   * Set the event code associated with the given app widget
   */
  public void setEventCode(int widgetId, String eventCode) {
    SharedPreferences.Editor e = mPrefs.edit();
    e.putString(getKeyName(widgetId, KEY_EVENT_CODE), eventCode);
    e.commit();
  }


  /**
   * Get the division name associated with a given app widget
   */
  public String getDivisionName(int widgetId) {
    return mPrefs.getString(getKeyName(widgetId, KEY_DIVISION_NAME), null);
  }


  /**
   * Set the division name associated with the given app widget
   */
  public void setDivisionName(int widgetId, String divisionName) {
    SharedPreferences.Editor e = mPrefs.edit();
    e.putString(getKeyName(widgetId, KEY_DIVISION_NAME), divisionName);
    e.commit();
  }


  /**
   * Get the division code associated with a given app widget
   */
  public String getDivisionCode(int widgetId) {
    return mPrefs.getString(getKeyName(widgetId, KEY_DIVISION_CODE), null);
  }


  /**
   * Set the division code associated with the given app widget
   */
  public void setDivisionCode(int widgetId, String divisionCode) {
    SharedPreferences.Editor e = mPrefs.edit();
    e.putString(getKeyName(widgetId, KEY_DIVISION_CODE), divisionCode);
    e.commit();
  }


  /**
   * Get the match index associated with a given app widget
   */
  public int getMatchIdx(int widgetId) {
    // A widget with no stored match index reads as 0.
    return mPrefs.getInt(getKeyName(widgetId, KEY_MATCH_IDX), 0);
  }


  /**
   * Set the match index associated with a given app widget
   */
  public void setMatchIdx(int widgetId, int matchIdx) {
    SharedPreferences.Editor e = mPrefs.edit();
    e.putInt(getKeyName(widgetId, KEY_MATCH_IDX), matchIdx);
    e.commit();
  }


  /**
   * Set whether the given app widget ID is active
   */
  public void setWidgetActive(int widgetId, boolean active) {
    // All removals and the list update go into this one editor, so a single commit applies them
    // together.
    SharedPreferences.Editor e = mPrefs.edit();

    // Get list of active Widget IDs
    List<Integer> widgetIdsList = getListFromString(mPrefs.getString(KEY_ACTIVE_WIDGETS, null));

    if(active) {
      // If passing true, add ID to Active Widget IDs list.
      // Only add ID if not already present to avoid adding duplicates.
      if(!widgetIdsList.contains(widgetId)) {
        // The list is read back from storage on every call, so this check keeps IDs unique across
        // repeated activations.
        widgetIdsList.add(widgetId);
      }
    } else {
      // If passing false, remove ID from Active Widget IDs list. 
      widgetIdsList.remove((Integer)widgetId);

      // If removing ID, clear associated EventCode, DivisionName, DivisionCode, and MatchIdx attributes.
      e.remove(getKeyName(widgetId, KEY_EVENT_CODE));
      e.remove(getKeyName(widgetId, KEY_DIVISION_NAME));
      e.remove(getKeyName(widgetId, KEY_DIVISION_CODE));
      e.remove(getKeyName(widgetId, KEY_MATCH_IDX));
    }

    // Pass active widgets list to helper to get string and save to pref
    String widgetIdsString = getStringFromList(widgetIdsList);
    e.putString(KEY_ACTIVE_WIDGETS, widgetIdsString);
    e.commit();
  }


  /**
   * Get whether or not any app widgets are active
   */
  public boolean areAnyWidgetsActive() {
    String widgetIdsString = mPrefs.getString(KEY_ACTIVE_WIDGETS, null);
    List<Integer> widgetIdsList = getListFromString(widgetIdsString);
    // getListFromString never returns null, so only the size check matters here.
    return ( (widgetIdsList != null) && (widgetIdsList.size() > 0) );
  }


  /**
   * Get the IDs of the active app widgets
   */
  public int[] getActiveWidgetIds() {
    List<Integer> widgetIdsList = getListFromString(mPrefs.getString(KEY_ACTIVE_WIDGETS, null));
    int[] widgetIds = new int[widgetIdsList.size()];
    for (int i = 0; i < widgetIds.length; i++) {
      widgetIds[i] = widgetIdsList.get(i);
    }
    return widgetIds;
  }


  /**
   * Helper method to get app widget preferences key name from widget ID and attribute name
   */
  private String getKeyName(int widgetId, String attribute) {
    // For example, widget 42 and "MatchIdx" give "W_42_MatchIdx".
    return "W_" + widgetId + "_" + attribute;
  }


  /**
   * Private helper to convert app widget IDs list to string
   */
  private String getStringFromList(List<Integer> widgetIdsList) {
    String widgetIdsString = "";
    boolean firstId = true;
    // Produces "" for an empty list, and that string is written back as the active-widgets value.
    for(Integer widgetId : widgetIdsList) {
      if(firstId) {
        widgetIdsString = widgetIdsString.concat(widgetId.toString());
        firstId = false;
      } else {
        widgetIdsString = widgetIdsString.concat("," + widgetId.toString());
      }
    }
    return widgetIdsString;
  }


  /**
   * Private helper to convert app widget IDs string to list
   */
  private List<Integer> getListFromString(String widgetIdsString) {
    List<Integer> widgetIdsList = new ArrayList<Integer>();

    if((widgetIdsString != null) && (!widgetIdsString.equals(""))) {
      String[] widgetIdsArray = widgetIdsString.split(",");
      for(String widgetId : widgetIdsArray) {
        try {
          // Entries that fail to parse are logged and skipped, so one bad value does not discard
          // the other IDs.
          widgetIdsList.add(Integer.parseInt(widgetId));
        } catch (NumberFormatException nfe) {
          Log.e(Constants.LOGTAG, CLASSTAG + " NumberFormatException: " + nfe.getMessage());
        }
      }
    }
    return widgetIdsList;
  }


}
