/*
 * Base for bracket views that keeps one TourneyData for an event and division and refreshes it.
 * onCreate creates the data object, reads the codes and registers a local broadcast receiver;
 * onDestroy unregisters the receiver and drops the data. The receiver reacts to match, ranking and
 * elimination-alliance updates for this event and division by calling updateData and then Redraw,
 * which subclasses override. onResume also calls updateData on every resume after the first.
 * onAttach requires the host to implement TourneyBracketOwner.
 */
package com.solbelix.tourneyview.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.update.UpdateService;

//**********************************************************************
public abstract class TourneyBracketFragment extends Fragment
{
    private static final String CLASSTAG = TourneyBracketFragment.class.getSimpleName();

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    protected TourneyBracketOwner mOwner;

    protected TourneyData mTourneyData = null;
    protected String mEventCode = null;
    protected String mDivisionCode = null;
    /**
     * Set false by the first onResume, so that resume skips the refresh because onCreate has just
     * built the data.
     */
    protected boolean mFirstResume = true;

    //**********************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Create the data interface
        mTourneyData = new TourneyData(getActivity());

        // Grab any arguments
        Bundle args = getArguments();
        if (args != null)
        {
            mEventCode = args.getString(Constants.KEY_EVENT_CODE);
            mDivisionCode = args.getString(Constants.KEY_DIVISION_CODE);
        }

        // Register for status updates from UpdateService.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateStatusReceiver,
                new IntentFilter(UpdateService.ACTION_UPDATE_DATA));
    }

    //**********************************************************************
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Fragment's default onCreateView returns null, so this class shows no view unless a
        // subclass supplies one.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

     //**********************************************************************
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(Constants.KEY_EVENT_CODE, mEventCode);
        outState.putString(Constants.KEY_DIVISION_CODE, mDivisionCode);
    }

    //**********************************************************************
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    //**********************************************************************
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Make sure the right interface was implemented
        try
        {
            // A host that does not implement the interface fails here when the fragment is
            // attached, rather than later when mOwner is used.
            mOwner = (TourneyBracketOwner) context;
        }
        catch (ClassCastException e)
        {
            throw new RuntimeException("Activity must implement TourneyBracketOwner");
        }
    }

    //**********************************************************************
    @Override
    public void onDetach()
    {
        super.onDetach();

        mOwner = null;
    }

    //**********************************************************************
    @Override
    public void onResume()
    {
        super.onResume();

        // For example, the first resume after creation skips this call, but a resume that follows
        // a pause calls updateData.
        if (mFirstResume == false)
        {
            // Update any data that may have changed while fragment was paused.
            updateData();
        }
        mFirstResume = false;
    }

    //**********************************************************************
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Stop watching for updates from UpdateService.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateStatusReceiver);

        // Release the data interface
        mTourneyData = null;
    }

    // Interface that must be implemented by the activity
    // It allows base classes to communicate directly with the activity
    public interface TourneyBracketOwner
    {
        /**
         * The host activity supplies this integer to subclasses through mOwner.
         */
        int getAdHeight();
    }

    // Data update broadcast handler
    private final BroadcastReceiver mUpdateStatusReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            UpdateService.DataUpdated_t dataUpdated = (UpdateService.DataUpdated_t) intent.getSerializableExtra(UpdateService.EXTRA_DATA_UPDATED);
            // Match, ranking and alliance (seed) changes all affect the bracket, so each kind
            // triggers a refresh.
            if ((dataUpdated == UpdateService.DataUpdated_t.DIVISION_MATCHES) ||
                    (dataUpdated == UpdateService.DataUpdated_t.DIVISION_RANKINGS) ||
                    (dataUpdated == UpdateService.DataUpdated_t.DIVISION_ELIM_ALLIANCES))
            {
                String eventCode = intent.getStringExtra(UpdateService.EXTRA_EVENT_CODE);
                String divisionCode = intent.getStringExtra(UpdateService.EXTRA_DIVISION_CODE);
                // A null mEventCode or mDivisionCode never matches, because equals(null) returns
                // false, so such a fragment ignores every update.
                if ((eventCode != null) && (eventCode.equals(mEventCode)) &&
                        (divisionCode != null) && (divisionCode.equals(mDivisionCode)))
                {
                    // Data is reloaded before Redraw so the redraw uses the new values.
                    updateData();
                    Redraw();
                }
            }
        }
    };

    //**********************************************************************
    // Overridden by subclass
    public void updateData()
    {
        // When the fragment is detached, getActivity is null and the existing mTourneyData is
        // kept, which is null after onDestroy.
        if (getActivity() != null)
        {
            mTourneyData = new TourneyData(getActivity());
        }
    }

    //**********************************************************************
    // Overridden by subclass
    public void Redraw() {};
}
