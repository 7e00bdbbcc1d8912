/*
 * The token request blocks, which is allowed here because IntentService runs onHandleIntent on its
 * worker thread, one intent at a time. The token goes from InstanceID into GeneralPrefs, then to
 * GCMServerUtilities together with the application.
 */
package com.solbelix.tourneyview.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.TourneyViewAppBase;
import com.solbelix.tourneyview.data.GeneralPrefs;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Gets this device's push token, stores it, registers it and the notify list with the app server,
 * then tells the settings screen that the registration status changed.
 */
public class RegistrationIntentService extends IntentService {
	private static final String CLASSTAG = RegistrationIntentService.class.getSimpleName();

	public static final String ACTION_C2DM_STATUS_UPDATED = "com.solbelix.tourneyview.C2DM_STATUS_UPDATED";

	public RegistrationIntentService() {
		super(CLASSTAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		GeneralPrefs prefs = new GeneralPrefs(this);
		try {
			String token = InstanceID.getInstance(this).getToken(GCMServerUtilities.getSenderId(),
					GoogleCloudMessaging.INSTANCE_ID_SCOPE);
			// Saved before the server call, so the token stays stored even if that call throws.
			prefs.setC2dmRegistrationId(token);
			GCMServerUtilities.registerWithServer((TourneyViewAppBase) getApplication(), token);
		} catch (IOException e) {
			Log.e(Constants.LOGTAG, CLASSTAG + " token request failed", e);
			// An IOException from either call leaves its message behind as the error code.
			prefs.setC2dmRegistrationErrorCode(e.getMessage());
		}

		// Sent on success and on failure alike; setPackage keeps the broadcast inside this app.
		sendBroadcast(new Intent(ACTION_C2DM_STATUS_UPDATED).setPackage(getPackageName()));
	}
}
