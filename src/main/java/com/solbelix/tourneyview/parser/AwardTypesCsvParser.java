package com.solbelix.tourneyview.parser;

import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.containers.AwardType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

/**
 * Parses the "awards" feed into award types; subclasses decide how each type is ordered.
 */
public abstract class AwardTypesCsvParser extends CsvParser<AwardType> {    
    private final static String CLASSTAG = AwardTypesCsvParser.class.getSimpleName();

    private AwardTypesCsvParser(Reader awardTypesReader) {
        CSVReader reader = new CSVReader(awardTypesReader);
        String[] nextLine;

        try {
            // The first line in the file must start with "awards", otherwise this feed is bad
            if( ((nextLine = reader.readNext()) != null) && (nextLine.length == 1) && (nextLine[0].equals("awards")) ) {
                valid = true;
                mParsedData = reader.readAll();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            valid = false;
        }
        
        // Runs even when the header check fails, so subclasses must cope with mParsedData still
        // being null.
        initSortOrderMap();
    }

    public AwardTypesCsvParser(InputStream awardTypesStream) {
        this(new InputStreamReader(awardTypesStream));
    }
    
    public AwardTypesCsvParser(String awardTypesCsv) {
        this(new StringReader(awardTypesCsv));
    }

    protected AwardType getNext() {
        AwardType awardType = null;

        String[] nextLine;

        // Past the last row this returns null without moving mIndex; getAll() stops at the end of
        // the data.
        if ((mIndex >= 0) && (mIndex < mParsedData.size())) {
            nextLine = mParsedData.get(mIndex);

            // Rows without exactly four fields yield null, and getAll() skips them.
            if (nextLine != null && nextLine.length == 4) {
                awardType = new AwardType();
                
                try {
                    awardType.id = Integer.parseInt(nextLine[0].trim());
                    // The third field is the name; the second field is never read.
                    awardType.name = nextLine[2].trim();
                } catch (NumberFormatException nfe) {
                    Log.e(Constants.LOGTAG, " " + CLASSTAG + " NumberFormatException: " + nfe.getMessage());
                    // A bad id returns null and moves past the row, so the next call reads the
                    // next row.
                    mIndex++;
                    return null;
                }
                
                setSortOrder(awardType);
            }
            mIndex++;
        }
        return awardType;
    }
    
    /**
     * Subclasses must implement this to initialize their sort order map
     */
    protected abstract void initSortOrderMap();
    
    /**
     * Subclasses must implement this to set the sort order value of the AwardType
     * 
     * @param awardType The AwardType to set the values of
     */
    protected abstract void setSortOrder(AwardType awardType);
}
