package com.quaroren.camerawork;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.quaroren.camerawork.view.MainNewActivity;

/**
 * Implementation of App Widget functionality.
 */
public class NewAppWidget extends AppWidgetProvider {

    /**
     * Builds the widget views for one widget id and binds a tap on appwidget_service_ll to open
     * MainNewActivity.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);

        //设置intent跳转
        Intent intent = new Intent(context, MainNewActivity.class);
        // Every widget id uses request code 0 and an equal Intent, so all widgets share one
        // PendingIntent rather than getting one each.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.appwidget_service_ll, pendingIntent);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    static boolean isTurning = false;


    /**
     * The loop refreshes every widget id in the array, and an empty array updates nothing.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * 每次widget中更新都调了onReceive()方法
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class routes the widget broadcasts to onUpdate, onEnabled and onDisabled, so
        // skipping this call would stop widgets from refreshing.
        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
