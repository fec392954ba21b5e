package com.caltadex.android.mydo.utilities;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltadex.android.mydo.Adapters.TodoListAdapter;
import com.caltadex.android.mydo.MainActivity;
import com.caltadex.android.mydo.R;
import com.caltadex.android.mydo.TasksWu131dget.TaskWidgetUpdateService;
import com.caltadex.android.mydo.data.ToDoContract;
import com.caltadex.android.mydo.data.ToDoItem;
import com.caltadex.android.mydo.sync.NotificationAlarmReceiver;

import java.util.ArrayList;

/**
 * This class presents diferent dialogs such as prompting user with option to
 * confirm delete a task list etc.
 */
public class ShowDialogUtilities {
    /**
     * Both flags start true. The cancel button of showConfirmFinihingTaskDialog sets one of them
     * to false, depending on the dialog title, and nothing in this class sets them back to true.
     */
    public static boolean mFinisded = true, mRedo = true;

    /**
     * Displays task list dialog for adding or editing task list name.
     */
    public static void showTaskListDialog(final Context context, final String title, final String currentName, final Uri uri, final int recordId) {
        final String oldTaskName = currentName;
        final String[] selectionArgs = {oldTaskName};
        String buttonName;
        // Only the button label depends on matching edit_list. Whether the positive button inserts
        // or updates is decided separately against new_list_label, so any title other than
        // new_list_label takes the update path.
        if (title.equals(context.getString(R.string.edit_list))) {
            buttonName = context.getString(R.string.update);
        } else {
            buttonName = context.getString(R.string.add);
        }
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        input.setFocusable(true);
        // A null name starts the field empty with a hint instead of text.
        if (currentName != null) {
            input.setText(currentName);
        } else {
            input.setHint(R.string.enter_list_name);
        }
        // Set layout of inputEditext view with left and right margins.
        FrameLayout container = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dialog_marg);
        params.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dialog_marg);
        params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dialog_marg_top);
        // Focus plus a cursor at the end of the existing text let the user append at once; for a
        // current name of "Work" the selection is placed at index 4.
        input.requestFocus();
        input.setSelection(input.getText().length());
        // The keyboard is requested here, before the dialog is shown, because the field already
        // holds focus.
        showKeyboard(context);
        input.setLayoutParams(params);
        container.addView(input);
        alertDialogBuilder.setView(container);

        alertDialogBuilder.setPositiveButton(buttonName,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Surrounding whitespace is removed, so an entry of only spaces is not
                        // stored.
                        String listName = input.getText().toString().trim();
                        // Empty input skips all database work but still reaches the keyboard close
                        // below.
                        if (!listName.isEmpty()) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("task_name", listName);
                            // Compares against new_list_label, not the edit_list title used for
                            // the button label above.
                            if (TextUtils.equals(title, context.getString(R.string.new_list_label))) {
                                // Inserts a new task_list row at the given URI; a null result
                                // means no row was created, so no success toast appears.
                                Uri newUri = context.getContentResolver().insert(uri, contentValues);
                                // Set the new list as the current list name.
                                if (recordId == 2) {
                                    // The new list becomes the stored current list name only when
                                    // recordId is 2; other callers leave the preference unchanged.
                                    PreferenceUtilities.setTaskListName(context, listName);
                                }

                                if (newUri != null) {
                                    Toast.makeText(context, context.getString(R.string.newListAdded), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Renames the list row at uri; the returned row count only decides
                                // whether the toast below is shown.
                                int updatedRows = context.getContentResolver().update(uri, contentValues, null, null);
                                ContentValues newContentValues = new ContentValues();
                                newContentValues.put("list", listName);
                                context.getContentResolver().update(ToDoContract.ToDoEntry.CONTENT_URI, newContentValues, "list=?", selectionArgs);
                                if (updatedRows != 0) {
                                    Toast.makeText(context, R.string.list_updated, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Runs for inserts, updates and blank input alike, pairing with the
                        // showKeyboard call made when the dialog was built.
                        closeKeyboard(context);
                    }
                });
        alertDialogBuilder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The cancel button also closes the keyboard. Closing the dialog in other ways,
                // such as tapping outside it, does not reach this listener.
                if (dialog != null) {
                    dialog.cancel();
                    closeKeyboard(context);
                }
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Opens the soft keyboard.
     */
    private static void showKeyboard(Context context) {
        // toggleSoftInput flips the current state rather than setting it, so if the keyboard is
        // already visible this call can hide it.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Closes the soft keyboard.
     */
    private static void closeKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This is also a toggle. HIDE_IMPLICIT_ONLY asks the system to hide only a keyboard that
        // the user did not open explicitly.
        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }


    /**
     * Shows task list delete dialog and prompts user with confirmation.
     */
    public static void showTaskListDeleteDialog(final Context context, final String currentTaskListItem, long id) {
        // The list row is addressed by appending its id to the task list URI, while its tasks are
        // addressed by name through selectionArgs.
        final Uri TASK_LIST_CONTENT_URI = ContentUris.withAppendedId(ToDoContract.ToDoEntry.CONTENT_URI_LIST_TASK, id);

        final String[] selectionArgs = {currentTaskListItem};

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getString(R.string.are_you_sure));
        TextView textView = new TextView(context);
        // setPadding takes raw pixels, so this 16 is not scaled by screen density, unlike the
        // margins taken from dimension resources below.
        textView.setPadding(16, 0, 16, 0);
        textView.setText(R.string.delete_task_list_msg);
        textView.setTextSize(16);
        textView.setTextColor(context.getResources().getColor(R.color.blackColor));

        FrameLayout container = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dialog_marg);
        params.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dialog_marg);
        params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dialog_marg_top_16);
        textView.setLayoutParams(params);
        container.addView(textView);
        alertDialogBuilder.setView(container);

        alertDialogBuilder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Delete all alarms that associate with any records belonging to the list to be deleted.
                AlarmUtilities.deleteTaskListAlarms(context, "list=?", selectionArgs);
                // Delete all records that belong to the list.
                context.getContentResolver().delete(ToDoContract.ToDoEntry.CONTENT_URI, "list=?", selectionArgs);
                // Delete the selected list.
                context.getContentResolver().delete(TASK_LIST_CONTENT_URI, null, null);
                // The toast is shown whatever the delete calls returned.
                Toast.makeText(context, context.getString(R.string.list_deleted), Toast.LENGTH_SHORT).show();
            }
        });
        alertDialogBuilder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Shows confirm task finishing dialog and prompts user with confirmation.
     */
    public static void showConfirmFinihingTaskDialog(final Context context, final CheckBox checkBox, final String title, final String button,
                                                     final int isFinished, final long id, final int clickedItemIndex,
                                                     final ArrayList<ToDoItem> toDoItemArrayList, final TodoListAdapter todoListAdapter) {
        final Uri TASK_CONTENT_URI = ContentUris.withAppendedId(ToDoContract.ToDoEntry.CONTENT_URI, id);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getString(R.string.are_you_sure));
        TextView textView = new TextView(context);
        textView.setPadding(16, 0, 16, 0);
        textView.setText(title);
        textView.setTextSize(16);
        textView.setTextColor(context.getResources().getColor(R.color.blackColor));

        FrameLayout container = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dialog_marg);
        params.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dialog_marg);
        params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dialog_marg_top_16);
        textView.setLayoutParams(params);
        container.addView(textView);
        alertDialogBuilder.setView(container);

        // One button serves both directions. isFinished is the new value to store: 1 when
        // finishing a task, any other value when sending it back to redo.
        alertDialogBuilder.setPositiveButton(button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // if it is finished task then delete alarm
                if (isFinished == 1) {
                    // Only finishing cancels the reminder; the alarm is matched by this intent
                    // together with the task id cast to int.
                    Intent alarmIntent = new Intent(context, NotificationAlarmReceiver.class);
                    // Cancel alarm
                    AlarmUtilities.deleteAlarm(context, alarmIntent, (int) id);
                }
                // Need to remove the task from the list,creates a nice animation action seemingly too.
                toDoItemArrayList.remove(clickedItemIndex);
                todoListAdapter.notifyItemRemoved(clickedItemIndex);
                // set a slight time deley to avoid interfering the animation.
                new Handler().postDelayed(new Runnable() {
                    // Runs about 500 ms later on the looper of the thread that created the
                    // Handler, which is the UI thread for a dialog click.
                    public void run() {
                        ContentValues contentValues = new ContentValues();
                        // Stores the requested state; for a finish this writes finished=1, and
                        // showFinishRedoTaskToast then shows the matching message.
                        contentValues.put("finished", isFinished);
                        context.getContentResolver().update(TASK_CONTENT_URI, contentValues, null, null);
                        showFinishRedoTaskToast(context, isFinished);
                    }
                }, 500);
            }
        });
        alertDialogBuilder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (dialog != null) {
                    // Cancelling restores the checkbox. For the redo title it is ticked again and
                    // mFinisded is cleared; for any other title it is unticked and mRedo is
                    // cleared. The database row and the adapter list are left unchanged.
                    if (title.equals(context.getString(R.string.forward_task_to_redo))) {
                        mFinisded = false;
                        dialog.cancel();
                        checkBox.setChecked(true);
                    } else {
                        mRedo = false;
                        dialog.cancel();
                        checkBox.setChecked(false);
                    }
                }
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Show a short toast for a confirmed finished or redo task.
     */
    public static void showFinishRedoTaskToast(Context context, int isFinished) {
        // Only 1 counts as finished; 0 or any other value gets the undo message.
        if (isFinished == 1) {
            Toast.makeText(context, context.getString(R.string.task_finished), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(R.string.task_undoed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows delete all finished tasks dialog and prompts user with confirmation.
     */
    public static void showDeleteFinishedTaskDialog(final Context context) {
        // Matches rows whose finished column is 1, in every list.
        final String[] selectionArgs = {String.valueOf(1)};

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getString(R.string.are_you_sure));
        TextView textView = new TextView(context);
        textView.setPadding(16, 0, 16, 0);
        textView.setText(R.string.delete_all_finished_task_dialog_msg);
        textView.setTextSize(16);
        textView.setTextColor(context.getResources().getColor(R.color.blackColor));

        FrameLayout container = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dialog_marg);
        params.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dialog_marg);
        params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dialog_marg_top_16);
        textView.setLayoutParams(params);
        container.addView(textView);
        alertDialogBuilder.setView(container);
        alertDialogBuilder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                context.getContentResolver().delete(ToDoContract.ToDoEntry.CONTENT_URI, "finished=?", selectionArgs);
                Toast.makeText(context, context.getString(R.string.delete_all_finished_task_toast_msg), Toast.LENGTH_SHORT).show();
            }
        });
        alertDialogBuilder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Shows quit without saving dialog and prompts user with confirmation.
     */
    public static void showQuitWithoutSavingDialog(final Activity context, final int recordId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        TextView textView = new TextView(context);
        textView.setText(context.getString(R.string.quit_without_saving));
        textView.setPadding(16, 0, 16, 0);
        textView.setText(R.string.quit_without_saving);
        textView.setTextSize(16);
        textView.setTextColor(context.getResources().getColor(R.color.blackColor));

        FrameLayout container = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dialog_marg);
        params.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dialog_marg);
        params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dialog_marg_top_16);
        textView.setLayoutParams(params);
        container.addView(textView);
        alertDialogBuilder.setView(container);
        alertDialogBuilder.setTitle(context.getString(R.string.are_you_sure));
        // No path saves anything. Confirming only leaves the screen, and cancelling only closes
        // the dialog.
        alertDialogBuilder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Naviagte back to note fragment if cancled in note detial activity.
                if (recordId == 2) {
                    // When recordId is 2, MainActivity is started with the note extra and this
                    // activity is finished. Any other value navigates up to the parent activity
                    // declared for this one in the manifest.
                    Intent backIntent = new Intent(context, MainActivity.class);
                    backIntent.putExtra(context.getString(R.string.key_note_intent), context.getString(R.string.value_note_intent));
                    context.startActivity(backIntent);
                    context.finish();
                } else {
                    NavUtils.navigateUpFromSameTask(context);
                }
            }
        });
        alertDialogBuilder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shows delete note dialog and prompts user with confirmation.
     */
    public static void showDeleteNoteDialog(final Activity activity, final Uri currentNoteUri) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(activity.getString(R.string.are_you_sure));
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Delete note.
                int deleteNote = activity.getContentResolver().delete(currentNoteUri, null, null);

                // The toast appears only when a row was deleted, but the return to MainActivity
                // happens either way.
                if (deleteNote != 0) {
                    Toast.makeText(activity, activity.getString(R.string.note_deleted), Toast.LENGTH_SHORT).show();
                }
                Intent backIntent = new Intent(activity, MainActivity.class);
                backIntent.putExtra(activity.getString(R.string.key_note_intent), activity.getString(R.string.value_note_intent));
                activity.startActivity(backIntent);
                // Finishing keeps Back from returning to the deleted note.
                activity.finish();
            }
        });
        alertDialogBuilder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Shows delete task dialog and prompts user with confirmation.
     */
    public static void showDeletTaskDialog(final Activity context, final Uri currentTaskUri, final boolean taskWidgetExist) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.are_you_sure);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Delete Item and its alarm.
                int deletedRecord = context.getContentResolver().delete(currentTaskUri, null, null);
                // The alarm is found by the numeric last path segment of the task URI, cast to
                // int, so currentTaskUri must end in an id or parseId throws.
                AlarmUtilities.deleteAlarm(context, new Intent(context, NotificationAlarmReceiver.class), (int) ContentUris.parseId(currentTaskUri));

                // The toast depends on the row count, but the alarm cancel, widget refresh and
                // navigation run even when nothing was deleted.
                if (deletedRecord != 0) {
                    Toast.makeText(context, R.string.task_deleted, Toast.LENGTH_SHORT).show();
                }
                // Update the Task Widgets.
                if (taskWidgetExist) {
                    // The widget service is started only when the caller reports that a task
                    // widget exists.
                    TaskWidgetUpdateService.startActionUpdateWidgets(context);
                }
                // Navigates up to the declared parent activity, leaving the detail screen of the
                // deleted task.
                NavUtils.navigateUpFromSameTask(context);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog deleteAlertDialog = builder.create();
        deleteAlertDialog.show();
    }
}
