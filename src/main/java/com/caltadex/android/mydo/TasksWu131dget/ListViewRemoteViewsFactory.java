/*
 * Supplies the rows of the tasks widget's list. onDataSetChanged re-queries the to-do content URI
 * for rows that are flagged for the widget and not finished, newest id first. getViewAt reads the
 * row at a position and turns it into a RemoteViews with the task text, an optional date line and
 * a click fill-in intent that carries the task id. The cursor is the only shared state: until
 * onDataSetChanged has run it is null, and getCount reports 0.
 */
package com.caltadex.android.mydo.TasksWu131dget;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.caltadex.android.mydo.R;
import com.caltadex.android.mydo.data.ToDoContract;
import com.caltadex.android.mydo.utilities.CalendarUtils;
import com.caltadex.android.mydo.utilities.DateFormatUtilities;

import java.util.Date;

class ListViewRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    Context mContext;
    /**
     * Replaced on every onDataSetChanged call, and the previous cursor is closed first.
     */
    Cursor mCursor;

    public ListViewRemoteViewsFactory(Context context) {
        mContext = context;
    }


    @Override
    public void onCreate() {

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onDataSetChanged() {
        // Binds IS_WIDGET_INCLUDE to "1" and FINISHED to "0", so only open tasks that are marked
        // for the widget are listed.
        String[] args = {"1", "0"};
        if (mCursor != null)
            mCursor.close();
        // Rows come back sorted by descending id, so the task with the highest id appears at the
        // top of the widget.
        mCursor = mContext.getContentResolver().query(
                ToDoContract.ToDoEntry.CONTENT_URI,
                null,
                ToDoContract.ToDoEntry.IS_WIDGET_INCLUDE + "=? AND " + ToDoContract.ToDoEntry.FINISHED + "=?",
                args,
                ToDoContract.ToDoEntry.ID + " desc",
                null
        );

    }

    @Override
    public void onDestroy() {
        mCursor.close();

    }

    @Override
    public int getCount() {
        return mCursor == null ? 0 : mCursor.getCount();

    }

    @Override
    public RemoteViews getViewAt(int position) {

        // With no cursor or no rows there is nothing to build, and null is returned.
        if (mCursor == null || mCursor.getCount() == 0) return null;
        // The position is expected to lie between 0 and getCount() - 1.
        mCursor.moveToPosition(position);
        long id = mCursor.getLong(mCursor.getColumnIndex(ToDoContract.ToDoEntry.ID));
        String text = mCursor.getString(mCursor.getColumnIndex(ToDoContract.ToDoEntry.TO_DO_TEXT));
        long date = mCursor.getLong(mCursor.getColumnIndex(ToDoContract.ToDoEntry.DATE));
        int hasReminder = mCursor.getInt(mCursor.getColumnIndex(ToDoContract.ToDoEntry.HASREMINDER));
        RemoteViews itemView = new RemoteViews(mContext.getPackageName(),
                R.layout.widget_items_view);

        itemView.setTextViewText(R.id.widget_to_do_text_view, text);

        String dateTime;

        // A date that falls inside the CalendarUtils minimum-to-ultimate range is treated as
        // having no date: it is zeroed, and the date line is hidden below.
        if (date >= CalendarUtils.getDateMinimum() && date <= CalendarUtils.getDateUlitmate())
            date = 0;

        if (date != 0) {
            Date dateD = DateFormatUtilities.longToDate(date);
            String reminder = "";
            // With a reminder the time is appended, so the line reads as the getDateTime text
            // followed by ", " and the getTime text.
            if (hasReminder == 1) {
                reminder = ", " + DateFormatUtilities.getTime(dateD, mContext);

            }
            itemView.setViewVisibility(R.id.widget_date_text_view, View.VISIBLE);
            dateTime = DateFormatUtilities.getDateTime(dateD, mContext) + reminder;
            itemView.setTextViewText(R.id.widget_date_text_view, dateTime);
            //color Text date to red if date has passed
            if (dateD.before(DateFormatUtilities.getTodayDate())) {
                // A date before getTodayDate turns red only when its formatted text differs from
                // the "today" string, so a date that is rendered as today keeps its colour.
                if (!DateFormatUtilities.getDateTime(dateD, mContext).equals(mContext.getString(R.string.today)))
                    itemView.setTextColor(R.id.widget_date_text_view, Color.RED);
            } else
                itemView.setTextColor(R.id.widget_date_text_view, mContext.getResources().getColor(R.color.colorPrimaryDark));

        } else
            itemView.setViewVisibility(R.id.widget_date_text_view, View.GONE);

        // The task id travels as a TASK_ID extra in the fill-in intent.
        Bundle bundle = new Bundle();
        bundle.putLong(TasksWidgetProvider.TASK_ID, id);

        Intent fillInIntent = new Intent();

        // Setting a per-task data URI makes each row's fill-in intent distinct. The fill-in is
        // merged into the template PendingIntent that TasksWidgetProvider sets on the list.
        Uri uri = ContentUris.withAppendedId(ToDoContract.ToDoEntry.CONTENT_URI, id);

        fillInIntent.putExtras(bundle);
        fillInIntent.setAction(TasksWidgetProvider.ACTION_ADD_WIDGET_TASK);
        fillInIntent.setData(uri);
        // The same fill-in is attached to both the text view and the date view, so a tap on either
        // one opens the task.
        itemView.setOnClickFillInIntent(R.id.widget_to_do_text_view, fillInIntent);
        itemView.setOnClickFillInIntent(R.id.widget_date_text_view, fillInIntent);


        return itemView;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null leaves the framework's default loading view in place.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the single widget_items_view layout.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
