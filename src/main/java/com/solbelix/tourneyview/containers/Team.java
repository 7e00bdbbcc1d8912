/*
 * Holds a team's number, name, location and flags, and can attach a Rank and a SkillsRank filled
 * from the same cursor row. Two booleans choose which extra column blocks follow the seven base
 * columns, with the rank block first, so the skills columns start later when rank data is
 * included. TeamListData passes its stored flags to this constructor for every row.
 */
package com.solbelix.tourneyview.containers;

import android.database.Cursor;

public class Team {
  public String number = "";
  public String name = "";
  public String city = "";
  public String state = "";
  public String country = "";
  public boolean favorite = false;
  public boolean notify = false;
  public Rank rank = null;
  public SkillsRank robotSkillsRank = null;
  
  // if you, for some reason, need an empty team
  public Team() {
  }
  
  public Team(Cursor c, boolean includeRankData, boolean includeSkillsData) {
    int index = 0;
    
    // Base columns 0 to 6: number, name, city, state, country, favorite, notify; the flags are
    // true only for a stored 1.
    this.number = c.getString(index++);
    this.name = c.getString(index++);
    this.city = c.getString(index++);
    this.state = c.getString(index++);
    this.country = c.getString(index++);
    if(c.getInt(index++) == 1)
      this.favorite = true;
    else
      this.favorite = false;
    if(c.getInt(index++) == 1)
      this.notify = true;
    else
      this.notify = false;
    
    // The rank block takes 17 columns, 7 to 23; teamNum and teamName are not copied into the Rank,
    // and its tiebreakers list stays empty because fields are set directly.
    if (includeRankData) {
      this.rank = new Rank();
      this.rank.rank = c.getInt(index++);
      this.rank.wins = c.getInt(index++);
      this.rank.losses = c.getInt(index++);
      this.rank.ties = c.getInt(index++);
      this.rank.matchesPlayed = c.getInt(index++);
      this.rank.qualifyingPoints = c.getInt(index++);
      this.rank.rankingPoints = c.getInt(index++);
      this.rank.tiebreak1 = c.getString(index++);
      this.rank.tiebreak2 = c.getString(index++);
      this.rank.tiebreak3 = c.getString(index++);
      this.rank.tiebreak4 = c.getString(index++);
      this.rank.opr = c.getFloat(index++);
      this.rank.dpr = c.getFloat(index++);
      this.rank.ccwm = c.getFloat(index++);
      this.rank.qualAverage = c.getString(index++);
      this.rank.tiebreak5 = c.getString(index++);
      this.rank.divisionName = c.getString(index++);
    }

    // The skills block takes 6 columns, starting at 7 without rank data or at 24 with it.
    if (includeSkillsData) {
      this.robotSkillsRank = new SkillsRank();
      this.robotSkillsRank.rank = c.getInt(index++);
      this.robotSkillsRank.totalScore = c.getInt(index++);
      this.robotSkillsRank.driverScore = c.getInt(index++);
      this.robotSkillsRank.driverAttempts = c.getInt(index++);
      this.robotSkillsRank.programmingScore = c.getInt(index++);
      this.robotSkillsRank.programmingAttempts = c.getInt(index++);
    }
  }

  /**
   * For example, "Springfield", "IL" and country "USA" give "Springfield, IL, USA"; a null or
   * empty country is dropped, while city and state are not checked and print "null" when null.
   */
  public String getLocationString() {
    String locStr = city + ", " + state;
    if (country != null && !country.equals(""))
      locStr += ", " + country;
    return locStr;
  }
  
  @Override
  public String toString() {
    StringBuilder teamTextBuilder = new StringBuilder();
    teamTextBuilder.append("Team: " + number + ", " + name + "\n");
    if (rank != null) {
      // The "location" label is followed by the rank's divisionName, and this line is added only
      // when rank data was loaded.
      teamTextBuilder.append("   OPR: " + this.rank.opr + " location: " + this.rank.divisionName);
    }
    
    return teamTextBuilder.toString();
  }

}
