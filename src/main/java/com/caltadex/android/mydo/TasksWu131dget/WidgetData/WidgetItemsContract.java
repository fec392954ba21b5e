/*
 * Names the widget_to_dos table, its columns and its content URI under the app authority, for use
 * by WidgetItemsDatabaseHelper.
 */
package com.caltadex.android.mydo.TasksWu131dget.WidgetData;

import android.net.Uri;
import android.provider.BaseColumns;

public final class WidgetItemsContract {
    /******************************************
     * Widgets Schema Description Notes
     * Overview this schema is for tho store the data for the widget
     *****************************************/

    public static final String CONTENT_AUTHORITY = "com.caltadex.android.mydo";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final String PATH_WIDGET_TODO = "widget_to_dos";

    public static final class WidgetItemsEntry implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, PATH_WIDGET_TODO);

        public static final String WIDGET_TABLE_NAME = "widget_to_dos";

        public static final String WIDGET_TABLE_ID = "_id";

        public static final String TO_DO_TEXT = "to_do_text";
        public static final String TO_DO_DATE = "to_do_date";


    }
}
