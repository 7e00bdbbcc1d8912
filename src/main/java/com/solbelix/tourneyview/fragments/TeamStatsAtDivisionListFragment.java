package com.solbelix.tourneyview.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.containers.Rank;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.update.UpdateService;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one team's statistics within a division as a short list of name/value rows; subclasses
 * decide the ranking text. Reads "EventCode", "DivisionCode" and "TeamNum" from its arguments, and
 * any of them may stay null if no arguments are given.
 */
public abstract class TeamStatsAtDivisionListFragment extends ListFragment
{
    private static final String CLASSTAG = TeamStatsAtDivisionListFragment.class.getSimpleName();

    protected TourneyData mTourneyData = null;
    private String mEventCode = null;
    private String mDivisionCode = null;
    private String mTeamNum = null;

    // Data
    private TeamStatsAtDivisionListAdapter mStatsAdapter;
    private List<Rank> mRankings;

    // Data update broadcast handler
    private final BroadcastReceiver mUpdateStatusReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only division-ranking updates matter here; other update kinds and a missing extra,
            // which yields null, are ignored.
            UpdateService.DataUpdated_t dataUpdated = (UpdateService.DataUpdated_t) intent.getSerializableExtra(UpdateService.EXTRA_DATA_UPDATED);
            if (dataUpdated == UpdateService.DataUpdated_t.DIVISION_RANKINGS)
            {
                String eventCode = intent.getStringExtra(UpdateService.EXTRA_EVENT_CODE);
                String divisionCode = intent.getStringExtra(UpdateService.EXTRA_DIVISION_CODE);
                // The refresh happens only when both codes are present and match this fragment's
                // event and division, so updates for other divisions never reload this list.
                if ((eventCode != null) && (eventCode.equals(mEventCode)) &&
                        (divisionCode != null) && (divisionCode.equals(mDivisionCode)))
                {
                    updateData();
                }
            }
        }
    };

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
            mTeamNum = args.getString(Constants.KEY_TEAM_NUM);
        }

        // Register for status updates from UpdateService.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateStatusReceiver,
                new IntentFilter(UpdateService.ACTION_UPDATE_DATA));
    }

    //**********************************************************************
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ListView lv = getListView();

        // Initialize and set the empty text
        setEmptyText(getText(R.string.teamAtDivisionStatsEmpty));
        lv.setFastScrollEnabled(true);

        // Get a list of rankings for this division
        mRankings = mTourneyData.getDivisionRankings(mEventCode, mDivisionCode, TourneyData.RankOrderBy_t.RANK, mTeamNum);

        // Create an adapter that will handle data for this ListView
        mStatsAdapter = new TeamStatsAtDivisionListAdapter(getActivity().getBaseContext());

        // Associate the adapter with this ListView
        setListAdapter(mStatsAdapter);

        // Register to receive context menu events
        registerForContextMenu(lv);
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

    //**********************************************************************
    protected String getTeamNum(int position)
    {
        return mRankings.get(position).teamNum;
    }

    //**********************************************************************
    public void updateData()
    {
        // A null data interface means onDestroy has already run; it is rebuilt only while the
        // fragment still has an activity.
        if (mTourneyData == null)
        {
            if (getActivity() == null)
            {
                return;
            }
            mTourneyData = new TourneyData(getActivity());
        }
        mRankings = mTourneyData.getDivisionRankings(mEventCode, mDivisionCode, TourneyData.RankOrderBy_t.RANK, mTeamNum);

        // The adapter exists only after onActivityCreated; before that the new rankings are kept
        // and picked up when the adapter is built.
        if (mStatsAdapter != null)
        {
            // Update the list
            mStatsAdapter.notifyDataSetChanged();
        }
    }

    //**********************************************************************
    // This adapter contains one row for all information that can be shown about a rank/stat.
    private class TeamStatsAtDivisionListAdapter extends BaseAdapter
    {
        private List<ListData> mListData = new ArrayList<>();
        private LayoutInflater mInflater;

        //**********************************************************************
        public TeamStatsAtDivisionListAdapter(Context c)
        {
            // Cache the LayoutInflater to avoid asking for a new one each time
            mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Rebuild the list of data
            buildList();
        }

        //**********************************************************************
        private void buildList()
        {
            mListData.clear();

            // An empty ranking list produces no rows, which makes the list show the empty text set
            // in onActivityCreated.
            if (mRankings.size() > 0)
            {
                Rank rank = mRankings.get(0);

                // Always four rows in this order when data exists; getCount and getView depend on
                // mListData, not on mRankings.
                mListData.add(new ListData("Ranking Data", getRankString(rank)));
                mListData.add(new ListData("OPR", Float.toString(rank.opr)));
                mListData.add(new ListData("DPR", Float.toString(rank.dpr)));
                mListData.add(new ListData("CCWM", Float.toString(rank.ccwm)));
            }
        }

        //**********************************************************************
        @Override
        public int getCount()
        {
            return mListData.size();
        }

        //**********************************************************************
        @Override
        public Object getItem(int i)
        {
            // Rows are not exposed as items; callers must use position together with getTeamNum or
            // the row data instead.
            return null;
        }

        //**********************************************************************
        @Override
        public long getItemId(int i)
        {
            return i;
        }

        //**********************************************************************
        // When notifyDataSetChanged is called, any new data is refreshed
        @Override
        public void notifyDataSetChanged()
        {
            // The rows must be rebuilt before the base call, because the base call makes the list
            // ask for the count and views again.
            buildList();
            super.notifyDataSetChanged();
        }
        //**********************************************************************
        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            ViewHolder holder;   // Reduces the number of findViewById calls needed
            if (view == null)
            {
                // This is a new view, so inflate the layout
                view = mInflater.inflate(R.layout.list_item_team_at_division_stat, null);

                holder = new ViewHolder();
                holder.statName = (TextView) view.findViewById(R.id.stat_name);
                holder.statValue = (TextView) view.findViewById(R.id.stat_value);

                // Tag this view with it's associated holder so we can find it when reused
                view.setTag(holder);
            }
            else
            {
                // View being reused, gets its associated holder
                holder = (ViewHolder) view.getTag();
            }

            // Grab a convenience pointer to the desired row
            ListData listData = mListData.get(position);

            // Fill in the proper views
            holder.statName.setText(listData.statName);
            holder.statValue.setText(listData.statValue);

            return view;
        }

        private class ViewHolder
        {
            TextView statName;
            TextView statValue;
        }

        private class ListData
        {
            public String statName;
            public String statValue;

            public ListData(String title, String data)
            {
                statName = title;
                statValue = data;
            }
        }
    }

    //**********************************************************************
    // Overridden by subclasses to determine what string to show
    protected abstract String getRankString(Rank rank);
}
