package com.solbelix.tourneyview.containers;

import java.util.ArrayList;
import java.util.List;

/*
 * EventOrDivision - a container object to wrap Event and Division instances for the purposes
 *                   of describing them for use in lists such as spinners or lists in which
 *                   an event with multiple divisions is listed by event name with its
 *                   divisions listed under it.
 *                   Such lists have both event and division codes and names, so they can be
 *                   variably treated as one or the other.
 */
public class EventOrDivision {
    public enum Type_t {
        EVENT_ONLY, EVENT_WITH_DIVISION, DIVISION
    }

    // Empty strings rather than nulls as defaults
    public String eventCode = "";
    public String eventName = "";
    public boolean eventFavorite = false;
    public int eventNumDivisions = 0;
    public String divisionCode = "";
    public String divisionName = "";
    public int divisionCategory = 0;
    public boolean divisionFavorite = false;
    public String venue = "";
    public String location = "";
    public String startDate = "";
    public String endDate = "";
    public int week = 0;

    // Index of the source event in the list passed to getEventOrDivisionList()
    public int eventIdx = 0;
    public int numTeams = 0;

    public Type_t type;

    private EventOrDivision() {}

    private EventOrDivision(Event e) {
        eventCode = e.code;
        eventName = e.name;
        eventFavorite = e.favorite;
        eventNumDivisions = e.divisions.size();
        venue = e.venue;
        location = e.location;
        startDate = e.startDate;
        endDate = e.endDate;
        week = e.week;

        // A single-division event becomes one combined entry carrying both event and division
        // data. With zero divisions it takes the else branch and is marked EVENT_ONLY.
        if (e.divisions.size() == 1) { // only one division, so use the event name (the name of this division)
            Division d = e.divisions.get(0);

            type = Type_t.EVENT_WITH_DIVISION;
            divisionCode = d.code;
            divisionName = d.name;
            divisionCategory = d.category;
            divisionFavorite = d.favorite;
            numTeams = d.numTeams;
        } else { // more than one division, so this is just the event name
            type = Type_t.EVENT_ONLY;
        }
    }

    /*
     * This constructor is used for each division of an event which has multiple divisions.
     */
    private EventOrDivision(Event e, Division d) {
        // This reuses the event fields, then overrides type and the division fields.
        // EVENT_WITH_DIVISION set by this(e) is never kept here, because this constructor is only
        // used for events with several divisions.
        this(e);

        type = Type_t.DIVISION;
        divisionCode = d.code;
        divisionName = d.name;
        divisionCategory = d.category;
        divisionFavorite = d.favorite;
        numTeams = d.numTeams;
    }

    public String toString() {
        String s;

        s = "Event: " + eventCode + " ";
        s += "Division: " + divisionCode + " ";

        return s;
    }

    /*
     * Walk through list of events, noting which only have one division and what the name of
     * that division is so that lists with this result can be differentiated from multiple
     * division events in the list.
     */
    public static List<EventOrDivision> getEventOrDivisionList(List<Event> events) {
        ArrayList<EventOrDivision> eventsOrDivisions = new ArrayList<>();

        // i counts positions in the input list, not the output list, so eventIdx indexes into
        // events.
        int i = 0;
        for (Event e: events) {
            eventsOrDivisions.add(new EventOrDivision(e));

            // The event is always added to the returned list, followed by its divisions if it has several
            eventsOrDivisions.get(eventsOrDivisions.size() - 1).eventIdx = i;

            if (e.divisions.size() > 1) {
                for (Division d: e.divisions) {
                    eventsOrDivisions.add(new EventOrDivision(e, d));

                    eventsOrDivisions.get(eventsOrDivisions.size() - 1).eventIdx = i;
                }
            }

            i++;
        }

        return eventsOrDivisions;
    }
}
