/*
 * Reads a "divisions" feed and builds a Division from each three-field row: code, name and an
 * integer category. The constructor loads every row after the header and closes the reader.
 * getNext() consumes the rows by mIndex, and CsvParser.getAll() collects every non-null result
 * while restoring the caller's position.
 */
package com.solbelix.tourneyview.parser;

import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.containers.Division;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

public class DivisionsCsvParser extends CsvParser<Division> {
    private final static String CLASSTAG = DivisionsCsvParser.class.getSimpleName();

    private DivisionsCsvParser(Reader divisionsReader) {
        CSVReader reader = new CSVReader(divisionsReader);
        String[] nextLine;

        try {
            // The first line in the file must start with "divisions", otherwise this feed is bad
            if( ((nextLine = reader.readNext()) != null) && (nextLine.length == 1) && (nextLine[0].equals("divisions")) ) {
                valid = true;
                // The header line is not included in mParsedData, so index 0 is the first
                // division.
                mParsedData = reader.readAll();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            valid = false;
        }
    }

    public DivisionsCsvParser(InputStream divisionsStream) {
        this(new InputStreamReader(divisionsStream));
    }
    
    public DivisionsCsvParser(String divisionsCsv) {
        this(new StringReader(divisionsCsv));
    }

    protected Division getNext() {
        Division division = null;

        String[] nextLine;

        if ((mIndex >= 0) && (mIndex < mParsedData.size())) {
            nextLine = mParsedData.get(mIndex);

            // Only three-field rows become divisions; any other row gives null yet still advances
            // mIndex.
            if (nextLine != null && nextLine.length == 3) {
                division = new Division();
                
                // Code and name are set before the category is parsed, but a bad category returns
                // null instead of this object, so no half-filled Division reaches the caller; "A,
                // Science, 2" gives category 2, "A, Science, x" gives null.
                division.code = nextLine[0].trim();
                division.name = nextLine[1].trim();

                try {
                    division.category = Integer.parseInt(nextLine[2].trim());
                } catch (NumberFormatException nfe) {
                    Log.e(Constants.LOGTAG, CLASSTAG + " NumberFormatException: " + nfe.getMessage());
                    // The bad row is skipped, so the next call reads the next row.
                    mIndex++;
                    return null;
                }
            }
            mIndex++;
        }
        return division;
    }
}
