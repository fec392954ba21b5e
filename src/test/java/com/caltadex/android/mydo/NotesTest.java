/*
 * Drives the notes grid through Robolectric. Each test inserts note rows straight through the
 * content resolver, builds an activity with open(), and then compares the grid's visible texts, in
 * screen order, against an expected list through waitFor(). open() must run before shown(),
 * waitFor() or sortDialog(), because it sets the controller, activity and grid fields they read.
 * Stored values are read back with a direct query, so a test can check both what the grid shows
 * and what the database holds.
 */
package com.caltadex.android.mydo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltadex.android.mydo.Fragments.NotesFragment;
import com.github.clans.fab.FloatingActionMenu;
import com.caltadex.android.mydo.Notes.NewNoteActivity;
import com.caltadex.android.mydo.Notes.NotesActivity;
import com.caltadex.android.mydo.data.ToDoContract.ToDoEntry;
import com.caltadex.android.mydo.utilities.PreferenceUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The notes grid (MainActivity's notes tab, NotesActivity): sorting, favourites, multi-select, dragging. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    /**
     * Robolectric's application context; every note is written and read through its content
     * resolver.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    private RecyclerView grid;

    /**
     * Inserts one note row and returns its new _id, parsed from the URI the resolver returns.
     * created and updated are the millisecond values the sort checks order by, and favourite is
     * stored as given; the tests pass 0 or 1. The layout column is always written as 5.
     */
    static long note(Context context, String text, long created, long updated, int favourite) {
        ContentValues values = new ContentValues();
        values.put("note_text", text);
        values.put("layout", 5);
        values.put("created_date", created);
        values.put("updated_date", updated);
        values.put("favorite_note", favourite);
        return ContentUris.parseId(context.getContentResolver().insert(ToDoEntry.CONTENT_URI_NOTE, values));
    }

    private void open(Class<? extends Activity> screen, String... expected) {
        // The fragment index is stored before the activity is built, so it is already in place
        // when setup() creates the activity.
        PreferenceUtilities.setFragmentIndex(context, 2);
        // Called ahead of setup() so it is in effect while the activity starts.
        Waits.holdBackgroundTasks();
        // setup() runs create, start and resume; a second call to open() replaces the controller,
        // activity and grid of the first.
        controller = Robolectric.buildActivity(screen).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.note_recycler_view);
        // With no expected texts, this waits for a grid with no children.
        waitFor(expected);
    }

    /**
     * Reads only the children the grid currently has laid out, in child order, so a note scrolled
     * out of view would be missing from the list.
     */
    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(((TextView) grid.getChildAt(i).findViewById(R.id.note_text_view)).getText().toString());
        }
        return texts;
    }

    private void waitFor(String... expected) {
        // List equality makes both order and count matter: "apple", "banana" does not match a grid
        // showing "banana", "apple".
        Waits.until(() -> shown().equals(Arrays.asList(expected)));
    }

    /** A person's pause: lets animations and frame callbacks run. */
    private static void pause() {
        // Advances the main looper by one second of virtual time, running everything queued for
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Dialog sortDialog() {
        // Returns whatever dialog was shown last, so it relies on the menu click opening the sort
        // dialog.
        shadowOf(activity).clickMenuItem(R.id.notes_sort_menu);
        return ShadowDialog.getLatestDialog();
    }

    private List<Integer> favourites() {
        List<Integer> values = new ArrayList<>();
        // Ordered by _id, so index 0 is the first note inserted. Try-with-resources closes the
        // cursor even when a later step throws.
        try (Cursor c = context.getContentResolver().query(ToDoEntry.CONTENT_URI_NOTE, null, null, null, "_id")) {
            while (c.moveToNext()) {
                values.add(c.getInt(c.getColumnIndex("favorite_note")));
            }
        }
        return values;
    }

    @Test
    public void gridIsSortedByTheSortDialogAndFilteredToFavourites() {
        note(context, "banana", 1000, 5000, 0);
        note(context, "apple", 3000, 2000, 1);
        note(context, "cherry", 2000, 1000, 0);
        note(context, "date", 4000, 3000, 0);
        // The first order is newest created first: date 4000, apple 3000, cherry 2000, banana
        // 1000.
        open(MainActivity.class, "date", "apple", "cherry", "banana");

        Dialog dialog = sortDialog();
        dialog.findViewById(R.id.sort_note_by_alphabetically_rb).performClick();
        // Picking a direction applies the sort and closes the dialog, which the isShowing check
        // confirms.
        dialog.findViewById(R.id.sort_note_ascending_tv).performClick();
        waitFor("apple", "banana", "cherry", "date");
        assertFalse(dialog.isShowing());

        dialog = sortDialog();
        // A reopened dialog keeps the last choice checked.
        assertTrue(((RadioButton) dialog.findViewById(R.id.sort_note_by_alphabetically_rb)).isChecked());
        dialog.findViewById(R.id.sort_note_by_modification_date_rb).performClick();
        dialog.findViewById(R.id.favourite_note_check_box).performClick();
        dialog.findViewById(R.id.sort_note_decending_tv).performClick();
        // Favourites come first, then updated date descending: apple is the only favourite, then
        // banana 5000, date 3000, cherry 1000.
        waitFor("apple", "banana", "date", "cherry");

        // The favourites menu hides non-favourites, leaving apple alone.
        shadowOf(activity).clickMenuItem(R.id.notes_favourite_menu);
        waitFor("apple");
        // Choosing a direction again shows all four notes: apple first as the favourite, then
        // ascending updated date, cherry 1000, date 3000, banana 5000.
        sortDialog().findViewById(R.id.sort_note_ascending_tv).performClick();
        waitFor("apple", "cherry", "date", "banana");
    }

    @Test
    public void gridStillShowsTheNotesWhenTheScreenIsResumed() {
        note(context, "one", 1000, 1000, 0);
        open(MainActivity.class, "one");
        // A full pause, stop, start and resume cycle; the grid must still list the note
        // afterwards.
        controller.pause().stop().start().resume();
        pause();
        waitFor("one");
    }

    @Test
    public void multiSelectStarsAndDeletesTheSelectedNotes() {
        note(context, "one", 1000, 1000, 0);
        note(context, "two", 2000, 2000, 0);
        note(context, "three", 3000, 3000, 0);
        open(MainActivity.class, "three", "two", "one");
        // The fragment is read from the main container so that its mActionMode field can be
        // checked.
        NotesFragment fragment = (NotesFragment) ((MainActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_container);

        // A long click starts selection with that note; a plain click on the same note then
        // unselects it.
        grid.getChildAt(0).performLongClick();
        grid.getChildAt(0).performClick();
        assertNull("unselecting the last note ends the selection", fragment.mActionMode);
        pause();

        grid.getChildAt(0).performLongClick();
        // Grid order is three, two, one, so this selects "three" and "one", and the action mode
        // title counts them.
        grid.getChildAt(2).performClick();
        assertEquals("2", fragment.mActionMode.getTitle());
        pause();
        // A selected item's background is a plain colour equal to note_icon_colors.
        assertEquals(context.getResources().getColor(R.color.note_icon_colors),
                ((ColorDrawable) grid.getChildAt(2).findViewById(R.id.note_item_layout).getBackground()).getColor());
        fragment.mActionMode.getMenu().performIdentifierAction(R.id.star_note_slected_menu, 0);
        Waits.until(() -> grid.getChildAt(2).findViewById(R.id.note_item_favourite_image_view).getVisibility() == View.VISIBLE);
        // By _id the notes are one, two, three, so starring "three" and "one" gives 1, 0, 1.
        assertEquals(Arrays.asList(1, 0, 1), favourites());
        assertNull(fragment.mActionMode);
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.note_item_favourite_image_view).getVisibility());

        // Selects "three" and "two". Delete asks first, and only the positive button removes them,
        // leaving "one", which is still starred.
        grid.getChildAt(0).performLongClick();
        grid.getChildAt(1).performClick();
        fragment.mActionMode.getMenu().performIdentifierAction(R.id.note_delete_selected_menu, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("one");
        assertEquals("Note deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(1), favourites());
    }

    @Test
    public void draggingANoteMovesItInTheGrid() {
        note(context, "one", 1000, 1000, 0);
        note(context, "two", 2000, 2000, 0);
        note(context, "three", 3000, 3000, 0);
        open(NotesActivity.class, "three", "two", "one");
        // ItemTouchHelper attaches itself to the grid as an item decoration, so it is found by
        // scanning the decorations; helper stays null if none is attached.
        ItemTouchHelper helper = null;
        for (int i = 0; i < grid.getItemDecorationCount(); i++) {
            if (grid.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) grid.getItemDecorationAt(i);
            }
        }
        // The callback is read from ItemTouchHelper's private field by reflection so that onMove
        // can be called directly, without a touch gesture.
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        // Moving position 0 to 2 turns three, two, one into two, one, three; the second move
        // restores the first order.
        assertTrue(callback.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(2)));
        waitFor("two", "one", "three");
        callback.onMove(grid, grid.findViewHolderForAdapterPosition(2), grid.findViewHolderForAdapterPosition(0));
        waitFor("three", "two", "one");
        // Opening the note at position 0 after the moves must load "three", so clicks follow the
        // adapter's current order.
        grid.getChildAt(0).performClick();
        // The editor is built from the intent the click started.
        Activity editor = Robolectric.buildActivity(NewNoteActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("the moved note opens from its new place", "three",
                ((TextView) editor.findViewById(R.id.note_edit_text)).getText().toString());
    }

    @Test
    public void emptyGridShowsTheFirstNoteCardUntilTheMenuIsOpened() {
        // No notes are inserted, so the grid stays empty.
        open(MainActivity.class);
        View card = activity.findViewById(R.id.add_first_note_card_view);
        View empty = activity.findViewById(R.id.note_empty_view);
        Waits.until(() -> grid.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());

        ((FloatingActionMenu) activity.findViewById(R.id.note_floating_menu)).open(false);
        pause();
        assertEquals(View.GONE, card.getVisibility());
        // A fresh activity opened after the menu was shown displays the empty view instead of the
        // card, so the card stays hidden beyond the activity that hid it.
        open(MainActivity.class);
        Waits.until(() -> activity.findViewById(R.id.note_empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.add_first_note_card_view).getVisibility());
    }
}
