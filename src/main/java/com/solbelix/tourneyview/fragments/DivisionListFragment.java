/*
 * Shows an event's name, location and dates above a list of its divisions, grouped by category,
 * and passes a tapped division to the host activity. Divisions are loaded from TourneyData in
 * onActivityCreated and again in updateData. updateData runs on every resume after the first, and
 * whenever the local update broadcast reports new division data for this event. The inner adapter
 * inserts a separator row before each new category and gives categories alternating red and blue
 * colors, used for separator backgrounds and for the colored line in division rows. The receiver
 * is registered in onCreate and unregistered in onDestroy; onDestroy also drops the TourneyData,
 * which the update methods recreate when needed.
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
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.containers.Division;
import com.solbelix.tourneyview.containers.Event;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.interfaces.TourneyViewFragment;
import com.solbelix.tourneyview.update.UpdateService;

import java.util.List;

/**
 * Abstract, so only a subclass can be instantiated; it supplies the update request, title and
 * navigation drawer item that TourneyViewFragment requires.
 */
public abstract class DivisionListFragment extends ListFragment implements TourneyViewFragment {
    private static final String CLASSTAG = DivisionListFragment.class.getSimpleName();

    private TextView mEventNameText;
    private TextView mEventLocationText;
    private TextView mEventDateText;
    /**
     * Shared by the fragment and the adapter: it holds the division rows plus the separator rows
     * the adapter inserts into it, so list positions and adapter positions match one to one.
     */
    private List<Division> mDivisions;
    private DivisionListAdapter mDivisionAdapter;
    /**
     * Created in onCreate, set to null in onDestroy, and recreated on demand by updateData and
     * updateEventInfo.
     */
    private TourneyData mTourneyData = null;
    /**
     * Read from the arguments; it stays null when there are none, and is then passed unchanged to
     * every query and to the update request.
     */
    private String mEventCode = null;
    /**
     * True until the first onResume finishes, so that resume skips the reload onActivityCreated
     * has just done.
     */
    private boolean mFirstResume = true;

    // Callback for clicking on a division to show its details
    public interface DivisionListFragmentListener {
        void showDivision(String eventCode, String divisionCode);
    }
    /**
     * Set in onAttach to the host activity, which must implement the listener.
     */
    protected DivisionListFragmentListener mCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanseState) {
        // The header text views are kept for updateEventInfo, which onResume calls only after this
        // view exists.
        LinearLayout v = (LinearLayout) inflater.inflate(
                R.layout.fragment_division_list, container, false);
        mEventNameText = (TextView) v.findViewById(R.id.event_name);
        mEventLocationText = (TextView) v.findViewById(R.id.event_location);
        mEventDateText = (TextView) v.findViewById(R.id.event_date);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTourneyData = new TourneyData(getActivity());
        Bundle b = getArguments();
        if (b != null) {
            mEventCode = getArguments().getString(Constants.KEY_EVENT_CODE);
        }

        // Register to receive messages.
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(mUpdateStatusReceiver,
                new IntentFilter(UpdateService.ACTION_UPDATE_DATA));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ListView listview = getListView();

        // Loaded before the adapter is built, because the adapter's constructor inserts separators
        // into this list; it needs the TourneyData created in onCreate.
        mDivisions = mTourneyData.getDivisions(mEventCode, null, false, false, false);
        // Built here and not at fragment construction, because the adapter's fields call
        // getResources(), which needs the fragment to be attached.
        mDivisionAdapter = new DivisionListAdapter(getActivity().getBaseContext());
        setListAdapter(mDivisionAdapter);

        registerForContextMenu(listview);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (DivisionListFragmentListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message that names the activity, so the missing interface is clear.
            throw new ClassCastException(activity.toString() + " must implement DivisionListFragmentListener");
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // The header is refreshed on every resume, including the first.
        updateEventInfo();
        if (!mFirstResume) { // Don't refresh data the first time through as it's already done
            updateData();
        }
        mFirstResume = false;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateStatusReceiver);
        // Released here; updateData and updateEventInfo recreate it if they are called later while
        // an activity is still attached.
        mTourneyData = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Separator rows are ignored; only division rows reach the listener, using the code that
        // getView stored in the row's holder.
        if (mDivisionAdapter.isItemDivision(position)) {
            DivisionListAdapter.DivisionViewHolder holder =
                    (DivisionListAdapter.DivisionViewHolder) v.getTag();
            mCallback.showDivision(mEventCode, holder.divisionCode);
        }
    }

    /**
     * Asks for a SINGLE_EVENT update of this fragment's event, with the remaining request fields
     * left null or zero.
     */
    @Override
    public UpdateService.UpdateRequest getUpdateRequest() {
        // Request an update of the current event
        return new UpdateService.UpdateRequest(UpdateService.UpdateType_t.SINGLE_EVENT, mEventCode, null, 0, null, 0L);
    }

    @Override
    public boolean isUpdateAllowed() {
        return true;
    }

    @Override
    public String getTitle() {
        // Empty when there are no arguments; if the bundle lacks the title key, getString gives
        // null instead.
        String title = "";
        Bundle b = getArguments();
        if (b != null) {
            title = b.getString(Constants.KEY_FRAGMENT_TITLE);
        }
        return title;
    }

    @Override
    public int getNavDrawerItem() {
        return NavigationDrawerFragment.ITEM_EVENTS;
    }

    /**
     * Adapter showing the divisions of the event, grouped by category with a separator
     * row in front of each category.
     */
    private class DivisionListAdapter extends BaseAdapter {
        /**
         * Code that marks a separator row; getItemViewType tells rows apart by comparing each
         * division's code with it.
         */
        private static final String SEPARATOR_CODE = "div_list_separator";
        private LayoutInflater mInflater;
        /**
         * Filled by insertSeparatorsInDivisionsList, which overwrites a category's entry each time
         * it runs; getView reads both maps using the row's category.
         */
        private SparseIntArray mMapCategoryToColor = new SparseIntArray();
        private SparseArray<ColorFilter> mMapCategoryToColorFilter = new SparseArray<ColorFilter>();

        private static final int TYPE_SEPARATOR = 0;
        private static final int TYPE_DIVISION = 1;
        /**
         * Two view types make the ListView recycle a row only into a row of the same type, so the
         * tag casts in getView match the inflated layout.
         */
        private static final int TYPE_MAX_COUNT = TYPE_DIVISION + 1;

        private int mColorRed = getResources().getColor(R.color.redBox);
        private int mColorBlue = getResources().getColor(R.color.blueBox);
        /**
         * The multiply value zeroes every RGB channel and the add value supplies the category
         * color, so the drawable renders in that solid color while keeping its own alpha.
         */
        private ColorFilter mColorFilterRed = new LightingColorFilter(0xFF000000, mColorRed);
        private ColorFilter mColorFilterBlue = new LightingColorFilter(0xFF000000, mColorBlue);

        public DivisionListAdapter(Context c) {
            mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Add the separators between the division categories
            insertSeparatorsInDivisionsList();
        }

        @Override
        public void notifyDataSetChanged() {
            // Add the separators between the division categories
            insertSeparatorsInDivisionsList();
            super.notifyDataSetChanged();
        }

        /**
         * Walks the list and inserts a separator before each change of category. For example,
         * categories 1,1,2 become S1,1,1,S2,2, where S1 is red (first category) and S2 is blue
         * (second). It runs from the constructor and from notifyDataSetChanged, each time on the
         * list just fetched from TourneyData.
         */
        protected void insertSeparatorsInDivisionsList() {
            int category = 0;
            int num_categories = 1;
            // Add separators between the various division categories
            for (int i = 0; i < mDivisions.size(); i++) {
                // category starts at 0, so leading divisions of category 0 get no separator and no
                // color entry.
                if (mDivisions.get(i).category != category) {
                    // Categories alternate between red and blue colors
                    category = mDivisions.get(i).category;
                    Division d = new Division();
                    d.code = SEPARATOR_CODE;
                    d.category = category;
                    // Inserting at i shifts the current division to i+1, and the loop reaches it
                    // with category already matching, so only one separator is added per change.
                    mDivisions.add(i, d);
                    // Colors depend on order of appearance, not category value: the first, third,
                    // and later odd-numbered categories are red; even-numbered ones are blue.
                    if ((num_categories % 2) == 0) {
                        mMapCategoryToColor.put(category, mColorBlue);
                        mMapCategoryToColorFilter.put(category, mColorFilterBlue);
                    } else {
                        mMapCategoryToColor.put(category, mColorRed);
                        mMapCategoryToColorFilter.put(category, mColorFilterRed);
                    }
                    num_categories++;
                }
            }
        }

        public boolean isItemDivision(int position) {
            return getItemViewType(position) == TYPE_DIVISION;
        }

        @Override
        public int getItemViewType(int position) {
            Division d = mDivisions.get(position);
            return d.code.equals(SEPARATOR_CODE) ? TYPE_SEPARATOR : TYPE_DIVISION;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_MAX_COUNT;
        }

        @Override
        public int getCount() {
            return mDivisions.size();
        }

        @Override
        public Object getItem(int position) {
            return mDivisions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the ID, so a row's ID changes when separators or divisions
            // shift.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            Division division = mDivisions.get(position);
            SeparatorViewHolder separatorHolder;
            DivisionViewHolder divisionHolder;
            switch (type) {
                case TYPE_SEPARATOR:
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.list_item_division_separator,
                                null);
                        separatorHolder = new SeparatorViewHolder();
                        separatorHolder.text = (TextView) convertView.findViewById(
                                R.id.division_list_separator_text);
                        separatorHolder.text.setTextColor(getResources().getColor(R.color.white));
                        convertView.setTag(separatorHolder);
                    } else {
                        separatorHolder = (SeparatorViewHolder) convertView.getTag();
                    }
                    // Set the title of the division category
                    if (division.category == Constants.CATEGORY_HIGH_SCHOOL) {
                        separatorHolder.text.setText("VRC Divisions");
                    } else if (division.category == Constants.CATEGORY_MIDDLE_SCHOOL) {
                        separatorHolder.text.setText("VRC Middle School Divisions");
                    } else if (division.category == Constants.CATEGORY_COLLEGE) {
                        separatorHolder.text.setText("VEX U Divisions");
                    } else if (division.category == Constants.CATEGORY_SKILLS) {
                        separatorHolder.text.setText("Skills Challenges");
                    } else if (division.category == Constants.CATEGORY_IQ_TEAMWORK) {
                        separatorHolder.text.setText("VEX IQ Divisions");
                    } else {
                        separatorHolder.text.setText("");
                    }
                    // SparseIntArray.get returns 0 for a category with no entry, which gives a
                    // fully transparent background.
                    convertView.setBackgroundColor(mMapCategoryToColor.get(division.category));
                    break;
                case TYPE_DIVISION:
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.list_item_division,
                                null);
                        divisionHolder = new DivisionViewHolder();
                        divisionHolder.name = (TextView) convertView.findViewById(
                                R.id.division_list_item_name);
                        divisionHolder.numTeams = (TextView) convertView.findViewById(
                                R.id.division_list_item_num_teams);
                        divisionHolder.coloredLine = (ImageView) convertView.findViewById(
                                R.id.division_list_item_line);
                        convertView.setTag(divisionHolder);
                    } else {
                        divisionHolder = (DivisionViewHolder) convertView.getTag();
                    }
                    divisionHolder.divisionCode = division.code;
                    divisionHolder.name.setText(division.name);
                    divisionHolder.numTeams.setText(division.numTeams + " Teams");
                    // The row's drawable is mutated so its filter is its own, and the filter is set
                    // on every bind. A category with no filter gets null, which clears it.
                    divisionHolder.coloredLine.getDrawable().mutate().setColorFilter(
                            mMapCategoryToColorFilter.get(division.category));
                    break;
            }
            return convertView;
        }

        private class SeparatorViewHolder {
            TextView text;
        }

        private class DivisionViewHolder {
            TextView name;
            TextView numTeams;
            ImageView coloredLine;
            String divisionCode;
        }
    }


    /**
     * Replaces the list, separators included, with a fresh query, then notifies the adapter, whose
     * override inserts separators into the new list before the ListView redraws.
     */
    public void updateData() {
        // Check to see if the tourneyData is null. It could be if this fragment was pushed
        // off the fragment stack and then brought back
        if (mTourneyData == null) {
            // Without an activity there is no context to open TourneyData with, so the refresh is
            // skipped.
            if (getActivity() == null) {
                return;
            }
            mTourneyData = new TourneyData(getActivity());
        }
        mDivisions = mTourneyData.getDivisions(mEventCode, null, false, false, false);
        if (mDivisionAdapter != null) {
            mDivisionAdapter.notifyDataSetChanged();
        }
    }

    public void updateEventInfo(){
        // Check to see if the tourneyData is null. It could be if this fragment was pushed
        // off the fragment stack and then brought back
        if (mTourneyData == null) {
            if (getActivity() == null) {
                return;
            }
            mTourneyData = new TourneyData(getActivity());
        }

        Event e = mTourneyData.getEventByCode(mEventCode);
        // An unknown event code leaves the header text as it was.
        if (e != null) {
            mEventNameText.setText(e.name);
            mEventLocationText.setText(e.location);
            // A one-day event shows a single date; otherwise the start and end are joined as
            // "start - end".
            if (e.startDate.equals(e.endDate)) {
                mEventDateText.setText(e.startDate);
            } else {
                mEventDateText.setText(e.startDate + " - " + e.endDate);
            }
        }
    }

    /**
     * This is the method for receiving updated data. When an update completes for
     * a particular object type the type will be sent as the broadcast intent into
     * this receiver. Each fragment knows which type of data it cares about.
     */
    private final BroadcastReceiver mUpdateStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UpdateService.DataUpdated_t type = (UpdateService.DataUpdated_t) intent.getSerializableExtra(UpdateService.EXTRA_DATA_UPDATED);
            // Only division list and division team updates change what this list shows; other
            // update types are ignored.
            if (type == UpdateService.DataUpdated_t.EVENT_DIVISION_LIST ||
                    type == UpdateService.DataUpdated_t.DIVISION_TEAMS) {
                // Make sure that this is the right event code
                String eventCode = intent.getStringExtra(UpdateService.EXTRA_EVENT_CODE);
                // A broadcast with no event code, or for a different event, does not trigger a
                // reload.
                if (eventCode != null && eventCode.equals(mEventCode)) {
                    updateData();
                }
            }
        }
    };
}
