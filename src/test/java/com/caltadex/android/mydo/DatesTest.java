/*
 * Checks the date helpers against the current clock and the app's preferences. It covers the label
 * a due date gets relative to now, 24-hour formatting, how far a reminder is set ahead of its
 * event, and the default due date for new tasks. Because the labels depend on today's weekday and
 * place in the month, several expectations are computed from the current date instead of being
 * fixed. setPreference writes a string preference and commits it, so the next helper call reads
 * the new value.
 */
package com.caltadex.android.mydo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.caltadex.android.mydo.utilities.CalendarUtils;
import com.caltadex.android.mydo.utilities.DateFormatUtilities;
import com.caltadex.android.mydo.utilities.PreferenceUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The date rules that the task list, the reminders and the editor rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatesTest {
    /**
     * DAY is a fixed 86,400,000 ms. A calendar day that spans a daylight-saving change is longer
     * or shorter, which the tolerance in defaultDueDateFollowsTheSetting allows for.
     */
    private static final long MINUTE = 60_000L;
    private static final long DAY = 24 * 60 * MINUTE;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A null Calendar is passed to getDateLabel as a null date, and the label test expects "No
     * date" for it.
     */
    private String label(Calendar date) {
        return CalendarUtils.getDateLabel(context, date == null ? null : date.getTime());
    }

    /**
     * Noon on the day that lies days ahead of today. Noon keeps the value well away from midnight,
     * so the day it falls on is not in doubt. Seconds and milliseconds keep their current values.
     */
    private static Calendar noonIn(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    /**
     * key is a string resource id that resolves to the preference name. commit writes
     * synchronously, unlike apply.
     */
    private void setPreference(int key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(key), value).commit();
    }

    @Test
    public void dateLabelsRunFromOverdueToLater() {
        Calendar now = Calendar.getInstance();
        assertEquals("No date", label(null));
        Calendar past = Calendar.getInstance();
        // One hour in the past is labelled Overdue, while one second ahead is still Today.
        past.add(Calendar.HOUR_OF_DAY, -1);
        assertEquals("Overdue", label(past));
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.SECOND, 1);
        assertEquals("Today", label(soon));
        // The last second of today is still Today.
        Calendar lastSecond = noonIn(0);
        lastSecond.set(Calendar.HOUR_OF_DAY, 23);
        lastSecond.set(Calendar.MINUTE, 59);
        lastSecond.set(Calendar.SECOND, 59);
        assertEquals("Today", label(lastSecond));

        // Tomorrow's expected label: Next month when today is the month's last day, otherwise Next
        // week when today is Saturday, otherwise Tomorrow. The test expects the week to turn over
        // after Saturday.
        boolean lastOfMonth = now.get(Calendar.DATE) == now.getActualMaximum(Calendar.DATE);
        boolean saturday = now.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
        assertEquals(lastOfMonth ? "Next month" : saturday ? "Next week" : "Tomorrow", label(noonIn(1)));
        Calendar twoDays = noonIn(2);
        // Checked only when two days ahead stays in this month, since crossing the month would
        // give Next month. DAY_OF_WEEK at or after FRIDAY means Friday or Saturday, and two days
        // from either lands past Saturday.
        if (twoDays.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
            boolean nextWeek = now.get(Calendar.DAY_OF_WEEK) >= Calendar.FRIDAY;
            assertEquals(nextWeek ? "Next week" : "This week", label(twoDays));
        }
        // Noon on the first day of next month.
        Calendar nextMonth = noonIn(0);
        nextMonth.set(Calendar.DATE, 1);
        nextMonth.add(Calendar.MONTH, 1);
        assertEquals("Next month", label(nextMonth));
        // 400 days ahead is past next month, so it is labelled Later.
        assertEquals("Later", label(noonIn(400)));
    }

    @Test
    public void twentyFourHourClockShowsTheHourAfterMidnightAsZero() {
        // A TIME_12_24 value of "24" selects the 24-hour clock. The expected text writes the hour
        // after midnight as a single 0, not 12 or 00.
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        Calendar halfPastMidnight = Calendar.getInstance();
        halfPastMidnight.clear();
        halfPastMidnight.set(2025, Calendar.JANUARY, 6, 0, 30);
        assertEquals("Mon, Jan 6, 2025, 0:30", DateFormatUtilities.dateToStringFormate(halfPastMidnight.getTime(), context));
    }

    @Test
    public void notificationLeadTimeFollowsTheSettingUnlessItIsAlreadyPast() {
        // Three hours ahead, so every lead tried below, up to 120 minutes, still leaves a reminder
        // time in the future.
        long event = System.currentTimeMillis() + 3 * 60 * MINUTE;
        // With no preference stored, the reminder is due at the event itself.
        assertEquals(event, CalendarUtils.getNotificationTime(context, event));
        // The settings pair up by index with the leads in minutes: "1" and "2" mean 60 and 120
        // minutes, and the other settings are minutes.
        String[] settings = {"0", "5", "10", "30", "1", "2"};
        long[] leads = {0, 5, 10, 30, 60, 120};
        for (int i = 0; i < settings.length; i++) {
            setPreference(R.string.key_task_notification, settings[i]);
            assertEquals(settings[i], event - leads[i] * MINUTE, CalendarUtils.getNotificationTime(context, event));
        }
        // After the loop the setting is "2", meaning 120 minutes. With the event 3 minutes away,
        // that lead would fall in the past, so the event time comes back unchanged. A 5-minute
        // lead does the same.
        long inThreeMinutes = System.currentTimeMillis() + 3 * MINUTE;
        assertEquals(inThreeMinutes, CalendarUtils.getNotificationTime(context, inThreeMinutes));
        setPreference(R.string.key_task_notification, "5");
        assertEquals(inThreeMinutes, CalendarUtils.getNotificationTime(context, inThreeMinutes));
    }

    @Test
    public void defaultDueDateFollowsTheSetting() {
        // With no preference stored, the default due date is 23:59 today.
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(PreferenceUtilities.defaultDueDate(context));
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_YEAR), due.get(Calendar.DAY_OF_YEAR));
        assertEquals(23, due.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, due.get(Calendar.MINUTE));

        setPreference(R.string.key_default_due_date, "no_date");
        long noDate = PreferenceUtilities.defaultDueDate(context);
        assertTrue(noDate > CalendarUtils.getDateMinimum() && noDate < CalendarUtils.getDateUlitmate());

        String[] values = {"next_day", "next_week"};
        long[] days = {1, 7};
        for (int i = 0; i < values.length; i++) {
            setPreference(R.string.key_default_due_date, values[i]);
            // Expected values are now plus 1 or 7 fixed days. A tolerance of 61 minutes absorbs
            // the time spent and a one-hour daylight-saving shift.
            long expected = System.currentTimeMillis() + days[i] * DAY;
            long actual = PreferenceUtilities.defaultDueDate(context);
            // a daylight-saving change in between moves the wall clock, not the day
            assertTrue(values[i], Math.abs(actual - expected) < 61 * MINUTE);
        }
    }
}
