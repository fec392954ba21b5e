package com.caltadex.android.mydo.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.caltadex.android.mydo.TasksWu131dget.WidgetData.WidgetItemsDatabaseHelper;
import com.caltadex.android.mydo.utilities.PreferenceUtilities;

public class ToDoProvider extends ContentProvider {

    /**
     * Match codes come in pairs per table: the base code selects the whole table and base plus one
     * selects a single row by id.
     */
    private static final int PATH_TASK_LIST = 200;
    private static final int PATH_TASK_lIST_ID = 201;
    /**
     * Built with NO_MATCH, so an unregistered URI matches as -1 and every switch below falls to
     * its default branch and throws.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int TODOS = 100;
    private static final int TODOS_ID = 101;
    public  static final int WIDGET_TODOS = 600;
    public  static final int WIDGET_TODO_WITH_ID = 601;
    private static final int PATH_NOTE = 400;
    private static final int PATH_NOTE_ID = 401;

    static {
        sUriMatcher.addURI("com.caltadex.android.mydo", "todos", TODOS);
        sUriMatcher.addURI("com.caltadex.android.mydo", "todos/#", TODOS_ID);
        sUriMatcher.addURI("com.caltadex.android.mydo", "task_list", PATH_TASK_LIST);
        sUriMatcher.addURI("com.caltadex.android.mydo", "task_list/#", PATH_TASK_lIST_ID);
        sUriMatcher.addURI("com.caltadex.android.mydo", "widget_to_dos", WIDGET_TODOS);
        sUriMatcher.addURI("com.caltadex.android.mydo", "widget_to_dos/#", WIDGET_TODO_WITH_ID);
        sUriMatcher.addURI("com.caltadex.android.mydo","note", PATH_NOTE);
        sUriMatcher.addURI("com.caltadex.android.mydo","note/#",PATH_NOTE_ID);
    }

    /**
     * Both helpers are created in onCreate and kept for the provider's lifetime; the widget helper
     * opens its own database, separate from the to-do helper's.
     */
    private WidgetItemsDatabaseHelper mWidgetItemsDatabaseHelper;
    private ToDoDatabaseHelper mToDoDatabaseHelper;

    @Override
    public boolean onCreate() {
        // getContext returns a usable context only once the provider is attached, so the helpers
        // are built here rather than in field initializers.
        mToDoDatabaseHelper = new ToDoDatabaseHelper(getContext());
        mWidgetItemsDatabaseHelper = new WidgetItemsDatabaseHelper(getContext());
        // Returning true reports a successful start; no database is opened yet, since the helpers
        // open one on the first getReadableDatabase or getWritableDatabase call.
        return true;
    }


    /**
     * Picks the table from the match code, runs the query, and returns a cursor that observes the
     * requested URI.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable  String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor retCursor;

        // Every query branch below reads through the to-do helper, except the "widget_to_dos"
        // branch, which reads the widget database that insertWidgetTodo writes.
        final SQLiteDatabase sqLiteDatabase = mToDoDatabaseHelper.getReadableDatabase();

        int match = sUriMatcher.match(uri);

        switch (match) {
            case TODOS:
                retCursor = sqLiteDatabase.query(
                        "todos",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            case TODOS_ID:
                String mSelection = "_id=?";
                String[] mSelectionArgs = {String.valueOf(ContentUris.parseId(uri))};

                retCursor = sqLiteDatabase.query(
                        "todos",
                        projection,
                        mSelection,
                        mSelectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            case PATH_TASK_LIST:
                retCursor = sqLiteDatabase.query(
                        "task_list",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case PATH_TASK_lIST_ID:
                String mTaskListSelection = "_id=?";
                String[] mTaskListSelectionArgs = {String.valueOf(ContentUris.parseId(uri))};

                retCursor = sqLiteDatabase.query(
                        "task_list",
                        projection,
                        mTaskListSelection,
                        mTaskListSelectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case PATH_NOTE:
                retCursor = sqLiteDatabase.query(
                        "note",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case PATH_NOTE_ID:
                // Same single-row pattern, applied to "note".
                String mNoteSelection = "_id=?";
                String[] mNoteSelectionArgs = {String.valueOf(ContentUris.parseId(uri))};
                retCursor = sqLiteDatabase.query(
                        "note",
                        projection,
                        mNoteSelection,
                        mNoteSelectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;

                // widget items query
            case WIDGET_TODOS:
                // Opens the widget database's readable connection rather than the shared to-do
                // one.
                retCursor = mWidgetItemsDatabaseHelper.getReadableDatabase().query(
                        "widget_to_dos",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
          default:
              throw new IllegalArgumentException("Can not query unknown uri");

        }
        // The cursor watches this URI, so a later notifyChange on it from insert, update or delete
        // tells the cursor's observers to reload.
        retCursor.setNotificationUri(getContext().getContentResolver(),uri);

        return retCursor;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Uri newUri;
        switch (sUriMatcher.match(uri)){
            case TODOS:
                newUri = insertTodos(uri, values);
                break;
            case PATH_TASK_LIST:
                newUri = insertTodosTask(uri, values);
                break;
            case PATH_NOTE:
                newUri = insertNote(uri,values);
                break;
            case WIDGET_TODOS:
                newUri = insertWidgetTodo(uri, values);
                break;
            default:
                throw new IllegalArgumentException("Insertion not supported");
        }
        return newUri;
    }

    /**
     * Writes to the widget database with no field checks and always sends a change notification.
     */
    private Uri insertWidgetTodo(Uri uri, ContentValues contentValues){
        SQLiteDatabase database = mWidgetItemsDatabaseHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 when the row cannot be written, so the returned URI
        // then ends in -1.
        long id = database.insert("widget_to_dos", null, contentValues);
        getContext().getContentResolver().notifyChange(uri,null);
        return ContentUris.withAppendedId(uri,id);
    }

    private Uri insertNote(Uri uri, ContentValues contentValues){
        SQLiteDatabase sqLiteDatabase = mToDoDatabaseHelper.getWritableDatabase();
        long id = sqLiteDatabase.insert("note", null, contentValues);
        getContext().getContentResolver().notifyChange(uri,null);
        return ContentUris.withAppendedId(uri,id);
    }

    private Uri insertTodos(Uri uri, ContentValues contentValues){
        String name = contentValues.getAsString("Todotext");
        if (name == null) {
            throw new IllegalArgumentException("Todo requires a text");
        }

        SQLiteDatabase sqLiteDatabase =mToDoDatabaseHelper.getWritableDatabase();
        long id = sqLiteDatabase.insert("todos", null, contentValues);
        getContext().getContentResolver().notifyChange(uri,null);
        // Only to-do inserts call dataChanged; task-list, note and widget inserts skip it.
        PreferenceUtilities.dataChanged(getContext());
        return ContentUris.withAppendedId(uri,id);
    }

    private Uri insertTodosTask(Uri uri, ContentValues contentValues){
        SQLiteDatabase sqLiteDatabase = mToDoDatabaseHelper.getWritableDatabase();
        long id = sqLiteDatabase.insert("task_list", null, contentValues);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int rowsDeleted;
        SQLiteDatabase sqLiteDatabase = mToDoDatabaseHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);

        switch (match){
            case TODOS:
                rowsDeleted =  sqLiteDatabase.delete("todos",
                        selection,
                        selectionArgs);

                if (rowsDeleted != 0)
                    getContext().getContentResolver().notifyChange(uri,null);
                break;
            case TODOS_ID:
                String mSelection = "_id=?";
                String[] mSelectionArgs = {String.valueOf(ContentUris.parseId(uri))};
                rowsDeleted = sqLiteDatabase.delete("todos",
                                                    mSelection,
                                                    mSelectionArgs);
                if (rowsDeleted != 0){
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            case PATH_TASK_LIST:
                rowsDeleted = sqLiteDatabase.delete("task_list",
                        selection,
                        selectionArgs);

                if (rowsDeleted != 0)
                    getContext().getContentResolver().notifyChange(uri,null);
                break;
            case PATH_TASK_lIST_ID:
                String mTaskSelection = "_id =?";
                String[] mTaskSelectionArgs = {String.valueOf(ContentUris.parseId(uri))};
                rowsDeleted = sqLiteDatabase.delete("task_list",
                        mTaskSelection,
                        mTaskSelectionArgs);
                if (rowsDeleted != 0){
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            case PATH_NOTE:
                rowsDeleted = sqLiteDatabase.delete("note",
                        selection,selectionArgs);
                if (rowsDeleted != 0){
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            case PATH_NOTE_ID:
                String mNoteSelection = "_id =?";
                String[] mNoteSelectionArgs = {String.valueOf(ContentUris.parseId(uri))};
                rowsDeleted = sqLiteDatabase.delete("note", mNoteSelection, mNoteSelectionArgs);
                if (rowsDeleted != 0){
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            default:
                throw new IllegalArgumentException("Delete no supported");
        }

        return rowsDeleted;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        int rowsUpdated;

        final int match = sUriMatcher.match(uri);

        switch (match){
            case TODOS:
                rowsUpdated = updateTodo(uri, values, selection, selectionArgs);
                break;
            case TODOS_ID:
                String mSelection = "_id=?";
                String[] mSelectionArgs = {String.valueOf(ContentUris.parseId(uri))};
                rowsUpdated = updateTodo(uri, values, mSelection, mSelectionArgs);
                break;
            case PATH_TASK_LIST:
                rowsUpdated = updateTodoTask(uri, values, selection, selectionArgs);
                break;
            case PATH_TASK_lIST_ID:
                String mTaskSelection = "_id=?";
                String[] mTaskSelectionArgs = {String.valueOf(ContentUris.parseId(uri))};
                rowsUpdated = updateTodoTask(uri, values, mTaskSelection, mTaskSelectionArgs);
                break;
            case PATH_NOTE:
                rowsUpdated = updateNote(uri, values, selection, selectionArgs);
                break;
            case PATH_NOTE_ID:
                String mNoteSelection = "_id=?";
                String[] mNoteSelectionArgs = {String.valueOf(ContentUris.parseId(uri))};
                rowsUpdated = updateNote(uri, values, mNoteSelection, mNoteSelectionArgs);
                break;
            default:
                throw new IllegalArgumentException("update is not supported!");
        }

        return rowsUpdated;
    }

    /**
     * Returns 0 for empty values without touching the database, since SQLiteDatabase.update
     * rejects an empty value set. It notifies observers only when a row actually changed.
     */
    private int updateNote(Uri uri, ContentValues values, String selection, String[] selectionArgs){
        if (values.size() == 0){
            return 0;
        }
        SQLiteDatabase database = mToDoDatabaseHelper.getWritableDatabase();
        int rowsUpdated = database.update("note", values, selection, selectionArgs);
        if (rowsUpdated != 0){
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    private int updateTodo(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs){

        if (contentValues.containsKey("Todotext")){
            String name = contentValues.getAsString("Todotext");
            if (name == null){
                throw new IllegalArgumentException("Name cannot be empty");
            }
        }

        // The size check comes after the text check, so an explicit null text throws even in a
        // single-key update.
        if (contentValues.size() == 0){
            return 0;
        }
        SQLiteDatabase sqLiteDatabase = mToDoDatabaseHelper.getWritableDatabase();
        int rowsUpdated = sqLiteDatabase.update("todos", contentValues, selection, selectionArgs);
        if (rowsUpdated != 0){
            getContext().getContentResolver().notifyChange(uri, null);
            // dataChanged runs only when rows changed, matching the to-do insert path.
            PreferenceUtilities.dataChanged(getContext());
        }
        return rowsUpdated;
    }

    private int updateTodoTask(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs){
        if (contentValues.size() == 0){
            return 0;
        }
        SQLiteDatabase sqLiteDatabase = mToDoDatabaseHelper.getWritableDatabase();
        int rowsUpdated = sqLiteDatabase.update("task_list",contentValues,selection,selectionArgs);
        if (rowsUpdated != 0){
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
