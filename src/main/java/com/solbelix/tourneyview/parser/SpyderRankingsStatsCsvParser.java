/*
 * Reads ranking rows into Rank objects, one per getNext call, from the data held by
 * RankingsStatsCsvParser. A row shorter than 17 columns, or with any number that fails to parse,
 * is skipped and returns null, while mIndex still advances.
 */
package com.solbelix.tourneyview.parser;

import android.util.Log;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.containers.Rank;

import java.io.InputStream;

public class SpyderRankingsStatsCsvParser extends RankingsStatsCsvParser {

    public SpyderRankingsStatsCsvParser(InputStream stream) {
        super(stream);
    }

    public SpyderRankingsStatsCsvParser(String csv) {
        super(csv);
    }

    @Override
    protected Rank getNext() {
        if (mIndex >= 0 && mIndex < mParsedData.size()) {
            Rank nextRank = null;

            String[] nextLine = mParsedData.get(mIndex);
            // Indexes 0 to 16 are read, so a row needs at least 17 columns. A 16-column row is
            // skipped, and any columns after index 16 are ignored.
            if (nextLine == null || nextLine.length < 17) {
                mIndex++;
                return nextRank;
            }

            nextRank = new Rank();

            // A single bad numeric field drops the whole row; mIndex moves past it, so the next
            // call reads the next row.
            try {
                // Rank is parsed first, so a header row whose first cell is text fails here and is
                // dropped through the catch.
                nextRank.rank = Integer.parseInt(nextLine[0].trim());
                nextRank.teamNum = nextLine[1].trim();
                nextRank.wins = Integer.parseInt(nextLine[2].trim());
                nextRank.losses = Integer.parseInt(nextLine[3].trim());
                nextRank.ties = Integer.parseInt(nextLine[4].trim());
                nextRank.matchesPlayed = Integer.parseInt(nextLine[5].trim());
                // Kept as text and not parsed, so a value such as "12.50" is stored exactly as
                // written.
                nextRank.qualAverage = nextLine[6].trim();
                // Columns 7 and 13 are not used
                nextRank.tiebreak1 = nextLine[8].trim();
                nextRank.tiebreak2 = nextLine[9].trim();
                nextRank.tiebreak3 = nextLine[10].trim();
                nextRank.tiebreak4 = nextLine[11].trim();
                nextRank.tiebreak5 = nextLine[12].trim();
                // These three values go through Float.parseFloat, so an empty cell throws
                // NumberFormatException and drops the whole row.
                nextRank.opr = Float.parseFloat(nextLine[14].trim());
                nextRank.dpr = Float.parseFloat(nextLine[15].trim());
                nextRank.ccwm = Float.parseFloat(nextLine[16].trim());
            } catch (NumberFormatException nfe) {
                Log.e(Constants.LOGTAG, " " + CLASSTAG + " NumberFormatException: " + nfe.getMessage());
                mIndex++;
                return null;
            }

            mIndex++;

            return nextRank;
        }
        // Past the end of the data, null is returned without moving mIndex.
        return null;
    }

}
