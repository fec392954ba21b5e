// Stand-in for the Android Image Cropper's CropImageView: shows the picture, no crop UI.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {
    private Bitmap bitmap;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads synchronously, despite the name. */
    public void setImageUriAsync(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("CropImageView", "cannot load " + uri, e);
            bitmap = null;
        }
        setImageBitmap(bitmap);
    }

    /** The whole picture, or null when none is loaded. */
    public Bitmap getCroppedImage() {
        return bitmap;
    }
}
