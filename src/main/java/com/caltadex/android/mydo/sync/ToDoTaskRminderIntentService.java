/*
 * Worker-thread service that passes the intent's action, "_id" extra (default 0) and "repeat"
 * extra to the four-argument ReminderTasks.executeTask, which acts on the done and edit actions.
 */
package com.caltadex.android.mydo.sync;

import android.app.IntentService;
import android.content.Intent;

public class ToDoTaskRminderIntentService extends IntentService {

    public ToDoTaskRminderIntentService() {
        super("ToDoTaskRminderIntentService");
    }

    @Override
    protected void onHandleIntent( Intent intent) {
        String action = intent.getAction();
        ReminderTasks.executeTask(this, intent.getLongExtra("_id", 0),
                action,intent.getStringExtra("repeat"));
    }
}
