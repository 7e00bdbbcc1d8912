package com.solbelix.tourneyview.containers;

import android.database.Cursor;

/**
 * A division together with its event details and a team's rank in that division,
 * built from a single cursor row.
 */
public class DivisionWithRank extends Division {

    public String eventName = "";
    public String eventShortName = ""; // optional
    public String startDate = "";
    public String endDate = "";

    public Rank rank = null;

    //==============================================================================================
    // DivisionWithRank() - Default constructor, used when data is added incrementally
    //==============================================================================================
    public DivisionWithRank() {
    }

    //==============================================================================================
    // DivisionWithRank(Cursor c) - Contruct object pulling data from Cursor parameter
    //==============================================================================================
    public DivisionWithRank(Cursor c) {

        // The division columns come first (0 to 7), then the event columns, then the rank columns.
        // For example, eventName is read from column 8 and tiebreak5 from column 27, so the select
        // order must match exactly.
        super(c); // Pull division data from c
        eventName = c.getString(mCursorPos++);
        eventShortName = c.getString(mCursorPos++);
        startDate = c.getString(mCursorPos++);
        endDate = c.getString(mCursorPos++);

        // A rank object is always created for cursor-built instances, while the default
        // constructor leaves rank null.
        rank = new Rank();
        rank.rank = c.getInt(mCursorPos++);
        rank.wins = c.getInt(mCursorPos++);
        rank.losses = c.getInt(mCursorPos++);
        rank.ties = c.getInt(mCursorPos++);
        rank.matchesPlayed = c.getInt(mCursorPos++);
        rank.qualifyingPoints = c.getInt(mCursorPos++);
        rank.rankingPoints = c.getInt(mCursorPos++);
        rank.tiebreak1 = c.getString(mCursorPos++);
        rank.tiebreak2 = c.getString(mCursorPos++);
        rank.tiebreak3 = c.getString(mCursorPos++);
        rank.tiebreak4 = c.getString(mCursorPos++);
        rank.opr = c.getFloat(mCursorPos++);
        rank.dpr = c.getFloat(mCursorPos++);
        rank.ccwm = c.getFloat(mCursorPos++);
        rank.qualAverage = c.getString(mCursorPos++);
        rank.tiebreak5 = c.getString(mCursorPos++);
    }

    //============================================================================================
    // getEventName() - Return the short name of the event if it is provided, else long name
    //============================================================================================
    public String getEventName() {
        // Both null and "" fall back to the long name.
        if (eventShortName != null && !eventShortName.isEmpty())
            return eventShortName;
        else // event short names are optional, so use long name if short name isn't provided
            return eventName;
    }
}
