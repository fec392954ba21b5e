/*
 * Holds a motivational text and its author; both are stored as given, null included, and cannot be
 * changed afterwards.
 */
package com.caltadex.android.mydo.data;

public class MotivationTextItem {
    private String mText;
    private String mAuthor;

    public MotivationTextItem(String text, String author){
        mText=text;
        mAuthor=author;
    }

    public String getText(){
        return mText;
    }

    public String getAuthor(){
        return mAuthor;
    }
}
