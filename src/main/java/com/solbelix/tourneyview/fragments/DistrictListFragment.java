package com.solbelix.tourneyview.fragments;

import android.app.Activity;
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
import com.solbelix.tourneyview.containers.Event;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.data.loaders.EventsWithDivisionsLoader;
import com.solbelix.tourneyview.interfaces.TourneyViewFragment;
import com.solbelix.tourneyview.update.UpdateService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Groups the loaded events by district and lists each district with its event count; a click
 * reports the district id to the host activity.
 */
public abstract class DistrictListFragment extends ListFragment
	implements TourneyViewFragment,
			   LoaderManager.LoaderCallbacks<List<Event>>
{
	private static final String CLASSTAG = DistrictListFragment.class.getSimpleName();

	private static final int LOADER_NUMBER = 0;

	private DistrictListAdapter mDistrictAdapter;
	private TourneyData mTourneyData = null;

	// The callback interface through which this feature will report events
	protected DistrictListFragmentListener mCallback;

	// The container Activity must implement this interface so the Feature can deliver messages
	public interface DistrictListFragmentListener
	{
		/**
		 * Called when an item in the list is selected.
		 */
		public void showEventList(int districtId);
	}

	/**
	 * Mandatory constructor for instantiating the Feature.
	 */
	public DistrictListFragment()
	{
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mTourneyData = new TourneyData(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setEmptyText(getText(R.string.districtListEmpty));
		ListView listView = getListView();
		listView.setFastScrollEnabled(true);

		// Create an empty adapter we will use to display the loaded data.
		mDistrictAdapter = new DistrictListAdapter(getActivity());
		setListAdapter(mDistrictAdapter);

		// Start out with a progress indicator.
		setListShown(false);

		// Prepare the loader.  Either re-connect with an existing one, or start a new one.
		getLoaderManager().initLoader(LOADER_NUMBER, null, this);

	    // Registered after the adapter and loader are set up, on the same list view.
	    registerForContextMenu(listView);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Make sure the container Activity has implemented the callback interface.  If not, it throws an exception.
		try {
			// Fails at attach time, with a clear message, if the host activity does not implement
			// the listener, rather than later on the first click.
			mCallback = (DistrictListFragmentListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement DistrictListFragmentListener");
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mTourneyData = null;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		DistrictListAdapter.DistrictListItem item = (DistrictListAdapter.DistrictListItem)mDistrictAdapter.getItem(position);
		mCallback.showEventList(item.districtId);
	}

	@Override
	public Loader<List<Event>> onCreateLoader(int id, Bundle args)
	{
		// Same loader id on every instance, so initLoader reconnects to an existing loader across
		// configuration changes.
		return new EventsWithDivisionsLoader(getActivity(), mTourneyData, 0, null, false, false, 0, true);
	}

	@Override
	public void onLoadFinished(Loader<List<Event>> loader, List<Event> data)
	{
		mDistrictAdapter.setData(data);

		// The loader is finished, so show the list.  setListShown is used rather than
		// setting the progress indicator visibility directly because it controls how the
		// ListView is transitioned from the progress indicator state to showing the data.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<Event>> loader)
	{
		// Clear the data Adapter
		mDistrictAdapter.setData(null);
	}

	private class DistrictListAdapter extends BaseAdapter
	{
		private List<DistrictListItem> mDistrictList = new ArrayList<DistrictListItem>();
		private List<Event> mEvents = new ArrayList<Event>();
		private LayoutInflater mInflater;

		public DistrictListAdapter(Context context)
		{
			// Runs before mInflater is set; mEvents is still the empty list here, so the district
			// list starts empty.
			createDistrictList();
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setData(List<Event> data) {
			// May be null, from onLoaderReset; createDistrictList then leaves the list empty.
			mEvents = data;
			// Force redraw of the list
			notifyDataSetChanged();
		}

		/**
		 * Every notify rebuilds the district list first, so callers only need to change mEvents
		 * and notify.
		 */
		@Override
		public void notifyDataSetChanged()
		{
			createDistrictList();
			super.notifyDataSetChanged();
		}

		private void createDistrictList()
		{
			mDistrictList.clear();

			// The list of districts is broken in two steps.
			// First, we count the number of events in each district
			HashMap<Integer, Integer> mapDistrictToNumEvents = new HashMap<Integer, Integer>();
			if (mEvents != null) {
				for (Event e : mEvents) {
					int numEvents;
					if (mapDistrictToNumEvents.containsKey(e.district)) {
						numEvents = mapDistrictToNumEvents.get(e.district)+1;
					} else {
						numEvents = 1;
					}
					mapDistrictToNumEvents.put(e.district, numEvents);
				}

				// Next, we go through districts one-by-one in id order and if the event
				// set size is greater than zero, add it to the list.
				for (int i=1; i<=Event.NUM_DISTRICTS; i++) {
					if (mapDistrictToNumEvents.containsKey(i)) {
						// Add this district to the list
						mDistrictList.add(new DistrictListItem(i,mapDistrictToNumEvents.get(i)));
					}
				}
			}
		}

		@Override
		public int getCount()
		{
			return mDistrictList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mDistrictList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null) {
				// Creates a new view for this item in the list.
				convertView = mInflater.inflate(R.layout.list_item_district, null);

				// Create a view holder that allows the data to be parsed into views
				// and save those views for later.
				holder = new ViewHolder();
				holder.districtName = (TextView)convertView.findViewById(R.id.district_name);
				holder.numEvents = (TextView)convertView.findViewById(R.id.num_events);
				convertView.setTag(holder);
			} else {
				// Get the holder with the view.
				holder = (ViewHolder)convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			DistrictListItem listItem = mDistrictList.get(position);

			holder.districtName.setText(Event.getDistrictString(listItem.districtId) + " District");
			holder.numEvents.setText(listItem.numEvents + " Events");

			return convertView;
		}

		private class ViewHolder
		{
			TextView districtName;
			TextView numEvents;
		}

		private class DistrictListItem
		{
			public final int districtId;
			public final int numEvents;

			public DistrictListItem(int i, int n)
			{
				districtId = i;
				numEvents = n;
			}
		}
	}

	@Override
	public UpdateService.UpdateRequest getUpdateRequest()
	{
		return new UpdateService.UpdateRequest(UpdateService.UpdateType_t.ALL_DATA, null, null, 0, null, 0L);
	}

	@Override
	public boolean isUpdateAllowed()
	{
		return true;
	}

	@Override
	public String getTitle()
	{
		String title = "";
		Bundle args = getArguments();
		if (args != null) {
			title = args.getString(Constants.KEY_FRAGMENT_TITLE);
		}
		return title;
	}

	@Override
	public int getNavDrawerItem()
	{
		// Position of this screen in the navigation drawer.
		return NavigationDrawerFragment.ITEM_DISTRICTS;
	}
}
