/*
 * Match CSV parser whose fixPlayoffMatchNumbering override does nothing, so no playoff renumbering
 * is applied to any Match it produces.
 */
package com.solbelix.tourneyview.parser;

import com.solbelix.tourneyview.containers.Match;

import java.io.InputStream;

public class SpyderMatchesCsvParser extends MatchesCsvParser {

    public SpyderMatchesCsvParser(InputStream stream) {
        super(stream);
    }

    public SpyderMatchesCsvParser(String csv) {
        super(csv);
    }

    @Override
    protected void fixPlayoffMatchNumbering(Match match) {
        return;
    }
}
