package com.caltadex.android.mydo.utilities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltadex.android.mydo.R;
import com.caltadex.android.mydo.data.ToDoDatabaseHelper;
import com.caltadex.android.mydo.data.ToDoItem;

import java.util.ArrayList;

public class QueryUtilities {
    /**
     * Static, so every instance shares it; the most recently constructed instance's context is
     * used by all instances.
     */
    public static Context mContext;
    ToDoDatabaseHelper todoDatabaseHelper ;

    public QueryUtilities(Context context){
        mContext =context;
        todoDatabaseHelper = new ToDoDatabaseHelper(context);

    }
    private String getSelection(String list){

        // Example: "all lists" gives "finished=?", the finished label also gives "finished=?", and
        // any other name such as "Work" gives "list=? AND finished=?".
        return !list.equals(mContext.getString(R.string.all_lists)) && !list.equals(mContext.getString(R.string.finished)) ?
                "list=? AND finished=?":
                "finished=?";
    }

    private String[] getSelectionArgs(String list){
        // Matches getSelection: all lists gives {"0"} (unfinished tasks), the finished label gives
        // {"1"}, and "Work" gives {"Work","0"}.
        return list.equals(mContext.getString(R.string.all_lists)) ?
                new String[] {
                        "0"
                } :
                list.equals(mContext.getString(R.string.finished)) ?
                        new String[] {
                                "1"
                        } :
                        new String[] {
                                list,
                                "0"
                        };
    }

    public int getNumberOfTasks(String listName){
        SQLiteDatabase db = todoDatabaseHelper.getReadableDatabase();
        // Only _id is fetched, because the count is all that is needed.
        Cursor data = db.query("todos",new String[]{"_id"},getSelection(listName),getSelectionArgs(listName),null,null,null);
        int numerOfTasks = data.getCount();
        data.close();
        // Each call opens and closes its own database connection.
        db.close();
        return numerOfTasks;
    }

    /**
     * Static and independent of any instance; it builds its own helper and reads every row,
     * finished or not, with no ordering.
     */
    public static ArrayList<ToDoItem> getAllToDoItems(Context context) {
        ToDoDatabaseHelper databaseHelper = new ToDoDatabaseHelper(context);
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        boolean isFinished;
        boolean hasReminder;
        boolean onWidget;
        String noteItemText;
        long dueDate;
        String listName;
        int priority;
        long itemId;
        String repeat;
        ArrayList<ToDoItem> toDoItems = new ArrayList<>();

        Cursor cursor = database.query(
                "todos",
                new String[]{
                        "_id",
                        "Todotext",
                        "date",
                        "reminder",
                        "list",
                        "priority",
                        "finished",
                        "widget",
                        "repeat",
                        "task_create_date"
                },
                null,
                null,
                null,
                null,
                null
        );
        // The cursor starts before the first row, so the loop also handles an empty table by not
        // running at all.
        while (cursor.moveToNext()) {
            noteItemText = cursor.getString(
                    cursor.getColumnIndex("Todotext"));
            dueDate = cursor.getLong(
                    cursor.getColumnIndex("date"));
            hasReminder = cursor.getInt(
                    cursor.getColumnIndex("reminder"))==1;

            listName = cursor.getString(
                    cursor.getColumnIndex("list"));

            priority = cursor.getInt(
                    cursor.getColumnIndex("priority"));
            itemId = cursor.getLong(
                    cursor.getColumnIndex("_id"));
            isFinished = cursor.getInt(
                    cursor.getColumnIndex("finished")
            ) == 1;
            onWidget = cursor.getInt(
                    cursor.getColumnIndex("widget")
            ) == 1;
            repeat = cursor.getString(
                    cursor.getColumnIndex("repeat")
            );
            // dates inside the placeholder range mean the task has no due date
            if (dueDate >= CalendarUtils.getDateMinimum() && dueDate <= CalendarUtils.getDateUlitmate()) {
                // Due dates within the placeholder range are turned into 0 for callers. For
                // example, a stored date equal to getDateMinimum() becomes 0.
                dueDate = 0;
            }
            // task_create_date is queried but not read; the last two constructor arguments are
            // always "" and false.
            ToDoItem toDoItem = new ToDoItem(itemId,noteItemText,dueDate,listName,priority,hasReminder,isFinished,onWidget,repeat,""
                    , false);

            toDoItems.add(toDoItem);
        }
        // The cursor is closed before the database.
        cursor.close();
        database.close();
        return toDoItems;
    }
}
