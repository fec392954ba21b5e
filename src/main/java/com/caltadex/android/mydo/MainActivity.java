package com.caltadex.android.mydo;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.caltadex.android.mydo.Fragments.NotesFragment;
import com.caltadex.android.mydo.Fragments.ToDoFragment;
import com.caltadex.android.mydo.data.ToDoContract.ToDoEntry;
import com.caltadex.android.mydo.utilities.AlarmUtilities;
import com.caltadex.android.mydo.utilities.PreferenceUtilities;

/**
 * The app's start: the tasks and notes tabs under a bottom navigation bar. On the first start it
 * stores the starter task lists, which the tasks screen's spinner waits for.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (PreferenceUtilities.isTaskAdded(this)) {
            for (String taskListName : getResources().getStringArray(R.array.starter_task_lists)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(ToDoEntry.TASK_NAME, taskListName);
                getContentResolver().insert(ToDoEntry.CONTENT_URI_LIST_TASK, contentValues);
            }
            PreferenceUtilities.setTaskListAdd(this, false);
        }
        AlarmUtilities.setWeeklyNotificationAlarm(this);
        AlarmUtilities.setUpdateForegroundNotificationDailyAlarm(this);

        BottomNavigationView bottomNavigationView = findViewById(R.id.main_bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment fragment = item.getItemId() == R.id.notes_navigation
                        ? NotesFragment.newInstance() : ToDoFragment.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, fragment)
                        .commit();
                return true;
            }
        });

        // The notes tab opens when a note screen sent the user back here, by the intent extra or
        // by the fragment index it stored; the index then goes back to the tasks tab.
        boolean showNotes = getString(R.string.value_note_intent).equals(getIntent().getStringExtra(getString(R.string.key_note_intent)))
                || PreferenceUtilities.getFragmentIndex(this) == 2;
        PreferenceUtilities.setFragmentIndex(this, 1);
        bottomNavigationView.setSelectedItemId(showNotes ? R.id.notes_navigation : R.id.tasks_navigation);
    }
}
