package com.solbelix.tourneyview.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.update.UpdateService;

/*
 * Base activity that listens for update service broadcasts while resumed.
 * The receiver is registered in onResume() and unregistered in onPause().
 */
public abstract class UpdateReceiverActivity extends AppCompatActivity {
    private final static String CLASSTAG = UpdateReceiverActivity.class.getSimpleName();

    protected static final int NO_LAYOUT_ID = 0;
    UpdateStatusReceiver mStatusUpdateObserver;

    /**
     * @param layoutResID - Resource ID to be inflated for this Activity, or NO_LAYOUT_ID
     *                      if no layout is needed (i.e., if intending to have no UI)
     */
    protected void onCreate(Bundle savedInstanceState, int layoutResID) {
        super.onCreate(savedInstanceState);
        if (layoutResID != NO_LAYOUT_ID) {
            setContentView(layoutResID);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        //Register for Update Service broadcasts
        mStatusUpdateObserver = new UpdateStatusReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();

        // This unregisters the receiver created in the last onResume(). onPause() always follows
        // onResume(), so the field is set by the time this runs.
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mStatusUpdateObserver);
    }

    //Abstract functions for all subclasses to implement for handling updates
    protected abstract void updateStarted(UpdateService.UpdateType_t type);
    /**
     * numEventsUpdated and numEventsTotal arrive as 0 when the broadcast omits them.
     */
    protected abstract void updateProgress(UpdateService.UpdateStep_t step, String curEvent,
                                  String curDivision, int numEventsUpdated, int numEventsTotal);
    /**
     * result is -1 when the broadcast carries no "Status" extra, and notifyUser is false when
     * "NotifyUser" is missing.
     */
    protected abstract void updateCompleted(boolean notifyUser, int result);

    /*******************************************************************************************************
     *** Class: UpdateStatusReceiver
     *** Description: Broadcast receiver class to communicate with UpdateService
     *******************************************************************************************************/
    private class UpdateStatusReceiver extends BroadcastReceiver {
        /**
         * Constructing the receiver also registers it with the local broadcast manager for the
         * three update actions, so creating one is enough to start receiving.
         */
        public UpdateStatusReceiver() {

            IntentFilter statusIntentFilter = new IntentFilter(UpdateService.ACTION_UPDATE_STARTED);
            statusIntentFilter.addAction(UpdateService.ACTION_UPDATE_COMPLETED);
            statusIntentFilter.addAction(UpdateService.ACTION_UPDATE_PROGRESS);

            LocalBroadcastManager.getInstance(UpdateReceiverActivity.this)
                    .registerReceiver(this, statusIntentFilter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Each branch reads only the extras of its own action, and any other action is
            // ignored.
            String action = intent.getAction();

            if (action == UpdateService.ACTION_UPDATE_PROGRESS) {

                // This is null when the "UpdateProgress" extra is absent, and the null is passed
                // on to updateProgress().
                UpdateService.UpdateStep_t updateProgress =
                        (UpdateService.UpdateStep_t) intent.getSerializableExtra(
                                UpdateService.EXTRA_UPDATE_PROGRESS);
                String currentEvent = intent.getStringExtra(UpdateService.EXTRA_EVENT_NAME);
                String currentDivision = intent.getStringExtra(UpdateService.EXTRA_DIVISION_NAME);
                int numEventsUpdated = intent.getIntExtra(UpdateService.EXTRA_PROGRESS, 0);
                int numEventsTotal = intent.getIntExtra(UpdateService.EXTRA_TOTAL, 0);

                updateProgress(updateProgress, currentEvent, currentDivision,
                        numEventsUpdated, numEventsTotal);

            } else if (action == UpdateService.ACTION_UPDATE_STARTED) {
                UpdateService.UpdateType_t updateType =
                        (UpdateService.UpdateType_t) intent.getSerializableExtra(
                                UpdateService.EXTRA_UPDATE_TYPE);

                updateStarted(updateType);
            } else if (action == UpdateService.ACTION_UPDATE_COMPLETED) {
                boolean notifyUser = intent.getBooleanExtra(UpdateService.EXTRA_NOTIFY_USER, false);
                int status = intent.getIntExtra(UpdateService.EXTRA_STATUS, Constants.RV_FAIL);

                updateCompleted(notifyUser, status);
            }
        }
    }

}
