package com.solbelix.tourneyview.widget;

/**
 * The division matches widget of this flavor, as the manifest registers it.
 */
public class SpyderDivisionMatchesWidgetProvider extends DivisionMatchesWidgetProvider {
}
