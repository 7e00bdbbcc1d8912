package com.solbelix.tourneyview.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.containers.SkillsRank;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.update.UpdateService;

import java.util.List;

/**
 * List fragment showing skills rankings for one event and division, reloading when the update
 * service broadcasts new data or when favorite or notify team lists change.
 */
public abstract class SkillsRankingListFragment extends RegisterTeamsListFragmentBase
{
	private static final String CLASSTAG = SkillsRankingListFragment.class.getSimpleName();

	private String mEventCode =    null;
	private String mDivisionCode = null;
	
    private boolean             mFirstResume      = true;
	private RankingListAdapter  mRankingAdapter;
    private List<SkillsRank>    mSkillsRankings;
	private SkillsRankingsUpdatedReceiver mSkillsRankingsObserver;
    SkillsRankingListFragmentListener        mCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Arguments may be absent; the codes then stay null, and incoming broadcasts carry
		// non-null codes, so they never match this fragment.
		Bundle args = getArguments();
		
		if (args != null) {
			mEventCode    = args.getString(Constants.KEY_EVENT_CODE);
			mDivisionCode = args.getString(Constants.KEY_DIVISION_CODE);
		}
		
	    // Register to be notified if the skills rankings data change
	    mSkillsRankingsObserver = new SkillsRankingsUpdatedReceiver();
     }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);

		ListView listView = getListView();
        setEmptyText(getText(R.string.rankingListEmpty));
        listView.setFastScrollEnabled(true);
        
		// Get the list of skill rankings 
    	mSkillsRankings = mTourneyData.getSkillsRankings(mEventCode, mDivisionCode);
		
		// Create an adapter to display the list of team rankings
        mRankingAdapter = new RankingListAdapter(getActivity().getBaseContext());
        setListAdapter(mRankingAdapter);
        registerForContextMenu(listView);
    }
	/**
	 * The host activity must implement SkillsRankingListFragmentListener, otherwise attaching
	 * fails at once with a descriptive ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// Verify that the host activity implements the fragment's listener interface
		try {
			mCallback = (SkillsRankingListFragmentListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SkillsRankingListFragmentListener");
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
	    // The first resume follows onActivityCreated, which already loaded the list, so only later
	    // resumes reload.
	    if (!mFirstResume) {
	    	// This isn't the first time we have been resumed, so we need to update the 
	    	// data
	    	updateData();
	    }
	    mFirstResume = false;
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// The receiver was registered through the activity's context in onCreate, so it is
		// unregistered before the activity reference goes away.
		mSkillsRankingsObserver.unregister(getActivity());
		mSkillsRankingsObserver = null;
		// Cleared so updateData rebuilds it from the activity if it is called again.
		mTourneyData = null;
	}
	
	@Override
	protected boolean isTeamFavorite(int position) 
	{
		// Position indexes straight into the current list, so it must be in range for the list the
		// adapter last reported.
		return (mSkillsRankings.get(position).favorite);
	}

	@Override
	protected boolean isTeamNotifyEnabled(int position) 
	{
		return (mSkillsRankings.get(position).notify);
	}

	@Override
	protected String getTeamNum(int position) 
	{
		return (mSkillsRankings.get(position).teamNum);
	}	

	
	// This is the Adapter being used to display the list's data
	private class RankingListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Lighting filters multiply by black and add the box color, so the stripe takes that color
		 * whatever its own color was.
		 */
		private ColorFilter    mColorFilterFavorite = 
		   		  new LightingColorFilter(Color.BLACK, 
				    		getResources().getColor(R.color.goldBox));
		private ColorFilter    mColorFilterNotify   = 
			   	  new LightingColorFilter(Color.BLACK, 
				    		getResources().getColor(R.color.greenBox));
 
		public RankingListAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time
			mInflater = (LayoutInflater)context.getSystemService("layout_inflater");
		}

		// The number of items in the list, which is the number of rankings
		// currently in the list
		public int getCount() {
			return mSkillsRankings.size();
		}

		// Return the ranking at the given position
		public Object getItem(int position) {
			return mSkillsRankings.get(position);
		}

		// Since the data comes from a list, just return the index of the item
		public long getItemId(int position) {
			return position;
		}

		// Make a view to hold each row.
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps reference to some views for us.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly if not 
			// then we need inflate the layout from the XML file
			if (convertView == null) {
				// No view to reuse, construct new view
				convertView = mInflater.inflate(R.layout.list_item_rankings, null);

				holder = new ViewHolder();
				holder.rank          = (TextView )  convertView.findViewById(R.id.ranking_list_rank);
				holder.record        = (TextView )  convertView.findViewById(R.id.ranking_list_record);
				holder.teamNum       = (TextView )  convertView.findViewById(R.id.ranking_list_team_num);
				holder.teamName      = (TextView )  convertView.findViewById(R.id.ranking_list_team_name);
				holder.info          = (TextView )  convertView.findViewById(R.id.ranking_list_info);
				holder.favoriteLine  = (ImageView)  convertView.findViewById(R.id.ranking_list_favorite_line);
				
				// Cache the value between each invocation to avoid expensive
				// findViewById
				convertView.setTag(holder);
			}
			else {
				// View exists and we can reuse it, no need to expand layout again
				holder = (ViewHolder) convertView.getTag();
			}

			// Set the text to display this team's ranking information
			SkillsRank skillsRank = mSkillsRankings.get(position);
			holder.rank.setText(Integer.toString(skillsRank.rank));
			// The shared row layout has a record field that skills rankings do not use; it stays
			// INVISIBLE so the row keeps its spacing.
			holder.record.setVisibility(View.INVISIBLE);
			holder.teamNum.setText(skillsRank.teamNum);
			holder.teamName.setText(skillsRank.teamName);
			holder.info.setText("Total: " + skillsRank.totalScore + 
					"  Driver: " + skillsRank.driverScore +
					"  Prog: " + skillsRank.programmingScore);

    
			// Set the color of the favorite line at the right for the team, based on if the
			// team is a favorite or not
			if (skillsRank.notify) {
				holder.favoriteLine.getDrawable().mutate().setColorFilter(mColorFilterNotify);
				holder.favoriteLine.getDrawable().mutate().setAlpha(255);
			}
			else if (skillsRank.favorite) {
				holder.favoriteLine.getDrawable().mutate().setColorFilter(mColorFilterFavorite);
				holder.favoriteLine.getDrawable().mutate().setAlpha(255);
			}
			else {
				holder.favoriteLine.getDrawable().mutate().setAlpha(0);
			}
	
			return convertView;
		}
	

		private class ViewHolder {
			TextView  rank;
			TextView  record;
			TextView  teamNum;
			TextView  teamName;
			TextView  info;
			ImageView favoriteLine;
		}
	}
	
	// Update the list data with the latest set of data
	public void updateData()
	{
		// Rebuilds the data source after onDestroy cleared it, but does nothing once detached,
		// when no context is left.
		if (mTourneyData == null) {
			if (getActivity() == null) {
				return;
			}
			mTourneyData = new TourneyData(getActivity());		
		}
		
		// Get an updated set of skills ranking information
    	mSkillsRankings = mTourneyData.getSkillsRankings(mEventCode, mDivisionCode);

    	// Trigger a refresh of the data in the list view
		if (mRankingAdapter != null) {
			// The adapter reads mSkillsRankings directly, so swapping the list and notifying is
			// enough to refresh.
			mRankingAdapter.notifyDataSetChanged();
		}
	}

    public interface SkillsRankingListFragmentListener {
    	public void onSkillsRankingListStatusUpdated();
    }

	protected void teamStatusUpdated()
	{
		// Notify the parent activity of the status update
		mCallback.onSkillsRankingListStatusUpdated();
	}
    
    
	// This is the Broadcast Receiver for registering to get notified of updates
	// to the skills rankings data
	private class SkillsRankingsUpdatedReceiver extends BroadcastReceiver 
	{
		public SkillsRankingsUpdatedReceiver() 
		{
			IntentFilter filter = new IntentFilter(UpdateService.ACTION_UPDATE_DATA);
			filter.addAction(UpdateService.ACTION_FAVORITE_TEAMS_LIST_UPDATED);
			filter.addAction(UpdateService.ACTION_NOTIFY_TEAMS_LIST_UPDATED);
			// Registration happens in the constructor, so this receiver must be built while
			// getActivity() is non-null.
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this, filter);
		}

		public void unregister(Context context) 
		{
			LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String intentAction = intent.getAction();
			// These compare references, not contents; they match only when the sender uses the
			// same interned string constant.
			if (intentAction == UpdateService.ACTION_UPDATE_DATA) {
				// dataUpdated is read but not used to filter; any data update for this division
				// reloads the list.
				UpdateService.DataUpdated_t dataUpdated = (UpdateService.DataUpdated_t) intent.getSerializableExtra(UpdateService.EXTRA_DATA_UPDATED);
				String eventCode    = intent.getStringExtra(UpdateService.EXTRA_EVENT_CODE);
				String divisionCode = intent.getStringExtra(UpdateService.EXTRA_DIVISION_CODE);
	
				// The skills rankings have been updated in the background.  If this division is on 
				// display then we need to update the data.
				if ((eventCode != null) && (eventCode.equals(mEventCode)) && 
					(divisionCode != null) && (divisionCode.equals(mDivisionCode))) {
					updateData();
				}
			}
			else if ((intentAction == UpdateService.ACTION_FAVORITE_TEAMS_LIST_UPDATED) ||
					 (intentAction == UpdateService.ACTION_NOTIFY_TEAMS_LIST_UPDATED))
			{
	        	// The list of favorite or notify team status has changed, refresh the display of the team list
	        	updateData();
			}
		}
	}
}
