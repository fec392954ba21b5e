/*
 * Exercises NewTaskActivity on new and stored tasks. Rows are inserted and read back through the
 * content resolver with the static helpers, which RemindersTest imports as well, and each editor
 * is built and resumed with open(). The tests drive the editor through menu clicks, picker dialogs
 * and spinner selections. They then compare the stored columns, the scheduled alarms and whether
 * the editor is finishing. Every column is read back as a string, so numbers are compared as text
 * such as "1".
 */
package com.caltadex.android.mydo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.caltadex.android.mydo.data.ToDoContract.ToDoEntry;
import com.caltadex.android.mydo.sync.NotificationAlarmReceiver;
import com.caltadex.android.mydo.utilities.AlarmUtilities;
import com.caltadex.android.mydo.utilities.CalendarUtils;
import com.caltadex.android.mydo.utilities.NotificationUtils;
import com.caltadex.android.mydo.utilities.PreferenceUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The task editor: a new task and an existing one. */
@RunWith(RobolectricTestRunner.class)
public class TaskEditorTest {

    /**
     * Robolectric's application, the context every helper here uses.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Adds a task list row with only its name set.
     */
    static void addList(String name) {
        ContentValues values = new ContentValues();
        values.put(ToDoEntry.TASK_NAME, name);
        app().getContentResolver().insert(ToDoEntry.CONTENT_URI_LIST_TASK, values);
    }

    /** Stores a task as the editor does; a date of 0 is stored as no date. */
    static long addTask(String text, long date, boolean reminder, String list, String repeat, boolean widget) {
        ContentValues values = new ContentValues();
        values.put(ToDoEntry.TO_DO_TEXT, text);
        values.put(ToDoEntry.DATE, date == 0 ? CalendarUtils.getDateForNull() : date);
        // Booleans are stored as 1 or 0; priority is always 2 and finished is always 0.
        values.put(ToDoEntry.HASREMINDER, reminder ? 1 : 0);
        values.put(ToDoEntry.LIST_NAME, list);
        values.put(ToDoEntry.PRIORITY, 2);
        values.put(ToDoEntry.FINISHED, 0);
        values.put(ToDoEntry.IS_WIDGET_INCLUDE, widget ? 1 : 0);
        values.put(ToDoEntry.REPEAT, repeat);
        // Returns the new row's _id, parsed from the URI the resolver returns.
        return ContentUris.parseId(app().getContentResolver().insert(ToDoEntry.CONTENT_URI, values));
    }

    /** The stored task's column, or null when it is gone. */
    static String column(long id, String column) {
        try (Cursor c = app().getContentResolver().query(ContentUris.withAppendedId(ToDoEntry.CONTENT_URI, id),
                null, null, null, null)) {
            // getString reads any column as text, so an integer 1 comes back as "1".
            return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        }
    }

    static int taskCount() {
        try (Cursor c = app().getContentResolver().query(ToDoEntry.CONTENT_URI, null, null, null, null)) {
            // Counts every task row through the main task URI.
            return c.getCount();
        }
    }

    static NewTaskActivity open(Intent intent) {
        // setup() runs the lifecycle through resume, so the editor's views are in place when this
        // returns.
        return Robolectric.buildActivity(NewTaskActivity.class, intent).setup().get();
    }

    private static void positive(Dialog dialog) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newTaskIsSpokenDatedAndSavedWithItsSettingsButNotEmpty() {
        addList("Personal");
        addList("Work");
        PreferenceUtilities.setTaskListName(app(), "Work");
        // The first_voice_intent extra makes the editor start speech recognition for a result as
        // it opens.
        NewTaskActivity activity = open(new Intent(app(), NewTaskActivity.class).putExtra("first_voice_intent", 1));
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult speech = shadow.getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());

        // Saving with empty text shows a toast and writes nothing.
        shadow.clickMenuItem(R.id.new_task_save_menu);
        assertEquals("Write the task first", ShadowToast.getTextOfLatestToast());
        assertEquals(0, taskCount());

        // Two candidates come back, and only the first fills the text field.
        shadow.receiveResult(speech.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Call the bank", "Cold the bank"))));
        assertEquals("Call the bank", ((EditText) activity.findViewById(R.id.new_task_edit_text)).getText().toString());

        // A date in March of next year always lies after the current time.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        activity.findViewById(R.id.new_task_date_text_view).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(year, Calendar.MARCH, 14);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmed date reach the editor before the time picker is opened.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.new_task_time_text_view).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(9, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Spinner list = activity.findViewById(R.id.new_task_list_spinner);
        // The list stored with setTaskListName is preselected.
        assertEquals("the saved list is offered first", "Work", list.getSelectedItem());
        ((Spinner) activity.findViewById(R.id.new_task_priority_spinner)).setSelection(0);
        ((Spinner) activity.findViewById(R.id.new_task_repeat_spinner)).setSelection(2);
        ((CheckBox) activity.findViewById(R.id.new_task_widget_check_box)).setChecked(true);
        // Priority position 0 is stored as 1 and repeat position 2 as "Weekly", as checked below.
        shadow.clickMenuItem(R.id.new_task_save_menu);

        assertEquals(1, taskCount());
        Calendar due = Calendar.getInstance();
        due.clear();
        // due is built with clear(), so seconds and milliseconds are zero, and the stored date
        // must match that.
        due.set(year, Calendar.MARCH, 14, 9, 30);
        // The first row in the empty database gets _id 1.
        long id = 1;
        assertEquals("Call the bank", column(id, ToDoEntry.TO_DO_TEXT));
        assertEquals(String.valueOf(due.getTimeInMillis()), column(id, ToDoEntry.DATE));
        assertEquals("1", column(id, ToDoEntry.HASREMINDER));
        assertEquals("Work", column(id, ToDoEntry.LIST_NAME));
        assertEquals("1", column(id, ToDoEntry.PRIORITY));
        assertEquals("Weekly", column(id, ToDoEntry.REPEAT));
        assertEquals("1", column(id, ToDoEntry.IS_WIDGET_INCLUDE));
        assertNotNull(column(id, ToDoEntry.TASK_CREATION_DATE));
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms();
        // Saving schedules one repeating alarm at the due time, with a seven-day interval for
        // Weekly.
        assertEquals(1, alarms.size());
        assertEquals(due.getTimeInMillis(), alarms.get(0).getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarms.get(0).getIntervalMs());
        // A successful save closes the editor.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void existingTaskLoadsSavesAndAsksBeforeDeleteOrQuit() {
        // A date of 0 goes through addTask's no-date value.
        long rent = addTask("Pay rent", 0, false, "Default", "No repeat", false);
        long plants = addTask("Water plants", 0, false, "Personal", "No repeat", true);

        Uri plantsUri = ContentUris.withAppendedId(ToDoEntry.CONTENT_URI, plants);
        NewTaskActivity activity = open(new Intent(app(), NewTaskActivity.class).setData(plantsUri));
        EditText text = activity.findViewById(R.id.new_task_edit_text);
        // With a task URI as data, the editor shows the edit title and loads every field from that
        // row.
        assertEquals("Edit task", activity.getTitle().toString());
        assertEquals("Water plants", text.getText().toString());
        assertEquals("Personal", ((Spinner) activity.findViewById(R.id.new_task_list_spinner)).getSelectedItem());
        assertTrue(((CheckBox) activity.findViewById(R.id.new_task_widget_check_box)).isChecked());
        text.setText("Water the plants");
        // Saving the edited text changes only that row; the other task and the row count stay as
        // they were.
        shadowOf(activity).clickMenuItem(R.id.new_task_save_menu);
        assertEquals("Water the plants", column(plants, ToDoEntry.TO_DO_TEXT));
        assertEquals("Pay rent", column(rent, ToDoEntry.TO_DO_TEXT));
        assertEquals(2, taskCount());

        // The notification item id extra opens a stored task by its id.
        activity = open(new Intent(app(), NewTaskActivity.class).putExtra(NotificationUtils.NOTIFICATION_INTENT_ITEM_ID, rent));
        text = activity.findViewById(R.id.new_task_edit_text);
        assertEquals("Pay rent", text.getText().toString());
        text.setText("Pay the rent");
        // Back with unsaved changes shows a dialog instead of finishing. Its positive button
        // leaves without saving, so the old text remains.
        activity.onBackPressed();
        assertFalse("changes ask first", activity.isFinishing());
        positive(ShadowDialog.getLatestDialog());
        assertEquals("Pay rent", column(rent, ToDoEntry.TO_DO_TEXT));

        // An alarm is created with the plants task's id as its request code, so the delete below
        // has one to cancel.
        AlarmUtilities.createAlarm(app(), new Intent(app(), NotificationAlarmReceiver.class), (int) plants,
                new Date(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY));
        activity = open(new Intent(app(), NewTaskActivity.class).setData(plantsUri));
        shadowOf(activity).clickMenuItem(R.id.new_task_delete_menu);
        // The delete menu only asks; the row remains until the positive button is clicked.
        assertEquals(2, taskCount());
        positive(ShadowDialog.getLatestDialog());
        assertEquals(null, column(plants, ToDoEntry.TO_DO_TEXT));
        // After confirming, both the row and its alarm are gone.
        assertEquals(1, taskCount());
        assertEquals("the deleted task's alarm goes", 0,
                shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void newTaskFromFinishedGoesToDefaultWithNoDateOrATimeToday() {
        // Finished is stored as the current list, and "no_date" as the default due date.
        PreferenceUtilities.setTaskListName(app(), "Finished");
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString(app().getString(R.string.key_default_due_date), "no_date").commit();
        NewTaskActivity activity = open(new Intent(app(), NewTaskActivity.class));
        assertEquals("No date", ((TextView) activity.findViewById(R.id.new_task_date_text_view)).getText().toString());
        // Finished is not offered; the editor falls back to Default.
        assertEquals("Default", ((Spinner) activity.findViewById(R.id.new_task_list_spinner)).getSelectedItem());
        ((EditText) activity.findViewById(R.id.new_task_edit_text)).setText("  Read a book ");
        // Surrounding spaces are trimmed before saving. With no date, the task has no reminder,
        // and priority 3 is stored.
        shadowOf(activity).clickMenuItem(R.id.new_task_save_menu);
        assertEquals("Read a book", column(1, ToDoEntry.TO_DO_TEXT));
        assertEquals("Default", column(1, ToDoEntry.LIST_NAME));
        assertEquals("0", column(1, ToDoEntry.HASREMINDER));
        assertEquals("3", column(1, ToDoEntry.PRIORITY));
        long stored = Long.parseLong(column(1, ToDoEntry.DATE));
        // A no-date task stores a value strictly between getDateMinimum and getDateUlitmate.
        assertTrue("stored as no date", stored > CalendarUtils.getDateMinimum() && stored < CalendarUtils.getDateUlitmate());
        // No alarm is set for a task without a date.
        assertEquals(0, shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms().size());

        activity = open(new Intent(app(), NewTaskActivity.class));
        activity.findViewById(R.id.new_task_time_text_view).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Only a time is picked, 23:58, and the date is left unset.
        timePicker.updateTime(23, 58);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.new_task_edit_text)).setText("Stretch");
        shadowOf(activity).clickMenuItem(R.id.new_task_save_menu);
        // The editor stores today's date with the picked time and zero seconds and milliseconds.
        // This second insert gets _id 2.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 23);
        today.set(Calendar.MINUTE, 58);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        assertEquals("a time without a date is today's", String.valueOf(today.getTimeInMillis()), column(2, ToDoEntry.DATE));
        // A time alone turns the reminder on.
        assertEquals("1", column(2, ToDoEntry.HASREMINDER));
    }
}
