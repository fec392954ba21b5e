/*
 * Builds the tasks widget's frame and routes system update events to TaskWidgetUpdateService.
 * updateAppWidget sets today's date as a header and adds a button that opens NewTaskActivity with
 * ACTION_ADD_WIDGET_TASK. It also binds a remote adapter served by ListViewWidgetService, sets an
 * empty view, and installs a click template that each row's fill-in intent completes. onUpdate and
 * onAppWidgetOptionsChanged both refresh every widget, not only the ids they are given.
 */
package com.caltadex.android.mydo.TasksWu131dget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.caltadex.android.mydo.NewTaskActivity;
import com.caltadex.android.mydo.R;
import com.caltadex.android.mydo.utilities.DateFormatUtilities;

/**
 * Implementation of App Widget functionality.
 */
public class TasksWidgetProvider extends AppWidgetProvider {

    /**
     * The same action is used by the add-button intent and by the row fill-in intents. TASK_ID is
     * the extra key under which a row passes its task id.
     */
    public static final String ACTION_ADD_WIDGET_TASK = "action_add_widget_task";
    public static final String TASK_ID = "task_id";

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.tasks_widget);

        rv.setTextViewText(R.id.widget_date_daily_date_tv,
                DateFormatUtilities.getWidgetDate());

        Intent add_to_task = new Intent(context, NewTaskActivity.class);

        add_to_task.setAction(ACTION_ADD_WIDGET_TASK);

        // Request codes 0 here and 1 for the list template keep the two PendingIntents from being
        // matched as one; FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, add_to_task,
                PendingIntent.FLAG_UPDATE_CURRENT);

        rv.setOnClickPendingIntent(R.id.widget_add_task_image_view, pendingIntent);

        Intent intent = new Intent(context, ListViewWidgetService.class);
        rv.setRemoteAdapter(R.id.widget_list_view, intent);
        // The empty view is shown whenever the adapter reports zero rows.
        rv.setEmptyView(R.id.widget_list_view, R.id.widget_empty_view);

        pendingIntent = PendingIntent.getActivity(context, 1, new Intent(context, NewTaskActivity.class)
                , PendingIntent.FLAG_UPDATE_CURRENT);
        // The template carries no action, data or extras; the fill-in intent from the tapped row
        // supplies the action, the task URI and the task id.
        rv.setPendingIntentTemplate(R.id.widget_list_view, pendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The passed appWidgetIds are not used, because the service looks up every widget id
        // itself.
        TaskWidgetUpdateService.startActionUpdateWidgets(context);

    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        TaskWidgetUpdateService.startActionUpdateWidgets(context);
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }


    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }
}
