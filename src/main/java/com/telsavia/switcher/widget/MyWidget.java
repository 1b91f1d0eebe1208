package com.telsavia.switcher.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the three widget sizes; WidgetService draws all of them.
 */
public class MyWidget extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Each update of any size only starts the service, which does the drawing.
		context.startService(new Intent(context, WidgetService.class));
	}
}
