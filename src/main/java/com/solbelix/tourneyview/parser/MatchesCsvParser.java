/*
 * Reads a "matches" feed and builds a Match from each 13- or 14-field row: round, instance, match
 * number, time, state, three red and three blue team numbers, both scores and, in 14-field rows, a
 * field name. The row parsing is shared here. Each subclass supplies fixPlayoffMatchNumbering(),
 * which runs on every fully parsed match before it is returned. All rows are read at construction,
 * getNext() walks them by mIndex, and CsvParser.getAll() collects the non-null results.
 */
package com.solbelix.tourneyview.parser;

import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.containers.Match;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

public abstract class MatchesCsvParser extends CsvParser<Match> {
    private final static String CLASSTAG = MatchesCsvParser.class.getSimpleName();

    private MatchesCsvParser(Reader matchesReader) {
        CSVReader reader = new CSVReader(matchesReader);
        String[] nextLine;

        try {
            // The first line in the file must start with "matches", otherwise this feed is bad
            if( ((nextLine = reader.readNext()) != null) && (nextLine.length == 1) && (nextLine[0].equals("matches")) ) {
                valid = true;
                // Only the rows after the header are stored.
                mParsedData = reader.readAll();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            valid = false;
        }
    }

    public MatchesCsvParser(InputStream matchesStream) {
        this(new InputStreamReader(matchesStream));
    }
    
    public MatchesCsvParser(String matchesCsv) {
        this(new StringReader(matchesCsv));
    }

    protected Match getNext() {
        Match match = null;

        String[] nextLine;

        if ((mIndex >= 0) && (mIndex < mParsedData.size())) {
            nextLine = mParsedData.get(mIndex);

            // The 14th field is optional; rows of other lengths return null and are passed over.
            if (nextLine != null && (nextLine.length == 13 || nextLine.length == 14)) {
                match = new Match();

                try {
                    // If any of the six integer fields fails to parse, the whole row is dropped,
                    // not just that field.
                    match.round = Integer.parseInt(nextLine[0].trim());
                    match.instance = Integer.parseInt(nextLine[1].trim());
                    match.match = Integer.parseInt(nextLine[2].trim());
                    match.time = nextLine[3].trim();
                    match.state = Integer.parseInt(nextLine[4].trim());

                    // Fields 5 to 7 fill red slots 0 to 2 and fields 8 to 10 fill blue; for
                    // "2,1,4,10:30,1,11,12,13,21,22,23,45,30" red is 11, 12, 13 with score 45 and
                    // blue is 21, 22, 23 with score 30.
                    match.alliances[Match.RED_ALLIANCE].teams[0] = nextLine[5].trim();
                    match.alliances[Match.RED_ALLIANCE].teams[1] = nextLine[6].trim();
                    match.alliances[Match.RED_ALLIANCE].teams[2] = nextLine[7].trim();

                    match.alliances[Match.BLUE_ALLIANCE].teams[0] = nextLine[8].trim();
                    match.alliances[Match.BLUE_ALLIANCE].teams[1] = nextLine[9].trim();
                    match.alliances[Match.BLUE_ALLIANCE].teams[2] = nextLine[10].trim();

                    match.alliances[Match.RED_ALLIANCE].score = Integer.parseInt(nextLine[11].trim());
                    match.alliances[Match.BLUE_ALLIANCE].score = Integer.parseInt(nextLine[12].trim());
                    
                    if (nextLine.length == 14) {
                        match.fieldName = nextLine[13].trim();
                    }
                    
                    // This runs after every field is filled, and because it is inside the try, a
                    // NumberFormatException from it would also drop the row.
                    fixPlayoffMatchNumbering(match);
                    
                } catch (NumberFormatException nfe) {
                    Log.e(Constants.LOGTAG, " " + CLASSTAG + " NumberFormatException: " + nfe.getMessage());
                    // The failing row is skipped, so the next call reads the next row.
                    mIndex++;
                    return null;
                }
            }
            mIndex++;
        }
        return match;
    }
    
    /**
     * Called once for each successfully parsed row with the fully populated Match, before
     * getNext() returns it.
     */
    protected abstract void fixPlayoffMatchNumbering(Match match);
}
