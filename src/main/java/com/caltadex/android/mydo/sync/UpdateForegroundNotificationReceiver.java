/*
 * Posts the weekly reminder through NotificationUtils when the extra keyed by the
 * weekly_notification string resource equals "weekly_reminder"; any other broadcast is ignored.
 */
package com.caltadex.android.mydo.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caltadex.android.mydo.R;
import com.caltadex.android.mydo.utilities.NotificationUtils;

public class UpdateForegroundNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String notification = intent.getStringExtra(context.getString(R.string.weekly_notification));

        // A missing extra comes back null and is skipped by this check instead of failing on
        // equals.
        if (notification != null && notification.equals("weekly_reminder")){
            NotificationUtils.weeklyRemindUsers(context);
        }
    }
}
