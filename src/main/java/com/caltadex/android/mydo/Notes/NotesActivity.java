/*
 * Hosts NotesFragment inside the activity_note_container view of its layout, creating the fragment
 * only on first launch.
 */
package com.caltadex.android.mydo.Notes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.caltadex.android.mydo.Fragments.NotesFragment;
import com.caltadex.android.mydo.R;

public class NotesActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_fragment_container);

        // On recreation the fragment manager restores NotesFragment itself, so it is added only once.
        if (savedInstanceState == null) {
            // replace clears any fragment already in the container before adding the new one.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_note_container, new NotesFragment())
                    .commit();
        }
    }
}
