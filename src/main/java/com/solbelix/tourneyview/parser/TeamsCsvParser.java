/*
 * Parses a teams CSV into Team objects. The constructor checks for a one-cell "teams" marker row
 * and, only if it finds one, reads every remaining row into mParsedData. getNext then turns one
 * five-column row into a Team on each call.
 */
package com.solbelix.tourneyview.parser;

import au.com.bytecode.opencsv.CSVReader;

import com.solbelix.tourneyview.containers.Team;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

public class TeamsCsvParser extends CsvParser<Team> {
    private static final String CLASSTAG = TeamsCsvParser.class.getSimpleName();

    public TeamsCsvParser(InputStream teamsStream) {
        // InputStreamReader built this way decodes with the platform default charset.
        this(new InputStreamReader(teamsStream));
    }

    public TeamsCsvParser(String teamsCsv) {
        this(new StringReader(teamsCsv));
    }

    private TeamsCsvParser(Reader teamsReader) {
        CSVReader reader = new CSVReader(teamsReader);
        try {
            String[] check;

            // Make sure this really is a Teams CSV Stream
            if ((check = reader.readNext()) != null) {
                // The marker must be a row with exactly one field equal to "teams". A row such as
                // "teams,x", or " teams" with a leading space, does not set valid.
                if (check.length == 1 && check[0].equals("teams")) {
                    valid = true;
                }
            }

            // The marker row has already been consumed, so readAll returns only the data rows
            // after it.
            if (valid)
                mParsedData = reader.readAll();

            // Close is skipped if readNext or readAll throws; the IOException is printed and the
            // parser is marked invalid.
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            valid = false;
        }
    }

    @Override
    protected Team getNext() {
        if (mIndex >= 0 && mIndex < mParsedData.size()) {
            Team nextTeam = null;

            String[] nextLine = mParsedData.get(mIndex);
            // A row needs exactly five columns. Any other count skips the row: mIndex advances and
            // null is returned.
            if (nextLine == null || !(nextLine.length == 5)) {
                mIndex++;
                return null;
            }

            nextTeam = new Team();

            nextTeam.number = nextLine[0].trim();
            nextTeam.name = nextLine[1].trim();
            nextTeam.city = nextLine[2].trim();
            nextTeam.state = nextLine[3].trim();
            nextTeam.country = nextLine[4].trim();

            mIndex++;

            return nextTeam;
        }
        return null;
    }
}
