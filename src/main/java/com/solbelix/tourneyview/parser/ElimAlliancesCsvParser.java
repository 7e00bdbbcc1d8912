/*
 * Reads an "elimalliances" feed and builds an ElimAlliance from each five-field row: an integer
 * alliance number followed by up to four team numbers. The constructor reads every row after the
 * header at once and closes the reader. getNext() turns the row at mIndex into an object and
 * advances, while CsvParser.getAll() drives it over every row.
 */
package com.solbelix.tourneyview.parser;

import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.containers.ElimAlliance;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

public class ElimAlliancesCsvParser extends CsvParser<ElimAlliance> {
    private final static String CLASSTAG = ElimAlliancesCsvParser.class.getSimpleName();
    
    private ElimAlliancesCsvParser(Reader elimAlliancesReader) {
        CSVReader reader = new CSVReader(elimAlliancesReader);
        String[] nextLine;

        try {
            // The first line in the file must start with "elimalliances", otherwise this feed is bad
            if( ((nextLine = reader.readNext()) != null) && (nextLine.length == 1) && (nextLine[0].equals("elimalliances")) ) {
                valid = true;
                mParsedData = reader.readAll();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            valid = false;
        }
    }

    public ElimAlliancesCsvParser(InputStream elimAlliancesStream) {
        this(new InputStreamReader(elimAlliancesStream));
    }

    public ElimAlliancesCsvParser(String elimAlliancesCsv) {
        this(new StringReader(elimAlliancesCsv));
    }

    protected ElimAlliance getNext() {
        ElimAlliance elimAlliance = null;

        String[] nextLine;

        if ((mIndex >= 0) && (mIndex < mParsedData.size())) {
            nextLine = mParsedData.get(mIndex);

            // Rows of any other length give null and still advance mIndex.
            if (nextLine != null && nextLine.length == 5) {
                elimAlliance = new ElimAlliance();
                
                try {
                    elimAlliance.alliance = Integer.parseInt(nextLine[0].trim());
                } catch (NumberFormatException nfe) {
                    Log.e(Constants.LOGTAG, CLASSTAG + " NumberFormatException: " + nfe.getMessage());
                    // Moving past the bad row before returning null keeps getAll()'s loop moving
                    // toward the end of the data.
                    mIndex++;
                    return null;
                }
                // Fields 1 to 4 are team slots and blank ones are left out, so "2, 100, 200, , "
                // gives alliance 2 with the two teams 100 and 200.
                for (int i = 1; i <= 4; i++) {
                    String teamNum = nextLine[i].trim();
                    if (teamNum != null && !teamNum.equals("")) {
                        elimAlliance.teams.add(teamNum);
                    }
                }
            }
            
            mIndex++;
        }
        return elimAlliance;
    }
}
