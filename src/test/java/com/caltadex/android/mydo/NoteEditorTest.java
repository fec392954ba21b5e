/*
 * Drives MainActivity's notes grid and the note editor, NewNoteActivity, under Robolectric.
 * openGrid stores fragment index 2 so MainActivity opens on the notes tab, calls
 * Waits.holdBackgroundTasks, and then builds MainActivity. newNote and editFromGrid click a
 * floating button or a grid row and build the editor from the intent MainActivity started. Results
 * such as camera, gallery and speech input are fed back through answer. Saved state is read back
 * from the note content URI through stored. GraphicsMode NATIVE makes Bitmap drawing and PNG
 * compression produce real pixels, which the picture tests rely on.
 */
package com.caltadex.android.mydo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltadex.android.mydo.Notes.NewNoteActivity;
import com.caltadex.android.mydo.data.ToDoContract.ToDoEntry;
import com.caltadex.android.mydo.utilities.PreferenceUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The note editor (NewNoteActivity): text notes, pictures, voice and a picture's text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteEditorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each openGrid call replaces this activity and the grid below, so a row always belongs to the
     * latest build.
     */
    private MainActivity main;
    private RecyclerView grid;

    private void openGrid() {
        // Index 2 is the notes tab; assertLeftForNotes expects the editor to leave this same index
        // behind.
        PreferenceUtilities.setFragmentIndex(context, 2);
        Waits.holdBackgroundTasks();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = main.findViewById(R.id.note_recycler_view);
    }

    /**
     * Waits until the grid has a child at the given position, clicks it, and opens the editor from
     * the intent MainActivity started. Rows show the newest note first, so position 0 is the note
     * inserted last.
     */
    private NewNoteActivity editFromGrid(int position) {
        openGrid();
        Waits.until(() -> grid.getChildCount() > position);
        grid.getChildAt(position).performClick();
        return editor(shadowOf(main).getNextStartedActivity());
    }

    /**
     * setup runs create, start, postCreate and resume, so menus and views are ready to click.
     */
    private static NewNoteActivity editor(Intent intent) {
        return Robolectric.buildActivity(NewNoteActivity.class, intent).setup().get();
    }

    /** Taps one of the grid's floating buttons (text, voice, picture, picture to text). */
    private NewNoteActivity newNote(int button) {
        openGrid();
        main.findViewById(button).performClick();
        // FileProvider keeps its roots in a static map, and each Robolectric test has its own folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        return editor(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Returns one column of every note, in _id order, with null for a SQL NULL.
     */
    private List<String> stored(String column) {
        List<String> values = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(ToDoEntry.CONTENT_URI_NOTE, null, null, null, "_id")) {
            while (c.moveToNext()) {
                values.add(c.getString(c.getColumnIndex(column)));
            }
        }
        return values;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks the positive button of the most recent AlertDialog, then idles the main looper so
     * work posted by that click runs before the next assertion.
     */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next startActivityForResult request, checks its request code, and delivers
     * RESULT_OK with result as the returned data. It returns the request intent so the caller can
     * inspect what was asked for.
     */
    private static Intent answer(Activity activity, int requestCode, Intent result) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        return request.intent;
    }

    /**
     * Draws words in the default black paint at text size 48 on a 520 by 120 white bitmap and
     * writes it as PNG, whatever the file's extension says.
     */
    private static File picture(File file, String words) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(520, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setTextSize(48);
        canvas.drawText(words, 20, 75, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Leaving the editor after a save or an unchanged back is expected to finish it and set
     * fragment index 2.
     */
    private void assertLeftForNotes(Activity editor) {
        assertTrue(editor.isFinishing());
        assertEquals("the notes tab shows next", 2, PreferenceUtilities.getFragmentIndex(context));
    }

    /**
     * Leaving after a delete or a confirmed discard starts an activity carrying key_note_intent.
     */
    private static void assertBackToNotes(Activity editor) {
        assertEquals("value_note_intent", shadowOf(editor).getNextStartedActivity().getStringExtra("key_note_intent"));
    }

    @Test
    public void newTextNoteIsRefusedEmptyThenSavedWithTitleColourAndStar() {
        NewNoteActivity editor = newNote(R.id.note_text_action_btn);

        // An empty note is refused with a toast, and the editor stays open.
        shadowOf(editor).clickMenuItem(R.id.note_done_menu);
        assertEquals("Write something first", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        type(editor, R.id.note_title_edit_text, "Shopping");
        // The surrounding spaces are expected to be trimmed from the stored text.
        type(editor, R.id.note_edit_text, " milk and eggs ");
        editor.findViewById(R.id.note_favourite).performClick();
        shadowOf(editor).clickMenuItem(R.id.note_pick_color_menu);
        ViewGroup colours = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        colours = (ViewGroup) colours.getChildAt(0);
        assertEquals(8, colours.getChildCount());
        // The colour dialog's first child holds 8 swatches. The one at index 4 carries text that
        // marks the current colour.
        assertTrue("the current colour is marked", ((TextView) colours.getChildAt(4)).length() > 0);
        // Picking the swatch at index 2 sets colour c on the layout and is expected to store
        // layout "3".
        colours.getChildAt(2).performClick();
        assertEquals(context.getResources().getColor(R.color.notes_background_Color_c),
                ((ColorDrawable) editor.findViewById(R.id.new_note_layout).getBackground()).getColor());

        shadowOf(editor).clickMenuItem(R.id.note_done_menu);
        assertEquals(Arrays.asList("milk and eggs"), stored("note_text"));
        assertEquals(Arrays.asList("Shopping"), stored("note_title"));
        assertEquals(Arrays.asList("3"), stored("layout"));
        assertEquals(Arrays.asList("1"), stored("favorite_note"));
        assertLeftForNotes(editor);

        openGrid();
        Waits.until(() -> grid.getChildCount() == 1);
        View row = grid.getChildAt(0);
        // The grid row shows the title and the text joined by a newline.
        assertEquals("Shopping\nmilk and eggs", text(main, R.id.note_text_view));
        assertEquals(View.VISIBLE, row.findViewById(R.id.note_item_favourite_image_view).getVisibility());
        assertEquals(context.getResources().getColor(R.color.notes_background_Color_c),
                ((ColorDrawable) row.findViewById(R.id.note_item_layout).getBackground()).getColor());
    }

    @Test
    public void editedNoteIsSavedSharedAndCopied() {
        // The arguments are text, created, updated and favorite. "second" has the later dates, so
        // it appears first in the grid, and "first" is at position 1.
        NotesTest.note(context, "first", 1000, 1000, 0);
        NotesTest.note(context, "second", 2000, 2000, 1);
        NewNoteActivity editor = editFromGrid(1);
        assertEquals("first", text(editor, R.id.note_edit_text));

        // Sharing sends the note text as EXTRA_TEXT, and the copy button puts the same text on the
        // clipboard.
        shadowOf(editor).clickMenuItem(R.id.share_note_icon);
        assertEquals("first", shadowOf(editor).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        editor.findViewById(R.id.copy_to_clip_board_image_view).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("first", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        type(editor, R.id.note_edit_text, "first, edited");
        shadowOf(editor).clickMenuItem(R.id.note_done_menu);
        assertEquals(Arrays.asList("first, edited", "second"), stored("note_text"));
        // Editing keeps the original created date of 1000 and moves the updated date past it.
        assertEquals("1000", stored("created_date").get(0));
        assertTrue(Long.parseLong(stored("updated_date").get(0)) > 1000);
        assertLeftForNotes(editor);

        editor = editFromGrid(0);
        assertEquals("second", text(editor, R.id.note_edit_text));
        // Saving without changes must not clear the star that "second" was inserted with.
        shadowOf(editor).clickMenuItem(R.id.note_done_menu);
        assertEquals("a starred note stays starred", Arrays.asList("0", "1"), stored("favorite_note"));
    }

    @Test
    public void backWithChangesAsksFirstAndDeleteRemovesTheNote() {
        NotesTest.note(context, "keep", 1000, 1000, 0);
        NotesTest.note(context, "drop", 2000, 2000, 0);
        NewNoteActivity editor = editFromGrid(0);
        // With nothing touched, back leaves the editor directly, without a dialog.
        editor.onBackPressed();
        assertLeftForNotes(editor);

        editor = editFromGrid(0);
        EditText textView = editor.findViewById(R.id.note_edit_text);
        long now = SystemClock.uptimeMillis();
        // A touch on the text counts as a change, so the following back opens a confirmation
        // dialog instead of finishing.
        textView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        yes();
        assertTrue(editor.isFinishing());
        assertBackToNotes(editor);

        editor = editFromGrid(0);
        // Deleting asks for confirmation first. Position 0 is "drop", the newer note, so only
        // "keep" remains.
        shadowOf(editor).clickMenuItem(R.id.delete_note_icon);
        yes();
        assertEquals("Note deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("keep"), stored("note_text"));
        assertTrue("the editor closes", editor.isFinishing());
        assertBackToNotes(editor);
    }

    @Test
    public void pictureNoteFromTheCameraIsShownAndCanBeRemoved() throws Exception {
        NewNoteActivity editor = newNote(R.id.note_camera_action_btn);
        // The camera output is written to pickImageResult.jpeg in the external cache before the
        // result arrives. The result carries no data, so the editor must load the picture from
        // that file.
        File shot = picture(new File(editor.getExternalCacheDir(), "pickImageResult.jpeg"), "");
        Intent chooser = answer(editor, 200, null);
        // The request is a chooser whose main intent picks any image, with a camera capture as an
        // extra choice that writes through the app's FileProvider authority.
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", gallery.getType());
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("com.caltadex.android.mydo.fileprovider",
                ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        ImageView image = editor.findViewById(R.id.note_image_view2);
        Waits.until(() -> image.getDrawable() != null);

        shadowOf(editor).clickMenuItem(R.id.note_done_menu);
        String kept = stored("image_note").get(0);
        // The stored URI points to a different, non-empty file, so a later capture to
        // pickImageResult.jpeg cannot replace the saved picture.
        assertNotEquals("the next capture cannot overwrite it", Uri.fromFile(shot).toString(), kept);
        assertTrue(new File(Uri.parse(kept).getPath()).length() > 0);

        editor = editFromGrid(0);
        View row = grid.getChildAt(0);
        Waits.until(() -> ((ImageView) row.findViewById(R.id.note_items_image_view)).getDrawable() != null);
        // A picture note's grid row hides its text block.
        assertEquals(View.GONE, row.findViewById(R.id.note_texts_layout).getVisibility());
        ImageView shown = editor.findViewById(R.id.note_image_view2);
        Waits.until(() -> shown.getDrawable() != null);
        // Removing the picture asks for confirmation, then hides the picture area. Saving
        // afterwards stores a null image_note.
        editor.findViewById(R.id.close_image_image_view).performClick();
        yes();
        assertEquals(View.GONE, editor.findViewById(R.id.note_image_view_layout).getVisibility());
        type(editor, R.id.note_edit_text, "no picture");
        shadowOf(editor).clickMenuItem(R.id.note_done_menu);
        assertEquals(Arrays.asList((String) null), stored("image_note"));
    }

    @Test
    public void voiceNoteTakesTheRecognizersFirstResult() {
        NewNoteActivity editor = newNote(R.id.note_speach_to_text_action_bnt);
        // The recognizer returns two candidates, and only the first one is written into the note.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("buy milk", "by milk")));
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, answer(editor, 20, heard).getAction());
        assertEquals("buy milk", text(editor, R.id.note_edit_text));

        // Once activities must resolve, Robolectric cannot find a speech recognizer, so the next
        // speech request shows the unsupported toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(editor).clickMenuItem(R.id.note_spech_to_text_menu);
        assertEquals("Speech input is not supported on this device", ShadowToast.getTextOfLatestToast());
        shadowOf(editor).clickMenuItem(R.id.note_done_menu);
        assertEquals(Arrays.asList("buy milk"), stored("note_text"));
    }

    @Test
    public void pictureTextIsConvertedIntoTheNote() throws Exception {
        NewNoteActivity editor = newNote(R.id.note_image_to_text_action_btn);
        File png = picture(new File(editor.getCacheDir(), "words.png"), "FRESH BREAD");
        // The picked file URI comes back as the result data under request code 200, and the
        // picture then shows with the convert button.
        answer(editor, 200, new Intent().setData(Uri.fromFile(png)));
        assertNotNull(((ImageView) editor.findViewById(R.id.note_image_view)).getDrawable());
        View convert = editor.findViewById(R.id.convert_image_button);
        assertEquals(View.VISIBLE, convert.getVisibility());

        convert.performClick();
        // Tesseract takes about a second, longer on a busy machine: wait up to five rounds.
        for (int i = 0; i < 5 && !text(editor, R.id.note_edit_text).contains("FRESH"); i++) {
            try {
                Waits.until(() -> text(editor, R.id.note_edit_text).contains("FRESH"));
            } catch (AssertionError slow) {
                // wait another round
            }
        }
        assertTrue(text(editor, R.id.note_edit_text).contains("FRESH BREAD"));
        shadowOf(editor).clickMenuItem(R.id.note_done_menu);
        assertTrue(stored("note_text").get(0).contains("FRESH BREAD"));
        // After conversion only the text is saved; image_note stays null.
        assertNull("a scanned picture is not kept", stored("image_note").get(0));
    }
}
