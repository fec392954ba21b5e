/*
 * Lists the user's task lists from the content provider and lets each one be opened, renamed or
 * deleted. A CursorLoader queries the list table. onLoadFinished turns the rows into
 * TasksListItems, adds a default entry with id 0 at the front, and stores the result in
 * TaskListItemUtilis before handing it to a new TasksListAdapter. Row clicks look up the name by
 * position in that stored list. The clicked view's id then decides between a delete dialog, an
 * edit dialog, or opening a list screen after saving the list name in preferences.
 */
package com.caltadex.android.mydo;

import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.caltadex.android.mydo.Adapters.TasksListAdapter;
import com.caltadex.android.mydo.data.TasksListItem;
import com.caltadex.android.mydo.data.ToDoContract;
import com.caltadex.android.mydo.utilities.PreferenceUtilities;
import com.caltadex.android.mydo.utilities.QueryUtilities;
import com.caltadex.android.mydo.utilities.ShowDialogUtilities;
import com.caltadex.android.mydo.utilities.TaskListItemUtilis;

import java.util.ArrayList;

public class TasksListActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<Cursor>,
        TasksListAdapter.ListItemClickListener {

    /**
     * Identifies this activity's single loader to the LoaderManager.
     */
    private static final int LoaderId = 901;

    private RecyclerView mTasksListRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasks_list);

        Toolbar toolbar = findViewById(R.id.task_list_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Rows arrive later in onLoadFinished, which fills the RecyclerView configured just below.
        getLoaderManager().initLoader(LoaderId, null, this);
        mTasksListRecyclerView = findViewById(R.id.tasks_recycler_view);
        // set linear layout in recycler view to show tasks
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TasksListActivity.this);
        mTasksListRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.task_list_menu, menu);
        super.onOptionsMenuClosed(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.add_new_list_menu:
                Uri uri = ToDoContract.ToDoEntry.CONTENT_URI_LIST_TASK;
                String tasklistName=getString(R.string.new_list_label);
                int from = 1;
                // A new list passes no current name and the bare list URI. The edit case passes
                // the old name and a URI with the row id appended.
                ShowDialogUtilities.showTaskListDialog(TasksListActivity.this,tasklistName, null,uri,from);
                break;
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            default:
                // Any other item is reported as not handled here.
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListItemClicked(View view, int clickedItemIndex, long id) {

        // The position indexes the list that onLoadFinished stored, the same one the adapter
        // shows, so index 0 is the default entry with id 0.
        String taskName=TaskListItemUtilis.getTasksListItems().get(clickedItemIndex).getTaskName();
        QueryUtilities queryUtilities=new QueryUtilities(TasksListActivity.this);

        // The row itself has no matching id here, so a tap outside the two icons falls to the
        // default branch.
        switch (view.getId()) {
            case R.id.delete_image_view:
                ShowDialogUtilities.showTaskListDeleteDialog(TasksListActivity.this, taskName,id);
                break;
            case R.id.edit_image_view:
                // For id 7, this gives the list-task URI with "/7" appended, identifying the row
                // to edit.
                Uri taskNameUri = ContentUris.withAppendedId(ToDoContract.ToDoEntry.CONTENT_URI_LIST_TASK, id);
                String tasklistName=getString(R.string.edit_list);
                int from = 1;
                ShowDialogUtilities.showTaskListDialog(TasksListActivity.this,tasklistName,taskName, taskNameUri,from);
                break;
                default:
                    // An empty list opens NewTaskActivity and a non-empty one opens MainActivity.
                    // In both cases the name is saved in preferences first, so the next screen can
                    // read which list is current.
                    int numberOfTasks = queryUtilities.getNumberOfTasks(taskName);
                    if (numberOfTasks == 0) {
                        Intent intent = new Intent(TasksListActivity.this, NewTaskActivity.class);
                        PreferenceUtilities.setTaskListName(TasksListActivity.this, taskName);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(TasksListActivity.this, MainActivity.class);
                        PreferenceUtilities.setTaskListName(TasksListActivity.this, taskName);
                        startActivity(intent);
                    }
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // These column names must match the ones read by getColumnIndex in onLoadFinished.
        String[] projection = {
                "_id",
                "task_name"
        };

        Uri TasksListUri = ToDoContract.ToDoEntry.CONTENT_URI_LIST_TASK;

        // With no selection, arguments or sort order, this returns every list row in the
        // provider's default order.
        return new CursorLoader(TasksListActivity.this,
                TasksListUri,
                projection,
                null,
                null,
                null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        ArrayList<TasksListItem> tasksListItems=new ArrayList<>();
        String List_Name = getString(R.string.default_label);
        // The default entry always comes first with id 0. The adapter hides edit and delete for id
        // 0, and the click handler relies on this offset.
        tasksListItems.add(new TasksListItem(0L,List_Name));
        // A cursor delivered again, e.g. after a rotation, still sits past its last row.
        data.moveToPosition(-1);
        while (data.moveToNext()) {
             List_Name = data.getString(
                    data.getColumnIndex("task_name"));
            // Row ids come from the provider's _id column and are kept so edit and delete can
            // target that row.
            long taskId=data.getLong(data.getColumnIndex("_id"));
            tasksListItems.add(new TasksListItem(taskId,List_Name));
        }
        // The list is stored globally, so onListItemClicked can map a position back to a name.
        TaskListItemUtilis.setTasksListItems(tasksListItems);
        ArrayList<TasksListItem> uiItems=TaskListItemUtilis.getTasksListItems();
        // Each delivery builds a new adapter, replacing any earlier one, instead of updating the
        // old adapter's data.
        TasksListAdapter adapter=new TasksListAdapter(TasksListActivity.this,uiItems,TasksListActivity.this);
        mTasksListRecyclerView.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Nothing needs releasing here, because the adapter holds TasksListItems copied from the rows,
     * not the cursor itself.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
