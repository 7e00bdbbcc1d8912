/*
 * Holds one team's skills standing: rank, total, driver and programming scores with their attempt
 * counts, and favorite and notify flags. It is built from explicit values, from a cursor row read
 * by position, or from a Bundle of strings. The Bundle form sets type and score but not the total,
 * driver or programming fields; the other two set those fields and leave score and type at 0.
 */
package com.solbelix.tourneyview.containers;

import android.database.Cursor;
import android.os.Bundle;

public class SkillsRank {
  public String eventCode = null;
  public String divisionCode = null;
  /**
   * Assigned only by the Bundle constructor, and only when the parsed value is 1 or 2; otherwise
   * it stays 0.
   */
  public int type;
  
  public int rank = 0;
  public String teamNum = "";
  public int score = 0;
  public boolean favorite = false;
  public boolean notify = false;

  public String teamName = "";
  public int totalScore = 0;
  public int driverScore = 0;
  public int driverAttempts = 0;
  public int programmingScore = 0;
  public int programmingAttempts = 0;
  
  //if you, for some reason, need an empty SkillsRank
  public SkillsRank() {
  }
  
  public SkillsRank(int rank, String num, String name, int total,
      int driver, int driverTries, int program, int programTries) {
    this.rank = rank;
    this.teamNum = num;
    this.teamName = name;
    this.totalScore = total;
    this.driverScore = driver;
    this.driverAttempts = driverTries;
    this.programmingScore = program;
    this.programmingAttempts = programTries;
  }

  /**
   * Constructor
   * 
   * @param c A cursor to skills rank data in a SQL database.
   */
  public SkillsRank(Cursor c) {
    int index = 0;
    
    // Skip the leading column
    index++;
    
    eventCode = c.getString(index++);
    divisionCode = c.getString(index++);
    teamNum = c.getString(index++);
    rank = c.getInt(index++);
    totalScore = c.getInt(index++);
    driverScore = c.getInt(index++);
    driverAttempts = c.getInt(index++);
    programmingScore = c.getInt(index++);
    programmingAttempts = c.getInt(index++);
    teamName = c.getString(index++);
    
    // Only a stored value of exactly 1 counts as true, as in Rank and Team.
    if(c.getInt(index++) == 1)
      favorite = true;
    else
      favorite = false;
    if(c.getInt(index++) == 1)
      notify = true;
    else 
      notify = false;
  }

  public SkillsRank(Bundle r) {
    this.eventCode = r.getString("event");
    this.divisionCode = r.getString("division");
    
    // Like score and rank below, Integer.parseInt throws NumberFormatException when the key is
    // missing or holds non-integer text.
    int t = Integer.parseInt(r.getString("skills_type"));
    if(t == 1) {
      type = 1;
    } else if (t == 2) {
      type = 2;
    }

    this.teamNum = r.getString("team_num");
    this.score = Integer.parseInt(r.getString("score"));
    this.rank = Integer.parseInt(r.getString("rank"));
  }
  
  @Override
  public String toString() {
    StringBuilder rankStringBuilder = new StringBuilder();
    
    rankStringBuilder.append("Rank:" + rank + " teamNum:" + teamNum + "\n");
    // For example, total 120, driver 70 in 3 tries and programming 50 in 2 give "  total: 120
    // driver: 70:3 prog: 50:2".
    rankStringBuilder.append("  total: " + totalScore + " driver: " + driverScore + ":" + driverAttempts + " prog: "
        + programmingScore + ":" + programmingAttempts);
    
    return rankStringBuilder.toString();
  }
}
