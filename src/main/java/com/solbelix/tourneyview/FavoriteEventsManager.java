/*
 * Adds or removes an event favorite in ordered steps after sending the analytics event. It marks
 * the event in TourneyData, hands that same TourneyData to GeneralPrefs so the saved favorites
 * reflect the change, and then notifies UpdateService.
 */
package com.solbelix.tourneyview;

import android.util.Log;

import com.solbelix.tourneyview.data.GeneralPrefs;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.update.UpdateService;

public class FavoriteEventsManager {

    private static final String CLASSTAG = FavoriteEventsManager.class.getSimpleName();

    private final TourneyViewAppBase mTourneyViewAppBase;
    private final GeneralPrefs mGeneralPrefs;

    public FavoriteEventsManager(TourneyViewAppBase tourneyViewAppBase) {
        mTourneyViewAppBase = tourneyViewAppBase;
        mGeneralPrefs = new GeneralPrefs(mTourneyViewAppBase);
    }

    public void addFavorite(String eventCode) {
        Log.v(Constants.LOGTAG, CLASSTAG + " addFavorite");

        Analytics.sendFavoriteAddEvent(mTourneyViewAppBase);
        TourneyData tourneyData = new TourneyData(mTourneyViewAppBase);
        // Marking must come first, because setFavoriteEvents receives the updated TourneyData
        // rather than just this event code.
        tourneyData.markEventFavorite(eventCode, true);
        mGeneralPrefs.setFavoriteEvents(tourneyData);
        UpdateService.sendFavoriteEventsUpdated(mTourneyViewAppBase);
    }

    public void removeFavorite(String eventCode) {
        Log.v(Constants.LOGTAG, CLASSTAG + " removeFavorite");

        Analytics.sendFavoriteRemoveEvent(mTourneyViewAppBase);
        TourneyData tourneyData = new TourneyData(mTourneyViewAppBase);
        tourneyData.markEventFavorite(eventCode, false);
        mGeneralPrefs.setFavoriteEvents(tourneyData);
        UpdateService.sendFavoriteEventsUpdated(mTourneyViewAppBase);
    }
}
