/*
 * Supplies the rows of the match list inside the widget. It is built with an intent whose extras
 * name the event and the division. It loads that division and its matches at construction and
 * again in onDataSetChanged, which the widget host calls after notifyAppWidgetViewDataChanged.
 * getViewAt builds one RemoteViews per match: a single-score IQ teamwork row when the division's
 * category is CATEGORY_IQ_TEAMWORK, and the red/blue row with both scores otherwise.
 */
package com.solbelix.tourneyview.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.containers.Division;
import com.solbelix.tourneyview.containers.Match;
import com.solbelix.tourneyview.containers.MatchListData;
import com.solbelix.tourneyview.data.TourneyData;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DivisionMatchesFactory implements RemoteViewsService.RemoteViewsFactory {
	private Context mContext = null;
	private String mEventCode;
	private String mDivisionCode;
	private Division mDivision;
	private List<Match> mMatches;

	/**
	 * These are the extras that DivisionMatchesWidgetProvider.buildRemoteViews puts on the service
	 * intent, so the codes stay fixed for the life of this factory.
	 */
	public DivisionMatchesFactory(Context context, Intent intent) {
		mContext = context;
        mEventCode = intent.getStringExtra(Constants.KEY_EVENT_CODE);
        mDivisionCode = intent.getStringExtra(Constants.KEY_DIVISION_CODE);
		updateMatchData();
	}

	/**
	 * Copies the MatchListData into a new list so getCount and getViewAt index a plain List. Each
	 * reload replaces the old list rather than adding to it.
	 */
	protected void updateMatchData() {
        TourneyData tourneyData = new TourneyData(mContext);
        if (tourneyData != null) {
            mDivision = tourneyData.getDivisionByCodes(mEventCode, mDivisionCode);
            MatchListData matches = tourneyData.getDivisionMatches(mEventCode, mDivisionCode, null, null, true, false);
            mMatches = new ArrayList<Match>();
            for (int i = 0; i < matches.size(); ++i) {
            	mMatches.add(matches.get(i));
            }
        }
	}
	
	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public int getCount() {
		return mMatches.size();
	}
	
	/**
	 * Every row uses the same layout, because the category comes from the one division loaded,
	 * which fits the single view type reported below.
	 */
	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews v;
		
		// Category 5 divisions use the single-score IQ teamwork layout
		if (mDivision.category == Constants.CATEGORY_IQ_TEAMWORK) {
			// The teamwork layout shows the first team of each of the two alliances and a single
			// score, taken from alliance 0 only.
			v = new RemoteViews(mContext.getPackageName(), R.layout.list_item_match_iq_teamwork);
	    	Match m = mMatches.get(position);
	        v.setTextViewText(R.id.match_list_item_iq_match, m.getShortNumber());
	        v.setTextViewText(R.id.match_list_item_iq_team1, m.alliances[0].teams[0]);
	        v.setTextViewText(R.id.match_list_item_iq_team2, m.alliances[1].teams[0]);
	        v.setViewVisibility(R.id.match_list_item_iq_time, View.GONE);
	        v.setViewVisibility(R.id.match_list_item_iq_field, View.GONE);
            v.setViewVisibility(R.id.match_list_item_iq_score, View.VISIBLE);
	        v.setTextViewText(R.id.match_list_item_iq_score, Integer.toString(m.alliances[0].score));
		} else {
			v = new RemoteViews(mContext.getPackageName(), R.layout.list_item_match);
			Match m = mMatches.get(position);
	        v.setTextViewText(R.id.match_list_item_match, m.getShortNumber());
	        v.setTextViewText(R.id.match_list_item_red1, m.alliances[Match.RED_ALLIANCE].teams[0]);
	        v.setTextViewText(R.id.match_list_item_red2, m.alliances[Match.RED_ALLIANCE].teams[1]);
	        v.setTextViewText(R.id.match_list_item_red3, m.alliances[Match.RED_ALLIANCE].teams[2]);
	        v.setTextViewText(R.id.match_list_item_blue1, m.alliances[Match.BLUE_ALLIANCE].teams[0]);
	        v.setTextViewText(R.id.match_list_item_blue2, m.alliances[Match.BLUE_ALLIANCE].teams[1]);
	        v.setTextViewText(R.id.match_list_item_blue3, m.alliances[Match.BLUE_ALLIANCE].teams[2]);
	        // Same rule as MatchView: a slot is hidden only when both alliances leave it empty.
	        if (m.alliances[Match.RED_ALLIANCE].teams[1].equals("") && m.alliances[Match.BLUE_ALLIANCE].teams[1].equals("")) {
	        	v.setViewVisibility(R.id.match_list_item_red2, View.GONE);
	        	v.setViewVisibility(R.id.match_list_item_blue2, View.GONE);
	        } else {
	        	v.setViewVisibility(R.id.match_list_item_red2, View.VISIBLE);
	        	v.setViewVisibility(R.id.match_list_item_blue2, View.VISIBLE);	        
	        }
	        if (m.alliances[Match.RED_ALLIANCE].teams[2].equals("") && m.alliances[Match.BLUE_ALLIANCE].teams[2].equals("")) {
	        	v.setViewVisibility(R.id.match_list_item_red3, View.GONE);
	        	v.setViewVisibility(R.id.match_list_item_blue3, View.GONE);
	        } else {
	        	v.setViewVisibility(R.id.match_list_item_red3, View.VISIBLE);
	        	v.setViewVisibility(R.id.match_list_item_blue3, View.VISIBLE);	        
	        }
	        // Unlike MatchView, the widget always shows scores, with the time and field GONE, even
	        // for matches not yet played.
	        v.setViewVisibility(R.id.match_list_item_time, View.GONE);
	        v.setViewVisibility(R.id.match_list_item_field, View.GONE);
	        v.setViewVisibility(R.id.match_list_item_red_score, View.VISIBLE);
	        v.setViewVisibility(R.id.match_list_item_blue_score, View.VISIBLE);
	        v.setTextViewText(R.id.match_list_item_red_score, Integer.toString(m.alliances[Match.RED_ALLIANCE].score));
	        v.setTextViewText(R.id.match_list_item_blue_score, Integer.toString(m.alliances[Match.BLUE_ALLIANCE].score));
		}

        return v;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null lets the host use its default loading view.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void onDataSetChanged() {
		// The reload happens here, when the host calls in after matchResultsUpdated notifies the
		// widget.
		updateMatchData();
	}
}
