/*
 * Turns event CSV rows into Event objects and classifies each one by its event code. Both
 * constructors pass the input to EventsCsvParser and then call initMap, which fills mEventsMap
 * with a fixed table from code to type, district and an optional short name. getNext reads the row
 * at mIndex and fills the Event fields from fixed columns. It then hands the Event to
 * setTypeAndDistrict, which uses the table and falls back on the week number for codes not in it.
 * Each call that finds a row advances mIndex by one, whether the row is kept or skipped.
 */
package com.solbelix.tourneyview.parser;

import android.util.Log;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.containers.Event;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SpyderEventsCsvParser extends EventsCsvParser {
    /**
     * Keyed by the trimmed event code exactly as read from the CSV. HashMap string keys are
     * case-sensitive, so "MDBET" would not match "mdbet". A repeated put would replace the earlier
     * entry for that code.
     */
    protected Map<String, EventMapType> mEventsMap = new HashMap<String, EventMapType>();

    public SpyderEventsCsvParser(InputStream stream) {
        super(stream);
        // The table is filled only after the superclass constructor returns, because Java runs
        // this class's field initializers after super(). Anything that reads mEventsMap before
        // this line sees an empty or null map.
        initMap();
    }

    public SpyderEventsCsvParser(String csv) {
        super(csv);
        // Same order as the stream constructor: super first, then the table.
        initMap();
    }

    @Override
    protected Event getNext() {
        // An out-of-range index returns null without moving mIndex, so repeated calls past the end
        // keep returning null.
        if (mIndex >= 0 && mIndex < mParsedData.size()) {
            Event nextEvent = null;

            String[] nextLine = mParsedData.get(mIndex);
            // Only rows with exactly nine columns are read. A header row, or a row with 8 or 10
            // fields, is skipped: mIndex moves on and null is returned, the same value as at the
            // end of data. So null alone does not mean the data is used up.
            if (nextLine == null || nextLine.length != 9) {
                mIndex++;
                return nextEvent;
            }

            nextEvent = new Event();
            // Each field is trimmed, so spaces around a value never reach the Event or the code
            // lookup.
            nextEvent.code = nextLine[0].trim();
            nextEvent.name = nextLine[1].trim();
            nextEvent.venue = nextLine[2].trim();
            // Columns 3 and 4 are joined with a comma and a space, so " City " and "ST" give
            // "City, ST". Column 5 is never read.
            nextEvent.location = nextLine[3].trim() + ", " +
                                 nextLine[4].trim();
            // Dates are kept as trimmed strings, with no format check.
            nextEvent.startDate = nextLine[6].trim();
            nextEvent.endDate = nextLine[7].trim();
            try {
                // On a bad week value the row is skipped: mIndex moves past it and null is
                // returned.
                nextEvent.week = Integer.parseInt(nextLine[8].trim());
            } catch (NumberFormatException nfe) {
                // The partly filled Event is dropped. Only the log line records that the row was
                // skipped.
                Log.e(Constants.LOGTAG, CLASSTAG + " NumberFormatException: " + nfe.getMessage());
                mIndex++;
                return null;
            }

            // Runs after week is parsed, because the fallback for codes not in the table depends
            // on week.
            setTypeAndDistrict(nextEvent);

            // mIndex moves on only once the row is fully built, so the next call starts at the
            // next row.
            mIndex++;

            return nextEvent;
        }
        return null;
    }

    /**
     * One entry of the code table: an event type and a district constant from Event, plus an
     * optional display short name. It is an inner (non-static) class, so each instance holds a
     * reference to its parser.
     */
    private class EventMapType {
        public final int district;
        public final int type;
        public final String shortName;

        /**
         * Leaves shortName null, which tells setTypeAndDistrict to keep the Event's existing short
         * name.
         */
        public EventMapType(int type, int district) {
            this(type, district, null);
        }

        /**
         * All three fields are final, so an entry cannot change after initMap builds it.
         */
        public EventMapType(int type, int district, String shortName) {
            this.type = type;
            this.district = district;
            this.shortName = shortName;
        }
    }

    /**
     * Fills the code table. Each district block lists its event codes as TYPE_DISTRICT, followed
     * by one code mapped to TYPE_DISTRICT_CMP for the same district. The last block maps division
     * and finals codes, all with DISTRICT_NONE and a short name.
     */
    private void initMap() {
        mEventsMap.put("mdbet", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_CHESAPEAKE));
        mEventsMap.put("mdedg", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_CHESAPEAKE));
        mEventsMap.put("mdowi", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_CHESAPEAKE));
        mEventsMap.put("vabla", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_CHESAPEAKE));
        mEventsMap.put("vagle", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_CHESAPEAKE));
        mEventsMap.put("vahay", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_CHESAPEAKE));
        mEventsMap.put("vapor", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_CHESAPEAKE));
        // The one TYPE_DISTRICT_CMP code in this block, with the same district as the codes above
        // it.
        mEventsMap.put("chcmp", new EventMapType(Event.TYPE_DISTRICT_CMP, Event.DISTRICT_CHESAPEAKE));
        mEventsMap.put("inmis", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_INDIANA));
        mEventsMap.put("inpmh", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_INDIANA));
        mEventsMap.put("inwla", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_INDIANA));
        mEventsMap.put("incmp", new EventMapType(Event.TYPE_DISTRICT_CMP, Event.DISTRICT_INDIANA));
        mEventsMap.put("isde1", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_ISRAEL));
        mEventsMap.put("isde2", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_ISRAEL));
        mEventsMap.put("isde3", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_ISRAEL));
        mEventsMap.put("isde4", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_ISRAEL));
        mEventsMap.put("iscmp", new EventMapType(Event.TYPE_DISTRICT_CMP, Event.DISTRICT_ISRAEL));
        mEventsMap.put("miann", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("mibro", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("micen", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("miesc", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("migay", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("migul", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("mihow", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("mike2", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("miken", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("miket", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("milak", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("milan", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("miliv", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("milsu", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("mimar", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("mimid", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("mishe", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("misjo", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("misou", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("mista", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("mitry", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("mitvc", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("miwat", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("miwmi", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("micmp", new EventMapType(Event.TYPE_DISTRICT_CMP, Event.DISTRICT_MICHIGAN));
        mEventsMap.put("njbri", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MID_ATLANTIC));
        mEventsMap.put("njfla", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MID_ATLANTIC));
        mEventsMap.put("njski", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MID_ATLANTIC));
        mEventsMap.put("njtab", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MID_ATLANTIC));
        mEventsMap.put("pahat", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MID_ATLANTIC));
        mEventsMap.put("paphi", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MID_ATLANTIC));
        mEventsMap.put("pawch", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_MID_ATLANTIC));
        mEventsMap.put("mrcmp", new EventMapType(Event.TYPE_DISTRICT_CMP, Event.DISTRICT_MID_ATLANTIC));
        mEventsMap.put("cthar", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_NEW_ENGLAND));
        mEventsMap.put("ctwat", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_NEW_ENGLAND));
        mEventsMap.put("mabos", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_NEW_ENGLAND));
        mEventsMap.put("mabri", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_NEW_ENGLAND));
        mEventsMap.put("marea", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_NEW_ENGLAND));
        mEventsMap.put("mawor", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_NEW_ENGLAND));
        mEventsMap.put("melew", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_NEW_ENGLAND));
        mEventsMap.put("nhbed", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_NEW_ENGLAND));
        mEventsMap.put("nhgrs", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_NEW_ENGLAND));
        mEventsMap.put("ripro", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_NEW_ENGLAND));
        mEventsMap.put("necmp", new EventMapType(Event.TYPE_DISTRICT_CMP, Event.DISTRICT_NEW_ENGLAND));
        mEventsMap.put("ncash", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_NORTH_CAROLINA));
        mEventsMap.put("ncgre", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_NORTH_CAROLINA));
        mEventsMap.put("ncral", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_NORTH_CAROLINA));
        mEventsMap.put("ncwin", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_NORTH_CAROLINA));
        mEventsMap.put("nccmp", new EventMapType(Event.TYPE_DISTRICT_CMP, Event.DISTRICT_NORTH_CAROLINA));
        mEventsMap.put("onbar", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_ONTARIO));
        mEventsMap.put("onham", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_ONTARIO));
        mEventsMap.put("onlon", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_ONTARIO));
        mEventsMap.put("onnob", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_ONTARIO));
        mEventsMap.put("onosh", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_ONTARIO));
        mEventsMap.put("onto1", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_ONTARIO));
        mEventsMap.put("onto2", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_ONTARIO));
        mEventsMap.put("onwat", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_ONTARIO));
        mEventsMap.put("onwin", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_ONTARIO));
        mEventsMap.put("oncmp", new EventMapType(Event.TYPE_DISTRICT_CMP, Event.DISTRICT_ONTARIO));
        mEventsMap.put("orlak", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_PACIFIC_NORTHWEST));
        mEventsMap.put("orore", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_PACIFIC_NORTHWEST));
        mEventsMap.put("orwil", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_PACIFIC_NORTHWEST));
        mEventsMap.put("waahs", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_PACIFIC_NORTHWEST));
        mEventsMap.put("waamv", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_PACIFIC_NORTHWEST));
        mEventsMap.put("waell", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_PACIFIC_NORTHWEST));
        mEventsMap.put("wamou", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_PACIFIC_NORTHWEST));
        mEventsMap.put("wasno", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_PACIFIC_NORTHWEST));
        mEventsMap.put("waspo", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_PACIFIC_NORTHWEST));
        mEventsMap.put("pncmp", new EventMapType(Event.TYPE_DISTRICT_CMP, Event.DISTRICT_PACIFIC_NORTHWEST));
        mEventsMap.put("gaalb", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_PEACHTREE));
        mEventsMap.put("gacol", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_PEACHTREE));
        mEventsMap.put("gadal", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_PEACHTREE));
        mEventsMap.put("gagai", new EventMapType(Event.TYPE_DISTRICT, Event.DISTRICT_PEACHTREE));
        mEventsMap.put("gacmp", new EventMapType(Event.TYPE_DISTRICT_CMP, Event.DISTRICT_PEACHTREE));
        // Division and finals entries carry no district but do set shortName, which replaces
        // whatever short name the Event already had.
        mEventsMap.put("carver", new EventMapType(Event.TYPE_CMP_DIVISION, Event.DISTRICT_NONE, "Carver"));
        mEventsMap.put("galileo", new EventMapType(Event.TYPE_CMP_DIVISION, Event.DISTRICT_NONE, "Galileo"));
        mEventsMap.put("hopper", new EventMapType(Event.TYPE_CMP_DIVISION, Event.DISTRICT_NONE, "Hopper"));
        mEventsMap.put("newton", new EventMapType(Event.TYPE_CMP_DIVISION, Event.DISTRICT_NONE, "Newton"));
        mEventsMap.put("roebling", new EventMapType(Event.TYPE_CMP_DIVISION, Event.DISTRICT_NONE, "Roebling"));
        mEventsMap.put("turing", new EventMapType(Event.TYPE_CMP_DIVISION, Event.DISTRICT_NONE, "Turing"));
        // Finals entries use TYPE_CMP_FINALS, while the division codes around them use
        // TYPE_CMP_DIVISION.
        mEventsMap.put("cmptx", new EventMapType(Event.TYPE_CMP_FINALS, Event.DISTRICT_NONE, "FIRST Championship - Houston"));
        mEventsMap.put("archimedes", new EventMapType(Event.TYPE_CMP_DIVISION, Event.DISTRICT_NONE, "Archimedes"));
        mEventsMap.put("carson", new EventMapType(Event.TYPE_CMP_DIVISION, Event.DISTRICT_NONE, "Carson"));
        mEventsMap.put("curie", new EventMapType(Event.TYPE_CMP_DIVISION, Event.DISTRICT_NONE, "Curie"));
        mEventsMap.put("daly", new EventMapType(Event.TYPE_CMP_DIVISION, Event.DISTRICT_NONE, "Daly"));
        mEventsMap.put("darwin", new EventMapType(Event.TYPE_CMP_DIVISION, Event.DISTRICT_NONE, "Darwin"));
        mEventsMap.put("tesla", new EventMapType(Event.TYPE_CMP_DIVISION, Event.DISTRICT_NONE, "Tesla"));
        mEventsMap.put("cmpmo", new EventMapType(Event.TYPE_CMP_FINALS, Event.DISTRICT_NONE, "FIRST Championship - St. Louis"));
    }

    /**
     * Chooses type and district in a fixed order: a table hit wins whatever the week, and only
     * unknown codes use the week. For example, code "mdbet" gets TYPE_DISTRICT for any week; an
     * unknown code with week 10 gets TYPE_OFFSEASON; an unknown code with week 9, 1 or 0 gets
     * TYPE_REGIONAL.
     */
    private void setTypeAndDistrict(Event e) {
        EventMapType mapEventData;
        // The lookup uses e.code as getNext trimmed it, with no case change.
        mapEventData = mEventsMap.get(e.code);
        if (mapEventData != null) {
            e.type = mapEventData.type;
            e.district = mapEventData.district;
            // A null shortName leaves e.shortName as it was, so district entries never overwrite
            // it.
            if (mapEventData.shortName != null) {
                e.shortName = mapEventData.shortName;
            }
        } else if (e.week > 9) {
            e.type = Event.TYPE_OFFSEASON;
            e.district = Event.DISTRICT_NONE;
        } else {
            e.type = Event.TYPE_REGIONAL;
            e.district = Event.DISTRICT_NONE;
        }
    }

}
