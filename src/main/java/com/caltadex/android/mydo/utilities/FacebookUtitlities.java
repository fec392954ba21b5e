/*
 * Builds a link that opens the app's Facebook page, and launches a share sheet inviting friends to
 * install the app. getFaceBookUril chooses the link form from whether the Facebook app is
 * installed and, if it is, its version code. inviteFriends needs its Context to be an Activity.
 */
package com.caltadex.android.mydo.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ShareCompat;

import com.caltadex.android.mydo.R;

public class FacebookUtitlities {
    public static String FACEBOOK_URL = "https://www.facebook.com/example-page-000000000000000/";
    public static String FACEBOOK_PAGE_ID = "example-page-000000000000000";
    // Facebook Local Api Link:
    public static  String getFaceBookUril(Context context) {
        String facebookUrlScheme;
        PackageManager packageManager = context.getPackageManager();
        // getPackageInfo throws NameNotFoundException when the Facebook app is absent, and the
        // catch then falls back to the plain web page address. Otherwise the installed version
        // code chooses between the two app-specific schemes.
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {

                facebookUrlScheme = "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else {

                facebookUrlScheme = "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException ex) {

            facebookUrlScheme = FACEBOOK_URL;

        }
        return facebookUrlScheme;

    }
    public static void inviteFriends(Context context){
        String shareText = context.getString(R.string.invite_msg) + " " +
                context.getString(R.string.invite_msg2) + "\n " +
                "https://play.google.com/store/apps/details?id=com.caltadex.android.mydo";

        // The cast needs an Activity; passing any other Context type fails with
        // ClassCastException.
        Intent shareIntent = ShareCompat.IntentBuilder.from((Activity)context)
                .setChooserTitle(context.getString(R.string.invite))
                .setText(shareText)
                .setType("text/plain")
                .getIntent();

        // The share sheet starts only when some app can handle a text/plain intent, which avoids
        // ActivityNotFoundException when none can.
        if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(shareIntent);
        }
    }
}
