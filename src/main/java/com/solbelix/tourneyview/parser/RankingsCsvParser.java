/*
 * Abstract base for "rankings" feeds. The constructor checks the header, keeps every later row and
 * closes the reader. Subclasses turn the rows into Rank objects through getNext().
 */
package com.solbelix.tourneyview.parser;

import au.com.bytecode.opencsv.CSVReader;

import com.solbelix.tourneyview.containers.Rank;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

public abstract class RankingsCsvParser extends CsvParser<Rank> {
    protected final static String CLASSTAG = RankingsCsvParser.class.getSimpleName();
    
    private RankingsCsvParser(Reader rankingsReader) {
        CSVReader reader = new CSVReader(rankingsReader);
        String[] nextLine;

        try {
            // The first line in the file must start with "rankings", otherwise this feed is bad
            if( ((nextLine = reader.readNext()) != null) && (nextLine.length == 1) && (nextLine[0].equals("rankings")) ) {
                valid = true;
                // The header is not part of the stored rows, so index 0 is the first ranking row.
                mParsedData = reader.readAll();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            valid = false;
        }
    }
    
    public RankingsCsvParser(InputStream rankingsStream) {
        this(new InputStreamReader(rankingsStream));
    }
    
    public RankingsCsvParser(String rankingsCsv) {
        this(new StringReader(rankingsCsv));
    }

    /**
     * Each call made while mIndex is below size() must advance mIndex, because getAll() keeps
     * calling until mIndex reaches size().
     */
    abstract protected Rank getNext();
}
