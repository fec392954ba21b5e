/*
 * Opens the widget_database SQLite file and defines its single widget_to_dos table: an
 * autoincrement id, required to-do text, and a nullable date stored as TEXT.
 */
package com.caltadex.android.mydo.TasksWu131dget.WidgetData;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WidgetItemsDatabaseHelper extends SQLiteOpenHelper {
    public static final String WIDGET_DATABASE_NAME = "widget_database";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs the next time
     * the database is opened.
     */
    public static final int VERSION = 3;

    public WidgetItemsDatabaseHelper(Context context) {
        super(context, WIDGET_DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final String WIDGET_ITEMS_TABLE = "CREATE TABLE " + WidgetItemsContract.WidgetItemsEntry.WIDGET_TABLE_NAME + " ( " +
                WidgetItemsContract.WidgetItemsEntry.WIDGET_TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                WidgetItemsContract.WidgetItemsEntry.TO_DO_TEXT + " TEXT NOT NULL, " +
                WidgetItemsContract.WidgetItemsEntry.TO_DO_DATE + " TEXT" + " );";

        db.execSQL(WIDGET_ITEMS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored widget row and creates the table afresh.
        db.execSQL(("DROP TABLE IF EXISTS " + WidgetItemsContract.WidgetItemsEntry.WIDGET_TABLE_NAME));
        // Reusing onCreate means the recreated table always matches the current schema definition.
        onCreate(db);
    }
}
