/*
 * Ranks playoff alliances by their average alliance score in scored quarterfinal and semifinal
 * matches and shows them in a list split by round. Alliances arrive through a background loader,
 * while the elimination matches are read straight from TourneyData into a field that the inner
 * adapter reads. Every adapter refresh rebuilds the rows from the current alliances and matches.
 * onActivityCreated must load the matches before it creates the adapter. A local broadcast about
 * this event and division's matches reloads the matches and triggers a rebuild.
 */
package com.solbelix.tourneyview.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.containers.ElimAlliance;
import com.solbelix.tourneyview.containers.Match;
import com.solbelix.tourneyview.containers.MatchListData;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.data.loaders.ElimAlliancesLoader;
import com.solbelix.tourneyview.update.UpdateService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
* The PlayoffAdvancementListFragment shows the advancement standings during the playoffs
*/
public abstract class PlayoffAdvancementListFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<List<ElimAlliance>> {
    
    /**
     * ID of the single loader this fragment starts through initLoader.
     */
    private final static int LOADER_NUMBER = 0;
    private final static String CLASSTAG = PlayoffAdvancementListFragment.class.getSimpleName();
    private PlayoffAdvancementListAdapter mPlayoffAdapter;
    /**
     * Read by the adapter's buildList on every refresh and replaced by onActivityCreated and
     * updateData, so rows always reflect the most recent match query.
     */
    private MatchListData mMatches;
    /**
     * Set to null in onDestroy; updateData recreates it if the fragment is still attached to an
     * activity.
     */
    protected TourneyData mTourneyData = null;
    /**
     * Both codes stay null when the fragment has no arguments; they scope the match query, the
     * loader and the broadcast filter.
     */
    private String mEventCode = null;
    private String mDivisionCode = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered here, before any view or adapter exists, so updateData must
        // cope with a null adapter.
        super.onCreate(savedInstanceState);
        // Create data access object
        mTourneyData = new TourneyData(getActivity());
        // Get incoming arguments
        Bundle args = getArguments();
        if (args != null) {
            mEventCode = args.getString(Constants.KEY_EVENT_CODE);
            mDivisionCode = args.getString(Constants.KEY_DIVISION_CODE);
        }
        // Listen for updates for this event
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateStatusReceiver,
                new IntentFilter(UpdateService.ACTION_UPDATE_DATA));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getListView is only valid once the ListFragment's view exists, which is why setup
        // happens here and not in onCreate.
        ListView lv = getListView();
        setEmptyText(getText(R.string.playoffListEmpty));
        lv.setFastScrollEnabled(true);

        //Get the elim matches for the Advancement calculation
        mMatches = mTourneyData.getDivisionMatches(mEventCode, mDivisionCode,
        		Match.getElimRounds(), null, false, false);
        
        // Create adapter
        mPlayoffAdapter = new PlayoffAdvancementListAdapter(getActivity().getBaseContext());
        // By this point mMatches has already been loaded, since the adapter constructor runs
        // buildList immediately.
        setListAdapter(mPlayoffAdapter);

        // Start out with progress indicator
        setListShown(false);

        // Prepare the loader.  Either re-connect with an existing one, or start a new one.
        getLoaderManager().initLoader(LOADER_NUMBER, null, this);

        // Context menu handling
        registerForContextMenu(lv);
    }
    
    @Override
    public void onDestroy() {
        // Unregisters the same receiver instance that onCreate registered, pairing the two
        // lifecycle calls.
        super.onDestroy();
        // Stop listening for updates
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateStatusReceiver);
        // Release our data access object
        mTourneyData = null;
    }
    
    /**
     * The loader receives this fragment's TourneyData and event and division codes, so it queries
     * the same scope as the match list.
     */
    @Override
    public Loader<List<ElimAlliance>> onCreateLoader(int id, Bundle args) {
        // Create the ElimAlliancesLoader to query the database in the background.
        return new ElimAlliancesLoader(getActivity(), mTourneyData,
                mEventCode, mDivisionCode, null);
    }

    /**
     * setData triggers notifyDataSetChanged, whose override recomputes the averages from the new
     * alliances and the current matches.
     */
    @Override
    public void onLoadFinished(Loader<List<ElimAlliance>> loader, List<ElimAlliance> elimAlliances) {
        // Set the new data it in the adapter.
        mPlayoffAdapter.setData(elimAlliances);
        
        // When showing fragment the first time, show no animation,
        // otherwise use animation.
        if (isResumed()) {
            // Only reached once the fragment is resumed, so the spinner-to-list change is
            // animated; the initial load skips the animation.
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    /**
     * Passing null makes setData fall back to an empty list, so buildList produces no rows and
     * getView never indexes stale alliances.
     */
    @Override
    public void onLoaderReset(Loader<List<ElimAlliance>> loader) {
        // Clear the list data from the adapter
        mPlayoffAdapter.setData(null);
    }
    
    // @formatter:off
    private final BroadcastReceiver mUpdateStatusReceiver = new BroadcastReceiver() {
        // Reacts only to DIVISION_MATCHES updates whose event and division codes match this
        // fragment's; a null code in the intent never matches, and neither does any intent while
        // mEventCode or mDivisionCode is null.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Check for valid status
            UpdateService.DataUpdated_t status = (UpdateService.DataUpdated_t) intent.getSerializableExtra(UpdateService.EXTRA_DATA_UPDATED);
            if (status == UpdateService.DataUpdated_t.DIVISION_MATCHES) {
                // We only care about our event & division update
                String eventCode = intent.getStringExtra(UpdateService.EXTRA_EVENT_CODE);
                String divisionCode = intent.getStringExtra(UpdateService.EXTRA_DIVISION_CODE);
                if (eventCode != null && eventCode.equals(mEventCode) && divisionCode != null && divisionCode.equals(mDivisionCode)) {
                    updateData(); // Update current display
                }
            }
        }
    };
    // @formatter:on

    /**
     * Reload from database and update views
     */
    public void updateData() {
        // mTourneyData is null after onDestroy; if there is still an activity a fresh data object
        // is created, otherwise nothing is reloaded.
        if (mTourneyData == null) {
            if (getActivity() == null) {
                // Not fully initialized
                return;
            }
            mTourneyData = new TourneyData(getActivity());
        }
        // Reload matches
        mMatches = mTourneyData.getDivisionMatches(mEventCode, mDivisionCode,
        		Match.getElimRounds(), null, false, false);
		
        // Update adapter
        if (mPlayoffAdapter != null) {
            // The adapter's override rebuilds its rows from the newly loaded mMatches before the
            // list redraws.
            mPlayoffAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Returns a copy of the map ordered by value, highest first
     */
	public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map) {
	    // Sorts the entries in a list and copies them into an insertion-ordered map.
	    // Collections.sort is stable, so equal values keep the iteration order of the input map;
	    // for example {1=50.0, 2=62.5, 3=50.0} from a HashMap becomes 2, then 1 and 3 in that
	    // HashMap's order.
	    List<Map.Entry<K, V>> list = new LinkedList<Map.Entry<K, V>>(map.entrySet());
	    Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
	        @Override
	    	public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
	    		// Arguments are swapped (o2 against o1) so larger values sort first.
	    		return (o2.getValue()).compareTo(o1.getValue());
	        }
	    });

	       // LinkedHashMap preserves the sorted insertion order when iterated; a plain HashMap
	       // would lose it.
	       Map<K, V> result = new LinkedHashMap<K, V>();
	    for (Map.Entry<K, V> entry : list) {
	        result.put(entry.getKey(), entry.getValue());
	    }
	    return result;
	}

    /**
     * Provides views for a ListView{@link ListView}.  It contains a list of headers (type 0) and
     * alliances (type 1).
     */
    private class PlayoffAdvancementListAdapter extends BaseAdapter {
        
        /**
         * View types must run from 0 to getViewTypeCount()-1 so ListView recycles convertViews
         * only between rows of the same type.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ALLIANCE = 1;
        private static final int TYPE_MAX_COUNT = TYPE_ALLIANCE + 1;

        /** List of rankings to show */
        private List<ListItem> mListData = new ArrayList<ListItem>();
        /**
         * getView reads this list by seed minus one, so it relies on the alliances being ordered
         * by seed, starting at seed 1.
         */
        private List<ElimAlliance> mElimAlliances = new ArrayList<ElimAlliance>();
        private LayoutInflater mInflater;

        public PlayoffAdvancementListAdapter(Context context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // At construction mElimAlliances is empty, so this yields no rows and the && stops
            // before mMatches is read.
            buildList();
        }
        
        /**
         * Build the data structure for display.  Put headers and ranks in one list
         */
        private void buildList() {
            // Clearing first means any rebuild, including one with no data, replaces every
            // previous row.
            mListData.clear();
            // Must have data
            if (mElimAlliances.size() > 0 && mMatches.size()>0) {
            	// Keyed by the alliance seed number; only alliances with at least one scored match
            	// in a round get an entry, so unplayed rounds add no header.
            	Map<Integer, Float> mapAllianceToAverageQF = new HashMap<Integer,Float>();
            	Map<Integer, Float> mapAllianceToAverageSF = new HashMap<Integer,Float>();
            	for (ElimAlliance ea : mElimAlliances) {
            		//Find the average score for this alliance in the quarterfinal and semifinal rounds
            		int scoreTotalQF = 0;
            		int scoreTotalSF = 0;
            		int numMatchesQF = 0;
            		int numMatchesSF = 0;
            		for (int i=0; i<mMatches.size(); i++) {
            			Match m = mMatches.get(i);
            			// Round 6 is quarterfinals, round 7 semifinals; state 1 is a played match
            			if (m.round == Match.ROUND_QF && m.state == Match.STATE_SCORED) {
            				// An alliance is matched by its first team only; getAllianceForTeam
            				// yields null when that team is on neither side, so the match is
            				// skipped.
            				Match.Alliance alliance = m.getAllianceForTeam(ea.teams.get(0));
            				if (alliance != null) {
            					numMatchesQF++;
            					scoreTotalQF += alliance.score;
            				}
            			} else if (m.round == Match.ROUND_SF && m.state == Match.STATE_SCORED) {
            				Match.Alliance alliance = m.getAllianceForTeam(ea.teams.get(0));
            				if (alliance != null) {
            					numMatchesSF++;
            					scoreTotalSF += alliance.score;
            				}
            			}
            		}
            		if (numMatchesQF > 0) {
            			// Float casts avoid integer division: totals of 120 and 95 over 2 matches
            			// give 107.5 rather than 107.
            			mapAllianceToAverageQF.put(ea.alliance, (float)scoreTotalQF/(float)numMatchesQF);
            		}
            		if (numMatchesSF > 0) {
            			mapAllianceToAverageSF.put(ea.alliance, (float)scoreTotalSF/(float)numMatchesSF);
            		}
            	}
            	mapAllianceToAverageQF = sortByValue(mapAllianceToAverageQF);
            	if (mapAllianceToAverageQF.size() > 0) {
            		// Header rows carry only the title; the numeric and flag fields are
            		// placeholders.
            		mListData.add(new ListItem(TYPE_HEADER, "Quarterfinals", 0, 0, 0, false, false));
            		int rank=1;
            		for (Map.Entry<Integer, Float> entry : mapAllianceToAverageQF.entrySet()) {
            			// Rank is the position after sorting by average. Ranks 1 to 4 are marked
            			// advancing and rank 5 is flagged as the first one not advancing; with six
            			// ranked alliances, ranks 5 and 6 both show as non-advancing.
            			mListData.add(new ListItem(TYPE_ALLIANCE, "", rank, entry.getKey(), entry.getValue(), rank<=4, (rank==5)));
            			rank++;
            		}
            	}
            	mapAllianceToAverageSF = sortByValue(mapAllianceToAverageSF);
            	if (mapAllianceToAverageSF.size() > 0) {
            		mListData.add(new ListItem(TYPE_HEADER, "Semifinals", 0, 0, 0, false, false));
            		int rank=1;
            		for (Map.Entry<Integer, Float> entry : mapAllianceToAverageSF.entrySet()) {
            			// Same scheme for semifinals, with only the top two advancing and rank 3
            			// flagged as the first one not advancing.
            			mListData.add(new ListItem(TYPE_ALLIANCE, "", rank, entry.getKey(), entry.getValue(), rank<=2, (rank==3)));
            			rank++;
            		}
            	}
            }
        }
        
        /**
         * Update our data
         */
        public void setData(List<ElimAlliance> elimAlliance) {
            // The loader's list is kept as given; null becomes a new empty list so later size()
            // and get() calls never hit null.
            if (elimAlliance != null) {
            	mElimAlliances = elimAlliance;
            }
            else {
                mElimAlliances = new ArrayList<ElimAlliance>();
            }
            //Update the display
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Each row's type is fixed when buildList creates its ListItem; headers and alliances
            // interleave in round order.
            return mListData.get(position).type;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_MAX_COUNT;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows expose no item objects, and item IDs are just row positions, so IDs change
            // whenever the list is rebuilt.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    	@Override
        public void notifyDataSetChanged() {
    		// Rebuilding here makes every refresh path, whether setData, updateData or an outside
    		// call, recompute the averages before ListView asks for the new count and views.
    		buildList(); // Recalculate data before updating
    		super.notifyDataSetChanged();
    	}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView always matches this row's type, because getItemViewType and
            // getViewTypeCount let ListView keep a separate pool per type.
            int type = getItemViewType(position);
            ListItem listItem = mListData.get(position);
            switch (type) {
                case TYPE_HEADER:
                {
                    HeaderViewHolder holder;
                    if (convertView == null) {
                        // Holders are cached in the view tag so later reuse avoids repeated
                        // findViewById lookups.
                        convertView = mInflater.inflate(R.layout.list_item_playoff_header, null);
                        holder = new HeaderViewHolder();
                        holder.title = (TextView) convertView.findViewById(R.id.playoff_round);
                        convertView.setTag(holder);
                    } else {
                        holder = (HeaderViewHolder) convertView.getTag();
                    }
                    holder.title.setText(listItem.headerTitle);
                    break;
                }
                case TYPE_ALLIANCE:
                {
                	AllianceViewHolder holder;
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.list_item_playoff_alliance, null);
                        holder = new AllianceViewHolder();
                        holder.allianceNum = (TextView) convertView.findViewById(R.id.alliance_num);
                        holder.averageScore = (TextView) convertView.findViewById(R.id.average);
                        holder.teamNum1 = (TextView) convertView.findViewById(R.id.team1);
                        holder.teamNum2 = (TextView) convertView.findViewById(R.id.team2);
                        holder.teamNum3 = (TextView) convertView.findViewById(R.id.team3);
                        holder.teamNum4 = (TextView) convertView.findViewById(R.id.team4);
                        convertView.setTag(holder);
                    } else {
                    	holder = (AllianceViewHolder) convertView.getTag();
                    }
                    // The seed maps to a list index by subtracting one, e.g. seed 3 reads
                    // mElimAlliances.get(2).
                    ElimAlliance elimAlliance = mElimAlliances.get(listItem.allianceSeed-1);
                    holder.allianceNum.setText(Integer.toString(listItem.allianceSeed));
                    // Advancing alliances get the red seed number; all others are dark grey, and
                    // the colour is reset each time because views are recycled.
                    if (listItem.isAdvancing) {
                    	holder.allianceNum.setTextColor(getResources().getColor(R.color.redFont));
                    } else {
                    	holder.allianceNum.setTextColor(getResources().getColor(R.color.darkGreyFont));
                    }
                    // Shown with two decimals, e.g. 107.5 displays as 107.50.
                    holder.averageScore.setText(String.format("%.2f", listItem.averageScore));
                    // Up to four team slots are filled in order; INVISIBLE hides unused slots but
                    // keeps their space so columns stay aligned across rows.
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
                    break;
                }
            }
            return convertView;
        }

        /** One item in the ListView */
        private class ListItem {
            /**
             * One flattened row: headers use only type and headerTitle, and alliance rows use the
             * seed, average and advancement flags.
             */
            public final int type;
            public final String headerTitle;
            public final int allianceRank;
            public final int allianceSeed;
            public final float averageScore;
            public final boolean isAdvancing;
            public final boolean isFirstNonAdvancing;

            public ListItem(int type, String headerTitle, int allianceRank, int allianceSeed, float averageScore, boolean isAdvancing, boolean isFirstNonAdvancing) {
                this.type = type;
                this.headerTitle = headerTitle;
                this.allianceRank = allianceRank;
                this.allianceSeed = allianceSeed;
                this.averageScore = averageScore;
                this.isAdvancing = isAdvancing;
                this.isFirstNonAdvancing = isFirstNonAdvancing;
            }
        }

        /**
         * Caches the header row's title view in the row's tag.
         */
        private class HeaderViewHolder {
        	TextView title;
        }

        /**
         * Caches the alliance row's seed, average and four team views so recycled rows can be
         * refilled directly.
         */
        private class AllianceViewHolder {
            TextView allianceNum;
            TextView averageScore;
            TextView teamNum1;
            TextView teamNum2;
            TextView teamNum3;
            TextView teamNum4;
        }

    }

}
