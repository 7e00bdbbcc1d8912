/*
 * Base Application that holds process-wide state. That state is a flag for the initial download
 * prompt, a context-menu group ID counter and the cached Analytics tracker, and subclasses must
 * create the tracker. It also clears the stored last-modified markers for the event list, the team
 * list and every known event, so the next fetch does not depend on earlier timestamps.
 * getChezified returns a team's name, but every tenth call for team 254 when it is a favorite or
 * has notifications on returns a fixed alternate name instead.
 */
package com.solbelix.tourneyview;

import android.app.Application;
import android.os.Build;

import com.solbelix.tourneyview.containers.Event;
import com.solbelix.tourneyview.containers.Rank;
import com.solbelix.tourneyview.containers.Team;
import com.solbelix.tourneyview.data.GeneralPrefs;
import com.solbelix.tourneyview.data.TourneyData;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public abstract class TourneyViewAppBase extends Application {
    @SuppressWarnings("unused")
    private static final String CLASSTAG = TourneyViewAppBase.class.getSimpleName();

    // Used in some activities to commonize context menu ids.
    private static @AppConstants.ContextMenuGroupId_t int mGlobalContextMenuGroupId = 0;


    /**
     * Static and shared by both getChezified overloads, so calls from either one count toward the
     * same tenth call.
     */
    private static int mChezyCounter = 0;
    protected Tracker mTracker;
    TourneyData mTourneyData = null;
    private boolean mInitialDownloadPromptShown = false;

    @Override
    public void onCreate() {
        super.onCreate();
        GeneralPrefs generalPrefs = new GeneralPrefs(getBaseContext());
    }

    public boolean hasInitialDownloadPromptBeenShown() {
        return mInitialDownloadPromptShown;
    }

    public void setInitialDownloadPromptShown(boolean shown) {
        this.mInitialDownloadPromptShown = shown;
    }

    /**
     * Loads the events first, because each event has its own last-modified and teams-last-modified
     * values that must be set to null along with the global ones.
     */
    public void clearLastModified() {
        TourneyData tourneyData = new TourneyData(this);
        List<Event> events = tourneyData.getEventsWithDivisions(0, null, false, false, 0, false);
        GeneralPrefs generalPrefs = new GeneralPrefs(getBaseContext());
        generalPrefs.setEventsLastModified(null);
        generalPrefs.setTeamsLastModified(null);
        for (Event e : events) {
            generalPrefs.setEventLastModified(null, e.code);
            generalPrefs.setEventTeamsLastModified(null, e.code);
        }
    }

    /**
     * The counter goes up only when the team is 254 and is a favorite or has notifications on,
     * because && stops early otherwise; calls 1 to 9 return the real name and call 10 returns the
     * alternate.
     */
    public String getChezified(Rank rank) {
        String name;

        if (((rank.favorite || rank.notify) && rank.teamNum.equals("254")) &&
            (++mChezyCounter % 10 == 0)) {
            name = "Teh Chezy Pofs";
        } else {
            name = rank.teamName;
        }

        return name;
    }

    public String getChezified(Team team) {
        String name;

        if (((team.favorite || team.notify) && team.number.equals("254")) &&
            (++mChezyCounter % 10 == 0)) {
            // Unlike the Rank overload, this overload also reports each substitution to Analytics.
            Analytics.sendChezify(this);
            name = "Teh Chezy Pofs";
        } else {
            name = team.name;
        }

        return name;
    }

    /**
     * Post-increment returns the current value and then raises it, so the first call gives 0, the
     * next 1, and so on.
     */
    public static @AppConstants.ContextMenuGroupId_t
    int getContextMenuGroupId() {
        return mGlobalContextMenuGroupId++;
    }

    // Check if C2DM is supported by Android version
    public static boolean isC2dmSupported() {
        // True on any API level from FROYO up.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            return true;
        } else {
            return false;
        }
    }

    abstract protected Tracker getTracker();

}
