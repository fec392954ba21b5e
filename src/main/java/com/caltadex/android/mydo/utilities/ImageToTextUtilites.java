package com.caltadex.android.mydo.utilities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Builds the chooser that gets a note's picture from the camera or the gallery. The camera writes
 * pickImageResult.jpeg in the external cache folder, where NewNoteActivity reads it back.
 */
public class ImageToTextUtilites {
    private final Activity mActivity;

    public ImageToTextUtilites(Activity activity) {
        mActivity = activity;
    }

    public Intent getPickImageChooserIntent() {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(galleryIntent, null);

        File cacheDir = mActivity.getExternalCacheDir();
        if (cacheDir != null) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera gets a content URI through the FileProvider for the same file.
            Uri outputUri = FileProvider.getUriForFile(mActivity, "com.caltadex.android.mydo.fileprovider",
                    new File(cacheDir, "pickImageResult.jpeg"));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        }
        return chooserIntent;
    }
}
