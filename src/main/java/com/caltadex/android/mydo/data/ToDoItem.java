/*
 * A serializable value object for one to-do: id, text, date in milliseconds, list name, priority,
 * reminder, finished and widget flags, and repeat text. The longer constructor also sets a date
 * label and a flag saying whether a label is present. With the shorter constructor these stay null
 * and false.
 */
package com.caltadex.android.mydo.data;

import java.io.Serializable;

public class ToDoItem implements Serializable {
    private long id;
    private String name;
    /**
     * Boxed from the primitive constructor argument, so neither constructor leaves it null;
     * getDate unboxes it.
     */
    private Long date;
    private String dateLabel;
    private String list;
    private int priority;
    private boolean mFinished;
    private boolean mHasRmender;
    private boolean isContainLabel;
    private boolean mIsWidgetInclude;

    private String repeatTime;

    public ToDoItem(long id, String name, long date, String list, int priority, boolean hasReminder,
                    boolean finished, boolean isIncludedFromWidget, String time) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.list = list;
        this.priority = priority;
        this.mHasRmender = hasReminder;
        this.mFinished = finished;
        this.mIsWidgetInclude = isIncludedFromWidget;
        this.repeatTime= time;
    }

    /**
     * Matches the shorter constructor in every field and additionally sets dateLabel and
     * isContainLabel.
     */
    public ToDoItem(long id, String name, long date, String list, int priority, boolean hasReminder,
                    boolean finished, boolean isIncludedFromWidget, String time, String label, boolean isContainLabel) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.list = list;
        this.priority = priority;
        this.mHasRmender = hasReminder;
        this.mFinished = finished;
        this.mIsWidgetInclude = isIncludedFromWidget;
        this.repeatTime= time;
        this.dateLabel=label;
        this.isContainLabel=isContainLabel;
    }

    public String getDateLabel(){return dateLabel;}

    public boolean isContainLabel(){return isContainLabel;}

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getDate() {
        return date;
    }

    public String getList() {
        return list;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public boolean isHasRmender() {
        return mHasRmender;
    }

    public boolean isWidgetInclude() {
        return mIsWidgetInclude;
    }

    public String getRepeatTime(){return repeatTime;}
}
