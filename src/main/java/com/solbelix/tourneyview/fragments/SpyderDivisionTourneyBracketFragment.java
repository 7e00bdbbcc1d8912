package com.solbelix.tourneyview.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.SpyderTourneyBracketDrawViewLandscape;
import com.solbelix.tourneyview.SpyderTourneyBracketDrawViewPortrait;

/**
 * Shows the playoff bracket with either the portrait or the landscape drawing view, whichever the
 * inflated layout contains.
 */
public class SpyderDivisionTourneyBracketFragment extends TourneyBracketFragment
{
	public static final String TAG = SpyderDivisionTourneyBracketFragment.class.getName();
	
	private SpyderTourneyBracketDrawViewPortrait  mTourneyBracketDrawViewPortrait  = null;	
	private SpyderTourneyBracketDrawViewLandscape mTourneyBracketDrawViewLandscape = null;	

	public SpyderDivisionTourneyBracketFragment()
	{
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tourney_bracket_activity, container, false);

		// First see if we can find the portrait tournament bracket view
		try {
			// Find the portrait view that is implemented
			mTourneyBracketDrawViewPortrait = (SpyderTourneyBracketDrawViewPortrait) v.findViewById(R.id.TourneyBracketDrawViewPortrait);
			// Pass in the division to be used to filter the data
			mTourneyBracketDrawViewPortrait.setDivisionCode(mDivisionCode);
			// Pass in the event code
			mTourneyBracketDrawViewPortrait.setEventCode(mEventCode);
			// Hand the ad height to the view once the current message has been processed
			Handler h = new Handler();
			// Posted to run after the current message, because mOwner's ad height is read only
			// once layout has moved on.
			h.post(new Runnable() {
		        public void run () {
		        	mTourneyBracketDrawViewPortrait.setAdOffset(mOwner.getAdHeight());
		        }
		    });
			// Initialize the view to display in the fragment by handing in the data to
			// be displayed
			mTourneyBracketDrawViewPortrait.setData(mTourneyData);
		} 
		catch (Exception e) {
			mTourneyBracketDrawViewPortrait = null;
		}

		// At most one of the two views is kept, so Redraw and updateData act only on the one
		// actually present.
		if (mTourneyBracketDrawViewPortrait == null) {
			// Now do the same thing for the landscape view
			try {
				// Find the landscape view that is implemented
				mTourneyBracketDrawViewLandscape = (SpyderTourneyBracketDrawViewLandscape) v.findViewById(R.id.TourneyBracketDrawViewLandscape);
				// Pass in the division to be used to filter the data
				mTourneyBracketDrawViewLandscape.setDivisionCode(mDivisionCode);
				// Pass in the event code
				mTourneyBracketDrawViewLandscape.setEventCode(mEventCode);
				// Hand the ad height to the view once the current message has been processed
				Handler h = new Handler();
				h.post(new Runnable() {
		            public void run () {
		            	mTourneyBracketDrawViewLandscape.setAdOffset(mOwner.getAdHeight());
		            }
		        });
				// Initialize the view to display in the fragment by handing in the data to
				// be displayed
				mTourneyBracketDrawViewLandscape.setData(mTourneyData);
			} 
			catch (Exception e) {
				mTourneyBracketDrawViewLandscape = null;
			}
		}
        
		return (v);
	}
    
	@Override
	public void Redraw()
	{
		if (mTourneyBracketDrawViewPortrait != null) {
			mTourneyBracketDrawViewPortrait.Redraw();
		}
		if (mTourneyBracketDrawViewLandscape != null) {
			mTourneyBracketDrawViewLandscape.Redraw();
		}
	}

    /**
     * The base class refreshes mTourneyData first, and then the current data is handed on to
     * whichever view exists.
     */
    @Override
    public void updateData()
    {
    	super.updateData();
    	if (mTourneyBracketDrawViewPortrait != null) {
    		mTourneyBracketDrawViewPortrait.setData(mTourneyData);
    	}
    	if (mTourneyBracketDrawViewLandscape != null) {
    		mTourneyBracketDrawViewLandscape.setData(mTourneyData);
    	}
    }
    
    public static SpyderDivisionTourneyBracketFragment newInstance(String eventCode, String divisionCode) 
	{
    	SpyderDivisionTourneyBracketFragment dtb = new SpyderDivisionTourneyBracketFragment();
		Bundle args = new Bundle();
		args.putString(Constants.KEY_EVENT_CODE, eventCode);
		args.putString(Constants.KEY_DIVISION_CODE, divisionCode);
		dtb.setArguments(args);
		
		return dtb;
	}

}
