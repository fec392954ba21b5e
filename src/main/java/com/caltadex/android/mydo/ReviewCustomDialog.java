package com.caltadex.android.mydo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.caltadex.android.mydo.utilities.PreferenceUtilities;

/**
 * Asks the user to rate the app. Rate opens the app's store page and stops the asking; later
 * starts the count of starts again.
 */
public class ReviewCustomDialog extends Dialog implements View.OnClickListener {

    public ReviewCustomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_custom_dialog);
        findViewById(R.id.rate_now_button).setOnClickListener(this);
        findViewById(R.id.rate_later_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rate_now_button) {
            PreferenceUtilities.setIsRateValid(getContext(), false);
            Uri storeUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, storeUri));
        } else {
            PreferenceUtilities.setRateCount(getContext(), 0);
        }
        dismiss();
    }
}
