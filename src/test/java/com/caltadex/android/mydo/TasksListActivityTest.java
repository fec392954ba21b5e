/*
 * Drives the task-lists screen under Robolectric. Each test seeds lists and tasks through helpers
 * shared with the editor tests, builds the activity with start(), and reads every laid-out row as
 * "name: count". assertRows compares those strings with the expected list, polling until they
 * match. Dialogs opened by the menu, edit or delete buttons are filled and confirmed through
 * answer(). The second test also schedules alarms for two tasks and afterwards counts what is left
 * in the shadow alarm manager.
 */
package com.caltadex.android.mydo;

import static com.caltadex.android.mydo.TaskEditorTest.addList;
import static com.caltadex.android.mydo.TaskEditorTest.addTask;
import static com.caltadex.android.mydo.TaskEditorTest.app;
import static com.caltadex.android.mydo.TaskEditorTest.column;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltadex.android.mydo.data.ToDoContract.ToDoEntry;
import com.caltadex.android.mydo.sync.NotificationAlarmReceiver;
import com.caltadex.android.mydo.utilities.AlarmUtilities;
import com.caltadex.android.mydo.utilities.PreferenceUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The task lists screen. */
@RunWith(RobolectricTestRunner.class)
public class TasksListActivityTest {

    /**
     * Recycler view of the current activity; it is fetched again after recreate() because the
     * recreated activity has new views.
     */
    private RecyclerView mRows;
    /**
     * Kept so a test can recreate the same activity later.
     */
    private ActivityController<TasksListActivity> mController;

    private TasksListActivity start() {
        // Called before setup() so it already applies to whatever the activity starts while it is
        // created.
        Waits.holdBackgroundTasks();
        mController = Robolectric.buildActivity(TasksListActivity.class).setup();
        mRows = mController.get().findViewById(R.id.tasks_recycler_view);
        return mController.get();
    }

    /** Waits until the rows read "name: count" as expected. */
    private void assertRows(String... expected) {
        // Polls because the adapter may still be null, or may show old rows, right after start or
        // a dialog answer. It passes only when the order and count of rows also match.
        Waits.until(() -> mRows.getAdapter() != null && rows().equals(Arrays.asList(expected)));
    }

    /**
     * Only attached child views are read, so rows that are not laid out are left out; a row reads
     * e.g. "Work: Tasks: 2".
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < mRows.getChildCount(); i++) {
            View row = mRows.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.task_name_text_view)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.number_of_tasks_text_view)).getText());
        }
        return rows;
    }

    /**
     * A null name confirms without typing, as the delete dialog needs; otherwise the text goes
     * into the dialog's first EditText. The looper is idled so work posted by the click runs
     * before the next assertion.
     */
    private void answer(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (name != null) {
            editText(dialog.getWindow().getDecorView()).setText(name);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that returns the first EditText found, or null when the tree has none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The instanceof test in the loop condition makes a plain View skip the loop and return
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void listsShowTheirCountsAndAddAndTapOpenTheirTasks() {
        addList("Personal");
        addList("Work");
        addTask("Report", 0, false, "Work", "No repeat", false);
        addTask("Slides", 0, false, "Work", "No repeat", false);
        addTask("Call mum", 0, false, "Default", "No repeat", false);
        TasksListActivity activity = start();
        // Default comes first and the added lists follow in the order they were added.
        assertRows("Default: Tasks: 1", "Personal: No tasks", "Work: Tasks: 2");
        // Row 0 (Default) keeps its delete icon invisible.
        assertEquals(View.INVISIBLE, mRows.getChildAt(0).findViewById(R.id.delete_image_view).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.add_new_list_menu);
        answer("Garden");
        assertRows("Default: Tasks: 1", "Personal: No tasks", "Work: Tasks: 2", "Garden: No tasks");

        // An empty list (Personal) opens NewTaskActivity, while a list with tasks (Work) opens
        // MainActivity; both taps store the tapped name as the current list.
        mRows.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewTaskActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Personal", PreferenceUtilities.getTaskListName(activity));
        mRows.getChildAt(2).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Work", PreferenceUtilities.getTaskListName(activity));

        // After recreation all four rows, including the newly added Garden, must come back.
        mRows = mController.recreate().get().findViewById(R.id.tasks_recycler_view);
        assertRows("Default: Tasks: 1", "Personal: No tasks", "Work: Tasks: 2", "Garden: No tasks");
    }

    @Test
    public void renamedListKeepsItsTasksAndADeletedListTakesTasksAndAlarms() {
        addList("Personal");
        addList("Work");
        long report = addTask("Report", 0, true, "Work", "No repeat", false);
        long slides = addTask("Slides", 0, false, "Work", "No repeat", false);
        long mum = addTask("Call mum", 0, true, "Personal", "No repeat", false);
        Date later = new Date(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        AlarmUtilities.createAlarm(app(), new Intent(app(), NotificationAlarmReceiver.class), (int) report, later);
        AlarmUtilities.createAlarm(app(), new Intent(app(), NotificationAlarmReceiver.class), (int) mum, later);
        start();
        assertRows("Default: No tasks", "Personal: Tasks: 1", "Work: Tasks: 2");

        mRows.getChildAt(2).findViewById(R.id.edit_image_view).performClick();
        // A name of only spaces leaves the rows unchanged.
        answer("  ");
        assertRows("Default: No tasks", "Personal: Tasks: 1", "Work: Tasks: 2");
        mRows.getChildAt(2).findViewById(R.id.edit_image_view).performClick();
        answer("Office");
        assertRows("Default: No tasks", "Personal: Tasks: 1", "Office: Tasks: 2");
        // Renaming also rewrites the list column of the list's tasks.
        assertEquals("Office", column(slides, ToDoEntry.LIST_NAME));

        mRows.getChildAt(2).findViewById(R.id.delete_image_view).performClick();
        answer(null);
        assertRows("Default: No tasks", "Personal: Tasks: 1");
        // Tasks of a deleted list are left with a null list name.
        assertEquals(null, column(report, ToDoEntry.LIST_NAME));
        assertEquals(null, column(slides, ToDoEntry.LIST_NAME));
        // Report was in the deleted list and its alarm goes; Call mum's alarm in Personal stays,
        // so the count is 1.
        assertEquals("the deleted task's alarm goes, the other stays", 1,
                shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }
}
