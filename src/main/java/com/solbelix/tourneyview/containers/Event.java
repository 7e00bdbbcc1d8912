/*
 * Holds one event with its type, district and divisions, filled from a cursor row or field by
 * field. The Cursor constructor consumes the first ten columns and leaves mCursorPos at 10, so
 * addDivision, given a row with the division columns after the event columns, reads the division
 * from there. getDistrictString and getTypeString turn the stored ints into labels, while getName
 * and toString build display text.
 */
package com.solbelix.tourneyview.containers;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Event {
    public static final int TYPE_REGIONAL = 0;
    public static final int TYPE_DISTRICT = 1;
    public static final int TYPE_DISTRICT_CMP = 2;
    public static final int TYPE_CMP_DIVISION = 3;
    public static final int TYPE_CMP_FINALS = 4;
    public static final int TYPE_OFFSEASON = 5;

    /**
     * District ids; DISTRICT_NONE has no branch in getDistrictString and falls into its "None"
     * default along with any unknown id.
     */
    public static final int DISTRICT_NONE = 0;
    public static final int DISTRICT_CHESAPEAKE = 1;
    public static final int DISTRICT_INDIANA = 2;
    public static final int DISTRICT_ISRAEL = 3;
    public static final int DISTRICT_MICHIGAN = 4;
    public static final int DISTRICT_MID_ATLANTIC = 5;
    public static final int DISTRICT_NEW_ENGLAND = 6;
    public static final int DISTRICT_NORTH_CAROLINA = 7;
    public static final int DISTRICT_ONTARIO = 8;
    public static final int DISTRICT_PACIFIC_NORTHWEST = 9;
    public static final int DISTRICT_PEACHTREE = 10;
    // Make sure to increment NUM_DISTRICTS and add to getDistrictString() when adding a district
    public static final int NUM_DISTRICTS = 10;

    public final static int UPDATE_STATUS_NONE = 0;
    public final static int UPDATE_STATUS_SUCCESS = 1;
    public final static int UPDATE_STATUS_FAIL = 2;
    
    public String code = "";
    public String name = "";
    public String shortName = ""; // may not be set, so use name if not
    public String venue = "";
    public String location = "";
    public String startDate = "";
    public String endDate = "";
    public int week = 0;
    public boolean favorite = false;
    public int type = 0; // Regional (0), District (1), District CMP (2), Divisional CMP (3), Finals CMP (4), Offseason (5)
    public int district = DISTRICT_NONE; // None (0)

    public List<Division> divisions = new ArrayList<>();

    /**
     * Next unread cursor column; it stays 0 after the default constructor, in which case
     * addDivision reads the division columns from index 0.
     */
    protected int mCursorPos = 0;

    //==============================================================================================
    // Event() - Default constructor, used when data is added incrementally
    //==============================================================================================
    public Event() {

    }

    //==============================================================================================
    // Event(Cursor c) - Contruct object pulling data from Cursor parameter
    //==============================================================================================
    public Event(Cursor c) {
        // Columns are read in this fixed order: code, name, short name, location, start date, end
        // date, week, favorite, type, district; venue is not among them and keeps its empty
        // default.
        code = c.getString(mCursorPos++);
        name = c.getString(mCursorPos++);
        shortName = c.getString(mCursorPos++);
        location = c.getString(mCursorPos++);
        startDate = c.getString(mCursorPos++);
        endDate = c.getString(mCursorPos++);

        week = c.getInt(mCursorPos++);

        // Only a stored 1 marks a favorite; any other value reads as false.
        if (c.getInt(mCursorPos++) == 1) { // Favorite
            favorite = true;
        } else {
            favorite = false;
        }

        type = c.getInt(mCursorPos++);
        district = c.getInt(mCursorPos++);
    }

    //==============================================================================================
    // addDivision(Cursor c) - Add a Division object to this Event object based on a Division cursor
    //==============================================================================================
    public void addDivision(Cursor c) {
        // Reads one division from the current row at the event's column offset, so calling this
        // once per row of a joined result collects every division; mCursorPos is not advanced, so
        // each call starts at the same column.
        Division d = new Division(c, mCursorPos);
        divisions.add(d);
    }

    /**
     * Compares against each district constant in turn; for example, 4 gives "Michigan", while 0, a
     * negative id or any id above DISTRICT_PEACHTREE gives "None".
     */
    public static String getDistrictString(int district) {
        String s;

        if (district == DISTRICT_CHESAPEAKE) {
            s = "Chesapeake";
        } else if (district == DISTRICT_INDIANA) {
            s = "Indiana";
        } else if (district == DISTRICT_ISRAEL) {
            s = "Israel";
        } else if (district == DISTRICT_MICHIGAN) {
            s = "Michigan";
        } else if (district == DISTRICT_MID_ATLANTIC) {
            s = "Mid-Atlantic";
        } else if (district == DISTRICT_NEW_ENGLAND) {
            s = "New England";
        } else if (district == DISTRICT_NORTH_CAROLINA) {
            s = "North Carolina";
        } else if (district == DISTRICT_ONTARIO) {
            s = "Ontario";
        } else if (district == DISTRICT_PACIFIC_NORTHWEST) {
            s = "Pacific Northwest";
        } else if (district == DISTRICT_PEACHTREE) {
            s = "Peachtree";
        } else {
            s = "None";
        }

        return s;
    }

    /**
     * Maps the TYPE_ constants to labels, so 3 gives "Championship Division"; any value outside 0
     * to 5 gives "--".
     */
    public static String getTypeString(int type) {
        String s;

        switch(type) {
            case TYPE_REGIONAL:
                s = "Regional";
                break;
            case TYPE_DISTRICT:
                s = "District";
                break;
            case TYPE_DISTRICT_CMP:
                s = "District Championship";
                break;
            case TYPE_CMP_DIVISION:
                s = "Championship Division";
                break;
            case TYPE_CMP_FINALS:
                s = "Championship Finals";
                break;
            case TYPE_OFFSEASON:
                s = "Offseason";
                break;
            default:
                s = "--";
        }

        return s;
    }

    //=========================================================================
    // getName() - Return the short name of the event if it is provided
    //=========================================================================
    public String getName() {
        // A null or empty short name falls back to the full name, which can itself be null when
        // the cursor column held null.
        if (shortName != null && !shortName.isEmpty()) {
            return shortName;
        } else { // event short names are optional, so use long name if short name isn't provided
            return name;
        }
    }

    /**
     * Builds one summary line, then an indented line for each division using Division.toString,
     * which adds its own newline, and ends with a final newline.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("Event: " + code + ", " + name + ", " + getTypeString(type) + ", " + getDistrictString(district) + ", " + location + " (" + startDate + "," + endDate + ")");

        for (Division d: divisions) {
            sb.append("\n      " + d);
        }

        sb.append("\n");

        return sb.toString();
    }    
}
