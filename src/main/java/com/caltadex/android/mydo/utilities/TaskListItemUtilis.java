package com.caltadex.android.mydo.utilities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltadex.android.mydo.R;
import com.caltadex.android.mydo.data.TasksListItem;
import com.caltadex.android.mydo.data.ToDoDatabaseHelper;

import java.util.ArrayList;

/**
 * This class holds tasklistItems in static lists.
 * This enables the task list name array available to all activities.
 */
public class TaskListItemUtilis {
    // This ArrayList contains task list names from the database.
    static ArrayList<TasksListItem> mTasksListItems = new ArrayList<>();
    // The below ArrayList use's the taskListName variable for ApBarSpinner.
    static ArrayList<TasksListItem> mTaskListItemsForApBarSpinner = new ArrayList<TasksListItem>();

    /**
     * Reads the task list names directly from the database, without the ContentProvider.
     *
     * @param context The context that required for created the SQLiteOpenHelper class.
     * @return ArrayList<String> of task list names.
     */
    public static ArrayList<String> getTasksNameArrayList(Context context) {
        // Reads the task_list table directly, opening a new helper on every call. The default
        // label always comes first, followed by every stored list name in query order.
        ToDoDatabaseHelper toDoDatabaseHelper = new ToDoDatabaseHelper(context);
        SQLiteDatabase db = toDoDatabaseHelper.getReadableDatabase();

        ArrayList<String> tasksNameArrayList = new ArrayList<>();
        String list = context.getString(R.string.default_label);
        tasksNameArrayList.add(list);
        if (tasksNameArrayList.size() < 3) {
            Cursor cursor = db.query(
                    "task_list",
                    new String[]{"_id",
                            "task_name"},
                    null,
                    null,
                    null,
                    null,
                    null
            );
            // The finally block closes the cursor even if reading a row throws.
            try {
                while (cursor.moveToNext()) {
                    tasksNameArrayList.add(cursor.getString(cursor.getColumnIndex("task_name")));
                }
            } finally {
                cursor.close();
            }
        }
        db.close();
        return tasksNameArrayList;
    }

    /**
     * The setters store the caller's list itself, so changes made through any reference are seen
     * by every activity that calls these getters.
     */
    public static ArrayList<TasksListItem> getTasksListItems() {
        return mTasksListItems;
    }

    public static void setTasksListItems(ArrayList<TasksListItem> tasksListItems) {
        mTasksListItems = tasksListItems;
    }

    public static ArrayList<TasksListItem> getmTaskListItemsForApBarSpinner() {
        return mTaskListItemsForApBarSpinner;
    }

    public static void setmTaskListItemsForApBarSpinner(ArrayList<TasksListItem> tasksListItems) {
        mTaskListItemsForApBarSpinner = tasksListItems;
    }
}
