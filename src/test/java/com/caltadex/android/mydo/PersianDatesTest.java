/*
 * Checks the dates shown under the fa qualifier: a task editor opened on a stored task, the
 * creation stamp of a new note, and the strings DateFormatUtilities returns for fixed instants and
 * for today and tomorrow. Fixed instants are compared as exact strings. Values that depend on the
 * current clock are only matched against LONG_DATE.
 */
package com.caltadex.android.mydo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.caltadex.android.mydo.Notes.NewNoteActivity;
import com.caltadex.android.mydo.data.ToDoContract.ToDoEntry;
import com.caltadex.android.mydo.utilities.DateFormatUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;

/**
 * The phone's language is Persian. DateFormatUtilities and CalendarUtils read the language once,
 * when they load, so this class runs in a sandbox of its own (instrumentedPackages differs), where
 * the app's classes load afresh in fa, as when the app starts on a Persian phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fa", instrumentedPackages = "ir.hamsaa.persiandatepicker")
public class PersianDatesTest {
    /** Weekday, day, month, year (and time) in Persian digits, e.g. "جمعه  ۱  فروردین  ۱۴۰۴". */
    private static final String LONG_DATE = "\\S+  [۰-۹]{1,2}  \\S+  ۱۴[۰-۹]{2}";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * clear() resets every field and zeroes seconds and milliseconds before set(), so the same
     * arguments always give the same instant in the local time zone. month is Calendar's
     * zero-based month.
     */
    private static Date date(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTime();
    }

    @Test
    public void taskEditorAndNoteShowPersianDates() {
        ContentValues task = new ContentValues();
        task.put("Todotext", "Nowruz visit");
        task.put("list", "Personal");
        task.put("date", date(2024, Calendar.MARCH, 20, 9, 0).getTime());
        Uri uri = context.getContentResolver().insert(ToDoEntry.CONTENT_URI, task);
        // The row's URI is passed as intent data, so the editor loads that task and shows its
        // date.
        NewTaskActivity editor = Robolectric.buildActivity(NewTaskActivity.class,
                new Intent(context, NewTaskActivity.class).setData(uri)).setup().get();
        assertEquals("چهارشنبه  ۱  فروردین  ۱۴۰۳",
                ((TextView) editor.findViewById(R.id.new_task_date_text_view)).getText().toString());

        // Built without an intent, so the creation stamp is the current time and can only be
        // matched by pattern: LONG_DATE, two spaces, then hours and minutes in Persian digits.
        NewNoteActivity note = Robolectric.buildActivity(NewNoteActivity.class).setup().get();
        String created = ((TextView) note.findViewById(R.id.note_created_text_view)).getText().toString();
        assertTrue(created, created.matches(LONG_DATE + "  [۰-۹]{2}:[۰-۹]{2}"));
    }

    @Test
    public void persianDatesAtTheYearsEdgeAndTheWordsForNearDays() {
        // Dates away from today come back from getDateTime in the long form with no time.
        assertEquals("پنجشنبه  ۳۰  اسفند  ۱۴۰۳",
                DateFormatUtilities.getDateTime(date(2025, Calendar.MARCH, 20, 8, 0), context));
        assertEquals("یکشنبه  ۲۲  بهمن  ۱۳۵۷",
                DateFormatUtilities.getDateTime(date(1979, Calendar.FEBRUARY, 11, 8, 0), context));
        // dateToStringFormate appends two spaces and the 24-hour time, 14:05 here, to the long
        // form.
        assertEquals("جمعه  ۱  فروردین  ۱۴۰۴  ۱۴:۰۵",
                DateFormatUtilities.dateToStringFormate(date(2025, Calendar.MARCH, 21, 14, 5), context));
        // Today's and tomorrow's dates are given as words, asserted in English even under fa.
        assertEquals("Today", DateFormatUtilities.getDateTime(new Date(), context));
        assertEquals("Tomorrow", DateFormatUtilities.getDateTime(DateFormatUtilities.getTomorrow(), context));
        // The widget date is the long form with no time part.
        assertTrue(DateFormatUtilities.getWidgetDate().matches(LONG_DATE));
    }
}
