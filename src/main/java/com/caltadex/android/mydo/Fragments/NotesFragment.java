/*
 * Shows the user's notes in a two-column grid loaded from the note content URI through a
 * CursorLoader, and lets the user create, open, sort, filter, star and delete notes. onResume
 * starts the loader. onCreateLoader builds the query from the stored sort preferences and the
 * favourite flag. onLoadFinished copies each row into the shared mNotesList and builds a fresh
 * NoteAdapter and drag helper over it. A long click starts an action mode in which taps toggle
 * selection by position, and the star and delete actions match the adapter's selection against
 * mNotesList and write through the content resolver.
 */
package com.caltadex.android.mydo.Fragments;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.caltadex.android.mydo.Helper.NoteItemTouchHelperCallback;
import com.caltadex.android.mydo.Notes.NewNoteActivity;
import com.caltadex.android.mydo.Notes.NoteAdapter;
import com.caltadex.android.mydo.Notes.NoteItem;
import com.caltadex.android.mydo.Notes.SortNoteCustomDialog;
import com.caltadex.android.mydo.R;
import com.caltadex.android.mydo.data.ToDoContract;
import com.caltadex.android.mydo.utilities.FacebookUtitlities;
import com.caltadex.android.mydo.utilities.NoteItemUtils;
import com.caltadex.android.mydo.utilities.PreferenceUtilities;

import java.util.ArrayList;

/**
 * Serves as the loader callback, the adapter's click, long-click and drag listener, and the sort
 * dialog's listener. Each of these is handed this fragment, so all their calls work on the shared
 * fields below.
 */
public class NotesFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        NoteAdapter.ListItemClickListener, NoteAdapter.ListItemLongClickListener,
        NoteAdapter.OnStartDragListener, SortNoteCustomDialog.OnNoteSortCustomDialogOrderButtonClicked {

    public FloatingActionButton noteSpeechActionBtn;
    public FloatingActionButton noteTextActionBtn;
    public Toolbar toolbar;
    /**
     * Non-null only while the selection action mode is active. onListItemClicked uses it to choose
     * between toggling selection and opening the note, and onDestroyActionMode resets it to null.
     */
    public ActionMode mActionMode;
    FloatingActionMenu mFloatingActionMenu;
    private FloatingActionButton noteImageToTextActionBtn;
    private FloatingActionButton noteCameraActionBtn;
    private NoteAdapter mNoteAdapter;
    private View rootView;
    private RelativeLayout mEmptyView;
    private RecyclerView mRecyclerView;
    private CardView addFirstNoteCardView;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Holds the rows of the latest load in cursor order. Adapter positions index into it, so the
     * selection loops use those positions to find the selected NoteItem objects.
     */
    private ArrayList<NoteItem> mNotesList = new ArrayList<>();
    /**
     * Loader id shared by initLoader and restartLoader, so a restart replaces the same loader
     * instead of adding a second one.
     */
    private static final int URI_LOADER = 9;
    /**
     * Updated on each toggle and read by the delete dialog's title.
     */
    private int selectedItemCount;
    private View floatingActionMenuBackground;


    private ActionModeCallback mActionModeCallback = new ActionModeCallback();
    /**
     * True only during the favourites menu's restartLoader call, where onCreateLoader turns it
     * into a favourite_note=1 filter.
     */
    private boolean isFavourite = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);
    }


    @Override
    public void onOrderButtonClicked() {
        // Called by the sort dialog when the user confirms an order. Restarting makes
        // onCreateLoader read the sort preferences again.
        restartLoader();
    }

    private void restartLoader() {
        getLoaderManager().restartLoader(URI_LOADER, null, this);
        // The list is emptied now and refilled by onLoadFinished when the restarted loader
        // delivers.
        mNotesList.clear();
    }

    public NotesFragment() {
    }

    public static NotesFragment newInstance() {
        return new NotesFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Two columns here; onLoadFinished later sets a new two-column manager of its own on each
        // delivery.
        int spanCount = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        rootView = inflater.inflate(R.layout.activity_notes, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.notes_toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The notes toolbar becomes the activity's action bar, so the options menu inflated by
        // this fragment appears on it.
        activity.setSupportActionBar(toolbar);
        activity.setTitle(getContext().getString(R.string.notes));
        toolbar.setTitleTextColor(getContext().getResources().getColor(R.color.icons_color));
        toolbar.setLogo(R.drawable.ic_app_bar_logo_24dp);
        mEmptyView = (RelativeLayout) rootView.findViewById(R.id.note_empty_view);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.note_recycler_view);
        noteTextActionBtn = (FloatingActionButton) rootView.findViewById(R.id.note_text_action_btn);
        noteCameraActionBtn = (FloatingActionButton) rootView.findViewById(R.id.note_camera_action_btn);
        noteSpeechActionBtn = (FloatingActionButton) rootView.findViewById(R.id.note_speach_to_text_action_bnt);
        noteImageToTextActionBtn = (FloatingActionButton) rootView.findViewById(R.id.note_image_to_text_action_btn);
        mFloatingActionMenu = (FloatingActionMenu) rootView.findViewById(R.id.note_floating_menu);
        addFirstNoteCardView = (CardView) rootView.findViewById(R.id.add_first_note_card_view);
        floatingActionMenuBackground = rootView.findViewById(R.id.floating_action_button_background);

        //checking if user first time open the app to add card view.
        if (PreferenceUtilities.isFirstNoteAdded(getContext())) {
            addFirstNoteCardView.setVisibility(View.VISIBLE);
        }

        mFloatingActionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                // Opening the menu dismisses the first-note hint card and clears its preference,
                // so the card does not return and onLoadFinished may show the empty view instead.
                if (opened) {
                    if (PreferenceUtilities.isFirstNoteAdded(getContext())) {
                        addFirstNoteCardView.setVisibility(View.GONE);
                        PreferenceUtilities.setFirstNoteAdded(getContext(), false);
                    }
                    noteImageToTextActionBtn.setVisibility(View.VISIBLE);
                    noteSpeechActionBtn.setVisibility(View.VISIBLE);
                    noteCameraActionBtn.setVisibility(View.VISIBLE);
                    noteTextActionBtn.setVisibility(View.VISIBLE);
                    floatingActionMenuBackground.setVisibility(View.VISIBLE);
                } else {

                    // The dimming background goes at once, but the four buttons stay visible for
                    // 300 ms before the posted runnable sets them GONE.
                    floatingActionMenuBackground.setVisibility(View.GONE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            noteImageToTextActionBtn.setVisibility(View.GONE);
                            noteSpeechActionBtn.setVisibility(View.GONE);
                            noteCameraActionBtn.setVisibility(View.GONE);
                            noteTextActionBtn.setVisibility(View.GONE);
                        }
                    }, 300);

                }
            }
        });

        // Tapping the dimmed area outside the menu closes it with animation, which runs the toggle
        // listener's closed branch.
        floatingActionMenuBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFloatingActionMenu.isOpened()) {
                    mFloatingActionMenu.close(true);
                }
            }
        });

        noteCameraActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), NewNoteActivity.class);
                // Each of the four buttons opens NewNoteActivity with a different int under the
                // note_extra key: text 1, speech 2, camera 3, image-to-text 4.
                intent.putExtra(getString(R.string.note_extra),3);
                startActivity(intent);
            }
        });

        noteTextActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same hint-card dismissal as opening the menu, for a user who reaches this button
                // first.
                if (PreferenceUtilities.isFirstNoteAdded(getContext())) {
                    addFirstNoteCardView.setVisibility(View.GONE);
                    PreferenceUtilities.setFirstNoteAdded(getContext(), false);
                }


                Intent intent = new Intent(getContext(), NewNoteActivity.class);
                intent.putExtra(getString(R.string.note_extra),1);
                startActivity(intent);
            }
        });

        noteSpeechActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), NewNoteActivity.class);
                intent.putExtra(getString(R.string.note_extra),2);
                startActivity(intent);
            }
        });

        noteImageToTextActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), NewNoteActivity.class);
                intent.putExtra(getString(R.string.note_extra),4);
                startActivity(intent);
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);


        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        return rootView;
    }

    private void shareNote() {
        // Builds a share intent of type plain/text from the host activity; no text or subject is
        // attached here.
        Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                .setType("plain/text")
                .getIntent();
        startActivity(shareIntent);

    }

    private void deleteNote(long id) {

        // Appends the id to the note URI so that the resolver deletes that single row, with no
        // extra selection.
        Uri currentUri = ContentUris.withAppendedId(ToDoContract.ToDoEntry.CONTENT_URI_NOTE, id);
        getContext().getContentResolver().delete(currentUri, null, null);

    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // These column names must match the ones onLoadFinished looks up with getColumnIndex.
        String[] projection = {"_id",
                "note_text",
                "layout",
                "created_date",
                "updated_date",
                "favorite_note",
                "note_title",
                "image_note"};


        String sortOrder = "note_text";
        String orderByValue = PreferenceUtilities.getNoteOrderByValue(getContext());

        // The stored order-by key picks the column, and any key other than the three listed leaves
        // sortOrder null.
        switch (orderByValue) {
            case "create_value":
                sortOrder = "created_date";
                break;
            case "note_update_value":
                sortOrder = "updated_date";
                break;
            case "note_order_alphabetically":
                sortOrder = "note_text";
                break;
            default:
                sortOrder = null;
                break;
        }

        int directionOrderValue = PreferenceUtilities.getNoteOrderDirection(getContext());

        // Direction 0 appends DESC and 1 appends ASC; any other value leaves the clause without a
        // direction.
        switch (directionOrderValue) {
            case 0:
                sortOrder += " DESC";
                break;
            case 1:
                sortOrder += " ASC";
        }

        int favoriteValue = PreferenceUtilities.getFavouriteNoteValue(getContext());
        // With favourites-first on, starred rows come first. For example, create_value with
        // direction 0 and this flag gives "favorite_note DESC , created_date DESC".
        if (favoriteValue == 1) {
            sortOrder = "favorite_note DESC , " + sortOrder;
        }

        String where = null;
        // Only the favourites menu sets this flag, and only for the loader built during that
        // restartLoader call.
        if (isFavourite) {
            where = "favorite_note=1";
        }


        // The query runs in the background, and its cursor arrives in onLoadFinished.
        return new CursorLoader(getActivity(),
                ToDoContract.ToDoEntry.CONTENT_URI_NOTE,
                projection,
                where,
                null,
                sortOrder);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {

        // Drops rows from an earlier delivery so that a reload does not append duplicates.
        if (mNotesList != null && mNotesList.size() > 0) {
            mNotesList.clear();
        }


        // With no rows the grid hides. The empty view appears only if the first-note hint card is
        // not pending, so the two never show together.
        if (cursor == null || cursor.getCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            if (!PreferenceUtilities.isFirstNoteAdded(getContext())) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        // On resume initLoader hands back the cursor already read, so it is rewound first.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String title;


            String noteText = cursor.getString(cursor.getColumnIndex("note_text"));
            int layout = cursor.getInt(cursor.getColumnIndex("layout"));
            // The row id is narrowed to int for NoteItem; getId later feeds deleteNote and
            // updateNotesSatr as a long.
            int id = (int) cursor.getLong(cursor.getColumnIndex("_id"));

            title = cursor.getString(cursor.getColumnIndex("note_title"));

            int favoriteNote = cursor.getInt(cursor.getColumnIndex("favorite_note"));

            String pictureText = cursor.getString(cursor.getColumnIndex("image_note"));
            long createdDate = cursor.getLong(cursor.getColumnIndex("created_date"));
            long updateDate = cursor.getLong(cursor.getColumnIndex("updated_date"));

            mNotesList.add(new NoteItem(noteText, layout, id, favoriteNote, title, createdDate, updateDate, pictureText));
        }

        // Publishes this same list object to NoteItemUtils for code outside this fragment.
        NoteItemUtils.setNoteArrayList(mNotesList);


        // Each delivery builds a new adapter over mNotesList and a new ItemTouchHelper tied to
        // that adapter, so dragging always acts on the adapter currently shown.
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.note_recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mNoteAdapter = new NoteAdapter(getContext(), mNotesList, this, this, this);

        mRecyclerView.setAdapter(mNoteAdapter);

        NoteItemTouchHelperCallback itemTouchHelperCallback = new NoteItemTouchHelperCallback(mNoteAdapter);
        mItemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /**
     * Requires Lollipop because the open branch uses ActivityOptions.makeSceneTransitionAnimation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onListItemClicked(View view, int position, long id) {
        // While selecting, a tap toggles the item instead of opening it.
        if (mActionMode != null) {
            toggleSelection(position);
        } else {
            CardView cardView = (CardView) view.findViewById(R.id.note_item_card_view);
            // The tapped card is the shared element of the transition, matched by the
            // note_item_transition_name string.
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) getContext(),cardView,getContext().getString(R.string.note_item_transition_name));
            Intent intent = new Intent(getContext(), NewNoteActivity.class);
            // The note is identified by its row URI in the intent data, and its list position
            // travels as the index extra.
            Uri currentNoteUri = ContentUris.withAppendedId(ToDoContract.ToDoEntry.CONTENT_URI_NOTE,id);
            intent.setData(currentNoteUri);
            intent.putExtra("index",position);
            getContext().startActivity(intent,options.toBundle());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initLoader reuses an existing loader with this id, so returning to the fragment does not
        // rebuild the query.
        if (isAdded()) {
            getLoaderManager().initLoader(URI_LOADER, null, this);
        }
    }


    @Override
    public void onItemLongClickListener(int position, long id, View view) {
        // The first long click starts the action mode; later long clicks only toggle items.
        if (mActionMode == null) {
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mActionModeCallback);
        }

        toggleSelection(position);
    }

    /**
     * Toggle the selection state of an item.
     * <p/>
     * If the item was the last one in the selection and is unselected, the selection is stopped.
     * Note that the selection must already be started (actionMode must not be null).
     *
     * @param position Position of the item to toggle the selection state
     */
    private void toggleSelection(int position) {
        mNoteAdapter.toggleSelection(position);
        selectedItemCount = mNoteAdapter.getSelectedItemCount();


        // Deselecting the last item ends the mode. finish triggers onDestroyActionMode, which
        // clears the selection and nulls mActionMode.
        if (selectedItemCount == 0) {
            showToolbar();
            mActionMode.finish();
        } else {
            // For example, three selected items set the title to 3. invalidate asks the callback
            // to prepare its menu again.
            mActionMode.setTitle(String.valueOf(selectedItemCount));
            mActionMode.invalidate();
        }
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter when a drag starts on an item; the helper is the one attached in
        // the latest onLoadFinished.
        mItemTouchHelper.startDrag(viewHolder);
    }


    /**
     * Inflates the selection menu and hides the fragment toolbar while the mode lives, runs the
     * star and delete actions, and on exit clears the adapter's selection and restores the
     * toolbar.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.note_selectd_menu, menu);
            hideToolbar();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework the menu was left unchanged.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {

                case R.id.note_delete_selected_menu:
                    showAlertDialog();
                    return true;

                case R.id.star_note_slected_menu:
                    // Selected items are gathered before any update because updateNotesSatr clears
                    // mNotesList on each call. The loop over this separate list still reaches
                    // every selected note.
                    ArrayList<NoteItem> list = new ArrayList<>();

                    for (int i = 0; i < mNotesList.size(); i++) {

                        if (mNoteAdapter.isSelected(i)) {
                            list.add(mNotesList.get(i));
                        }

                    }

                    for (int j = 0; j < list.size(); j++) {
                        updateNotesSatr(list.get(j).getId());
                    }

                    // Finishing ends selection through onDestroyActionMode.
                    if (mActionMode != null) {
                        mActionMode.finish();
                    }


                    return true;

                default:
                    break;
            }
            return false;

        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            mNoteAdapter.clearSelection();
            mActionMode = null;
            showToolbar();
        }
    }

    private void showAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setTitle(getString(R.string.are_you_sure));
        // The title carries the count from the last toggle; with 3 selected it ends with "(3)?".
        alertDialogBuilder.setTitle(getString(R.string.delete_notes) + " " + "(" + selectedItemCount + ")" + "?");

        alertDialogBuilder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //deleting item from database.

                ArrayList<NoteItem> list = new ArrayList<>();

                // Selected items are collected by position first, then deleted one row at a time.
                for (int i = 0; i < mNotesList.size(); i++) {
                    if (mNoteAdapter.isSelected(i)) {
                        list.add(mNotesList.get(i));
                    }
                }
                for (int j = 0; j < list.size(); j++) {
                    deleteNote(list.get(j).getId());

                }


                // Removes the deleted items from the shown list and refreshes the adapter at once
                // instead of waiting for a reload.
                mNotesList.removeAll(list);
                mNoteAdapter.notifyDataSetChanged();
                Toast.makeText(getContext(), R.string.note_deleted, Toast.LENGTH_SHORT).show();
                if (mActionMode != null) {
                    mActionMode.finish();

                }


            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel also ends the action mode, which clears the selection.
                mActionMode.finish();

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.note_fragment_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.note_fragment_invite_friends_menu:
                // Other items fall through to the superclass call below after their action.
                FacebookUtitlities.inviteFriends(getContext());
                break;

            case R.id.note_fragment_more_apps_menu:
                String url = "https://play.google.com/store/apps/developer?id=Sample+Studio";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                break;

            case R.id.notes_sort_menu:
                SortNoteCustomDialog customDialog = new SortNoteCustomDialog(getContext(), this);
                customDialog.show();
                break;

            case R.id.notes_favourite_menu:
                // The flag is raised only around restartLoader, so only the loader built by that
                // call filters to favourite notes.
                isFavourite = true;
                restartLoader();
                isFavourite = false;
                break;


        }

        return super.onOptionsItemSelected(item);
    }

    private void updateNotesSatr(long id) {
        ContentValues values = new ContentValues();
        // Sets favorite_note to 1 on the row whose _id matches; this path never sets it back to 0.
        values.put("favorite_note", 1);

        String where = "_id=" + id;
        getContext().getContentResolver().update(ToDoContract.ToDoEntry.CONTENT_URI_NOTE, values, where, null);
        mNoteAdapter.notifyDataSetChanged();


        //removing current list to update it from loader.
        mNotesList.clear();


    }

    private void showToolbar() {
        // Shown again when the action mode ends or the last item is deselected.
        toolbar.setVisibility(View.VISIBLE);
    }

    private void hideToolbar() {
        // Hidden while the action mode bar is up, so the two bars do not stack.
        toolbar.setVisibility(View.GONE);
    }

}
