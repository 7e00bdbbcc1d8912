/*
 * Static wrappers over the app's analytics Tracker. Each event method takes its category and
 * action from the constants below, and its label either from them or from an update type, and
 * hands them to send; sendFragmentView records a screen view instead. Every call fetches the
 * Tracker from the TourneyViewAppBase passed in, so the class keeps no state of its own. The team
 * methods turn a team string into a number before calling send.
 */
package com.solbelix.tourneyview;

import com.solbelix.tourneyview.update.UpdateService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Analytics {
    // Data handling related
    private static final String CATEGORY_DATA = "data";
    /**
     * Update events take their label from the UpdateType_t constant's name rather than from a
     * fixed label.
     */
    private static final String ACTION_DATA_UPDATE = "update";
    private static final String ACTION_DATA_GET = "get";
    private static final String LABEL_DATA_GET_SUCCESS = "success";
    private static final String LABEL_DATA_GET_UNMODIFIED = "unmodified";
    private static final String LABEL_DATA_GET_FAIL = "fail";

    // Favorites related
    private static final String CATEGORY_FAVORITES = "favorites";
    /**
     * The favorites category covers both favorite changes and notification-list changes, told
     * apart by action; the label says whether an event or a team changed.
     */
    private static final String ACTION_FAVORITES_ADD = "favorite_add";
    private static final String ACTION_FAVORITES_REMOVE = "favorite_remove";
    private static final String LABEL_FAVORITES_EVENT = "event";
    private static final String LABEL_FAVORITES_TEAM = "team";
    private static final String ACTION_NOTIFY_ADD = "notify_add";
    private static final String ACTION_NOTIFY_REMOVE = "notify_remove";

    // Ad related
    private static final String CATEGORY_ADS = "ads";
    /**
     * Both ad clicks share one action and differ only by label, opened or left_app.
     */
    private static final String ACTION_ADS_CLICK = "click";
    private static final String LABEL_ADS_CLICK_LEFT_APP = "left_app";
    private static final String LABEL_ADS_CLICK_OPENED = "opened";

    // GCM Notification related
    private static final String CATEGORY_GCM = "gcm";
    /**
     * Score notices share one action, with the label telling a match result from a skills result.
     */
    private static final String ACTION_GCM_SCORE_NOTICE = "score_notice";
    private static final String LABEL_GCM_SCORE_NOTICE_MATCH = "match";
    private static final String LABEL_GCM_SCORE_NOTICE_SKILLS = "skills";
    private static final String ACTION_GCM_UPCOMING_MATCH_NOTICE = "upcoming_match";
    private static final String LABEL_GCM_UPCOMING_MATCH_NOTICE = "upcoming_match";

    // Filter related
    private static final String CATEGORY_FILTER = "filter";
    private static final String ACTION_FILTER_SET = "set";
    private static final String LABEL_FILTER_SET_NONE = "none";
    private static final String LABEL_FILTER_SET_CURRENT = "current";
    private static final String LABEL_FILTER_SET_FAVORITE = "favorite";

    // Misc
    private static final String CATEGORY_MISC = "misc";
    private static final String ACTION_MISC_CHEZIFY = "chezify";
    private static final String LABEL_MISC_CHEZIFY_254 = "254";

    private static final String CLASSTAG = Analytics.class.getSimpleName();

    /**
     * Builds one event hit from category, action and label and sends it through the Tracker held
     * by the app object.
     */
    private static void send(TourneyViewAppBase tourneyViewAppBase, String category, String action, String label, Long value) {
        Tracker t = tourneyViewAppBase.getTracker();
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    /**
     * The screen name is set on the shared Tracker before the app-view hit is sent, so that name
     * stays on the Tracker for later hits as well.
     */
    public static void sendFragmentView(TourneyViewAppBase tourneyViewAppBase, String fragment_name) {
        Tracker t = tourneyViewAppBase.getTracker();
        t.setScreenName(fragment_name);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public static void sendDataUpdateRequest(TourneyViewAppBase tourneyViewAppBase, UpdateService.UpdateType_t updateType) {
        // The label is the enum constant's name(), so each update type appears as its own label
        // string.
        send(tourneyViewAppBase, CATEGORY_DATA, ACTION_DATA_UPDATE, updateType.name(), null);
    }

    public static void sendFavoriteAddEvent(TourneyViewAppBase tourneyViewAppBase) {
        send(tourneyViewAppBase, CATEGORY_FAVORITES, ACTION_FAVORITES_ADD, LABEL_FAVORITES_EVENT, null);
    }

    public static void sendFavoriteRemoveEvent(TourneyViewAppBase tourneyViewAppBase) {
        send(tourneyViewAppBase, CATEGORY_FAVORITES, ACTION_FAVORITES_REMOVE, LABEL_FAVORITES_EVENT, null);
    }

    public static void sendFavoriteAddTeam(TourneyViewAppBase tourneyViewAppBase, String team) {
        // Strips every character except digits and dots, then parses the rest as a long. For
        // example, "254B" becomes "254" and then 254, while "" or "1.5" throws
        // NumberFormatException and leaves 0.
        long teamNum = 0;
        try {
            teamNum = Long.valueOf(team.replaceAll("[^\\d.]",""));
        } catch (NumberFormatException e) { /* All failure cases effectively use 0 move on. */ }
        send(tourneyViewAppBase, CATEGORY_FAVORITES, ACTION_FAVORITES_ADD, LABEL_FAVORITES_TEAM, teamNum);
    }

    public static void sendFavoriteRemoveTeam(TourneyViewAppBase tourneyViewAppBase, String team) {
        // Same parsing as sendFavoriteAddTeam, falling back to 0, under the remove action.
        long teamNum = 0;
        try {
            teamNum = Long.valueOf(team.replaceAll("[^\\d.]",""));
        } catch (NumberFormatException e) { /* All failure cases effectively use 0 move on. */ }
        send(tourneyViewAppBase, CATEGORY_FAVORITES, ACTION_FAVORITES_REMOVE, LABEL_FAVORITES_TEAM, teamNum);
    }

    public static void sendNotifyAddTeam(TourneyViewAppBase tourneyViewAppBase, String team) {
        // Same parsing, under the notify_add action in the favorites category.
        long teamNum = 0;
        try {
            teamNum = Long.valueOf(team.replaceAll("[^\\d.]",""));
        } catch (NumberFormatException e) { /* All failure cases effectively use 0 move on. */ }
        send(tourneyViewAppBase, CATEGORY_FAVORITES, ACTION_NOTIFY_ADD, LABEL_FAVORITES_TEAM, teamNum);
    }

    public static void sendNotifyRemoveTeam(TourneyViewAppBase tourneyViewAppBase, String team) {
        // Same parsing, under the notify_remove action.
        long teamNum = 0;
        try {
            teamNum = Long.valueOf(team.replaceAll("[^\\d.]",""));
        } catch (NumberFormatException e) { /* All failure cases effectively use 0 move on. */ }
        send(tourneyViewAppBase, CATEGORY_FAVORITES, ACTION_NOTIFY_REMOVE, LABEL_FAVORITES_TEAM, teamNum);
    }

    public static void sendAdsClickOpened(TourneyViewAppBase tourneyViewAppBase) {
        send(tourneyViewAppBase, CATEGORY_ADS, ACTION_ADS_CLICK, LABEL_ADS_CLICK_OPENED, null);
    }

    public static void sendAdsClickLeftApp(TourneyViewAppBase tourneyViewAppBase) {
        send(tourneyViewAppBase, CATEGORY_ADS, ACTION_ADS_CLICK, LABEL_ADS_CLICK_LEFT_APP, null);
    }

    /**
     * A fixed misc event whose label is the constant string 254.
     */
    public static void sendChezify(TourneyViewAppBase tourneyViewAppBase) {
        send(tourneyViewAppBase, CATEGORY_MISC, ACTION_MISC_CHEZIFY, LABEL_MISC_CHEZIFY_254, null);
    }
}
