/*
 * Screen for writing a new note or editing a stored one; it can attach a picture, scan a picture
 * into text, or dictate text. onCreate reads the launching intent: a data URI means an existing
 * note, which is loaded from NoteItemUtils' list at the "index" extra, and the note_extra value
 * may start dictation or image picking at once. Image picking goes through getImage and returns in
 * onActivityResult, where whichImage decides the path: 1 shows an attached picture, and 2 loads a
 * crop view whose convert button runs text recognition off the UI thread. saveNote reads the
 * shared fields mImageUri, whichImage, isImageDeleted and isFavourite, then inserts or updates
 * through the content resolver and navigates up.
 */
package com.caltadex.android.mydo.Notes;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.NavUtils;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.ChangeBounds;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.caltadex.android.mydo.ColorPickerDialog;
import com.caltadex.android.mydo.R;
import com.caltadex.android.mydo.data.ToDoContract;
import com.caltadex.android.mydo.utilities.AdUtilities;
import com.caltadex.android.mydo.utilities.AlarmUtilities;
import com.caltadex.android.mydo.utilities.DateFormatUtilities;
import com.caltadex.android.mydo.utilities.ImageToTextUtilites;
import com.caltadex.android.mydo.utilities.NoteItemUtils;
import com.caltadex.android.mydo.utilities.PreferenceUtilities;
import com.caltadex.android.mydo.utilities.ShowDialogUtilities;
import com.caltadex.android.mydo.utilities.VoiceToTextUtitlities;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Also acts as the ColorPickerDialog callback, so a colour chosen in the dialog reaches
 * setNoteBackgroundColor here.
 */
public class NewNoteActivity extends AppCompatActivity implements ColorPickerDialog.NoteBackgroundColor {
    private static final String TAG = "New Note Activity";
    /**
     * Position of the edited note in NoteItemUtils' list; used by onCreate to load the note and by
     * shareNote to read its stored text.
     */
    private int intentItemIndex;
    private EditText titleEditText;
    private EditText textEditText;
    private String mNoteText;
    private RelativeLayout noteLayout;
    private TextView createDateTextView, updatedDateTextView;
    private ImageView favoriteNoteImageView, copyToClipbaordImageView, closeImageImageView;
    private RelativeLayout imageViewLayout;
    private ImageView noteImageView;
    private ClipboardManager clipboardManager;
    /**
     * Shown under the title and written as milliseconds by saveNote; for an existing note the
     * update date is replaced with today's date at save time.
     */
    Date updatedDate;
    Date createdDate;
    /**
     * Set to true only by mOnTouchListener; onBackPressed and the home button use it to choose
     * between leaving at once and showing the quit-without-saving dialog.
     */
    private boolean mHasDataChanged = false;
    private LinearLayout mLinearLayout, bannerAdContainer;
    /**
     * URI of the picture currently attached or being scanned, either loaded from the stored note
     * or returned by the image chooser.
     */
    private Uri mImageUri = null;
    /**
     * Content URI of the note being edited, or null for a new note; saveNote uses it to choose
     * update or insert, and onPrepareOptionsMenu uses it to choose which menu items are shown.
     */
    private Uri mCurrentUri;
    private AppBarLayout appBarLayout;
    private View emptyAppbarView;
    /**
     * Request code that ties the chooser launched in getImage to its result in onActivityResult.
     */
    private static int IMAGE_INTENT_FOR_RESULT_CODE = 200;

    /**
     * 0 before any image action, 1 for a picture attached to the note, and 2 for a picture scanned
     * for text; saveNote writes the image column only when this is 1.
     */
    private int whichImage = 0;
    /**
     * 1 for a favourite note, 0 otherwise; the value is written as favorite_note.
     */
    private int isFavourite = 0;
    /**
     * Set when the user confirms removing the picture, so that saveNote writes a null image;
     * cleared again when a new picture is attached.
     */
    private boolean isImageDeleted = false;


    /*
     * OnTouchListener that listens for any user touches on a View, implying that they are modifying
     * the view, and we change the mHasDataChanged boolean to true.
     */
    public View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch is counted as a change, even one that only scrolls or places the cursor.
            mHasDataChanged = true;
            // Returning false leaves the event unconsumed, so the view still handles the touch as
            // usual.
            return false;
        }
    };
    // Crop Layout
    private ProgressBar progressBar;
    private Button convertButton;

    private CropImageView mCropImageView;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this has to run first.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS); // enable content transitions
        getWindow().setSharedElementEnterTransition(new ChangeBounds());
        getWindow().setSharedElementExitTransition(new ChangeBounds());

        setContentView(R.layout.new_note_layout);
        setTitle("");

        Window window = this.getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        Toolbar toolbar = findViewById(R.id.new_note_toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        // ab is used without a null check, so the layout has to contain the toolbar that was just
        // set.
        ab.setDisplayHomeAsUpEnabled(true);

        /////////////////////////////////////////////////////////////////////
        // cropper image views
        mCropImageView = (CropImageView) findViewById(R.id.note_image_view);
        emptyAppbarView = findViewById(R.id.empty_view_under_appbar);
        imageViewLayout = (RelativeLayout) findViewById(R.id.note_image_view_layout);
        appBarLayout = findViewById(R.id.new_note_app_bar);
        convertButton = (Button) findViewById(R.id.convert_image_button);
        noteImageView = (ImageView) findViewById(R.id.note_image_view2);
        closeImageImageView = (ImageView) findViewById(R.id.close_image_image_view);
        progressBar = (ProgressBar) findViewById(R.id.note_progress_bar);
        // Clipboard used by the copy icon, which becomes visible after a scan.
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        /////////////////////////////////////////////////////////////////////
        // get views of text title and text note
        noteLayout = (RelativeLayout) findViewById(R.id.new_note_layout);
        titleEditText = (EditText) findViewById(R.id.note_title_edit_text);
        createDateTextView = (TextView) findViewById(R.id.note_created_text_view);
        updatedDateTextView = (TextView) findViewById(R.id.note_updated_text_view);
        favoriteNoteImageView = (ImageView) findViewById(R.id.note_favourite);
        copyToClipbaordImageView = (ImageView) findViewById(R.id.copy_to_clip_board_image_view);
        // Each tap flips isFavourite and swaps the star icon.
        favoriteNoteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFavoriteImageIcon();
            }
        });

        //ad
        AdUtilities.isShowFirstAds(NewNoteActivity.this);
        textEditText = (EditText) findViewById(R.id.note_edit_text);

        mLinearLayout = (LinearLayout) findViewById(R.id.note_text_frame_layout);

        // set request focus
        textEditText.requestFocus();
        // for checking if view had been touched
        textEditText.setOnTouchListener(mOnTouchListener);
        // Touches on the text frame count as edits too, alongside the note text itself.
        mLinearLayout.setOnTouchListener(mOnTouchListener);
        // set color to text note
        textEditText.setTextColor(getResources().getColor(R.color.blackColor));

        // get uri of current clicked item
        Intent intent = getIntent();
        // A non-null URI means an existing note is being edited; it is also reused by saveNote and
        // onPrepareOptionsMenu.
        mCurrentUri = intent.getData();
        int intentExtra = 0;
        if (intent != null) {
            // The default of 1 matches no case below, so a plain new note opens with no startup
            // action.
            intentExtra = intent.getIntExtra(getString(R.string.note_extra), 1);

            switch (intentExtra) {

                case 2:
                    // run speech to text intent
                    VoiceToTextUtitlities.spechToTextRecognizer(NewNoteActivity.this);
                    break;

                // Camera or gallery picture: whichImage is set before getImage so that
                // onActivityResult shows the result as an attached picture.
                case 3:
                    // run camera intent
                    whichImage = 1;
                    getImage();
                    break;

                // Scanner: whichImage 2 makes onActivityResult load the result into the crop view
                // with the convert button.
                case 4:
                    // run scanner photo intent
                    whichImage = 2;
                    imageToTextUtilites = new ImageToTextUtilites(NewNoteActivity.this);
                    getImage();
                    break;
            }
        }
        // if the uri isn't null, retrieve the extra data from intent putExtra
        // then set it to UI
        if (mCurrentUri != null) {
            // The index must point into the same list the caller used, since the note is read from
            // memory here and not queried by URI.
            intentItemIndex = intent.getIntExtra("index", 0);
            ArrayList<NoteItem> noteArrayList = NoteItemUtils.getNoteArrayList();

            String noteText = noteArrayList.get(intentItemIndex).getNoteText();
            // save favorite note extra and save here
            isFavourite = noteArrayList.get(intentItemIndex).getFavourite_note();
            // Deliberately stored inverted, because setFavoriteImageIcon below flips it back; a
            // stored 1 becomes 0 here, and the call then shows the full star and restores 1.
            if (isFavourite == 0) {
                isFavourite = 1;
            } else {
                isFavourite = 0;
            }

            // get the layout index
            int noteColor = noteArrayList.get(intentItemIndex).getLayoutBackgroundColor();
            // The colour index is kept in preferences because saveNote and the colour picker read
            // it from there, not from a field.
            PreferenceUtilities.setColorPickerIconIndex(NewNoteActivity.this, noteColor);

            if (noteArrayList.get(intentItemIndex).getImageUri() != null) {
                mImageUri = Uri.parse(noteArrayList.get(intentItemIndex).getImageUri());

            } else {
                mImageUri = null;
            }
            // A stored picture is shown through Glide with both disk and memory caching off, and
            // the crop view and convert button stay hidden because it is not being scanned.
            if (mImageUri != null) {
                getImageLayout();
                convertButton.setVisibility(View.GONE);
                mCropImageView.setVisibility(View.GONE);
                GlideApp.with(NewNoteActivity.this)
                        .load(mImageUri)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .override(450, 460)
                        .into(noteImageView);
            } else {
                goneImageLayout();
            }

            // set them to their views
            textEditText.setText(noteText);
            // Puts the cursor after the last character so typing continues the note.
            textEditText.setSelection(textEditText.getText().length());
            titleEditText.setText(noteArrayList.get(intentItemIndex).getNoteTitle());
            // The stored dates are milliseconds and are turned into Date objects for display and
            // for saveNote.
            updatedDate = DateFormatUtilities.longToDate(noteArrayList.get(intentItemIndex).getUpdateDate());
            createdDate = DateFormatUtilities.longToDate(noteArrayList.get(intentItemIndex).getCreateDate());


            // set focusability
            textEditText.setFocusable(true);
            // set background color
            setNoteBackgroundColor(PreferenceUtilities.getColorPickerIconIndex(this));

            // set favorite image icon on start-up activity
            setFavoriteImageIcon();


        } else {
            // set color picker index as a default value
            // default layout background color
            PreferenceUtilities.setColorPickerIconIndex(NewNoteActivity.this, 5);
            // set background color
            setNoteBackgroundColor(PreferenceUtilities.getColorPickerIconIndex(this));
            // A new note starts with equal created and updated dates, and saveNote keeps both
            // unchanged for an insert.
            createdDate = DateFormatUtilities.getTodayDate();
            updatedDate = createdDate;
        }

        // Runs after both branches, so both dates are always set before they are formatted.
        setDateTexts();


        // perform crop image
        convertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar is hidden again by convertImageToText, either on failure or
                // once the text is shown.
                progressBar.setVisibility(View.VISIBLE);
                convertImageToText();
                copyToClipbaordImageView.setVisibility(View.VISIBLE);
            }
        });

        // setOnClick to copy to clip board icon
        copyToClipbaordImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copies whatever the editor holds at tap time, including any edits made after a
                // scan.
                ClipData data = ClipData.newPlainText("label", textEditText.getText());
                clipboardManager.setPrimaryClip(data);
                Toast.makeText(getApplicationContext(), getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
            }
        });

        // Asks before removing the picture from the note.
        closeImageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewNoteActivity.this);
                builder.setTitle(R.string.are_you_sure);
                builder.setMessage(R.string.delete_image);
                builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        emptyAppbarView.setVisibility(View.VISIBLE);
                        appBarLayout.setAlpha(1f);
                        imageViewLayout.setVisibility(View.GONE);
                        // Together with whichImage 1, this makes saveNote write a null image
                        // column when mImageUri is set; for example, removing a stored picture
                        // from a note with empty text leads saveNote to warn instead of saving.
                        isImageDeleted = true;
                        whichImage = 1;
                        // A scan in progress is abandoned along with its picture, so its convert
                        // button is hidden too.
                        if (convertButton.getVisibility() == View.VISIBLE) {
                            convertButton.setVisibility(View.GONE);
                        }
                    }
                });


                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * applyDimension multiplies by the display density for DIP units; 16 dp on a density of 2.0
     * gives 32 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }


    private void setDateTexts() {
        // Both views are filled from the createdDate and updatedDate fields, so those must be set
        // first.
        createDateTextView.setText(DateFormatUtilities.dateToStringFormate(createdDate, this));
        updatedDateTextView.setText(DateFormatUtilities.dateToStringFormate(updatedDate, this));
    }

    // favorite note icon click
    private void setFavoriteImageIcon() {
        // Toggles: 1 shows the empty star and stores 0; any other value shows the full star and
        // stores 1.
        if (isFavourite == 1) {
            favoriteNoteImageView.setImageResource(R.drawable.ic_star_border);
            isFavourite = 0;

        } else {
            favoriteNoteImageView.setImageResource(R.drawable.ic_star_border_full);
            isFavourite = 1;

        }
    }

    // Animate images
    private void animateImageView() {
        // Scales the star icon to 20 times its size over 10 ms.
        favoriteNoteImageView.animate()
                .scaleX(20f)
                .scaleY(20f).setDuration(10);
    }

    /**
     * Writes the note and returns to the parent. If the trimmed text is empty and no image is
     * kept (none, deleted or only scanned), it warns, vibrates and stays open. An empty title is
     * stored as null. The image column is written only for whichImage 1, so scanned pictures are
     * never saved, and otherwise an update leaves the stored image as it was.
     */
    private void saveNote() {
        ContentValues cv = new ContentValues();
        // get string from text note edit text
        mNoteText = textEditText.getText().toString().trim();
        // get title text
        String noteTitle = titleEditText.getText().toString().trim();
        // An empty title is stored as a null column rather than an empty string.
        if (noteTitle.isEmpty()) {
            noteTitle = null;
        }

        // put empty inputs to check
        if (mNoteText.isEmpty() && (mImageUri == null || isImageDeleted || whichImage == 2)) {
            Toast.makeText(this, getString(R.string.add_note_at_first), Toast.LENGTH_SHORT).show();
            AlarmUtilities.vibratePhone(this);
        } else {
            cv.put("note_text", mNoteText);

            // With no new picture and no deletion, the image column is left out of the values, so
            // an update keeps the stored picture.
            if (mImageUri != null && whichImage == 1) {
                if (isImageDeleted) {
                    cv.putNull("image_note");
                } else {
                    cv.put("image_note", String.valueOf(mImageUri));
                }
            }
            cv.put("layout", PreferenceUtilities.getColorPickerIconIndex(this));
            cv.put("note_title", noteTitle);
            cv.put("favorite_note", isFavourite);
            // Only an edit gets a new update date; an insert keeps the date set in onCreate.
            if (mCurrentUri != null) {
                updatedDate = DateFormatUtilities.getTodayDate();
            }
            // Dates are stored as epoch milliseconds, read back in onCreate through
            // DateFormatUtilities.longToDate.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(updatedDate);
            long updateDate = calendar.getTimeInMillis();

            cv.put("updated_date", updateDate);
            calendar.setTime(createdDate);
            long createDate = calendar.getTimeInMillis();
            cv.put("created_date", createDate);

            // to perform update note
            if (mCurrentUri != null) {
                // An edit goes to the note's own URI, and a new note is inserted into the notes
                // table URI.
                getContentResolver().update(mCurrentUri, cv, null, null);

            } else {
                getContentResolver().insert(ToDoContract.ToDoEntry.CONTENT_URI_NOTE, cv);
            }
            // Writes fragment index 2 before going up, the same value the back and home paths
            // write when leaving.
            PreferenceUtilities.setFragmentIndex(this, 2);
            NavUtils.navigateUpFromSameTask(NewNoteActivity.this);
            finish();
        }
    }


    /**
     * Leaves directly when nothing changed, otherwise asks before quitting without saving.
     */
    @Override
    public void onBackPressed() {
        //  If data has not been changed
        if (!mHasDataChanged) {
            // Leaving without changes follows the same steps as after a save, apart from writing
            // the note.
            PreferenceUtilities.setFragmentIndex(this, 2);
            NavUtils.navigateUpFromSameTask(NewNoteActivity.this);
            finish();
        } else {

            ShowDialogUtilities.showQuitWithoutSavingDialog(this, 2);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Which inflated items are visible is decided afterwards in onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.inser_new_note_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // get the delete and share note  menu icon
        MenuItem deleteMenuItem = menu.findItem(R.id.delete_note_icon);
        MenuItem shareMenuItem = menu.findItem(R.id.share_note_icon);
        MenuItem noteScanner = menu.findItem(R.id.note_scanner_menu);

        // if the Uri is not null, which is the case of existing note. make visibility of delete
        // menu item visible
        if (mCurrentUri != null) {
            deleteMenuItem.setVisible(true);
            shareMenuItem.setVisible(true);
            noteScanner.setVisible(false);
        } else {
            deleteMenuItem.setVisible(false);
            shareMenuItem.setVisible(false);
            noteScanner.setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // With no changes the home button leaves at once; with changes it shows the same quit
            // dialog as the back button.
            case android.R.id.home:
                // clicking on back button
                // If data is changed
                if (!mHasDataChanged) {
                    PreferenceUtilities.setFragmentIndex(this, 2);
                    NavUtils.navigateUpFromSameTask(NewNoteActivity.this);
                    finish();
                    return true;
                }
                // prompt user to stay without saving or quit
                else {
                    ShowDialogUtilities.showQuitWithoutSavingDialog(this, 2);
                    // The fragment index is written even though the dialog may keep the user on
                    // this screen.
                    PreferenceUtilities.setFragmentIndex(this, 2);
                    return true;
                }
            case R.id.delete_note_icon:
                // The note URI is handed to the dialog helper, which handles the deletion.
                ShowDialogUtilities.showDeleteNoteDialog(this, mCurrentUri);
                break;
            case R.id.share_note_icon:
                shareNote();
                break;
            // get image uri by scanner library
            case R.id.note_scanner_menu:
                // Same scan setup as note_extra 4 in onCreate.
                whichImage = 2;
                imageToTextUtilites = new ImageToTextUtilites(this);
                getImage();
                break;
            // get image uri by Gallery/camera
            case R.id.note_image_menu:
                // Same as note_extra 3 in onCreate: the chosen picture will be attached to the
                // note.
                whichImage = 1;
                getImage();
                break;
            // save note
            case R.id.note_done_menu:
                // saveNote may keep the screen open when there is nothing to save.
                saveNote();
                break;
            // color picker
            case R.id.note_pick_color_menu:
                // create dialog
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, this);
                colorPickerDialog.show();
                break;
            case R.id.note_spech_to_text_menu:
                VoiceToTextUtitlities.spechToTextRecognizer(this);
                break;
        }
        // Cases that break out, and ids not matched above, go through the superclass handler.
        return super.onOptionsItemSelected(menuItem);
    }


    private void shareNote() {
        // Shares the text stored in NoteItemUtils' list, not the current editor contents, so
        // unsaved edits are not included.
        String body = NoteItemUtils.getNoteArrayList().get(intentItemIndex).getNoteText();
        Intent shareIntent = ShareCompat.IntentBuilder.from(NewNoteActivity.this)
                .setType("text/plain")
                .setText(body)
                .getIntent();
        startActivity(shareIntent);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    //  Image Crop
    private ImageToTextUtilites imageToTextUtilites;

    /**
     * Start pick image activity with chooser.
     */
    public void getImage() {
        // Whichever image action is pending, whichImage must already be set, because
        // onActivityResult reads it when the chooser returns.
        Intent pickImageChooserIntent = new ImageToTextUtilites(this).getPickImageChooserIntent();
        startActivityForResult(pickImageChooserIntent, IMAGE_INTENT_FOR_RESULT_CODE);
    }

    /**
     * Get URI to image received from capture by camera.
     */
    private Uri getCaptureImageOutputUri() {
        // Returns null when the external cache directory is unavailable.
        Uri outputFileUri = null;
        File getImage = getExternalCacheDir();
        if (getImage != null) {
            // A fixed name, so each capture overwrites the previous one; an attached picture is
            // moved to a file of its own.
            outputFileUri = Uri.fromFile(new File(getImage.getPath(), "pickImageResult.jpeg"));
        }
        return outputFileUri;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The chooser result is accepted only on RESULT_OK; a cancelled pick leaves the current
        // picture and layout as they were.
        if (requestCode == IMAGE_INTENT_FOR_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            // Resolves to either the camera capture file or the gallery item's URI.
            mImageUri = getPickImageResultUri(data);
            // show the image layout
            getImageLayout();
            // A scan picture goes to the crop view, where the user picks a region before tapping
            // convert; isImageDeleted is left unchanged.
            if (whichImage == 2) {
                mCropImageView.setImageUriAsync(mImageUri);
                convertButton.setVisibility(View.VISIBLE);

            } else if (whichImage == 1) {
                // A camera picture moves from the shared capture file into a file of its own, so
                // the next capture cannot overwrite this note's picture.
                if (mImageUri != null && mImageUri.equals(getCaptureImageOutputUri())) {
                    try {
                        File imageFile = createImageFile();
                        // When the rename fails, mImageUri keeps pointing at the shared capture
                        // file.
                        if (new File(mImageUri.getPath()).renameTo(imageFile)) {
                            mImageUri = Uri.fromFile(imageFile);
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                // Loaded with both disk and memory caching off, so a new picture is not replaced
                // by a cached copy.
                GlideApp.with(NewNoteActivity.this)
                        .load(mImageUri)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(new RequestOptions()
                                .override(600, 460))
                        .skipMemoryCache(true)
                        .into(noteImageView);
                convertButton.setVisibility(View.GONE);
                mCropImageView.setVisibility(View.GONE);
                // A newly attached picture cancels an earlier removal, so saveNote writes the new
                // URI.
                isImageDeleted = false;
            }
        }
        // speech to text intent
        else if (requestCode == VoiceToTextUtitlities.SPEECH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Dictation replaces the whole note text with the first recognition result, which the
            // recognizer ranks most likely.
            if (data != null) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                textEditText.setText(result.get(0));
            }
        }
    }

    /**
     * Shows the picture panel under a slightly transparent app bar and hides the placeholder that
     * otherwise takes the app bar's space.
     */
    private void getImageLayout() {
        appBarLayout.setAlpha(0.8f);
        imageViewLayout.setVisibility(View.VISIBLE);
        emptyAppbarView.setVisibility(View.GONE);
    }

    /**
     * Reverses getImageLayout: the app bar is opaque again and the placeholder takes the panel's
     * place.
     */
    private void goneImageLayout() {
        appBarLayout.setAlpha(1f);
        imageViewLayout.setVisibility(View.GONE);
        emptyAppbarView.setVisibility(View.VISIBLE);
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////// Crop Image
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    public void convertImageToText() {
        // A new recognizer is built on each tap and released on every path, either here or on the
        // worker thread after detection.
        final TextRecognizer textRecognizer = new TextRecognizer.Builder(this).build();
        final StringBuilder stringBuilder = new StringBuilder();
        // The cropped bitmap is read on the UI thread, before the worker starts, from the crop
        // view's current selection.
        final Bitmap bitmap = mCropImageView.getCroppedImage();
        // When the recognizer cannot work yet, the user is told and the progress bar is hidden, so
        // no thread is started.
        if (!textRecognizer.isOperational()) {
            Toast.makeText(this, getString(R.string.text_recognizer_msg), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            textRecognizer.release();
        } else {
            // Create thread
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Frame frame = new Frame.Builder().setBitmap(bitmap).build();
                    // Detection runs on a worker thread so the UI stays responsive during
                    // recognition.
                    SparseArray<TextBlock> sparseArray = textRecognizer.detect(frame);
                    textRecognizer.release();
                    // Each text block is followed by a newline; blocks "A" and "B" give "A\nB\n",
                    // and no blocks give an empty string.
                    for (int i = 0; i < sparseArray.size(); i++) {
                        TextBlock textBlock = sparseArray.valueAt(i);
                        stringBuilder.append(textBlock.getValue() + "\n");
                    }
                    // show the recognized text on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            String text = stringBuilder.toString();
                            // The scan result replaces any text already in the note.
                            textEditText.setText(text);
                            progressBar.setVisibility(View.GONE);
                            Handler handler = new Handler();
                        }
                    });
                }
            });
            thread.start();
        }
    }

    /**
     * Get the URI of the selected image from the pick image chooser intent.<br/>
     * Will return the correct URI for camera and gallery image.
     *
     * @param data the returned data of the activity result
     */
    public Uri getPickImageResultUri(Intent data) {
        // Missing data or a null data URI is treated as a camera capture, since the camera writes
        // to the capture file instead of returning a URI.
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        // When isCamera is false, data and its URI are known to be non-null, so the gallery URI is
        // returned.
        return isCamera ? getCaptureImageOutputUri() : data.getData();
    }

    @Override
    public void setNoteBackgroundColor(int index) {
        Log.e("new note activity", "index: " + index);
        switch (index) {
            case 1:
                noteLayout.setBackgroundColor(getResources().getColor(R.color.notes_background_Color_a));
                break;
            case 2:
                noteLayout.setBackgroundColor(getResources().getColor(R.color.notes_background_Color_b));
                break;
            case 3:
                noteLayout.setBackgroundColor(getResources().getColor(R.color.notes_background_Color_c));
                break;
            case 4:
                noteLayout.setBackgroundColor(getResources().getColor(R.color.notes_background_Color_d));
                break;
            case 5:
                noteLayout.setBackgroundColor(getResources().getColor(R.color.notes_background_Color_e));
                break;
            case 6:
                noteLayout.setBackgroundColor(getResources().getColor(R.color.notes_background_Color_f));
                break;
            case 7:
                noteLayout.setBackgroundColor(getResources().getColor(R.color.notes_background_Color_g));
                break;
            case 8:
                noteLayout.setBackgroundColor(getResources().getColor(R.color.notes_background_Color_h));
                break;

        }
    }

    /**
     * Absolute path of the last file made by createImageFile.
     */
    String mCurrentPhotoPath;

    /**
     * Creates an empty file in the app's external Pictures folder; createTempFile adds random
     * characters between the "JPEG_<yyyyMMdd_HHmmss>_" prefix and ".jpg", so two calls within the
     * same second still get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir can return null, in which case createTempFile uses the default
        // temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Starts the camera app writing straight into a new file, shared through the FileProvider
     * authority; its result comes back under the chooser's request code.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.caltadex.android.mydo.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, IMAGE_INTENT_FOR_RESULT_CODE);
            }
        }
    }
}
