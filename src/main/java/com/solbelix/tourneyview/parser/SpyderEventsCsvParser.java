package com.solbelix.tourneyview.parser;

import android.util.Log;

import com.solbelix.tourneyview.containers.Event;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads event rows and sets type, district and optional short name from a fixed table keyed by
 * event code.
 */
public class SpyderEventsCsvParser extends EventsCsvParser {
    protected Map<String, EventMapType> mEventsMap = new HashMap<String, EventMapType>();

    public SpyderEventsCsvParser(InputStream stream) {
        super(stream);
        initMap();
    }

    public SpyderEventsCsvParser(String csv) {
        super(csv);
        initMap();
    }

    @Override
    protected Event getNext() {
        // Returns null both at the end of data and for a skipped row, so callers cannot tell them
        // apart by the return value alone.
        if (mIndex >= 0 && mIndex < mParsedData.size()) {
            Event nextEvent = null;

            String[] nextLine = mParsedData.get(mIndex);
            // Only rows with exactly 9 columns are used; any other row is skipped and the index
            // advances.
            if (nextLine == null || nextLine.length != 9) {
                mIndex++;
                return nextEvent;
            }

            nextEvent = new Event();
            nextEvent.code = nextLine[0].trim();
            nextEvent.name = nextLine[1].trim();
            nextEvent.venue = nextLine[2].trim();
            // Location is columns 3 and 4 joined with ", "; column 5 is never read.
            nextEvent.location = nextLine[3].trim() + ", " +
                                 nextLine[4].trim();
            nextEvent.startDate = nextLine[6].trim();
            nextEvent.endDate = nextLine[7].trim();
            try {
                // On a bad week value the row is skipped: mIndex moves past it and null is
                // returned.
                nextEvent.week = Integer.parseInt(nextLine[8].trim());
            } catch (NumberFormatException nfe) {
                Log.e("TourneyView", CLASSTAG + " NumberFormatException: " + nfe.getMessage());
                mIndex++;
                return null;
            }

            // Must run after week is set, since unmapped events are classified by week.
            setTypeAndDistrict(nextEvent);

            mIndex++;

            return nextEvent;
        }
        return null;
    }

    /**
     * Lookup entry: type 1 for regular district events, 2 for district championships, 3 for
     * championship divisions, 4 for championship finals; district 0 when not in a district.
     */
    private class EventMapType {
        public final int district;
        public final int type;
        public final String shortName;

        public EventMapType(int type, int district) {
            // A null shortName leaves the event's own short name untouched.
            this(type, district, null);
        }

        public EventMapType(int type, int district, String shortName) {
            this.type = type;
            this.district = district;
            this.shortName = shortName;
        }
    }

    /**
     * Keys must match the trimmed event code exactly, including case, because HashMap lookup is
     * case-sensitive.
     */
    private void initMap() {
        mEventsMap.put(new String("mdbet"), new EventMapType(1, 1));
        mEventsMap.put(new String("mdedg"), new EventMapType(1, 1));
        mEventsMap.put(new String("mdowi"), new EventMapType(1, 1));
        mEventsMap.put(new String("vabla"), new EventMapType(1, 1));
        mEventsMap.put(new String("vagle"), new EventMapType(1, 1));
        mEventsMap.put(new String("vahay"), new EventMapType(1, 1));
        mEventsMap.put(new String("vapor"), new EventMapType(1, 1));
        mEventsMap.put(new String("chcmp"), new EventMapType(2, 1));
        mEventsMap.put(new String("inmis"), new EventMapType(1, 2));
        mEventsMap.put(new String("inpmh"), new EventMapType(1, 2));
        mEventsMap.put(new String("inwla"), new EventMapType(1, 2));
        mEventsMap.put(new String("incmp"), new EventMapType(2, 2));
        mEventsMap.put(new String("isde1"), new EventMapType(1, 3));
        mEventsMap.put(new String("isde2"), new EventMapType(1, 3));
        mEventsMap.put(new String("isde3"), new EventMapType(1, 3));
        mEventsMap.put(new String("isde4"), new EventMapType(1, 3));
        mEventsMap.put(new String("iscmp"), new EventMapType(2, 3));
        mEventsMap.put(new String("miann"), new EventMapType(1, 4));
        mEventsMap.put(new String("mibro"), new EventMapType(1, 4));
        mEventsMap.put(new String("micen"), new EventMapType(1, 4));
        mEventsMap.put(new String("miesc"), new EventMapType(1, 4));
        mEventsMap.put(new String("migay"), new EventMapType(1, 4));
        mEventsMap.put(new String("migul"), new EventMapType(1, 4));
        mEventsMap.put(new String("mihow"), new EventMapType(1, 4));
        mEventsMap.put(new String("mike2"), new EventMapType(1, 4));
        mEventsMap.put(new String("miken"), new EventMapType(1, 4));
        mEventsMap.put(new String("miket"), new EventMapType(1, 4));
        mEventsMap.put(new String("milak"), new EventMapType(1, 4));
        mEventsMap.put(new String("milan"), new EventMapType(1, 4));
        mEventsMap.put(new String("miliv"), new EventMapType(1, 4));
        mEventsMap.put(new String("milsu"), new EventMapType(1, 4));
        mEventsMap.put(new String("mimar"), new EventMapType(1, 4));
        mEventsMap.put(new String("mimid"), new EventMapType(1, 4));
        mEventsMap.put(new String("mishe"), new EventMapType(1, 4));
        mEventsMap.put(new String("misjo"), new EventMapType(1, 4));
        mEventsMap.put(new String("misou"), new EventMapType(1, 4));
        mEventsMap.put(new String("mista"), new EventMapType(1, 4));
        mEventsMap.put(new String("mitry"), new EventMapType(1, 4));
        mEventsMap.put(new String("mitvc"), new EventMapType(1, 4));
        mEventsMap.put(new String("miwat"), new EventMapType(1, 4));
        mEventsMap.put(new String("miwmi"), new EventMapType(1, 4));
        mEventsMap.put(new String("micmp"), new EventMapType(2, 4));
        mEventsMap.put(new String("njbri"), new EventMapType(1, 5));
        mEventsMap.put(new String("njfla"), new EventMapType(1, 5));
        mEventsMap.put(new String("njski"), new EventMapType(1, 5));
        mEventsMap.put(new String("njtab"), new EventMapType(1, 5));
        mEventsMap.put(new String("pahat"), new EventMapType(1, 5));
        mEventsMap.put(new String("paphi"), new EventMapType(1, 5));
        mEventsMap.put(new String("pawch"), new EventMapType(1, 5));
        mEventsMap.put(new String("mrcmp"), new EventMapType(2, 5));
        mEventsMap.put(new String("cthar"), new EventMapType(1, 6));
        mEventsMap.put(new String("ctwat"), new EventMapType(1, 6));
        mEventsMap.put(new String("mabos"), new EventMapType(1, 6));
        mEventsMap.put(new String("mabri"), new EventMapType(1, 6));
        mEventsMap.put(new String("marea"), new EventMapType(1, 6));
        mEventsMap.put(new String("mawor"), new EventMapType(1, 6));
        mEventsMap.put(new String("melew"), new EventMapType(1, 6));
        mEventsMap.put(new String("nhbed"), new EventMapType(1, 6));
        mEventsMap.put(new String("nhgrs"), new EventMapType(1, 6));
        mEventsMap.put(new String("ripro"), new EventMapType(1, 6));
        mEventsMap.put(new String("necmp"), new EventMapType(2, 6));
        mEventsMap.put(new String("ncash"), new EventMapType(1, 7));
        mEventsMap.put(new String("ncgre"), new EventMapType(1, 7));
        mEventsMap.put(new String("ncral"), new EventMapType(1, 7));
        mEventsMap.put(new String("ncwin"), new EventMapType(1, 7));
        mEventsMap.put(new String("nccmp"), new EventMapType(2, 7));
        mEventsMap.put(new String("onbar"), new EventMapType(1, 8));
        mEventsMap.put(new String("onham"), new EventMapType(1, 8));
        mEventsMap.put(new String("onlon"), new EventMapType(1, 8));
        mEventsMap.put(new String("onnob"), new EventMapType(1, 8));
        mEventsMap.put(new String("onosh"), new EventMapType(1, 8));
        mEventsMap.put(new String("onto1"), new EventMapType(1, 8));
        mEventsMap.put(new String("onto2"), new EventMapType(1, 8));
        mEventsMap.put(new String("onwat"), new EventMapType(1, 8));
        mEventsMap.put(new String("onwin"), new EventMapType(1, 8));
        mEventsMap.put(new String("oncmp"), new EventMapType(2, 8));
        mEventsMap.put(new String("orlak"), new EventMapType(1, 9));
        mEventsMap.put(new String("orore"), new EventMapType(1, 9));
        mEventsMap.put(new String("orwil"), new EventMapType(1, 9));
        mEventsMap.put(new String("waahs"), new EventMapType(1, 9));
        mEventsMap.put(new String("waamv"), new EventMapType(1, 9));
        mEventsMap.put(new String("waell"), new EventMapType(1, 9));
        mEventsMap.put(new String("wamou"), new EventMapType(1, 9));
        mEventsMap.put(new String("wasno"), new EventMapType(1, 9));
        mEventsMap.put(new String("waspo"), new EventMapType(1, 9));
        mEventsMap.put(new String("pncmp"), new EventMapType(2, 9));
        mEventsMap.put(new String("gaalb"), new EventMapType(1, 10));
        mEventsMap.put(new String("gacol"), new EventMapType(1, 10));
        mEventsMap.put(new String("gadal"), new EventMapType(1, 10));
        mEventsMap.put(new String("gagai"), new EventMapType(1, 10));
        mEventsMap.put(new String("gacmp"), new EventMapType(2, 10));
        // Entries from here on carry a short name that replaces the event's short name.
        mEventsMap.put(new String("carver"), new EventMapType(3, 0, "Carver"));
        mEventsMap.put(new String("galileo"), new EventMapType(3, 0, "Galileo"));
        mEventsMap.put(new String("hopper"), new EventMapType(3, 0, "Hopper"));
        mEventsMap.put(new String("newton"), new EventMapType(3, 0, "Newton"));
        mEventsMap.put(new String("roebling"), new EventMapType(3, 0, "Roebling"));
        mEventsMap.put(new String("turing"), new EventMapType(3, 0, "Turing"));
        mEventsMap.put(new String("cmptx"), new EventMapType(4, 0, "FIRST Championship - Houston"));
        mEventsMap.put(new String("archimedes"), new EventMapType(3, 0, "Archimedes"));
        mEventsMap.put(new String("carson"), new EventMapType(3, 0, "Carson"));
        mEventsMap.put(new String("curie"), new EventMapType(3, 0, "Curie"));
        mEventsMap.put(new String("daly"), new EventMapType(3, 0, "Daly"));
        mEventsMap.put(new String("darwin"), new EventMapType(3, 0, "Darwin"));
        mEventsMap.put(new String("tesla"), new EventMapType(3, 0, "Tesla"));
        mEventsMap.put(new String("cmpmo"), new EventMapType(4, 0, "FIRST Championship - St. Louis"));
    }

    private void setTypeAndDistrict(Event e) {
        EventMapType mapEventData;
        // A missing code gives null and falls through to the week-based rules.
        mapEventData = mEventsMap.get(e.code);
        if (mapEventData != null) {
            e.type = mapEventData.type;
            e.district = mapEventData.district;
            if (mapEventData.shortName != null) {
                e.shortName = mapEventData.shortName;
            }
        } else if (e.week > 9) {
            e.type = 5;
            e.district = 0;
        } else {
            e.type = 0;
            e.district = 0;
        }
    }

}
