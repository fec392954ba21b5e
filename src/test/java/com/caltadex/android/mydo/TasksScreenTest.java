/*
 * Exercises the tasks screen of MainActivity and the list rules under it with Robolectric. The
 * h1000dp qualifier gives a tall screen, because rowAt and shown read view holders, which exist
 * only for laid-out rows. Tests insert tasks straight through the content resolver with task(),
 * open the screen on a chosen list with open(), and act through select, type, check, answer or
 * swipe. Each of these except swipe ends with later(), which advances the main looper and settles.
 * The results are then read back from the rows (shown, rowAt), from the database (get, idOrNull)
 * and from the scheduled alarms (alarm).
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
import android.app.AlarmManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.caltadex.android.mydo.Adapters.TodoListAdapter;
import com.caltadex.android.mydo.Fragments.ToDoFragment;
import com.caltadex.android.mydo.data.ToDoContract.ToDoEntry;
import com.caltadex.android.mydo.data.ToDoItem;
import com.caltadex.android.mydo.sync.NotificationAlarmReceiver;
import com.caltadex.android.mydo.utilities.AlarmUtilities;
import com.caltadex.android.mydo.utilities.CalendarUtils;
import com.caltadex.android.mydo.utilities.PreferenceUtilities;
import com.caltadex.android.mydo.utilities.QueryUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The tasks screen (ToDoFragment in MainActivity) and the list rules under it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TasksScreenTest {
    /**
     * Repeat value stored for tasks that do not repeat.
     */
    private static final String NO = "No repeat";
    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test instance. task() stores it as the creation date and uses it for the
     * reminder cut-off, and expected dates are written as now plus an offset.
     */
    private final long now = System.currentTimeMillis();
    private MainActivity activity;
    private ToDoFragment fragment;
    private Spinner spinner;
    private RecyclerView rows;

    @Test
    public void quickAddStoresTheTaskInTheSelectedList() {
        open("Work");
        type("Buy milk");
        assertEquals("Task added", ShadowToast.getTextOfLatestToast());
        // Quick add stores priority 3, unlike the 2 that task() uses, and a due date within 60
        // seconds of the default due date.
        long id = idOf("Buy milk");
        assertEquals("Work", get(id, "list"));
        assertEquals("3", get(id, "priority"));
        assertEquals("0", get(id, "finished"));
        assertEquals(PreferenceUtilities.defaultDueDate(ctx), Long.parseLong(get(id, "date")), 60000);
        assertEquals(1, shown().size());

        // Spinner position 0 is the Default list.
        select(0);
        type("Post letter");
        assertEquals("Default", get(idOf("Post letter"), "list"));
        assertEquals(2, shown().size());

        EditText bar = activity.findViewById(R.id.quick_task_edit_text);
        bar.setText("Buy bread");
        // Replacing text with spaces must swap the done icon back to the microphone.
        bar.setText("  ");
        assertEquals("a bar of spaces gives the mic back", View.VISIBLE, activity.findViewById(R.id.quick_task_mice_image).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.quick_task_done_image_view).getVisibility());
    }

    @Test
    public void voiceQuickAddFillsTheQuickBarWithTheFirstResult() {
        open("All lists");
        activity.findViewById(R.id.quick_task_mice_image).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // Two results are returned and only the first one fills the bar.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("Call mom", "Call tom")));
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, result);
        assertEquals("Call mom", ((EditText) activity.findViewById(R.id.quick_task_edit_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quick_task_done_image_view).getVisibility());
    }

    @Test
    public void choosingAListShowsItsTasksUnderDateLabels() {
        // getDateForNull gives the "No date" group; Old task is finished, so "All lists" leaves it
        // out.
        task("Read book", CalendarUtils.getDateForNull(), "Personal", 0, NO);
        task("Walk dog", now + 60000, "Personal", 0, NO);
        task("Pay rent", now - 2 * DAY, "Personal", 0, NO);
        task("Email boss", now + 90000, "Work", 0, NO);
        task("Old task", now - DAY, "Personal", 1, NO);
        open("All lists");
        // Email boss has no label because it falls in the same Today group as the row before it.
        assertEquals(Arrays.asList("Overdue: Pay rent", "Today: Walk dog", "Email boss", "No date: Read book"), shown());
        // In "All lists" each row shows its list name.
        assertEquals(View.VISIBLE, rowAt(2).findViewById(R.id.list_text_view).getVisibility());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.delete_all_finished_task_menu).isVisible());

        // Position 2 is Personal, and selecting it stores that name; rows of a single list hide
        // the list name.
        select(2);
        assertEquals("Personal", PreferenceUtilities.getTaskListName(ctx));
        assertEquals(Arrays.asList("Overdue: Pay rent", "Today: Walk dog", "No date: Read book"), shown());
        assertEquals(View.GONE, rowAt(0).findViewById(R.id.list_text_view).getVisibility());

        // Position 5 shows only finished tasks, shows the delete-all-finished menu item and hides
        // the quick-add bar.
        select(5);
        assertEquals(Arrays.asList("Old task"), shown());
        assertTrue(toolbar.getMenu().findItem(R.id.delete_all_finished_task_menu).isVisible());
        assertEquals(View.GONE, activity.findViewById(R.id.quick_task_layout).getVisibility());
    }

    @Test
    public void theLastSpinnerEntryStoresANewListAndSelectsIt() {
        open("All lists");
        // Position 6, the last entry, opens the new-list dialog; a blank name leaves the spinner
        // at 7 entries.
        select(6);
        AlertDialog blank = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(blank.getWindow().getDecorView(), EditText.class, null)).setText("   ");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("a blank name is not stored", 7, spinner.getAdapter().getCount());
        select(6);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class, null)).setText(" Garden ");
        answer(DialogInterface.BUTTON_POSITIVE);
        try (Cursor c = ctx.getContentResolver().query(ToDoEntry.CONTENT_URI_LIST_TASK, null, "task_name=?", new String[]{"Garden"}, null)) {
            assertEquals(1, c.getCount());
        }
        assertEquals("Garden", PreferenceUtilities.getTaskListName(ctx));
        assertEquals(8, spinner.getAdapter().getCount());
        assertEquals("Garden", name(spinner.getSelectedItemPosition()));
        type("Plant roses");
        assertEquals("Garden", get(idOf("Plant roses"), "list"));
    }

    @Test
    public void tickingFinishesATaskAndUntickingInFinishedReopensIt() {
        long bank = task("Call bank", now + 60000, "Work", 0, NO);
        long plants = task("Water plants", now + 120000, "Personal", 0, "Daily");
        // The alarm request code is the task id cast to int, which is what alarm() matches on.
        AlarmUtilities.createAlarm(ctx, new Intent(ctx, NotificationAlarmReceiver.class), (int) bank, new Date(now + 60000));
        open("All lists");
        assertNotNull(alarm(bank));

        // Row 0 is Call bank because its date is earlier. Confirming finishes it, cancels its
        // alarm and drops it from the list.
        check(0, true);
        assertTrue(dialogShows("Mark this task as finished?"));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", get(bank, "finished"));
        assertNull(alarm(bank));
        assertEquals("Task finished", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Today: Water plants"), shown());

        // Water plants is now row 0. Since it repeats daily, confirming keeps it open and moves
        // its date by one day, checked within one hour and one second.
        check(0, true);
        assertTrue(dialogShows("This task repeats. Move it to its next date?"));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", get(plants, "finished"));
        assertEquals(now + 120000 + DAY, Long.parseLong(get(plants, "date")), 3600000 + 1000);

        // Unticking in Finished reopens the task and removes it from that view.
        select(5);
        assertEquals(Arrays.asList("Call bank"), shown());
        check(0, false);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", get(bank, "finished"));
        assertEquals("Task moved back", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), shown());
    }

    @Test
    public void swipingLeftDeletesWithUndoAndRightOpensTheEditor() throws Exception {
        long rent = task("Pay rent", now - DAY, "Default", 0, NO);
        long walk = task("Walk dog", now + 60000, "Personal", 0, NO);
        task("Read book", CalendarUtils.getDateForNull(), "Work", 0, NO);
        // The widget flag is set to 1 so the undo can be shown to restore it.
        ContentValues onWidget = new ContentValues();
        onWidget.put("widget", 1);
        ctx.getContentResolver().update(ContentUris.withAppendedId(ToDoEntry.CONTENT_URI, walk), onWidget, null, null);
        AlarmUtilities.createAlarm(ctx, new Intent(ctx, NotificationAlarmReceiver.class), (int) walk, new Date(now + 60000));
        open("All lists");
        // Left swipe on row 1 (Walk dog) deletes it at once and offers an undo in the snackbar.
        swipe(1, ItemTouchHelper.LEFT);
        assertNull(idOrNull("Walk dog"));
        assertEquals(Arrays.asList("Overdue: Pay rent", "No date: Read book"), shown());
        View undo = activity.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("Task deleted", ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        undo.performClick();
        later();
        // The restored task is looked up again by its text, then its list, date, widget flag,
        // creation date and alarm are checked.
        long dog = idOf("Walk dog");
        assertEquals("Personal", get(dog, "list"));
        assertEquals(now + 60000, Long.parseLong(get(dog, "date")));
        assertEquals("1", get(dog, "widget"));
        assertEquals(String.valueOf(now), get(dog, "task_create_date"));
        assertNotNull("undo sets the reminder again", alarm(dog));
        assertEquals(Arrays.asList("Overdue: Pay rent", "Today: Walk dog", "No date: Read book"), shown());

        // Right swipe on Pay rent opens the editor with that task's URI and leaves the task
        // stored.
        swipe(0, ItemTouchHelper.RIGHT);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewTaskActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(ContentUris.withAppendedId(ToDoEntry.CONTENT_URI, rent), edit.getData());
        assertNotNull(idOrNull("Pay rent"));
    }

    @Test
    public void longPressSelectsTasksToDeleteOrFinish() {
        long a = task("Task A", now - DAY, "Default", 0, NO);
        long b = task("Task B", now + 60000, "Default", 0, NO);
        long c = task("Task C", CalendarUtils.getDateForNull(), "Default", 0, NO);
        AlarmUtilities.createAlarm(ctx, new Intent(ctx, NotificationAlarmReceiver.class), (int) a, new Date(now + 60000));
        open("All lists");
        // A long press starts action mode. Tapping row 2 then adds it to the selection instead of
        // opening it, so the title counts 2.
        assertTrue(rowAt(0).performLongClick());
        assertNotNull(fragment.mActionMode);
        rowAt(2).performClick();
        assertEquals("2", fragment.mActionMode.getTitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Deleting the selection closes action mode, removes both tasks and cancels Task A's
        // alarm.
        fragment.mActionMode.getMenu().performIdentifierAction(R.id.delete_selected_action_menu, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(fragment.mActionMode);
        assertNull(idOrNull("Task A"));
        assertNull(idOrNull("Task C"));
        assertNull(alarm(a));
        assertEquals("Selected tasks deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Today: Task B"), shown());

        // Finishing through action mode marks Task B finished and empties the list.
        rowAt(0).performLongClick();
        fragment.mActionMode.getMenu().performIdentifierAction(R.id.finish_selected_items_menu, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", get(b, "finished"));
        assertEquals(Arrays.asList(), shown());
    }

    @Test
    public void deleteAllFinishedRemovesOnlyFinishedTasks() {
        task("Done one", now - DAY, "Work", 1, NO);
        task("Done two", now - DAY, "Personal", 1, NO);
        task("Still open", now + 60000, "Work", 0, NO);
        // The Finished view lists both finished tasks from different lists; the open task must
        // survive delete-all.
        open("Finished");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.delete_all_finished_task_menu).isVisible());
        assertEquals(2, shown().size());
        toolbar.getMenu().performIdentifierAction(R.id.delete_all_finished_task_menu, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(idOrNull("Done one"));
        assertNull(idOrNull("Done two"));
        assertNotNull(idOrNull("Still open"));
        assertEquals(Arrays.asList(), shown());
    }

    @Test
    public void menuOpensTaskListsInviteAndMoreApps() {
        // Registers a resolver for ACTION_SEND so the invite intent has a target; the test unwraps
        // it when it comes wrapped in a chooser.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        android.content.pm.ResolveInfo share = new android.content.pm.ResolveInfo();
        share.activityInfo = new android.content.pm.ActivityInfo();
        share.activityInfo.packageName = "com.example.chat";
        share.activityInfo.name = "Share";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(send, share);
        open("All lists");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.task_list_menu, 0);
        assertEquals(TasksListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        toolbar.getMenu().performIdentifierAction(R.id.invite_freinds_menu, 0);
        Intent invite = shadowOf(activity).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(invite.getAction())) {
            invite = invite.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.caltadex.android.mydo"));

        toolbar.getMenu().performIdentifierAction(R.id.more_apps_menu, 0);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void rateDialogShowsAtTwentyStartsAndItsButtonsWork() {
        // A count of 19 becomes 20 on this start without a dialog; the next start at 20 shows it.
        PreferenceUtilities.setRateCount(ctx, 19);
        open("All lists");
        assertEquals(0, rateDialogs());
        assertEquals(20, PreferenceUtilities.getRateCount(ctx));

        open("All lists");
        assertEquals(1, rateDialogs());
        ReviewCustomDialog dialog = (ReviewCustomDialog) ShadowDialog.getLatestDialog();
        // "Later" dismisses the dialog and resets the count to 0.
        dialog.findViewById(R.id.rate_later_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, PreferenceUtilities.getRateCount(ctx));

        PreferenceUtilities.setRateCount(ctx, 20);
        open("All lists");
        dialog = (ReviewCustomDialog) ShadowDialog.getLatestDialog();
        // "Rate now" opens the store page and marks rating as no longer valid, so the next start
        // with the count at 20 shows no new dialog and the total stays 2.
        dialog.findViewById(R.id.rate_now_button).performClick();
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.caltadex.android.mydo", rate.getDataString());
        assertFalse(PreferenceUtilities.isRateValid(ctx));

        open("All lists");
        assertEquals(2, rateDialogs());
    }

    /**
     * Counts every ReviewCustomDialog shown so far in the test, not only the latest one.
     */
    private static int rateDialogs() {
        int count = 0;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            count += dialog instanceof ReviewCustomDialog ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aRowBoundToAFinishedTaskShowsTheNextTaskOpenAndReportsItsTick() {
        List<Long> ticked = new ArrayList<>();
        // The adapter is built directly; the listener records the id of each task whose box is
        // ticked.
        TodoListAdapter adapter = new TodoListAdapter(ctx, new ArrayList<>(Arrays.asList(
                new ToDoItem(1, "Done", now, "Default", 2, false, true, false, NO, "Today", true),
                new ToDoItem(2, "Open", now, "Default", 2, false, false, false, NO, "Today", true))),
                null, (id, checked, box, index) -> ticked.add(id));
        TodoListAdapter.TodoViewHolder row = adapter.onCreateViewHolder(new FrameLayout(ctx), 0);
        // The same holder is bound first to the finished item and then to the open one; the box
        // and the black text must follow the second binding.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        CheckBox box = row.itemView.findViewById(R.id.list_view_check_box);
        assertFalse(box.isChecked());
        assertEquals(ctx.getColor(R.color.blackColor), ((TextView) row.itemView.findViewById(R.id.to_do_text_view)).getCurrentTextColor());
        // A second holder is bound to item 0, while the first holder's box still belongs to item
        // 2, so ticking it reports only id 2.
        adapter.onBindViewHolder(adapter.onCreateViewHolder(new FrameLayout(ctx), 0), 0);
        box.setChecked(true);
        assertEquals(Arrays.asList(2L), ticked);
    }

    @Test
    public void tasksAndListsStayShownWhenTheLoadersDeliverAgain() throws Exception {
        task("Walk dog", now + 60000, "Default", 0, NO);
        task("Pay rent", now - DAY, "Default", 0, NO);
        // With no stored lists the spinner has 4 entries.
        PreferenceUtilities.setTaskListAdd(ctx, false);
        open("All lists");
        assertEquals("no stored list", 4, spinner.getAdapter().getCount());
        BottomNavigationView tabs = activity.findViewById(R.id.main_bottom_navigation);
        // Switching tabs away and back replaces the fragment, so the fragment and rows fields are
        // fetched again.
        tabs.setSelectedItemId(R.id.notes_navigation);
        later();
        tabs.setSelectedItemId(R.id.tasks_navigation);
        later();
        fragment = (ToDoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        rows = activity.findViewById(R.id.to_do_list_view);
        assertEquals(Arrays.asList("Overdue: Pay rent", "Today: Walk dog"), shown());

        ContentValues garden = new ContentValues();
        garden.put(ToDoEntry.TASK_NAME, "Garden");
        // Inserting a list row while the screen is open must grow the spinner to 5, and swiping
        // must still delete.
        ctx.getContentResolver().insert(ToDoEntry.CONTENT_URI_LIST_TASK, garden);
        later();
        assertEquals(5, ((Spinner) activity.findViewById(R.id.action_bar_second_spinner)).getAdapter().getCount());
        swipe(0, ItemTouchHelper.LEFT);
        assertNull(idOrNull("Pay rent"));
    }

    @Test
    public void finishingTheLastTaskOfAListLeavesItWithoutAnAlarmInFinished() {
        long bank = task("Call bank", now + 60000, "Work", 0, NO);
        open("Work");
        // No alarm was created in this test, so this one was scheduled when the screen opened.
        assertNotNull(alarm(bank));
        check(0, true);
        answer(DialogInterface.BUTTON_POSITIVE);
        select(5);
        assertEquals(Arrays.asList("Call bank"), shown());
        assertNull(alarm(bank));
    }

    @Test
    public void cancellingTheFinishDialogKeepsTheTaskAndAsksAgainNextTime() {
        long milk = task("Buy milk", now + 60000, "Default", 0, NO);
        open("All lists");
        check(0, true);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling unticks the box, shows no further dialog and leaves the task open.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(((CheckBox) rowAt(0).findViewById(R.id.list_view_check_box)).isChecked());
        assertEquals(first, ShadowDialog.getLatestDialog());
        assertEquals("0", get(milk, "finished"));

        check(0, true);
        // A second tick opens a new dialog rather than reusing the first.
        assertNotEquals(first, ShadowDialog.getLatestDialog());
        assertTrue(dialogShows("Mark this task as finished?"));
    }

    @Test
    public void finishingWithoutConfirmationOrAnsweringNoToTheRepeatFinishesTheTask() {
        long bank = task("Call bank", now + 60000, "Work", 0, NO);
        long plants = task("Water plants", now + 120000, "Personal", 0, "Daily");
        open("All lists");
        // Row 1 is Water plants; answering No to the repeat question finishes it without touching
        // Call bank's alarm.
        check(1, true);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", get(plants, "finished"));
        assertNotNull(alarm(bank));

        // With confirmation off, ticking finishes the task at once and cancels its alarm.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putBoolean(ctx.getString(R.string.key_confirm_finishing_task_chekbox), false).apply();
        check(0, true);
        assertEquals("1", get(bank, "finished"));
        assertNull(alarm(bank));
        assertEquals(Arrays.asList(), shown());
    }

    @Test
    public void rowsShowListNamesRepeatIconsAndOverdueDates() {
        task("Pay rent", now - DAY, "Default", 0, NO);
        task("Gym", now + 60000, "Work", 0, "Weekly");
        open("All lists");
        TextView rentDate = rowAt(0).findViewById(R.id.date_text_view);
        // Overdue dates are red; Pay rent in Default shows no list name and no repeat icon.
        assertEquals(Color.RED, rentDate.getCurrentTextColor());
        assertEquals(View.GONE, rowAt(0).findViewById(R.id.list_text_view).getVisibility());
        assertEquals(View.GONE, rowAt(0).findViewById(R.id.repeat_image_view).getVisibility());
        TextView gymList = rowAt(1).findViewById(R.id.list_text_view);
        assertEquals(View.VISIBLE, gymList.getVisibility());
        assertEquals("Work", gymList.getText().toString());
        assertEquals(View.VISIBLE, rowAt(1).findViewById(R.id.repeat_image_view).getVisibility());
        assertNotEquals(Color.RED, ((TextView) rowAt(1).findViewById(R.id.date_text_view)).getCurrentTextColor());
    }

    @Test
    public void loadedTasksGetAlarmsOnlyForFutureRemindersWhenTheDataChanged() {
        // Offsets: Dentist +2 h, Gym +3 h weekly, Missed two days past, Quiet +2 h with its
        // reminder turned off below.
        long dentist = task("Dentist", now + 7200000, "Work", 0, NO);
        long gym = task("Gym", now + 10800000, "Work", 0, "Weekly");
        long missed = task("Missed", now - 2 * DAY, "Work", 0, NO);
        long quiet = task("Quiet", now + 7200000, "Work", 0, NO);
        ContentValues off = new ContentValues();
        off.put("reminder", 0);
        ctx.getContentResolver().update(ContentUris.withAppendedId(ToDoEntry.CONTENT_URI, quiet), off, null, null);
        // The data-changed flag is set so opening the screen schedules alarms; it is cleared
        // afterwards.
        PreferenceUtilities.setData(ctx, true);
        open("Work");
        // Only future tasks with a reminder get an alarm; the weekly task repeats every 7 * DAY.
        assertEquals(now + 7200000, alarm(dentist).triggerAtTime);
        assertEquals(0, alarm(dentist).interval);
        assertEquals(7 * DAY, alarm(gym).interval);
        assertNull(alarm(missed));
        assertNull(alarm(quiet));
        assertFalse(PreferenceUtilities.isDataChnaged(ctx));
    }

    @Test
    public void listCountsFollowTheListSelections() {
        // Only A and C are open, so "All lists" counts 2; Finished counts B and D; Work counts A,
        // Default counts C, and Personal has only the finished D, so it counts 0.
        task("A", now, "Work", 0, NO);
        task("B", now, "Work", 1, NO);
        task("C", now, "Default", 0, NO);
        task("D", now, "Personal", 1, NO);
        QueryUtilities counts = new QueryUtilities(ctx);
        assertEquals(2, counts.getNumberOfTasks("All lists"));
        assertEquals(2, counts.getNumberOfTasks("Finished"));
        assertEquals(1, counts.getNumberOfTasks("Work"));
        assertEquals(1, counts.getNumberOfTasks("Default"));
        assertEquals(0, counts.getNumberOfTasks("Personal"));
    }

    /**
     * The preferences are set before the activity is built so it opens on that list without the
     * welcome dialog. Every call replaces the activity, fragment, spinner and rows fields.
     */
    private void open(String list) {
        PreferenceUtilities.setWelcomeDialog(ctx, false);
        PreferenceUtilities.setTaskListName(ctx, list);
        Waits.holdBackgroundTasks();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = (ToDoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        spinner = activity.findViewById(R.id.action_bar_second_spinner);
        rows = activity.findViewById(R.id.to_do_list_view);
        Waits.until(() -> spinner.getAdapter() != null);
        later();
    }

    /**
     * Two rounds, each advancing the main looper clock by 600 ms and then settling, 1200 ms in
     * all.
     */
    private void later() {
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Waits.settle();
        }
    }

    private void select(int position) {
        spinner.setSelection(position);
        later();
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.quick_task_edit_text)).setText(text);
        activity.findViewById(R.id.quick_task_done_image_view).performClick();
        later();
    }

    private void check(int position, boolean checked) {
        ((CheckBox) rowAt(position).findViewById(R.id.list_view_check_box)).setChecked(checked);
        later();
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        later();
    }

    /**
     * Reads ItemTouchHelper's private mCallback by reflection from each item decoration and calls
     * onSwiped on the app's RecyclerItemTouchHelper directly, instead of simulating a touch drag.
     * It settles only, without advancing the clock as later() does.
     */
    private void swipe(int position, int direction) throws Exception {
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        for (int i = 0; i < rows.getItemDecorationCount(); i++) {
            Object helper = callback.get(rows.getItemDecorationAt(i));
            if (helper instanceof RecyclerItemTouchHelper) {
                ((RecyclerItemTouchHelper) helper).onSwiped(rows.findViewHolderForAdapterPosition(position), direction);
            }
        }
        Waits.settle();
    }

    /**
     * The position must have a laid-out view holder.
     */
    private View rowAt(int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int position) {
        // Passing null as the convert view makes the adapter inflate a fresh drop-down row.
        View row = spinner.getAdapter().getDropDownView(position, null, spinner);
        return ((TextView) row.findViewById(R.id.task_list_spinner_tv)).getText().toString();
    }

    /** The rows on screen: each task's text, after its date label when the row shows one. */
    private List<String> shown() {
        List<String> out = new ArrayList<>();
        // A hidden recycler view yields an empty list; a row whose date label is visible reads
        // e.g. "Overdue: Pay rent".
        for (int i = 0; rows.getVisibility() == View.VISIBLE && i < rows.getAdapter().getItemCount(); i++) {
            View row = rowAt(i);
            TextView label = row.findViewById(R.id.to_do_item_date_text_view);
            String text = ((TextView) row.findViewById(R.id.to_do_text_view)).getText().toString();
            out.add(label.getVisibility() == View.VISIBLE ? label.getText() + ": " + text : text);
        }
        return out;
    }

    /**
     * True when the latest dialog contains a TextView whose text equals the given string exactly.
     */
    private static boolean dialogShows(String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, text) != null;
    }

    /**
     * Depth-first search for the first view of the given type; a null text accepts any view of
     * that type, otherwise the view is read as a TextView and its text must match exactly.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private long task(String text, long date, String list, int finished, String repeat) {
        ContentValues v = new ContentValues();
        v.put("Todotext", text);
        v.put("date", date);
        v.put("list", list);
        v.put("priority", 2);
        v.put("finished", finished);
        // Dates less than 365 days ahead get a reminder, and later dates get none.
        v.put("reminder", date < now + 365 * DAY ? 1 : 0);
        v.put("widget", 0);
        v.put("repeat", repeat);
        v.put("task_create_date", now);
        // The new row's id is parsed from the URI returned by insert.
        return ContentUris.parseId(ctx.getContentResolver().insert(ToDoEntry.CONTENT_URI, v));
    }

    private Long idOrNull(String text) {
        try (Cursor c = ctx.getContentResolver().query(ToDoEntry.CONTENT_URI, null, "Todotext=?", new String[]{text}, null)) {
            // Returns the id of the first task with that exact text, or null when none matches.
            return c.moveToFirst() ? c.getLong(c.getColumnIndex("_id")) : null;
        }
    }

    private long idOf(String text) {
        Long id = idOrNull(text);
        assertNotNull(text + " is stored", id);
        return id;
    }

    private String get(long id, String column) {
        try (Cursor c = ctx.getContentResolver().query(ContentUris.withAppendedId(ToDoEntry.CONTENT_URI, id), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // Any column is read as a string, so finished reads "0" or "1" and dates read as
            // decimal milliseconds.
            return c.getString(c.getColumnIndex(column));
        }
    }

    private ShadowAlarmManager.ScheduledAlarm alarm(long id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // The first scheduled alarm whose request code equals the task id, or null.
            if (shadowOf(alarm.operation).getRequestCode() == id) {
                return alarm;
            }
        }
        return null;
    }
}
