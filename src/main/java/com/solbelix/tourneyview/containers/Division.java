/*
 * Holds one division of an event, read from eight consecutive cursor columns that start at a given
 * index, so one row can carry event columns before the division columns. mCursorPos keeps the next
 * unread column for subclasses that read further.
 */
package com.solbelix.tourneyview.containers;

import android.database.Cursor;

public class Division {
    public final static int UPDATE_STATUS_NONE = 0;
    public final static int UPDATE_STATUS_SUCCESS = 1;
    public final static int UPDATE_STATUS_FAIL = 2;

    public String eventCode = "";
    public String code = "";
    public String name = "";
    public int category = 0;

    public int updateStatus = UPDATE_STATUS_NONE;
    public String updatedAt = "";
    public boolean favorite = false;
    public int numTeams = 0;

    /**
     * After the Cursor constructors this is one past the last column read; for example, a start
     * index of 10 reads columns 10 to 17 and leaves 18.
     */
    protected int mCursorPos = 0;

    public Division() {
    }

    public Division(Cursor c, int cursorPos) {
        mCursorPos = cursorPos;

        eventCode = c.getString(mCursorPos++);
        code = c.getString(mCursorPos++);
        name = c.getString(mCursorPos++);
        category = c.getInt(mCursorPos++);

        updateStatus = c.getInt(mCursorPos++);
        updatedAt = c.getString(mCursorPos++);

        // Only a stored value of exactly 1 marks a favorite; 0 or any other value reads as false.
        if (c.getInt(mCursorPos++) == 1) // Favorite
            favorite = true;
        else
            favorite = false;

        numTeams = c.getInt(mCursorPos++);
    }

    public Division(Cursor c) {
        this(c, 0);
    }

    public String toString() {
        return "Division: " + eventCode + "|" + code + ", " + name + ")\n";
    }

}
