/*
 * Holds one match's data: event and division codes, round, instance, match number, time, state,
 * field, and two alliances of three team slots, each with a score and a seed. A match is built
 * with defaults, from a database cursor row read in fixed column order, or from a Bundle of string
 * values looked up by key. Static helpers list and name the round codes, while instance methods
 * build a short label, pick the winner by comparing scores, and find which alliance holds a team.
 * RED_ALLIANCE and BLUE_ALLIANCE are 0 and 1, so they double as indexes into the alliances array.
 */
package com.solbelix.tourneyview.containers;

import android.database.Cursor;
import android.os.Bundle;

import java.util.ArrayList;

public class Match {
  private static final String  CLASSTAG                 = Match.class.getSimpleName();
  
  /**
   * The number of teams per match.
   */
  public static final int      NUM_TEAMS_PER_MATCH      = 6;
  
  /**
   * The number of teams per alliance.
   */
  public static final int      NUM_TEAMS_PER_ALLIANCE   = 3;
  /**
   * The number of alliances per match round.
   */
  public static final int      NUM_ALLIANCES            = 2;
  
  // Match state
  public static final int      STATE_UNPLAYED           = 0;
  public static final int      STATE_SCORED             = 1;
  
  // Match round
  public static final int      ROUND_NONE               = 0;
  public static final int      ROUND_PRACTICE           = 1;
  public static final int      ROUND_QUAL               = 2;
  public static final int      ROUND_R64                = 3;
  public static final int      ROUND_R32                = 4;
  public static final int      ROUND_R16                = 5;
  public static final int      ROUND_QF                 = 6;
  public static final int      ROUND_SF                 = 7;
  public static final int      ROUND_F                  = 8;
  /**
   * The codes jump from 8 to 15 here; getRoundName and getShortNumber give ROUND_TOP_N the same
   * "Finals" and "F" text as ROUND_F.
   */
  public static final int      ROUND_TOP_N              = 15;
  public static final int      ROUND_ROUND_ROBIN        = 16;

  /**
   * Alliance colors.
   */
  public static final int      RED_ALLIANCE             = 0;
  /**
   * NO_ALLIANCE lies outside the alliances array; getWinningColor returns it for a tie, and
   * getAlliance returns null for it.
   */
  public static final int      BLUE_ALLIANCE            = 1;
  public static final int      NO_ALLIANCE              = -1;
  
  /**
   * Returns every defined round except ROUND_NONE and ROUND_PRACTICE, in code order, as a new list
   * on each call, so a caller may change its copy freely.
   */
  public static ArrayList<Integer> getNonPracticeRounds() {
    ArrayList<Integer> rounds = new ArrayList<Integer>();

    rounds.add(ROUND_QUAL);
    rounds.add(ROUND_R64);
    rounds.add(ROUND_R32);
    rounds.add(ROUND_R16);
    rounds.add(ROUND_QF);
    rounds.add(ROUND_SF);
    rounds.add(ROUND_F);
    rounds.add(ROUND_TOP_N);
    rounds.add(ROUND_ROUND_ROBIN);

    return rounds;
  }

  /**
   * Only the bracket rounds from R64 to F; qualification, ROUND_TOP_N and ROUND_ROUND_ROBIN are
   * left out, the same set that isElimMatch tests.
   */
  public static ArrayList<Integer> getElimRounds() {
    ArrayList<Integer> rounds = new ArrayList<Integer>();

    rounds.add(ROUND_R64);
    rounds.add(ROUND_R32);
    rounds.add(ROUND_R16);
    rounds.add(ROUND_QF);
    rounds.add(ROUND_SF);
    rounds.add(ROUND_F);

    return rounds;
  }
  
  /**
   * The Bundle constructor never assigns id or state, so they keep Java's default of 0, which
   * equals STATE_UNPLAYED.
   */
  public int       id;
  public String    eventCode;
  public String    divisionCode;
  public int       round;
  /**
   * Shown as an "instance." prefix in getShortNumber for the R64 to SF rounds, and only when
   * nonzero.
   */
  public int       instance;
  public int       match;
  public String    time;
  public int       state;
  public Alliance[] alliances;
  public String fieldName;

  public Match() {
    id = 0;
    eventCode = null;
    divisionCode = null;
    round = ROUND_NONE;
    instance = 0;
    match = 0;
    time = null;
    state = STATE_UNPLAYED;
    // Both alliances always exist after construction, so getWinningColor and getAllianceForTeam
    // can index them without null checks.
    alliances = new Alliance[NUM_ALLIANCES];
    alliances[RED_ALLIANCE] = new Alliance(RED_ALLIANCE);
    alliances[BLUE_ALLIANCE] = new Alliance(BLUE_ALLIANCE);
    fieldName = null;
  }

  /**
   * Constructor
   * 
   * @param c A cursor to match data in a SQL database.
   */
  public Match(Cursor c) {
    // Columns are read by position: 0 id, 1 event, 2 division, 3 round, 4 instance, 5 match, 6
    // time, 7 state, 8 red score, 9 blue score, 10 field; a query with a different column order
    // shifts every field.
    int index = 0;
    id = c.getInt(index++);
    eventCode = c.getString(index++);
    divisionCode = c.getString(index++);
    round = c.getInt(index++);
    instance = c.getInt(index++);
    match = c.getInt(index++);
    time = c.getString(index++);
    state = c.getInt(index++);
    
    // Team slots are left null here; MatchListData fills them from the following cursor rows.
    alliances = new Alliance[NUM_ALLIANCES];
    alliances[RED_ALLIANCE] = new Alliance(RED_ALLIANCE);
    alliances[BLUE_ALLIANCE] = new Alliance(BLUE_ALLIANCE);

    // Read scores
    alliances[RED_ALLIANCE].score = c.getInt(index++);
    alliances[BLUE_ALLIANCE].score = c.getInt(index++);
    fieldName = c.getString(index++);
  }

  /**
   * Constructor
   * 
   * @param m A bundle of a single match's data.
   */
  public Match(Bundle m) {
    this.eventCode = m.getString("event");
    this.divisionCode = m.getString("division");
    // Numbers arrive as strings; Integer.parseInt throws NumberFormatException if a key is missing
    // or its value isn't an integer.
    this.round = Integer.parseInt(m.getString("round"));
    this.instance = Integer.parseInt(m.getString("match_instance"));
    this.match = Integer.parseInt(m.getString("match_num"));
    
    alliances = new Alliance[NUM_ALLIANCES];
    alliances[RED_ALLIANCE] = new Alliance(RED_ALLIANCE);
    alliances[BLUE_ALLIANCE] = new Alliance(BLUE_ALLIANCE);
    alliances[RED_ALLIANCE].teams[0] = m.getString("red1");
    alliances[RED_ALLIANCE].teams[1] = m.getString("red2");
    alliances[RED_ALLIANCE].teams[2] = m.getString("red3");
    String scoreStr = m.getString("red_score");

    
    // The score is parsed as a float and truncated, so "12.0" gives 12 and "7.9" gives 7; when the
    // key is absent the score keeps its default of 0.
    if (scoreStr != null) {
      Float score = Float.parseFloat(scoreStr);
      alliances[RED_ALLIANCE].score = score.intValue();
    }
    
    alliances[BLUE_ALLIANCE].teams[0] = m.getString("blue1");
    alliances[BLUE_ALLIANCE].teams[1] = m.getString("blue2");
    alliances[BLUE_ALLIANCE].teams[2] = m.getString("blue3");
    scoreStr = m.getString("blue_score");
    if (scoreStr != null) {
      Float score = Float.parseFloat(scoreStr);
      alliances[BLUE_ALLIANCE].score = score.intValue();
    }
    this.fieldName = m.getString("field");
  }
  
  /**
   * Codes that are not listed, ROUND_NONE among them, give an empty string.
   */
  public static String getRoundName(int r) {
    String roundName = "";
    switch (r) {
      case ROUND_PRACTICE:
        roundName = "Practice";
        break;
      case ROUND_QUAL:
        roundName = "Qualification";
        break;
      case ROUND_R64:
        roundName = "Round of 64";
        break;
      case ROUND_R32:
        roundName = "Round of 32";
        break;
      case ROUND_R16:
        roundName = "Round of 16";
        break;
      case ROUND_QF:
        roundName = "Quarterfinals";
        break;
      case ROUND_SF:
        roundName = "Semifinals";
        break;
      case ROUND_F:
        roundName = "Finals";
        break;
      case ROUND_TOP_N:
        roundName = "Finals";
        break;
      case ROUND_ROUND_ROBIN:
        roundName = "Round Robin";
        break;
    }
    return roundName;
  }
  
  /**
   * For example, round QF with instance 2 and match 1 gives "QF 2.1", and with instance 0 gives
   * "QF 1"; practice, qualification, finals and round robin ignore the instance, and an unknown
   * round gives "".
   */
  public String getShortNumber() {
    String number = "";
    String instanceStr = "";
    if(instance != 0)
      instanceStr = instance + ".";
    switch (round) {
      case ROUND_PRACTICE:
        number  = "P-" + match;
        break;
      case ROUND_QUAL:
        number  = "Q-" + match;
        break;
      case ROUND_R64:
        number = "64-" + instanceStr + match;
        break;
      case ROUND_R32:
        number = "32-" + instanceStr + match;
        break;
      case ROUND_R16:
        number = "16-" + instanceStr + match;
        break;
      case ROUND_QF:
        number = "QF " + instanceStr + match;
        break;
      case ROUND_SF:
        number = "SF " + instanceStr + match;
        break;
      case ROUND_F:
        number = "F " + match;
        break;
      case ROUND_TOP_N:
        number = "F " + match;
        break;
      case ROUND_ROUND_ROBIN:
        number = "RR " + match;
        break;
    }
    return number;
  }
  
  /** 
   * Does this match occur during elimination rounds?
   * @return true if this match occured in the elimination rounds
   */
  public boolean isElimMatch() {
    // ROUND_TOP_N and ROUND_ROUND_ROBIN are not counted as elimination here.
    return (round == ROUND_QF || round == ROUND_SF || round == ROUND_F
        || round == ROUND_R16 || round == ROUND_R32 || round == ROUND_R64);
      
  }
  
  public Alliance getAlliance(int allianceColor) {
    Alliance a = null;
    try {
      // A color outside 0 and 1 throws ArrayIndexOutOfBoundsException, which is caught so the
      // method returns null.
      a = alliances[allianceColor];
    } catch (Exception e) {
    }

    return a;
  }

  /**
   * For example, red 80 and blue 65 gives RED_ALLIANCE; equal scores, including 0 to 0 for an
   * unscored match, give NO_ALLIANCE.
   */
  public int getWinningColor() {
    int winningColor = NO_ALLIANCE;
    int redScore = alliances[RED_ALLIANCE].score;
    int blueScore = alliances[BLUE_ALLIANCE].score;
    
    if (redScore > blueScore)
      winningColor = RED_ALLIANCE;
    else if (redScore < blueScore)
      winningColor = BLUE_ALLIANCE;
    else
      winningColor = NO_ALLIANCE;
    return winningColor;
  }
  
  /**
   * Red is checked first; returns null when neither alliance holds the team. hasTeam calls equals
   * on every slot, so all six slots must be filled before this is called.
   */
  public Alliance getAllianceForTeam(String teamNum) {
    if (alliances[RED_ALLIANCE].hasTeam(teamNum)) {
      return alliances[RED_ALLIANCE];
    } else if (alliances[BLUE_ALLIANCE].hasTeam(teamNum)) {
      return alliances[BLUE_ALLIANCE];
    } else {
      return null;
    }
  }
  
  /**
   * Seeds are set only here; every constructor leaves them at 0.
   */
  public void setSeeds(int redseed, int blueseed) {
    alliances[RED_ALLIANCE].seed = redseed;
    alliances[BLUE_ALLIANCE].seed = blueseed;
  }

  /**
   * An inner class, so each Alliance belongs to an enclosing Match; num holds its color index.
   */
  public class Alliance {
    public int         num   = 0;
    public String[]    teams;
    public int         score = 0;
    public int         seed = 0;
    
    public Alliance(int n) {
      num = n;
      teams = new String[NUM_TEAMS_PER_ALLIANCE];
    }
    
    public boolean hasTeam(String teamNumber) {
      boolean foundIt = false;
      
      // Exact string match, stopping at the first slot that matches.
      for (String t : teams) {
        if (t.equals(teamNumber)) {
          foundIt = true;
          break;
        }
      }

      return foundIt;
    }
    
    @Override
    public String toString() {
      // For example, num 0, teams "1A", "2B", "3C", score 50 and seed 1 give "*Alliance*\n   0  1A
      // 2B 3C 50 1"; empty slots print as "null".
      StringBuilder allianceStringBuilder = new StringBuilder();
      allianceStringBuilder.append("*Alliance*\n");
      allianceStringBuilder.append("   " + num + "  ");
      for(int i = 0; i < teams.length; i ++) {
        allianceStringBuilder.append(teams[i] + " ");
      }
      allianceStringBuilder.append(score + " " + seed);
      return allianceStringBuilder.toString();
    }
  }
  
  @Override
  public String toString() {
    StringBuilder matchStringBuilder = new StringBuilder();
    matchStringBuilder.append("*Match*\n");
    // For example, event "E", division "D", round 6, instance 2 and match 1 give "   E:D 6,2,1"
    // after the header line.
    matchStringBuilder.append("   " + eventCode + ":" + divisionCode + " " + round + "," + instance + "," + match
        + "\n");
    return matchStringBuilder.toString();
  }
}
