/*
 * Keeps the favorite and notification team lists in step across the database, GeneralPrefs and the
 * notification server, and each add or remove also reports an analytics event. Favorites are
 * written to the database first, and the prefs list is rebuilt from what the database returns.
 * Notification changes read the prefs list, edit it and send the whole list through
 * GCMServerUtilities with the caller's Handler. setNotifyTeamList stores a given list in both
 * prefs and the database.
 */
package com.solbelix.tourneyview;

import android.os.Handler;

import com.solbelix.tourneyview.containers.TeamListData;
import com.solbelix.tourneyview.data.GeneralPrefs;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.gcm.GCMServerUtilities;
import com.solbelix.tourneyview.update.UpdateService;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTeamsManager {

    private static final String CLASSTAG = FavoriteTeamsManager.class.getSimpleName();

    private final TourneyViewAppBase mTourneyViewAppBase;
    private final GeneralPrefs mGeneralPrefs;

    public FavoriteTeamsManager(TourneyViewAppBase tourneyViewAppBase) {
        mTourneyViewAppBase = tourneyViewAppBase;
        mGeneralPrefs = new GeneralPrefs(mTourneyViewAppBase);
    }

    public void AddFavorite(String teamNum) {
        Analytics.sendFavoriteAddTeam(mTourneyViewAppBase, teamNum);
        SetFavorite(teamNum, true);
    }

    public void RemoveFavorite(String teamNum) {
        Analytics.sendFavoriteRemoveTeam(mTourneyViewAppBase, teamNum);
        SetFavorite(teamNum, false);
    }

    /**
     * Rebuilds the prefs list from the database after the mark, so prefs follow the database. For
     * example, with 254 and 1114 stored, adding 971 saves whatever getFavoriteTeams now returns,
     * such as [254, 1114, 971].
     */
    private void SetFavorite(String teamNum, boolean isFavorite) {
        // set it locally
        List<String> favoriteTeamsList = new ArrayList<String>();

        // mark it in the db
        TourneyData tourneyData = new TourneyData(mTourneyViewAppBase);
        tourneyData.markTeamFavorite(teamNum, isFavorite);

        // update our complete and accurate list
        TeamListData favoriteTeamList = tourneyData.getFavoriteTeams();

        // The contains check drops repeated numbers and keeps first-seen order.
        for (int i=0; i<favoriteTeamList.size(); i++) {
            if (!favoriteTeamsList.contains(favoriteTeamList.get(i).number)) {
                favoriteTeamsList.add(favoriteTeamList.get(i).number);
            }
        }

        // now save it
        mGeneralPrefs.setFavoriteTeams(favoriteTeamsList);
        UpdateService.sendFavoriteTeamsUpdated(mTourneyViewAppBase);
    }

    /**
     * Clears only the prefs list; the database marks and UpdateService are not touched.
     */
    public void clearFavoriteTeams() {
        mGeneralPrefs.setFavoriteTeams(new ArrayList<String>());
    }

    public void clearNotifyTeams() {
        mGeneralPrefs.setNotifyTeams(new ArrayList<String>());
    }

    public String AddNotifyTeam(String teamNum, Handler handler) {
        Analytics.sendNotifyAddTeam(mTourneyViewAppBase, teamNum);
        TourneyData tourneyData = new TourneyData(mTourneyViewAppBase);
        tourneyData.getNotificationTeams();

        List<String> notifyTeamsList = mGeneralPrefs.getNotifyTeams();
        // A team already on the list leaves it unchanged, but the full list is still resent.
        if (!notifyTeamsList.contains(teamNum)) {
            notifyTeamsList.add(teamNum);
        }
        // The whole edited list is sent, not just this team, together with the caller's Handler.
        GCMServerUtilities.updateTeamNotificationList(mTourneyViewAppBase, handler,
                notifyTeamsList);

        return "Registering team " + teamNum + " with server " +
                "for score notifications.";
    }

    public String RemoveNotifyTeam(String teamNum, Handler handler) {
        Analytics.sendNotifyRemoveTeam(mTourneyViewAppBase, teamNum);
        List<String> notifyTeamsList = mGeneralPrefs.getNotifyTeams();
        // remove(Object) drops the first matching string and does nothing when the team is absent.
        notifyTeamsList.remove(teamNum);
        GCMServerUtilities.updateTeamNotificationList(mTourneyViewAppBase, handler,
                notifyTeamsList);

        return "Unregistering team " + teamNum + " from server " +
                "for score notifications.";
    }

    public void setNotifyTeamList(List<String> teamList) {
        // Prefs first, then the database, then UpdateService, so the notice comes after both
        // stores are written.
        mGeneralPrefs.setNotifyTeams(teamList);

        TourneyData tourneyData = new TourneyData(mTourneyViewAppBase);
        tourneyData.setTeamNotifyList(teamList);

        UpdateService.sendNotifyTeamsUpdated(mTourneyViewAppBase);
    }
}
