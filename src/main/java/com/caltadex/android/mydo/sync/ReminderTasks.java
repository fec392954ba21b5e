/*
 * Routes reminder actions to NotificationUtils by comparing action strings. The four-argument
 * executeTask handles the done and edit actions, and the six-argument overload handles the
 * due-time reminder. Any other action string is ignored in both overloads.
 */
package com.caltadex.android.mydo.sync;

import android.content.Context;

import com.caltadex.android.mydo.utilities.NotificationUtils;

public class ReminderTasks {

    static final String ACTION_TASK_TIME_REMINDER = "task-time-reminder";
    public static final String ACTION_DONE_TASK = "done-task";
    public static final String ACTION_EDIT_TASK = "edit-task";




    /**
     * Both handled actions clear every notification after acting, not only the one for this to-do.
     */
    public static void executeTask(Context context, long _id,String action, String repeat){
        if (ACTION_DONE_TASK.equals(action)){
            NotificationUtils.taskDone(context, _id, repeat);
            NotificationUtils.clearAllNotifications(context);
        } else  if (ACTION_EDIT_TASK.equals(action)){
            NotificationUtils.editTask(context, _id);
            NotificationUtils.clearAllNotifications(context);
        }
    }

    /**
     * Acts only on ACTION_TASK_TIME_REMINDER; the extra message and date parameters are what the
     * reminder notification needs.
     */
    public static void executeTask(Context context, String msg, String repeat, long _id, String action,
                                   long date){
        if (ACTION_TASK_TIME_REMINDER.equals(action)){
            issueTaskTimeReminder(context, msg, _id ,repeat, date);
        }
    }
    private static void issueTaskTimeReminder(Context context, String msg, long _id,
                                              String repeat, long date){
        NotificationUtils.remindUserBacuseTaskDueTime(context, msg, _id, repeat, date);
    }
}
