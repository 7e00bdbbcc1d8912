package com.solbelix.tourneyview.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records in the "PrefsPatches" file which numbered patches have run, with one boolean key per
 * patch.
 */
public class PatchTracker {

  // Log cat tag
  private static final String CLASSTAG = PatchTracker.class.getSimpleName();

  // Preference file name and key names
  private static final String FILE_NAME = "PrefsPatches";
  private static final String KEY_PATCH_NUM = "PatchNum";

  // Preferences object
  private SharedPreferences mPrefs;


  /*
   * Constructor
   */
  public PatchTracker(Context context) {    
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
   * Get whether a patch has been applied
   */
  public boolean hasPatchBeenApplied(int patchNum) {
    // The key is "PatchNum" followed by the number, so patch 12 uses "PatchNum12". Unrecorded
    // patches read as not applied.
    return mPrefs.getBoolean(KEY_PATCH_NUM + Integer.toString(patchNum), false);
  }


  /*
   * Set whether a patch has been applied
   */
  public void setPatchApplied(int patchNum) {
    SharedPreferences.Editor e = mPrefs.edit();
    // Only true is ever written. deleteAll is the only way to mark patches as unapplied again.
    e.putBoolean(KEY_PATCH_NUM + Integer.toString(patchNum), true);
    e.commit();
  }

}
