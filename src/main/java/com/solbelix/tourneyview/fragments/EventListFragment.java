/*
 * Shows a list of events from an EventsWithDivisionsLoader, either flat or grouped under week or
 * event-type header rows. onCreate reads the team, week, district and separator settings from the
 * arguments, and onActivityCreated builds the adapter and starts the loader. onCreateLoader passes
 * those settings and the favorite/current flags from setFilter, and these fields are read nowhere
 * else. Loaded lists go to EventListAdapter, which flattens them into header and event rows. Taps
 * and favorite toggles are reported to the hosting activity through EventListFragmentListener or
 * trigger a reload through updateData, and subclasses decide through shouldAlwaysShowEvent whether
 * a single-division event opens its division.
 */
package com.solbelix.tourneyview.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.FavoriteEventsManager;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.TourneyViewAppBase;
import com.solbelix.tourneyview.containers.Event;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.data.loaders.EventsWithDivisionsLoader;
import com.solbelix.tourneyview.interfaces.TourneyViewFragment;
import com.solbelix.tourneyview.update.UpdateService;

import java.util.ArrayList;
import java.util.List;

public abstract class EventListFragment extends ListFragment implements TourneyViewFragment, LoaderManager.LoaderCallbacks<List<Event>> {
	
	private static final String CLASSTAG = EventListFragment.class.getSimpleName();
	/**
	 * Loader id used both by initLoader in onActivityCreated and by getLoader in updateData, so
	 * the two must stay the same.
	 */
	private static final int LOADER_NUMBER = 0;
	/**
	 * Argument key whose int value is one of the SEPARATOR_ constants; a missing key reads as 0,
	 * which is SEPARATOR_NONE.
	 */
	public static final String KEY_SEPARATOR_TYPE = "ShowSeparatorType";
	
	/**
	 * Item ids for the favorite entries; only one of the two is added to a given menu, chosen by
	 * the event's current favorite flag.
	 */
	private static final int MENU_FAVORITES_ADD = Menu.NONE;
	private static final int MENU_FAVORITES_REMOVE = Menu.NONE+1;

	private EventListAdapter mEventAdapter;
	private TourneyData mTourneyData = null;
	private String mTeamNum = null;
	private int mWeekNum = 0;
	private boolean mFavoritesOnly = false;
	private boolean mCurrentOnly = false;
	private int mDistrictNum = 0;
	/**
	 * Group id stamped on this fragment's context menu items so onContextItemSelected can hand
	 * items from any other group to the superclass.
	 */
	private int mContextMenuGroupId = TourneyViewAppBase.getContextMenuGroupId();
	
	/**
	 * Grouping mode that the adapter reads while building its rows and when reporting its view
	 * type count.
	 */
	private int mSeparatorType = SEPARATOR_NONE;
	public static final int SEPARATOR_NONE = 0;
	public static final int SEPARATOR_WEEK = 1;
	public static final int SEPARATOR_EVENT_TYPE = 2;
	
	/**
	 * Passed to setFilter; NONE clears both filter flags.
	 */
	public enum Filter_t {
		NONE,
		FAVORITE,
		CURRENT
	}
	
	/**
	 * Set in onAttach to the hosting activity, which receives event and division selections.
	 */
	protected EventListFragmentListener mCallback;
	public interface EventListFragmentListener {
		public void showEvent(String eventCode);
		public void showDivision(String eventCode, String divisionCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keys missing from the arguments leave the team number null and the week, district and
		// separator at 0.
		Bundle args = getArguments();
		if(args != null) {
			mTeamNum = args.getString(Constants.KEY_TEAM_NUM);
			mWeekNum = args.getInt(Constants.KEY_EVENT_WEEK);
			mDistrictNum = args.getInt(Constants.KEY_DISTRICT_NUM);
			mSeparatorType = args.getInt(KEY_SEPARATOR_TYPE);
		}
		
		// Created here because onCreateLoader passes it to the loader; onDestroy drops the
		// reference.
		mTourneyData = new TourneyData(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		setEmptyText(getText(R.string.eventListEmpty));
		
		ListView listview = getListView(); 
		listview.setFastScrollEnabled(true);
		
		// The adapter must exist before initLoader, because onLoadFinished writes the loaded list
		// into it.
		mEventAdapter = new EventListAdapter(getActivity());
		setListAdapter(mEventAdapter);
	
		// Start out with a progress indicator.
		setListShown(false);
	
		// Prepare the loader. Either re-connect with an existing one,
		// or start a new one.
		getLoaderManager().initLoader(LOADER_NUMBER, null, this);
		
		// Long-pressing a header row gives a null event in onCreateContextMenu, so header rows get
		// no menu entries.
		registerForContextMenu(listview);
	}
	
    /*
     * Ensure that the parent Activity has implemented the callback
     * interface used to communicate with it.
     */
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    
	    // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
	    try {
	        // A host that does not implement the listener fails at attach time, with a message
	        // naming the activity, instead of later at the first click.
	        mCallback = (EventListFragmentListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() + " must implement EventListFragmentListener");
	    }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mTourneyData = null;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Header rows are ignored; only event rows are reported to the activity.
		if(mEventAdapter.isItemEvent(position)) {
			Event e = mEventAdapter.getEventItem(position);
			
			// If there is only one division we should show that one instead
			// of the event the user selected.  Unless the calling fragment has
			// set that we always want to show events, in which case we won't do this.
			if(shouldAlwaysShowEvent() == false && e.divisions.size() == 1) {
				// For example, an event with exactly one division opens that division directly,
				// while one with three divisions opens the event page.
				mCallback.showDivision(e.code, e.divisions.get(0).code);
			}
			else {
				mCallback.showEvent(e.code);
			}
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// getEventItem returns null for header rows, so the null check below skips them.
		Event e = mEventAdapter.getEventItem(info.position);
		
		if(e != null) {
			menu.setHeaderTitle(e.getName());
			
			if(e.favorite) {
				menu.add(mContextMenuGroupId, MENU_FAVORITES_REMOVE, Menu.NONE, "Remove from favorites");
			}
			else {
				menu.add(mContextMenuGroupId, MENU_FAVORITES_ADD, Menu.NONE, "Add to favorites");
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		boolean result = false;
		
		// Context menu selections reach every fragment, so only items carrying this fragment's
		// group id are handled here.
		if(item.getGroupId() != mContextMenuGroupId) {
			result =  super.onContextItemSelected(item);
		}
		else {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			Event e = mEventAdapter.getEventItem(info.position);
			
			FavoriteEventsManager favEvents = new FavoriteEventsManager((TourneyViewAppBase)getActivity().getApplication());
			switch(item.getItemId()) {
			case MENU_FAVORITES_ADD:
				favEvents.addFavorite(e.code);
				// Reloading refreshes each event's favorite flag, and with the favorites filter
				// on, the removed event leaves the list.
				updateData();
				result = true;
				break;
			case MENU_FAVORITES_REMOVE:
				favEvents.removeFavorite(e.code);
				updateData();
				result = true;
				break;
			default:
				result =  super.onContextItemSelected(item);
			}
		}
		
		return result;
	}

	@Override
	public Loader<List<Event>> onCreateLoader(int id, Bundle args) {
		// The week, team, filter and district values are copied into the loader only when it is
		// created, so later changes to these fields do not reach a loader that already exists.
		return new EventsWithDivisionsLoader(getActivity(), mTourneyData, mWeekNum, mTeamNum, mFavoritesOnly, mCurrentOnly, mDistrictNum, false);
	}

	@Override
	public void onLoadFinished(Loader<List<Event>> loader, List<Event> data) {
		// setData rebuilds the header and event rows before the list is redrawn.
		mEventAdapter.setData(data);
		
		// The list should now be shown.
		if (isResumed()) {
			setListShown(true);
        } else {
        	setListShownNoAnimation(true);
        }
	}

	@Override
	public void onLoaderReset(Loader<List<Event>> loader) {
		// Drops the adapter's reference to the loader's list; a null list makes the adapter show
		// no rows.
		mEventAdapter.setData(null);
	}
	
	/**
	 * Decides whether tapping a single-division event opens the event instead of its division, and
	 * whether its team count is shown.
	 */
	protected abstract boolean shouldAlwaysShowEvent();
	
	// Interface items to both the Fragment and Activity
	@Override
	public UpdateService.UpdateRequest getUpdateRequest() {
		UpdateService.UpdateRequest updateRequest = null;
		
		// Without a district the whole data set is requested; otherwise only that district's
		// events are updated.
		if(mDistrictNum == Event.DISTRICT_NONE) {
			updateRequest = new UpdateService.UpdateRequest(UpdateService.UpdateType_t.ALL_DATA, null, null, 0, null, 0);
		}
		else {
			updateRequest = new UpdateService.UpdateRequest(UpdateService.UpdateType_t.SINGLE_DISTRICT_EVENTS, null, null, mDistrictNum, null, 0);
		}
		
		return updateRequest;
	}

	@Override
	public boolean isUpdateAllowed() {
		return true;
	}

	@Override
	public String getTitle() {
		// Returns an empty title when there are no arguments, but null when the arguments lack the
		// title key.
		String title = "";
		
		Bundle args = getArguments();
		if(args != null) {
			title = args.getString(Constants.KEY_FRAGMENT_TITLE);
		}
		
		return title;
	}
	
	@Override
	public int getNavDrawerItem() {
		// Events item, or the district item when showing a single district
		int item = NavigationDrawerFragment.ITEM_EVENTS;
		if(mDistrictNum != Event.DISTRICT_NONE) {
			item = NavigationDrawerFragment.ITEM_DISTRICTS;
		}
		return item;
	}
	
	/**
	 * Both flags are cleared first, so at most one filter is active at a time.
	 */
	public void setFilter(Filter_t filter) {
		mFavoritesOnly = false;
		mCurrentOnly = false;
		
		if(filter == Filter_t.FAVORITE) {
			mFavoritesOnly = true;
		}
		else if(filter == Filter_t.CURRENT) {
			mCurrentOnly = true;
		}
	}
	
	public void updateData() {
		// Precondition: onActivityCreated has already initialized the loader. This asks that
		// loader to reload with the parameters it was created with.
		getLoaderManager().getLoader(LOADER_NUMBER).onContentChanged();
	}
	
	/**
	 * Flattens mEvents into mCombinedList, where each row is either a header or a pointer into
	 * mEvents by index, and gives each group an alternating red or blue color.
	 */
	private class EventListAdapter extends BaseAdapter {

		/**
		 * View types; getViewTypeCount reports only one type in SEPARATOR_NONE mode, because no
		 * headers are produced there.
		 */
		private static final int TYPE_HEADER = 0;
		private static final int TYPE_EVENT = 1;
		private static final int TYPE_MAX_COUNT = 2;
		
		private static final int HEADER_WEEK = 0;
		private static final int HEADER_EVENT_TYPE = 1;
		
		/**
		 * Color tags stored in each row; getView maps them to the redBox and blueBox resources.
		 */
		private static final int COLOR_RED = 0;
		private static final int COLOR_BLUE = 1;

		private List<ListItem> mCombinedList;
		private List<Event> mEvents;
		private LayoutInflater mInflater;
		/**
		 * Resources come from the enclosing fragment, which is attached because the adapter is
		 * built in onActivityCreated.
		 */
		private int mColorRed = getResources().getColor(R.color.redBox);
		private int mColorBlue = getResources().getColor(R.color.blueBox);
		/**
		 * A black multiply color zeroes each pixel's RGB, and the add color then sets it, so the
		 * line image is tinted entirely with the box color and keeps its alpha.
		 */
		private ColorFilter mColorFilterRed = new LightingColorFilter(Color.BLACK, mColorRed);
		private ColorFilter mColorFilterBlue = new LightingColorFilter(Color.BLACK, mColorBlue);

		public EventListAdapter(Context context) {
			super();
			mCombinedList = new ArrayList<ListItem>();
			mEvents = new ArrayList<Event>();

			// Runs before the inflater is set, which is fine because it only builds rows; with the
			// empty starting list it produces no rows.
			createCombinedList();
			
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * eventList may be null (from onLoaderReset), in which case createCombinedList leaves no
		 * rows.
		 */
		public void setData(List<Event> eventList) {
			mEvents = eventList;
			notifyDataSetChanged();
		}
		
		/**
	     * Rebuilds the combined list before notifying the UI
	     * that the dataset changed.
	     */
		@Override
		public void notifyDataSetChanged() {
			createCombinedList();
			super.notifyDataSetChanged();
		}

		/**
		 * Rows are grouped only by runs of equal consecutive values, so the loader's ordering
		 * decides the grouping. Color starts as BLUE, so the first toggle gives red. Example in
		 * week mode with weeks 1, 1, 2: header week 1 red, event 0 red, event 1 red, header week 2
		 * blue, event 2 blue. In SEPARATOR_NONE mode there are no headers and each event
		 * alternates red, blue, red.
		 */
		private void createCombinedList() {
			int prevWeek;
			int prevType;
			int prevDistrict;
			int color;
			
			mCombinedList.clear();
			
			if(mEvents != null) {
				prevWeek = -1;
				prevType = -1;
				prevDistrict = -1;
				color = COLOR_BLUE;
				for(int i=0; i<mEvents.size(); i++) {
					Event event = mEvents.get(i);
					
					if(mSeparatorType == SEPARATOR_WEEK) {
						if(event.week != prevWeek) {
							prevWeek = event.week;
							
							if(color == COLOR_RED) {
								color = COLOR_BLUE;
							}
							else {
								color = COLOR_RED;
							}
							mCombinedList.add(new ListItem(TYPE_HEADER, HEADER_WEEK, 0, 0, event.week, 0, color));
						}
						mCombinedList.add(new ListItem(TYPE_EVENT, 0, 0, 0, 0, i, color));
					}
					else if(mSeparatorType == SEPARATOR_EVENT_TYPE) {
						// District championships (type 2) share one header regardless of district
						if((event.type != prevType) || 
						   ((event.district != prevDistrict) && (event.type != Event.TYPE_DISTRICT_CMP))) {
							prevType = event.type;
							prevDistrict = event.district;

							if(color == COLOR_RED) {
								color = COLOR_BLUE;
							}
							else {
								color = COLOR_RED;
							}
							mCombinedList.add(new ListItem(TYPE_HEADER, HEADER_EVENT_TYPE, event.type, event.district, 0, 0, color));
						}
						mCombinedList.add(new ListItem(TYPE_EVENT, 0, 0, 0, 0, i, color));
					}
					else {
						if(color == COLOR_RED) {
							color = COLOR_BLUE;
						}
						else {
							color = COLOR_RED;
						}
						mCombinedList.add(new ListItem(TYPE_EVENT, 0, 0, 0, 0, i, color));
					}
				}
			}
		}
		
		public boolean isItemEvent(int position) {
			if(getItemViewType(position) == TYPE_EVENT) {
				return true;
			}
			else {
				return false;
			}
		}
		
		@Override
		public int getItemViewType(int position) {
			// Position must be below getCount; the type comes from the prebuilt row.
			return mCombinedList.get(position).type;
		}
		
		@Override
		public int getViewTypeCount() {
			if(mSeparatorType == SEPARATOR_NONE) {
				return 1;
			}
			else {
				return TYPE_MAX_COUNT;
			}
		}

		@Override
		public int getCount() {
			return mCombinedList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCombinedList.get(position);
		}
		
		/**
		 * Returns null for header rows; callers check this, except onListItemClick, which first
		 * tests isItemEvent.
		 */
		public Event getEventItem(int position) {
			ListItem i = mCombinedList.get(position);
			Event e = null;
			
			if(i.type == TYPE_EVENT) {
				// eventsIndex points into the list that was current when the rows were built;
				// setData rebuilds the rows, so the two stay in step.
				e = mEvents.get(i.eventsIndex);
			}
			
			return e;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			EventViewHolder eventHolder;
			HeaderViewHolder headerHolder;
			ListItem listItem = mCombinedList.get(position);
			
			switch(type) {
			case TYPE_HEADER:
				if(convertView == null) {
					// ListView recycles a view only into a row of the same view type, so a
					// non-null convertView here already carries a HeaderViewHolder.
					convertView = mInflater.inflate(R.layout.list_item_event_separator, null);
										
					headerHolder = new HeaderViewHolder();
					headerHolder.text = (TextView)convertView.findViewById(R.id.event_list_separator_text);
					// The text color is set once at inflation, and recycled headers keep it.
					headerHolder.text.setTextColor(getResources().getColor(R.color.white));
					
					convertView.setTag(headerHolder);
				}
				else {
					headerHolder = (HeaderViewHolder)convertView.getTag();
				}
				
				if(listItem.headerType == HEADER_WEEK) {
					// Two special week numbers name championship events instead of showing a week
					// number.
					if(listItem.weekNum == Constants.CHAMPIONSHIP_HOUSTON_WEEK_NUM) {
						headerHolder.text.setText("Championship - Houston");
					}
					else if(listItem.weekNum == Constants.CHAMPIONSHIP_ST_LOUIS_WEEK_NUM) {
						headerHolder.text.setText("Championship - St. Louis");
					}
					else {
						headerHolder.text.setText("Week " + listItem.weekNum);
					}
				}
				else if(listItem.headerType == HEADER_EVENT_TYPE) {
					switch(listItem.eventType) {
					case Event.TYPE_REGIONAL:
						headerHolder.text.setText("Regional Events");
						break;
					case Event.TYPE_DISTRICT:
						// The district name is taken from the header's district id, so each
						// district's events get their own titled header.
						headerHolder.text.setText(Event.getDistrictString(listItem.districtId) + " District Events");
						break;
					case Event.TYPE_DISTRICT_CMP:
						headerHolder.text.setText("District Championships");
						break;
					case Event.TYPE_CMP_DIVISION:
						headerHolder.text.setText("Championship Divisions");
						break;
					case Event.TYPE_CMP_FINALS:
						headerHolder.text.setText("Championship Finals");
						break;
					case Event.TYPE_OFFSEASON:
						headerHolder.text.setText("Offseason Events");
						break;
					default:
						break;
					}
				}
				else {
					headerHolder.text.setText("---");
				}
				
				// The header background carries the group color that the group's event rows also
				// use.
				if(listItem.color == COLOR_RED) {
					convertView.setBackgroundColor(mColorRed);
				}
				else if(listItem.color == COLOR_BLUE) {
					convertView.setBackgroundColor(mColorBlue);
				}
				break;
			case TYPE_EVENT:
				Event event = mEvents.get(listItem.eventsIndex);
				
				if(convertView == null) {
					convertView = mInflater.inflate(R.layout.list_item_event, null);
										
					eventHolder = new EventViewHolder();
					eventHolder.name = (TextView)convertView.findViewById(R.id.event_list_item_name);
					eventHolder.location = (TextView)convertView.findViewById(R.id.event_list_item_location);
					eventHolder.dates = (TextView)convertView.findViewById(R.id.event_list_item_dates);
					eventHolder.numTeams = (TextView)convertView.findViewById(R.id.event_list_item_num_teams);
					eventHolder.coloredLine = (ImageView)convertView.findViewById(R.id.event_list_item_line);
					
					convertView.setTag(eventHolder);
				}
				else {
					eventHolder = (EventViewHolder)convertView.getTag();
				}
					
				eventHolder.name.setText(event.getName());
				eventHolder.location.setText(event.location);
				
				String startDate = event.startDate;
				String endDate = event.endDate;
				
				// Single-day events show one date instead of a range of a day to itself.
				if(startDate.equals(endDate)) {
					eventHolder.dates.setText(startDate);
				}
				else {
					eventHolder.dates.setText(startDate + " - " + endDate);
				}
				
				// The team count is shown only under the same condition that makes a tap open the
				// division, so it describes what the tap shows.
				if (!shouldAlwaysShowEvent() && event.divisions.size() == 1 &&
						event.divisions.get(0).numTeams > 0) {
					eventHolder.numTeams.setVisibility(View.VISIBLE);
					eventHolder.numTeams.setText(event.divisions.get(0).numTeams + " Teams");
				} else {
					eventHolder.numTeams.setVisibility(View.GONE);
				}
				
				if(listItem.color == COLOR_RED) {
					// The filter is set on the row's own mutated drawable, which a recycled row
					// keeps, so it is reapplied on every bind.
					eventHolder.coloredLine.getDrawable().mutate().setColorFilter(mColorFilterRed);
				}
				else if(listItem.color == COLOR_BLUE) {
					eventHolder.coloredLine.getDrawable().mutate().setColorFilter(mColorFilterBlue);
				}
				break;
			}
			
			return convertView;
		}
		
		private class HeaderViewHolder {
			TextView text;
		}
		
		private class EventViewHolder {
			TextView name;
			TextView location;
			TextView dates;
			TextView numTeams;
			ImageView coloredLine;
		}
		
		/**
		 * Each row uses only some fields: weekNum for week headers, eventType and districtId for
		 * event-type headers, and eventsIndex for event rows; the rest are 0.
		 */
		@SuppressWarnings("unused")
		private class ListItem {
			public final int type;
			public final int headerType;
			public final int eventType;
			public final int districtId;
			public final int weekNum;
			public final int eventsIndex;
			public final int color;
			
			public ListItem(int viewType, int headerType, int eventType, int districtId,
					        int headerData, int eventData, int color) {
				type = viewType;
				this.headerType = headerType;
				this.eventType = eventType;
				this.districtId = districtId;
				weekNum = headerData;
				eventsIndex = eventData;
				this.color = color;
			}
		}
	}
}
