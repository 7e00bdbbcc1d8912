package com.solbelix.tourneyview;

import static org.junit.Assert.assertEquals;

import com.solbelix.tourneyview.containers.Event;
import com.solbelix.tourneyview.containers.MatchListData;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.update.UpdateRunner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Downloads from the stand-in data server. */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateTest {
    private static StandIns sServers;

    @BeforeClass
    public static void startServers() throws Exception {
        sServers = new StandIns(StandIns.SEASON);
    }

    @AfterClass
    public static void stopServers() {
        sServers.close();
    }

    @Test
    public void fullDownloadFillsEventsMatchesAndRankings() {
        UpdateRunner.loadAllData();
        TourneyData data = new TourneyData(RuntimeEnvironment.getApplication());
        List<Event> events = data.getEventsWithDivisions(1, null, false, false, 0, false);
        assertEquals(3, events.size());
        MatchListData matches = data.getDivisionMatches("casd", "casd", null, null, false, false);
        assertEquals(14, matches.size());
        assertEquals(12, data.getDivisionRankings("casd", "casd", TourneyData.RankOrderBy_t.RANK, null).size());
    }
}
