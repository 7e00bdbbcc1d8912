/*
 * Reads a "combinedskills" feed and builds a SkillsRank from each seven-field row: rank, team
 * number, total score, then programming score and attempts, then driver score and attempts. The
 * constructor reads every row after the header and closes the reader. getNext() converts the row
 * at mIndex and advances, and CsvParser.getAll() gathers every row that parses while restoring the
 * caller's position. A bad header leaves no data, so getAll() yields an empty list.
 */
package com.solbelix.tourneyview.parser;

import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.containers.SkillsRank;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

public class SkillsCsvParser extends CsvParser<SkillsRank> {
    private final static String CLASSTAG = SkillsCsvParser.class.getSimpleName();

    private SkillsCsvParser(Reader skillsReader) {
        CSVReader reader = new CSVReader(skillsReader);
        String[] nextLine;

        try {
            // The first line in the file must start with "combinedskills", otherwise this feed is bad
            if( ((nextLine = reader.readNext()) != null) && (nextLine.length == 1) && (nextLine[0].equals("combinedskills")) ) {
                valid = true;
                // readAll() keeps only the lines after the header.
                mParsedData = reader.readAll();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            valid = false;
        }
    }

    public SkillsCsvParser(InputStream skillsStream) {
        this(new InputStreamReader(skillsStream));
    }
    
    public SkillsCsvParser(String skillsCsv) {
        this(new StringReader(skillsCsv));
    }

    protected SkillsRank getNext() {
        SkillsRank skillsRank = null;

        String[] nextLine;

        if ((mIndex >= 0) && (mIndex < mParsedData.size())) {
            nextLine = mParsedData.get(mIndex);

            // Rows without exactly seven fields give null and still advance mIndex.
            if (nextLine != null && nextLine.length == 7) {
                skillsRank = new SkillsRank();

                try {
                    // Six of the seven fields are integers; for "1, 100A, 150, 80, 3, 70, 2" this
                    // gives rank 1, team "100A", total 150, programming 80 over 3 attempts and
                    // driver 70 over 2.
                    skillsRank.rank = Integer.parseInt(nextLine[0].trim());
                    skillsRank.teamNum = nextLine[1].trim();
                    skillsRank.totalScore = Integer.parseInt(nextLine[2].trim());
                    skillsRank.programmingScore = Integer.parseInt(nextLine[3].trim());
                    skillsRank.programmingAttempts = Integer.parseInt(nextLine[4].trim());
                    skillsRank.driverScore = Integer.parseInt(nextLine[5].trim());
                    skillsRank.driverAttempts = Integer.parseInt(nextLine[6].trim());
                } catch (NumberFormatException nfe) {
                    Log.e(Constants.LOGTAG, " " + CLASSTAG + " NumberFormatException: " + nfe.getMessage());
                    // One bad number drops the row, and getAll() goes on with the next one.
                    mIndex++;
                    return null;
                }

            }
            mIndex++;
        }
        return skillsRank;
    }
}
