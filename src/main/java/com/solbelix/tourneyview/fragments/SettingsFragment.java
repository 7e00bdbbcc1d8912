package com.solbelix.tourneyview.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.TourneyViewAppBase;
import com.solbelix.tourneyview.data.GeneralPrefs;
import com.solbelix.tourneyview.gcm.RegistrationIntentService;
import com.solbelix.tourneyview.update.UpdateService;

public class SettingsFragment extends PreferenceFragment {
    private Preference mC2dmRegister;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference keys found below must be defined in this XML resource.
        addPreferencesFromResource(R.xml.preferences);

        // Preference used to register for push notifications
        mC2dmRegister = findPreference(getResources().getString(R.string.prefsKey_C2dmRegister));
        if (TourneyViewAppBase.isC2dmSupported()) {
            updateC2dmStatus();
            // The click only shows progress and starts the service; the final state appears when
            // the status broadcast calls updateC2dmStatus.
            mC2dmRegister.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                       mC2dmRegister.setTitle("Registering ...");
                       mC2dmRegister.setSummary("Registration in progress.");
                       mC2dmRegister.setEnabled(false);
                       mC2dmRegister.setSelectable(false);

                        Intent intent = new Intent(getActivity(), RegistrationIntentService.class);
                        getActivity().startService(intent);

                        return true;
                    }
            });
        } else {
            PreferenceCategory c2dmCategory = ((PreferenceCategory) findPreference(
                    getResources().getString(R.string.prefsKey_C2dmCategory)));

            // Without push support the whole category and the register button are taken off the
            // screen.
            getPreferenceScreen().removePreference(c2dmCategory);
            getPreferenceScreen().removePreference(mC2dmRegister);
        }

        // Setup the actual copyright URL in the link
        Preference aboutLink = findPreference("about");
        aboutLink.setIntent(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.copyright_click_url))));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs when settings close so that a changed update frequency is applied.
        UpdateService.toggleBackgroundUpdates(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Observe the update-status of C2DM registration
        getActivity().registerReceiver(mUpdateStatusReceiver,
                new IntentFilter(RegistrationIntentService.ACTION_C2DM_STATUS_UPDATED));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop observing C2DM registration
        getActivity().unregisterReceiver(mUpdateStatusReceiver);
    }

    private void updateC2dmStatus() {
        GeneralPrefs generalPrefs = new GeneralPrefs(getActivity());

        if (generalPrefs.isC2dmRegistered()) {
            // Already registered, so disable the button
            mC2dmRegister.setEnabled(false);
            mC2dmRegister.setSelectable(false);
            mC2dmRegister.setTitle("Successfully registered");
            mC2dmRegister.setSummary("Your device is registered for score push " +
                    "notifications. Select teams in team list.");
        } else {
            generalPrefs.getC2dmRegistrationErrorCode();
            mC2dmRegister.setEnabled(true);
            mC2dmRegister.setSelectable(true);
            // The summary is left unchanged here, so the progress text set by the click handler
            // can remain after a failed attempt.
            mC2dmRegister.setTitle("Not registered");
        }
    }

    /**
     * Listen for changes to registration status of C2DM.
     */
    private final BroadcastReceiver mUpdateStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Setup current C2DM registration status
            updateC2dmStatus();
        }
    };

    /**
     * Return the update frequency preference value.
     *
     * @param context The current context for fetching Preferences.
     * @return the update frequency, 0 if it was not set.
     */
    public static int getUpdateFrequency(Context context) {
        Resources resources = context.getResources();
        String prefKey = resources.getString(R.string.prefsKey_UpdateFrequency);
        String freqPref = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(prefKey, null);
        int updateFreq = 0;
        if (freqPref != null) {
            // The stored value must be a whole number; text such as "15 " is trimmed to 15, while
            // non-numeric text throws NumberFormatException.
            updateFreq = Integer.parseInt(freqPref.trim());
        } else {
            // Prefs were not found so set the default
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            // always commit these changes
            SharedPreferences.Editor prefsEditor = prefs.edit();
            // Writing "0" stores the default, so later calls read it instead of taking this branch
            // again.
            prefsEditor.putString(prefKey, "0");
            // commit() writes synchronously, so the default is on disk before the method returns.
            prefsEditor.commit();
        }
        return updateFreq;
    }

    /**
     * Get the ringtone for new score notifications.
     *
     * @param context The current context for fetching Preferences.
     * @return the ringtone preference value, or null if it is not set.
     */
    public static String getNotificationRingtone(Context context) {
        Resources resources = context.getResources();
        String prefKey = resources.getString(R.string.prefsKey_ScoreNoticeRingtone);
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(prefKey, null);
    }

    /**
     * Is the LED enabled to indicate when a new score notice is received?
     *
     * @param context The current context for fetching Preferences.
     * @return true, then LED is enabled.
     */
    public static boolean isNotificationLedEnabled(Context context) {
        Resources resources = context.getResources();
        String prefKey = resources.getString(R.string.prefsKey_ScoreNoticeLED);
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(prefKey, false);
    }

    /**
     * Is the vibrator enabled to indicate when a new score notice is received?
     *
     * @param context The current context for fetching Preferences.
     * @return true, then vibrator is enabled.
     */
    public static boolean isNotificationVibrateEnabled(Context context) {
        Resources resources = context.getResources();
        String prefKey = resources.getString(R.string.prefsKey_ScoreNoticeVibrate);
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(prefKey, false);
    }
}
