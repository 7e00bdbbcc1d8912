/*
 * Abstract base for "events" feeds. The constructor checks that header, stores the remaining rows
 * and closes the reader. Turning rows into Event objects is left to subclasses through getNext().
 */
package com.solbelix.tourneyview.parser;

import au.com.bytecode.opencsv.CSVReader;

import com.solbelix.tourneyview.containers.Event;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

public abstract class EventsCsvParser extends CsvParser<Event> {
    protected final static String CLASSTAG = EventsCsvParser.class.getSimpleName();

    protected EventsCsvParser(Reader eventsReader) {
        CSVReader reader = new CSVReader(eventsReader);
        String[] nextLine;

        try {
            // The first line in the file must start with "events", otherwise this feed is bad
            if( ((nextLine = reader.readNext()) != null) && (nextLine.length == 1) && (nextLine[0].equals("events")) ) {
                valid = true;
                // Everything after the header is kept, so subclasses see data rows starting at
                // index 0.
                mParsedData = reader.readAll();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            valid = false;
        }
    }

    public EventsCsvParser(InputStream eventsStream) {
        this(new InputStreamReader(eventsStream));
    }
    
    public EventsCsvParser(String eventsCsv) {
        this(new StringReader(eventsCsv));
    }

    /**
     * Each call made while mIndex is below size() must advance mIndex, because getAll() loops
     * until mIndex reaches size().
     */
    abstract protected Event getNext();
}
