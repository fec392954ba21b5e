/*
 * Refreshes every placed tasks widget. handleUpdateWidgetAction first marks each widget's list
 * data as changed, which makes its factory run onDataSetChanged again, and then rebuilds each
 * widget's frame through TasksWidgetProvider.updateAppWidget. startActionUpdateWidgets is the
 * entry point: before Android O it sends an update_widget intent to this IntentService, which
 * handles it on its worker thread. On O and later it runs the refresh directly on the caller's
 * thread.
 */
package com.caltadex.android.mydo.TasksWu131dget;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;

import com.caltadex.android.mydo.R;

public class TaskWidgetUpdateService extends IntentService {

    public static final String ACTION_UPDATE_WIDGET = "update_widget";

    public TaskWidgetUpdateService() {
        super("Taskweidgetupdateservice");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Only intents carrying ACTION_UPDATE_WIDGET trigger a refresh; a null intent or any other
        // action is ignored.
        if (intent != null && ACTION_UPDATE_WIDGET.equals(intent.getAction()))
            handleUpdateWidgetAction(this);
    }

    private static void handleUpdateWidgetAction(Context context) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Holds the ids of all widgets that belong to TasksWidgetProvider. When none are placed
        // the array is empty, and both the notify call and the loop have no effect.
        int[] appWidgetIds = appWidgetManager
                .getAppWidgetIds(new ComponentName(context, TasksWidgetProvider.class));

        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list_view);
        for (int appWidgetId : appWidgetIds)
            TasksWidgetProvider.updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    public static void startActionUpdateWidgets(Context context) {
        Intent intent = new Intent(context, TaskWidgetUpdateService.class);
        intent.setAction(ACTION_UPDATE_WIDGET);
        // From Android O on, a background app may not start the service, so the refresh runs here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            context.startService(intent);
        else
            handleUpdateWidgetAction(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each creation of the service also starts it again with the update action, through
        // startForegroundService on O and later and through startService before that.
        Intent intent = new Intent(this, TaskWidgetUpdateService.class);
        intent.setAction(ACTION_UPDATE_WIDGET);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(intent);
        else
            startService(intent);
    }


}
