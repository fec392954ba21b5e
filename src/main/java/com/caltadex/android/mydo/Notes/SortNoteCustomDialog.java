/*
 * Shows a dialog without a title for choosing how notes are listed, with each control read from
 * and written back to PreferenceUtilities. The favourite check box and the sort-field radio
 * buttons save a change at once, without closing the dialog or calling the callback. Tapping
 * ascending or descending saves the direction, calls onOrderButtonClicked on the callback passed
 * to the constructor, and dismisses the dialog. The caller can then reload its list using all
 * three saved settings.
 */
package com.caltadex.android.mydo.Notes;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caltadex.android.mydo.R;
import com.caltadex.android.mydo.utilities.PreferenceUtilities;

public class SortNoteCustomDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private Context mContext;
    /**
     * Invoked only from the two direction taps handled in onClick.
     */
    public OnNoteSortCustomDialogOrderButtonClicked onNoteSortCustomDialogOrderButtonClicked;

    public interface OnNoteSortCustomDialogOrderButtonClicked{
        void onOrderButtonClicked();
    }

    public SortNoteCustomDialog(@NonNull Context context, OnNoteSortCustomDialogOrderButtonClicked
                        onNoteSortCustomDialogOrderButtonClicked) {
        super(context);
        mContext = context;
        this.onNoteSortCustomDialogOrderButtonClicked = onNoteSortCustomDialogOrderButtonClicked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.note_sort_order_custom_dialog);
        final CheckBox favouriteNoteCheckBox = (CheckBox) findViewById(R.id.favourite_note_check_box);
        final RadioGroup noteOrderRadioGroup = (RadioGroup) findViewById(R.id.note_sort_order_group);
        final TextView ascendingTextView = (TextView) findViewById(R.id.sort_note_ascending_tv);
        final TextView decendingTextView = (TextView) findViewById(R.id.sort_note_decending_tv);
        final RadioButton creationDateRadioButton = (RadioButton) findViewById(R.id.sort_note_by_creation_date_rb);
        final RadioButton modificationDateRadioButton = (RadioButton) findViewById(R.id.sort_note_by_modification_date_rb);
        final RadioButton alphabeticallyRadioButton = (RadioButton) findViewById(R.id.sort_note_by_alphabetically_rb);
        final ImageView ascendingArrowImageView = (ImageView) findViewById(R.id.arrow_ascending_up_im);
        final ImageView decendingArrowIamgeView = (ImageView) findViewById(R.id.arrow_decending_iv);

        // Only a stored 1 checks the box; any other value leaves it unchecked.
        final int favouriteValue = PreferenceUtilities.getFavouriteNoteValue(mContext);
        if (favouriteValue == 1){
            favouriteNoteCheckBox.setChecked(true);
        }else {
            favouriteNoteCheckBox.setChecked(false);
        }

        favouriteNoteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check box has already toggled when this listener runs, so the saved 1 or 0
                // matches what the user sees.
                if (favouriteNoteCheckBox.isChecked()){
                    PreferenceUtilities.setFavouroteNoteValue(mContext, 1);
                }else {
                    PreferenceUtilities.setFavouroteNoteValue(mContext, 0);
                }
            }
        });

        //Getting the order by value in order to make desired radioButton checked in dialog
        String orderByValue = PreferenceUtilities.getNoteOrderByValue(mContext);

        // The stored value is compared with these literal strings, and a value that matches none
        // leaves every sort button unchecked. The buttons are checked before the group's listener
        // is attached, so restoring the saved choice does not fire onCheckedChanged and rewrite
        // the preference.
        switch (orderByValue){
            case "create_value":
                creationDateRadioButton.setChecked(true);
                break;
            case "note_update_value":
                modificationDateRadioButton.setChecked(true);
                break;
            case "note_order_alphabetically":
                alphabeticallyRadioButton.setChecked(true);
                break;
        }

        //assigning listener for radioButton check changes
        noteOrderRadioGroup.setOnCheckedChangeListener(this);

        ascendingTextView.setOnClickListener(this);
        decendingTextView.setOnClickListener(this);
        int orderDirection = PreferenceUtilities.getNoteOrderDirection(mContext);
        // A direction of 1 highlights ascending and every other value highlights descending, so
        // exactly one of the two is coloured.
        if (orderDirection == 1){
            ascendingTextView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            ascendingArrowImageView.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
        }else {
            decendingTextView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            decendingArrowIamgeView.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void onClick(View v) {
        // Each direction choice is saved, then the callback runs, then the dialog closes, so the
        // callback already reads the new direction.
        switch (v.getId()){
            case R.id.sort_note_ascending_tv:
                PreferenceUtilities.setNoteOrderDirection(mContext, 1);
                onNoteSortCustomDialogOrderButtonClicked.onOrderButtonClicked();
                dismiss();
                break;
            case R.id.sort_note_decending_tv:
                PreferenceUtilities.setNoteOrderDirection(mContext, 0);
                onNoteSortCustomDialogOrderButtonClicked.onOrderButtonClicked();
                dismiss();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Saves the string resource tied to the checked button as the order-by value; an id
        // outside the three cases saves nothing.
        switch (checkedId){
            case R.id.sort_note_by_creation_date_rb:
                PreferenceUtilities.setNoteOrderByValue(mContext, mContext.getString(R.string.note_crated_value));
                break;
            case R.id.sort_note_by_modification_date_rb:
                PreferenceUtilities.setNoteOrderByValue(mContext, mContext.getString(R.string.note_updated_value));
                break;
            case R.id.sort_note_by_alphabetically_rb:
                PreferenceUtilities.setNoteOrderByValue(mContext, mContext.getString(R.string.note_alphabeticaly_value));
                break;
        }
    }

}
