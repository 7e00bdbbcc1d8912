/*
 * Shows a summary of one team at one division: its rank, its win-loss-tie record and its
 * elimination alliance. onCreate reads the event, division and team codes from the arguments and
 * registers for data-update broadcasts. onActivityCreated loads rankings, alliances and matches
 * from TourneyData and builds the adapter, which reads those fields directly. When a broadcast for
 * the same event and division arrives, updateData reloads the three lists, and the adapter's
 * notifyDataSetChanged rebuilds its rows from them.
 */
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
import com.solbelix.tourneyview.Utilities;
import com.solbelix.tourneyview.containers.ElimAlliance;
import com.solbelix.tourneyview.containers.Match;
import com.solbelix.tourneyview.containers.MatchListData;
import com.solbelix.tourneyview.containers.Rank;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.update.UpdateService;
import com.solbelix.tourneyview.views.MatchView;

import java.util.ArrayList;
import java.util.List;

public abstract class TeamAtDivisionSummaryListFragment extends ListFragment {
    private static final String CLASSTAG = TeamAtDivisionSummaryListFragment.class.getSimpleName();

    /**
     * This is the application level data abstraction layer
     * for team at division data.
     */
    protected TourneyData mTourneyData = null;

    /**
     * These stay null when the fragment has no arguments; the receiver compares the broadcast's
     * codes against the event and division fields.
     */
    private String mEventCode = null;
    private String mDivisionCode = null;
    private String mTeamNum = null;
    private TeamAtDivisionSummaryListAdapter mSummaryAdapter;
    /**
     * These three lists are read directly by the adapter's buildList and getView, so they must be
     * loaded before the adapter is built or refreshed.
     */
    private List<Rank> mRankings;
    private List<ElimAlliance> mElimAlliances;
    private MatchListData mMatches;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieved tourney data container.
        mTourneyData = new TourneyData(getActivity());

        // Grab arguments
        final Bundle args = getArguments();
        if (args != null) {
            mEventCode = args.getString(Constants.KEY_EVENT_CODE);
            mDivisionCode = args.getString(Constants.KEY_DIVISION_CODE);
            mTeamNum = args.getString(Constants.KEY_TEAM_NUM);
        }

        // The receiver field is set by its initializer before onCreate runs, so it is non-null
        // here; onDestroy removes this same instance.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mUpdateStatusReceiver,
                        new IntentFilter(UpdateService.ACTION_UPDATE_DATA));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Grab the list view.
        ListView listView = this.getListView();

        // Enable the fast scroller.
        setEmptyText(getText(R.string.teamAtDivisionSummaryEmpty));
        listView.setFastScrollEnabled(true);

        // The three lists are loaded before the adapter is constructed because its constructor
        // calls buildList, which reads them immediately.
        mRankings = mTourneyData.getDivisionRankings(mEventCode, mDivisionCode,
                TourneyData.RankOrderBy_t.RANK, mTeamNum);
        mElimAlliances = mTourneyData.getDivisionElimAlliances(mEventCode,
                mDivisionCode, null);
        mMatches = mTourneyData.getDivisionMatches(mEventCode, mDivisionCode,
                null, mTeamNum, false, false);

        // Populate list data.
        mSummaryAdapter = new TeamAtDivisionSummaryListAdapter(
                getActivity().getBaseContext());

        // Setup the list adapter.
        setListAdapter(mSummaryAdapter);

        // Register for context menus.
        registerForContextMenu(listView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).
                unregisterReceiver(mUpdateStatusReceiver);
        // Clearing this makes a later updateData call create a new TourneyData, if an activity is
        // still attached.
        mTourneyData = null;
    }

    /**
     * The position indexes mRankings directly, not the adapter's row list, so it is only
     * meaningful for ranking positions.
     */
    protected String getTeamNum(int position) {
        return mRankings.get(position).teamNum;
    }

    /**
     * Update the team statistics at division data.
     */
    public void updateData() {
        // A null data layer means onDestroy has run. If there is also no activity to build a new
        // one from, the update is dropped without touching the lists.
        if (mTourneyData == null) {
            if (getActivity() == null) {
                return;
            }

            mTourneyData = new TourneyData(getActivity());
        }

        mRankings = mTourneyData.getDivisionRankings(mEventCode, mDivisionCode,
                TourneyData.RankOrderBy_t.RANK, mTeamNum);
        mElimAlliances = mTourneyData.getDivisionElimAlliances(mEventCode,
                mDivisionCode, null);
        mMatches = mTourneyData.getDivisionMatches(mEventCode, mDivisionCode,
                null, mTeamNum, false, false);

        // The adapter is null until onActivityCreated has run. Its notifyDataSetChanged override
        // rebuilds the rows before telling the list view.
        if (mSummaryAdapter != null) {
            mSummaryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The BroadcastReceiver that listens for updates to the data, and updates
     * the listview.
     */
    private final BroadcastReceiver mUpdateStatusReceiver = new BroadcastReceiver() {
        /**
         * Updates the GUI when new event data is available.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the extra is missing, type is null, matches none of the three values and the
            // broadcast is ignored.
            final UpdateService.DataUpdated_t type =
                    (UpdateService.DataUpdated_t) intent.getSerializableExtra(UpdateService.EXTRA_DATA_UPDATED);

            // Only respond to rankings, alliances and matches being updated.
            if (type == UpdateService.DataUpdated_t.DIVISION_RANKINGS ||
                    type == UpdateService.DataUpdated_t.DIVISION_ELIM_ALLIANCES ||
                    type == UpdateService.DataUpdated_t.DIVISION_MATCHES) {
                final String eventCode = intent.getStringExtra(UpdateService.EXTRA_EVENT_CODE);
                final String divisionCode = intent.getStringExtra(UpdateService.EXTRA_DIVISION_CODE);
                // Both codes must be present and equal to this fragment's codes. Calling equals on
                // the broadcast value means a null field simply fails to match.
                if (eventCode != null && eventCode.equals(TeamAtDivisionSummaryListFragment.this.mEventCode) &&
                        divisionCode != null && divisionCode.equals(TeamAtDivisionSummaryListFragment.this.mDivisionCode)) {
                    updateData();
                }
            }
        }
    };

    private class TeamAtDivisionSummaryListAdapter extends BaseAdapter {
        /**
         * getItemViewType returns a row's stored type, so each type must fall between 0 and
         * NUM_TYPES minus 1.
         */
        private static final int NUM_TYPES = 2;
        private static final int TYPE_TEXT = 0;
        private static final int TYPE_MATCH = 1;

        private LayoutInflater mInflater;
        private List<ListData> mListData = new ArrayList<ListData>();

        public TeamAtDivisionSummaryListAdapter(Context context) {
            // Get the layout inflater.
            mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            buildList();
        }

        private void buildList()
        {
            // Clear old list data.
            mListData.clear();

            // Build stats list.
            if (mRankings != null && mRankings.size() > 0) {
                // buildList treats the first ranking entry as this team's. The row text is the
                // rank number followed by whatever Utilities.getOrdinalFor returns for it.
                Rank rank = mRankings.get(0);
                mListData.add(new ListData(TYPE_TEXT, "Rank",
                        rank.rank + Utilities.getOrdinalFor(rank.rank),
                        0));

                // Only show the record when it is not all zeros.
                if (rank.wins != 0 || rank.losses != 0 || rank.ties != 0) {
                    // For example, 5 wins, 2 losses and 0 ties give "5-2-0"; a 0-0-0 record is
                    // skipped by the check above.
                    mListData.add(new ListData(TYPE_TEXT, "Record",
                            rank.wins + "-" + rank.losses + "-" + rank.ties,
                            0));
                }
            }

            // Build elimination alliance list.
            String data;
            ElimAlliance myAlliance = null;
            // With a null or empty alliance list, no alliance row is added at all. "Not picked"
            // appears only when alliances exist but none contains the team.
            if (mElimAlliances != null && mElimAlliances.size() > 0) {
                // The loops do not stop at the first match, so if the team appears in several
                // alliances, the last one wins. mTeamNum must be non-null here, since equals is
                // called on it.
                for (ElimAlliance alliance : mElimAlliances) {
                    for (String team : alliance.teams) {
                        if (mTeamNum.equals(team)) {
                            myAlliance = alliance;
                        }
                    }
                }
                if (myAlliance != null) {
                    // Builds the alliance number, its ordinal suffix, ": " and the member teams
                    // joined by Utilities.stringFromStringList.
                    data = myAlliance.alliance +
                            Utilities.getOrdinalFor(myAlliance.alliance) + ": " +
                            Utilities.stringFromStringList(myAlliance.teams);
                }
                else {
                    data = "Not picked";
                }
                mListData.add(new ListData(TYPE_TEXT, "Elimination Alliance",
                        data, 0));
            }
        }

        @Override
        public int getViewTypeCount() {
            return NUM_TYPES;
        }

        @Override
        public int getItemViewType(int pos) {
            return mListData.get(pos).type;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        /**
         * Rows are reached through mListData inside getView, so no item object is exposed.
         */
        @Override
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * The rows are rebuilt first so that the list view, once notified by super, reads the new
         * count and types.
         */
        @Override
        public void notifyDataSetChanged() {
            this.buildList();
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MatchView matchView;
            TextViewHolder textHolder;
            View v = convertView;
            final int type = getItemViewType(position);
            ListData listData = mListData.get(position);

            // Inflate the layout if we need to.
            switch (type) {
                // The list view passes back a convertView of the same type, so a non-null view
                // here already carries the TextViewHolder set when it was inflated.
                case TYPE_TEXT:
                    if (v == null) {
                        v = mInflater.inflate(
                                R.layout.list_item_team_at_division_summary,
                                null);

                        textHolder = new TextViewHolder();
                        textHolder.title = (TextView)v.findViewById(R.id.title);
                        textHolder.data = (TextView)v.findViewById(R.id.data);
                        v.setTag(textHolder);
                    }
                    else {
                        textHolder = (TextViewHolder)v.getTag();
                    }

                    // Populate the view.
                    textHolder.title.setText(listData.title);
                    textHolder.data.setText(listData.data);
                    break;

                case TYPE_MATCH:
                    // For match rows, matchIdx indexes mMatches, so mMatches must be loaded and
                    // hold that index.
                    Match match = mMatches.get(listData.matchIdx);
                    if (v == null) {
                        // A recycled view of this type is the MatchView created here, which makes
                        // the cast below valid.
                        matchView = new MatchView(getActivity());
                        v = matchView;
                    }
                    else {
                        matchView = (MatchView)v;
                    }

                    // Passing the team number lets the match view present the match from this
                    // team's side.
                    matchView.populateData(match, mTeamNum, false, null);
                    break;
            }

            return v;
        }

        private class TextViewHolder {
            TextView title;
            TextView data;
        }

        /**
         * Holds one row: its view type, title and data text for text rows, and matchIdx for match
         * rows. Text rows pass 0 as matchIdx, and getView does not read it for them.
         */
        private class ListData {
            public ListData(int type, String title, String data,
                    int matchIdx) {
                this.type = type;
                this.title = title;
                this.data = data;
                this.matchIdx = matchIdx;
            }

            public int type;
            public String title;
            public String data;
            public int matchIdx;
        }
    }
}
