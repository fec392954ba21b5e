/*
 * Keeps one static list of notes shared across the process; the setter replaces the reference and
 * the getter returns that same list object, so callers share mutations.
 */
package com.caltadex.android.mydo.utilities;

import com.caltadex.android.mydo.Notes.NoteItem;

import java.util.ArrayList;

public class NoteItemUtils {
    private static ArrayList<NoteItem> mNoteArrayList = new ArrayList<>();

    /**
     * @param noteArrayList set note arraylist
     */
    public static void setNoteArrayList(ArrayList<NoteItem> noteArrayList) {
        mNoteArrayList = noteArrayList;
    }

    /**
     * @return Array list of notes
     */
    public static ArrayList<NoteItem> getNoteArrayList() {
        return mNoteArrayList;
    }
}
