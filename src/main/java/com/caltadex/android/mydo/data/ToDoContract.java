package com.caltadex.android.mydo.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ToDoContract {

    /**
     * A private constructor prevents instances, since the class only holds constants.
     */
    private ToDoContract() {
    }

    public static final String CONTENT_AUTHORITY = "com.caltadex.android.mydo";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final String PATH_TODOS = "todos";

    /**
     * In UriMatcher patterns "#" matches any numeric segment, so these forms address a single row
     * by its id.
     */
    public static final String PATH_TODOS_ID = "todos/#";

    public static final String PATH_TASK_LIST = "task_list";

    public static final String PATH_TASK_lIST_ID = "task_list/#";

    public static final String PATH_WIDGET_TODO = "widget_to_dos";

    public static final String PATH_WIDGET_TODO_ID = "widget_to_dos/#";

    public static final String PATH_NOTE = "note";

    public static final String PATH_NOTE_ID = "note/#";

    public static final class ToDoEntry implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, PATH_TODOS);

        public static final Uri CONTENT_URI_WIDGET = Uri.withAppendedPath(BASE_CONTENT_URI, PATH_WIDGET_TODO);

        public static final Uri CONTENT_URI_LIST_TASK = Uri.withAppendedPath(BASE_CONTENT_URI, PATH_TASK_LIST);

        public static final Uri CONTENT_URI_NOTE = Uri.withAppendedPath(BASE_CONTENT_URI, PATH_NOTE);

        //ToDos Table
        public static final String TABLE_NAME = "todos";

        //tasks table
        public static final String TASK_TABLE_NAME = "task_list";

        //widget table
        public static final String WIDGET_TABLE_NAME = "widget_to_dos";

        //note table
        public static final String NOTE_TABLE_NAME = "note";

        /**
         * ID, TASK_ID and NOTE_ID are all "_id", the same name as BaseColumns._ID, so every
         * table's key column has the same name.
         */
        public static final String ID = "_id";
        public static final String TO_DO_TEXT = "Todotext";

        /**
         * Holds milliseconds; the version-16/17 upgrade converts older string dates into this
         * form.
         */
        public static final String DATE = "date";
        public static final String HASREMINDER = "reminder";
        public static final String LIST_NAME = "list";
        public static final String PRIORITY = "priority";
        public static final String FINISHED = "finished";

        /**
         * The widget factory selects rows where this column is 1.
         */
        public static final String IS_WIDGET_INCLUDE = "widget";

        //task list constants
        public static final String TASK_ID = "_id";
        public static final String TASK_NAME = "task_name";

        //Note table constants
        public static final String NOTE_ID = "_id";
        public static final String NOTE_VOICE = "note_voice";
        public static final String NOTE_TITLE = "note_title";
        public static final String NOTE_IMAGE = "image_note";
        public static final String NOTE_CREATED_DATE = "created_date";
        public static final String NOTE_UPDATED_DATE = "updated_date";
        public static final String FAVORITE_NOTE = "favorite_note";
        public static final String REPEAT = "repeat";
        public static final String NOTE_TEXT = "note_text";
        public static final String NOTE_LAYOUT_COLOR = "layout";

        /**
         * Set to today's value for every existing to-do during the version-18 upgrade.
         */
        public static final String TASK_CREATION_DATE = "task_create_date";

    }
}
