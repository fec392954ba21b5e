/*
 * Checks the home-screen widget under Robolectric, using the shadow AppWidgetManager to create
 * widgets and run their provider. One test reads the views each widget is given: the date header,
 * the list's empty view, and the intent the add button starts. The other stores tasks with
 * TaskEditorTest.addTask and builds the list factory from ListViewWidgetService. It renders each
 * row into the widget's ListView, checks which tasks appear, in what order and with what dates,
 * then clicks a row and the add button to open NewTaskActivity through TaskEditorTest.open.
 */
package com.caltadex.android.mydo;

import static com.caltadex.android.mydo.TaskEditorTest.addTask;
import static com.caltadex.android.mydo.TaskEditorTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.caltadex.android.mydo.TasksWu131dget.ListViewWidgetService;
import com.caltadex.android.mydo.TasksWu131dget.TasksWidgetProvider;
import com.caltadex.android.mydo.utilities.DateFormatUtilities;
import com.caltadex.android.mydo.utilities.NotificationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Each test instance gets its own field; the widget ids it creates are read back through
     * getViewFor.
     */
    private final ShadowAppWidgetManager mWidgets = shadowOf(AppWidgetManager.getInstance(app()));

    /**
     * Takes the started intent off the shadow application's record, so each click is followed by
     * one read of the intent it caused.
     */
    private static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void onUpdateOnSdk35GivesEachWidgetItsViews() {
        // createWidgets makes two ids and runs the provider's update for them, so getViewFor
        // returns the views the provider set for each.
        for (int id : mWidgets.createWidgets(TasksWidgetProvider.class, R.layout.tasks_widget, 2)) {
            View widget = mWidgets.getViewFor(id);
            assertEquals(DateFormatUtilities.getWidgetDate(),
                    ((TextView) widget.findViewById(R.id.widget_date_daily_date_tv)).getText().toString());
            ListView list = widget.findViewById(R.id.widget_list_view);
            // The empty view's id shows that the provider linked the list to its empty view.
            assertEquals(R.id.widget_empty_view, list.getEmptyView().getId());
            widget.findViewById(R.id.widget_add_task_image_view).performClick();
            Intent add = nextStarted();
            assertEquals(NewTaskActivity.class.getName(), add.getComponent().getClassName());
            assertEquals(TasksWidgetProvider.ACTION_ADD_WIDGET_TASK, add.getAction());
        }
    }

    @Test
    public void widgetListsUnfinishedWidgetTasksWithDatesAndOpensTheEditor() {
        long now = System.currentTimeMillis();
        // Of these five tasks the assertions below expect three: not the one whose last argument
        // is false, and not the one marked done. Undated comes first, then yesterday, then
        // tomorrow.
        addTask("Pay rent", now + 86400000L, true, "Default", "No repeat", true);
        addTask("Call the bank", now - 86400000L, false, "Default", "No repeat", true);
        addTask("Not on the widget", 0, false, "Default", "No repeat", false);
        addTask("Water plants", 0, false, "Default", "No repeat", true);
        NotificationUtils.taskDone(app(), addTask("Done already", 0, false, "Default", "No repeat", true), "No repeat");
        int id = mWidgets.createWidget(TasksWidgetProvider.class, R.layout.tasks_widget);
        ListView list = mWidgets.getViewFor(id).findViewById(R.id.widget_list_view);

        // The factory is taken straight from the service and loaded with onDataSetChanged, as a
        // widget host does before it asks for rows.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(ListViewWidgetService.class)
                .create().get().onGetViewFactory(new Intent());
        factory.onDataSetChanged();
        List<View> rows = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            // as the widget host marks the rows of a collection
            RemoteViews views = factory.getViewAt(i);
            // addFlags and this flag are hidden from the public SDK, hence the reflection.
            ReflectionHelpers.callInstanceMethod(views, "addFlags", ReflectionHelpers.ClassParameter.from(int.class,
                    ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
            // Applying with the widget's list as parent gives the row layout parameters that fit a
            // ListView.
            View row = views.apply(app(), list);
            rows.add(row);
            TextView date = row.findViewById(R.id.widget_date_text_view);
            // A hidden date shows as "-", so an undated row reads "Water plants | -".
            texts.add(((TextView) row.findViewById(R.id.widget_to_do_text_view)).getText() + " | "
                    + (date.getVisibility() == View.VISIBLE ? date.getText() : "-"));
        }
        assertEquals(3, texts.size());
        assertEquals("Water plants | -", texts.get(0));
        assertEquals("Call the bank | Yesterday", texts.get(1));
        // The overdue task's date is drawn in red.
        assertEquals(Color.RED, ((TextView) rows.get(1).findViewById(R.id.widget_date_text_view)).getCurrentTextColor());
        // Only the prefix is checked, because the text after "Tomorrow, " is not fixed.
        assertTrue(texts.get(2), texts.get(2).startsWith("Pay rent | Tomorrow, "));

        // The rendered rows are put inside the widget's ListView and laid out, so the clicked view
        // sits within that list when its click is handled.
        list.setAdapter(new BaseAdapter() {
            public int getCount() {
                return rows.size();
            }

            public Object getItem(int position) {
                return null;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                return rows.get(position);
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Clicking the third row's text opens the editor filled with that task.
        rows.get(2).findViewById(R.id.widget_to_do_text_view).performClick();
        NewTaskActivity editor = TaskEditorTest.open(nextStarted());
        assertEquals("Pay rent", ((EditText) editor.findViewById(R.id.new_task_edit_text)).getText().toString());

        mWidgets.getViewFor(id).findViewById(R.id.widget_add_task_image_view).performClick();
        editor = TaskEditorTest.open(nextStarted());
        // The add button opens an empty editor with the widget box already ticked.
        assertEquals("", ((EditText) editor.findViewById(R.id.new_task_edit_text)).getText().toString());
        assertTrue("a task added from the widget shows there",
                ((CheckBox) editor.findViewById(R.id.new_task_widget_check_box)).isChecked());
    }
}
