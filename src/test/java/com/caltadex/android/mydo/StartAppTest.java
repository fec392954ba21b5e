/*
 * Starts MainActivity with background tasks held, waits for the list spinner to get its adapter,
 * and checks the list names it offers and the alarm intervals set at start. The window's visible
 * texts are printed to standard output. The window is then rendered with native graphics into an
 * ARGB bitmap and saved as a PNG.
 */
package com.caltadex.android.mydo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start: opens MainActivity, prints the texts on the screen and writes a screenshot to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void startShowsTheTasksScreenWithTheStarterLists() throws Exception {
        // Called before the activity is built, so it is in effect from the first lifecycle call.
        Waits.holdBackgroundTasks();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Spinner spinner = activity.findViewById(R.id.action_bar_second_spinner);
        assertNotNull("the tasks screen shows", spinner);
        // The rows are read only once the adapter is there, since it may be set after setup()
        // returns.
        Waits.until(() -> spinner.getAdapter() != null);

        List<String> lists = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // A null recycled view asks for a row built from scratch for every index.
            View row = spinner.getAdapter().getDropDownView(i, null, spinner);
            lists.add(((TextView) row.findViewById(R.id.task_list_spinner_tv)).getText().toString());
        }
        // Order matters: the list must match entry for entry.
        assertEquals(Arrays.asList("All lists", "Default", "Personal", "Work", "Shopping", "Finished", "New list"), lists);

        // The weekly reminder repeats every three days, beside the daily refresh.
        List<Long> intervals = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Only contains checks follow, so other alarms and the order they were set in do not
            // affect the result.
            intervals.add(alarm.getIntervalMs());
        }
        assertTrue(intervals.contains(AlarmManager.INTERVAL_DAY * 3));
        assertTrue(intervals.contains(AlarmManager.INTERVAL_DAY));

        // The decor view is the root of the whole window's view tree.
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The bitmap takes the decor view's laid-out width and height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream does not create a
        // missing target directory.
        File shot = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts are printed as well; empty
        // texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
