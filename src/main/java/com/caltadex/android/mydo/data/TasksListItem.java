/*
 * Holds an id and a name set by the constructor; the name field is public, so it can also be
 * changed directly.
 */
package com.caltadex.android.mydo.data;

public class TasksListItem {
    public static final int LOADER_ID = 900;
    private long mTaskId;
    public String mTaskName;

    public TasksListItem(long id, String name) {
        mTaskName = name;
        mTaskId = id;
    }

    public String getTaskName() {
        return mTaskName;
    }

    public long getTaskId() {
        return mTaskId;
    }

}
