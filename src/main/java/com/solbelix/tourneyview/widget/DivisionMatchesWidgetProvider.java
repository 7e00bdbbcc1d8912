/*
 * Drives the division match widgets. buildRemoteViews turns the prefs stored for a widget id into
 * the widget layout, whose list is backed by DivisionMatchesWidgetService; it serves both system
 * updates and the first render after configuration. Deleting widgets marks them inactive in
 * WidgetPrefs, and matchResultsUpdated asks each active widget's list to reload. The class is
 * abstract, so only its subclasses can be instantiated.
 */
package com.solbelix.tourneyview.widget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.data.WidgetPrefs;
import com.solbelix.tourneyview.update.UpdateService;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class DivisionMatchesWidgetProvider extends AppWidgetProvider {
	protected static Class<?> mTargetClass = null;
	
	public DivisionMatchesWidgetProvider() {
		super();
	}
	
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	    TourneyData tourneyData = new TourneyData(context);
	    if (tourneyData != null) {
			for (int widgetId : appWidgetIds) {
				appWidgetManager.updateAppWidget(widgetId, buildRemoteViews(context, widgetId));
			}			
			
	        super.onUpdate(context, appWidgetManager, appWidgetIds);
	    }
	}
	
	public static RemoteViews buildRemoteViews(Context context, int widgetId) {
        WidgetPrefs prefs = new WidgetPrefs(context);
        String eventCode = prefs.getEventCode(widgetId);
        String divisionCode = prefs.getDivisionCode(widgetId);
        String divisionName = prefs.getDivisionName(widgetId);
		
		Intent svcIntent = new Intent(context, DivisionMatchesWidgetService.class);
		svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		svcIntent.putExtra(Constants.KEY_EVENT_CODE, eventCode);
        svcIntent.putExtra(Constants.KEY_DIVISION_CODE, divisionCode);
		// Intents that differ only in extras compare equal under Intent.filterEquals, so the host
		// could otherwise give every widget the same factory. Encoding the whole intent, extras
		// included, into its data URI makes each widget's intent distinct.
		svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
		
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.division_matches_widget);
        remoteView.setRemoteAdapter(widgetId, R.id.match_list_widget_matches, svcIntent);
        remoteView.setTextViewText(R.id.match_list_widget_division_name, divisionName);

        return remoteView;
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		WidgetPrefs prefs = new WidgetPrefs(context);
		for (int widgetId : appWidgetIds) {
			// Each removed widget is marked inactive, so getActiveWidgetIds, and with it
			// matchResultsUpdated, no longer includes it. Then toggleBackgroundUpdates is called,
			// as the configure activity does after activating a widget.
			prefs.setWidgetActive(widgetId, false);
		}
		UpdateService.toggleBackgroundUpdates(context);
	}

	/**
	 * Tells the active widgets that their match lists changed, so they reload them.
	 */
	public static void matchResultsUpdated(Context context) {
		int[] widgetIds = new WidgetPrefs(context).getActiveWidgetIds();
		// This leads to onDataSetChanged in each active widget's DivisionMatchesFactory, which
		// reloads the matches from TourneyData.
		AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(widgetIds, R.id.match_list_widget_matches);
	}
}
