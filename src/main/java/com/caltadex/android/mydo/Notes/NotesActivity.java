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

        // replace drops whatever fragment is already in the container before adding NotesFragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_note_container, new NotesFragment())
                .commit();
    }
}
