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
import com.solbelix.tourneyview.containers.DivisionStat;
import com.solbelix.tourneyview.containers.Match;
import com.solbelix.tourneyview.containers.MatchListData;
import com.solbelix.tourneyview.containers.Rank;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.update.UpdateService;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows statistics gathered from the matches and rankings of a division.
 */
public abstract class DivisionStatsListFragment extends ListFragment {
    /**
     * Abstract stats list for one division. Subclasses name up to five tiebreakers, and an unnamed
     * one is left out of the list.
     */
    private static final String CLASSTAG = DivisionStatsListFragment.class.getSimpleName();

    private List<DivisionStat> mDivisionStats;
    private DivisionStatsListAdapter mDivisionStatsAdapter;
    private TourneyData mTourneyData = null;
    private String mEventCode = null;
    private String mDivisionCode = null;
    private boolean mFirstResume = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTourneyData = new TourneyData(getActivity());
        Bundle b = getArguments();
        if (b != null) {
            mEventCode = b.getString(Constants.KEY_EVENT_CODE);
            mDivisionCode = b.getString(Constants.KEY_DIVISION_CODE);
        }

        // Register to receive messages.
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(mUpdateStatusReceiver,
                new IntentFilter(UpdateService.ACTION_UPDATE_DATA));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView listview = getListView();

        // Update the text to be shown when there are no stats
        setEmptyText(getText(R.string.divisionStatsListEmpty));
        // The stats are built before the adapter because the adapter reads mDivisionStats
        // directly.
        listview.setFastScrollEnabled(true);

        mDivisionStats = getDivisionStats(mEventCode, mDivisionCode);
        mDivisionStatsAdapter = new DivisionStatsListAdapter(getActivity().getBaseContext());
        setListAdapter(mDivisionStatsAdapter);
    }

    @Override
    public void onResume(){
        super.onResume();
        if (!mFirstResume) { // Don't refresh data the first time through as it's already done
            updateData();
        }
        mFirstResume = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateStatusReceiver);
        mTourneyData = null;
    }

    // Supplies the name for a given tiebreaker by whatever season we're working with
    protected abstract String getTiebreakName(int tiebreakNumber);

    /**
     * Adapter showing each division stat with its value and optional descriptor.
     */
    private class DivisionStatsListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public DivisionStatsListAdapter(Context c) {
            mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mDivisionStats.size();
        }

        @Override
        public Object getItem(int position) {
            return mDivisionStats.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The IDs come from idCounter in getDivisionStats, so the first stat's ID is -1.
            return mDivisionStats.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_division_stats, null);
                holder = new ViewHolder();
                holder.statName = (TextView)convertView.findViewById(R.id.division_stats_list_item_name);
                holder.data = (TextView)convertView.findViewById(R.id.division_stats_list_item_data);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DivisionStat stat = mDivisionStats.get(position);
            holder.statName.setText(stat.name);
            StringBuilder sb = new StringBuilder();
            sb.append(stat.data);
            // The descriptor must not be null here, or equals throws a NullPointerException.
            if (!stat.descriptor.equals("")) {
                // Show the descriptor if it isn't blank
                sb.append(" (" + stat.descriptor + ")");
            }
            holder.data.setText(sb.toString());

            return convertView;
        }

        private class ViewHolder {
            TextView statName;
            TextView data;
        }
    }


    protected List<DivisionStat> getDivisionStats(String eventCode, String divisionCode) {
        // For this division, gather the following data
        // 1) Max tournament score
        // 2) Max alliance combined tournament score
        // 3) Max margin of wins
        // 4) Max for all tiebreakers seen at the event in a team's ranking
        // 5) Average for all tiebreakers seen at the event in a team's ranking

        // A counter that will be used to generate IDs for the items. It is incremented
        // after use, so the first ID is -1
        int idCounter = -1;

        // The list stays empty when no match has a winner. All three max-match fields must be set,
        // and maxMarginMatch is only set when a match has a decisive margin. The empty text is
        // shown in that case.
        ArrayList<DivisionStat> out = new ArrayList<DivisionStat>();
        MatchListData matchData = mTourneyData.getDivisionMatches(
                eventCode, divisionCode, Match.getNonPracticeRounds(), null, true, false);

        List<Rank> rankdata = mTourneyData.getDivisionRankings(eventCode, divisionCode, TourneyData.RankOrderBy_t.RANK, null);

        DivisionStat numTeamsStat = new DivisionStat(idCounter++, "Number of Teams");
        DivisionStat numMatchesStat = new DivisionStat(idCounter++, "Number of Matches");
        DivisionStat highScoreStat = new DivisionStat(idCounter++, "High Score");
        DivisionStat highCombinedScoreStat = new DivisionStat(idCounter++, "High Combined Score");
        DivisionStat largestMarginStat = new DivisionStat(idCounter++, "Largest Win Margin");
        DivisionStat avgMarginStat = new DivisionStat(idCounter++, "Average Win Margin");
        DivisionStat avgScoreStat = new DivisionStat(idCounter++, "Average Score");
        DivisionStat avgWinScoreStat = new DivisionStat(idCounter++, "Average Win Score");
        DivisionStat avgLosingScoreStat = new DivisionStat(idCounter++, "Average Loss Score");
        List<DivisionStat> highTiebreakStats = new ArrayList<DivisionStat>();
        List<DivisionStat> avgTiebreakStats = new ArrayList<DivisionStat>();

        List<Rank> maxTiebreakRanks = new ArrayList<Rank>();
        List<Double> sumTiebreaks = new ArrayList<Double>();

        String name = null;
        String nameMax = null;
        String nameAvg = null;

        // Five tiebreak slots are always made. Each slot takes two IDs, one for the max stat and
        // one for the average stat, even when the name is null.
        for (int i = 1; i <= Rank.NUM_TIEBREAKERS; i++){
            name = getTiebreakName(i);
            nameMax = null;
            nameAvg = null;
            if (name != null) {
                nameMax = "Max " + name;
                nameAvg = "Average " + name;
            }
            highTiebreakStats.add(new DivisionStat(idCounter++, nameMax));
            avgTiebreakStats.add(new DivisionStat(idCounter++, nameAvg));
            // Fill the initial maxTiebreak and sum values for processing the data
            maxTiebreakRanks.add(null);
            sumTiebreaks.add(new Double(0));
        }

        // Store the max values for things
        int maxScore = 0;
        Match maxScoreMatch = null;

        int maxCombinedScore = 0;
        Match maxCombinedScoreMatch = null;

        int maxMargin = 0;
        Match maxMarginMatch = null;

        int avgCount = 0;
        int sumScores = 0;
        int sumWinScores = 0;
        int sumLoseScores = 0;
        int sumMargin = 0;
        int matchCount = 0;
        int teamCount = 0;

        // Loop through each match looking at the scores to pull out information
        for (int i = 0; i < matchData.size(); i++) {
            Match m = matchData.get(i);

            int redScore = m.alliances[Match.RED_ALLIANCE].score;
            int blueScore = m.alliances[Match.BLUE_ALLIANCE].score;

            // This will be used to check for the highest score
            if (redScore > maxScore) {
                maxScore = redScore;
                maxScoreMatch = m;
            }
            if (blueScore > maxScore) {
                maxScore = blueScore;
                maxScoreMatch = m;
            }

            // These will be used to get the total scores per alliance to get the average score
            sumScores += redScore + blueScore;

            // Ties count toward no win, loss or margin sums, and not toward avgCount. Win and loss
            // averages divide by avgCount, while the average margin divides by matchCount, so ties
            // pull the average margin down.
            if (redScore > blueScore) {
                // Red won, add its score to the sumWinScores and the opponent's score to the sumLoseScores
                sumWinScores += redScore;
                sumLoseScores += blueScore;
                avgCount++;
                int margin = redScore - blueScore;
                sumMargin += margin;
                if (margin > maxMargin) {
                    maxMargin = margin;
                    maxMarginMatch = m;
                }
            } else if (blueScore > redScore) {
                // Blue won, add its score to the sumWinScores and the opponent's score to the sumLoseScores
                sumWinScores += blueScore;
                sumLoseScores += redScore;
                avgCount++;
                int margin = blueScore - redScore;
                sumMargin += margin;
                if (margin > maxMargin) {
                    maxMargin = margin;
                    maxMarginMatch = m;
                }
            }
            int combinedScore = m.alliances[Match.RED_ALLIANCE].score + m.alliances[Match.BLUE_ALLIANCE].score;
            // The null check makes sure the first match is recorded even when its combined score
            // is 0.
            if (maxCombinedScoreMatch == null || combinedScore > maxCombinedScore) {
                maxCombinedScoreMatch = m;
                maxCombinedScore = combinedScore;
            }
            matchCount += 1;
        }

        for (Rank rank : rankdata) {
            teamCount++;
            for (int i = 0; i < Rank.NUM_TIEBREAKERS; i++) {
                Rank r = maxTiebreakRanks.get(i);
                // Every Rank is assumed to hold at least five tiebreakers. A tie keeps the earlier
                // team in rank order.
                if (r == null || rank.tiebreakers.get(i).doubleValue() > r.tiebreakers.get(i).doubleValue())
                    maxTiebreakRanks.set(i, rank);
                sumTiebreaks.set(i, sumTiebreaks.get(i).doubleValue()+rank.tiebreakers.get(i).doubleValue());
            }
        }

        // Only the stats added below reach the list. The win margin and win/loss averages are
        // computed but not added.
        if (maxScoreMatch != null && maxCombinedScoreMatch != null && maxMarginMatch != null) {
            numTeamsStat.data = Integer.toString(teamCount);

            numMatchesStat.data = Integer.toString(matchCount);

            highScoreStat.descriptor = maxScoreMatch.getShortNumber();
            highScoreStat.data = Integer.toString(maxScore);

            highCombinedScoreStat.descriptor = maxCombinedScoreMatch.getShortNumber();
            highCombinedScoreStat.data = Integer.toString(maxCombinedScore);

            largestMarginStat.descriptor = maxMarginMatch.getShortNumber();
            largestMarginStat.data = Integer.toString(maxMargin);

            // Integer sums are cast to float before dividing, so the fractions are kept. For
            // example, 250/3 is 83.33.
            float avgWinScore = (float)sumWinScores/avgCount;
            avgWinScoreStat.data = String.format("%.2f", avgWinScore);

            float avgLoseScore = (float)sumLoseScores/avgCount;
            avgLosingScoreStat.data = String.format("%.2f", avgLoseScore);

            float avgScore = sumScores/(matchCount*2.0f);
            avgScoreStat.data = String.format("%.2f", avgScore);

            float avgMargin = (float)sumMargin/matchCount;
            avgMarginStat.data = String.format("%.2f", avgMargin);

            for (int i = 0; i < highTiebreakStats.size(); i = i+1){
                DivisionStat stat = highTiebreakStats.get(i);
                Rank r = maxTiebreakRanks.get(i);
                if (r != null) {
                    stat.descriptor = String.format("Team %s", r.teamNum);
                    stat.data = String.format("%.2f", r.tiebreakers.get(i));
                } else {
                    stat.descriptor = "";
                    stat.data = "";
                }
            }

            for (int i = 0; i < Rank.NUM_TIEBREAKERS; i++) {
                double avg = 0;
                try {
                    // Dividing doubles never throws, so with teamCount 0 the result is NaN and is
                    // shown as "NaN".
                    avg = sumTiebreaks.get(i).doubleValue()/teamCount;
                } catch (ArithmeticException ae) {

                }
                avgTiebreakStats.get(i).data = String.format("%.2f",avg);
            }

            // Build the list of stats; tiebreak stats are only added when the tiebreak has a name
            out.add(numTeamsStat);
            out.add(numMatchesStat);
            out.add(highScoreStat);
            out.add(highCombinedScoreStat);
            out.add(avgScoreStat);
            for (DivisionStat s : highTiebreakStats) {
                if (s.name != null) {
                    out.add(s);
                }
            }
            for (DivisionStat s : avgTiebreakStats) {
                if (s.name != null) {
                    out.add(s);
                }
            }
        }
        return out;
    }

    public void updateData() {
        // Check to see if the tourneyData is null. It could be if this fragment was pushed
        // off the fragment stack and then brought back
        if (mTourneyData == null) {
            if (getActivity() == null) {
                return;
            }
            mTourneyData = new TourneyData(getActivity());
        }
        mDivisionStats = getDivisionStats(mEventCode, mDivisionCode);
        if (mDivisionStatsAdapter != null) {
            mDivisionStatsAdapter.notifyDataSetChanged();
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
            if (type == UpdateService.DataUpdated_t.DIVISION_MATCHES ||
                    type == UpdateService.DataUpdated_t.DIVISION_RANKINGS) {
                // Make sure that this is the right event and division code
                String eventCode = intent.getStringExtra(UpdateService.EXTRA_EVENT_CODE);
                String divisionCode = intent.getStringExtra(UpdateService.EXTRA_DIVISION_CODE);
                // Both codes must match, so updates for other divisions at the same event are
                // skipped.
                if (eventCode != null && eventCode.equals(mEventCode) &&
                        (divisionCode != null) && divisionCode.equals(mDivisionCode)) {
                    updateData();
                }
            }
        }
    };
}
