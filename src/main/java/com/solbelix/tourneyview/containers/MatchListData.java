/*
 * Presents a cursor in which each match takes six consecutive rows, one per team, as an indexed
 * list of Match objects. get moves to the first row of the requested match, builds the Match from
 * that row's match columns, then walks the six rows and reads each team number from column 12. The
 * cursor is held for the object's lifetime and closed in finalize.
 */
package com.solbelix.tourneyview.containers;

import android.database.Cursor;

public class MatchListData {
  /**
   * Column holding the team number on each row; Match(Cursor) reads only columns 0 to 10.
   */
  private final static int TEAM_NUM_IDX = 12;
  
  private Cursor mMatchesCursor = null;
  
  public MatchListData() {
    mMatchesCursor = null;
  }
  
  public MatchListData(Cursor cur) {
    mMatchesCursor = cur;
  }
  
  @Override
  protected void finalize() {
    if (mMatchesCursor != null) {
      mMatchesCursor.close();
    }
  }
  
  public int size() {
    // Integer division: 20 rows give 3 matches, and the 2 leftover rows are never reached.
    return (mMatchesCursor != null) ? (mMatchesCursor.getCount() / Match.NUM_TEAMS_PER_MATCH) : 0;
  }
  
  public Match get(int position) {
    Match m = null;
    String t = null;
    
    // Position 2 starts at row 12; rows 0 to 2 of the group fill red slots 0 to 2 and rows 3 to 5
    // fill blue. An out-of-range position returns null, and a cursor that ends early leaves the
    // remaining slots null.
    if (mMatchesCursor != null && mMatchesCursor.moveToPosition(position * Match.NUM_TEAMS_PER_MATCH)) {
      m = new Match(mMatchesCursor);
      for (int idx = 0; idx < Match.NUM_TEAMS_PER_MATCH; idx++) {
        t = mMatchesCursor.getString(TEAM_NUM_IDX);
        int allianceId = (idx < Match.NUM_TEAMS_PER_ALLIANCE) ? Match.RED_ALLIANCE : Match.BLUE_ALLIANCE;
        m.alliances[allianceId].teams[idx % Match.NUM_TEAMS_PER_ALLIANCE] = t;
        if (!mMatchesCursor.move(1))
            break;
      }
    }
    
    return m;
  }
}
