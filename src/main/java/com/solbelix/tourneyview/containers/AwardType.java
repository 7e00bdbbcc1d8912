/*
 * Holds an award type's id, name and sort order, read from columns 0 to 2 of a cursor row or set
 * field by field after the default constructor.
 */
package com.solbelix.tourneyview.containers;

import android.database.Cursor;

public class AwardType {
    public int id = 0;
    public String name = null;
    public int sortOrder = 0;

    public AwardType() {

    }

    public AwardType(Cursor c) {
        int cursorPos = 0;
        id = c.getInt(cursorPos++);
        name = c.getString(cursorPos++);
        sortOrder = c.getInt(cursorPos++);
    }

    public String toString() {
        return "AwardType " + id + " (" + sortOrder + ") " + name;
    }
}
