/*
 * Android calls onGetViewFactory when a widget's collection view binds to this service; it logs
 * the request and returns a DivisionMatchesFactory built from the application context and the
 * binding intent.
 */
package com.solbelix.tourneyview.widget;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViewsService;

import com.solbelix.tourneyview.Constants;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DivisionMatchesWidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		Log.d(Constants.LOGTAG, "WidgetService RemoteViewsFactory");
		// A new factory is built for each bind.
		return new DivisionMatchesFactory(getApplicationContext(), intent);
	}

}
