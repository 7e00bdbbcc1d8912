/*
 * Shows the elimination alliances of one division in a list that is filled in the background.
 * onCreate reads the event and division codes from the arguments. onActivityCreated attaches an
 * empty adapter, shows the loading state and starts an ElimAlliancesLoader through the
 * LoaderManager. onLoadFinished passes the result to the adapter and shows the list, and
 * onLoaderReset empties it again. The adapter keeps its own list, separate from any fragment
 * field.
 */
package com.solbelix.tourneyview.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.containers.ElimAlliance;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.data.loaders.ElimAlliancesLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * An abstract class that contains the basics for an Elimination Alliances List.
 */
public abstract class ElimAlliancesListFragment extends ListFragment
												implements LoaderManager.LoaderCallbacks<List<ElimAlliance>> {
	
	/**
	 * Loader identifier
	 */
	private static final int LOADER_NUMBER = 0;
	
	/**
	 * Log data identifier
	 */
	private static final String CLASSTAG = ElimAlliancesListFragment.class.getSimpleName();
	
	/**
	 * TourneyData provider
	 */
	private TourneyData mTourneyData = null;
	
	/**
	 * Passed to the loader in onCreateLoader; both stay null when the fragment has no arguments.
	 */
	private String mEventCode = null;
	private String mDivisionCode = null;
	
	/**
	 * Adapter to interface the loaded data to the list
	 */
	private ElimAlliancesListAdapter mElimAlliancesAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before onActivityCreated starts the loader, because onCreateLoader passes
		// this instance to it.
		mTourneyData = new TourneyData(getActivity());
		
		Bundle args = getArguments();
		if(args!=null) {
			mEventCode = args.getString(Constants.KEY_EVENT_CODE);
			mDivisionCode = args.getString(Constants.KEY_DIVISION_CODE);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		final ListView lv = getListView();
		setEmptyText(getText(R.string.elimAllianceListEmpty));
		// Fast scrolling adds a draggable thumb for long lists of alliances.
		lv.setFastScrollEnabled(true);
		
		// Create an empty adapter
		mElimAlliancesAdapter = new ElimAlliancesListAdapter(getActivity());
		// The adapter starts empty and is filled only when the loader delivers.
		setListAdapter(mElimAlliancesAdapter);
		
		// Set the initial state as loading
		setListShown(false);
		
		// Initialize the loader
		getLoaderManager().initLoader(LOADER_NUMBER, null, this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		mTourneyData = null;
	}
	
	@Override
	public Loader<List<ElimAlliance>> onCreateLoader(int id, Bundle args) {
		// The last argument is passed as null.
		return new ElimAlliancesLoader(getActivity(), mTourneyData, mEventCode, mDivisionCode, null);
	}
	
	@Override
	public void onLoadFinished(Loader<List<ElimAlliance>> loader, List<ElimAlliance> elimAlliances) {
		mElimAlliancesAdapter.setData(elimAlliances);
		// Animates the reveal only when the fragment is resumed; results delivered earlier are
		// shown at once.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}
	
	@Override
	public void onLoaderReset(Loader<List<ElimAlliance>> loader) {
		// Drops the loader's list so the adapter holds none of its data after a reset.
		mElimAlliancesAdapter.setData(null);
	}
	
	/**
	 * Return data for an individual row in the list
	 * NOTE: Row must be filled on the main thread
	 */
	private class ElimAlliancesListAdapter extends BaseAdapter {
		/**
		 * Caches the row's child views in its tag so that recycled rows skip findViewById.
		 */
		private class ViewHolder {
			// Information to be displayed
			TextView allianceNum = null;
			TextView teamNum1 = null;
			TextView teamNum2 = null;
			TextView teamNum3 = null;
			TextView teamNum4 = null;
		}
		
		private LayoutInflater mInflater;
		
		/**
		 * Never null: it starts empty, and setData replaces a null list with a new empty one, so
		 * getCount and getItem need no null check.
		 */
		private List<ElimAlliance> mElimAlliances = new ArrayList<ElimAlliance>();
		
		public ElimAlliancesListAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Redraw the list with a new data set
		 */
		public void setData(List<ElimAlliance> elimAlliances) {
			if (elimAlliances != null) {
				// Stored by reference, so the adapter shows the loader's list as it is.
				mElimAlliances = elimAlliances;
			} else {
				mElimAlliances = new ArrayList<ElimAlliance>();
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mElimAlliances.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mElimAlliances.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				
				// Inflated only when there is no recycled row; otherwise the holder from the tag
				// is reused.
				convertView = mInflater.inflate(R.layout.list_item_elim_alliance, null);
				
				holder.allianceNum = (TextView) convertView.findViewById(R.id.alliance_num);
				holder.teamNum1 = (TextView) convertView.findViewById(R.id.team1);
				holder.teamNum2 = (TextView) convertView.findViewById(R.id.team2);
				holder.teamNum3 = (TextView) convertView.findViewById(R.id.team3);
				holder.teamNum4 = (TextView) convertView.findViewById(R.id.team4);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			ElimAlliance elimAlliance = mElimAlliances.get(position);
			// The alliance number is shown as decimal text.
			holder.allianceNum.setText(Integer.toString(elimAlliance.alliance));
			
			// Each of the four slots is filled only if the alliance has that many teams. For
			// example, with three teams slots 1 to 3 are set and slot 4 is made INVISIBLE, which
			// keeps its space so columns line up. Both branches set visibility because a recycled
			// row may have hidden a slot, and teams beyond the fourth are not shown.
			if (elimAlliance.teams.size() >= 1) {
				holder.teamNum1.setVisibility(View.VISIBLE);
				holder.teamNum1.setText(elimAlliance.teams.get(0));
			} else {
				holder.teamNum1.setVisibility(View.INVISIBLE);
			}
			
			if (elimAlliance.teams.size() >= 2) {
				holder.teamNum2.setVisibility(View.VISIBLE);
				holder.teamNum2.setText(elimAlliance.teams.get(1));
			} else {
				holder.teamNum2.setVisibility(View.INVISIBLE);
			}
			
			if (elimAlliance.teams.size() >= 3) {
				holder.teamNum3.setVisibility(View.VISIBLE);
				holder.teamNum3.setText(elimAlliance.teams.get(2));
			} else {
				holder.teamNum3.setVisibility(View.INVISIBLE);
			}
			
			if (elimAlliance.teams.size() >= 4) {
				holder.teamNum4.setVisibility(View.VISIBLE);
				holder.teamNum4.setText(elimAlliance.teams.get(3));
			} else {
				holder.teamNum4.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
	}
}
