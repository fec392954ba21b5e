/*
 * Holds one note's text, background colour index, id, favourite flag, title, image URI string and
 * creation and update timestamps. These are set only by the constructors and read through getters,
 * for example by NoteAdapter.
 */
package com.caltadex.android.mydo.Notes;

public class NoteItem {

    private String mNoteText;
    private int layoutBackgroundColor;
    private long mId;
    private int favourite_note;
    private String noteTitle;
    private String imageUri;
    private long createDate;
    private long updateDate;


    /**
     * In this short form, favourite stays 0, title and image URI stay null and both dates stay 0.
     * NoteAdapter shows such a note untitled, without an image and without a favourite marker. The
     * int id widens to long.
     */
    public NoteItem(String noteText , int noteItemLayoutBackgroundColor, int id){
        mNoteText = noteText;
        layoutBackgroundColor = noteItemLayoutBackgroundColor;
        mId = id;
    }

    public NoteItem(String noteText, int noteItemLayoutBackgroundColor, long id, int isItFavourite,
                    String title, long creationDate, long modificationDate, String uri){
        mNoteText = noteText;
        layoutBackgroundColor = noteItemLayoutBackgroundColor;
        mId = id;
        favourite_note = isItFavourite;
        noteTitle = title;
        createDate = creationDate;
        updateDate = modificationDate;
        imageUri = uri;
    }

    public String getNoteText() {
        return mNoteText;
    }

    public int getLayoutBackgroundColor() {
        return layoutBackgroundColor;
    }

    public long getId() {
        return mId;
    }

    public int getFavourite_note() {
        return favourite_note;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public long getCreateDate() {
        return createDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public String getImageUri(){
        return imageUri;
    }
}
