/*
 * Lets the user pick which event or division a new home-screen match widget follows. onCreate
 * starts with a cancelled result, reads the widget id from the launching intent, and fills the
 * list with the events and divisions loaded through TourneyData. Tapping a division row, or an
 * event row that carries a division, stores the codes, the title and the active flag in
 * WidgetPrefs under the widget id, then marks the division a favourite, renders the widget once
 * from those prefs and returns RESULT_OK with the id. Taps on event-only header rows do nothing.
 * The inner adapter draws three kinds of row and colours them alternately by event index.
 */
package com.solbelix.tourneyview.widget;

import android.app.ListActivity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.containers.Event;
import com.solbelix.tourneyview.containers.EventOrDivision;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.data.WidgetPrefs;
import com.solbelix.tourneyview.update.UpdateService;

import java.util.List;

public class DivisionMatchesConfigureActivity extends ListActivity {

	/**
	 * A flat list of rows built from the events. The adapter and the click handler both index it
	 * by list position.
	 */
	private List<EventOrDivision> mEventsOrDivisions = null;
	private EventDivisionListAdapter mEventDivisionAdapter = null;

	/**
	 * Starts at 0, the value of AppWidgetManager.INVALID_APPWIDGET_ID, so a launch with no extras
	 * is treated as invalid below.
	 */
	int mAppWidgetId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Set before anything else because the app widget host reads a cancelled result as "do not
	    // place the widget", so backing out leaves no widget behind. Only a completed selection
	    // replaces it with RESULT_OK.
	    setResult(RESULT_CANCELED);
	    setContentView(R.layout.configure);
	    
		Resources res = getResources();
		setTitle(res.getString(R.string.app_name) + " - Select Competition");
	    
	    Intent intent = getIntent();
	    Bundle extras = intent.getExtras();
	    if (extras != null) {
	        mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	    }
	    if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
	        finish();
	    }

	    TourneyData tourneyData = new TourneyData(this);
	    if (tourneyData != null) {
            List<Event> events = tourneyData.getEventsWithDivisions(0, null, false, true, 0, false);
            mEventsOrDivisions = EventOrDivision.getEventOrDivisionList(events);
            mEventDivisionAdapter = new EventDivisionListAdapter(this);
            setListAdapter(mEventDivisionAdapter);
	    }
	}

	/**
	 * EVENT_ONLY rows are headers and ignore taps. For the other two kinds the prefs must be
	 * written before buildRemoteViews, because it reads the event code, division code and title
	 * for this id back from WidgetPrefs. The result intent carries the same widget id so the host
	 * knows which widget was configured.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		EventOrDivision ed = (EventOrDivision)mEventDivisionAdapter.getItem(position);
		if (ed.type != EventOrDivision.Type_t.EVENT_ONLY) {
	        WidgetPrefs prefs = new WidgetPrefs(getBaseContext());
        	prefs.setEventCode(mAppWidgetId, ed.eventCode);
        	prefs.setDivisionCode(mAppWidgetId, ed.divisionCode);
        	// For an event row the event name becomes the title shown at the top of the widget;
        	// for a division row the division name is used.
        	if (ed.type == EventOrDivision.Type_t.EVENT_WITH_DIVISION) {
        		prefs.setDivisionName(mAppWidgetId, ed.eventName);
        	} else {
        		prefs.setDivisionName(mAppWidgetId, ed.divisionName);
        	}
        	prefs.setWidgetActive(mAppWidgetId, true);

        	// The shown division is kept current by the background updates, which refresh the
        	// favorite divisions.
        	new TourneyData(this).markDivisionFavorite(ed.eventCode, ed.divisionCode, true);
        	UpdateService.toggleBackgroundUpdates(this);
        	
	        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
	        RemoteViews remoteView = DivisionMatchesWidgetProvider.buildRemoteViews(getApplicationContext(), mAppWidgetId);
	        appWidgetManager.updateAppWidget(mAppWidgetId, remoteView);

	        Intent resultValue = new Intent();
	        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	        setResult(RESULT_OK, resultValue);
	        finish();
		}
	}

	/**
	 * The adapter over mEventsOrDivisions uses three row layouts. ListView recycling relies on
	 * getItemViewType and getViewTypeCount agreeing, so each convertView handed to getView was
	 * inflated for the same type and its tag holds the matching holder.
	 */
	private class EventDivisionListAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		/**
		 * The colours are read when the adapter is built, so it has to be created once the
		 * activity can supply resources, as it is in onCreate.
		 */
		private int mColorRed = getResources().getColor(R.color.redBox);
		private int mColorBlue = getResources().getColor(R.color.blueBox);
		/**
		 * LightingColorFilter multiplies each pixel's RGB by the first colour and adds the second.
		 * The multiplier's RGB is zero, so every pixel's colour becomes the box colour while its
		 * alpha is kept, which tints the line image solid red or blue.
		 */
		private ColorFilter mColorFilterRed = new LightingColorFilter(0xFF000000, mColorRed);
		private ColorFilter mColorFilterBlue = new LightingColorFilter(0xFF000000, mColorBlue);
		
		private static final int TYPE_EVENT_ONLY = 0;
		private static final int TYPE_EVENT_WITH_DIVISION = 1;
		private static final int TYPE_DIVISION = 2;
		
		public EventDivisionListAdapter(Context context) {
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Maps each row's Type_t to one of the three constants, which must stay within 0 to
		 * getViewTypeCount() minus 1. Any type not listed falls through default to the
		 * event-with-division layout.
		 */
		public int getItemViewType(int position) {
			int result;
			switch (mEventsOrDivisions.get(position).type) {
			case EVENT_ONLY:
				result = TYPE_EVENT_ONLY;
				break;
			default:
			case EVENT_WITH_DIVISION:
				result = TYPE_EVENT_WITH_DIVISION;
				break;
			case DIVISION:
				result = TYPE_DIVISION;
				break;
			}
			return result;
		}

		public int getViewTypeCount() {
			return 3;
		}
		
		public int getCount() {
			return mEventsOrDivisions.size();
		}

		public Object getItem(int position) {
			return mEventsOrDivisions.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each case reuses convertView and its holder when one is given. Otherwise it inflates the
		 * layout and caches the child views in the view's tag. Then it binds the row's data.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			
			switch (getItemViewType(position)) {
			case TYPE_EVENT_ONLY:
			{
				EventWithDivisionViewHolder eventWithDivisionHolder;
				if (convertView == null) {
					view = mInflater.inflate(R.layout.list_item_event_with_divisions_separator, null);
					eventWithDivisionHolder = new EventWithDivisionViewHolder();
					eventWithDivisionHolder.name = (TextView)view.findViewById(R.id.event_with_divisions_list_separator_text);
					eventWithDivisionHolder.name.setTextColor(getResources().getColor(R.color.white));
					view.setTag(eventWithDivisionHolder);
				} else {
					view = convertView;
					eventWithDivisionHolder = (EventWithDivisionViewHolder)view.getTag();
				}
	        	
				EventOrDivision ed = mEventsOrDivisions.get(position);
				
				eventWithDivisionHolder.name.setText(ed.eventName);
				
				// An odd eventIdx gives red and an even one gives blue, so eventIdx 3 is red and 4
				// is blue.
				if (ed.eventIdx%2 == 1) {
					view.setBackgroundColor(getResources().getColor(R.color.redBox));
				} else {
					view.setBackgroundColor(getResources().getColor(R.color.blueBox));			
				}
				break;
			}
			case TYPE_EVENT_WITH_DIVISION:
			{
				EventViewHolder eventHolder;
				if (convertView == null) {
					view = mInflater.inflate(R.layout.list_item_event, null);
					eventHolder = new EventViewHolder();
					eventHolder.name = (TextView)view.findViewById(R.id.event_list_item_name);
					eventHolder.location = (TextView)view.findViewById(R.id.event_list_item_location);
					eventHolder.dates = (TextView)view.findViewById(R.id.event_list_item_dates);
					eventHolder.numTeams = (TextView)view.findViewById(R.id.event_list_item_num_teams);
					eventHolder.coloredLine = (ImageView)view.findViewById(R.id.event_list_item_line);
					view.setTag(eventHolder);
				} else {
					view = convertView;
					eventHolder = (EventViewHolder)view.getTag();
				}
	        	
				EventOrDivision ed = mEventsOrDivisions.get(position);
				
				eventHolder.name.setText(ed.eventName);
				eventHolder.location.setText(ed.location);
				String startDate = ed.startDate;
				String endDate = ed.endDate;
				// Equal start and end strings show a single date; otherwise the row shows start, "
				// - ", then end.
				if (startDate.equals(endDate)) {
					eventHolder.dates.setText(startDate);
				} else {
					eventHolder.dates.setText(startDate + " - " + endDate);
				}
				// The team count appears only for EVENT_WITH_DIVISION rows with a positive count.
				// Other types that fall into this case, and zero counts, hide the view with GONE.
				if (ed.type == EventOrDivision.Type_t.EVENT_WITH_DIVISION && ed.numTeams > 0) {
					eventHolder.numTeams.setVisibility(View.VISIBLE);
					eventHolder.numTeams.setText(ed.numTeams + " Teams");
				} else {
					eventHolder.numTeams.setVisibility(View.GONE);
				}

				// As for the headers and divisions, the colour alternates by eventIdx.
				if (ed.eventIdx%2 == 1) {
					// mutate() gives this drawable its own state. Without it, drawables loaded
					// from the same resource share state, and a filter set on one row could show
					// on other rows too.
					eventHolder.coloredLine.getDrawable().mutate().setColorFilter(mColorFilterRed);
				} else {
					eventHolder.coloredLine.getDrawable().mutate().setColorFilter(mColorFilterBlue);
				}
				break;
			}
			case TYPE_DIVISION:
			{
				DivisionViewHolder divisionHolder;
				if (convertView == null) {
					view = mInflater.inflate(R.layout.list_item_division, null);
					divisionHolder = new DivisionViewHolder();
					divisionHolder.name = (TextView)view.findViewById(R.id.division_list_item_name);
					divisionHolder.numTeams = (TextView)view.findViewById(R.id.division_list_item_num_teams);
					divisionHolder.coloredLine = (ImageView)view.findViewById(R.id.division_list_item_line);
					view.setTag(divisionHolder);
				} else {
					view = convertView;
					divisionHolder = (DivisionViewHolder)view.getTag();
				}
	        	
				EventOrDivision ed = mEventsOrDivisions.get(position);
				
				divisionHolder.name.setText(ed.divisionName);
				divisionHolder.numTeams.setText(ed.numTeams + " Teams");
				if (ed.eventIdx%2 == 1) {
					divisionHolder.coloredLine.getDrawable().mutate().setColorFilter(mColorFilterRed);
				} else {
					divisionHolder.coloredLine.getDrawable().mutate().setColorFilter(mColorFilterBlue);
				}
				break;
			}
			default:
				view = convertView;
				break;
			}
        	
        	return view;
		}
		
		private class EventWithDivisionViewHolder {
			public TextView name;
		}
		
		private class EventViewHolder {
			public TextView name;
			public TextView location;
			public TextView dates;
			public TextView numTeams;
			public ImageView coloredLine;
		}
		
		private class DivisionViewHolder {
			public TextView name;
			public TextView numTeams;
			public ImageView coloredLine;
		}
	}
}
