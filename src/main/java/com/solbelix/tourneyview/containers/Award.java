/*
 * Holds one award given in an event division, with its winners kept in the order they are added.
 * The Cursor constructor fills only the award's own fields, so callers attach winners afterward
 * through either addWinner overload.
 */
package com.solbelix.tourneyview.containers;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Award {
    public String eventCode = null;
    public String divisionCode = null;
    public int awardId = 0;
    public String awardName = null;
    public List<Winner> winners = new ArrayList<>();

    public Award() {

    }

    /**
     * Reads columns 0 to 3 in order (event code, division code, award id, award name) and leaves
     * the winners list empty.
     */
    public Award(Cursor c) {
        int cursorPos = 0;
        eventCode = c.getString(cursorPos++);
        divisionCode = c.getString(cursorPos++);
        awardId = c.getInt(cursorPos++);
        awardName = c.getString(cursorPos++);
    }

    public void addWinner(String teamNum, String person) {
        winners.add(new Winner(teamNum, person));
    }

    public void addWinner(String teamNum, String person, String teamName) {
        winners.add(new Winner(teamNum, person, teamName));
    }

    /**
     * Each winner is printed as team number and person only; award name and team name are left
     * out, and a null person prints as "null".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Award " + eventCode + " " + divisionCode + " " + awardId + ":");
        for (Winner winner : winners) {
            sb.append(" " + "(" + winner.teamNum + " " + winner.person + ")");
        }
        return sb.toString();
    }

    /**
     * Non-static inner class, so each Winner holds a reference to the Award that created it.
     */
    public class Winner {
        public String teamNum = null;
        public String person = null; // optional -- some awards aren't given to a person
        public String teamName = null;

        public Winner(String teamNum, String person) {
            this.teamNum = teamNum;
            this.person = person;
        }

        public Winner(String teamNum, String person, String teamName) {
            this.teamNum = teamNum;
            this.person = person;
            this.teamName = teamName;
        }
    }
}
