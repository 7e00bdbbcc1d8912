/*
 * Base custom View that turns one division's elimination matches into bracket slots. setData loads
 * the elimination matches and rankings from TourneyData, using the event and division codes as
 * query keys, so those must be set first. It stores alliance seeds on the first match of each
 * round instance, fills each slot's drawable with the seed, rank-sorted teams and winning colour,
 * and then asks for a redraw. Quarterfinal and semifinal winners are found from which teams show
 * up in the next round, and the final's winner from a count of its match wins.
 */
package com.solbelix.tourneyview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;

import com.solbelix.tourneyview.containers.ElimAlliance;
import com.solbelix.tourneyview.containers.Match;
import com.solbelix.tourneyview.containers.MatchListData;
import com.solbelix.tourneyview.containers.Rank;
import com.solbelix.tourneyview.containers.TourneyBracketMatchDrawable;
import com.solbelix.tourneyview.data.TourneyData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public abstract class TourneyBracketDrawViewBase extends View {

	private static final String TAG = TourneyBracketDrawViewBase.class
			.getName();

	/**
	 * Every elimination match of the division; only match 1 of each round instance fills a slot,
	 * while the rest count toward the final's wins.
	 */
	protected ArrayList<Match> 		mElimMatchList;
	/**
	 * Rankings ordered by rank; getTeamRank searches them one entry at a time.
	 */
	protected List<Rank>            mRankings;
	/**
	 * Drawables keyed by the MATCH_* slot strings; it must already hold one for every key a shown
	 * match maps to, or updateMatchDrawables gets null.
	 */
	protected HashMap<String, TourneyBracketMatchDrawable> mMatchDrawables;

	/**
	 * QF1 to QF4 stand for quarterfinal instances 1 to 4, as mapped in getDrawableKeyFromMatch.
	 */
	protected final static String MATCH_QF1 = "QF1";
	protected final static String MATCH_QF2 = "QF2";
	protected final static String MATCH_QF3 = "QF3";
	protected final static String MATCH_QF4 = "QF4";

	protected final static String MATCH_SF1 = "SF1";
	protected final static String MATCH_SF2 = "SF2";

	protected final static String MATCH_F = "F";

	/**
	 * Only the final uses this count; earlier rounds get their winner from the advancing teams.
	 */
	protected final static int WINS_TO_ADVANCE = 2;

	/**
	 * Both codes stay null until set, and setData passes them straight to the TourneyData queries.
	 */
	protected String mEventCode = null;
    protected String mDivisionCode = null;
	protected int    mAdOffset = 0;

	public TourneyBracketDrawViewBase(Context context) {
		super(context);
		Initialize(context);
	}

	public TourneyBracketDrawViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		Initialize(context);
	}

	/**
	 * Empty hook that both constructors call after View setup, so subclasses can add setup by
	 * overriding it.
	 */
	protected void Initialize(Context context) {
    }

    public void setDivisionCode(String divisionCode) {
		mDivisionCode = divisionCode;
	}

	public void setEventCode(String eventCode) {
		mEventCode = eventCode;
	}

	public void setAdOffset(int adOffset) {
		mAdOffset = adOffset;
	}

	public void setData(TourneyData tourneyData) {
		// Asks only for elimination rounds, so qualification matches never get into the bracket.
		MatchListData elimMatchListData = tourneyData
				.getDivisionMatches(mEventCode, mDivisionCode, Match.getElimRounds(), null, false, false);

		mRankings = tourneyData.getDivisionRankings(mEventCode, mDivisionCode, TourneyData.RankOrderBy_t.RANK, null);

		mElimMatchList = new ArrayList<Match>();
		for (int i = 0; i < elimMatchListData.size(); ++i) {
			mElimMatchList.add(elimMatchListData.get(i));
		}

		// Checking for Seeding
		for (int i = 0; i < mElimMatchList.size(); i++) {
			 Match m = mElimMatchList.get(i);
			 // Seeds are stored only on match 1 of each instance, because that is the match
			 // updateMatchDrawables reads.
			 if (m.match == 1) {
				 int redSeed = getElimSeed(tourneyData, m, Match.RED_ALLIANCE);
				 int blueSeed = getElimSeed(tourneyData, m, Match.BLUE_ALLIANCE);
				 m.setSeeds(redSeed, blueSeed);
				 mElimMatchList.set(i, m);
			 }
		}

		// Seeds have to be on the matches first, since the drawables read them from the alliances.
		updateMatchDrawables();
		// Redraw only posts an invalidate, so the new data appears on the next draw pass.
		Redraw();
	}

	/**
	 * For each instance's first match, builds one string list per alliance: the seed first, then
	 * the teams from lowest to highest rank number. Example: red seed 3 with teams 100, 200 and
	 * 300 ranked 5, 2 and 9 gives ["3", "200", "100", "300"].
	 */
	protected void updateMatchDrawables() {
		for (Match m : mElimMatchList) {
			if (m.match == 1) {
				ArrayList<String> redInfo = new ArrayList<String>();
				ArrayList<String> blueInfo = new ArrayList<String>();
				String matchKey = getDrawableKeyFromMatch(m);
				Match.Alliance redAlliance = m.getAlliance(Match.RED_ALLIANCE);
				Match.Alliance blueAlliance = m.getAlliance(Match.BLUE_ALLIANCE);

				redInfo.add(Integer.toString(redAlliance.seed));
				blueInfo.add(Integer.toString(blueAlliance.seed));

                ArrayList<String> teams = new ArrayList<String>();
				for (int i = 0; i < redAlliance.teams.length; i++) {
					teams.add(redAlliance.teams[i]);
				}
                ArrayList<String> sortedTeams = buildTeamListSortedByRank(teams);
                for (String team : sortedTeams) {
                    redInfo.add(team);
                }

                teams.clear();
                sortedTeams.clear();
				for (int i = 0; i < blueAlliance.teams.length; i++) {
					teams.add(blueAlliance.teams[i]);
				}
                // Blue reuses the emptied teams list, and the sorted result takes its place.
                teams = buildTeamListSortedByRank(teams);
                for (String team : teams) {
                    blueInfo.add(team);
                }

				// A round outside QF, SF and F maps to the key "", which only works if the map
				// holds an entry under that key.
				mMatchDrawables.get(matchKey).setRedAllianceInfo(redInfo);
				mMatchDrawables.get(matchKey).setBlueAllianceInfo(blueInfo);
	
				// Works from the whole match list, because the winner depends on later rounds or
				// on all the final's matches.
				int winningColor = getWinnerOfRoundInstance(mElimMatchList,
						m.round, m.instance);
				mMatchDrawables.get(matchKey).setWinningColor(winningColor);
			}
		}
	}

    /**
     * Maps round and instance to a slot key; every instance of the final maps to F, and anything
     * else gives "".
     */
    protected String getDrawableKeyFromMatch(Match m) {
        String key = "";

        if (m.round == Match.ROUND_QF && m.instance == 1) {
            key = MATCH_QF1;
        } else if (m.round == Match.ROUND_QF && m.instance == 2) {
            key = MATCH_QF2;
        } else if (m.round == Match.ROUND_QF && m.instance == 3) {
            key = MATCH_QF3;
        } else if (m.round == Match.ROUND_QF && m.instance == 4) {
            key = MATCH_QF4;
        } else if (m.round == Match.ROUND_SF && m.instance == 1) {
            key = MATCH_SF1;
        } else if (m.round == Match.ROUND_SF && m.instance == 2) {
            key = MATCH_SF2;
        } else if (m.round == Match.ROUND_F) {
            key = MATCH_F;
        }

        return key;
    }

    /**
     * Orders by rank number ascending; Collections.sort is stable, so teams with equal ranks keep
     * their alliance order.
     */
    protected class TeamRankComparator implements Comparator<Pair<Integer, String>> {
        @Override
        public int compare(Pair<Integer, String> lhs, Pair<Integer, String> rhs) {
            return lhs.first.compareTo(rhs.first);
        }
    }

    /**
     * Pairs each team with its rank, sorts the pairs and returns just the names; a team with no
     * ranking gets rank 0 and so comes before every ranked team.
     */
    protected ArrayList<String> buildTeamListSortedByRank(ArrayList<String> inTeams) {
        ArrayList<String> sortedTeams = new ArrayList<String>();
        ArrayList<Pair<Integer, String>> teamRankPairs = new ArrayList<Pair<Integer, String>>();

        for (String team : inTeams) {
            teamRankPairs.add(new Pair(getTeamRank(team), team));
        }

        Collections.sort(teamRankPairs, new TeamRankComparator());

        for (Pair<Integer, String> team : teamRankPairs) {
            sortedTeams.add(team.second);
        }

        return sortedTeams;
    }

    /**
     * Linear scan that takes the first entry for the team, or 0 when the team has no ranking.
     */
    protected int getTeamRank(String teamNum) {
        int rank = 0;
        for (Rank  r : mRankings) {
            if (r.teamNum.equals(teamNum)) {
                rank = r.rank;
                break;
            }
        }
        return rank;
    }

	/**
	 * Checks the alliance's teams in order, and the first team with any elimination-alliance
	 * record supplies the seed from its first record; the result is 0 when no team has one.
	 */
	public int getElimSeed(TourneyData tourneyData, Match m, int color) {
		int seed = 0;

		Match.Alliance alliance = m.getAlliance(color);
		String[] teams = alliance.teams;
		List<ElimAlliance> alliances = null;
		for (int i = 0; i < teams.length; ++i) {
			alliances = tourneyData.getDivisionElimAlliances(m.eventCode, m.divisionCode, teams[i]);	
			if (alliances.size() > 0) {
				Log.d(TAG, "ALLIANCES " + alliances);
				seed = alliances.get(0).alliance;
				break;
			}
		}
		
		return seed;
	}

    // 0 is red alliance, 1 is blue alliance, -1 if nobody won yet
    protected Integer getWinnerOfRoundInstance(ArrayList<Match> matches, int round, int instance) {
        Integer winningColor = Match.NO_ALLIANCE;

        // Callers pass the round and instance of an existing match 1, so this lookup is expected
        // to find a match.
        Match currentRoundMatch = getMatch(matches, round, instance, 1);
        Match.Alliance currentRedAlliance = currentRoundMatch.getAlliance(Match.RED_ALLIANCE);
        Match.Alliance currentBlueAlliance = currentRoundMatch.getAlliance(Match.BLUE_ALLIANCE);
        Match nextRoundMatch;

        switch (round) {

            case Match.ROUND_QF:
                // Quarterfinals 1 and 2 feed semifinal 1, and quarterfinals 3 and 4 feed semifinal
                // 2; for example, QF3 looks in SF instance 2.
                int nextRoundInstance = 2;

                if (instance == 1 || instance == 2) {
                    nextRoundInstance = 1;
                }

                nextRoundMatch = getMatch(matches, Match.ROUND_SF, nextRoundInstance, 1);

                if (nextRoundMatch != null) {
                    Match.Alliance nextRedAlliance = nextRoundMatch.getAlliance(Match.RED_ALLIANCE);
                    Match.Alliance nextBlueAlliance = nextRoundMatch.getAlliance(Match.BLUE_ALLIANCE);

                    winningColor = getWinningColorFromAdvancedTeams(currentRedAlliance.teams, currentBlueAlliance.teams, nextRedAlliance.teams, nextBlueAlliance.teams);
                    break;
                }
                // no next-round match yet: look for the teams in the final instead
            case Match.ROUND_SF:
                // The single final is instance 1; its first match holds both finalist alliances.
                nextRoundMatch = getMatch(matches, Match.ROUND_F, 1, 1);

                if (nextRoundMatch != null) {
                    Match.Alliance nextRedAlliance = nextRoundMatch.getAlliance(Match.RED_ALLIANCE);
                    Match.Alliance nextBlueAlliance = nextRoundMatch.getAlliance(Match.BLUE_ALLIANCE);

                    winningColor = getWinningColorFromAdvancedTeams(currentRedAlliance.teams, currentBlueAlliance.teams, nextRedAlliance.teams, nextBlueAlliance.teams);
                }
                break;
            case Match.ROUND_F:
                // Counts wins over every final match; red is checked first, though the two sides
                // cannot both reach two wins in a short series.
                HashMap<Integer, Integer> numWins = getNumWins(matches, round, instance);

                if (numWins.containsKey(Match.RED_ALLIANCE) && numWins.get(Match.RED_ALLIANCE) >= WINS_TO_ADVANCE) {
                    winningColor = Match.RED_ALLIANCE;
                } else if (numWins.containsKey(Match.BLUE_ALLIANCE) && numWins.get(Match.BLUE_ALLIANCE) >= WINS_TO_ADVANCE) {
                    winningColor = Match.BLUE_ALLIANCE;
                }

                break;
            default:
                winningColor = Match.NO_ALLIANCE;
                break;
        }

        return winningColor;
    }

    /**
     * The first team found in both rounds decides the result, and the colour returned is that
     * team's side in the current round, not the next. Example: if current red team 100 plays on
     * next-round blue, RED_ALLIANCE comes back; with no shared team the result is NO_ALLIANCE.
     */
    private Integer getWinningColorFromAdvancedTeams(String[] currentRedTeams, String[] currentBlueTeams, String[] nextRedTeams, String[] nextBlueTeams) {
        Integer winningColor = Match.NO_ALLIANCE;

        for (String nextRedTeam : nextRedTeams) {
            for (String redTeam : currentRedTeams) {
                if (redTeam.equals(nextRedTeam)) {
                    winningColor = Match.RED_ALLIANCE;
                    return winningColor;
                }
            }

            for (String blueTeam : currentBlueTeams) {
                if (blueTeam.equals(nextRedTeam)) {
                    winningColor = Match.BLUE_ALLIANCE;
                    return winningColor;
                }
            }
        }

        for (String nextBlueTeam : nextBlueTeams) {
            for (String redTeam : currentRedTeams) {
                if (redTeam.equals(nextBlueTeam)) {
                    winningColor = Match.RED_ALLIANCE;
                    return winningColor;
                }
            }

            for (String blueTeam : currentBlueTeams) {
                if (blueTeam.equals(nextBlueTeam)) {
                    winningColor = Match.BLUE_ALLIANCE;
                    return winningColor;
                }
            }
        }

        return winningColor;
    }

    /**
     * Returns the first match with this round, instance and match number, or null when there is
     * none, for example before a later round has been scheduled.
     */
    protected Match getMatch(ArrayList<Match> matches, int round, int instance, int matchNum) {
        Match out = null;

        for (Match m : matches) {
            if (m.round == round && m.instance == instance && m.match == matchNum) {
                out = m;
                break;
            }
        }

        return out;
    }

    /**
     * Counts only decided matches of the instance, so a tie or a match not yet played adds to
     * neither side. Both keys are always present; for red, blue, red the result is red 2 and blue
     * 1.
     */
    protected HashMap<Integer, Integer> getNumWins(ArrayList<Match> matches, int round, int instance) {
        HashMap<Integer, Integer> numWins = new HashMap<Integer, Integer>();
        int redWins = 0;
        int blueWins = 0;

        for (Match match : matches) {
            if (match.round == round && match.instance == instance) {
                int winningColor = match.getWinningColor();
                if (winningColor == Match.RED_ALLIANCE) {
                    redWins++;
                } else if (winningColor == Match.BLUE_ALLIANCE) {
                    blueWins++;
                }
            }
        }

        numWins.put(Match.RED_ALLIANCE, redWins);
        numWins.put(Match.BLUE_ALLIANCE, blueWins);

        return numWins;
    }


	/**
	 * postInvalidate can be called off the UI thread, so setData may run from a background thread.
	 */
	public void Redraw() {
		postInvalidate();
	}

	/**
	 * Converts density-independent pixels to pixels for the current screen; 10 dp on a screen with
	 * density 2.0 gives 20 px.
	 */
	protected float dpToPx(float dp) {
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				metrics);
	}
}
