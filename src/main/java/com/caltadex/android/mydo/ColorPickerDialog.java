package com.caltadex.android.mydo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltadex.android.mydo.Fragments.ToDoFragment;
import com.caltadex.android.mydo.utilities.PreferenceUtilities;

/**
 * Shows the eight note colours in a row, the current one checked. A tap stores the colour's index
 * (1 to 8), hands it to the note screen and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
    private static final int[] NOTE_COLORS = {R.color.notes_background_Color_a, R.color.notes_background_Color_b,
            R.color.notes_background_Color_c, R.color.notes_background_Color_d, R.color.notes_background_Color_e,
            R.color.notes_background_Color_f, R.color.notes_background_Color_g, R.color.notes_background_Color_h};
    private final NoteBackgroundColor mNoteBackgroundColor;

    public ColorPickerDialog(Context context, NoteBackgroundColor noteBackgroundColor) {
        super(context);
        mNoteBackgroundColor = noteBackgroundColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout colorsLayout = new LinearLayout(getContext());
        int size = (int) ToDoFragment.dpToPx(getContext(), 36);
        int currentIndex = PreferenceUtilities.getColorPickerIconIndex(getContext());
        for (int i = 0; i < NOTE_COLORS.length; i++) {
            final int index = i + 1;
            TextView colorView = new TextView(getContext());
            colorView.setBackgroundColor(getContext().getResources().getColor(NOTE_COLORS[i]));
            colorView.setGravity(Gravity.CENTER);
            if (index == currentIndex) {
                colorView.setText(R.string.color_selected_mark);
            }
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreferenceUtilities.setColorPickerIconIndex(getContext(), index);
                    mNoteBackgroundColor.setNoteBackgroundColor(index);
                    dismiss();
                }
            });
            colorsLayout.addView(colorView, new LinearLayout.LayoutParams(size, size));
        }
        setContentView(colorsLayout);
    }

    public interface NoteBackgroundColor {
        void setNoteBackgroundColor(int index);
    }
}
