package com.caltadex.android.mydo;

import static com.caltadex.android.mydo.TaskEditorTest.addTask;
import static com.caltadex.android.mydo.TaskEditorTest.app;
import static com.caltadex.android.mydo.TaskEditorTest.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.caltadex.android.mydo.data.ToDoContract.ToDoEntry;
import com.caltadex.android.mydo.sync.NotificationAlarmReceiver;
import com.caltadex.android.mydo.sync.TextToSpeachService;
import com.caltadex.android.mydo.sync.ToDoTaskRminderIntentService;
import com.caltadex.android.mydo.utilities.AlarmUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/** The due reminder, its Finish and Edit, and the weekly reminder. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * JUnit builds a new test instance for each test, so this shadow is looked up again for every
     * test.
     */
    private final ShadowNotificationManager mNotifications =
            shadowOf(app().getSystemService(NotificationManager.class));

    /** The alarm's broadcast for a task, as ToDoFragment.setAlarms builds it. */
    private static void remind(long id, String text, String repeat, long date) {
        app().sendBroadcast(new Intent(app(), NotificationAlarmReceiver.class).putExtra("_id", id)
                .putExtra("Todotext", text).putExtra("repeat", repeat).putExtra("date", date));
        // Idling the main looper runs what the receiver posted before the test checks any result.
        ShadowLooper.idleMainLooper();
    }

    private static void voice(boolean on) {
        // commit() writes synchronously, so the setting is in place before the next broadcast.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean(app().getString(R.string.key_voice_chb), on).commit();
    }

    @Test
    public void dueReminderPostsEditAndFinishMovesARepeatingTaskAndSpeaks() {
        Calendar due = Calendar.getInstance();
        due.clear();
        // clear() zeroes seconds and milliseconds, so the due time is exactly 10:00 local time.
        due.set(2025, Calendar.DECEMBER, 15, 10, 0);
        long rent = addTask("Pay rent", due.getTimeInMillis(), true, "Default", "Monthly", false);
        long milk = addTask("Buy milk", due.getTimeInMillis(), true, "Default", "No repeat", false);

        voice(false);
        remind(milk, "Buy milk", "No repeat", due.getTimeInMillis());
        // With voice off no service starts; with it on, the next reminder starts one.
        assertNull("voice off speaks nothing", shadowOf(app()).getNextStartedService());
        voice(true);
        remind(rent, "Pay rent", "Monthly", due.getTimeInMillis());

        // Two reminders leave a single notification, the one for rent.
        assertEquals("a new reminder replaces the last", 1, mNotifications.getAllNotifications().size());
        Notification notification = mNotifications.getAllNotifications().get(0);
        assertEquals("Pay rent", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Task at 10:00 AM", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Edit", notification.actions[0].title);
        assertEquals("Finish", notification.actions[1].title);

        // Runs the main looper for 600 ms of virtual time before the stored dates are checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("no repeat keeps its date", String.valueOf(due.getTimeInMillis()), column(milk, ToDoEntry.DATE));
        // Monthly moves the date one month on: 15 December 2025 10:00 becomes 15 January 2026
        // 10:00, because Calendar.add rolls the year over.
        due.add(Calendar.MONTH, 1);
        assertEquals(String.valueOf(due.getTimeInMillis()), column(rent, ToDoEntry.DATE));

        Intent speech = shadowOf(app()).getNextStartedService();
        assertEquals(TextToSpeachService.class.getName(), speech.getComponent().getClassName());
        Robolectric.buildService(TextToSpeachService.class, speech).create().startCommand(0, 1);
        // The default locale is marked available before onInit is fired by hand with SUCCESS; the
        // speech then reads the task text and its time.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        ShadowTextToSpeech speaker = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speaker.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Pay rent at 10:00 AM", speaker.getLastSpokenText());
    }

    @Test
    public void notificationFinishMarksTheTaskFinishedAndEditOpensIt() throws Exception {
        // An hour from now, so the reminder is for a time still in the future.
        long later = System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR;
        long rent = addTask("Pay rent", later, true, "Default", "No repeat", false);
        long milk = addTask("Buy milk", later, true, "Default", "No repeat", false);
        voice(false);
        remind(rent, "Pay rent", "No repeat", later);
        remind(milk, "Buy milk", "No repeat", later);
        // The notification belongs to milk, the last task reminded, because a newer reminder
        // replaces the older one. Both actions are kept for the steps below.
        Notification.Action[] actions = mNotifications.getAllNotifications().get(0).actions;

        actions[0].actionIntent.send();
        runReminderService();
        Intent edit = shadowOf(app()).getNextStartedActivity();
        // Started activities are skipped until the one for NewTaskActivity, since others may have
        // been started before it.
        while (edit != null && !NewTaskActivity.class.getName().equals(edit.getComponent().getClassName())) {
            edit = shadowOf(app()).getNextStartedActivity();
        }
        assertNotNull("Edit opens the editor", edit);
        NewTaskActivity editor = TaskEditorTest.open(edit);
        assertEquals("Buy milk", ((android.widget.EditText) editor.findViewById(R.id.new_task_edit_text)).getText().toString());

        // Finish marks only milk as finished and removes the notification.
        actions[1].actionIntent.send();
        runReminderService();
        Waits.until(() -> "1".equals(column(milk, ToDoEntry.FINISHED)));
        assertEquals("0", column(rent, ToDoEntry.FINISHED));
        assertEquals(0, mNotifications.getAllNotifications().size());
    }

    private static void runReminderService() {
        // Idling delivers the sent PendingIntent so that the service intent is recorded.
        ShadowLooper.idleMainLooper();
        Intent action = shadowOf(app()).getNextStartedService();
        // The service is built and run by hand with the recorded intent.
        Robolectric.buildService(ToDoTaskRminderIntentService.class, action).create().startCommand(0, 1);
        Waits.settle();
    }

    @Test
    public void weeklyAlarmPostsTheWeeklyReminderOnAChannelTheManagerHolds() throws Exception {
        // Both alarms are set, and every scheduled alarm's operation is then sent.
        AlarmUtilities.setUpdateForegroundNotificationDailyAlarm(app());
        AlarmUtilities.setWeeklyNotificationAlarm(app());
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            alarm.operation.send();
        }
        ShadowLooper.idleMainLooper();

        // Only one notification is posted, although two alarms fired.
        assertEquals("only the weekly alarm notifies", 1, mNotifications.getAllNotifications().size());
        Notification notification = mNotifications.getAllNotifications().get(0);
        assertEquals("Plan your week", notification.extras.getString(Notification.EXTRA_TITLE));
        // The channel id on the notification must resolve to a channel the manager holds.
        assertNotNull("the channel exists", app().getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
    }
}
