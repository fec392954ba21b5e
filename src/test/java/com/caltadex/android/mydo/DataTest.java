/*
 * Tests the app's content provider through the application's ContentResolver under Robolectric,
 * and checks that the database helpers upgrade older database files. The values and column helpers
 * build ContentValues and read one column back in _id order, and first returns a cursor already on
 * the lowest _id row. Each upgrade test writes an old database file directly with SQLiteDatabase
 * and stamps its user version. The first provider query then opens that file, and the converted
 * columns it returns show the helper's upgrade has run. Every test starts from the empty databases
 * of a fresh Robolectric application.
 */
package com.caltadex.android.mydo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.caltadex.android.mydo.TasksWu131dget.WidgetData.WidgetItemsDatabaseHelper;
import com.caltadex.android.mydo.data.ToDoContract.ToDoEntry;
import com.caltadex.android.mydo.data.ToDoDatabaseHelper;
import com.caltadex.android.mydo.utilities.CalendarUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** ToDoProvider through the ContentResolver, and ToDoDatabaseHelper's upgrades. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    /**
     * Robolectric's application context. Its resolver routes content URIs to the provider the app
     * registers, so every call below goes through the real provider code.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * Builds ContentValues from alternating key, value arguments. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key. A value that is neither Integer nor Long is
     * cast to String, so null becomes a null String and any other type throws ClassCastException.
     * Example: values("list", "Work", "finished", 0) gives two entries, with finished held as
     * Integer 0.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            // Integer and Long go through their own put overloads so they are stored as numbers,
            // not as text.
            if (value instanceof Integer) v.put((String) pairs[i], (Integer) value);
            else if (value instanceof Long) v.put((String) pairs[i], (Long) value);
            else v.put((String) pairs[i], (String) value);
        }
        return v;
    }

    /** The given column of every row, in _id order. */
    private List<String> column(Uri uri, String column) {
        List<String> out = new ArrayList<>();
        // Sorting by _id makes the list follow insertion order. getString returns integer columns
        // as decimal text, so the date tests compare strings.
        try (Cursor c = resolver.query(uri, new String[]{column}, null, null, "_id")) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    @Test
    public void providerInsertsQueriesUpdatesAndDeletesTasksListsAndNotes() {
        // A one-element array lets the anonymous observer change a count that the lambda-free
        // inner class can only capture as final.
        int[] changes = {0};
        // notifyDescendants is true, so a notification on any row URI under CONTENT_URI also
        // counts. The exact count asserted right after the calls expects each notification to be
        // delivered before the next statement runs.
        resolver.registerContentObserver(ToDoEntry.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });
        // insert returns the new row's URI, which later restricts update, delete and query to that
        // single row.
        Uri milk = resolver.insert(ToDoEntry.CONTENT_URI, values("Todotext", "Buy milk", "list", "Shopping", "finished", 0));
        Uri call = resolver.insert(ToDoEntry.CONTENT_URI, values("Todotext", "Call Anna", "list", "Work", "finished", 0));
        resolver.insert(ToDoEntry.CONTENT_URI, values("Todotext", "Pay rent", "list", "Work", "finished", 0));
        try (Cursor c = resolver.query(ToDoEntry.CONTENT_URI, null, "list=?", new String[]{"Work"}, null)) {
            assertEquals(2, c.getCount());
        }
        // With a row URI and no selection, exactly one row changes.
        assertEquals(1, resolver.update(call, values("finished", 1), null, null));
        // Both Work rows, "Call" and "Pay rent", move to Office, so two rows change.
        assertEquals(2, resolver.update(ToDoEntry.CONTENT_URI, values("list", "Office"), "list=?", new String[]{"Work"}));
        assertEquals(1, resolver.delete(milk, null, null));
        // Deleting a row that is already gone affects zero rows.
        assertEquals(0, resolver.delete(milk, null, null));
        try (Cursor c = resolver.query(call, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Call Anna", c.getString(c.getColumnIndex("Todotext")));
            assertEquals(1, c.getInt(c.getColumnIndex("finished")));
        }
        // After the milk row is deleted, only the two former Work rows remain, and both now read
        // Office.
        assertEquals(Arrays.asList("Office", "Office"), column(ToDoEntry.CONTENT_URI, "list"));
        // Worked count: 3 inserts, 2 updates and 1 successful delete give 6. The empty second
        // delete is expected not to notify, otherwise the count would be 7.
        assertEquals(6, changes[0]);

        Uri personal = resolver.insert(ToDoEntry.CONTENT_URI_LIST_TASK, values("task_name", "Personal"));
        Uri work = resolver.insert(ToDoEntry.CONTENT_URI_LIST_TASK, values("task_name", "Work"));
        resolver.insert(ToDoEntry.CONTENT_URI_LIST_TASK, values("task_name", "Shopping"));
        // The Work list is renamed through its row URI, and Shopping is then removed by selection.
        assertEquals(1, resolver.update(work, values("task_name", "Office"), null, null));
        assertEquals(1, resolver.delete(ToDoEntry.CONTENT_URI_LIST_TASK, "task_name=?", new String[]{"Shopping"}));
        // Personal and the renamed Work row remain, in the order they were inserted.
        assertEquals(Arrays.asList("Personal", "Office"), column(ToDoEntry.CONTENT_URI_LIST_TASK, "task_name"));
        assertEquals(1, resolver.delete(personal, null, null));

        // Notes take an integer layout and an optional title. The second note is stored without a
        // title.
        Uri first = resolver.insert(ToDoEntry.CONTENT_URI_NOTE, values("note_text", "Ideas", "note_title", "Plans", "layout", 2));
        Uri second = resolver.insert(ToDoEntry.CONTENT_URI_NOTE, values("note_text", "Recipe", "layout", 5));
        assertEquals(1, resolver.update(second, values("favorite_note", 1, "note_text", "Soup recipe"), null, null));
        assertEquals(1, resolver.delete(first, null, null));
        // Only the second note is left, with both of its updated columns and its original layout
        // 5.
        try (Cursor c = resolver.query(ToDoEntry.CONTENT_URI_NOTE, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Soup recipe", c.getString(c.getColumnIndex("note_text")));
            assertEquals(1, c.getInt(c.getColumnIndex("favorite_note")));
            assertEquals(5, c.getInt(c.getColumnIndex("layout")));
        }
    }

    @Test
    public void providerRejectsUnknownUrisAndTasksWithoutText() {
        // The authority is the provider's own, but the path matches no table, so all four
        // operations must throw.
        Uri unknown = Uri.parse("content://com.caltadex.android.mydo/unknown");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values("a", "b")));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, values("a", "b"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
        // The widget URI accepts insert and query, as the next test shows, but delete on it is
        // rejected.
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(ToDoEntry.CONTENT_URI_WIDGET, null, null));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.insert(ToDoEntry.CONTENT_URI, values("list", "Work")));
        Uri task = resolver.insert(ToDoEntry.CONTENT_URI, values("Todotext", "Water plants"));
        ContentValues noText = new ContentValues();
        noText.putNull("Todotext");
        assertThrows(IllegalArgumentException.class, () -> resolver.update(task, noText, null, null));
        assertEquals(0, resolver.update(task, new ContentValues(), null, null));
        // Neither the refused update nor the empty one changed the stored text.
        assertEquals(Arrays.asList("Water plants"), column(ToDoEntry.CONTENT_URI, "Todotext"));
    }

    @Test
    public void widgetRowsAreStoredAndReadInTheWidgetDatabaseAfterItsUpgrade() {
        // Creates the widget database at version 2 with a table that lacks to_do_date. The insert
        // below writes that column, so it succeeds only if the helper's upgrade adds it.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath(WidgetItemsDatabaseHelper.WIDGET_DATABASE_NAME), null);
        db.execSQL("CREATE TABLE widget_to_dos (_id INTEGER PRIMARY KEY AUTOINCREMENT, to_do_text TEXT NOT NULL)");
        db.setVersion(2);
        db.close();
        Uri row = resolver.insert(ToDoEntry.CONTENT_URI_WIDGET, values("to_do_text", "Gym", "to_do_date", "Today"));
        // AUTOINCREMENT on the freshly created table gives the first row _id 1.
        assertEquals(1, ContentUris.parseId(row));
        assertEquals(Arrays.asList("Today"), column(ToDoEntry.CONTENT_URI_WIDGET, "to_do_date"));
    }

    /** Writes JPlanToDo.db by hand at an older version, as that app version left it. */
    private void oldDatabase(int version, String todos, String note, ContentValues task, ContentValues noteRow) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath(ToDoDatabaseHelper.DATABASE_NAME), null);
        db.execSQL("CREATE TABLE todos (_id INTEGER PRIMARY KEY AUTOINCREMENT, Todotext TEXT NOT NULL, date INTEGER, "
                + "reminder INTEGER, list TEXT, priority INTEGER, finished INTEGER, widget INTEGER" + todos + ")");
        db.execSQL("CREATE TABLE task_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_name TEXT NOT NULL)");
        db.execSQL("CREATE TABLE note (_id INTEGER PRIMARY KEY AUTOINCREMENT, note_text TEXT NOT NULL, layout INTEGER" + note + ")");
        db.insert("todos", null, task);
        db.insert("todos", null, values("Todotext", "Read book", "list", "Personal", "date", ""));
        db.insert("note", null, noteRow);
        // The version is stamped after the rows are written. SQLiteOpenHelper compares this
        // user_version with its own version on the next open.
        db.setVersion(version);
        db.close();
    }

    /**
     * The caller must close the returned cursor. The result of moveToFirst is ignored, so on an
     * empty table the cursor stays before the first row.
     */
    private Cursor first(Uri uri) {
        Cursor c = resolver.query(uri, null, null, null, "_id");
        c.moveToFirst();
        return c;
    }

    @Test
    public void upgradeFromVersion16ConvertsDatesAndAddsRepeatCreationDateAndNoteColumns() {
        // At version 16, dates are stored as formatted 12-hour text, and notes have only text and
        // layout.
        oldDatabase(16, "", "", values("Todotext", "Buy milk", "list", "Shopping", "priority", 2,
                "date", "Wed, Mar 20, 2024, 10:30 AM"), values("note_text", "Old note", "layout", 3));
        // before and after bracket the first query. That query opens the database and runs the
        // upgrade, so task_create_date must fall between them.
        long before = System.currentTimeMillis();
        Calendar due = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the expected value is the exact minute
        // in the default time zone.
        due.clear();
        due.set(2024, Calendar.MARCH, 20, 10, 30);
        try (Cursor c = first(ToDoEntry.CONTENT_URI)) {
            long after = System.currentTimeMillis();
            assertEquals(due.getTimeInMillis(), c.getLong(c.getColumnIndex("date")));
            assertEquals("Buy milk", c.getString(c.getColumnIndex("Todotext")));
            assertEquals(2, c.getInt(c.getColumnIndex("priority")));
            // The added repeat column is expected to hold the no_repeate string resource on old
            // rows.
            assertEquals(context.getString(R.string.no_repeate), c.getString(c.getColumnIndex("repeat")));
            long created = c.getLong(c.getColumnIndex("task_create_date"));
            assertTrue(created >= before && created <= after);
            c.moveToNext();
            // The empty date string of the second row becomes a value inside the no-date range
            // bounded by CalendarUtils.
            long noDate = c.getLong(c.getColumnIndex("date"));
            assertTrue(noDate > CalendarUtils.getDateMinimum() && noDate < CalendarUtils.getDateUlitmate());
        }
        try (Cursor c = first(ToDoEntry.CONTENT_URI_NOTE)) {
            assertEquals("Old note", c.getString(c.getColumnIndex("note_text")));
            assertEquals(3, c.getInt(c.getColumnIndex("layout")));
            // The added note columns start with no title and favorite 0, and both created and
            // updated are set to the same upgrade time.
            assertNull(c.getString(c.getColumnIndex("note_title")));
            assertEquals(0, c.getInt(c.getColumnIndex("favorite_note")));
            long created = c.getLong(c.getColumnIndex("created_date"));
            assertTrue(created >= before && created <= System.currentTimeMillis());
            assertEquals(created, c.getLong(c.getColumnIndex("updated_date")));
        }
    }

    @Test
    public void upgradeFromVersion17ReadsTwentyFourHourDatesAndGivesUnreadableOnesNoDate() {
        oldDatabase(17, "", "", values("Todotext", "Gym", "date", "Wed, Mar 20, 2024, 14:30"), values("note_text", "Old note", "layout", 3));
        // Flags 0 opens the file read-write without creating it, and the file is still at version
        // 17. "Swim" becomes the third row, after the two rows oldDatabase wrote.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(ToDoDatabaseHelper.DATABASE_NAME).getPath(), null, 0);
        db.insert("todos", null, values("Todotext", "Swim", "date", "someday"));
        db.close();
        Calendar due = Calendar.getInstance();
        due.clear();
        due.set(2024, Calendar.MARCH, 20, 14, 30);
        // Index 0 is "Gym", with its 24-hour date text, and index 2 is "Swim", whose date cannot
        // be read.
        List<String> dates = column(ToDoEntry.CONTENT_URI, "date");
        assertEquals(String.valueOf(due.getTimeInMillis()), dates.get(0));
        // The unreadable date is compared with getDateForNull within 60000 ms rather than exactly.
        assertEquals(CalendarUtils.getDateForNull(), Long.parseLong(dates.get(2)), 60000);
    }

    @Test
    public void upgradeFromVersion18OnlyAddsTheCreationDate() {
        // Version 18 already has repeat and every note column, so only task_create_date should be
        // added. The numeric date, the repeat value, the note title and created_date 5 must come
        // through unchanged.
        oldDatabase(18, ", repeat TEXT", ", note_title TEXT, favorite_note INTEGER, image_note TEXT, note_voice BLOB, "
                        + "created_date INTEGER, updated_date INTEGER",
                values("Todotext", "Gym", "date", 1710930600000L, "repeat", "once_a_week"),
                values("note_text", "Kept", "note_title", "Title", "favorite_note", 1, "created_date", 5L, "updated_date", 6L));
        long before = System.currentTimeMillis();
        try (Cursor c = first(ToDoEntry.CONTENT_URI)) {
            assertEquals(1710930600000L, c.getLong(c.getColumnIndex("date")));
            assertEquals("once_a_week", c.getString(c.getColumnIndex("repeat")));
            assertTrue(c.getLong(c.getColumnIndex("task_create_date")) >= before);
        }
        try (Cursor c = first(ToDoEntry.CONTENT_URI_NOTE)) {
            assertEquals("Title", c.getString(c.getColumnIndex("note_title")));
            assertEquals(5L, c.getLong(c.getColumnIndex("created_date")));
        }
    }
}
