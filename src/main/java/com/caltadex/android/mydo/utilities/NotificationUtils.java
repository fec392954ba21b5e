package com.caltadex.android.mydo.utilities;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.caltadex.android.mydo.MainActivity;
import com.caltadex.android.mydo.NewTaskActivity;
import com.caltadex.android.mydo.R;
import com.caltadex.android.mydo.data.ToDoContract;
import com.caltadex.android.mydo.sync.NotificationAlarmReceiver;
import com.caltadex.android.mydo.sync.ReminderTasks;
import com.caltadex.android.mydo.sync.ToDoTaskRminderIntentService;

public class NotificationUtils {
    /**
     * Fixed PendingIntent request code for opening MainActivity; with FLAG_UPDATE_CURRENT the same
     * PendingIntent is reused and its extras refreshed on each build.
     */
    private static final int TASK_REMINDER_PENDING_INTENT_ID = 3417;
    /**
     * Extra key under which editTask hands the task id to NewTaskActivity.
     */
    public static String NOTIFICATION_INTENT_ITEM_ID = "item_id";
    /**
     * A single id for every task reminder, so posting a new reminder replaces any task reminder
     * still showing.
     */
    private static final int TASK_REMINDER_NOTIFICATION_ID = 1138;
    /**
     * A separate id from task reminders, so the weekly reminder and a task reminder can be shown
     * at the same time.
     */
    private static final int WEEKLY_REMINDER_NOTIFICATION_ID = 894456;
    /**
     * One channel id shared by task and weekly reminders; on Android O and later the channel's
     * importance and sound rules apply to both.
     */
    private static final String TASK_REMINDER_NOTIFICATION_CHANNEL_ID = "reminder_notification_channel";
    /**
     * Request codes for the Finish and Edit service intents; because they are fixed, building a
     * newer reminder updates the extras of the existing PendingIntents instead of adding new ones.
     */
    private static final int ACTION_TASK_DONE_PENDING_INTENT_ID = 14;
    private static final int ACTION_EDIT_TASK_PENDING_INTENT_ID = 1;
    /**
     * Static state written by remindUserBacuseTaskDueTime and read by taskDoneReminderAction and
     * editTaskAction while the notification is built.
     */
    private static String repeatTime;
    private static long itemId;

    /**
     * Cancels every notification this app has posted, task and weekly reminders alike.
     */
    public static void clearAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Remind user because the his/her task due time is reached
     * @param context application context
     * @param contentText task notification content
     */
    @SuppressLint("RestrictedApi")
    public static void remindUserBacuseTaskDueTime(Context context, String contentText, long id,String repeat,long dueDate) {
        // repeat must be non-null. Only repeating tasks get their stored due date advanced here;
        // the notification below still shows the dueDate passed in.
        if (!repeat.equals(context.getString(R.string.no_repeate))){
            //update to do item date due to repeat value
            AlarmUtilities.updateToDoItemRepeatDate(context,repeat,dueDate,id);
        }

        // These must be set before the builder chain runs, because editTaskAction and
        // taskDoneReminderAction read them to fill the intent extras.
        repeatTime = repeat;
        itemId = 0;
        itemId = id;
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; creating an existing channel again does
        // not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new
                    NotificationChannel(TASK_REMINDER_NOTIFICATION_CHANNEL_ID, context.getString(R.string.
                    main_notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new
                NotificationCompat.Builder(context, TASK_REMINDER_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_done_white_24dp)
                .setLargeIcon(largeIcon(context))
                .setContentTitle(context.getString(R.string.task_at)+" "+(DateFormatUtilities.getTime(DateFormatUtilities.longToDate(dueDate),context)))
                .setContentText(contentText)
                .setSound(Uri.parse(PreferenceUtilities.notificationSound(context)))
                .setContentIntent(contentIntent(context))
                .addAction(editTaskAction(context))
                .addAction(taskDoneReminderAction(context))
                .setAutoCancel(true);
        if (PreferenceUtilities.vibration(context)) {
            // setDefaults replaces the default flags, so only vibration is taken from system
            // defaults when the preference is on.
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        // Below O, the per-notification priority controls how intrusive it is; from O on, the
        // channel importance set above governs instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        }
        notificationManager.notify(TASK_REMINDER_NOTIFICATION_ID,notificationBuilder.build());
    }

    /**
     * Action that task is done
     */
    private static NotificationCompat.Action taskDoneReminderAction(Context context) {
        Intent intent = new Intent(context,ToDoTaskRminderIntentService.class);
        // The receiving service gets the task id under "_id" and, for the Finish action only, the
        // repeat value under "repeat".
        intent.putExtra("_id",itemId);
        intent.setAction(ReminderTasks.ACTION_DONE_TASK);
        intent.putExtra("repeat",repeatTime);
        PendingIntent pendingIntent = PendingIntent.getService(context,ACTION_TASK_DONE_PENDING_INTENT_ID,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Action action = new NotificationCompat.Action(R.drawable.outline_check_box_black_24,context.getString(R.string.finish),pendingIntent);
        return action;
    }

    /**
     * Action to edit the task
     * @return Action item to edit task
     */
    private static NotificationCompat.Action editTaskAction(Context context) {
        Intent intent = new Intent(context,ToDoTaskRminderIntentService.class);
        intent.putExtra("_id",itemId);
        intent.setAction(ReminderTasks.ACTION_EDIT_TASK);
        PendingIntent pendingIntent = PendingIntent.getService(context,ACTION_EDIT_TASK_PENDING_INTENT_ID,
                intent,PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Action action = new NotificationCompat.Action(R.drawable.outline_edit_black_24,context.getString(R.string.edit),pendingIntent);
        return action;
    }

    /**
     * @return PendingInetnt to open the application
     */
    private static PendingIntent contentIntent(Context context) {
        // Open the app when user taps notification
        Intent  startMainActivity = new Intent(context, MainActivity.class);
        // Opens MainActivity on tap; no task id is passed.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,TASK_REMINDER_PENDING_INTENT_ID,startMainActivity,PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * @param context application context
     * @return Bitmap drawable
     */
    private static Bitmap largeIcon(Context context) {
        Resources resources = context.getResources();
        // Decodes the launcher icon from resources on every reminder.
        Bitmap largeIcon = BitmapFactory.decodeResource(resources,R.mipmap.ic_launcher);
        return largeIcon;
    }

    /**
     * Handle when user done with his/her task
     * @param id Indetinfier to specifi the task
     */
    public static void taskDone(Context context,long id,String repeat) {
        // Only non-repeating tasks are marked finished and lose their alarm; for repeating tasks
        // this method changes nothing, since their date was already advanced when the reminder
        // fired.
        if (repeat.equals(context.getString(R.string.no_repeate))){
            // mark the task as done
            ContentValues values= new ContentValues();
            values.put("finished",1);

            //Delete Alarm intent
            AlarmUtilities.deleteAlarm(context,new Intent(context,NotificationAlarmReceiver.class),(int)id);

            //Update value
            Uri taskUri= ContentUris.withAppendedId(ToDoContract.ToDoEntry.CONTENT_URI,id);

            // Updates only the row addressed by the id-appended URI, setting finished to 1.
            context.getContentResolver().update(taskUri,values,null,null);
        }
    }

    /**
     * Edit the task when the user want to edit it
     */
    public static void editTask(Context context, long id) {
        //Start an appropriate intent
        Intent startNewTaskActivity = new Intent(context, NewTaskActivity.class);
        startNewTaskActivity.putExtra(NOTIFICATION_INTENT_ITEM_ID,id);
        // NEW_TASK is required because this may be called from a non-Activity context such as the
        // reminder service.
        startNewTaskActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //Build the task stack that will start a new Activity
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        // Adds the activity's declared parent chain, so Back from NewTaskActivity returns into the
        // app.
        taskStackBuilder.addNextIntentWithParentStack(startNewTaskActivity);

        //Starts the intent;
        taskStackBuilder.startActivities();
    }

    /**
     * Remind the user weekly about his task
     */
    public static void weeklyRemindUsers(Context context){
        // Clears the task id left by a previous task reminder; this notification has no task
        // actions.
        itemId = 0;
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Same channel id as task reminders with a different name; on O and later, re-creating
            // an existing channel can update its name, so the visible channel name follows
            // whichever reminder posted last.
            NotificationChannel notificationChannel = new
                    NotificationChannel(TASK_REMINDER_NOTIFICATION_CHANNEL_ID, context.getString(R.string.weekly_notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new
                NotificationCompat.Builder(context,TASK_REMINDER_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_app_bar_logo_24dp)
                .setContentTitle(context.getString(R.string.weekly_notifcation_title))
                .setContentText(context.getString(R.string.weekly_notification_content_text))
                .setSound(Uri.parse(PreferenceUtilities.notificationSound(context)))
                .setContentIntent(contentIntent(context))
                .setChannelId(TASK_REMINDER_NOTIFICATION_CHANNEL_ID)
                .setAutoCancel(true);
        if (PreferenceUtilities.vibration(context)) {
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below O the weekly reminder is low priority, while on O and later it inherits the
            // high-importance shared channel.
            notificationBuilder.setPriority(Notification.PRIORITY_LOW);
        }
        // Its own id, so a new weekly reminder replaces only the previous weekly one.
        notificationManager.notify(WEEKLY_REMINDER_NOTIFICATION_ID,notificationBuilder.build());
    }
}
