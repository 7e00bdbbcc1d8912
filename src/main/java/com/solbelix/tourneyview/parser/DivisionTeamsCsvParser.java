/*
 * Reads an "eventteams" feed into team-number strings, one per row. The constructor checks that
 * the first line is exactly that single field, stores the rest and closes the reader. getNext()
 * returns the trimmed value of the one-field row at mIndex, and CsvParser.getAll() collects every
 * non-null value into a list.
 */
package com.solbelix.tourneyview.parser;

import au.com.bytecode.opencsv.CSVReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

public class DivisionTeamsCsvParser extends CsvParser<String> {
    private final static String CLASSTAG = DivisionTeamsCsvParser.class.getSimpleName();
    
    private DivisionTeamsCsvParser(Reader dTeamsReader) {
        CSVReader reader = new CSVReader(dTeamsReader);
        String[] nextLine;

        try {
            // The first line in the file must start with "eventteams", otherwise this feed is bad
            if( ((nextLine = reader.readNext()) != null) && (nextLine.length == 1) && (nextLine[0].equals("eventteams")) ) {
                valid = true;
                // Only the rows after the header are kept, so data starts at index 0.
                mParsedData = reader.readAll();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            valid = false;
        }
    }

    public DivisionTeamsCsvParser(InputStream dTeamsStream) {
        this(new InputStreamReader(dTeamsStream));
    }

    public DivisionTeamsCsvParser(String dTeamsCsv) {
        this(new StringReader(dTeamsCsv));
    }

    protected String getNext() {
        String teamNum = null;

        String[] nextLine;

        if ((mIndex >= 0) && (mIndex < mParsedData.size())) {
            nextLine = mParsedData.get(mIndex);

            // Rows with more than one field, or whose single field is empty, give null.
            if (nextLine != null && nextLine.length == 1 && !nextLine[0].equals("")) {
                teamNum = nextLine[0].trim();
            }
            
            // Advanced for every row; a skipped row returns null and getAll() goes on past it.
            mIndex++;
        }
        return teamNum;
    }
}
