/*
 * Holds one elimination alliance of an event division and its team numbers; the Cursor constructor
 * reads only columns 0 to 2, so teams are appended afterward with addTeam and kept in that order.
 */
package com.solbelix.tourneyview.containers;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ElimAlliance {
    public String eventCode = null;
    public String divisionCode = null;
    public int alliance = 0;
    public List<String> teams = new ArrayList<>();

    public ElimAlliance() {

    }

    public ElimAlliance(Cursor c) {
        int cursorPos = 0;
        eventCode = c.getString(cursorPos++);
        divisionCode = c.getString(cursorPos++);
        alliance = c.getInt(cursorPos++);
    }

    public void addTeam(String teamNum) {
        teams.add(teamNum);
    }

    /**
     * Each team number is followed by a space, so the text ends with a trailing space; with no
     * teams only the alliance header remains.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ElimAlliance " + alliance + ": ");
        for (String teamNum : teams) {
            sb.append(teamNum + " ");
        }
        return sb.toString();
    }
}
