/*
 * Abstract base for "rankings-stats" feeds. The constructor checks that exact header, hyphen
 * included, stores the remaining rows and closes the reader. Subclasses build Rank objects from
 * those rows through getNext().
 */
package com.solbelix.tourneyview.parser;

import au.com.bytecode.opencsv.CSVReader;

import com.solbelix.tourneyview.containers.Rank;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

public abstract class RankingsStatsCsvParser extends CsvParser<Rank> {
    protected final static String CLASSTAG = RankingsStatsCsvParser.class.getSimpleName();

    private RankingsStatsCsvParser(Reader rankingsStatsReader) {
        CSVReader reader = new CSVReader(rankingsStatsReader);
        String[] nextLine;

        try {
            // The first line in the file must start with "rankings-stats", otherwise this feed is bad
            if( ((nextLine = reader.readNext()) != null) && (nextLine.length == 1) && (nextLine[0].equals("rankings-stats")) ) {
                valid = true;
                // Only the lines after the header are kept, so data starts at index 0.
                mParsedData = reader.readAll();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            valid = false;
        }
    }
    
    public RankingsStatsCsvParser(InputStream rankingsStatsStream) {
        this(new InputStreamReader(rankingsStatsStream));
    }
    
    public RankingsStatsCsvParser(String rankingsStatsCsv) {
        this(new StringReader(rankingsStatsCsv));
    }

    /**
     * Each call made while mIndex is below size() must advance mIndex, because getAll() loops
     * until mIndex reaches size().
     */
    abstract protected Rank getNext();
}
