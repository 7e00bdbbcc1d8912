/*
 * Holds one team's qualification ranking: record, qualifying and ranking points, five tie-break
 * values, OPR, DPR, CCWM and a qualification average, plus favorite and notify flags. It is built
 * from a cursor row read by position or from explicit values, and both of these parse the five
 * tie-break strings into the tiebreakers list in order. The no-argument constructor leaves every
 * field at its default, and Team fills such a Rank field by field, so its tiebreakers list stays
 * empty.
 */
package com.solbelix.tourneyview.containers;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Rank {
  /**
   * Matches the count of tiebreakN fields and of entries that the two filling constructors add to
   * tiebreakers.
   */
  public final static int NUM_TIEBREAKERS = 5;
  public String teamNum = "";
  public String teamName = "";
  public int rank = 0;
  public boolean favorite = false;
  public boolean notify = false;
  
  public int wins = 0;
  public int losses = 0;
  public int ties = 0;
  public int matchesPlayed = 0;
  public int qualifyingPoints = 0;
  public int rankingPoints = 0;
  
  public String tiebreak1 = "";
  public String tiebreak2 = "";
  public String tiebreak3 = "";
  public String tiebreak4 = "";
  public String tiebreak5 = "";
  /**
   * Holds tiebreak1 to tiebreak5 as doubles at indexes 0 to 4.
   */
  public List<Double> tiebreakers = new ArrayList<Double>();
  
  public float opr = 0;
  public float dpr = 0;
  public float ccwm = 0;
  
  public String divisionName = "";
  public String qualAverage = "";

  
  //if you, for some reason, need an empty rank
  public Rank(){
    
  }
  
  /**
   * Constructor
   * 
   * @param c A cursor to rank data in a SQL database.
   */
  public Rank(Cursor c) {
    int index = 0;
    
    // Skip the leading columns
    index += 3;
    
    teamNum = c.getString(index++);    
    rank = c.getInt(index++);
    wins = c.getInt(index++);
    losses = c.getInt(index++);
    ties = c.getInt(index++);
    matchesPlayed = c.getInt(index++);
    qualifyingPoints = c.getInt(index++);
    rankingPoints = c.getInt(index++);
    tiebreak1 = c.getString(index++);
    tiebreak2 = c.getString(index++);
    tiebreak3 = c.getString(index++);
    tiebreak4 = c.getString(index++);
    opr = c.getFloat(index++);
    dpr = c.getFloat(index++);
    ccwm = c.getFloat(index++);
    qualAverage = c.getString(index++);
    tiebreak5 = c.getString(index++);
    teamName = c.getString(index++);
    // Only a stored value of exactly 1 sets the flag; 0, 2 or -1 all leave it false.
    if(c.getInt(index++) == 1)
      favorite = true;
    else
      favorite = false;
    if(c.getInt(index++) == 1)
      notify = true;
    else 
      notify = false;
    // Double.parseDouble turns "3.5" into 3.5, but throws NumberFormatException on non-numeric
    // text and NullPointerException on null, so each tie-break column must hold a number.
    tiebreakers.add(Double.parseDouble(tiebreak1));
    tiebreakers.add(Double.parseDouble(tiebreak2));
    tiebreakers.add(Double.parseDouble(tiebreak3));
    tiebreakers.add(Double.parseDouble(tiebreak4));
    tiebreakers.add(Double.parseDouble(tiebreak5));
  }
  
  /**
   * Parameter order differs from field order, with matches before wins; divisionName and both
   * flags keep their defaults.
   */
  public Rank(int rank, String num, String name, int matches, int wins,
      int losses, int ties, int qp, int rp, String tiebreak1, String tiebreak2,
      String tiebreak3, String tiebreak4, String tiebreak5,
      float opr, float dpr, float ccwm, String qualAverage){
    this.rank = rank;
    this.teamNum = num;
    this.teamName = name;
    this.wins = wins;
    this.losses = losses;
    this.ties = ties;
    this.matchesPlayed = matches;
    this.qualifyingPoints = qp;
    this.rankingPoints = rp;
    this.tiebreak1 = tiebreak1;
    this.tiebreak2 = tiebreak2;
    this.tiebreak3 = tiebreak3;
    this.tiebreak4 = tiebreak4;
    this.tiebreak5 = tiebreak5;
    this.opr = opr;
    this.dpr = dpr;
    this.ccwm = ccwm;
    this.qualAverage = qualAverage;
    this.tiebreakers.add(Double.parseDouble(this.tiebreak1));
    this.tiebreakers.add(Double.parseDouble(this.tiebreak2));
    this.tiebreakers.add(Double.parseDouble(this.tiebreak3));
    this.tiebreakers.add(Double.parseDouble(this.tiebreak4));
    this.tiebreakers.add(Double.parseDouble(this.tiebreak5));
  }
  
  @Override
  public String toString() {
    StringBuilder rankStringBuilder = new StringBuilder();
    
    // Gives four lines, for example "Rank:1 teamNum:1A", then points with the average, the record
    // as "5-1-0", and the OPR, DPR and CCWM figures.
    rankStringBuilder.append("Rank:" + rank + " teamNum:" + teamNum + "\n");
    rankStringBuilder.append("  QPs: " + qualifyingPoints + " RPs: " + rankingPoints + " QA: "
        + qualAverage + "\n");
    rankStringBuilder.append("  record: " + wins + "-" + losses + "-"
        + ties + "\n");
    rankStringBuilder.append("  OPR: " + opr + " DPR: " + dpr + " CCWM: "
        + ccwm);
    
    return rankStringBuilder.toString();
  }
}
