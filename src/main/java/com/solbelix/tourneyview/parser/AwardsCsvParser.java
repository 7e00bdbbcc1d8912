/*
 * Reads an awards feed whose first CSV line is the single field "awards", keeps the remaining
 * rows, and turns each three-field row into an Award with an integer id and one winner. The
 * constructors read the whole feed and close the reader. getNext() then walks the stored rows from
 * mIndex, which CsvParser.getAll() resets and restores around a full pass. A wrong or missing
 * header leaves no data, so getAll() returns an empty list.
 */
package com.solbelix.tourneyview.parser;

import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.containers.Award;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

public class AwardsCsvParser extends CsvParser<Award> {    
    private final static String CLASSTAG = AwardsCsvParser.class.getSimpleName();

    /**
     * Both public constructors end up here, so the stream is fully consumed during construction
     * and never touched again.
     */
    private AwardsCsvParser(Reader awardsReader) {
        CSVReader reader = new CSVReader(awardsReader);
        String[] nextLine;

        try {
            // The first line in the file must start with "awards", otherwise this feed is bad
            if( ((nextLine = reader.readNext()) != null) && (nextLine.length == 1) && (nextLine[0].equals("awards")) ) {
                valid = true;
                // readAll() returns only the lines after the header, so index 0 of mParsedData is
                // the first data row.
                mParsedData = reader.readAll();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            valid = false;
        }
    }

    public AwardsCsvParser(InputStream awardsStream) {
        this(new InputStreamReader(awardsStream));
    }
    
    public AwardsCsvParser(String awardsCsv) {
        this(new StringReader(awardsCsv));
    }

    protected Award getNext() {
        Award award = null;

        String[] nextLine;

        if ((mIndex >= 0) && (mIndex < mParsedData.size())) {
            nextLine = mParsedData.get(mIndex);

            // Rows with any other field count return null but still advance mIndex below, so
            // getAll() passes over them.
            if (nextLine != null && nextLine.length == 3) {
                award = new Award();
                
                try {
                    award.awardId = Integer.parseInt(nextLine[0].trim());
                } catch (NumberFormatException nfe) {
                    Log.e(Constants.LOGTAG, CLASSTAG + " NumberFormatException: " + nfe.getMessage());
                    // The bad row is skipped, so the next call reads the next row.
                    mIndex++;
                    return null;
                }
                // The second and third fields are trimmed and passed to addWinner in that order;
                // for example "7, A, B" gives awardId 7 and addWinner("A", "B").
                award.addWinner(nextLine[1].trim(), nextLine[2].trim());
            }
            mIndex++;
        }
        return award;
    }
}
