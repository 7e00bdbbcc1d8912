/* Stand-in for Google Play services' com.google.android.gms.gcm.GcmListenerService: a plain stand-in
 * that lets the project's code run. A message is an Intent started at the service: its extras are the
 * data, the extra "from" names the sender. */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle data = intent.getExtras();
        String from = data.getString("from");
        data.remove("from");
        // Runs onMessageReceived on the main thread, unlike Play services, which uses a background
        // thread.
        onMessageReceived(from, data);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
