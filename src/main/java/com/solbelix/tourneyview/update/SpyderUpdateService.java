/*
 * Fetches tournament data as CSV over HTTP, parses it and stores it in TourneyData, sending an
 * updateData notice after each successful store. Each fetching method reads a stored Last-Modified
 * value, builds a request with getHttpRequest and executes it synchronously. On status 200 it
 * parses and stores the body, then saves the response's Last-Modified; a 304 counts as success and
 * increments mCountHttpGetDataUnmodified. The event list update also creates one division per
 * event, coded like the event, and later event and division updates iterate those divisions from
 * TourneyData. Last-Modified values for the lists and for event awards live in GeneralPrefs; those
 * for division data live in TourneyData.
 */
package com.solbelix.tourneyview.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.SpyderUtilities;
import com.solbelix.tourneyview.containers.Award;
import com.solbelix.tourneyview.containers.AwardType;
import com.solbelix.tourneyview.containers.Division;
import com.solbelix.tourneyview.containers.ElimAlliance;
import com.solbelix.tourneyview.containers.Event;
import com.solbelix.tourneyview.containers.Match;
import com.solbelix.tourneyview.containers.Rank;
import com.solbelix.tourneyview.containers.Team;
import com.solbelix.tourneyview.data.GeneralPrefs;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.parser.AwardTypesCsvParser;
import com.solbelix.tourneyview.parser.AwardsCsvParser;
import com.solbelix.tourneyview.parser.DivisionTeamsCsvParser;
import com.solbelix.tourneyview.parser.ElimAlliancesCsvParser;
import com.solbelix.tourneyview.parser.EventsCsvParser;
import com.solbelix.tourneyview.parser.MatchesCsvParser;
import com.solbelix.tourneyview.parser.RankingsStatsCsvParser;
import com.solbelix.tourneyview.parser.SpyderAwardTypesCsvParser;
import com.solbelix.tourneyview.parser.SpyderEventsCsvParser;
import com.solbelix.tourneyview.parser.SpyderMatchesCsvParser;
import com.solbelix.tourneyview.parser.SpyderRankingsStatsCsvParser;
import com.solbelix.tourneyview.parser.TeamsCsvParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * UpdateService subclass that supplies this data source's URLs, user agent and CSV parsers. The
 * HTTP client, the status and header constants, getHttpRequest and updateData all come from
 * UpdateService.
 */
public class SpyderUpdateService extends UpdateService {

    /**
     * Simple class name, used as a prefix in debug log messages and as the log tag for network
     * errors.
     */
    private static final String CLASSTAG = SpyderUpdateService.class.getSimpleName();

    /**
     * Root of every update URL. getUpdateUrl appends the event code, the division code and the
     * suffix to it, and each of the first two is followed by a slash.
     */
    public static final String BASE_URL = "https://data.tourneydata.example/2017/";

    /**
     * Final path segments passed to getUpdateUrl. The top-level list suffixes are used with no
     * event code, the event and division ones follow an event code, and several of them share the
     * same segment value.
     */
    public static final String EVENTS_SUFFIX = "events";
    public static final String TEAMS_SUFFIX = "teams";
    public static final String AWARDS_SUFFIX = "awards";
    public static final String DIVISIONS_ELIM_ALLIANCES_SUFFIX = "alliances";
    public static final String DIVISIONS_TEAMS_SUFFIX = "teams";
    public static final String DIVISIONS_MATCHES_SUFFIX = "matches";
    public static final String DIVISIONS_RANKINGS_SUFFIX = "rankings-stats";
    public static final String EVENT_TEAMS_SUFFIX = "teams";
    public static final String EVENT_AWARDS_SUFFIX = "awards";

    /**
     * Static entry point that forwards the request to UpdateService.requestUpdate, naming this
     * class as the service to run it.
     */
    public static void requestUpdate(Context context, UpdateRequest update) {
        UpdateService.requestUpdate(context, SpyderUpdateService.class, update);
    }

    @Override
    protected String getUserAgent() {

        // Fallback version reported when the package lookup below fails.
        String versionName = "1.0.0";

        final PackageManager pm = getPackageManager();
        try {
            // Reads versionName from the installed package with the given name; flags 0 asks for
            // basic package info only.
            PackageInfo pi = pm.getPackageInfo("com.solbelix.frcspyder", 0);
            versionName = pi.versionName;
        }
        catch (PackageManager.NameNotFoundException ex) {
            versionName = "1.0.0";
        }

        // Example: with versionName 2.3 the header becomes the product token, a slash and 2.3,
        // followed by the platform and gzip note in parentheses.
        return "FrcSpyder/" + versionName + " (Android; gzip)";
    }

    @Override
    protected int getCurrentWeek() {
        // The week number comes from SpyderUtilities, not from downloaded data.
        return SpyderUtilities.getCurrentWeekNum();
    }

    // ---- URL methods ----

    /**
     * This function allows constructing the URL from the eventCode, suffix and division code.
     *
     * Use null value for eventCode and divCode if not applicable.
     */
    protected String getUpdateUrl(String eventCode, String suffix, String divCode) {
        // Builds the URL by plain concatenation. For example, eventCode e1, divCode null and
        // suffix teams give BASE_URL followed by e1/teams, and adding divCode d1 gives BASE_URL
        // followed by e1/d1/teams. A null suffix would be appended as the text null, and every
        // caller here passes one of the suffix constants.
        String updateUrl = BASE_URL;

        if (updateUrl != null) {
            if (eventCode != null) {
                updateUrl += eventCode + "/";
            }

            if (divCode != null) {
                updateUrl += divCode + "/";
            }

            updateUrl += suffix;
        }

        return updateUrl;
    }

    protected String getEventListUpdateUrl() {

        // Top-level list URLs carry no event or division part, so the result is BASE_URL plus the
        // suffix.
        return getUpdateUrl(null, EVENTS_SUFFIX, null);
    }

    protected String getTeamListUpdateUrl() {

        return getUpdateUrl(null, TEAMS_SUFFIX, null);
    }

    protected String getAwardListUpdateUrl() {
        return getUpdateUrl(null, AWARDS_SUFFIX, null);
    }

    protected String getEventDivisionsUpdateUrl(String eventCode) {

        // Returns null; in this service divisions are built locally by performEventListUpdate.
        return null;
    }

    protected String getEventTeamsUpdateUrl(String eventCode) {
        return getUpdateUrl(eventCode, EVENT_TEAMS_SUFFIX, null);
    }

    /**
     * The division-level URLs use only the event code, so the same URL is fetched whatever
     * division code of that event is given.
     */
    protected String getDivisionTeamsUpdateUrl(String eventCode, String divisionCode) {
        return getUpdateUrl(eventCode, TEAMS_SUFFIX, null);
    }

    protected String getDivisionMatchesUpdateUrl(String eventCode, String divisionCode) {
        return getUpdateUrl(eventCode, DIVISIONS_MATCHES_SUFFIX, null);
    }

    protected String getDivisionRankingsUpdateUrl(String eventCode, String divisionCode) {
        return getUpdateUrl(eventCode, DIVISIONS_RANKINGS_SUFFIX, null);
    }

    protected String getDivisionElimAlliancesUpdateUrl(String eventCode, String divisionCode) {
        return getUpdateUrl(eventCode, DIVISIONS_ELIM_ALLIANCES_SUFFIX, null);
    }

    /**
     * This URL serves awards for the whole event, and performDivisionAwardsUpdate later assigns
     * them to a division.
     */
    protected String getEventAwardsUpdateUrl(String eventCode) {
        return getUpdateUrl(eventCode, EVENT_AWARDS_SUFFIX, null);
    }

    // ---- Update data from CSV methods ----

    /**
     * This service never performs a full initial update.
     */
    @Override
    protected boolean shouldPerformFullInitialUpdate() {
        return false;
    }

    @Override
    protected int performEventListUpdate(TourneyData tourneyData) {
        Log.d(Constants.LOGTAG, CLASSTAG + " performEventListUpdate");

        // Stays RV_FAIL for any status other than 200 or 304, for an invalid CSV, or when
        // TourneyData rejects the events.
        int rv = Constants.RV_FAIL;

        try {
            // The preferences object supplies the stored Last-Modified value and the favorite
            // events, and it receives the new Last-Modified values.
            GeneralPrefs genPrefs = new GeneralPrefs(getBaseContext());
            String eventsLastModified = genPrefs.getEventsLastModified();

            // Create OkHTTP request object
            Request request = getHttpRequest(getEventListUpdateUrl(), eventsLastModified);

            // Send the OkHTTP request
            Response response = mHttpClient.newCall(request).execute();

            // A 200 response carries the full CSV; a 304 means the stored events are still
            // current.
            if (response.code() == STATUS_OK) {

                // Get the CSV and parse it
                String eventsCsv = response.body().string();
                // The data-source-specific subclass of EventsCsvParser is used. isValid gates
                // every store, so in this method a malformed body changes nothing.
                EventsCsvParser eventsParser = new SpyderEventsCsvParser(eventsCsv);

                if (eventsParser.isValid()) {

                    // Put parsed events into list
                    ArrayList<Event> events = eventsParser.getAll();

                    // get favorites and put into TourneyData
                    List<String> favorites = genPrefs.getFavoriteEvents();
                    // Favorite event codes are handed to TourneyData together with the parsed
                    // events.
                    int ret = tourneyData.setEvents(events, favorites, null);
                    if (ret == Constants.RV_SUCC) {

                        // The header is read once and reused for the list and for every event
                        // below; OkHttp returns null when the server omits it.
                        String respLastModified = response.header(HEADER_LAST_MODIFIED);

                        // Storing the Last-Modified info once data has been set successfully
                        genPrefs.setEventsLastModified(respLastModified);

                        // For Spyder version, we will set the division list here itself
                        for (Event event : events) {
                            // Each event gets one division whose code equals the event code. For
                            // example, an event with code ab, an empty shortName and the name
                            // Example Open gets division ab named Example Open.
                            Division division = new Division();

                            division.eventCode = event.code;
                            division.code = event.code;

                            // set the division name based on event name
                            if ((event.shortName == null) || (event.shortName.isEmpty())) {
                                division.name = event.name;
                            }
                            else {
                                division.name = event.shortName;
                            }
                            // Every generated division is placed in the high school category.
                            division.category = Constants.CATEGORY_HIGH_SCHOOL;

                            ArrayList<Division> divisions = new ArrayList<Division>();
                            divisions.add(division);

                            // If storing fails for one event, the loop does not stop and the
                            // overall result does not change; only that event's Last-Modified and
                            // notice are skipped.
                            ret = tourneyData.setDivisionsAtEvent(divisions, event.code, null);

                            // On success, the event's own Last-Modified is set to the list's
                            // header value and a division-list notice is sent for that event.
                            if (ret == Constants.RV_SUCC) {
                                // Storing the Last-Modified info once data has been set successfully
                                genPrefs.setEventLastModified(respLastModified, event.code);

                                updateData(DataUpdated_t.EVENT_DIVISION_LIST, event.code, null);
                            }
                            divisions.clear();
                        }

                        // Success is reported once the event list is stored, even if some
                        // per-event division stores failed. The EVENT_LIST notice comes after all
                        // the per-event division notices.
                        rv = Constants.RV_SUCC;
                        updateData(DataUpdated_t.EVENT_LIST, null, null);
                    }

                    events.clear();
                }
            }
            else if (response.code() == STATUS_NOT_MODIFIED) {
                // On the 304 path nothing is parsed or stored and no division notices are sent, so
                // this method leaves existing divisions untouched.
                mCountHttpGetDataUnmodified++;
                rv = Constants.RV_SUCC;
            }
            response.close();
        }
        catch (IOException e) {
            Log.e(CLASSTAG, "OkHttp IOException");
            // Network failures return RV_FAIL_NETWORK_ERROR instead of RV_FAIL; this also covers a
            // failure while reading the response body.
            rv = Constants.RV_FAIL_NETWORK_ERROR;
        }

        return rv;
    }

    @Override
    protected int performTeamListUpdate(TourneyData tourneyData) {
        Log.d(Constants.LOGTAG, CLASSTAG + " performTeamListUpdate");

        int rv = Constants.RV_FAIL;

        try {
            // Team list Last-Modified, favorites and notify list all come from preferences.
            GeneralPrefs genPrefs = new GeneralPrefs(getBaseContext());
            String teamsLastModified = genPrefs.getTeamsLastModified();

            // Create OkHTTP request object
            Request request = getHttpRequest(getTeamListUpdateUrl(), teamsLastModified);

            // Send the OkHTTP request
            Response response = mHttpClient.newCall(request).execute();

            if (response.code() == STATUS_OK) {

                // Get the CSV and parse it
                String teamsCsv = response.body().string();
                // The team list uses the generic TeamsCsvParser rather than a data-source-specific
                // subclass.
                TeamsCsvParser teamsParser = new TeamsCsvParser(teamsCsv);
                if (teamsParser.isValid()) {

                    // Put parsed teams into list
                    ArrayList<Team> teams = teamsParser.getAll();

                    // Get favorites and notify, put into TourneyData
                    List<String> favorites = genPrefs.getFavoriteTeams();
                    // Both the favorite teams and the notify teams are passed to TourneyData along
                    // with the parsed teams.
                    List<String> notifyTeams = genPrefs.getNotifyTeams();

                    int ret = tourneyData.setTeams("", teams, favorites, notifyTeams,
                                                   true, null);

                    // Only an RV_SUCC result from setTeams leads to saving Last-Modified and
                    // sending TEAM_LIST; any other result leaves the old value in preferences and
                    // returns RV_FAIL.
                    if (ret == Constants.RV_SUCC) {
                        String respLastModified = response.header(HEADER_LAST_MODIFIED);
                        genPrefs.setTeamsLastModified(respLastModified);

                        rv = Constants.RV_SUCC;
                        updateData(DataUpdated_t.TEAM_LIST, null, null);
                    }

                    teams.clear();
                }
            }
            else if (response.code() == STATUS_NOT_MODIFIED) {
                mCountHttpGetDataUnmodified++;
                // A 304 counts as success without touching stored teams.
                rv = Constants.RV_SUCC;
            }
            response.close();
        }
        catch (IOException e) {
            Log.e(CLASSTAG, "OkHttp IOException");
            rv = Constants.RV_FAIL_NETWORK_ERROR;
        }

        return rv;
    }

    @Override
    protected int performAwardListUpdate(TourneyData tourneyData) {
        Log.d(Constants.LOGTAG, CLASSTAG + " performAwardListUpdate");

        int rv = Constants.RV_FAIL;

        try {
            GeneralPrefs genPrefs = new GeneralPrefs(getBaseContext());
            // Award types keep their own Last-Modified in preferences, separate from the per-event
            // award values.
            String awardTypesLastModified = genPrefs.getAwardTypesLastModified();

            // Create OkHTTP request object
            Request request = getHttpRequest(getAwardListUpdateUrl(), awardTypesLastModified);

            // Send the OkHTTP request
            Response response = mHttpClient.newCall(request).execute();
            if (response.code() == STATUS_OK) {

                // Get the CSV and parse it
                String awardTypesCsv = response.body().string();
                // Award types use the data-source-specific parser subclass.
                AwardTypesCsvParser awardTypesParser = new SpyderAwardTypesCsvParser(awardTypesCsv);

                if (awardTypesParser.isValid()) {

                    // Put parsed award types into list
                    ArrayList<AwardType> awardTypes = awardTypesParser.getAll();

                    // Award types are stored with no favorites or other per-user lists.
                    int ret = tourneyData.setAwardTypes(awardTypes);

                    // Last-Modified is saved and AWARD_TYPES_LIST is sent only after the store
                    // succeeds.
                    if (ret == Constants.RV_SUCC) {
                        String respLastModified = response.header(HEADER_LAST_MODIFIED);
                        genPrefs.setAwardTypesLastModified(respLastModified);

                        rv = Constants.RV_SUCC;
                        updateData(DataUpdated_t.AWARD_TYPES_LIST, null, null);
                    }

                    awardTypes.clear();
                }
            }
            else if (response.code() == STATUS_NOT_MODIFIED) {
                mCountHttpGetDataUnmodified++;
                rv = Constants.RV_SUCC;
            }
            response.close();
        }
        catch (IOException e) {
            Log.e(CLASSTAG, "OkHttp IOException");
            rv = Constants.RV_FAIL_NETWORK_ERROR;
        }

        return rv;
    }

    @Override
    protected int performEventUpdate(TourneyData tourneyData, String eventCode,
                                     boolean sendDivisionList, boolean sendDivisionTeamsUpdateNotice) {

        Log.d(Constants.LOGTAG, CLASSTAG + " performEventUpdate: " + eventCode + " " + sendDivisionList);

        // Returned unchanged when the event has no divisions, so an empty division list reports
        // RV_FAIL.
        int rv = Constants.RV_FAIL;

        // Divisions are read from TourneyData, so this depends on performEventListUpdate having
        // created them earlier.
        List<Division> divList = tourneyData.getDivisions(eventCode, null, false, false, false);
        for (Division div : divList) {

            // With sendDivisionList the full division chain runs; otherwise only the division's
            // team membership is refreshed.
            if (sendDivisionList) {
                rv = performDivisionUpdate(tourneyData, div.eventCode, div.code, sendDivisionTeamsUpdateNotice);
            }
            else {
                rv = performTeamUpdateForDivision(tourneyData, div.eventCode, div.code, sendDivisionTeamsUpdateNotice);
            }

            // The loop stops at the first division that fails and returns its code. With two
            // divisions where the first returns RV_FAIL_NETWORK_ERROR, the second is never
            // attempted.
            if (rv != Constants.RV_SUCC) {
                break;
            }
        }

        return rv;
    }

    @Override
    protected int performDivisionUpdate(TourneyData tourneyData, String eventCode, String divCode,
                                        boolean sendDivisionTeamsUpdateNotice) {
        Log.d(Constants.LOGTAG, CLASSTAG + " performDivisionUpdate: " + eventCode + ":" + divCode);

        // 1 = update succeeded, 2 = update failed
        int divUpdateRes = 1;

        // Steps run in a fixed order: teams, matches, rankings, elimination alliances, then
        // awards. Each later step runs only while rv is RV_SUCC, so the first failing step ends
        // the chain and its code is returned.
        int rv = performTeamUpdateForDivision(tourneyData, eventCode, divCode, sendDivisionTeamsUpdateNotice);
        if (rv != Constants.RV_SUCC) {
            // Once any step fails, divUpdateRes becomes 2 and never returns to 1.
            divUpdateRes = 2;
        }

        if (rv == Constants.RV_SUCC) {
            // Example: if matches returns RV_FAIL, then rankings, alliances and awards are
            // skipped, divUpdateRes is 2 and RV_FAIL is returned.
            rv = performMatchesUpdateForDivision(tourneyData, eventCode, divCode);
            if (rv != Constants.RV_SUCC) {
                divUpdateRes = 2;
            }
        }

        if (rv == Constants.RV_SUCC) {
            rv = performRankingsUpdateForDivision(tourneyData, eventCode, divCode);
            if (rv != Constants.RV_SUCC) {
                divUpdateRes = 2;
            }
        }

        if (rv == Constants.RV_SUCC) {
            rv = performElimAlliancesUpdateForDivision(tourneyData, eventCode, divCode);
            if (rv != Constants.RV_SUCC) {
                divUpdateRes = 2;
            }
        }

        // Since this URL returns award info for the whole event, we will count it for all divisions
        if (rv == Constants.RV_SUCC) {
            // Awards run last, so they are fetched only when every division-specific step
            // succeeded.
            rv = performDivisionAwardsUpdate(tourneyData, eventCode, divCode);
            if (rv != Constants.RV_SUCC) {
                divUpdateRes = 2;
            }
        }

        // Set Division performed time
        tourneyData.setDivisionUpdatedTime(eventCode, divCode, divUpdateRes);

        // This notice is sent in every case, after setDivisionUpdatedTime, whether or not a step
        // failed.
        updateData(DataUpdated_t.DIVISION_STATUS, eventCode, divCode);

        return rv;
    }

    /**
     * Refreshes the team identifiers of one division, using a Last-Modified value kept per
     * division in TourneyData. The notice flag affects only the DIVISION_TEAMS notice; storing and
     * saving Last-Modified happen either way.
     */
    private int performTeamUpdateForDivision(TourneyData tourneyData, String eventCode,
                                             String divCode, boolean sendTeamUpdateNotice) {
        Log.d(Constants.LOGTAG, CLASSTAG + " performTeamUpdateForDivision: " + eventCode + ":" + divCode);

        int rv = Constants.RV_FAIL;

        // A null or empty division code returns RV_FAIL without any request, which also stops
        // performDivisionUpdate at its first step.
        if ((divCode == null) || (divCode.equals(""))) {
            return rv;
        }

        try {
            String lastModified = tourneyData.getDivisionTeamsLastModified(eventCode, divCode);

            // Create OkHTTP request object
            Request request = getHttpRequest(getDivisionTeamsUpdateUrl(eventCode, divCode), lastModified);

            // Send the OkHTTP request - Blocking
            Response response = mHttpClient.newCall(request).execute();
            if (response.code() == STATUS_OK) {

                // Get the CSV and parse it
                String divisionTeamsCsv = response.body().string();
                DivisionTeamsCsvParser divisionTeamsParser = new DivisionTeamsCsvParser(divisionTeamsCsv);

                if (divisionTeamsParser.isValid()) {

                    // Put parsed teams into list
                    ArrayList<String> divisionTeams = divisionTeamsParser.getAll();

                    // The division's membership is replaced with the parsed identifiers, and
                    // Last-Modified is saved only after this store succeeds.
                    int ret = tourneyData.setTeamsInDivision(eventCode, divCode, divisionTeams);

                    if (ret == Constants.RV_SUCC) {
                        // Set last modified time from response header
                        tourneyData.setDivisionTeamsLastModified(eventCode, divCode, response.header(HEADER_LAST_MODIFIED));
                        rv = Constants.RV_SUCC;

                        if (sendTeamUpdateNotice) {
                            updateData(DataUpdated_t.DIVISION_TEAMS, eventCode, divCode);
                        }
                    }

                    divisionTeams.clear();
                }
            }
            else if (response.code() == STATUS_NOT_MODIFIED) {
                mCountHttpGetDataUnmodified++;
                rv = Constants.RV_SUCC;
            }
            response.close();
        }
        catch (IOException e) {
            Log.e(CLASSTAG, "OkHttp IOException");
            rv = Constants.RV_FAIL_NETWORK_ERROR;
        }

        return rv;
    }

    /**
     * Refreshes one division's rankings with the data-source-specific parser; on success
     * DIVISION_RANKINGS is always sent.
     */
    private int performRankingsUpdateForDivision(TourneyData tourneyData, String eventCode, String divCode) {
        Log.d(Constants.LOGTAG, CLASSTAG + " performRankingUpdateForDivision: " + eventCode + ":" + divCode);

        int rv = Constants.RV_FAIL;

        // Same guard as the team step: without a division code, no request is made.
        if ((divCode == null) || (divCode.equals(""))) {
            return rv;
        }

        try {
            String lastModified = tourneyData.getDivisionRankingsLastModified(eventCode, divCode);

            // Create OkHTTP request object
            Request request = getHttpRequest(getDivisionRankingsUpdateUrl(eventCode, divCode), lastModified);

            // Send the OkHTTP request
            Response response = mHttpClient.newCall(request).execute();

            if (response.code() == STATUS_OK) {

                // Get the CSV and parse it
                String rankingsCsv = response.body().string();
                RankingsStatsCsvParser rankingsParser = new SpyderRankingsStatsCsvParser(rankingsCsv);

                if (rankingsParser.isValid()) {

                    // Put parsed rankings into list
                    ArrayList<Rank> rankings = rankingsParser.getAll();

                    // Last-Modified for rankings is kept per division in TourneyData and is
                    // written only after the rankings are stored.
                    int ret = tourneyData.setDivisionRankings(eventCode, divCode, rankings);
                    if (ret == Constants.RV_SUCC) {
                        // Set last modified time from response header
                        tourneyData.setDivisionRankingsLastModified(eventCode, divCode, response.header(HEADER_LAST_MODIFIED));
                        rv = Constants.RV_SUCC;
                        updateData(DataUpdated_t.DIVISION_RANKINGS, eventCode, divCode);
                    }

                    rankings.clear();
                }
            }
            else if (response.code() == STATUS_NOT_MODIFIED) {
                mCountHttpGetDataUnmodified++;
                rv = Constants.RV_SUCC;
            }
            response.close();

        }
        catch (IOException e) {
            Log.e(CLASSTAG, "OkHttp IOException");
            rv = Constants.RV_FAIL_NETWORK_ERROR;
        }

        return rv;
    }

    /**
     * Refreshes one division's match list with the data-source-specific parser and sends
     * DIVISION_MATCHES after a successful store.
     */
    private int performMatchesUpdateForDivision(TourneyData tourneyData, String eventCode, String divCode) {
        Log.d(Constants.LOGTAG, CLASSTAG + " performMatchesUpdateForDivision: " + eventCode + ":" + divCode);

        int rv = Constants.RV_FAIL;

        // Without a division code, RV_FAIL is returned with no request.
        if ((divCode == null) || (divCode.equals(""))) {
            return rv;
        }

        try {
            String lastModified = tourneyData.getDivisionMatchesLastModified(eventCode, divCode);

            // Create OkHTTP request object
            Request request = getHttpRequest(getDivisionMatchesUpdateUrl(eventCode, divCode), lastModified);

            // Send the OkHTTP request
            Response response = mHttpClient.newCall(request).execute();
            if (response.code() == STATUS_OK) {

                // Get the CSV and parse it
                String matchesCsv = response.body().string();
                MatchesCsvParser matchesParser = new SpyderMatchesCsvParser(matchesCsv);

                if (matchesParser.isValid()) {

                    // Put parsed match list into places
                    ArrayList<Match> matches = matchesParser.getAll();

                    // The stored matches and their Last-Modified are both keyed by event and
                    // division code.
                    int ret = tourneyData.setDivisionMatches(eventCode, divCode, matches);
                    if (ret == Constants.RV_SUCC) {
                        // Set last modified time from response header
                        tourneyData.setDivisionMatchesLastModified(eventCode, divCode, response.header(HEADER_LAST_MODIFIED));
                        rv = Constants.RV_SUCC;
                        updateData(DataUpdated_t.DIVISION_MATCHES, eventCode, divCode);
                    }

                    matches.clear();
                }
            }
            else if (response.code() == STATUS_NOT_MODIFIED) {
                mCountHttpGetDataUnmodified++;
                rv = Constants.RV_SUCC;
            }
            response.close();
        }
        catch (IOException e) {
            Log.e(CLASSTAG, "OkHttp IOException");
            rv = Constants.RV_FAIL_NETWORK_ERROR;
        }

        return rv;
    }

    /**
     * Refreshes one division's elimination alliances with the generic parser; the parsed result is
     * typed as a List rather than an ArrayList.
     */
    private int performElimAlliancesUpdateForDivision(TourneyData tourneyData, String eventCode, String divCode) {
        Log.d(Constants.LOGTAG, CLASSTAG + " performElimAlliancesUpdateForDivision: " + eventCode + ":" + divCode);

        int rv = Constants.RV_FAIL;

        // Without a division code, RV_FAIL is returned with no request.
        if ((divCode == null) || (divCode.equals(""))) {
            return rv;
        }

        try {
            String lastModified = tourneyData.getDivisionElimAlliancesLastModified(eventCode, divCode);

            // Create OkHTTP request object
            Request request = getHttpRequest(getDivisionElimAlliancesUpdateUrl(eventCode, divCode), lastModified);

            // Send the OkHTTP request
            Response response = mHttpClient.newCall(request).execute();
            if (response.code() == STATUS_OK) {

                // Get the CSV and parse it
                String elimAlliancesCsv = response.body().string();
                ElimAlliancesCsvParser elimAlliancesParser = new ElimAlliancesCsvParser(elimAlliancesCsv);

                if (elimAlliancesParser.isValid()) {

                    // Put parsed elim alliances list into places
                    List<ElimAlliance> elimAlliances = elimAlliancesParser.getAll();

                    // Last-Modified is saved and DIVISION_ELIM_ALLIANCES is sent only after this
                    // store succeeds.
                    int ret = tourneyData.setDivisionElimAlliances(eventCode, divCode, elimAlliances);
                    if (ret == Constants.RV_SUCC) {
                        // Set last modified time from response header
                        tourneyData.setDivisionElimAlliancesLastModified(eventCode, divCode, response.header(HEADER_LAST_MODIFIED));
                        rv = Constants.RV_SUCC;
                        updateData(DataUpdated_t.DIVISION_ELIM_ALLIANCES, eventCode, divCode);
                    }

                    elimAlliances.clear();
                }
            }
            else if (response.code() == STATUS_NOT_MODIFIED) {
                mCountHttpGetDataUnmodified++;
                rv = Constants.RV_SUCC;
            }
            response.close();
        }
        catch (IOException e) {
            Log.e(CLASSTAG, "OkHttp IOException");
            rv = Constants.RV_FAIL_NETWORK_ERROR;
        }

        return rv;
    }

    /**
     * Fetches awards for the whole event, tags each with the given division code and stores them
     * under the event. Last-Modified lives in preferences keyed by event code, so later calls for
     * other divisions of the same event send the value saved by the first. Unlike the other
     * division steps, divCode is not checked, so a null divCode is written into each award.
     */
    private int performDivisionAwardsUpdate(TourneyData tourneyData, String eventCode,
                                            String divCode) {
        Log.d(Constants.LOGTAG, CLASSTAG + " performEventAwardsUpdate: " + eventCode);

        int rv = Constants.RV_FAIL;
        try {
            GeneralPrefs genPrefs = new GeneralPrefs(getBaseContext());
            String eventAwardsLastModified = genPrefs.getEventAwardsLastModified(eventCode);

            // Create OkHTTP request object
            Request request = getHttpRequest(getEventAwardsUpdateUrl(eventCode), eventAwardsLastModified);

            // Send the OkHTTP request - Blocking
            Response response = mHttpClient.newCall(request).execute();
            if (response.code() == STATUS_OK) {

                // Get the CSV and parse it
                String eventAwardsCsv = response.body().string();
                AwardsCsvParser awardsParser = new AwardsCsvParser(eventAwardsCsv);

                if (awardsParser.isValid()) {

                    // Put parsed awards into list
                    ArrayList<Award> awards = awardsParser.getAll();

                    // For this service, we are going to set divisionCode for awards list
                    for (Award award : awards) {
                        // Overwrites whatever division code the parser set, so every award of the
                        // event ends up under this division.
                        award.divisionCode = divCode;
                    }

                    int ret = tourneyData.setEventAwards(eventCode, awards);

                    if (ret == Constants.RV_SUCC) {
                        String respLastModified = response.header(HEADER_LAST_MODIFIED);

                        // Storing the Last-Modified info once data has been set successfully
                        genPrefs.setEventAwardsLastModified(respLastModified, eventCode);
                        rv = Constants.RV_SUCC;

                        // The notice is scoped to the event, with a null division, because the
                        // awards were stored per event.
                        updateData(DataUpdated_t.EVENT_AWARDS, eventCode, null);
                    }

                    awards.clear();
                }
            }
            else if (response.code() == STATUS_NOT_MODIFIED) {
                mCountHttpGetDataUnmodified++;
                rv = Constants.RV_SUCC;
            }
            response.close();
        }
        catch (IOException e) {
            Log.e(CLASSTAG, "OkHttp IOException");
            rv = Constants.RV_FAIL_NETWORK_ERROR;
        }

        return rv;
    }
}
