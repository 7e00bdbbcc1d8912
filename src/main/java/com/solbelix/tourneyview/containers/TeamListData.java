/*
 * Presents a cursor holding one team per row as an indexed list of Team objects, passing the
 * stored rank and skills flags to each Team it builds. The cursor is held for the object's
 * lifetime and closed in finalize.
 */
package com.solbelix.tourneyview.containers;

import android.database.Cursor;

public class TeamListData {
  private Cursor mTeamsCursor = null;
  /**
   * These flags must match the query's columns, since Team reads the extra blocks by position.
   */
  private boolean mIncludeRankData = false;
  private boolean mIncludeSkillsData = false;
  
  public TeamListData() {
    mTeamsCursor = null;
    mIncludeRankData = false;
    mIncludeSkillsData = false;
  }
  
  public TeamListData(Cursor cur, boolean includeRankData, boolean includeSkillsData) {
    mTeamsCursor = cur;
    mIncludeRankData = includeRankData;
    mIncludeSkillsData = includeSkillsData;
  }
  
  @Override
  protected void finalize() {
    if (mTeamsCursor != null) {
      mTeamsCursor.close();
    }
  }
  
  public int size() {
    // Zero when built with no cursor.
    return (mTeamsCursor != null) ? mTeamsCursor.getCount() : 0;
  }
  
  public Team get(int position) {
    Team team = null;
    
    // moveToPosition returns false for an out-of-range position, giving null; every call builds a
    // new Team from the current row.
    if (mTeamsCursor != null && mTeamsCursor.moveToPosition(position)) {
      team = new Team(mTeamsCursor, mIncludeRankData, mIncludeSkillsData);
    }
    
    return team;
  }  
}
