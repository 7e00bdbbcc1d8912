/*
 * Shared compile-time values: division category codes, week numbers, return codes, Bundle and
 * preference key strings, and debug switches. The debug switches all follow BuildConfig.DEBUG, so
 * a debug build turns every one of them on together, including those that clear stored data.
 */
package com.solbelix.tourneyview;

public class Constants {
    public static final String LOGTAG = "TourneyView";

    // Category/Division Code
    public static final int CATEGORY_HIGH_SCHOOL = 1;
    /**
     * Category codes are the distinct integers 1 through 5.
     */
    public static final int CATEGORY_MIDDLE_SCHOOL = 2;
    public static final int CATEGORY_COLLEGE = 3;
    public static final int CATEGORY_SKILLS = 4;
    public static final int CATEGORY_IQ_TEAMWORK = 5;

    // Week numbers
    public static final int CHAMPIONSHIP_HOUSTON_WEEK_NUM = 8;
    public static final int CHAMPIONSHIP_ST_LOUIS_WEEK_NUM = 9;
    /**
     * Offseason uses 100, well past championship weeks 8 and 9, so it sorts after them in any
     * numeric ordering of weeks.
     */
    public static final int OFFSEASON_WEEK_NUM = 100;

    // Return Values
    public static final int RV_FAIL = -1;
    /**
     * Both failure codes are negative and success is 0, so rv < 0 catches either failure kind.
     */
    public static final int RV_FAIL_NETWORK_ERROR = -2;
    public static final int RV_SUCC = 0;

    // Alpha Channel
    public static final int ALPHA_TRANSPARENT = 0;
    public static final int ALPHA_OPAQUE = -1;

    // Key
    public static final String KEY_DISTRICT_NUM = "DistrictNum";
    /**
     * Key strings for arguments and saved values; two keys with the same text would overwrite each
     * other in one Bundle.
     */
    public static final String KEY_DIVISION_CODE = "DivisionCode";
    public static final String KEY_EVENT_CODE = "EventCode";
    public static final String KEY_EVENT_WEEK = "EventWeek";
    public static final String KEY_FILTER_TYPE = "FilterType";
    public static final String KEY_FRAGMENT_TITLE = "FragmentTitle";
    public static final String KEY_HIGHLIGHT_WINNER = "HighlightWinner";
    public static final String KEY_MATCH_LIST_SCORED_ONLY = "MatchListScoredOnly";
    public static final String KEY_MAX_TEAM_NUM = "MaxTeamNum";
    public static final String KEY_MIN_TEAM_NUM = "MinTeamNum";
    public static final String KEY_NO_TITLE = "NoTitle";
    public static final String KEY_OPR_PREDICTIONS = "OprPredictions";
    public static final String KEY_SHOW_CURRENT_ONLY = "ShowCurrentOnly";
    public static final String KEY_SHOW_FAVORITE_ONLY = "ShowFavoriteOnly";
    public static final String KEY_SHOW_SKILLS_RESULTS = "ShowSkillsResults";
    public static final String KEY_SHOW_TEAM_INFO_MENU = "ShowTeamInfoMenu";
    public static final String KEY_SKILLS_TYPE = "SkillsType";
    public static final String KEY_TAB_NUMBER = "TabNumber";
    public static final String KEY_TEAM_NUM = "TeamNum";
    public static final String KEY_TRIGGER_DIVISION_UPDATE = "TriggerDivisionUpdate";
    public static final String KEY_WEEK_NUM = "WeekNum";

    // Debug prints
    public static final boolean DEBUG_PRINTS_ENABLED = BuildConfig.DEBUG || false;

    // Debug Creators (Warning may lead to deletion of user data!)
    public static final boolean DEBUG_CLEAR_DB = false || DEBUG_PRINTS_ENABLED;
    /**
     * Each "false ||" leaves the flag equal to DEBUG_PRINTS_ENABLED, so in a build where
     * BuildConfig.DEBUG is false every clearing flag is false.
     */
    public static final boolean DEBUG_CLEAR_DATA_INITIALIZED = false || DEBUG_PRINTS_ENABLED;
    public static final boolean DEBUG_CLEAR_LAST_MODIFIED = false || DEBUG_PRINTS_ENABLED;
    public static final boolean DEBUG_CLEAR_FAVORITE_NOTIFY_LISTS = false || DEBUG_PRINTS_ENABLED;
    public static final boolean DEBUG_CLEAR_WIDGET_PREFERENCES = false || DEBUG_PRINTS_ENABLED;

    // Debug Other
    public static final boolean DEBUG_IGNORE_LAST_MODIFIED = false || DEBUG_PRINTS_ENABLED;
    /**
     * Same pattern: in debug builds these all switch on at once, including the proxy and the
     * analytics switch.
     */
    public static final boolean DEBUG_ONLY_LOAD_ONE_EVENT = false || DEBUG_PRINTS_ENABLED;
    public static final boolean DEBUG_FORCE_AD_SHOW_IN_EMULATOR = false || DEBUG_PRINTS_ENABLED;
    public static final boolean DEBUG_USE_PROXY = false || DEBUG_PRINTS_ENABLED;
    public static final boolean DEBUG_SHOW_DEREGISTER_MENU = false || DEBUG_PRINTS_ENABLED;
    public static final boolean DEBUG_DISABLE_ANALYTICS = false || DEBUG_PRINTS_ENABLED;

    // Twelve hours
    public static final long MIN_C2DM_REGISTRATION_REFRESH_INTERVAL = 12 * 60 * 60 * 1000;
}
