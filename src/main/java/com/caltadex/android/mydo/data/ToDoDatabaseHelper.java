package com.caltadex.android.mydo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caltadex.android.mydo.R;
import com.caltadex.android.mydo.utilities.CalendarUtils;
import com.caltadex.android.mydo.utilities.DateFormatUtilities;

import java.util.Calendar;
import java.util.Date;

public class ToDoDatabaseHelper extends SQLiteOpenHelper {


    public static final String DATABASE_NAME = "JPlanToDo.db";
    /**
     * Raising this makes onUpgrade run. A new migration step belongs in a new case reached by
     * fall-through from the earlier cases.
     */
    public static final int DATABASE_VERSION = 19;

    /**
     * DATE is declared INTEGER because it stores milliseconds.
     */
    String ToDoTable = " CREATE TABLE " + ToDoContract.ToDoEntry.TABLE_NAME + " ( " +
            ToDoContract.ToDoEntry.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            ToDoContract.ToDoEntry.TO_DO_TEXT + " TEXT NOT NULL, " +
            ToDoContract.ToDoEntry.DATE + " INTEGER, " +
            ToDoContract.ToDoEntry.HASREMINDER + " INTEGER, " +
            ToDoContract.ToDoEntry.LIST_NAME + " TEXT, " +
            ToDoContract.ToDoEntry.PRIORITY + " INTEGER, " +
            ToDoContract.ToDoEntry.FINISHED + " INTEGER, " +
            ToDoContract.ToDoEntry.REPEAT + " TEXT," +
            ToDoContract.ToDoEntry.TASK_CREATION_DATE + " INTEGER, " +
            ToDoContract.ToDoEntry.IS_WIDGET_INCLUDE + " INTEGER " +
            " );";

    String TASK_TABLE = "CREATE TABLE " + ToDoContract.ToDoEntry.TASK_TABLE_NAME + " ( " +
            ToDoContract.ToDoEntry.TASK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            ToDoContract.ToDoEntry.TASK_NAME + " TEXT NOT NULL" + " ); ";

    String NOTE_TABLE = "CREATE TABLE " + ToDoContract.ToDoEntry.NOTE_TABLE_NAME + " ( "
            + ToDoContract.ToDoEntry.NOTE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ToDoContract.ToDoEntry.NOTE_TEXT + " TEXT NOT NULL," + ToDoContract.ToDoEntry.NOTE_LAYOUT_COLOR
            + " INTEGER, "
            + ToDoContract.ToDoEntry.NOTE_TITLE + " TEXT,"
            + ToDoContract.ToDoEntry.FAVORITE_NOTE + " INEGER, "
            + ToDoContract.ToDoEntry.NOTE_IMAGE + " TEXT, "
            + ToDoContract.ToDoEntry.NOTE_VOICE + " BLOB,"
            + ToDoContract.ToDoEntry.NOTE_CREATED_DATE + " INTEGER,"
            + ToDoContract.ToDoEntry.NOTE_UPDATED_DATE + " INTEGER" + " );";

    /**
     * Used only in onUpgrade, to read R.string.no_repeate.
     */
    private Context context;

    public ToDoDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ToDoTable);
        db.execSQL(TASK_TABLE);
        db.execSQL(NOTE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Read once, so both note date defaults receive the same millisecond value taken at
        // upgrade time.
        Calendar c = Calendar.getInstance();
        switch (oldVersion) {

            // Versions 16 and 17 share the same steps, and with no break they continue into case
            // 18. Any other old version matches no case, so nothing runs for it.
            case 16:
            case 17:
                db.execSQL("ALTER TABLE " + ToDoContract.ToDoEntry.NOTE_TABLE_NAME + " ADD COLUMN " + ToDoContract.ToDoEntry.NOTE_TITLE + " TEXT DEFAULT NULL");
                db.execSQL("ALTER TABLE " + ToDoContract.ToDoEntry.NOTE_TABLE_NAME + " ADD COLUMN " + ToDoContract.ToDoEntry.FAVORITE_NOTE + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + ToDoContract.ToDoEntry.NOTE_TABLE_NAME + " ADD COLUMN " + ToDoContract.ToDoEntry.NOTE_IMAGE + " TEXT DEFAULt NULL");
                db.execSQL("ALTER TABLE " + ToDoContract.ToDoEntry.NOTE_TABLE_NAME + " ADD COLUMN " + ToDoContract.ToDoEntry.NOTE_VOICE + " BLOB ");
                // The default is the literal millisecond value from the upgrade moment, so every
                // existing note gets that timestamp.
                db.execSQL("ALTER TABLE " + ToDoContract.ToDoEntry.NOTE_TABLE_NAME + " ADD COLUMN " + ToDoContract.ToDoEntry.NOTE_CREATED_DATE + " INTEGER DEFAULT " + c.getTimeInMillis()); //created date default is today
                db.execSQL("ALTER TABLE " + ToDoContract.ToDoEntry.NOTE_TABLE_NAME + " ADD COLUMN " + ToDoContract.ToDoEntry.NOTE_UPDATED_DATE + " INTEGER DEFAULT " + c.getTimeInMillis()); //updated date default is today
                //add new column for repeate time "repeat"
                db.execSQL("ALTER TABLE " + ToDoContract.ToDoEntry.TABLE_NAME + " ADD COLUMN " + ToDoContract.ToDoEntry.REPEAT + " TEXT DEFAULT NULL");
                // Reads every to-do's date as a string and writes it back as milliseconds,
                // converting the column's stored form.
                String columns[] = {ToDoContract.ToDoEntry.DATE, ToDoContract.ToDoEntry.ID};
                Cursor cursor = db.query(ToDoContract.ToDoEntry.TABLE_NAME, columns, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    Calendar calendar = Calendar.getInstance();
                    String dateString = cursor.getString(cursor.getColumnIndex(ToDoContract.ToDoEntry.DATE));
                    // A null or empty string is not parsed at all and goes straight to the
                    // fallback branch.
                    Date oldDate = dateString == null || dateString.isEmpty() ? null : DateFormatUtilities.stringToDateFormate(dateString);
                    if (oldDate != null)
                        calendar.setTime(oldDate);
                    else {
                        // A null, empty or unreadable date is replaced by CalendarUtils.getDateForNull().
                        Date d = DateFormatUtilities.longToDate(CalendarUtils.getDateForNull());
                        calendar.setTime(d);
                    }

                    long id = cursor.getLong(cursor.getColumnIndex(ToDoContract.ToDoEntry.ID));
                    ContentValues values = new ContentValues();
                    // Overwrites the old date text with the computed milliseconds, and sets REPEAT
                    // to the no_repeate string for every row.
                    values.put(ToDoContract.ToDoEntry.DATE, calendar.getTimeInMillis());
                    values.put(ToDoContract.ToDoEntry.REPEAT, context.getString(R.string.no_repeate));
                    // The where clause matches one row by its id, which is read from the cursor as
                    // a long.
                    db.update(ToDoContract.ToDoEntry.TABLE_NAME, values, ToDoContract.ToDoEntry.ID + " = " + id, null);
                }
                // The cursor is closed after the loop, before the fall-through into case 18.
                cursor.close();

            case 18:
                //add task creation date column
                db.execSQL("ALTER TABLE " + ToDoContract.ToDoEntry.TABLE_NAME + " ADD COLUMN " + ToDoContract.ToDoEntry.TASK_CREATION_DATE + " INTEGER");
                //update task creation date
                ContentValues cv = new ContentValues();
                // With no where clause, every existing to-do receives the same getTodayDateToLong
                // value as its creation date.
                cv.put(ToDoContract.ToDoEntry.TASK_CREATION_DATE, DateFormatUtilities.getTodayDateToLong());
                db.update(ToDoContract.ToDoEntry.TABLE_NAME, cv, null, null);
                // Ends the switch after the final migration step.
                break;


        }

    }
}
