package com.caltadex.android.mydo;

import static com.caltadex.android.mydo.TaskEditorTest.addTask;
import static com.caltadex.android.mydo.TaskEditorTest.app;
import static com.caltadex.android.mydo.TaskEditorTest.column;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;

import com.caltadex.android.mydo.data.ToDoContract.ToDoEntry;
import com.caltadex.android.mydo.sync.NotificationAlarmReceiver;
import com.caltadex.android.mydo.utilities.AlarmUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/** The next dates of repeating tasks: the stored date and the repeating alarm. */
@RunWith(RobolectricTestRunner.class)
public class AlarmUtilitiesTest {

    private static long at(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, 8, 30);
        return calendar.getTimeInMillis();
    }

    /** The repeating alarm set for the interval, as its second ring: start plus period. */
    private static long secondRing(int code, long start, String interval) {
        AlarmUtilities.createRepeatAlarm(app(), new Intent(app(), NotificationAlarmReceiver.class), code,
                new Date(start), interval);
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == code) {
                assertEquals(start, alarm.getTriggerAtMs());
                return alarm.getTriggerAtMs() + alarm.getIntervalMs();
            }
        }
        throw new AssertionError("no alarm for " + interval);
    }

    @Test
    public void repeatingTaskMovesToItsNextDateAcrossTheYearEnd() {
        String[] repeats = {"Daily", "Weekly", "Monthly", "Yearly", "Monthly"};
        long[] from = {at(2025, Calendar.DECEMBER, 31), at(2025, Calendar.DECEMBER, 28),
                at(2025, Calendar.DECEMBER, 15), at(2025, Calendar.MARCH, 1), at(2025, Calendar.JANUARY, 31)};
        long[] to = {at(2026, Calendar.JANUARY, 1), at(2026, Calendar.JANUARY, 4),
                at(2026, Calendar.JANUARY, 15), at(2026, Calendar.MARCH, 1), at(2025, Calendar.FEBRUARY, 28)};
        long[] ids = new long[5];
        for (int i = 0; i < 5; i++) {
            ids[i] = addTask(repeats[i], from[i], true, "Default", repeats[i], false);
            AlarmUtilities.updateToDoItemRepeatDate(app(), repeats[i], from[i], ids[i]);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (int i = 0; i < 5; i++) {
            assertEquals(repeats[i], String.valueOf(to[i]), column(ids[i], ToDoEntry.DATE));
        }
    }

    @Test
    public void repeatingAlarmRingsAgainAfterItsInterval() {
        assertEquals(at(2026, Calendar.JANUARY, 1), secondRing(1, at(2025, Calendar.DECEMBER, 31), "Daily"));
        assertEquals(at(2026, Calendar.JANUARY, 4), secondRing(2, at(2025, Calendar.DECEMBER, 28), "Weekly"));
        assertEquals(at(2026, Calendar.JANUARY, 15), secondRing(3, at(2025, Calendar.DECEMBER, 15), "Monthly"));
        assertEquals(at(2025, Calendar.FEBRUARY, 28), secondRing(5, at(2025, Calendar.JANUARY, 31), "Monthly"));
        assertEquals("the editor's yearly value", at(2026, Calendar.MARCH, 1),
                secondRing(4, at(2025, Calendar.MARCH, 1), "Yearly"));
    }
}
