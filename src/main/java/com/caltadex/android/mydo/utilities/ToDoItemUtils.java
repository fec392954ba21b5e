package com.caltadex.android.mydo.utilities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltadex.android.mydo.data.ToDoDatabaseHelper;
import com.caltadex.android.mydo.data.ToDoItem;

import java.util.ArrayList;

/**
 * This class holds ToDoItem lists in static fields.
 * This enables the single list task available to all activities.
 */
public class ToDoItemUtils {
    /**
     * Null until setmToDoItemArrayList is called; the getter returns this same list object, not a
     * copy.
     */
    public static ArrayList<ToDoItem> mToDoItemArrayList;
    // Contains the task with a single id read from the database.
    public static ArrayList<ToDoItem> ToDoSingleItemArrayList;

    public static ArrayList<ToDoItem> getmToDoItemArrayList() {
        return mToDoItemArrayList;
    }

    public static void setmToDoItemArrayList (ArrayList<ToDoItem> toDoItemArrayList) {
        mToDoItemArrayList = toDoItemArrayList;
    }

    /**
     * Opens its own readable database and closes it before returning, so each call is a separate
     * read.
     */
    public static void setmToDoSingleItemArrayList(Context context, long id) {
        ArrayList<ToDoItem> toDoArrayList = new ArrayList<>();

        ToDoDatabaseHelper toDoDatabaseHelper = new ToDoDatabaseHelper(context);
        SQLiteDatabase db = toDoDatabaseHelper.getReadableDatabase();
        // Selects by _id, with the id turned into a string argument; no match leaves the result
        // list empty rather than null.
        Cursor cursor = db.query(
                "todos",
                new String[]{"_id",
                        "Todotext",
                        "date",
                        "reminder",
                        "list",
                        "priority",
                        "finished",
                        "widget",
                        "repeat"},
                "_id=?",
                new String[]{id + ""},
                null,
                null,
                null
        );
        //Used in the while loop below
        ToDoItem toDoItem;

        while(cursor.moveToNext()) {
            String todoText = cursor.getString(
                    cursor.getColumnIndex(
                            "Todotext"));

            long time = cursor.getLong(
                    cursor.getColumnIndex(
                            "date"));

            int remint = cursor.getInt(
                    cursor.getColumnIndex(
                            "reminder"));

            String list = cursor.getString(
                    cursor.getColumnIndex(
                            "list"));
            int priority = cursor.getInt(
                    cursor.getColumnIndex(
                            "priority"));
            long mId = cursor.getLong(
                    cursor.getColumnIndex(
                            "_id"));
            int finished = cursor.getInt(
                    cursor.getColumnIndex(
                            "finished"
                    ));
            int widget = cursor.getInt(
                    cursor.getColumnIndex(
                            "widget"
                    ));
            String repeat = cursor.getString(
                    cursor.getColumnIndex(
                            "repeat"
                    ));
            // A date between the minimum and ultimate bounds counts as no date.
            if (time >= CalendarUtils.getDateMinimum() && time <= CalendarUtils.getDateUlitmate())
                time = 0;

                // The date passed on is the stored one, unless it fell inside the CalendarUtils
                // bounds, in which case it is 0.
                toDoItem = new ToDoItem(
                        mId,
                        todoText,
                        time,
                        list,
                        priority,
                        remint == 1,
                        finished == 1,
                        widget == 1,
                        repeat
                );
                //Add the new item to the array list
                toDoArrayList.add(toDoItem);
        }
        cursor.close();
        db.close();

        // Replaces the previous result, so code still holding the old list keeps the old data.
        ToDoSingleItemArrayList = toDoArrayList;
    }

    /**
     * Returns null before the first call to setmToDoSingleItemArrayList.
     */
    public static ArrayList<ToDoItem> getToDoSingleItemArrayList() {
        return ToDoSingleItemArrayList;
    }
}
