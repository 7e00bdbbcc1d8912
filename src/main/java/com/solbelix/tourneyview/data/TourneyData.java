package com.solbelix.tourneyview.data;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.solbelix.tourneyview.Constants;

import com.solbelix.tourneyview.containers.Award;
import com.solbelix.tourneyview.containers.AwardType;
import com.solbelix.tourneyview.containers.Division;
import com.solbelix.tourneyview.containers.DivisionWithRank;
import com.solbelix.tourneyview.containers.ElimAlliance;
import com.solbelix.tourneyview.containers.Event;
import com.solbelix.tourneyview.containers.Match;
import com.solbelix.tourneyview.containers.MatchListData;
import com.solbelix.tourneyview.containers.Rank;
import com.solbelix.tourneyview.containers.SkillsRank;
import com.solbelix.tourneyview.containers.Team;
import com.solbelix.tourneyview.containers.TeamListData;

import java.util.ArrayList;
import java.util.List;

public class TourneyData {
    private static final String CLASSTAG = TourneyData.class.getSimpleName();

    public static final int SKILLS_PROGRAMMING = 1;
    public static final int SKILLS_ROBOT = 2;

    private Context mContext;

    private static final String DB_NAME = "tourneydata.db";

    private static final int DB_VERSION_INITIAL = 1;
    private static final int DB_VERSION_LATEST = 10;

    private static final String DB_EVENT_COLUMNS =
            "e.code, e.name, e.short_name, e.location, strftime('%m/%d/%Y', e.start_date) as start, " +
            "strftime('%m/%d/%Y', e.end_date) as end, e.week, e.favorite, e.type, e.district";
    private static final String DB_DIVISION_COLUMNS =
            "d.event_code, d.code, d.name, d.category, d.update_success, " +
            "strftime('%H:%M on %m/%d', d.updated_at) as updated_at, d.favorite";
    private static final String DB_DIVISION_COLUMNS_WITH_TEAM_COUNT = DB_DIVISION_COLUMNS +
            ", (SELECT COUNT() FROM divisions_have_teams dht WHERE dht.event_code = d.event_code " +
            "AND dht.division_code = d.code) as num_teams";
    private static final String DB_RANK_COLUMNS =
            "r.rank, r.wins, r.losses, r.ties, r.matches_played, r.qualifying_points, " +
            "r.ranking_points, r.tiebreak_1, r.tiebreak_2, r.tiebreak_3, r.tiebreak_4, " +
            "r.opr, r.dpr, r.ccwm, r.qual_average, r.tiebreak_5";

    private static final String DB_MATCH_COLUMNS =
            "m.id, m.event_code, m.division_code, m.round, m.instance, " +
            "m.match, strftime('%H:%M', m.time) as time, m.state, " +
            "m.alliance_1_score, m.alliance_2_score, m.field";

    public interface ProgressCallback {
        public void progress(String targetEvent, String targetDivision, int progress, int max);
    }

    // Database helper class
    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * This is a process-wide single helper, so every TourneyData instance shares one
         * SQLiteOpenHelper and one database connection. Only the context from the first call is
         * kept.
         */
        private static DatabaseHelper instance;

        public static synchronized DatabaseHelper getHelper(Context context) {
            if (instance == null) {
                instance = new DatabaseHelper(context);
            }

            return instance;
        }

        private DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION_LATEST);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // We've never created this database before so create all of the tables
            bootstrapTables(db, -1, DB_VERSION_LATEST);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onOpen(SQLiteDatabase db) {
            // Write-ahead logging allows readers to run alongside a writer. It exists only from
            // API 11, which is also why the non-exclusive transactions in
            // beginTransactionVersionSafe depend on it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                db.enableWriteAheadLogging();
            }
            super.onOpen(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.v(Constants.LOGTAG, CLASSTAG + " Upgrading DB from " + oldVersion + " to " + newVersion);
            bootstrapTables(db, oldVersion, newVersion);
        }

        private void dropTables(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS events");
            db.execSQL("DROP TABLE IF EXISTS divisions");
            db.execSQL("DROP TABLE IF EXISTS teams");
            db.execSQL("DROP TABLE IF EXISTS divisions_have_teams");
            db.execSQL("DROP TABLE IF EXISTS rankings");
            db.execSQL("DROP TABLE IF EXISTS matches");
            db.execSQL("DROP TABLE IF EXISTS matches_have_teams");
            db.execSQL("DROP TABLE IF EXISTS robot_skills_rankings");
            db.execSQL("DROP TABLE IF EXISTS elim_alliances");
            db.execSQL("DROP TABLE IF EXISTS elim_alliances_have_teams");
            db.execSQL("DROP TABLE IF EXISTS awards");
            db.execSQL("DROP TABLE IF EXISTS award_types");
        }

        private void bootstrapTables(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only on a fresh create (oldVersion -1) does this branch run. It drops any leftover
            // tables first and then sets oldVersion to 1, so every later "oldVersion < n" step
            // also runs and brings the new schema up to the latest version.
            if (oldVersion < DB_VERSION_INITIAL) {
                dropTables(db);
                db.execSQL("CREATE TABLE events (code TEXT, name TEXT, location TEXT, start_date DATETIME, end_date DATETIME, week INTEGER, favorite INTEGER DEFAULT 0, UNIQUE(code))");
                db.execSQL("CREATE TABLE divisions (event_code TEXT, code TEXT, name TEXT, category INTEGER, update_success INTEGER, updated_at DATETIME, favorite INTEGER DEFAULT 0, " +
                        "teams_last_modified TEXT, rankings_last_modified TEXT, matches_last_modified TEXT, robot_skills_last_modified TEXT, prog_skills_last_modified TEXT, " +
                        "UNIQUE(event_code, code))");
                db.execSQL("CREATE TABLE teams (number TEXT NOT NULL PRIMARY KEY, name TEXT, city TEXT, state TEXT, country TEXT, favorite INTEGER DEFAULT 0, notify INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE divisions_have_teams (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, event_code TEXT, division_code TEXT, team_number TEXT)");
                db.execSQL("CREATE TABLE rankings (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, event_code TEXT, division_code TEXT, team_number TEXT, rank INTEGER, wins INTEGER, losses INTEGER, ties INTEGER, matches_played INTEGER, qualifying_points INTEGER, ranking_points INTEGER," +
                        "tiebreak_1 INTEGER, tiebreak_2 INTEGER, tiebreak_3 INTEGER, tiebreak_4 INTEGER)");
                db.execSQL("CREATE INDEX rankings_event_code_index ON rankings (event_code)");
                db.execSQL("CREATE INDEX rankings_division_code_index ON rankings (division_code)");
                db.execSQL("CREATE INDEX rankings_team_number_index ON rankings (team_number)");
                db.execSQL("CREATE TABLE matches (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, event_code TEXT, division_code TEXT, round INTEGER, instance INTEGER, match INTEGER, time INTEGER, state INTEGER, alliance_1_score INTEGER, alliance_2_score INTEGER, field)");
                db.execSQL("CREATE TABLE matches_have_teams (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, match_id INTEGER, alliance_number INTEGER, team_number TEXT)");
                db.execSQL("CREATE INDEX mht_match_id_index ON matches_have_teams (match_id)");
                db.execSQL("CREATE TABLE robot_skills_rankings (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, event_code TEXT, division_code TEXT, team_number TEXT, rank INTEGER, highest_score INTEGER, attempts INTEGER)");
                db.execSQL("CREATE INDEX robot_skills_rankings_event_code_index ON robot_skills_rankings (event_code)");
                db.execSQL("CREATE INDEX robot_skills_rankings_division_code_index ON robot_skills_rankings (division_code)");
                db.execSQL("CREATE INDEX robot_skills_rankings_team_number_index ON robot_skills_rankings (team_number)");
                // The programming_skills_rankings table and its indices belong to the initial schema;
                // the version 10 upgrade below drops them again.
                db.execSQL("CREATE TABLE programming_skills_rankings (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, event_code TEXT, division_code TEXT, team_number TEXT, rank INTEGER, highest_score INTEGER, attempts INTEGER)");
                db.execSQL("CREATE INDEX programming_skills_rankings_event_code_index ON programming_skills_rankings (event_code)");
                db.execSQL("CREATE INDEX programming_skills_rankings_division_code_index ON programming_skills_rankings (division_code)");
                db.execSQL("CREATE INDEX programming_skills_rankings_team_number_index ON programming_skills_rankings (team_number)");
                oldVersion = DB_VERSION_INITIAL;
            }

            // Each step is guarded by "oldVersion < n" and the steps run in increasing order, so
            // an upgrade from version k applies steps k+1 up to the latest once each, in sequence.
            // A new step must be added at the end with the next number, together with a raise of
            // DB_VERSION_LATEST.
            if (oldVersion < 2) {
                db.execSQL("ALTER TABLE rankings ADD opr REAL");
                db.execSQL("ALTER TABLE rankings ADD dpr REAL");
                db.execSQL("ALTER TABLE rankings ADD ccwm REAL");
            }

            if (oldVersion < 3) {
                db.execSQL("ALTER TABLE divisions ADD elim_alliances_last_modified TEXT");
                db.execSQL("CREATE TABLE elim_alliances (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, event_code TEXT, division_code TEXT, alliance INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE elim_alliances_have_teams (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, elim_alliance_id INTEGER, position INTEGER, team_number TEXT)");
            }

            if (oldVersion < 4) {
                db.execSQL("ALTER TABLE events ADD type INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE events ADD district INTEGER DEFAULT 0");
            }

            if (oldVersion < 5) {
                db.execSQL("ALTER TABLE divisions ADD awards_last_modified TEXT");
                db.execSQL("CREATE TABLE awards (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, event_code TEXT, division_code TEXT, award_id INTEGER, team_number TEXT, person TEXT)");
            }

            if (oldVersion < 6) {
                db.execSQL("ALTER TABLE events ADD short_name TEXT");
            }

            if (oldVersion < 7) {
                db.execSQL("ALTER TABLE rankings ADD qual_average REAL");
                db.execSQL("ALTER TABLE rankings ADD tiebreak_5 INTEGER");
            }

            if (oldVersion < 8) {
                db.execSQL("CREATE TABLE award_types (id INTEGER NOT NULL PRIMARY KEY, name TEXT)");
            }

            if (oldVersion < 9) {
                db.execSQL("ALTER TABLE award_types ADD sort_order INTEGER DEFAULT 0");
            }

            // The skills tables are dropped and rebuilt with the combined driver/programming
            // columns. The indices are dropped before their tables because these DROP INDEX
            // statements have no IF EXISTS and would fail once the table is gone.
            if (oldVersion < 10) {
                db.execSQL("DROP INDEX robot_skills_rankings_event_code_index");
                db.execSQL("DROP INDEX robot_skills_rankings_division_code_index");
                db.execSQL("DROP INDEX robot_skills_rankings_team_number_index");
                db.execSQL("DROP INDEX programming_skills_rankings_event_code_index");
                db.execSQL("DROP INDEX programming_skills_rankings_division_code_index");
                db.execSQL("DROP INDEX programming_skills_rankings_team_number_index");
                db.execSQL("DROP TABLE robot_skills_rankings");
                db.execSQL("DROP TABLE programming_skills_rankings");

                // Clearing the stored skills last-modified stamps means the next compare against
                // the server value differs, so the now-empty skills table gets refetched.
                db.execSQL("UPDATE divisions SET robot_skills_last_modified = \"\"");
                db.execSQL("UPDATE divisions SET prog_skills_last_modified = \"\"");

                // On a fresh install this is the only definition of robot_skills_rankings that
                // survives. The one created in the initial block above is replaced here.
                db.execSQL("CREATE TABLE robot_skills_rankings (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, event_code TEXT, division_code TEXT, team_number TEXT, rank INTEGER, total_score INTEGER, driver_score INTEGER, driver_attempts INTEGER, programming_score INTEGER, programming_attempts INTEGER)");
                db.execSQL("CREATE INDEX robot_skills_rankings_event_code_index ON robot_skills_rankings (event_code)");
                db.execSQL("CREATE INDEX robot_skills_rankings_division_code_index ON robot_skills_rankings (division_code)");
                db.execSQL("CREATE INDEX robot_skills_rankings_team_number_index ON robot_skills_rankings (team_number)");
            }
        }
    }

    // Constructor
    public TourneyData(Context context) {
        mContext = context;
    }

    /**
     * This empties every data table in one transaction. On an SQLException the transaction ends
     * without being marked successful, so the deletes roll back and the method returns silently.
     */
    public void clearTables() {
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();
        this.beginTransactionVersionSafe(db);

        try {
            db.execSQL("DELETE FROM events");
            db.execSQL("DELETE FROM divisions");
            db.execSQL("DELETE FROM teams");
            db.execSQL("DELETE FROM divisions_have_teams");
            db.execSQL("DELETE FROM rankings");
            db.execSQL("DELETE FROM matches");
            db.execSQL("DELETE FROM matches_have_teams");
            db.execSQL("DELETE FROM robot_skills_rankings");
            // divisions is already deleted above, so this second delete finds nothing to remove.
            db.execSQL("DELETE FROM divisions");
            db.execSQL("DELETE FROM elim_alliances");
            db.execSQL("DELETE FROM elim_alliances_have_teams");
            db.execSQL("DELETE FROM awards");
            db.execSQL("DELETE FROM award_types");

            db.setTransactionSuccessful();
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            return;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * From API 11 on, a non-exclusive (IMMEDIATE) transaction lets readers keep working under WAL
     * while this writes. Older APIs fall back to an exclusive transaction.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void beginTransactionVersionSafe(SQLiteDatabase db) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            db.beginTransactionNonExclusive();
        } else {
            db.beginTransaction();
        }

    }

    /**
     * This removes rows whose event no longer exists in events, usually after setEvents has
     * replaced the list. It returns 0 on success and -1 on error, and on error everything rolls
     * back.
     */
    public int cleanUpOldEvents() {
        int retVal = Constants.RV_SUCC;
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();
        this.beginTransactionVersionSafe(db);

        try {
            db.execSQL("DELETE FROM awards WHERE event_code NOT IN (SELECT code FROM events)");
            db.execSQL("DELETE FROM divisions WHERE event_code NOT IN (SELECT code FROM events)");
            db.execSQL("DELETE FROM divisions_have_teams WHERE event_code NOT IN (SELECT code FROM events)");
            db.execSQL("DELETE FROM elim_alliances WHERE event_code NOT IN (SELECT code FROM events)");
            // Each child-table delete runs after its parent delete: alliance teams after
            // alliances, match teams after matches. That way the NOT IN subquery already sees the
            // parent rows removed in this same transaction.
            db.execSQL("DELETE FROM elim_alliances_have_teams WHERE elim_alliance_id NOT IN (SELECT id FROM elim_alliances)");
            db.execSQL("DELETE FROM matches WHERE event_code NOT IN (SELECT code FROM events)");
            db.execSQL("DELETE FROM matches_have_teams WHERE match_id NOT IN (SELECT id FROM matches)");
            db.execSQL("DELETE FROM rankings WHERE event_code NOT IN (SELECT code FROM events)");
            db.execSQL("DELETE FROM robot_skills_rankings WHERE event_code NOT IN (SELECT code FROM events)");
            db.setTransactionSuccessful();
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            retVal = Constants.RV_FAIL;
        } finally {
            db.endTransaction();
        }

        return retVal;
    }

    /**
     * Sets the list of events in the table to what's passed in as eventList
     *
     * @param eventList List of events to put in the table.
     * @return 0 on success, -1 on error.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public int setEvents(ArrayList<Event> eventList, List<String> favoriteEvents, ProgressCallback cb) {
        // The whole events table is replaced, not merged. Any favorite flag not found in
        // favoriteEvents is lost, and divisions of events that drop out become orphans until
        // cleanUpOldEvents runs.
        int retVal = Constants.RV_SUCC;
        ContentValues values = new ContentValues();
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();
        this.beginTransactionVersionSafe(db);

        try {
            db.execSQL("DELETE FROM events");
            int count = 1;
            int total = eventList.size();
            for (Event event : eventList) {
                if (cb != null) {
                    // Progress counts from 1, so the last callback reports count == total. For 3
                    // events it reports 1/3, 2/3 and 3/3.
                    cb.progress(event.code, null, count, total);
                    count++;
                }
                int favorite = 0;
                // favoriteEvents must not be null, because contains is called on it for every
                // event.
                if (favoriteEvents.contains(event.code)) {
                    favorite = 1;
                }
                values.clear();
                values.put("code", event.code);
                values.put("name", event.name);
                values.put("short_name", event.shortName);
                values.put("location", event.location);
                values.put("start_date", event.startDate);
                values.put("end_date", event.endDate);
                values.put("week", event.week);
                values.put("favorite", favorite);
                values.put("type", event.type);
                values.put("district", event.district);
                db.insert("events", null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            retVal = Constants.RV_FAIL;
        } finally {
            db.endTransaction();
        }

        return retVal;
    }

    /**
     * Returns a list of all events in the database for the specified week.
     * A week of 0 implies you want every week, and a week of 100 means you want every post-season
     * week.  For other weeks, it's passed literally to the database and matched.
     *
     * @param weekNum Week to find events for
     * @return List of events during the specified week
     */
    public List<Event> getEvents(int weekNum, String teamNum, boolean favoritesOnly, boolean currentOnly, int districtNum, boolean districtsOnly, int priorityWeek) {
        List<Event> eventList = new ArrayList<Event>();
        Cursor c = null;
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getReadableDatabase();

        try {
            ArrayList<String> argsList = new ArrayList<String>();
            String sqlQuery = "SELECT " + DB_EVENT_COLUMNS + " ";
            // This is true from one day before start_date through one day after end_date. An event
            // running from the 10th to the 12th counts as current from the 9th to the 13th, by
            // local date.
            String betweenDates = "date('now', 'localtime') >= date(e.start_date, '-1 day') AND date('now', 'localtime') <= date(e.end_date, '+1 day') ";
            // When a team number is given, every other filter is ignored and only the events whose
            // divisions list that team are returned. An event appears once for each matching
            // division, because there is no DISTINCT.
            if (teamNum != null) {
                sqlQuery += "FROM events e, divisions d, divisions_have_teams dht WHERE dht.team_number = ? AND e.code = d.event_code AND " +
                        "dht.event_code = d.event_code AND dht.division_code = d.code ";
                argsList.add(teamNum);
            } else {
                sqlQuery += "FROM events e ";
                String joiner = "WHERE ";
                if (weekNum != 0) {
                    // Week 100 selects every week greater than 9.
                    if (weekNum == Constants.OFFSEASON_WEEK_NUM) {
                        sqlQuery += joiner + "e.week > ? ";
                        argsList.add(Integer.toString(9));
                    } else {
                        sqlQuery += joiner + "e.week = ? ";
                        argsList.add(Integer.toString(weekNum));
                    }
                    joiner = "AND ";
                }
                if (favoritesOnly) {
                    sqlQuery += joiner + "e.favorite = 1 ";
                    joiner = "AND ";
                }
                if (currentOnly) {
                    sqlQuery += joiner + betweenDates;
                    joiner = "AND ";
                }
                if (districtNum != 0) {
                    sqlQuery += joiner + "e.district = ? ";
                    argsList.add(Integer.toString(districtNum));
                    joiner = "AND ";
                }
                // Only event types 1 and 2 pass this filter. This is the last condition, so the
                // joiner is not needed afterwards.
                if (districtsOnly) {
                    sqlQuery += joiner + "(e.type = ? OR e.type = ?) ";
                    argsList.add(Integer.toString(Event.TYPE_DISTRICT));
                    argsList.add(Integer.toString(Event.TYPE_DISTRICT_CMP));
                }
            }
            // Events in priorityWeek sort first, since (e.week == ?) is 1 for them, and the rest
            // follow in week order. The priority argument is always the last bind value, after all
            // the filter arguments.
            sqlQuery += "ORDER BY (e.week == ?) DESC, e.week, e.type, e.district, e.name";
            argsList.add(Integer.toString(priorityWeek));
            String[] args = argsList.toArray(new String[argsList.size()]);
            c = db.rawQuery(sqlQuery, args);

            c.moveToFirst();
            while (!c.isAfterLast()) {
                Event e = new Event(c);
                eventList.add(e);
                c.moveToNext();
            }
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }

        return eventList;
    }

    public List<Event> getEventsWithDivisions(int weekNum, String teamNum, boolean favoritesOnly, boolean currentOnly, int districtNum, boolean districtsOnly) {
        List<Event> eventList = new ArrayList<Event>();
        Cursor c = null;
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getReadableDatabase();

        try {
            ArrayList<String> argsList = new ArrayList<String>();
            // One row comes back per event/division pair, ordered by week, type, district and
            // name. The loop below relies on all rows of one event being next to each other, so it
            // can start a new Event whenever the code column (index 0) changes.
            String sqlQuery = "SELECT " + DB_EVENT_COLUMNS + ", " + DB_DIVISION_COLUMNS_WITH_TEAM_COUNT + " ";
            String betweenDates = "date('now', 'localtime') >= date(e.start_date, '-1 day') AND date('now', 'localtime') <= date(e.end_date, '+1 day') ";
            if (teamNum != null) {
                sqlQuery += "FROM events e, divisions d, divisions_have_teams dht WHERE dht.team_number = ? AND e.code = d.event_code AND " +
                        "dht.event_code = d.event_code AND dht.division_code = d.code ";
                argsList.add(teamNum);
            } else {
                sqlQuery += "FROM events e, divisions d ";
                // WEEKNUM ////////////
                String joiner = "WHERE ";
                if (weekNum != 0) {
                    if (weekNum == Constants.OFFSEASON_WEEK_NUM) { // Week 100 stands for every post-season week
                        sqlQuery += joiner + "e.week > ? ";
                        argsList.add(Integer.toString(9));
                    } else {
                        sqlQuery += joiner + "e.week = ? ";
                        argsList.add(Integer.toString(weekNum));
                    }
                    joiner = "AND ";
                }
                // FAVORITES //////////
                if (favoritesOnly) {
                    sqlQuery += joiner + "e.favorite = 1 ";
                    joiner = "AND ";
                }
                // CURRENT ///////////
                if (currentOnly) {
                    sqlQuery += joiner + betweenDates;
                    joiner = "AND ";
                }
                // DISTRICT ///////////
                if (districtNum != 0) {
                    sqlQuery += joiner + "e.district = ? ";
                    argsList.add(Integer.toString(districtNum));
                    joiner = "AND ";
                }
                // DISTRICTS ONLY ////
                if (districtsOnly) {
                    sqlQuery += joiner + "(e.type = ? OR e.type = ?) ";
                    argsList.add(Integer.toString(Event.TYPE_DISTRICT));
                    argsList.add(Integer.toString(Event.TYPE_DISTRICT_CMP));
                    joiner = "AND ";
                }
                // The join condition is added after the optional filters so that the WHERE/AND
                // joiner stays correct even when no filter is set.
                sqlQuery += joiner + "e.code = d.event_code ";
            }
            sqlQuery += "ORDER BY e.week, e.type, e.district, e.name";
            String[] args = argsList.toArray(new String[argsList.size()]);
            c = db.rawQuery(sqlQuery, args);

            // If there are no divisions in given weeks, abort and just get list of events for those weeks
            if (c.getCount() > 0) {
                Event e = null;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    if (e == null || !e.code.equals(c.getString(0))) {
                        e = new Event(c);
                        eventList.add(e);
                    }
                    e.addDivision(c);
                    c.moveToNext();
                }
            } else {
                c.close();
                c = null;
                eventList = getEvents(weekNum, teamNum, favoritesOnly, currentOnly, districtNum, districtsOnly, 0);
            }
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }

        return eventList;
    }

    public List<Event> getTeamDivisionsWithResults(String teamNum) {
        List<Event> eventList = new ArrayList<Event>();
        Cursor c = null;
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getReadableDatabase();

        if (teamNum != null) {
            try {
                String sqlQuery = "SELECT " + DB_EVENT_COLUMNS + ", " + DB_DIVISION_COLUMNS_WITH_TEAM_COUNT + " ";
                sqlQuery += "FROM events e, divisions d, divisions_have_teams dht WHERE dht.team_number = ? AND e.code = d.event_code AND " +
                        "dht.event_code = d.event_code AND dht.division_code = d.code ";
                // Ordering by start date keeps all rows of one event together, as long as no two
                // events share the same start_date. The grouping loop below depends on that.
                sqlQuery += "ORDER BY e.start_date";
                String[] args = {teamNum};
                c = db.rawQuery(sqlQuery, args);

                Event e = null;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    if (e == null || !e.code.equals(c.getString(0))) {
                        e = new Event(c);
                        eventList.add(e);
                    }
                    e.addDivision(c);
                    c.moveToNext();
                }
            } catch (SQLException sqle) {
                Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            } finally {
                if (c != null && !c.isClosed())
                    c.close();
            }
        }

        return eventList;
    }

    /**
     * Returns an Event object for a specific event.
     *
     * @param eventCode The code of the event to return
     * @return An Event object for the event or null if event not found
     */
    public Event getEventByCode(String eventCode) {
        Event event = null;
        Cursor c = null;

        // Null or an empty code returns null without a query. An event with no division rows also
        // returns null, because the join with divisions yields nothing.
        if (eventCode != null && !eventCode.equals("")) {
            SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getReadableDatabase();
            try {
                String sqlQuery = "SELECT " + DB_EVENT_COLUMNS + ", " + DB_DIVISION_COLUMNS_WITH_TEAM_COUNT + " ";
                sqlQuery += "FROM events e, divisions d WHERE e.code = ? AND e.code = d.event_code";
                String[] args = {eventCode};
                c = db.rawQuery(sqlQuery, args);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    event = new Event(c);

                    while (!c.isAfterLast()) {
                        event.addDivision(c);
                        c.moveToNext();
                    }
                }
            } catch (SQLException sqle) {
                Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            } finally {
                if (c != null && !c.isClosed())
                    c.close();
            }
        }

        return event;
    }

    /**
     * Marks an event as a favorite
     *
     * @param eventCode Event code to set favorite
     * @param favorite  Boolean to determine whether or not event should be marked favorite
     */
    public void markEventFavorite(String eventCode, boolean favorite) {
        int fav = 0;
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();
        if (favorite)
            fav = 1;

        try {
            String sqlString = "UPDATE events SET favorite = ? WHERE code = ?";
            String[] args = {Integer.toString(fav), eventCode};
            db.execSQL(sqlString, args);
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
        }
    }

    /**
     * Returns a list of Division objects for all divisions in the given event and team or all divisions in the given event
     * or all divisions at the given team or all divisions
     *
     * @param eventCode      Event to retrieve divisions for
     * @param teamNum        Team to retrieve divisions for
     * @param favoritesOnly  Should the returned divisions only include divisions marked as favorites?
     * @param currentOnly    Not used by the query
     * @param excludeSkills  Should divisions containing skills rankings be excluded?
     * @return List of Division objects
     */
    public List<Division> getDivisions(String eventCode, String teamNum, boolean favoritesOnly, boolean currentOnly, boolean excludeSkills) {
        ArrayList<Division> divisionList = new ArrayList<Division>();
        Cursor c = null;
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getReadableDatabase();
        try {
            String sqlQuery;
            if (teamNum != null) {
                String eventQuery = "";
                ArrayList<String> argsList = new ArrayList<String>();
                if (eventCode != null) {
                    // In the team branch, favoritesOnly and excludeSkills are ignored, but the
                    // skills category still sorts last.
                    eventQuery = "d.event_code = ? AND ";
                    argsList.add(eventCode);
                }
                sqlQuery = "SELECT " + DB_DIVISION_COLUMNS_WITH_TEAM_COUNT + " " +
                        "FROM divisions d, divisions_have_teams dht " +
                        "WHERE " + eventQuery + "dht.team_number = ? AND " +
                        "dht.event_code = d.event_code AND dht.division_code = d.code " +
                        "ORDER BY (d.category = 1) DESC, (d.category = 2) DESC, (d.category = 3) DESC, (d.category = 5) DESC, (d.category = 4) DESC, (d.category = 6) DESC, ABS(SUBSTR(d.code, 9))";
                argsList.add(teamNum);
                String[] args = argsList.toArray(new String[argsList.size()]);
                c = db.rawQuery(sqlQuery, args);
            } else {
                ArrayList<String> argsList = new ArrayList<String>();
                sqlQuery = "SELECT " + DB_DIVISION_COLUMNS_WITH_TEAM_COUNT + " FROM divisions d ";
                String joiner = "WHERE ";
                if (eventCode != null) {
                    sqlQuery += joiner + "d.event_code = ? ";
                    argsList.add(eventCode);
                    joiner = "AND ";
                }
                if (favoritesOnly) {
                    sqlQuery += joiner + "d.favorite = 1 ";
                    joiner = "AND ";
                }
                // Category 4 is the one skills divisions use, both here and in
                // getTeamDivisionsWithResults/getTeamDivisionsWithRank.
                if (excludeSkills) {
                    sqlQuery += joiner + "d.category <> 4 ";
                }
                sqlQuery += "ORDER BY (d.category = 1) DESC, (d.category = 2) DESC, (d.category = 3) DESC, " +
                        "(d.category = 5) DESC, (d.category = 6) DESC, (d.category = 4) DESC, ABS(SUBSTR(d.code, 9))";
                String[] args = argsList.toArray(new String[argsList.size()]);
                c = db.rawQuery(sqlQuery, args);
            }

            c.moveToFirst();
            while (!c.isAfterLast()) {
                Division d = new Division(c);
                divisionList.add(d);
                c.moveToNext();
            }
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
        } finally {
            if (c!= null && !c.isClosed())
                c.close();
        }
        return divisionList;
    }

    /**
     * Returns a list of DivisionWithRank objects for the specified team and event
     *
     * @param eventCode  Event to retrieve divisions for
     * @param teamNum    Team number to retrieve divisions for
     * @return           List of DivisionWithRank objects
     */
    public List<DivisionWithRank> getTeamDivisionsWithRank(String eventCode, String teamNum) {
        ArrayList<DivisionWithRank> divisionList = new ArrayList<DivisionWithRank>();
        Cursor c = null;
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getReadableDatabase();
        try {
            if (teamNum != null && !teamNum.equals("")) {
                ArrayList<String> argsList = new ArrayList<String>();
                String eventQuery = "";
                if (eventCode != null) {
                    eventQuery = "d.event_code = ? AND ";
                    argsList.add(eventCode);
                }
                String sqlQuery = "SELECT " + DB_DIVISION_COLUMNS_WITH_TEAM_COUNT + ", e.name, e.short_name, strftime('%m/%d/%Y', e.start_date) as start, strftime('%m/%d/%Y', e.end_date) as end, " + DB_RANK_COLUMNS + " ";
                // The LEFT JOIN keeps divisions where the team has no ranking row yet, and their
                // rank columns come back NULL. The join is tied to dht only, so it is the last
                // table in the FROM list.
                sqlQuery += "FROM events e, divisions d, divisions_have_teams dht LEFT JOIN rankings r " +
                        "ON d.event_code = r.event_code AND d.code = r.division_code AND dht.team_number = r.team_number " +
                        "WHERE " + eventQuery + "e.code = d.event_code AND dht.team_number = ? AND " +
                        "dht.event_code = d.event_code AND dht.division_code = d.code AND " +
                        "d.category != ? ORDER BY e.week, d.category";
                argsList.add(teamNum);
                argsList.add(Integer.toString(Constants.CATEGORY_SKILLS));
                String[] args = argsList.toArray(new String[argsList.size()]);
                c = db.rawQuery(sqlQuery, args);

                c.moveToFirst();
                while (!c.isAfterLast()) {
                    DivisionWithRank d = new DivisionWithRank(c);
                    divisionList.add(d);
                    c.moveToNext();
                }
            }
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
        } finally {
            if (c!= null && !c.isClosed())
                c.close();
        }
        return divisionList;
    }

    /**
     * Returns a Division object for the specified event and division.
     *
     * @param eventCode     Event where the division occurs
     * @param divisionCode  Code of the division to find
     * @return Division object or an empty Division if not found
     */
    public Division getDivisionByCodes(String eventCode, String divisionCode) {
        // An empty Division, never null, is returned when a code is missing or nothing is found.
        Division division = new Division();
        Cursor c = null;

        if (eventCode != null && !eventCode.equals("") && divisionCode != null && !divisionCode.equals("")) {
            SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getReadableDatabase();
            try {
                // COUNT makes this an aggregate that always yields exactly one row, even when no
                // division matches. In that case the division columns are NULL, so Division(c) is
                // built from a row of NULLs rather than falling back to the empty default.
                String sqlQuery = "SELECT " + DB_DIVISION_COLUMNS + ", COUNT(dht.division_code) " +
                        "FROM divisions d LEFT JOIN divisions_have_teams dht " +
                        "ON d.event_code = dht.event_code AND d.code = dht.division_code " +
                        "WHERE d.event_code = ? AND d.code = ?";
                String[] args = {eventCode, divisionCode};
                c = db.rawQuery(sqlQuery, args);

                if (c.getCount() > 0) {
                    c.moveToFirst();
                    division = new Division(c);
                }
            } catch (SQLException sqle) {
                Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            } finally {
                if (c != null && !c.isClosed())
                    c.close();
            }
        }

        return division;
    }

    public int setDivisionsAtEvent(ArrayList<Division> divisionList, String eventCode, ProgressCallback cb) {
        int retVal = Constants.RV_SUCC;
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();
        this.beginTransactionVersionSafe(db);
        int count = 1;

        try {
            int total = divisionList.size();
            for (Division division : divisionList) {
                if (cb != null) {
                    cb.progress(eventCode, division.code, count, total);
                    count++;
                }
                // INSERT OR REPLACE uses UNIQUE(event_code, code). Each sub-select reads the old
                // row's value before the replace, so status, favorite and every last-modified
                // stamp survive while name and category are refreshed. A new division gets NULL
                // for all of these.
                String sqlString = "INSERT OR REPLACE INTO divisions (event_code, code, name, category, update_success, updated_at, " +
                        "favorite, teams_last_modified, rankings_last_modified, matches_last_modified, robot_skills_last_modified, prog_skills_last_modified) " +
                        "VALUES (?, ?, ?, ?, (select update_success from divisions where event_code = ? AND code = ?), " +
                        "(select updated_at from divisions where event_code = ? AND code = ?), " +
                        "(select favorite from divisions where event_code = ? AND code = ?), " +
                        "(select teams_last_modified from divisions where event_code = ? AND code = ?), " +
                        "(select rankings_last_modified from divisions where event_code = ? AND code = ?), " +
                        "(select matches_last_modified from divisions where event_code = ? AND code = ?), " +
                        "(select robot_skills_last_modified from divisions where event_code = ? AND code = ?), " +
                        "(select prog_skills_last_modified from divisions where event_code = ? AND code = ?))";
                // The 20 bind values must match the placeholders one for one: 4 new values, then 8
                // pairs of (eventCode, code) for the sub-selects. Adding a preserved column means
                // adding both a sub-select and another pair here.
                String[] args = {eventCode, division.code, division.name, Integer.toString(division.category),
                        eventCode, division.code, eventCode, division.code, eventCode, division.code,
                        eventCode, division.code, eventCode, division.code, eventCode, division.code,
                        eventCode, division.code, eventCode, division.code};
                db.execSQL(sqlString, args);
            }
            db.setTransactionSuccessful();
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            retVal = Constants.RV_FAIL;
        } finally {
            db.endTransaction();
        }

        return retVal;
    }

    /**
     * Sets the update success status value of the specified division. This allows us to tell whether
     * the last update attempt for this division succeeded or failed so we can visually show that to
     * the user.
     *
     * @param eventCode     Code of the event for the division to update
     * @param divisionCode  Code of the division to update
     * @param updateStatus  Did the update succeed?
     */
    public void setDivisionUpdatedTime(String eventCode, String divisionCode, int updateStatus) {
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();

        try {
            // updated_at is stored as local time, with no zone. It is shown through strftime in
            // DB_DIVISION_COLUMNS.
            String sqlString = "UPDATE divisions SET update_success = ?, updated_at = datetime('now', 'localtime') WHERE event_code = ? AND code = ?";
            String[] args = {Integer.toString(updateStatus), eventCode, divisionCode};
            db.execSQL(sqlString, args);
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
        }
    }

    /**
     * Generic method to set when the parsed data has changed.  This allows us to tell
     * whether the data in the input changed or not on subsequent updates of the same data.
     *
     * @param eventCode     Code of the event for the division to update
     * @param divisionCode  Code of the division to update
     * @param time          Value passed by the server indicating when the data was last modified
     * @param attribute     Attribute to set with the time
     */
    private void setDivisionAttributeLastModified(String eventCode, String divisionCode, String time, String attribute) {
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();

        try {
            // The attribute name is pasted straight into the SQL, so it may only be one of the
            // fixed column names passed by the wrappers below. Only the value goes through a bind
            // argument.
            String sqlString = "UPDATE divisions SET " + attribute + " = ? WHERE event_code = ? AND code = ?";
            String[] args = {time, eventCode, divisionCode};
            db.execSQL(sqlString, args);
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
        }
    }

    /**
     * Generic method to return when a specific parsed attribute last changed.
     *
     * @param eventCode     Code of the event for the division to update
     * @param divisionCode  Code of the division to update
     * @param attribute     Attribute to read last_changed from
     * @return Time value passed during last update
     */
    public String getDivisionAttributeLastModified(String eventCode, String divisionCode, String attribute) {
        String lastModified = null;
        Cursor c = null;

        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getReadableDatabase();
        try {
            // This returns null when the division row doesn't exist, and also when the column was
            // never set.
            String sqlQuery = "SELECT " + attribute + " FROM divisions WHERE event_code = ? AND code = ?";
            String[] args = {eventCode, divisionCode};
            c = db.rawQuery(sqlQuery, args);

            if (c.getCount() > 0) {
                c.moveToFirst();
                lastModified = c.getString(0);
            }
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return lastModified;
    }

    /**
     * Sets the date/time that team data last changed at the server for a specific division.
     *
     * @param eventCode     Event code to set teams list last modified for
     * @param divisionCode  Division code to set teams list last modified for
     * @param time          Date/time that team data last changed at the server
     */
    public void setDivisionTeamsLastModified(String eventCode, String divisionCode, String time) {
        setDivisionAttributeLastModified(eventCode, divisionCode, time, "teams_last_modified");
    }

    /**
     * Returns the date/time that team data last changed at the server for a specific division.
     *
     * @param eventCode     Event code to retrieve teams list last modified for
     * @param divisionCode  Division code to retrieve teams list last modified for
     * @return Date/time that team data last changed at the server
     */
    public String getDivisionTeamsLastModified(String eventCode, String divisionCode) {
        return getDivisionAttributeLastModified(eventCode, divisionCode, "teams_last_modified");
    }

    /**
     * Sets the date/time that rankings data last changed at the server for a specific division.
     *
     * @param eventCode     Event code to set rankings list last modified for
     * @param divisionCode  Division code to set rankings list last modified for
     * @param time          Date/time that rankings data last changed at the server
     */
    public void setDivisionRankingsLastModified(String eventCode, String divisionCode, String time) {
        setDivisionAttributeLastModified(eventCode, divisionCode, time, "rankings_last_modified");
    }

    /**
     * Returns the date/time that rankings data last changed at the server for a specific division.
     *
     * @param eventCode     Event code to retrieve rankings list last modified for
     * @param divisionCode  Division code to retrieve rankings list last modified for
     * @return Date/time that rankings data last changed at the server
     */
    public String getDivisionRankingsLastModified(String eventCode, String divisionCode) {
        return getDivisionAttributeLastModified(eventCode, divisionCode, "rankings_last_modified");
    }

    /**
     * Sets the date/time that matches data last changed at the server for a specific division.
     *
     * @param eventCode     Event code to set matches list last modified for
     * @param divisionCode  Division code to set matches list last modified for
     * @param time          Date/time that matches data last changed at the server
     */
    public void setDivisionMatchesLastModified(String eventCode, String divisionCode, String time) {
        setDivisionAttributeLastModified(eventCode, divisionCode, time, "matches_last_modified");
    }

    /**
     * Returns the date/time that matches data last changed at the server for a specific division.
     *
     * @param eventCode     Event code to retrieve matches list last modified for
     * @param divisionCode  Division code to retrieve matches list last modified for
     * @return Date/time that matches data last changed at the server
     */
    public String getDivisionMatchesLastModified(String eventCode, String divisionCode) {
        return getDivisionAttributeLastModified(eventCode, divisionCode, "matches_last_modified");
    }

    /**
     * Sets the date/time that elimination alliances data last changed at the server for a specific
     * division.
     *
     * @param eventCode     Event code to set matches list last modified for
     * @param divisionCode  Division code to set matches list last modified for
     * @param time          Date/time that elimination alliances data last changed at the server
     */
    public void setDivisionElimAlliancesLastModified(String eventCode, String divisionCode, String time) {
        setDivisionAttributeLastModified(eventCode, divisionCode, time, "elim_alliances_last_modified");
    }

    /**
     * Returns the date/time that elimination alliances data last changed at the server for a
     * specific division.
     *
     * @param eventCode     Event code to retrieve matches list last modified for
     * @param divisionCode  Division code to retrieve matches list last modified for
     * @return Date/time that elimination alliances data last changed at the server
     */
    public String getDivisionElimAlliancesLastModified(String eventCode, String divisionCode) {
        return getDivisionAttributeLastModified(eventCode, divisionCode, "elim_alliances_last_modified");
    }

    /**
     * Sets the date/time that robot skills data last changed at the server for a specific
     * division.
     *
     * @param eventCode     Event code to set matches list last modified for
     * @param divisionCode  Division code to set matches list last modified for
     * @param time          Date/time that robot skills data last changed at the server
     */
    public void setDivisionRobotSkillsLastModified(String eventCode, String divisionCode, String time) {
        setDivisionAttributeLastModified(eventCode, divisionCode, time, "robot_skills_last_modified");
    }

    /**
     * Returns the date/time that robot skills data last changed at the server for a
     * specific division.
     *
     * @param eventCode     Event code to retrieve matches list last modified for
     * @param divisionCode  Division code to retrieve matches list last modified for
     * @return Date/time that robot skills data last changed at the server
     */
    public String getDivisionRobotSkillsLastModified(String eventCode, String divisionCode) {
        return getDivisionAttributeLastModified(eventCode, divisionCode, "robot_skills_last_modified");
    }

    /**
     * Sets the date/time that programming skills data last changed at the server for a specific
     * division.
     *
     * @param eventCode     Event code to set matches list last modified for
     * @param divisionCode  Division code to set matches list last modified for
     * @param time          Date/time that programming skills data last changed at the server
     */
    public void setDivisionProgrammingSkillsLastModified(String eventCode, String divisionCode, String time) {
        setDivisionAttributeLastModified(eventCode, divisionCode, time, "prog_skills_last_modified");
    }

    /**
     * Returns the date/time that programming skills data last changed at the server for a specific
     * division.
     *
     * @param eventCode     Event code to retrieve matches list last modified for
     * @param divisionCode  Division code to retrieve matches list last modified for
     * @return Date/time that programming skills data last changed at the server
     */
    public String getDivisionProgrammingSkillsLastModified(String eventCode, String divisionCode) {
        return getDivisionAttributeLastModified(eventCode, divisionCode, "prog_skills_last_modified");
    }

    /**
     * Marks an division as a favorite
     *
     * @param eventCode     Event code for the division
     * @param divisionCode  Division code to set favorite
     * @param favorite      Boolean to determine whether or not event should be marked favorite
     */
    public void markDivisionFavorite(String eventCode, String divisionCode, boolean favorite) {
        int fav = 0;
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();
        if (favorite)
            fav = 1;

        try {
            String sqlString = "UPDATE divisions SET favorite = ? WHERE event_code = ? AND code = ?";
            String[] args = {Integer.toString(fav), eventCode, divisionCode};
            db.execSQL(sqlString, args);
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
        }
    }

    /**
     * The result is built in two steps. The inner query picks the match ids that pass the filters,
     * such as team or state; the outer query then fetches every team of those matches, so a team
     * filter still returns full alliances. Which filter applies follows a fixed priority: team
     * with scoredOnly, then team, then scoredOnly, then unplayedOnly, then all.
     */
    public MatchListData getDivisionMatches(String eventCode, String divisionCode, ArrayList<Integer> roundList, String teamNum, boolean scoredOnly, boolean unplayedOnly) {
        MatchListData matchList = new MatchListData();
        if (eventCode != null && divisionCode != null) {
            SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getReadableDatabase();
            String roundString = "";

            // The round numbers are written into the SQL as integers, not bound. An empty list
            // gives "IN ()", which SQLite accepts and which matches no rows.
            if (roundList != null) {
                roundString = " AND m.round IN (";
                boolean firstLoop = true;
                for (Integer round : roundList) {
                    if (!firstLoop) {
                        roundString += ", ";
                    }
                    roundString += Integer.toString(round);
                    firstLoop = false;
                }
                roundString += ")";
            }

            try {
                String matchSelector;
                String matchOrder;
                String[] args;
                if (teamNum != null && !teamNum.equals("") && scoredOnly) {
                    matchSelector = "SELECT m.id FROM matches m, matches_have_teams mht WHERE m.event_code = ? AND m.division_code = ?" + roundString + " AND " +
                            "mht.match_id = m.id AND mht.team_number = ? AND m.state = ?";
                    // Scored lists are newest first, and other lists run in schedule order. State
                    // 1 is used for scored matches and state 0 for unplayed ones.
                    matchOrder = "m.round DESC, m.instance DESC, m.match DESC";
                    args = new String[] {eventCode, divisionCode, teamNum, Integer.toString(Match.STATE_SCORED)};
                } else if (teamNum != null && !teamNum.equals("")) {
                    matchSelector = "SELECT m.id FROM matches m, matches_have_teams mht WHERE m.event_code = ? AND m.division_code = ?" + roundString + " AND " +
                            "mht.match_id = m.id AND mht.team_number = ?";
                    matchOrder = "m.round ASC, m.instance ASC, m.match ASC";
                    args = new String[] {eventCode, divisionCode, teamNum};
                } else if (scoredOnly) {
                    matchSelector = "SELECT m.id FROM matches m WHERE m.event_code = ? AND m.division_code = ?" + roundString + " AND m.state = ?";
                    matchOrder = "m.round DESC, m.instance DESC, m.match DESC";
                    args = new String[] {eventCode, divisionCode, Integer.toString(Match.STATE_SCORED)};
                } else if (unplayedOnly) {
                    matchSelector = "SELECT m.id FROM matches m WHERE m.event_code = ? AND m.division_code = ?" + roundString + " AND m.state = ?";
                    matchOrder = "m.round ASC, m.instance ASC, m.match ASC";
                    args = new String[] {eventCode, divisionCode, Integer.toString(Match.STATE_UNPLAYED)};
                } else {
                    matchSelector = "SELECT m.id FROM matches m WHERE m.event_code = ? AND m.division_code = ?" + roundString;
                    matchOrder = "m.round ASC, m.instance ASC, m.match ASC";
                    args = new String[] {eventCode, divisionCode};
                }

                String sqlQuery = "SELECT " + DB_MATCH_COLUMNS + ", mht.alliance_number, mht.team_number FROM matches m, matches_have_teams mht " +
                        "WHERE m.id IN (" + matchSelector + ") AND mht.match_id = m.id " +
                        "ORDER BY " + matchOrder + ", mht.alliance_number ASC";

                // The cursor is handed to MatchListData and is not closed here.
                Cursor c = db.rawQuery(sqlQuery, args);
                matchList = new MatchListData(c);
            } catch (SQLException sqle) {
                Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            }
        }
        return matchList;
    }

    /**
     * Sets the list of matches in a division to what is passed in as matchList.
     *
     * @param eventCode    Event code of the division to replace matches for.
     * @param divisionCode Division code to replace matches for.
     * @param matchList    List of matches to set in the division.
     * @return 0 on success or -1 on error.
     */
    public int setDivisionMatches(String eventCode, String divisionCode, ArrayList<Match> matchList) {
        int retVal = Constants.RV_SUCC;
        String[] args = {eventCode, divisionCode};
        ContentValues values = new ContentValues();
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();
        this.beginTransactionVersionSafe(db);

        try {
            // Delete matches_have_teams
            String sqlString = "DELETE FROM matches_have_teams WHERE match_id IN (SELECT m.id FROM matches m WHERE m.event_code = ? AND m.division_code = ?)";
            db.execSQL(sqlString, args);

            // Delete matches
            sqlString = "DELETE FROM matches WHERE event_code = ? AND division_code = ?";
            db.execSQL(sqlString, args);

            // Place matches into the table
            for (Match match : matchList) {
                values.clear();
                values.put("event_code", eventCode);
                values.put("division_code", divisionCode);
                values.put("round", match.round);
                values.put("instance", match.instance);
                values.put("match", match.match);
                values.put("time", match.time);
                values.put("state", match.state);
                // Every match needs at least two alliances here. The scores come only from
                // alliances 0 and 1, but teams are linked for every alliance.
                values.put("alliance_1_score", match.alliances[Match.RED_ALLIANCE].score);
                values.put("alliance_2_score", match.alliances[Match.BLUE_ALLIANCE].score);
                values.put("field", match.fieldName);
                long matchId = db.insert("matches", null, values);

                // When a match insert fails, insert returns -1 and the match is left without
                // teams. This doesn't fail the transaction.
                if (matchId != -1) {
                    for (Match.Alliance alliance : match.alliances) {
                        for (String teamNum : alliance.teams) {
                            values.clear();
                            values.put("match_id", matchId);
                            values.put("alliance_number", alliance.num);
                            values.put("team_number", teamNum);
                            db.insert("matches_have_teams", null, values);
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            retVal = Constants.RV_FAIL;
        } finally {
            db.endTransaction();
        }

        return retVal;
    }

    /**
     * Filters are applied by precedence: event+division, then team-number range, favorites,
     * current, week, and all teams. includeRankData tells TeamListData which queries carry the
     * rank columns and d.name.
     */
    public TeamListData getTeams(String eventCode, String divisionCode, int minTeamNum, int maxTeamNum, boolean favoritesOnly, boolean currentOnly, int weekNum) {
        TeamListData teamList = new TeamListData();
        boolean includeRankData = false;
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getReadableDatabase();
        Cursor c;
        try {
            String sqlQuery;
            if (eventCode != null && !eventCode.equals("") && divisionCode != null && !divisionCode.equals("")) {
                sqlQuery = "SELECT t.*, " + DB_RANK_COLUMNS + ", d.name "
                        + "FROM teams t, divisions_have_teams dht, divisions d LEFT JOIN rankings r "
                        + "ON r.event_code = dht.event_code AND r.division_code = dht.division_code AND r.team_number = dht.team_number "
                        + "WHERE dht.event_code = ? AND dht.division_code = ? AND dht.team_number = t.number "
                        + "AND d.event_code = dht.event_code AND d.code = dht.division_code "
                        + "ORDER BY dht.rowid";
                includeRankData = true;
                String[] args = {eventCode, divisionCode};
                c = db.rawQuery(sqlQuery, args);
            } else if (minTeamNum > 0 && maxTeamNum > 0) {
                // Get teams between team numbers
                sqlQuery = "SELECT t.* "
                        + "FROM teams t "
                        + "WHERE cast(t.number as Integer) >= ? AND cast(t.number as Integer) <= ? "
                        + "ORDER BY t.rowid";
                String[] args = {Integer.toString(minTeamNum), Integer.toString(maxTeamNum)};
                c = db.rawQuery(sqlQuery, args);
            } else if (favoritesOnly) {
                // Get favorite teams
                sqlQuery = "SELECT t.* "
                        + "FROM teams t "
                        + "WHERE t.favorite = 1 OR t.notify = 1 "
                        + "ORDER BY t.rowid";
                c = db.rawQuery(sqlQuery, null);
            } else if (currentOnly) {
                sqlQuery = "SELECT t.*, " + DB_RANK_COLUMNS + ", d.name "
                        + "FROM teams t, events e, divisions d, divisions_have_teams dht LEFT JOIN rankings r "
                        + "ON r.team_number = t.number AND r.event_code = d.event_code AND r.division_code = d.code "
                        + "WHERE date('now', 'localtime') >= date(e.start_date, '-1 day') AND date('now', 'localtime') <= date(e.end_date, '+1 day') AND "
                        + "\te.code = d.event_code AND d.event_code = dht.event_code AND d.code = dht.division_code AND dht.team_number = t.number "
                        + "ORDER BY t.rowid";
                includeRankData = true;
                c = db.rawQuery(sqlQuery, null);
            } else if (weekNum > 0) {
                sqlQuery = "SELECT t.*, " + DB_RANK_COLUMNS + ", d.name "
                        + "FROM teams t, events e, divisions d, divisions_have_teams dht LEFT JOIN rankings r "
                        + "ON r.team_number = t.number AND r.event_code = d.event_code AND r.division_code = d.code "
                        + "WHERE e.week = ? AND e.code = d.event_code AND d.event_code = dht.event_code AND d.code = dht.division_code AND dht.team_number = t.number "
                        + "ORDER BY t.rowid";
                includeRankData = true;
                String[] args = {Integer.toString(weekNum)};
                c = db.rawQuery(sqlQuery, args);
            } else {
                // Get all teams
                sqlQuery = "SELECT t.* "
                        + "FROM teams t "
                        + "ORDER BY t.rowid";
                c = db.rawQuery(sqlQuery, null);
            }
            // TeamListData takes over the cursor, and it is not closed here.
            teamList = new TeamListData(c, includeRankData, false);
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
        }
        return teamList;
    }

    public TeamListData getTeamsWithSkillsRanking(String eventCode, String divisionCode) {
        TeamListData teamList = new TeamListData();
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getReadableDatabase();
        try {
            String sqlQuery = "SELECT t.*, rs.rank, rs.total_score, rs.driver_score, rs.driver_attempts, rs.programming_score, rs.programming_attempts, d.name "
                    +"FROM teams t, divisions_have_teams dht, divisions d LEFT JOIN robot_skills_rankings rs "
                    +"ON rs.event_code = dht.event_code AND rs.division_code = dht.division_code AND rs.team_number = dht.team_number "
                    +"WHERE dht.event_code = ? AND dht.division_code = ? AND dht.team_number = t.number "
                    +"AND d.event_code = dht.event_code AND d.code = dht.division_code "
                    +"ORDER BY dht.rowid";
            String[] args = {eventCode, divisionCode};
            Cursor c = db.rawQuery(sqlQuery, args);
            teamList = new TeamListData(c, false, true);

        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
        }

        return teamList;
    }

    /**
     * Gets a list of all favorite teams
     *
     * @return List of Team objects
     */
    public TeamListData getFavoriteTeams() {
        TeamListData teamList = new TeamListData();
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getReadableDatabase();
        try {
            String sqlQuery = "SELECT t.* "
                    + "FROM teams t "
                    + "WHERE t.favorite = 1 "
                    + "ORDER BY t.number";
            Cursor c = db.rawQuery(sqlQuery, null);
            teamList = new TeamListData(c, false, false);
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
        }
        return teamList;
    }

    /**
     * Gets a list of all notification teams
     *
     * @return List of Team objects
     */
    public TeamListData getNotificationTeams() {
        TeamListData teamList = new TeamListData();
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getReadableDatabase();
        try {
            String sqlQuery = "SELECT t.* "
                            + "FROM teams t "
                            + "WHERE t.notify = 1 "
                            + "ORDER BY t.number";
            Cursor c = db.rawQuery(sqlQuery, null);
            teamList = new TeamListData(c, false, false);
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
        }
        return teamList;
    }

    /**
     * Gets base information for the requested team.
     *
     * @param teamNum Unique team identifier
     * @return Team object, empty if the team is not found
     */
    public Team getTeamInfo(String teamNum) {
        Cursor c = null;
        Team team = new Team();

        if (teamNum != null && !teamNum.equals("")) {
            SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getReadableDatabase();
            try {
                String sqlQuery = "SELECT * FROM teams WHERE number = ?";
                String[] args = {teamNum};
                c = db.rawQuery(sqlQuery, args);

                if (c.getCount() > 0) {
                    c.moveToFirst();
                    team = new Team(c, false, false);
                }
            } catch (SQLException sqle) {
                Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            } finally {
                if (c != null && !c.isClosed())
                    c.close();
            }
        }

        return team;
    }

    /**
     * Sets the list of teams in a division to what is passed in as teamList
     *
     * @param eventCode    Event code of the division to replace teams for.
     * @param divisionCode Division code to replace teams for.
     * @param teamList     List of teams to set in the division.
     * @return 0 on success or -1 on error.
     */
    public int setTeamsInDivision(String eventCode, String divisionCode, ArrayList<String> teamList) {
        int retVal = Constants.RV_SUCC;
        String[] args = {eventCode, divisionCode};
        ContentValues values = new ContentValues();
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();
        this.beginTransactionVersionSafe(db);

        try {
            // Delete divisions_have_teams
            String sqlString = "DELETE FROM divisions_have_teams WHERE event_code = ? AND division_code = ?";
            db.execSQL(sqlString, args);

            // Place divisions_have_teams into the table
            for (String teamNum : teamList) {
                values.clear();
                values.put("event_code", eventCode);
                values.put("division_code", divisionCode);
                values.put("team_number", teamNum);
                db.insert("divisions_have_teams", null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            retVal = Constants.RV_FAIL;
        } finally {
            db.endTransaction();
        }

        return retVal;
    }

    /**
     * Sets the list of teams in the table to what's passed in as teamList
     *
     * @param teamList List of teams to put in the table.
     * @return 0 on success, -1 on error.
     */
    public int setTeams(String eventCode, ArrayList<Team> teamList, List<String> favoriteTeams, List<String> notifyTeams, boolean removeMissingTeams, ProgressCallback cb) {
        int retVal = Constants.RV_SUCC;
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();
        this.beginTransactionVersionSafe(db);

        try {
            // Either clear the table first or replace existing rows while inserting new teams.
            String replaceString = "";
            // With removeMissingTeams, the table is emptied, which also clears every
            // favorite/notify flag. Otherwise OR REPLACE rewrites an existing row whole and resets
            // favorite and notify to their defaults. Either way the flags are set again from the
            // lists below, so the lists must be complete.
            if (removeMissingTeams) {
                db.execSQL("DELETE FROM teams");
            } else {
                replaceString = "OR REPLACE ";
            }

            int count = 1;
            int total = teamList.size();
            for (Team team : teamList) {
                if (cb != null) {
                    cb.progress(eventCode, null, count, total);
                    count++;
                }
                // These five columns are the only ones written. favorite and notify start at 0
                // until the updates below.
                String sqlString = "INSERT " + replaceString + "INTO teams (number, name, city, state, country) VALUES (?, ?, ?, ?, ?)";
                String[] args = {team.number, team.name, team.city, team.state, team.country};
                db.execSQL(sqlString, args);
            }

            // Update favorite teams
            for (String teamNum : favoriteTeams) {
                String sqlString = "UPDATE teams SET favorite = 1 WHERE number = ?";
                String[] args = {teamNum};
                db.execSQL(sqlString, args);
            }

            // Update notification teams
            for (String teamNum : notifyTeams) {
                String sqlString = "UPDATE teams SET notify = 1 WHERE number = ?";
                String[] args = {teamNum};
                db.execSQL(sqlString, args);
            }
            db.setTransactionSuccessful();
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            retVal = Constants.RV_FAIL;
        } finally {
            db.endTransaction();
        }
        return retVal;
    }

    /**
     * Marks an team as a favorite
     *
     * @param teamNum  Team number to set favorite
     * @param favorite Boolean to determine whether or not event should be marked favorite
     */
    public void markTeamFavorite(String teamNum, boolean favorite) {
        int fav = 0;
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();
        if (favorite)
            fav = 1;

        try {
            String sqlString = "UPDATE teams SET favorite = ? WHERE number = ?";
            String[] args = {Integer.toString(fav), teamNum};
            db.execSQL(sqlString, args);
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
        }
    }

    /**
     * Marks teams to receive notifications of results. All other teams are marked as not receiving
     * notifications.
     *
     * @param teamList  List of teams to mark as receiving notifications
     */
    public void setTeamNotifyList(List<String> teamList) {
        // This runs without a transaction. If an update fails partway, some teams already have
        // notify cleared and only part of the list is marked.
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();

        try {
            // Remove existing notification list
            String sqlString = "UPDATE teams SET notify = 0";
            db.execSQL(sqlString);

            // Set notification teams
            for (String teamNum : teamList) {
                sqlString = "UPDATE teams SET notify = 1 WHERE number = ?";
                String[] args = {teamNum};
                db.execSQL(sqlString, args);
            }
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
        }
    }

    public enum RankOrderBy_t {
        RANK,
        TEAM_NUMBER,
        OPR,
        DPR,
        CCWM
    }

    public List<Rank> getDivisionRankings(String eventCode, String divisionCode, RankOrderBy_t orderBy, String teamNum) {
        ArrayList<Rank> rankList = new ArrayList<Rank>();
        Cursor c = null;

        if (eventCode != null && divisionCode != null) {
            SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getReadableDatabase();
            try {
                ArrayList<String> argsList = new ArrayList<String>();

                // The inner join with teams drops rankings for team numbers missing from the teams
                // table.
                String sqlQuery = "SELECT r.*, t.name, t.favorite, t.notify " +
                                   "FROM rankings r, teams t " +
                                   "WHERE r.event_code = ? AND r.division_code = ? AND r.team_number = t.number ";

                argsList.add(eventCode);
                argsList.add(divisionCode);

                if (teamNum != null) {
                    sqlQuery += "AND r.team_number = ? ";
                    argsList.add(teamNum);
                }

                switch (orderBy) {
                    case RANK:
                        sqlQuery += "ORDER BY r.rank";
                        break;

                    case TEAM_NUMBER:
                        // TEAM_NUMBER orders by team insert order, not numeric value.
                        sqlQuery += "ORDER BY t.rowid";
                        break;

                    case OPR:
                        // DPR sorts ascending and OPR/CCWM sort descending, so a lower DPR ranks
                        // first.
                        sqlQuery += "ORDER BY r.opr DESC";
                        break;

                    case DPR:
                        sqlQuery += "ORDER BY r.dpr";
                        break;

                    case CCWM:
                        sqlQuery += "ORDER BY r.ccwm DESC";
                        break;
                }

                String[] args = argsList.toArray(new String[argsList.size()]);
                c = db.rawQuery(sqlQuery, args);

                c.moveToFirst();
                while (!c.isAfterLast()) {
                    Rank r = new Rank(c);
                    rankList.add(r);
                    c.moveToNext();
                }
            } catch (SQLException sqle) {
                Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            } finally {
                if (c != null && !c.isClosed())
                    c.close();
            }
        }

        return rankList;
    }

    /**
     * Sets the list of rankings in a division to what is passed in as rankList
     *
     * @param eventCode    Event code of the division to replace rankings for.
     * @param divisionCode Division code to replace rankings for.
     * @param rankList     List of rankings to set in the division.
     * @return 0 on success or -1 on error.
     */
    public int setDivisionRankings(String eventCode, String divisionCode, ArrayList<Rank> rankList) {
        int retVal = Constants.RV_SUCC;
        String[] args = {eventCode, divisionCode};
        ContentValues values = new ContentValues();
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();
        this.beginTransactionVersionSafe(db);

        try {
            // Delete rankings
            String sqlString = "DELETE FROM rankings WHERE event_code = ? AND division_code = ?";
            db.execSQL(sqlString, args);

            // Place rankings into the table
            for (Rank rank : rankList) {
                values.clear();
                values.put("event_code", eventCode);
                values.put("division_code", divisionCode);
                values.put("team_number", rank.teamNum);
                values.put("rank", rank.rank);
                values.put("wins", rank.wins);
                values.put("losses", rank.losses);
                values.put("ties", rank.ties);
                values.put("matches_played", rank.matchesPlayed);
                values.put("qualifying_points", rank.qualifyingPoints);
                values.put("ranking_points", rank.rankingPoints);
                values.put("tiebreak_1", rank.tiebreak1);
                values.put("tiebreak_2", rank.tiebreak2);
                values.put("tiebreak_3", rank.tiebreak3);
                values.put("tiebreak_4", rank.tiebreak4);
                values.put("opr", rank.opr);
                values.put("dpr", rank.dpr);
                values.put("ccwm", rank.ccwm);
                values.put("qual_average", rank.qualAverage);
                values.put("tiebreak_5", rank.tiebreak5);
                db.insert("rankings", null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            retVal = Constants.RV_FAIL;
        } finally {
            db.endTransaction();
        }

        return retVal;
    }

    /**
     * The inner join with teams drops rankings whose team is missing.
     */
    public List<SkillsRank> getSkillsRankings(String eventCode, String divisionCode) {
        ArrayList<SkillsRank> skillsRankList = new ArrayList<SkillsRank>();
        Cursor c = null;

        if (eventCode != null && divisionCode != null) {
            SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getReadableDatabase();
            try {
                String  sqlQuery = "SELECT r.*, t.name, t.favorite, t.notify "
                                  +"FROM robot_skills_rankings r, teams t "
                                  +"WHERE r.event_code = ? AND r.division_code = ? AND r.team_number = t.number "
                                  +"ORDER BY r.rank";

                String[] args = {eventCode, divisionCode};
                c = db.rawQuery(sqlQuery, args);

                c.moveToFirst();
                while (!c.isAfterLast()) {
                    SkillsRank r = new SkillsRank(c);
                    skillsRankList.add(r);
                    c.moveToNext();
                }
            } catch (SQLException sqle) {
                Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            } finally {
                if (c != null && !c.isClosed())
                    c.close();
            }
        }

        return skillsRankList;
    }

    /**
     * Sets the list of combined rankings in a division to what is passed in as skillsRankList
     *
     * @param eventCode       Event code of the division to replace rankings for.
     * @param divisionCode    Division code to replace rankings for.
     * @param skillsRankList  List of combined rankings to set in the division.
     * @return 0 on success or -1 on error.
     */
    public int setDivisionSkillsRankings(String eventCode, String divisionCode, List<SkillsRank> skillsRankList) {
        int retVal = Constants.RV_SUCC;
        String[] args = {eventCode, divisionCode};
        ContentValues values = new ContentValues();
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();
        this.beginTransactionVersionSafe(db);

        try {
            // Delete rankings
            String sqlString = "DELETE FROM robot_skills_rankings WHERE event_code = ? AND division_code = ?";
            db.execSQL(sqlString, args);

            // Place combined rankings into the table
            for (SkillsRank skillsRank : skillsRankList) {
                values.clear();
                values.put("event_code", eventCode);
                values.put("division_code", divisionCode);
                values.put("team_number", skillsRank.teamNum);
                values.put("rank", skillsRank.rank);
                values.put("total_score", skillsRank.totalScore);

                values.put("driver_score", skillsRank.driverScore);
                values.put("driver_attempts", skillsRank.driverAttempts);

                values.put("programming_score", skillsRank.programmingScore);
                values.put("programming_attempts", skillsRank.programmingAttempts);
                db.insert("robot_skills_rankings", null, values);
            }

            db.setTransactionSuccessful();
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            retVal = Constants.RV_FAIL;
        } finally {
            db.endTransaction();
        }

        return retVal;
    }

    /**
     * Gets a List of division ElimAlliance objects for the specified team in the specified division
     * or all division ElimAlliance objects.
     *
     * @param eventCode    Event code of the division to retrieve elimination alliances for.
     * @param divisionCode Division code of the division to retrieve elimination alliances for.
     * @param teamNum      Team number in the elimination alliances to retrieve.
     * @return List of ElimAlliance objects
     */
    public List<ElimAlliance> getDivisionElimAlliances(String eventCode, String divisionCode, String teamNum) {
        List<ElimAlliance> elimAlliances = new ArrayList<ElimAlliance>();
        if (eventCode != null && divisionCode != null) {
            SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getReadableDatabase();
            try {
                String elimAllianceSelector;
                String[] args;
                if (teamNum != null && !teamNum.equals("")) {
                    elimAllianceSelector = "SELECT ea.id FROM elim_alliances ea, elim_alliances_have_teams eaht WHERE ea.event_code = ? AND ea.division_code = ? AND eaht.elim_alliance_id = ea.id AND eaht.team_number = ?";
                    args = new String[] {eventCode, divisionCode, teamNum};
                } else {
                    elimAllianceSelector = "SELECT ea.id FROM elim_alliances ea WHERE ea.event_code = ? AND ea.division_code = ?";
                    args = new String[] {eventCode, divisionCode};
                }

                // Rows sort by alliance and then position, so the loop starts a new ElimAlliance
                // whenever the alliance number in column 2 changes. With a team filter, only the
                // alliances containing that team are returned, each still with all of its members.
                String sqlQuery = "SELECT ea.event_code, ea.division_code, ea.alliance, eaht.position, eaht.team_number FROM elim_alliances ea, elim_alliances_have_teams eaht " +
                                  "WHERE ea.id IN (" + elimAllianceSelector + ") AND eaht.elim_alliance_id = ea.id " +
                                  "ORDER BY ea.alliance ASC, eaht.position ASC";

                ElimAlliance ea = null;
                Cursor c = db.rawQuery(sqlQuery, args);

                if (c.getCount() > 0) {
                    c.moveToFirst();
                    while(!c.isAfterLast()) {
                        if (ea == null || ea.alliance != c.getInt(2)) {
                            ea = new ElimAlliance(c);
                            elimAlliances.add(ea);
                        }
                        ea.addTeam(c.getString(4));
                        c.moveToNext();
                    }
                    c.close();
                } else {
                    c.close();
                }
            } catch (SQLException sqle) {
                Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            }
        }
        return elimAlliances;
    }

    /**
     * Sets a list of ElimAlliance objects to the specified division.
     *
     * @param eventCode       Event code of the division to set the elimination alliances for
     * @param divisionCode    Code of the division to set the elimination alliances for
     * @param elimAlliances   List of ElimAlliance objects to set
     * @return 0 on success or -1 on error
     */
    public int setDivisionElimAlliances(String eventCode, String divisionCode, List<ElimAlliance> elimAlliances) {
        int retVal = Constants.RV_SUCC;
        String[] args = {eventCode, divisionCode};
        ContentValues values = new ContentValues();
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();
        this.beginTransactionVersionSafe(db);

        try {
            // Delete elim_alliances_have_teams
            String sqlString = "DELETE FROM elim_alliances_have_teams WHERE elim_alliance_id IN (SELECT ea.id FROM elim_alliances ea WHERE ea.event_code = ? AND ea.division_code = ?)";
            db.execSQL(sqlString, args);

            // Delete elim_alliances
            sqlString = "DELETE FROM elim_alliances WHERE event_code = ? AND division_code = ?";
            db.execSQL(sqlString, args);

            for (ElimAlliance elimAlliance : elimAlliances) {
                // Insert elim alliance
                values.clear();
                values.put("event_code", eventCode);
                values.put("division_code", divisionCode);
                values.put("alliance", elimAlliance.alliance);
                long elimAllianceId = db.insert("elim_alliances", null, values);
                if (elimAllianceId != -1) {
                    // Insert elim_alliances_have_teams rows
                    int position = 0;
                    for (String teamNum : elimAlliance.teams) {
                        values.clear();
                        values.put("elim_alliance_id", elimAllianceId);
                        values.put("position", position);
                        position++;
                        values.put("team_number", teamNum);
                        db.insert("elim_alliances_have_teams", null, values);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            retVal = Constants.RV_FAIL;
        } finally {
            db.endTransaction();
        }

        return retVal;
    }

    /**
     * Sets the list of award types in the award_types table to what's passed in as awardsTypesList
     *
     * @param awardTypesList    List of AwardType objects to put in the table.
     * @return 0 on success, -1 on error.
     */
    public int setAwardTypes(List<AwardType> awardTypesList) {
        // award_types is replaced whole. awards keeps only award_id, so awards whose id no longer
        // appears here drop out of getAwards because of its inner join.
        int retVal = Constants.RV_SUCC;
        ContentValues values = new ContentValues();
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();
        this.beginTransactionVersionSafe(db);

        try {
            String sqlString = "DELETE FROM award_types";
            db.execSQL(sqlString);

            for (AwardType awardType : awardTypesList) {
                // Insert award
                values.clear();
                values.put("id", awardType.id);
                values.put("name", awardType.name);
                values.put("sort_order", awardType.sortOrder);
                db.insert("award_types", null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            retVal = Constants.RV_FAIL;
        } finally {
            db.endTransaction();
        }

        return retVal;
    }

    /**
     * Sets the list of Award objects in the awards table to what's passed in as awardsList for the
     * specified event.
     *
     * @param eventCode    Event code of the awards to set.
     * @param awardsList   List of Award objects to put in the table.
     * @return 0 on success, -1 on error.
     */
    public int setEventAwards(String eventCode, List<Award> awardsList) {
        int retVal = Constants.RV_SUCC;
        String[] args = {eventCode};
        ContentValues values = new ContentValues();
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();
        this.beginTransactionVersionSafe(db);

        try {
            String sqlString = "DELETE FROM awards WHERE event_code = ?";
            db.execSQL(sqlString, args);

            for (Award award : awardsList) {
                // One row is written per winner, so an award with no winners is not stored at all.
                for (Award.Winner winner : award.winners) {
                    // Insert award
                    values.clear();
                    values.put("event_code", eventCode);
                    values.put("division_code", award.divisionCode);
                    values.put("award_id", award.awardId);
                    values.put("team_number", winner.teamNum);
                    values.put("person", winner.person);
                    db.insert("awards", null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
            retVal = Constants.RV_FAIL;
        } finally {
            db.endTransaction();
        }

        return retVal;
    }

    /**
     * Returns a list of Award objects
     *
     * @param eventCode     Event code to return awards for or null
     * @param divisionCode  Division code to return awards for or null
     * @param teamNum       Team number to return awards for or null
     * @return List of Award objects
     */
    public List<Award> getAwards(String eventCode, String divisionCode, String teamNum) {
        List<Award> awardList = new ArrayList<Award>();
        Cursor c = null;
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getReadableDatabase();

        try {
            ArrayList<String> argsList = new ArrayList<String>();
            String sqlQuery = "SELECT a.event_code, a.division_code, a.award_id, at.name, a.team_number, a.person, t.name ";

            sqlQuery += "FROM awards a, award_types at ";
            // The LEFT JOIN attaches to award_types but is keyed on a.team_number. Winners with no
            // team row, or only a person, are kept with a NULL team name.
            sqlQuery += "LEFT JOIN teams t ";
            sqlQuery += "ON a.team_number = t.number ";

            String joiner = "WHERE ";
            if (eventCode != null) {
                sqlQuery += joiner + "a.event_code = ? ";
                argsList.add(eventCode);
                joiner = "AND ";
            }

            if (divisionCode != null) {
                sqlQuery += joiner + "a.division_code = ? ";
                argsList.add(divisionCode);
                joiner = "AND ";
            }

            if (teamNum != null) {
                sqlQuery += joiner + "a.team_number = ? ";
                argsList.add(teamNum);
                joiner = "AND ";
            }

            sqlQuery += joiner + "a.award_id = at.id ";

            // The ordering puts all winners of the same event, division and award next to each
            // other. The loop below starts a new Award whenever one of the three changes.
            sqlQuery += "ORDER BY a.event_code, a.division_code, at.sort_order, a.award_id";

            String[] args = argsList.toArray(new String[argsList.size()]);
            c = db.rawQuery(sqlQuery, args);

            if (c.getCount() > 0) {
                Award a = null;
                c.moveToFirst();
                while(!c.isAfterLast()) {
                    // equals is called on the previous award's codes, so a NULL event_code or
                    // division_code in a row that follows one with a value still compares cleanly.
                    // A NULL on the previous award itself would throw.
                    if (a == null || !a.eventCode.equals(c.getString(0)) || !a.divisionCode.equals(c.getString(1)) || a.awardId != c.getInt(2)) {
                        a = new Award(c);
                        awardList.add(a);
                    }
                    a.addWinner(c.getString(4), c.getString(5), c.getString(6));
                    c.moveToNext();
                }
            } else {
                c.close();
                c = null;
            }
        } catch (SQLException sqle) {
            Log.e(Constants.LOGTAG, CLASSTAG, sqle);
        } finally {
            if (c!= null && !c.isClosed())
                c.close();
        }

        return awardList;
    }
}
