package com.caltadex.android.mydo.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.caltadex.android.mydo.R;
import com.caltadex.android.mydo.data.ToDoContract;
import com.caltadex.android.mydo.data.ToDoDatabaseHelper;
import com.caltadex.android.mydo.sync.NotificationAlarmReceiver;
import com.caltadex.android.mydo.sync.UpdateForegroundNotificationReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * An alarm is matched by request code plus intent, and extras are ignored in that match. Two
 * alarms for the same receiver class therefore need different request codes.
 */
public class AlarmUtilities {

    public static final String WEEKLY_REMINDER_INTENT_EXTRA = "weekly_reminder";

    private static final int FOREGROUND_NOTIFICATION_ALARM_ID = 79685942;
    private static final String FOREGROUND_NOTIFICATION_INTERVAL = "everyday";
    private static final int WEEKLY_NOTIFICATION_ALARM_ID = 8985339;

    /**
     * create Alarm
     *
     * @param context     application Context
     * @param intent      Alarm intent
     * @param requestCode Alarm requestCode
     * @param dateTime    time at which the alarm should ring
     */
    public static void createAlarm(Context context, Intent intent, int requestCode, Date dateTime) {
        // Get the alarm manager service
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        // Set up the Pending Intent for the given intent
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP uses wall-clock time and wakes the device, and a time already past fires at
        // once. Because the PendingIntent uses FLAG_UPDATE_CURRENT, reusing a request code
        // replaces the earlier alarm's extras.
        alarmManager.set(AlarmManager.RTC_WAKEUP, dateTime.getTime(), pendingIntent);

    }

    /**
     * create repeating Alarm
     *
     * @param context        application Context
     * @param intent         Alarm intent
     * @param requestCode    requestCode
     * @param initialDate    at first time that alarm should ring
     * @param repeatInterval repeat Interval, daily, weekly, monthly or yearly
     */
    public static void createRepeatAlarm(Context context, Intent intent, int requestCode, Date initialDate, String repeatInterval) {
        // Get the alarm manager service
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        // Set up the Pending Intent for the given intent
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //change initial date to calendar
        Calendar initDate = Calendar.getInstance();
        // Any interval string that matches no branch falls through to yearly. All periods are
        // inexact, so the system may shift each firing.
        initDate.setTime(initialDate);

        // Create the repeat Interval

        if (repeatInterval.equals(WEEKLY_REMINDER_INTENT_EXTRA)) {
            //set alarm to repeat every 3 days
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, initDate.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY*3, pendingIntent);
        } else if(repeatInterval.equals(FOREGROUND_NOTIFICATION_INTERVAL)){
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, initDate.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);

        } else if (repeatInterval.equals(context.getString(R.string.once_a_day))) {
            long repeatDaily = AlarmManager.INTERVAL_DAY;
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, initDate.getTimeInMillis(),
                    repeatDaily, pendingIntent);

        } else if (repeatInterval.equals(context.getString(R.string.once_a_week))) {
            long repeatWeekly = AlarmManager.INTERVAL_DAY * 7;
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, initDate.getTimeInMillis(),
                    repeatWeekly, pendingIntent);

        } else if (repeatInterval.equals(context.getString(R.string.once_a_mont))) {
            Calendar repeatMonthly = Calendar.getInstance();
            repeatMonthly.setTime(initialDate);

            // The gap is computed once here. setInexactRepeating takes a fixed period, so later
            // months reuse this first gap.
            // The target is the same day of the next month at the initial time of day, or that
            // month's last day when it is shorter: 31 January gives 28 February in a non-leap year.
            repeatMonthly.add(Calendar.MONTH, 1);


            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, initDate.getTimeInMillis(),
                    repeatMonthly.getTimeInMillis() - initDate.getTimeInMillis(), pendingIntent);

        } else {
            //yearly
            Calendar repeatYearly = Calendar.getInstance();
            repeatYearly.setTime(initialDate);
            // One year ahead gives a fixed period of 365 or 366 days, depending on whether a leap
            // day falls in between.
            int year = repeatYearly.get(Calendar.YEAR) + 1;
            repeatYearly.set(Calendar.YEAR, year);


            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, initDate.getTimeInMillis(),
                    repeatYearly.getTimeInMillis() - initDate.getTimeInMillis(), pendingIntent);
        }

    }

    /**
     * Delete Alarm
     * @param context application Context
     * @param intent Alarm intent
     * @param requestCode Alarm requestCode
     */
    public static void deleteAlarm(Context context, Intent intent, int requestCode) {
        // If the alarm has been set, cancel it.
        if (doesPendingIntentExist(context, intent, requestCode)) {

            // Get the alarm manager service
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);

            alarmManager.cancel(pendingIntent);


        }
    }

    /**
     * FLAG_NO_CREATE returns null instead of creating a PendingIntent, so this only reports
     * whether a matching one is still registered.
     */
    private static boolean doesPendingIntentExist(Context context, Intent intent, int requestCode) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }

    public static void deleteTaskListAlarms(Context context, String selection, String[] selectionArgs) {
        //Find the todo items with has date and delete the alarms
        String projection[] = {"_id", "date"};

        ArrayList<Long> idsWithDates = new ArrayList<>();

        // The table and column names here are literals and must match those the helper creates.
        SQLiteDatabase db = new ToDoDatabaseHelper(context).getReadableDatabase();
        Cursor cursor = db.query("todos", projection, selection, selectionArgs, null, null, null);

        while (cursor.moveToNext()) {
            int idIndex = cursor.getColumnIndex("_id");
            long itomId = cursor.getLong(idIndex);
            int dateIndex = cursor.getColumnIndex("date");
            String date = cursor.getString(dateIndex);
            // Rows with a null date never had an alarm, so only dated rows are collected.
            if (date != null) {
                idsWithDates.add(itomId);
            }
        }
        cursor.close();
        db.close();

        if (idsWithDates.size() != 0) {

            for (int i = 0; i < idsWithDates.size(); i++) {
                Intent intent = new Intent(context, NotificationAlarmReceiver.class);
                // The request code is the item id narrowed to int. It must equal the code used
                // when the item's alarm was created, with an intent for the same receiver.
                deleteAlarm(context, intent, idsWithDates.get(i).intValue());
            }
        }
    }

    /**
     * Calculate the next time of repetation then update the item
     * @param context
     * @param repeatInterval  day, week, month or year
     * @param currentReminder  the current reminder to find the next reminder
     * @param repeatId  ID of the item to update
     */
    public static void updateToDoItemRepeatDate(Context context, String repeatInterval, long currentReminder, long repeatId) {


        //create an Uri from the id of the item
        final Uri repeatItemUri = ContentUris.withAppendedId(ToDoContract.ToDoEntry.CONTENT_URI, repeatId);

        //initialize new calendar object with datetime of the change
        Calendar repeatDate = Calendar.getInstance();

        //check the repeatInterval and increment the date accordingly
        if (repeatInterval.equals(context.getString(R.string.once_a_day))) {
            // Setting DAY_OF_YEAR past the year's length rolls into the next year under the
            // lenient default Calendar. For example, day 365 plus 1 in a non-leap year becomes 1
            // January.
            repeatDate.setTimeInMillis(currentReminder);
            int increment = repeatDate.get(Calendar.DAY_OF_YEAR) + 1;
            repeatDate.set(Calendar.DAY_OF_YEAR, increment);

        } else if (repeatInterval.equals(context.getString(R.string.once_a_week))) {
            repeatDate.setTimeInMillis(currentReminder);
            int increment = repeatDate.get(Calendar.DAY_OF_YEAR) + 7;
            repeatDate.set(Calendar.DAY_OF_YEAR, increment);

        } else if (repeatInterval.equals(context.getString(R.string.once_a_mont))) {
            repeatDate.setTimeInMillis(currentReminder);
            // As in createRepeatAlarm, a day that the next month lacks becomes its last day, and
            // December moves to January of the following year.
            repeatDate.add(Calendar.MONTH, 1);
        } else {
            //yearly
            repeatDate.setTimeInMillis(currentReminder);

            int nextYear = repeatDate.get(Calendar.YEAR) + 1;
            repeatDate.set(Calendar.YEAR, nextYear);
        }

        //create ContentValtues object
        final ContentValues contentValues = new ContentValues();

        //put the new date into ContentValues and update the database
        contentValues.put("date", repeatDate.getTimeInMillis());

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                context.getContentResolver().update(repeatItemUri, contentValues, null, null);
            }
        };

        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one. The database write runs 500 ms later on that thread.
        Handler h = new Handler();
        h.postDelayed(r, 500);
    }

    public static void vibratePhone(Context context){
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists from API 26; older versions take only a duration. Both paths
        // vibrate for 150 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(150);
        }
    }



    public static void setUpdateForegroundNotificationDailyAlarm(Context context){
        //set up alarm intent to trigger notification widget update and notification update every day
        Calendar nextDayAtOneAM = Calendar.getInstance();
        nextDayAtOneAM.setTimeInMillis(System.currentTimeMillis());
        // Only the hour changes, so the date stays today and minutes and seconds keep their
        // current values. If 1 AM has already passed, the first alarm fires at once and then
        // daily.
        nextDayAtOneAM.set(Calendar.HOUR_OF_DAY, 1);

        Intent intent = new Intent(context, UpdateForegroundNotificationReceiver.class);

        createRepeatAlarm(context, intent, FOREGROUND_NOTIFICATION_ALARM_ID, nextDayAtOneAM.getTime(), FOREGROUND_NOTIFICATION_INTERVAL);
    }

    public static void setWeeklyNotificationAlarm(Context context){
        //set up alarm intent to trigger the weekly notification for empty data base and put a string extra to recognize if the alarm is for weekly notification
        Intent intent = new Intent(context, UpdateForegroundNotificationReceiver.class);
        // The extra lets the receiver tell this alarm from the daily one. Its distinct request
        // code keeps both alarms registered at the same time.
        intent.putExtra(context.getString(R.string.weekly_notification), WEEKLY_REMINDER_INTENT_EXTRA);
        // The first firing is two days ahead at 06:59, then every three days.
        AlarmUtilities.createRepeatAlarm(context, intent, WEEKLY_NOTIFICATION_ALARM_ID, CalendarUtils.getNextTowDays(), WEEKLY_REMINDER_INTENT_EXTRA);
    }
}
