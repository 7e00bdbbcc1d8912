/*
 * Shows a division's matches in collapsible sections, one per round, inside a list fragment.
 * onCreate reads the fragment arguments and builds one empty section per round. onActivityCreated
 * fills the sections through TourneyData and then picks an adapter by the division's category.
 * Later reloads come from onResume and from update broadcasts for this event and division, and
 * they refresh the same section objects in place. Both adapters flatten mMatchLists into header
 * rows and match rows in list order, skipping empty sections, and clicking a header flips its
 * section's isExpanded.
 */
package com.solbelix.tourneyview.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.containers.Division;
import com.solbelix.tourneyview.containers.Match;
import com.solbelix.tourneyview.containers.MatchListData;
import com.solbelix.tourneyview.containers.Rank;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.interfaces.TourneyViewFragment;
import com.solbelix.tourneyview.update.UpdateService;
import com.solbelix.tourneyview.views.MatchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Base class for fragments that show a division's matches grouped by round
 *
 */
public abstract class MatchListFragment extends ListFragment implements TourneyViewFragment {
    private static final String CLASSTAG = MatchListFragment.class.getSimpleName();
    
    /**
     * Created in onCreate and set back to null in onDestroy; updateData creates it again if it is
     * null and an activity is still attached.
     */
    private TourneyData mTourneyData = null;

    /**
     * Stays null until onActivityCreated, which is why updateData checks it before notifying.
     */
    private MatchListAdapterBase mMatchAdapter;
    
    /**
     * These three come from the fragment arguments; the event and division codes also decide which
     * update broadcasts trigger a reload.
     */
    private String mEventCode = null;
    private String mDivisionCode = null;
    private String mTeamNum = null;
    
    /**
     * Replaced on every retrieveNewData; onActivityCreated reads its category to choose the
     * adapter.
     */
    private Division mDivision;
    
    private boolean mScoredMatchesOnly = false;
    private boolean mOprPredictions = false;
    private boolean mHighlightWinner = false;

    /**
     * Maps a team number to its OPR. Built only in prediction mode, so otherwise it stays null and
     * is passed to MatchView as null.
     */
    Map<String,Float> mOprsByTeam = null;
    
    /**
     * Sections in display order; every adapter position lookup walks this list in this order.
     */
    private ArrayList<MatchListItem> mMatchLists = new ArrayList<MatchListItem>();
    
    /**
     * onActivityCreated has already loaded the data, so the first onResume skips the reload.
     */
    private boolean mFirstResume = true;
    
    /**
     * The default expand and collapse pass runs only once, so later reloads keep the user's
     * toggles.
     */
    private boolean mIsListInitialized = false;
    
    /**
     * Row view types; TYPE_MAX_COUNT is 2 and is what getViewTypeCount reports.
     */
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_MATCH = 1;
    private final static int TYPE_MAX_COUNT = TYPE_MATCH + 1;

    
    @Override
    public UpdateService.UpdateRequest getUpdateRequest() {
       return new UpdateService.UpdateRequest(UpdateService.UpdateType_t.SINGLE_DIVISION, mEventCode, mDivisionCode, 0,
               null, 0L);
    }


    @Override
    public boolean isUpdateAllowed() {
        return true;
    }


    @Override
    public int getNavDrawerItem() {
        return NavigationDrawerFragment.ITEM_EVENTS;
    }


    @Override
    public String getTitle() {
        // Stays empty when there are no arguments; a Bundle without the title key returns null
        // from getString.
        String title = "";
        
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString(Constants.KEY_FRAGMENT_TITLE);
        }
        
        return title;
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTourneyData = new TourneyData(getActivity());
        
        Bundle args = getArguments();
        if (args != null) {
            mEventCode = args.getString(Constants.KEY_EVENT_CODE);
            mDivisionCode = args.getString(Constants.KEY_DIVISION_CODE);
            mTeamNum = args.getString(Constants.KEY_TEAM_NUM);
            mScoredMatchesOnly = args.getBoolean(Constants.KEY_MATCH_LIST_SCORED_ONLY);
            mOprPredictions = args.getBoolean(Constants.KEY_OPR_PREDICTIONS);
            mHighlightWinner = args.getBoolean(Constants.KEY_HIGHLIGHT_WINNER);
        }
        
        // Each section starts with a null matchList and expanded; retrieveNewData must fill every
        // matchList before the adapter runs, because getCount and getItem call matchList.size()
        // without a null check.
        mMatchLists.add(new MatchListItem(null, Match.ROUND_PRACTICE, true));
        mMatchLists.add(new MatchListItem(null, Match.ROUND_QUAL, true));
        mMatchLists.add(new MatchListItem(null, Match.ROUND_R64, true));
        mMatchLists.add(new MatchListItem(null, Match.ROUND_R32, true));
        mMatchLists.add(new MatchListItem(null, Match.ROUND_R16, true));
        mMatchLists.add(new MatchListItem(null, Match.ROUND_QF, true));
        mMatchLists.add(new MatchListItem(null, Match.ROUND_SF, true));
        mMatchLists.add(new MatchListItem(null, Match.ROUND_F, true));
        mMatchLists.add(new MatchListItem(null, Match.ROUND_TOP_N, true));
        mMatchLists.add(new MatchListItem(null, Match.ROUND_ROUND_ROBIN, true));
        
        // In results mode, show latest match list at the top
        if (mScoredMatchesOnly) {
            // After the reverse, round robin comes first and practice comes last.
            Collections.reverse(mMatchLists);
        }
        
        // Register to receive update messages
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateStatusReceiver, 
            new IntentFilter(UpdateService.ACTION_UPDATE_DATA));
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        ListView lv = getListView();
        
        if (mScoredMatchesOnly) {
            setEmptyText(getText(R.string.matchListResultsEmpty));
        } else if (mOprPredictions) {
            setEmptyText(getText(R.string.matchListOprPredictionsEmpty));
        } else {
            setEmptyText(getText(R.string.matchListScheduleEmpty));
        }
         
        lv.setFastScrollEnabled(true);
        
        // Must run before the category check below, since it sets mDivision, and before
        // setListAdapter, since it fills each section's matchList.
        retrieveNewData();
        
        if (mDivision.category == Constants.CATEGORY_IQ_TEAMWORK) {
            mMatchAdapter = new MatchListAdapterIQ(getActivity().getBaseContext());
        } else {
            mMatchAdapter = new MatchListAdapter(getActivity().getBaseContext());
        }
        
        setListAdapter(mMatchAdapter);
    }

    
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Avoid calling updateData twice on startup
        if (!mFirstResume) {
            // Picks up data that changed while the fragment was not resumed.
            updateData();
        }
        mFirstResume = false;
    }
    

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateStatusReceiver);
        mTourneyData = null;
    }

    
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // This is a group header row. Use expand/collapse the associated child rows.
        if (mMatchAdapter.isItemHeader(position)) {
            // Rounds are added once each in onCreate, so the loop toggles exactly one section;
            // notifyDataSetChanged recomputes the row count, and the arrow changes with it.
            int round = mMatchAdapter.getItemRoundNumber(position);
            
            for (MatchListItem item : mMatchLists) {
                if (item.round == round) {
                    item.isExpanded = !item.isExpanded;
                    mMatchAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Reloads every section and redraws the list; the update receiver and onResume both call it.
     */
    public void updateData() {
        if (mTourneyData == null) {
            if (getActivity() == null) { 
                return;  // No fragment activity
            }
            mTourneyData = new TourneyData(getActivity());
        }
        
        retrieveNewData();
        // The adapter is null if this runs before onActivityCreated; the data is still loaded, so
        // the adapter starts from fresh data.
        if (mMatchAdapter != null) {
            mMatchAdapter.notifyDataSetChanged();
        }
    }

    
    private void retrieveNewData() {
        // Prediction list may need a populated map of team numbers and OPRs
        boolean unplayedOnly = false;
        // Prediction mode lists only unplayed matches, and MatchView and the IQ adapter read
        // predicted scores from mOprsByTeam.
        if (mOprPredictions) {
            unplayedOnly = true;
            List<Rank> rankings = mTourneyData.getDivisionRankings(
                    mEventCode, mDivisionCode, TourneyData.RankOrderBy_t.RANK, null);
            // A new map is built on each reload; a team number that appears twice keeps the OPR of
            // the later ranking.
            mOprsByTeam = new HashMap<String,Float>();
            for (Rank r : rankings) {
                mOprsByTeam.put(r.teamNum, r.opr);
            }
        }
        
        // Get full division information from database
        mDivision = mTourneyData.getDivisionByCodes(mEventCode, mDivisionCode);
        
        // Get list of matches for each round
        ArrayList<Integer> roundList = new ArrayList<Integer>();
        // Runs one query per round; the single-element roundList is cleared and reused on each
        // pass.
        for (MatchListItem item : mMatchLists) {
            roundList.clear();
            roundList.add(item.round);
            item.matchList = mTourneyData.getDivisionMatches(mEventCode, mDivisionCode,
                    roundList, mTeamNum, mScoredMatchesOnly, unplayedOnly);
        }
        
        // Initialize each section to be collapsed or expanded
        if (!mIsListInitialized) {
            // With a team number, only the first section in list order is collapsed. That is
            // practice, or round robin when the list has been reversed. In scored-only mode every
            // section stays expanded.
            if (mTeamNum != null) {
                mMatchLists.get(0).isExpanded = false;
            } else if (!mScoredMatchesOnly) {
                for (MatchListItem item : mMatchLists) {
                    item.isExpanded = false;
                }
                // This scans from the end. For example, if qualification and QF have matches and
                // the later rounds are empty, only QF stays expanded.
                for (int i = mMatchLists.size()-1; i >= 0; i--) {
                    if (mMatchLists.get(i).matchList.size() > 0) {
                        mMatchLists.get(i).isExpanded = true;
                        break;
                    }
                }
            }
            mIsListInitialized = true;
        }
    }


    /**
     * 
     * Reloads the list when the matches of this division have been updated
     * 
     */
    private final BroadcastReceiver mUpdateStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Match updates, and for predictions (OPRs) ranking updates, of this exact event and
            // division trigger a reload; nulls never match.
            UpdateService.DataUpdated_t type = (UpdateService.DataUpdated_t) intent
                    .getSerializableExtra(UpdateService.EXTRA_DATA_UPDATED);

            // Ranking updates only count in prediction mode, because only that mode reads OPRs.
            if (type == UpdateService.DataUpdated_t.DIVISION_MATCHES
                    || (mOprPredictions && type == UpdateService.DataUpdated_t.DIVISION_RANKINGS)) {
                String updEventCode = intent.getStringExtra(UpdateService.EXTRA_EVENT_CODE);
                String updDivCode = intent.getStringExtra(UpdateService.EXTRA_DIVISION_CODE);
                
                if ((updEventCode != null) && updEventCode.equals(mEventCode) &&
                        (updDivCode != null) && updDivCode.equals(mDivisionCode)) {
                    updateData();
                }
            }
        }
    };

    
    
    //==============================================================================
    // CLASS: MatchListItem
    //==============================================================================
    class MatchListItem {
        /**
         * Null until the first retrieveNewData; replaced on each reload while round and isExpanded
         * are kept.
         */
        public MatchListData matchList;
        public int round;
        public boolean isExpanded;
        
        public MatchListItem(MatchListData matchList, int round, boolean isExpanded) {
            this.matchList = matchList;
            this.round = round;
            this.isExpanded = isExpanded;
        }
    }
    
    
    
    //==============================================================================
    // Base Match List Adapter
    //=============================================================================
    /**
     * 
     * Base adapter that lists the matches of each round below a round header
     * 
     */
    abstract private class MatchListAdapterBase extends BaseAdapter {
        /**
         * Built from the context passed in, which is the activity's base context.
         */
        protected LayoutInflater mInflater;
        
        public MatchListAdapterBase(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        public boolean isItemHeader(int position) {
            return (getItemViewType(position) == TYPE_HEADER);
        }
        
        @Override public int getItemViewType(int position) {
            final Object item = getItem(position);
             
            // Anything that is not a Match counts as a header, including a null returned for an
            // out-of-range position.
            return (item instanceof Match) ? TYPE_MATCH : TYPE_HEADER;
        }
        
        @Override public int getViewTypeCount() {
            return TYPE_MAX_COUNT;
        }
        
        /**
         * Empty sections add no rows, collapsed ones add one header row, and expanded ones add a
         * header plus their matches. For example, qualification with 5 matches expanded and QF
         * with 2 collapsed gives 6 + 1 = 7 rows.
         */
        @Override public int getCount() {
            int count = 0;
            for (MatchListItem item : mMatchLists) {
                if (item.matchList.size() > 0) {
                    if (item.isExpanded) {
                        count += item.matchList.size() + 1;
                    } else {
                        count += 1;
                    }
                }
            }
            return count;
        }
        
        /**
         * Walks the sections and subtracts each one's row count until the position falls inside a
         * section. In the example above, position 6 passes qualification (6 - 6 = 0) and returns
         * the QF header; position 3 returns the third qualification match.
         */
        @Override public Object getItem(int position) {
            for (MatchListItem item : mMatchLists) {
                if (item.matchList.size() > 0) {
                    if (item.isExpanded) {
                        if (position == 0) {
                            return item;
                        }
                        if (position >= item.matchList.size()+1) {
                            position -= item.matchList.size()+1;
                            continue;
                        }
                        return item.matchList.get(position-1);
                    } else {
                        if (position == 0) {
                            return item;
                        }
                        position -= 1;
                    }
                }
            }
            
            // Reached only when the position is at or beyond getCount().
            Log.e(Constants.LOGTAG, CLASSTAG + " getItem() returning null for position " + position);
            
            return null;
        }
        
        /**
         * 
         * This is for getting matches out, and is not the override of getItem
         * 
         */
         public Match getItemMatch(int position) {
            return (getItemViewType(position) == TYPE_MATCH) ? (Match) getItem(position) : null;
        }
         
         public int getItemRoundNumber(int position) {
             // Match rows give 0 here.
             return (getItemViewType(position) == TYPE_HEADER) ? ((MatchListItem) getItem(position)).round : 0;
         }
        
        public boolean isItemExpanded(int position) {
             // Match rows give false here.
             return (getItemViewType(position) == TYPE_HEADER) ? ((MatchListItem) getItem(position)).isExpanded : false;
        }
        
        @Override public long getItemId(int position) {
            // Match rows use the match id, and header rows use their round number.
            return (getItemViewType(position) == TYPE_MATCH) ? getItemMatch(position).id : getItemRoundNumber(position);
        }
        
        /**
         * Caches the header's text and arrow views in the row's tag, so recycled header rows skip
         * findViewById.
         */
        protected class HeaderViewHolder {
            TextView text;
            ImageView arrow;
        }
    }
    

    //==============================================================================
    // Match List Adapter for non-IQ Divisions
    //==============================================================================
    private class MatchListAdapter extends MatchListAdapterBase {
        public MatchListAdapter(Context context) {
            super(context);
        }
        
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final int type = getItemViewType(position);
            
            // The list reuses a recycled view only for a row of the same view type, so the casts
            // on the recycled view and its tag match the branch.
            switch (type) {
            case TYPE_HEADER:
                HeaderViewHolder headerHolder;
                if (view == null) {
                    view = mInflater.inflate(R.layout.list_item_match_separator, null);
                    headerHolder = new HeaderViewHolder();
                    headerHolder.text = (TextView) view.findViewById(R.id.separator_text);
                    headerHolder.arrow = (ImageView) view.findViewById(R.id.arrow);
                    
                    view.setTag(headerHolder);
                } else {
                    headerHolder = (HeaderViewHolder) view.getTag();
                }
                headerHolder.text.setText(Match.getRoundName(getItemRoundNumber(position)));
                // The arrow shows "expand less" on open sections and "expand more" on closed ones.
                if (isItemExpanded(position)) {
                    headerHolder.arrow.setImageResource(R.drawable.ic_navigation_expand_less);
                } else {
                    headerHolder.arrow.setImageResource(R.drawable.ic_navigation_expand_more);
                }
                break;
            case TYPE_MATCH:
                Match match = getItemMatch(position);
                MatchView matchView;
                if (view == null) {
                    // Match rows are MatchView instances built in code, so a recycled match row is
                    // the view itself and needs no holder.
                    matchView = new MatchView(getActivity());
                    view = matchView;
                } else {
                    matchView = (MatchView) view;
                }
                // Predictions, winner highlighting and the team filter are all handed to
                // MatchView.
                matchView.populateData(match, mTeamNum, mHighlightWinner, mOprsByTeam);
                break;
            }
            return view;
        }
    }

    
    //==============================================================================
    // Match List Adapter for IQ Divisions 
    //=============================================================================
    private class MatchListAdapterIQ extends MatchListAdapterBase {
        
        public MatchListAdapterIQ(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final int type = getItemViewType(position);
            
            // Used only for match rows; header rows keep their own holder type in the tag.
            ViewHolder viewHolder;
            
            switch (type) {
            case TYPE_HEADER:
                HeaderViewHolder headerHolder;
                if (view == null) {
                    view = mInflater.inflate(R.layout.list_item_match_separator, null);
                    headerHolder = new HeaderViewHolder();
                    headerHolder.text = (TextView) view.findViewById(R.id.separator_text);
                    headerHolder.arrow = (ImageView) view.findViewById(R.id.arrow);

                    view.setTag(headerHolder);
                } else {
                    headerHolder = (HeaderViewHolder) view.getTag();
                }
                headerHolder.text.setText(Match.getRoundName(getItemRoundNumber(position)));
                if (isItemExpanded(position)) {
                    headerHolder.arrow.setImageResource(R.drawable.ic_navigation_expand_less);
                } else {
                    headerHolder.arrow.setImageResource(R.drawable.ic_navigation_expand_more);
                }
                break;
            case TYPE_MATCH:
                if (view == null) {
                    view = mInflater.inflate(R.layout.list_item_match_iq_teamwork, null);
                    
                    // Save references to the subviews
                    viewHolder = new ViewHolder();
                    viewHolder.match = (TextView) view.findViewById(R.id.match_list_item_iq_match);
                    viewHolder.team1 = (TextView) view.findViewById(R.id.match_list_item_iq_team1);
                    viewHolder.team2 = (TextView) view.findViewById(R.id.match_list_item_iq_team2);
                    viewHolder.score = (TextView) view.findViewById(R.id.match_list_item_iq_score);
                    viewHolder.time = (TextView) view.findViewById(R.id.match_list_item_iq_time);
                    viewHolder.field = (TextView) view.findViewById(R.id.match_list_item_iq_field);
                    
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }
                
                Match match = getItemMatch(position);
                viewHolder.match.setText(match.getShortNumber());
                // Only the first team of each alliance is shown.
                viewHolder.team1.setText(match.alliances[0].teams[0]);
                viewHolder.team2.setText(match.alliances[1].teams[0]);
                // Scored matches and predictions show the score column in place of time and field;
                // INVISIBLE keeps the row layout steady.
                if ((match.state == Match.STATE_SCORED) || mOprPredictions) {
                    viewHolder.time.setVisibility(View.INVISIBLE);
                    viewHolder.field.setVisibility(View.INVISIBLE);
                    viewHolder.score.setVisibility(View.VISIBLE);
                    if (mOprPredictions) {
                        // The prediction adds the OPR of every team on both alliances into one
                        // number, counting unranked teams as 0. For example, OPRs of 10.4 and 7.3
                        // give 17.7, which Math.round shows as 18.
                        float score = 0;
                        for (String team : match.alliances[0].teams) {
                            Float s = mOprsByTeam.get(team);
                            if (s != null) score += s.floatValue();
                        }
                        for (String team : match.alliances[1].teams) {
                            Float s = mOprsByTeam.get(team);
                            if (s != null) score += s.floatValue();
                        }
                        viewHolder.score.setText(Integer.toString(Math.round(score)));
                    } else {
                        // Shows alliance 0's score only.
                        viewHolder.score.setText(Integer.toString(match.alliances[0].score));
                    }
                } else {
                    viewHolder.time.setVisibility(View.VISIBLE);
                    viewHolder.field.setVisibility(View.VISIBLE);
                    viewHolder.score.setVisibility(View.INVISIBLE);
                    viewHolder.time.setText(match.time);
                    viewHolder.field.setText(match.fieldName);
                }
                break;
            }
            
            return view;
        }

        /**
         * Caches the six subviews of an IQ match row in the row's tag.
         */
        private class ViewHolder {
            TextView match;
            TextView team1;
            TextView team2;
            TextView score;
            TextView time;
            TextView field;
        }
    }
}
