/*
 * Handles a reminder alarm broadcast. It reads the to-do's id, text, repeat setting and date from
 * the intent extras and posts the due-time reminder through ReminderTasks. When voice is enabled
 * in preferences, it also starts TextToSpeachService to speak the same text.
 */
package com.caltadex.android.mydo.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.caltadex.android.mydo.utilities.PreferenceUtilities;

public class NotificationAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intenet) {
        // Missing long extras default to 0; missing string extras come back null and are passed on
        // unchanged.
        long _id = intenet.getLongExtra("_id", 0);
        String msg = intenet.getStringExtra("Todotext");
        String repeat = intenet.getStringExtra("repeat");
        long date = intenet.getLongExtra("date",0);

        ReminderTasks.executeTask(context, msg, repeat, _id, ReminderTasks.ACTION_TASK_TIME_REMINDER, date);

        if (PreferenceUtilities.isVoiceEnabled(context)){
            Intent speechIntent = new Intent(context, TextToSpeachService.class);
            speechIntent.putExtra(TextToSpeachService.KEY_TEX_TO_SPEECH, msg);
            speechIntent.putExtra(TextToSpeachService.KEY_TO_DO_DATE, date);

            // Android O and later require startForegroundService to start a service from a
            // background receiver; older versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                context.startForegroundService(speechIntent);
            }else {
                context.startService(speechIntent);
            }
        }
    }
}
