package com.solbelix.tourneyview.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.solbelix.tourneyview.TourneyViewAppBase;
import com.solbelix.tourneyview.containers.Division;
import com.solbelix.tourneyview.containers.Rank;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.update.UpdateService;

import java.util.List;

/**
 * Base fragment for a simple list view of team rankings.
 * <p>
 * 'Activities' that use this fragment must implement the
 * {@link RankingListFragment.RankingListFragmentListener} interface to handle interaction events.
 */

public abstract class RankingListFragment extends RegisterTeamsListFragmentBase {

    private static final String CLASSTAG = RankingListFragment.class.getSimpleName();

    /**
     * What rank-related information to display.
     */
    public enum InfoType_t {RANK, STATS};

    public static final String KEY_INFO_TYPE = "InfoType";
    public static final String KEY_ORDER_BY = "OrderBy";
    
    private String mEventCode = null;
    private String mDivisionCode = null;

    /** How to sort the rankings. */
    private TourneyData.RankOrderBy_t mOrderBy = TourneyData.RankOrderBy_t.RANK;
    /** What rank-related information to display. */
    private InfoType_t mInfoType = InfoType_t.RANK;

    private boolean mFirstResume = true;
    private RankingListAdapter mRankingAdapter;
    private RankingsUpdatedReceiver mRankingsObserver;
    private Division mDivision;
    private List<Rank> mRankings;
    
    RankingListFragmentListener mCallback;
    
    public interface RankingListFragmentListener {
        /**
         * Show a team at the given tournament division.
         *
         * @param eventCode the tournament event code.
         * @param divisionCode the tournament division code.
         * @param teamNum team number to be displayed.
         */
        public void showTeamAtDivision(String eventCode, String divisionCode, String teamNum);

        /**
         * Called when the status of a team in this list has been updated.
         */
        public void onRankingListStatusUpdated();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        //get the event & division codes passed in from the creating activity
        Bundle extras = getArguments();
        if (extras != null) {
            mEventCode = extras.getString(Constants.KEY_EVENT_CODE);
            mDivisionCode = extras.getString(Constants.KEY_DIVISION_CODE);
            // Stored as an ordinal, so the enum's declaration order must not change; an ordinal
            // outside values() throws ArrayIndexOutOfBoundsException here.
            mOrderBy = TourneyData.RankOrderBy_t.values()[extras.getInt(KEY_ORDER_BY,
                    TourneyData.RankOrderBy_t.RANK.ordinal())];
            mInfoType = InfoType_t.values()[extras.getInt(KEY_INFO_TYPE,
                    InfoType_t.RANK.ordinal())];
        }

        // Only the sort order is restored from saved state; the info type always comes from the
        // arguments.
        if (savedState != null) { // Restore value of members from saved state
            mOrderBy = TourneyData.RankOrderBy_t.values()[savedState.getInt(KEY_ORDER_BY, mOrderBy.ordinal())];
        }

        // Registration happens in the receiver's constructor, so the fragment must already be
        // attached for getActivity() to return a context.
        mRankingsObserver = new RankingsUpdatedReceiver();
    }

    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        savedState.putInt(KEY_ORDER_BY, mOrderBy.ordinal());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ListView listView = getListView();
        setEmptyText(getText(R.string.rankingListEmpty));
        listView.setFastScrollEnabled(true);

        // mTourneyData comes from the base class onCreate, which runs before this callback.
        mDivision = mTourneyData.getDivisionByCodes(mEventCode, mDivisionCode);
        mRankings = mTourneyData.getDivisionRankings(mEventCode, mDivisionCode, mOrderBy, null);
        mRankingAdapter = new RankingListAdapter(getActivity().getBaseContext());
        setListAdapter(mRankingAdapter);

        registerForContextMenu(listView);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        //make sure that the activity implements the interface
        try {
            mCallback = (RankingListFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement RankingListFragmentListener");
        }
    }

    /**
     * The first resume follows onActivityCreated, which has just loaded the data, so only later
     * resumes reload it.
     */
    public void onResume() {
        super.onResume();

        //we update the data here instead of onCreate because the data might have changed from the
        // time that this was created and now.
        if (!mFirstResume) {
            updateData();
        }
        mFirstResume = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver lives from onCreate to onDestroy, so broadcasts still reach it while the
        // fragment is paused or stopped.
        mRankingsObserver.unregister(getActivity());
        mRankingsObserver = null;
        // Clearing this makes a later updateData() open a new TourneyData, or return if detached.
        mTourneyData = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The list position indexes mRankings directly, so the adapter must show mRankings in the
        // same order.
        mCallback.showTeamAtDivision(mEventCode, mDivisionCode, mRankings.get(position).teamNum);
    }

    /**
     * Set the rankings order by sorting value.
     *
     * @param orderBy the new order by sorting value.
     */
    public void setOrderBy(TourneyData.RankOrderBy_t orderBy) {
        // The new order takes effect at once and is kept across recreation through
        // onSaveInstanceState.
        mOrderBy = orderBy;
        updateData();
    }

    /**
     * Position is an index into the current mRankings and must be below its size.
     */
    protected boolean isTeamFavorite(int position) {
        return mRankings.get(position).favorite;
    }

    protected boolean isTeamNotifyEnabled(int position) {
        return mRankings.get(position).notify;
    }

    protected String getTeamNum(int position) {
        return mRankings.get(position).teamNum;
    }

    /**
     * Reloads the division and rankings from {@link com.solbelix.tourneyview.data.TourneyData TourneyData}
     * and refreshes the list.
     */
    public void updateData() {
        if (mTourneyData == null) {
            if (this.getActivity() == null) {
                return; // not attached to an 'Activity', nothing to update
            }

            // mTourneyData is set to null in onDestroy, so open it again if needed.
            mTourneyData = new TourneyData(this.getActivity());
        }
        // The division is reloaded together with the rankings because getView reads its category
        // for every row.
        mDivision = mTourneyData.getDivisionByCodes(mEventCode, mDivisionCode);
        mRankings = mTourneyData.getDivisionRankings(mEventCode, mDivisionCode, mOrderBy, null);
        if (mRankingAdapter != null) {
            // The adapter is null until onActivityCreated, so updates that arrive before then only
            // refresh the fields.
            mRankingAdapter.notifyDataSetChanged();
        }
    }

    protected void teamStatusUpdated() {
        // Let the activity know that a team's status changed
        mCallback.onRankingListStatusUpdated();
    }

    /**
     * Gets a formatted string with the rank-related information for display.
     *
     * @param ranking the Ranking data.
     * @param category the current Division category.
     * @return the formatted rank-related information string.
     */
    protected abstract String getRankString(Rank ranking, int category);

    /**
     * Gets a formatted string with the record information for display.
     *
     * @param ranking the ranking data.
     * @param category the current division category.
     * @return the formatted record information string.
     */
    protected abstract String getRecordString(Rank ranking, int category);

    /**
     * Adapter used by this fragment to display a list of rankings.
     */
    private class RankingListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private ColorFilter mColorFilterFavorite;
        private ColorFilter mColorFilterNotify;

        /**
         * Constructor.
         * @param context the application context.
         */
        public RankingListAdapter(Context context) {
            // The inflater and color filters are created once per adapter and shared by every row.
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Multiplying by 0xFF000000 zeroes the RGB channels and adding the resource color
            // replaces them, which tints the drawable with that color.
            mColorFilterFavorite = new LightingColorFilter(0xFF000000,
                    getResources().getColor(R.color.goldBox));
            mColorFilterNotify = new LightingColorFilter(0xFF000000,
                    getResources().getColor(R.color.greenBox));
        }

        public int getCount() {
            // Reads the fragment's current list on every call, so reassigning mRankings followed
            // by notifyDataSetChanged is enough to refresh.
            return mRankings.size();
        }

        public Object getItem(int position) {
            return mRankings.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A ViewHolder keeps references to children views to avoid unnecessary calls to
            // findViewById() on each row.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_rankings, null);

                holder = new ViewHolder();
                holder.rank = (TextView) convertView.findViewById(R.id.ranking_list_rank);
                holder.record = (TextView) convertView.findViewById(R.id.ranking_list_record);
                holder.teamNum = (TextView) convertView.findViewById(R.id.ranking_list_team_num);
                holder.teamName = (TextView) convertView.findViewById(R.id.ranking_list_team_name);
                holder.info = (TextView) convertView.findViewById(R.id.ranking_list_info);
                holder.favoriteLine = (ImageView) convertView.findViewById(R.id.ranking_list_favorite_line);

                // Setup the ViewHolder and save it in a view's tag
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews
                holder = (ViewHolder) convertView.getTag();
            }

            // Convert data for row into strings
            Rank rank = mRankings.get(position);
            // Set the views' contents with the strings
            holder.rank.setText(Integer.toString(rank.rank));
            holder.teamNum.setText(rank.teamNum);

            // Team name is provided by the application
            holder.teamName.setText(((TourneyViewAppBase) getActivity().getApplication()).getChezified(rank));

            // This is read for every row, so mDivision must not be null while the list is shown.
            if (mDivision.category == Constants.CATEGORY_IQ_TEAMWORK) {
                // Divisions of category 5 show no record
                holder.record.setVisibility(View.GONE);
            } else {
                // Rows are recycled, so visibility must be set again in both branches.
                holder.record.setVisibility(View.VISIBLE);
                holder.record.setText(RankingListFragment.this.getRecordString(rank,
                        mDivision.category));
            }

            // Show rank or stats info depending upon the info type
            if (mInfoType == InfoType_t.RANK) {
                holder.info.setText(RankingListFragment.this.getRankString(rank,
                        mDivision.category));
            } else if (mInfoType == InfoType_t.STATS) {
                // The message is shown only when all three values compare equal to 0.0;
                // Float.compareTo also treats -0.0 as different from 0.0.
                if (((Float)0.0F).compareTo(Float.valueOf(rank.opr)) == 0 &&
                        ((Float)0.0F).compareTo(Float.valueOf(rank.dpr)) == 0 &&
                        ((Float)0.0F).compareTo(Float.valueOf(rank.ccwm)) == 0) {
                    holder.info.setText("Not enough matches for OPR calculation");
                } else {
                    holder.info.setText("OPR: " + rank.opr + "  DPR: " + rank.dpr + "  CCWM: " + rank.ccwm);
                }
            } else {
                // Clears any text left over from a recycled row.
                holder.info.setText("");
            }

            // Update the favorite line indicator
            if (rank.notify) { // notify status takes precedence over favorite status
                // The drawable comes from the ImageView, so tint and alpha are set on every row to
                // override a recycled row's state.
                holder.favoriteLine.getDrawable().mutate().setColorFilter(mColorFilterNotify);
                holder.favoriteLine.getDrawable().mutate().setAlpha(255); // Show it.
            } else if (rank.favorite) {
                holder.favoriteLine.getDrawable().mutate().setColorFilter(mColorFilterFavorite);
                holder.favoriteLine.getDrawable().mutate().setAlpha(255); // Show it.
            } else {
                holder.favoriteLine.getDrawable().mutate().setAlpha(0); // Do not show it.
            }

            return convertView;
        }

        /**
         * Holder of children views for each list row to avoid findViewById() calls on each row.
         */
        private class ViewHolder {
            TextView rank;
            TextView record;
            TextView teamNum;
            TextView teamName;
            TextView info;
            ImageView favoriteLine;
        }
    }

    /**
     * Implement a 'BroadcastReceiver' so that there can be notification when the rankings or the
     * favorite/notify team lists have changed and prompt an update of the ranking data shown in
     * this Fragment.
     */
    private class RankingsUpdatedReceiver extends BroadcastReceiver {

        /**
         * Constructor that also sets up the event.
         */
        public RankingsUpdatedReceiver() {
            IntentFilter intentFilter = new IntentFilter(UpdateService.ACTION_UPDATE_DATA);
            intentFilter.addAction(UpdateService.ACTION_FAVORITE_TEAMS_LIST_UPDATED);
            intentFilter.addAction(UpdateService.ACTION_NOTIFY_TEAMS_LIST_UPDATED);
            // Uses the local broadcast manager, so only broadcasts sent inside this app through it
            // are received.
            LocalBroadcastManager.getInstance(RankingListFragment.this.getActivity()).registerReceiver(this, intentFilter);
        }

        /**
         * Unregister the BroadcastReceiver. Do this while the activity is in the destroyed state.
         *
         * @param context the application activity's context.
         */
        public void unregister(Context context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }

        /**
         * Handle the event signaling that the rankings or the favorite/notify team lists have
         * changed.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // This compares references, so it matches only when the sender passes the same
            // interned string constant.
            if (action == UpdateService.ACTION_UPDATE_DATA) {
                UpdateService.DataUpdated_t eventType = (UpdateService.DataUpdated_t) intent.getSerializableExtra(UpdateService.EXTRA_DATA_UPDATED);

                if (eventType == UpdateService.DataUpdated_t.DIVISION_RANKINGS) {
                    String eventCode = intent.getStringExtra(UpdateService.EXTRA_EVENT_CODE);
                    String divisionCode = intent.getStringExtra(UpdateService.EXTRA_DIVISION_CODE);

                    // Only ranking updates for this fragment's event and division trigger a
                    // reload.
                    if (eventCode != null && eventCode.equals(mEventCode) &&
                            divisionCode != null && divisionCode.equals(mDivisionCode)) {
                        updateData();
                    }
                }
            } else if (action == UpdateService.ACTION_FAVORITE_TEAMS_LIST_UPDATED ||
                    action == UpdateService.ACTION_NOTIFY_TEAMS_LIST_UPDATED) {
                // Favorite and notify changes may affect any row, so they always reload.
                updateData();
            }
        }
    }
}
