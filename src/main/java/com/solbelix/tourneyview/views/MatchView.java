/*
 * Fills one match row from a Match. The constructors look up the views of the inflated
 * list_item_match layout once, and populateData later writes the team numbers, hides empty second
 * and third team slots, and shows either the start time and field or a pair of scores. The score
 * is the recorded one or, when an OPR map is given, a predicted one made by summing each
 * alliance's OPRs. The tracked team's number is bolded and underlined, and the score views are
 * underlined, bolded or struck through by the tracked team's side and, optionally, by the winner.
 * The same row can be filled again for another match, so each visibility or paint flag one branch
 * sets is reset in the other branch.
 */
package com.solbelix.tourneyview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.containers.Match;

import java.util.Map;

/**
 * This class implements a view that can be used to display the basic info for
 * a match (i.e. match number, time, teams, score, and field name).
 */
public class MatchView extends FrameLayout {
	/**
	 * These stay null until init() runs from a constructor, and populateData relies on all of them
	 * being set.
	 */
	TextView mMatchNumView = null;    
	TextView mTimeView = null;		
	TextView mRed1View = null;		
	TextView mRed2View = null;		
	TextView mRed3View = null;		
	TextView mBlue1View = null;		
	TextView mBlue2View = null;		
	TextView mBlue3View = null;		
	TextView mRedScoreView = null;	
	TextView mBlueScoreView = null;	
	TextView mFieldView = null;		
	
	boolean showColumnHeaders = false;
	boolean showTime = false;
	boolean showScores = false;
	
	View matchContainer = null;
	
	public MatchView(Context context) {
		super(context);
		init();
	}

	public MatchView(Context context, AttributeSet attrs) {	
		super(context, attrs);
		init();
	}

	public MatchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Inflating with attachToRoot true makes the layout's views children of this FrameLayout, so
	 * the findViewById calls on this view find them. Setting the container non-clickable with a
	 * transparent background keeps it from taking clicks or drawing a background of its own.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_match, this, true);

		mMatchNumView = (TextView)findViewById(R.id.match_list_item_match);
		mTimeView     = (TextView)findViewById(R.id.match_list_item_time);
		mRed1View     = (TextView)findViewById(R.id.match_list_item_red1);
		mRed2View     = (TextView)findViewById(R.id.match_list_item_red2);
		mRed3View     = (TextView)findViewById(R.id.match_list_item_red3);
		mBlue1View    = (TextView)findViewById(R.id.match_list_item_blue1);
		mBlue2View    = (TextView)findViewById(R.id.match_list_item_blue2);
		mBlue3View    = (TextView)findViewById(R.id.match_list_item_blue3);
		mRedScoreView = (TextView)findViewById(R.id.match_list_item_red_score);
		mBlueScoreView= (TextView)findViewById(R.id.match_list_item_blue_score);
		mFieldView    = (TextView)findViewById(R.id.match_list_item_field);
		
		matchContainer = findViewById(R.id.match_container);
		matchContainer.setClickable(false);
		matchContainer.setBackgroundResource(R.drawable.transparent);
	}
	
    /**
     * Writes teamNum and makes it bold and underlined only when it equals myTeamNum. Both flags
     * are cleared otherwise, because a reused view may still carry them from an earlier match.
     * teamNum must be non-null, while a null myTeamNum simply never matches. getPaint() changes
     * this TextView's own paint.
     */
    protected void setTeamNumTextView(TextView v, String teamNum, String myTeamNum) {
    	v.setText(teamNum);
    	if (teamNum.equals(myTeamNum)) {
    		v.getPaint().setFakeBoldText(true);
    		v.getPaint().setUnderlineText(true);
    	} else {
    		v.getPaint().setFakeBoldText(false);
    		v.getPaint().setUnderlineText(false);
    	}
    }
    
    /**
     * teamNum is the tracked team and may be null or empty. highlightWinner turns on bold and
     * strike-through marking of the result. A non-null oprsByTeam switches the row to predicted
     * scores even for matches not yet scored. Each alliance's teams array is read at indexes 0 to
     * 2, so it must hold at least three entries, with "" for an empty slot.
     */
    public void populateData(Match match, String teamNum, boolean highlightWinner, Map<String, Float> oprsByTeam) {
        mMatchNumView.setText(match.getShortNumber());
        
        setTeamNumTextView(mRed1View, match.alliances[Match.RED_ALLIANCE].teams[0], teamNum);
        setTeamNumTextView(mRed2View, match.alliances[Match.RED_ALLIANCE].teams[1], teamNum);
        setTeamNumTextView(mRed3View, match.alliances[Match.RED_ALLIANCE].teams[2], teamNum);
        setTeamNumTextView(mBlue1View, match.alliances[Match.BLUE_ALLIANCE].teams[0], teamNum);
        setTeamNumTextView(mBlue2View, match.alliances[Match.BLUE_ALLIANCE].teams[1], teamNum);
        setTeamNumTextView(mBlue3View, match.alliances[Match.BLUE_ALLIANCE].teams[2], teamNum);
        
        // A slot is hidden only when both alliances have it empty. For example, red "" with blue
        // "1234" keeps both views visible. GONE removes the slot's space from the whole row.
        if (match.alliances[Match.RED_ALLIANCE].teams[1].equals("") && match.alliances[Match.BLUE_ALLIANCE].teams[1].equals("")) {
        	mRed2View.setVisibility(View.GONE);
        	mBlue2View.setVisibility(View.GONE);
        } else {
        	mRed2View.setVisibility(View.VISIBLE);
        	mBlue2View.setVisibility(View.VISIBLE); 
        }
        
        if (match.alliances[Match.RED_ALLIANCE].teams[2].equals("") && match.alliances[Match.BLUE_ALLIANCE].teams[2].equals("")) {
        	mRed3View.setVisibility(View.GONE);
        	mBlue3View.setVisibility(View.GONE);
        } else {
        	mRed3View.setVisibility(View.VISIBLE);
        	mBlue3View.setVisibility(View.VISIBLE); 
        }
        
        // We normally show the start time and field name.  However for matches
        // in state 1 or when we have OPR data, we show the score (predicted
        // from the OPR if available).
        if (match.state == Match.STATE_SCORED || oprsByTeam != null) {
            // The time and field views stay invisible rather than gone, so they keep their space
            // and the row width does not shift.
            mRedScoreView.setVisibility(View.VISIBLE);
            mBlueScoreView.setVisibility(View.VISIBLE);

        	mTimeView.setVisibility(View.INVISIBLE);
            mFieldView.setVisibility(View.INVISIBLE);
        	
            // Show the scores or the predicted score if we're doing that
            int redScore, blueScore;
            // A predicted score sums the OPR of each team found in the map and skips teams with no
            // entry, including "" slots unless the map has one, then rounds to the nearest int.
            // For example, red OPRs of 12.4 and 8.3 with the third team missing give 20.7, shown
            // as 21.
            if (oprsByTeam != null) {
            	float score = 0f;
            	for (String team: match.alliances[Match.RED_ALLIANCE].teams) {
            		Float s = oprsByTeam.get(team);
                	if (s != null) {
                		score += s;
                	}
            	}
            	redScore = Math.round(score);
            	score = 0f;
            	for (String team: match.alliances[Match.BLUE_ALLIANCE].teams) {
            		Float s = oprsByTeam.get(team);
                	if (s != null) {
                		score += s;
                	}
            	}
            	blueScore = Math.round(score);
            } else {
            	redScore = match.alliances[Match.RED_ALLIANCE].score;
            	blueScore = match.alliances[Match.BLUE_ALLIANCE].score;
            }
            mRedScoreView.setText(Integer.toString(redScore));
            mBlueScoreView.setText(Integer.toString(blueScore));
            
            // Underline the scores if this is the match for the team we're tracking
            int trackingTeamIdx = Match.NO_ALLIANCE;
            // Finds which alliance holds teamNum, or leaves NO_ALLIANCE. A null or empty teamNum
            // never matches. If the number appears more than once, the last match found in the
            // loop is kept.
            if (teamNum != null && !teamNum.equals("")) {
                for (int i = 0; i < Match.NUM_TEAMS_PER_ALLIANCE; ++i) {
                	if (match.alliances[Match.RED_ALLIANCE].teams[i].equals(teamNum)) {
                		trackingTeamIdx = Match.RED_ALLIANCE;
                	} else if (match.alliances[Match.BLUE_ALLIANCE].teams[i].equals(teamNum)) {
                		trackingTeamIdx = Match.BLUE_ALLIANCE;
                	}
                }
            }        	

            // All six flags are cleared first, so the row starts plain. A tie, where neither
            // comparison below holds, ends with no bold, underline or strike-through at all, even
            // for the tracked team.
            if (highlightWinner) {
                mRedScoreView.getPaint().setUnderlineText(false);
                mRedScoreView.getPaint().setStrikeThruText(false);
                mRedScoreView.getPaint().setFakeBoldText(false);
                mBlueScoreView.getPaint().setUnderlineText(false);
                mBlueScoreView.getPaint().setStrikeThruText(false);
                mBlueScoreView.getPaint().setFakeBoldText(false);
            	
    	        // The higher score is bolded. The tracked team's score is underlined if its side
    	        // won and struck through if it lost. For example, red 45 and blue 30 with the team
    	        // on blue gives a bold red score and a struck blue one.
    	        if (redScore > blueScore) {
                    mRedScoreView.getPaint().setFakeBoldText(true);
    	            if (trackingTeamIdx == Match.RED_ALLIANCE) {
                        mRedScoreView.getPaint().setUnderlineText(true);
    	            } else if (trackingTeamIdx == Match.BLUE_ALLIANCE) {
                        mBlueScoreView.getPaint().setStrikeThruText(true);
    	            }
    	        } else if (blueScore > redScore) {
                    mBlueScoreView.getPaint().setFakeBoldText(true);
    	            if (trackingTeamIdx == Match.RED_ALLIANCE) {
                        mRedScoreView.getPaint().setStrikeThruText(true);
    	            } else if (trackingTeamIdx == Match.BLUE_ALLIANCE) {
                        mBlueScoreView.getPaint().setUnderlineText(true);
    	            }
    	        }
            } else {
	            // Without winner highlighting, only the tracked team's side is underlined, and neither
	            // side when the team is not in the match.
	            if (trackingTeamIdx == Match.RED_ALLIANCE) {
	                mRedScoreView.getPaint().setUnderlineText(true);
	                mBlueScoreView.getPaint().setUnderlineText(false);
	            } else if (trackingTeamIdx == Match.BLUE_ALLIANCE) {
	                mRedScoreView.getPaint().setUnderlineText(false);
	                mBlueScoreView.getPaint().setUnderlineText(true);
	            } else {
	                mRedScoreView.getPaint().setUnderlineText(false);
	                mBlueScoreView.getPaint().setUnderlineText(false);
	            }
            }
        } else {
            // For an unscored match without predictions, the time and field take the place of the
            // scores. The scores turn INVISIBLE, so the row keeps their width.
            mTimeView.setVisibility(View.VISIBLE);
            mFieldView.setVisibility(View.VISIBLE);
            
            mRedScoreView.setVisibility(View.INVISIBLE);
            mBlueScoreView.setVisibility(View.INVISIBLE);

            // Show the start times and field name
            mTimeView.setText(match.time);
            mFieldView.setText(match.fieldName);
        }
    }
}
