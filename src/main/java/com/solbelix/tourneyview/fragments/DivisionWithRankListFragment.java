/*
 * Lists the divisions a team has been placed in, with its rank in each, and passes row taps to the
 * host activity. Rows come from TourneyData.getTeamDivisionsWithRank for mTeamNum and are kept in
 * the shared field mDivisionsWithRank, which the inner adapter reads directly. updateData reloads
 * that field and tells the adapter to redraw. It runs on every resume after the first, and from a
 * local broadcast receiver when UpdateService reports a change for an event already in the list.
 * Subclasses supply only the rank text through getRankString, and the host activity must implement
 * DivisionWithRankListFragmentListener or onAttach throws.
 */
package com.solbelix.tourneyview.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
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
import com.solbelix.tourneyview.containers.DivisionWithRank;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.update.UpdateService;

import java.util.List;

/**
 * An abstract class that contains the basics for a Division With Rank List.
 */
public abstract class DivisionWithRankListFragment extends ListFragment {
	
	/**
	 * Log data identifier
	 */
	private static final String CLASSTAG = DivisionWithRankListFragment.class.getSimpleName();

	/**
	 * Host activity, cast in onAttach; onListItemClick hands it the event code, division code and
	 * team number of the tapped row.
	 */
	protected DivisionWithRankListFragmentListener mCallback;
	
	/**
	 * TourneyData provider
	 */
	private TourneyData mTourneyData = null;
	
	/**
	 * Team number for which to search
	 */
	protected String mTeamNum = null;
	
	/**
	 * Adapter to interface the loaded data to the list
	 */
	private DivisionWithRankListAdapter mDivisionWithRankAdapter;
	
	/**
	 * Cleared at the end of the first onResume, so every later resume reloads the list.
	 */
	private boolean mFirstResume = true;
	
	/**
	 * Rows shown by the adapter. The field is replaced whole by onActivityCreated and updateData
	 * and is read on every getCount, getItem and getView call, so a reassignment followed by
	 * notifyDataSetChanged is enough to redraw.
	 */
	private List<DivisionWithRank> mDivisionsWithRank;
	
	/**
	 * React to data updates for any of the listed events
	 */
	private final BroadcastReceiver mUpdateStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// UpdateService puts the kind of update in a serializable extra; any kind other than
			// the three below is ignored.
			UpdateService.DataUpdated_t dataUpdated = (UpdateService.DataUpdated_t) intent.getSerializableExtra(UpdateService.EXTRA_DATA_UPDATED);
			if (dataUpdated == UpdateService.DataUpdated_t.EVENT_DIVISION_LIST ||
					dataUpdated == UpdateService.DataUpdated_t.DIVISION_TEAMS ||
					dataUpdated == UpdateService.DataUpdated_t.DIVISION_RANKINGS) {
				String eventCode = intent.getStringExtra(UpdateService.EXTRA_EVENT_CODE);
				// Reloads only when the updated event code matches a listed division; a null code,
				// or a list not yet loaded, does nothing. The break makes an event with several of
				// the team's divisions trigger one reload, not one per division.
				if (eventCode != null && mDivisionsWithRank != null) {
					for (DivisionWithRank dwr : mDivisionsWithRank) {
						if (eventCode.equals(dwr.eventCode)) {
							updateData();
							break;
						}
					}
				}
			}
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onDestroy nulls this provider and updateData re-creates it when needed.
		mTourneyData = new TourneyData(getActivity());
		
		Bundle args = getArguments();
		// Without arguments mTeamNum stays null and is passed on unchanged to every query.
		if(args!=null)
			mTeamNum = getArguments().getString(Constants.KEY_TEAM_NUM);
		
		// Register to receive message about Updating Data
		LocalBroadcastManager
				.getInstance(getActivity())
				.registerReceiver(mUpdateStatusReceiver,
						new IntentFilter(UpdateService.ACTION_UPDATE_DATA));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		final ListView lv = getListView();
		setEmptyText(getText(R.string.divisionListEmpty));
		
		// Loaded before the adapter is created, because the adapter sizes itself from this field.
		mDivisionsWithRank = mTourneyData.getTeamDivisionsWithRank(null, mTeamNum);
		
		// Create the adapter
		mDivisionWithRankAdapter = new DivisionWithRankListAdapter(getActivity().getBaseContext());
		setListAdapter(mDivisionWithRankAdapter);
		
		// Enable context menus
		registerForContextMenu(lv);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Make sure the parent Activity implements the callback interface
		try {
			// A host that does not implement the interface fails here, with a message naming the
			// interface, rather than later on the first tap.
			mCallback = (DivisionWithRankListFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement DivisionWithRankListFragmentListener");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Can't call this on first resume because onActivityCreated creates the list
		// After onActivityCreated, this method is called, and not needed
		if (!mFirstResume) {
			updateData();
		}
		mFirstResume = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so that broadcasts stop reaching updateData once
		// the fragment is gone.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateStatusReceiver);
		mTourneyData = null;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The event and division codes come from the row's tag
		DivisionWithRankListAdapter.DivisionWithRankViewHolder holder = (DivisionWithRankListAdapter.DivisionWithRankViewHolder) v.getTag();
		// The tag is the view holder set in getView, whose codes are rewritten on every bind, so
		// they match the row shown even when the view was recycled.
		mCallback.showTeamAtDivision(holder.eventCode, holder.divisionCode, mTeamNum);
	}
	
	/**
	 * Return data for an individual row in the list
	 * NOTE: Row must be filled on the main thread
	 */
	private class DivisionWithRankListAdapter extends BaseAdapter {
		private class DivisionWithRankViewHolder {
			String eventCode;
			String divisionCode;
			TextView eventName;
			TextView divisionName;
			TextView info;
			ImageView coloredLine;
		}
		
		private LayoutInflater mInflater;
		
		private int mColorRed = getResources().getColor(R.color.redBox);
		private int mColorBlue = getResources().getColor(R.color.blueBox);
		/**
		 * The multiply value zeroes each RGB channel and the add value then supplies the colour,
		 * so the drawable becomes a flat red or blue with its own alpha kept.
		 */
		private ColorFilter mColorFilterRed = new LightingColorFilter(0xFF000000, mColorRed);
		private ColorFilter mColorFilterBlue = new LightingColorFilter(0xFF000000, mColorBlue);
		
		public DivisionWithRankListAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Redraw the list with a new data set
		 */
		public void notifyDataSetChanged() {
			// Calls only the base class; the data is reread from mDivisionsWithRank, so nothing
			// needs copying here.
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mDivisionsWithRank.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mDivisionsWithRank.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DivisionWithRank divisionWithRank = mDivisionsWithRank.get(position);
			
			DivisionWithRankViewHolder divisionWithRankHolder;
			if (convertView == null) {
				// A null convertView means no recycled row is available, so a new one is inflated
				// and its child views are looked up once and cached in the tag.
				convertView = mInflater.inflate(R.layout.list_item_division_with_rank, null);
				
				// Populate the display data
				divisionWithRankHolder = new DivisionWithRankViewHolder();
				divisionWithRankHolder.eventName = (TextView) convertView.findViewById(R.id.division_with_rank_list_item_event_name);
				divisionWithRankHolder.divisionName = (TextView) convertView.findViewById(R.id.division_with_rank_list_item_division_name);
				divisionWithRankHolder.info = (TextView) convertView.findViewById(R.id.division_with_rank_list_item_info);
				divisionWithRankHolder.coloredLine = (ImageView) convertView.findViewById(R.id.division_with_rank_list_item_line);
				
				// Store the data in the tag
				convertView.setTag(divisionWithRankHolder);
			} else {
				// Retrieve the display data from the tag
				divisionWithRankHolder = (DivisionWithRankViewHolder) convertView.getTag();
			}
			
			// Set on every bind, not only on inflate, because onListItemClick reads these codes
			// back from a recycled row.
			divisionWithRankHolder.eventCode = divisionWithRank.eventCode;
			divisionWithRankHolder.divisionCode = divisionWithRank.code;
			divisionWithRankHolder.eventName.setText(divisionWithRank.getEventName());
			// When the division name equals the event name, only the event line is shown; the else
			// branch must restore visibility because a recycled row may have hidden it.
			if (divisionWithRank.getEventName().equals(divisionWithRank.name)) {
				divisionWithRankHolder.divisionName.setVisibility(View.GONE);
			} else {
				divisionWithRankHolder.divisionName.setVisibility(View.VISIBLE);
				divisionWithRankHolder.divisionName.setText(divisionWithRank.name);
			}
			String infoText;
			// A rank above zero is formatted by the subclass; zero or below shows the date range
			// instead, as "start - end: Results not available".
			if (divisionWithRank.rank.rank > 0) {
				infoText = getRankString(divisionWithRank);
			} else {
				infoText = divisionWithRank.startDate + " - " + divisionWithRank.endDate + ": Results not available";
			}
			divisionWithRankHolder.info.setText(infoText);
			
			// Rows alternate stripe colours: positions 0, 2, 4 are blue and 1, 3, 5 are red.
			// mutate() gives this row's drawable its own state, so tinting one row does not
			// recolour others that share the same resource.
			if (position % 2 == 1) {
				divisionWithRankHolder.coloredLine.getDrawable().mutate().setColorFilter(mColorFilterRed);
			} else {
				divisionWithRankHolder.coloredLine.getDrawable().mutate().setColorFilter(mColorFilterBlue);
			}
			
			return convertView;
		}
	}
	
	public void updateData() {
		// Can run after onDestroy has nulled the provider; if the fragment is detached there is no
		// Context, so it returns without reloading.
		if (mTourneyData == null) {
			if (getActivity() == null) return;
			
			mTourneyData = new TourneyData(getActivity());
		}
		mDivisionsWithRank = mTourneyData.getTeamDivisionsWithRank(null, mTeamNum);
		// Before onActivityCreated there is no adapter yet; the new list is still stored and is
		// picked up when the adapter is created.
		if (mDivisionWithRankAdapter != null) {
			mDivisionWithRankAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the String to display for a given team's rank
	 * @param divisionWithRank
	 * @return Returns the String to display for a given team's rank
	 */
	protected abstract String getRankString(DivisionWithRank divisionWithRank);
	
	public interface DivisionWithRankListFragmentListener {
		public void showTeamAtDivision(String eventCode, String divisionCode, String teamNum);
	}
	
}
