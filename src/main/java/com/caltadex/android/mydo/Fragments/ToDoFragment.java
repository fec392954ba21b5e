package com.caltadex.android.mydo.Fragments;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caltadex.android.mydo.Adapters.CustomSpinnerAdapter;
import com.caltadex.android.mydo.Adapters.TodoListAdapter;
import com.caltadex.android.mydo.NewTaskActivity;
import com.caltadex.android.mydo.R;
import com.caltadex.android.mydo.RecyclerItemTouchHelper;
import com.caltadex.android.mydo.ReviewCustomDialog;
import com.caltadex.android.mydo.TasksListActivity;
import com.caltadex.android.mydo.data.TasksListItem;
import com.caltadex.android.mydo.data.ToDoContract.ToDoEntry;
import com.caltadex.android.mydo.data.ToDoItem;
import com.caltadex.android.mydo.sync.NotificationAlarmReceiver;
import com.caltadex.android.mydo.utilities.AlarmUtilities;
import com.caltadex.android.mydo.utilities.CalendarUtils;
import com.caltadex.android.mydo.utilities.DateFormatUtilities;
import com.caltadex.android.mydo.utilities.FacebookUtitlities;
import com.caltadex.android.mydo.utilities.PreferenceUtilities;
import com.caltadex.android.mydo.utilities.QueryUtilities;
import com.caltadex.android.mydo.utilities.ShowDialogUtilities;
import com.caltadex.android.mydo.utilities.ToDoItemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

/**
 * Serves as its own listener for adapter row clicks and check boxes, preference changes, swipe
 * callbacks and both loaders. Every callback here reads and writes the same fields on the main
 * thread.
 */
public class ToDoFragment extends Fragment implements TodoListAdapter.ListItemClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener,
        LoaderManager.LoaderCallbacks<Cursor>, TodoListAdapter.CheckBoxChangeListener {
    /**
     * Static, so it is shared by all instances. It is reset to -1 on each view creation and set to
     * the spinner index whenever an entry other than the final create-list entry is chosen.
     */
    public static int mPisitionOfSelectedItem;
    /**
     * Static copy of the host package name, filled in during onCreateView.
     */
    public static String getPackageName;
    /**
     * Id of the task loader. onLoadFinished tells the two loaders apart only by id, so this must
     * differ from TasksListItem.LOADER_ID.
     */
    private static final int URI_LOADER = 8;
    /**
     * Static spinner model rebuilt on each task-list load. Its first entries are always the
     * all-lists and default labels, and its last two are always the finished label and the
     * create-new-list entry; the spinner handler depends on that order.
     */
    private static ArrayList<TasksListItem> tasksListItems;
    /**
     * Request code that onActivityResult matches to recognise a speech-recognition result.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 101;
    /**
     * Set in onAttach; the methods here call getContext() instead of reading it.
     */
    public Context context;
    FloatingActionMenu mFloatingActionMenu;
    /**
     * The list the task adapter renders. Adapter positions index straight into it, so every
     * removal or insertion here must be followed by the matching adapter notify call. Each task
     * load clears and refills it.
     */
    ArrayList<ToDoItem> mToDoItemArrayList ;
    /**
     * Reset to 0 on every load result and not raised anywhere in this class.
     */
    public int mNumberOfTaskToday = 0;
    /**
     * Non-null only while multi-select mode is open. It is set on the first long click and set
     * back to null in onDestroyActionMode.
     */
    public ActionMode mActionMode;
    public FloatingActionButton todoTextActionBtn;
    public FloatingActionButton todoSpeechActionBtn;
    public Toolbar toolbar;
    public RecyclerView todoListRecyclerView;
    View rootView;
    private String TAG = "ToDoFragment";
    private EditText mQuikTaskEditText;
    private LinearLayout mEmptLayout;
    private LinearLayout mQuickTaskLayout;
    private TodoListAdapter mTodoListAdapter;
    private ImageView mQuickTaskMicImageView;
    private ImageView mQuickTaskDoneImageView;
    private LinearLayout mLinearLayout;
    /**
     * 1 means finish and 0 means redo. The delayed runnables read this field when they run, not
     * when they are posted, so they see whatever value the latest check-box event stored.
     */
    private int mFinished = 0;
    private TextView mTextViw;
    private ActionModeCallback mActionModeCallback = new ActionModeCallback();
    /**
     * Count of selected rows, refreshed on each toggle and shown in the confirmation dialogs of
     * the action mode.
     */
    private int selectedItemCount;
    private Spinner mActionbarSpinner;
    private CustomSpinnerAdapter customSpinnerAdapter;
    private TextView mEmptyPriorityTextView;
    private Toolbar appBarLayout;
    /**
     * Name of the list the last task query filtered on, set in onCreateLoader and shown in the
     * empty view.
     */
    private String mSelectedTaskListName;
    private SearchView searchView;
    private ImageView emptyImageView;
    private CardView mAddFirstTaskCardView;
    private View flaotingActionMenuBackground;
    private View emptyToolbarBackLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Per-row flag set while building the list: true when a row's date label differs from the
     * previous row's, marking the first row of a date section.
     */
    boolean isContainLabel = false;

    public static ToDoFragment newInstance() {
        return new ToDoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.content_main, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // Makes this toolbar the activity's action bar, so the options menu inflates into it; the
        // title is cleared and only the logo shows.
        appCompatActivity.setSupportActionBar(toolbar);
        appCompatActivity.setTitle("");
        toolbar.setLogo(R.drawable.ic_app_bar_logo_24dp);

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mPisitionOfSelectedItem = -1;
        //check rate count to show rate app dialog
        if (PreferenceUtilities.isRateValid(getContext()) == true) {
            // While rating is valid, each view creation adds one to the stored count until it
            // equals 20. For example, a count of 19 becomes 20, and from the next creation on the
            // review dialog shows instead, because the count is no longer changed here.
            if (PreferenceUtilities.getRateCount(getContext()) == 20) {
                new ReviewCustomDialog(getContext()).show();
            } else {
                int rate = PreferenceUtilities.getRateCount(getContext());
                rate = rate + 1 ;
                PreferenceUtilities.setRateCount(getContext(), rate);
            }
        }

        // Must run before the listeners and loaders below, which all dereference the view fields
        // it fills.
        initiateViews(rootView);

        //Welcome Dialog is the first time on card view
        if (PreferenceUtilities.isWelocomDialogShowed(getActivity()) == true) {
            // The first-task card stays visible until the floating menu is opened for the first
            // time, which clears the welcome flag.
            mAddFirstTaskCardView.setVisibility(View.VISIBLE);
        }

        // The list exists before the loaders start, because a loader that already holds data
        // delivers it at once.
        mToDoItemArrayList = new ArrayList<>();
        if (isAdded()) {
            // initLoader reuses a loader already registered under the same id instead of creating
            // a new one. Both loaders live in the activity's LoaderManager.
            getActivity().getLoaderManager().initLoader(URI_LOADER, null, this);
            getActivity().getLoaderManager().initLoader(TasksListItem.LOADER_ID, null, this);
        }

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        //firebase analytics
        Bundle bundle = new Bundle();
        // Logs a select-content analytics event with a fixed id and name each time the view is
        // created.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "To do Fragment");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        getPackageName = getContext().getPackageName();
        // Applies the stored quick-bar setting and registers this fragment for preference changes;
        // onDestroyView undoes the registration.
        setUpSharedPreferences();
        mActionbarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The final entry is the create-new-list action, not a list. With two stored
                // lists, for example, the size is 6 and index 5 opens the new-list dialog instead
                // of filtering.
                if (i == tasksListItems.size() - 1) {

                    //show a creat new task list dialog dialog box
                    Uri currentUri = ToDoEntry.CONTENT_URI_LIST_TASK;
                    ShowDialogUtilities.showTaskListDialog(getContext(), getString(R.string.new_list_label), null, currentUri, 2);

                } else {
                    // Any other index is a real list or filter, whose name is taken from the
                    // chosen row's text view.
                    mPisitionOfSelectedItem = i;

                    String addedTaskListName = null;
                    try {
                        //get the selected task from the spinner
                        if (view != null) {
                            mTextViw = (TextView) view.findViewById(R.id.app_bar_spinner_task_list_name);
                            addedTaskListName = mTextViw.getText().toString().trim();
                        }
                        // The stored name is what onCreateLoader and insertQuickTask read, so it
                        // has to be written before restartLoader runs below.
                        PreferenceUtilities.setTaskListName(getContext(), addedTaskListName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //Check if the user selected "finished" list to hide quick task bar
                    if (!getString(R.string.finished).equals(addedTaskListName)) {

                        //check the preference status of Quick Task Bar thenshow the quickAddTaskBav if it is enabled
                        if (PreferenceUtilities.isQuickTaskBarEnabled(getContext())) {
                            mQuickTaskLayout.setVisibility(View.VISIBLE);
                        }
                        //Check if the welcome dialog is shown so
                        // the floating Action Menu will not apear until the use dismess it.
                        if (PreferenceUtilities.isWelocomDialogShowed(getActivity()) == false) {
                            mFloatingActionMenu.setVisibility(View.VISIBLE);
                        }

                        //hide delete all menu item of finished tasks
                        toolbar.getMenu().findItem(R.id.delete_all_finished_task_menu).setVisible(false);

                    } else {
                        //hide quick task bar
                        mQuickTaskLayout.setVisibility(View.GONE);
                        mFloatingActionMenu.setVisibility(View.GONE);
                        //show delete all menu item of finished tasks
                        toolbar.getMenu().findItem(R.id.delete_all_finished_task_menu).setVisible(true);
                    }

                    // Restarting discards the cached cursor and queries again using the name just
                    // stored.
                    restartLoader();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Falls back to the index of the stored list name, or 0 when it is not in the
                // list.
                adapterView.setSelection(getItemIndex(tasksListItems, getContext()));
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        todoListRecyclerView.setLayoutManager(mLayoutManager);
        // The list's own size is not changed by its items, which lets RecyclerView skip some
        // layout passes.
        todoListRecyclerView.setHasFixedSize(true);

        // Swipe-only helper with no drag directions. Left and right swipes reach this fragment's
        // onSwiped with the view holder, the direction and the position.
        RecyclerItemTouchHelper recyclerItemTouchHelper = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, getContext(), this);
        new ItemTouchHelper(recyclerItemTouchHelper).attachToRecyclerView(todoListRecyclerView);

        // A second helper is attached with the same swipe directions; its callback moves nothing,
        // does nothing on swipe and draws as the default does.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }
        };

        new ItemTouchHelper(simpleCallback).attachToRecyclerView(todoListRecyclerView);

        //Quick Task Bar TextChangedListener to change image Mic/Check
        mQuikTaskEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit first switches to the done icon, and onTextChanged then switches back
                // if the text is blank. Deleting the last character, for example, leaves an empty
                // field, so the mic returns.
                mQuickTaskDoneImageView.setVisibility(View.VISIBLE);
                mQuickTaskMicImageView.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The mic icon comes back whenever the field holds nothing but spaces, so no
                // empty task can be added.
                if (s.toString().trim().isEmpty()) {
                    mQuickTaskMicImageView.setVisibility(View.VISIBLE);
                    mQuickTaskDoneImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //onClick Quick Bar done button
        mQuickTaskDoneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(mQuikTaskEditText);
                // Surrounding spaces are trimmed; the text watcher only shows this button when the
                // trimmed text is non-empty.
                String quickTaskText = mQuikTaskEditText.getText().toString().trim();
                insertQuickTask(quickTaskText);
                // Clearing the field also fires the text watcher; the icon calls that follow set
                // the same end state directly.
                mQuikTaskEditText.setText(null);
                mQuickTaskMicImageView.setVisibility(View.VISIBLE);
                mQuickTaskDoneImageView.setVisibility(View.GONE);
                mQuikTaskEditText.clearFocus();
                mQuikTaskEditText.setCursorVisible(false);
                // mutate() gives this EditText its own copy of the background drawable, so the
                // grey tint does not spread to other views sharing it. A click on the field sets
                // it back to the primary colour.
                mQuikTaskEditText.getBackground().mutate()
                        .setColorFilter(getResources().getColor(R.color.empty_view_text_color), PorterDuff.Mode.SRC_ATOP);

            }
        });

        mQuikTaskEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mQuikTaskEditText.setCursorVisible(true);
                //change the cursor color and the underline color of the EditText
                mQuikTaskEditText.getBackground().mutate()
                        .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

            }
        });

        //onClick Quick Bar mic image button
        mQuickTaskMicImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the device's speech recognizer for free-form text in the default locale.
                // The result comes back through onActivityResult under REQ_CODE_SPEECH_INPUT.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
                try {
                    // Thrown when no activity can handle the recognition intent; a toast is shown
                    // instead.
                    startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
                } catch (ActivityNotFoundException a) {
                    Toast.makeText(getContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //OnClick mice talking floatingaction button
        todoSpeechActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), NewTaskActivity.class);
                // The speech button opens NewTaskActivity with first_voice_intent set to 1, while
                // the text button opens it with no extras.
                intent.putExtra("first_voice_intent", 1);
                startActivity(intent);
            }
        });

        todoTextActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), NewTaskActivity.class);
                startActivity(intent);

            }
        });

        //onClick floating action menu button
        mFloatingActionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean b) {
                // b is true when the menu opens and false when it closes.
                if (b) {
                    flaotingActionMenuBackground.setVisibility(View.VISIBLE);

                    // The first opening hides the welcome card and clears its flag. After that,
                    // the spinner handler shows the menu button in every non-finished view.
                    if (PreferenceUtilities.isWelocomDialogShowed(getActivity()) == true) {
                        mAddFirstTaskCardView.setVisibility(View.GONE);
                        PreferenceUtilities.setWelcomeDialog(getContext(), false);
                    }

                    todoSpeechActionBtn.setVisibility(View.VISIBLE);
                    todoTextActionBtn.setVisibility(View.VISIBLE);
                } else {
                    flaotingActionMenuBackground.setVisibility(View.GONE);

                    //delay the close animation of the floating action buttons
                    Handler handler = new Handler();
                    // Hides the two action buttons 200 ms after closing starts, so the menu's own
                    // close animation can still show them.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            todoSpeechActionBtn.setVisibility(View.GONE);
                            todoTextActionBtn.setVisibility(View.GONE);

                        }
                    }, 200);
                }
            }
        });

        // The dimmed background covers the screen while the menu is open, and tapping it closes
        // the menu with animation.
        flaotingActionMenuBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFloatingActionMenu.isOpened()) {
                    mFloatingActionMenu.close(true);
                }
            }
        });

        return rootView;

    }

    /**
     * Converts density-independent pixels to pixels using the screen metrics; for example, 8 dp at
     * a density of 2.0 gives 16 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Looks up every view this fragment touches. appBarLayout receives the same toolbar view that
     * onCreateView stored in toolbar.
     */
    private void initiateViews(View rootView) {

        mEmptLayout = (LinearLayout) rootView.findViewById(R.id.main_activity_empty_view);
        mActionbarSpinner = (Spinner) rootView.findViewById(R.id.action_bar_second_spinner);
        mLinearLayout = rootView.findViewById(R.id.main_layout);
        mQuikTaskEditText = (EditText) rootView.findViewById(R.id.quick_task_edit_text);
        mQuickTaskMicImageView = (ImageView) rootView.findViewById(R.id.quick_task_mice_image);
        mQuickTaskDoneImageView = (ImageView) rootView.findViewById(R.id.quick_task_done_image_view);
        mQuickTaskLayout = (LinearLayout) rootView.findViewById(R.id.quick_task_layout);
        todoListRecyclerView = (RecyclerView) rootView.findViewById(R.id.to_do_list_view);
        mEmptLayout = (LinearLayout) rootView.findViewById(R.id.main_activity_empty_view);
        mEmptyPriorityTextView = (TextView) rootView.findViewById(R.id.main_empty_view_priority_tex_v);
        mEmptLayout = (LinearLayout) rootView.findViewById(R.id.main_activity_empty_view);
        mEmptyPriorityTextView = (TextView) rootView.findViewById(R.id.main_empty_view_priority_tex_v);
        emptyImageView = (ImageView) rootView.findViewById(R.id.empty_image_view);
        todoTextActionBtn = (FloatingActionButton) rootView.findViewById(R.id.to_do_text_action_btn);
        todoSpeechActionBtn = (FloatingActionButton) rootView.findViewById(R.id.to_do_speech_action_btn);
        mFloatingActionMenu = (FloatingActionMenu) rootView.findViewById(R.id.floating_menu);
        appBarLayout = (Toolbar) rootView.findViewById(R.id.toolbar);
        mAddFirstTaskCardView = rootView.findViewById(R.id.add_first_task_card_view);
        flaotingActionMenuBackground = rootView.findViewById(R.id.floating_action_buttn_to_do_background);
        emptyToolbarBackLayout = rootView.findViewById(R.id.empty_to_do_toolbar_bak_layout);
    }

    private void setUpSharedPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Both keys default to true when they have never been set.
        boolean quickTaskBarEnabled = sharedPreferences.getBoolean(getString(R.string.key_quick_task_bar_chekbo), true);
        boolean statusBarhow = sharedPreferences.getBoolean(getString(R.string.key_status_bar_chekbo), true);

        showQuickTask(quickTaskBarEnabled);

        //registr the preference change listener
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Builds a new task from the quick-bar text plus the user's default due date, priority and
     * list. When the stored list is the all-lists filter, the task goes to the default list, since
     * all-lists is not a real list. For example, with "All lists" selected the row gets list set
     * to the default label.
     */
    private void insertQuickTask(String text) {

        String list;
        //get the last selcted task list
        String taskListName = PreferenceUtilities.getTaskListName(getContext());
        //Replace the All Lists with "Defaults" lists
        if (taskListName.equals(getString(R.string.all_lists))) {
            list = getString(R.string.default_label);
        } else {
            list = taskListName;
        }

        //create the task values
        ContentValues cvIName = new ContentValues();
        cvIName.put("Todotext", text);
        //set the default due date from the preferences
        cvIName.put("date", PreferenceUtilities.defaultDueDate(getContext()));
        //set the default priority from the preferences
        int defaultPriority = PreferenceUtilities.getPriority(getContext());
        cvIName.put("priority", defaultPriority);
        cvIName.put("list", list);
        //set the default finished value 0 for no and 1 for yes
        int FINISHED_HIDE = 0;
        // 0 marks the task unfinished, so it appears in every view except the finished one.
        cvIName.put("finished", FINISHED_HIDE);
        cvIName.put("reminder", 0);
        //set default widget to no widget
        cvIName.put("widget", 0);

        String defaultRepeat = getContext().getString(R.string.no_repeate);
        cvIName.put("repeat", defaultRepeat);
        //set the creation date used for sorting
        cvIName.put("task_create_date", DateFormatUtilities.getTodayDateToLong());

        Uri addTask = getContext().getContentResolver().insert(ToDoEntry.CONTENT_URI, cvIName);
        if (addTask != null) {
            // The toast only appears when the provider returns a row URI.
            Toast.makeText(getContext(), getString(R.string.task_add), Toast.LENGTH_SHORT).show();
        }

    }

    private void showQuickTask(boolean quickTaskBarEnabled) {
        if (quickTaskBarEnabled) {
            mQuickTaskLayout.setVisibility(View.VISIBLE);
        } else {
            mQuickTaskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the task's alarm first, using the id cast to int as the request code (id 42, for
     * example, uses 42), and then deletes the row. setAlarms registers alarms under that same
     * request code.
     */
    private void removeTask(long taskId) {
        //delete alarm notification for items
        Intent intent = new Intent(getContext(), NotificationAlarmReceiver.class);
        AlarmUtilities.deleteAlarm(getContext(), intent, (int) taskId);
        //delete task
        String mSelectionClause = "_id=" + taskId;
        getContext().getContentResolver().delete(ToDoEntry.CONTENT_URI, mSelectionClause, null);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        Configuration config = getResources().getConfiguration();
        int direction = config.getLayoutDirection();

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.invite_freinds_menu:
                FacebookUtitlities.inviteFriends(getContext());
                break;
            case R.id.task_list_menu:
                startActivity(new Intent(getContext(), TasksListActivity.class));
                break;
            // This item is only visible while the finished view is selected; the spinner handler
            // toggles it.
            case R.id.delete_all_finished_task_menu:
                ShowDialogUtilities.showDeleteFinishedTaskDialog(getContext());
                break;
            case R.id.more_apps_menu:
                //more apps page url in google play store
                Uri moreAppsUri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio");
                Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, moreAppsUri);
                startActivity(moreAppsIntent);
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onListItemClicked(int position, long Id) {
        //check if the Action Mode is enabled to disable edit new task and just select the tasks
        if (mActionMode != null) {
            toggleSelection(position);
        } else {

            //open the clicked task item for edit and save it
            Intent intent = new Intent(getContext(), NewTaskActivity.class);
            // Builds the row URI, for example CONTENT_URI/7 for id 7, so NewTaskActivity opens
            // that task for editing.
            Uri currentTaskUri = ContentUris.withAppendedId(ToDoEntry.CONTENT_URI, Id);
            intent.setData(currentTaskUri);
            intent.putExtra("swippedIndex", position);
            startActivity(intent);

        }
    }

    @Override
    public boolean onListItemLongClick(int position) {
        // Only the first long click starts the mode; later long clicks just toggle the row, and
        // returning true consumes the event.
        if (mActionMode == null) {
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mActionModeCallback);
        }
        toggleSelection(position);
        return true;
    }

    private void toggleSelection(int position) {
        // Once the count drops to 0, finish() ends the mode, and onDestroyActionMode clears the
        // selection and sets mActionMode to null. Selecting two rows and then untoggling both, for
        // example, closes the mode on the second untoggle.
        mTodoListAdapter.toggleSelection(position);
        selectedItemCount = mTodoListAdapter.getSelectedItemCount();

        if (selectedItemCount == 0) {
            showToolbar();
            mActionMode.finish();
        } else {
            // display the selected tasks count in the action bar
            mActionMode.setTitle(String.valueOf(selectedItemCount));
            // rebuild the menu with new selected item count (we haven't edited the menu, we can simply call invalidate())
            mActionMode.invalidate();
        }
    }

    /**
     * The back layout is always shown here, while hideToolbar only hides it when the toolbar
     * exists.
     */
    public void showToolbar() {
        if (appBarLayout != null) {
            appBarLayout.setVisibility(View.VISIBLE);
        }
        emptyToolbarBackLayout.setVisibility(View.VISIBLE);
    }

    public void hideToolbar() {
        if (appBarLayout != null) {
            appBarLayout.setVisibility(View.GONE);
            emptyToolbarBackLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Only the quick-task-bar key is acted on; changes to other keys are ignored here.
        if (s.equals(getString(R.string.key_quick_task_bar_chekbo))) {
            boolean quickTaskBarEnabled = sharedPreferences.getBoolean(getString(R.string.key_quick_task_bar_chekbo), true);
            showQuickTask(quickTaskBarEnabled);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in setUpSharedPreferences. Without it, callbacks would keep
        // arriving and touch the layout of a destroyed view.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    // callback when recyclerview is swiped
    // a left swipe removes the item, with an undo option in the snackbar to reinstate it
    // any other swipe opens the item for editing
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {

        // The row's tag is read as the task id, and every field is copied out before any delete so
        // the undo action can rebuild both the item and the row.
        final long swipeItemID = (long) viewHolder.itemView.getTag();
        final String swipeItemTodoText = mToDoItemArrayList.get(position).getName();
        final long swipeItemDate = mToDoItemArrayList.get(position).getDate();
        final String swipeItemList = mToDoItemArrayList.get(position).getList();
        final int swipeItemPriority = mToDoItemArrayList.get(position).getPriority();
        final boolean swipeItemHasReminder = mToDoItemArrayList.get(position).isHasRmender();
        final boolean swipeItemFinished = mToDoItemArrayList.get(position).isFinished();
        final boolean swipeItemWidget = mToDoItemArrayList.get(position).isWidgetInclude();
        final String swipeRepeat = mToDoItemArrayList.get(position).getRepeatTime();
        final ToDoItem toDoItem = new ToDoItem(swipeItemID, swipeItemTodoText, swipeItemDate, swipeItemList, swipeItemPriority, swipeItemHasReminder, swipeItemFinished, swipeItemWidget, swipeRepeat);

        // A left swipe deletes and offers undo; a right swipe opens the editor.
        if (direction == ItemTouchHelper.LEFT) {
            if (viewHolder instanceof TodoListAdapter.TodoViewHolder) {
                Cursor createDateCursor = getContext().getContentResolver().query(ContentUris.withAppendedId(ToDoEntry.CONTENT_URI, swipeItemID),
                        new String[]{"task_create_date"}, null, null, null);
                final long swipeItemCreateDate = createDateCursor.moveToFirst() ? createDateCursor.getLong(0) : 0;
                createDateCursor.close();
                removeTask(swipeItemID);
                // The snackbar is anchored to the main layout and shows for a short time; undo
                // only works while it is visible.
                Snackbar snackbar = Snackbar.make(mLinearLayout, getString(R.string.task_deleted), Snackbar.LENGTH_SHORT);
                snackbar.setAction(getString(R.string.undo), new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onClick(View view) {

                        // Converts the saved booleans back to the 0/1 integers stored in the
                        // table.
                        final int REMINDER_ACTIVAT = swipeItemHasReminder == true ? 1 : 0;
                        final int FINISHED_HIDE = swipeItemFinished == true ? 1 : 0;

                        final Configuration config = getResources().getConfiguration();
                        int direction = 0;
                        direction = config.getLayoutDirection();

                        // Undo slides the row in from the right in right-to-left layouts and from
                        // the left otherwise. This is the reverse of the remove animation chosen
                        // in onCheckBoxChnaged.
                        if (direction == View.LAYOUT_DIRECTION_RTL) {
                            SlideInRightAnimator slideInRightAnimator = new SlideInRightAnimator();
                            slideInRightAnimator.setAddDuration(280);
                            todoListRecyclerView.setItemAnimator(slideInRightAnimator);
                        } else {
                            SlideInLeftAnimator slideInLeftAnimator = new SlideInLeftAnimator();
                            slideInLeftAnimator.setAddDuration(280);
                            todoListRecyclerView.setItemAnimator(slideInLeftAnimator);
                        }

                        //add the removed item to the list
                        mToDoItemArrayList.add(position, toDoItem);
                        mTodoListAdapter.notifyItemInserted(position);

                        final ContentValues contentValues = new ContentValues();
                        // The id is written explicitly, so the restored row takes its old id
                        // rather than a new one.
                        contentValues.put("_id", swipeItemID);
                        contentValues.put("Todotext", swipeItemTodoText);
                        contentValues.put("date", swipeItemDate);
                        contentValues.put("list", swipeItemList);
                        contentValues.put("priority", swipeItemPriority);
                        contentValues.put("reminder", REMINDER_ACTIVAT);
                        contentValues.put("finished", FINISHED_HIDE);
                        contentValues.put("repeat", swipeRepeat);
                        contentValues.put("widget", swipeItemWidget ? 1 : 0);
                        contentValues.put("task_create_date", swipeItemCreateDate);
                        Handler handler = new Handler();
                        // The database insert waits 250 ms so the 280 ms add animation has started
                        // before any reload the insert may cause. The task keeps its id, so its
                        // reminder is set again under the same request code.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getContext().getContentResolver().insert(ToDoEntry.CONTENT_URI, contentValues);
                                // setAlarms applies its usual checks, so the reminder returns only
                                // if the task still qualifies.
                                setAlarms(getContext(), new ArrayList<>(Collections.singletonList(toDoItem)));

                            }
                        }, 250);

                    }
                });


                snackbar.setActionTextColor(Color.YELLOW);
                snackbar.show();
            }
        } else {
            // edit toDoListItem

            Intent intent = new Intent(getContext(), NewTaskActivity.class);

            // The editor receives the row URI and the adapter position under the same extra name
            // that row clicks use.
            Uri currentTaskUri = ContentUris.withAppendedId(ToDoEntry.CONTENT_URI, swipeItemID);
            int index = viewHolder.getAdapterPosition();

            intent.setData(currentTaskUri);
            intent.putExtra("swippedIndex", index);
            startActivity(intent);

        }

    }


    private void strikeThroughText(TextView textView) {
        // ORs the flag in, so any paint flags already set are kept.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Builds a fresh adapter over the current list each time. If the list has not been created
     * yet, it restarts the task loader instead.
     */
    void bindRecyclerView() {
        if (mToDoItemArrayList == null) {
            restartLoader();
        } else {

            todoListRecyclerView = rootView.findViewById(R.id.to_do_list_view);

            mTodoListAdapter = new TodoListAdapter(getContext(), mToDoItemArrayList, this, this);
            todoListRecyclerView.setAdapter(mTodoListAdapter);
        }

    }

    /**
     * Both loaders go through this method, but only the task loader uses the selection and sort
     * built first. The task-list loader queries the list table with no filter or order.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selectClause = null;
        String[] selectArgs = null;

        //get wich list was the last selected
        String taskListName = PreferenceUtilities.getTaskListName(getActivity());
        //columns to load
        String[] projection = {"_id",
                "Todotext",
                "date",
                "reminder",
                "list",
                "priority",
                "finished",
                "widget",
                "repeat",
                "task_create_date"
        };

        // Group tasks by due date and then order them by the selected sort.
        String orderByValue = PreferenceUtilities.getOrderValue(getContext());
        String sortOrder;

        if (orderByValue.equals(getString(R.string.pref_alphabetically_value))) {
            sortOrder = "date" + " ASC" + ", " + "Todotext" + " DESC";
        } else if (orderByValue.equals(getString(R.string.pref_old_task_value))) {
            //order by the created date
            sortOrder = "date" + " ASC" + ", " + "task_create_date" + " ASC ";
        } else if (orderByValue.equals(getString(R.string.pref_new_task_value))) {
            sortOrder = "date" + " ASC" + ", " + "task_create_date" + " DESC";
        } else {
            sortOrder = "date" + " ASC" + ", " + "priority" + " ASC";
        }

        // Three cases. The all-lists filter shows unfinished tasks of every list. The finished
        // filter shows finished tasks of every list. Any other name shows unfinished tasks of that
        // list; "Work", for example, gives list=? AND finished=? with Work and 0.
        if (taskListName != null) {
            if (taskListName.equals(getString(R.string.all_lists))) {
                //show unfinished tasks
                mSelectedTaskListName = getString(R.string.all_lists);
                selectClause = "finished" + "=?";
                selectArgs = new String[]{"0"};
            } else if (taskListName.equals(getString(R.string.finished))) {
                //show the finished tasks
                mSelectedTaskListName = getString(R.string.finished);
                selectClause = "finished" + "=?";
                selectArgs = new String[]{"1"};
            } else {
                //show selected list from the spinner
                mSelectedTaskListName = taskListName;
                selectClause = "list" + "=?" + " AND " +
                        "finished" + "=?";
                selectArgs = new String[]{taskListName, "0"};
            }

        } else {
            //show unfinished tasks
            selectClause = "finished" + "=?";
            selectArgs = new String[]{"0"};
        }

        switch (id) {

            case URI_LOADER:
                return new CursorLoader(getContext(), ToDoEntry.CONTENT_URI, projection, selectClause, selectArgs, sortOrder);

            case TasksListItem.LOADER_ID:
                String[] projectionList = {"_id", "task_name"};
                return new CursorLoader(getContext(), ToDoEntry.CONTENT_URI_LIST_TASK, projectionList, null, null, null);

            default:
                // Any other id gets no loader.
                return null;
        }

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Holds one label per run of equal date labels, in cursor order, and labelIndex counts
        // them. Only the last label is compared, which is enough because rows arrive sorted by
        // date.
        List<CharSequence> nameList = new ArrayList<>();
        int labelIndex = 0;

        if (nameList.size() > 0) {
            nameList.clear();
        }

        // Only a task load empties the in-memory task list; a task-list load leaves it to the
        // adapter.
        if (loader.getId() == URI_LOADER && mToDoItemArrayList != null && mToDoItemArrayList.size() > 0) {
            mToDoItemArrayList.clear();
        }
        // Counter reset on every load, whichever loader finished.
        mNumberOfTaskToday = 0;

        if (loader.getId() == URI_LOADER) {
            // With no rows, the list is hidden and the empty view is shown unless the welcome card
            // is still pending.
            if (data == null || data.getCount() == 0) {
                todoListRecyclerView.setVisibility(View.GONE);

                if (PreferenceUtilities.isWelocomDialogShowed(getActivity()) == false) {
                    mEmptLayout.setVisibility(View.VISIBLE);
                }
                TextView connectedTaskGoodJob = (TextView) rootView.findViewById(R.id.main_empty_view_t2);
                TextView connectedTask1 = (TextView) rootView.findViewById(R.id.main_empty_view_t1);
                TextView connectedTask3 = (TextView) rootView.findViewById(R.id.main_empty_view_t3);

                String viewedListName = PreferenceUtilities.getTaskListName(getContext());

                // The all-lists view shows a nothing-to-do message and image. A named list instead
                // shows its own name, padded with spaces, between the two surrounding text lines.
                if (viewedListName.equals(getString(R.string.all_lists))) {
                    connectedTask1.setVisibility(View.GONE);
                    connectedTask3.setVisibility(View.GONE);
                    mEmptyPriorityTextView.setVisibility(View.VISIBLE);

                    connectedTaskGoodJob.setText(getString(R.string.nothing_to_do));
                    connectedTaskGoodJob.setTextColor(getResources().getColor(R.color.empty_view_text_color));

                    mEmptyPriorityTextView.setText(getString(R.string.have_a_good_day));

                    emptyImageView.setImageResource(R.drawable.bs_nothing_to_do);
                    connectedTaskGoodJob.setTextColor(getResources().getColor(R.color.empty_view_text_color2));
                } else {
                    if (PreferenceUtilities.isWelocomDialogShowed(getActivity()) == false) {
                        mEmptLayout.setVisibility(View.VISIBLE);
                    }
                    connectedTask1.setVisibility(View.VISIBLE);
                    connectedTask3.setVisibility(View.VISIBLE);
                    mEmptyPriorityTextView.setVisibility(View.GONE);
                    emptyImageView.setImageResource(R.drawable.ic_empty_view_home_84);

                    connectedTaskGoodJob.setText(" " + mSelectedTaskListName + " ");
                    connectedTaskGoodJob.setTextColor(getResources().getColor(R.color.colorPrimary));
                }

            } else {
                todoListRecyclerView.setVisibility(View.VISIBLE);
                mEmptLayout.setVisibility(View.GONE);
                // A cursor delivered again, e.g. when the tab comes back, still sits past its
                // last row.
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    String todoString = data.getString(data.getColumnIndex("Todotext"));
                    long dateMilliSeconds = data.getLong(data.getColumnIndex("date"));
                    int hasRmnder = data.getInt(data.getColumnIndex("reminder"));
                    String mListName = data.getString(data.getColumnIndex("list"));
                    int priority = data.getInt(data.getColumnIndex("priority"));
                    long _id = data.getLong(data.getColumnIndex("_id"));
                    int finished = data.getInt(data.getColumnIndex("finished"));
                    int widget = data.getInt(data.getColumnIndex("widget"));
                    String repeat = data.getString(data.getColumnIndex("repeat"));


                    // Stored integers use 1 for true; any other value reads as false.
                    boolean reminderActiveBool = (hasRmnder == 1);
                    boolean widgetActiveBool = (widget == 1);
                    boolean fnished_Boolean = (finished == 1);

                    //check if the date is more than the minimum or ulitmate which is saved in the db
                    //from editing dialog date picker and reset it to no date in the mList
                    if (dateMilliSeconds >= CalendarUtils.getDateMinimum() && dateMilliSeconds <=
                            CalendarUtils.getDateUlitmate()) {
                        // A date in that range counts as no date and becomes 0, so its label is
                        // the one produced for 0.
                        dateMilliSeconds = 0;
                    }

                    // Starts from the no-date label and is replaced by the computed label while
                    // the fragment is attached.
                    String dateString = getActivity().getString(R.string.prefe_no_date_label);
                    if (isAdded()) {
                        dateString = CalendarUtils.getDateLabel(getContext(), DateFormatUtilities.longToDate(dateMilliSeconds));
                    }

                    //Add the names to the section indexer
                    if (nameList.size() == 0) {
                        nameList.add(dateString);
                        labelIndex = labelIndex + 1;
                        isContainLabel = true;

                    } else {
                        if (!nameList.get(labelIndex - 1).equals(dateString)) {
                            nameList.add(dateString);

                            isContainLabel = true;
                            labelIndex = labelIndex + 1;

                        } else if (nameList.get(labelIndex - 1).equals(dateString)) {
                            isContainLabel = false;
                        }

                    }

                    // Each item carries its date label and section flag, so the adapter can draw a
                    // header above the first row of each date.
                    mToDoItemArrayList.add(new ToDoItem(_id, todoString, dateMilliSeconds, mListName, priority, reminderActiveBool,
                            fnished_Boolean, widgetActiveBool, repeat, dateString, isContainLabel));
                }
                ToDoItemUtils.setmToDoItemArrayList(mToDoItemArrayList);
                // Binding happens after the list is complete, so the new adapter sees every row.
                bindRecyclerView();

                //check if the alarms was changed on from settings
                if (PreferenceUtilities.isDataChnaged(getContext())) {
                    // When the data-changed flag is set, alarms are rescheduled for the tasks of
                    // every list. The flag is then cleared so this happens once per change.
                    setAlarms(getContext(), QueryUtilities.getAllToDoItems(getContext()));
                    PreferenceUtilities.setData(getContext(), false);
                }
            }
        } else {
            //empty the tasksListItems ArrayList to prevent duplicate items in it
            if (tasksListItems != null) {
                tasksListItems.clear();
            }
            // Order is fixed: all lists, default, the stored lists in cursor order, finished, and
            // the create-new entry. With stored lists Work and Home, for example, the result is
            // six entries and index 5 is create-new.
            tasksListItems = new ArrayList<>();
            TasksListItem allLists_TasksListItem = new TasksListItem(0, getString(R.string.all_lists));
            tasksListItems.add(allLists_TasksListItem);
            TasksListItem mDefaultTask = new TasksListItem(0, getString(R.string.default_label));
            tasksListItems.add(mDefaultTask);

            // The cursor is rewound first because a cursor delivered again keeps its old position.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                String task_name = data.getString(data.getColumnIndex("task_name"));
                long _id = data.getLong(data.getColumnIndex("_id"));
                TasksListItem mListItem = new TasksListItem(_id, task_name);
                tasksListItems.add(mListItem);


            }
            TasksListItem mFinishedTask = new TasksListItem(0, getString(R.string.finished));
            tasksListItems.add(mFinishedTask);
            TasksListItem mCreatNewTask = new TasksListItem(0, getContext().getString(R.string.new_list_label));
            tasksListItems.add(mCreatNewTask);

            setTaskListSpinner();
        }
    }

    private void setTaskListSpinner() {
        // With four entries or fewer, the cursor added no stored lists. While the starter lists
        // are still to be stored, the list loader is restarted instead of binding the spinner.
        if (tasksListItems != null && tasksListItems.size() <= 4 && PreferenceUtilities.isTaskAdded(getContext())) {
            restartLoderList();
        } else {
            // A fresh spinner adapter is built over the new list, and the selection is moved to
            // the entry whose name matches the stored preference.
            customSpinnerAdapter = new CustomSpinnerAdapter(getContext(), tasksListItems);
            mActionbarSpinner.setAdapter(customSpinnerAdapter);
            mActionbarSpinner.setSelection(getItemIndex(tasksListItems, getActivity()));
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Returns the index of the entry whose name equals the stored list name; if several match, the
     * last one wins. It returns 0, the all-lists entry, when nothing matches or the list is null.
     */
    public static int getItemIndex(ArrayList<TasksListItem> items, Context context) {
        int index = 0;
        if (items == null) {
            return 0;
        }

        for (int i = 0; i < items.size(); i++) {
            if (PreferenceUtilities.getTaskListName(context).equals(items.get(i).getTaskName())) {
                index = items.indexOf(items.get(i));
            }

        }
        return index;
    }

    public void restartLoader() {
        // Unlike initLoader, this always throws away the previous cursor and queries again with
        // the current preferences.
        getActivity().getLoaderManager().restartLoader(URI_LOADER, null, this);
    }

    public void restartLoderList() {
        getActivity().getLoaderManager().restartLoader(TasksListItem.LOADER_ID, null, this);
    }

    /**
     * Arms the reminder alarm of each qualifying task, using the task id cast to int as the
     * request code so removeTask and updateFinishedTask can cancel it. Each item has its own try
     * block, so one failing item does not stop the rest.
     */
    public static void setAlarms(Context context, ArrayList<ToDoItem> toDoItemsArrayList) {

        for (ToDoItem mAlarmTodoItem : toDoItemsArrayList
                ) {

            Date currentDate = DateFormatUtilities.getTodayDate();


            try {
                long itemDate = CalendarUtils.getNotificationTime(context, mAlarmTodoItem.getDate());
                // An alarm is set only when the task is unfinished and has a reminder, a nonzero
                // date, and a notification time that is not before today's date.
                if (!mAlarmTodoItem.isFinished() && mAlarmTodoItem.isHasRmender() == true && mAlarmTodoItem.getDate() != 0
                        && !DateFormatUtilities.longToDate(itemDate).before(currentDate)) {

                    Intent notiIntent = new Intent(context, NotificationAlarmReceiver.class);
                    notiIntent.putExtra("Todotext", mAlarmTodoItem.getName());
                    notiIntent.putExtra("_id", mAlarmTodoItem.getId());
                    notiIntent.putExtra("repeat", mAlarmTodoItem.getRepeatTime());
                    notiIntent.putExtra("date", mAlarmTodoItem.getDate());

                    // Tasks whose repeat value equals the no-repeat string get a one-off alarm.
                    // Any other value is passed to createRepeatAlarm as the repeat setting.
                    if (mAlarmTodoItem.getRepeatTime().equals(context.getString(R.string.no_repeate))) {

                        AlarmUtilities.createAlarm(context, notiIntent, (int) mAlarmTodoItem.getId(),
                                DateFormatUtilities.longToDate(itemDate));

                    } else {

                        AlarmUtilities.createRepeatAlarm(context, notiIntent, (int) mAlarmTodoItem.getId()
                                , DateFormatUtilities.longToDate(itemDate), mAlarmTodoItem.getRepeatTime());

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled or failed recognition leaves the field unchanged. Otherwise only the
                // first result string is used.
                if (resultCode == Activity.RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The text is only placed in the field; the task is not created until the done
                    // icon is tapped.
                    mQuikTaskEditText.setText(result.get(0));
                }
                break;
            }

        }
    }

    /**
     * Handles a row's check box. With confirmation enabled, the shared ShowDialogUtilities flags
     * decide whether a dialog appears, and every path leaves both flags true. Without
     * confirmation, the row is removed from the list at once and the database write follows after
     * a delay: 250 ms when finishing, 500 ms when restoring.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onCheckBoxChnaged(final long id, boolean isChecked, CompoundButton checkBox, final int position) {

        // pick the remove animation by the layout direction
        final Configuration config = getResources().getConfiguration();
        int dir = 0;
        dir = config.getLayoutDirection();

        // Finishing or restoring slides the row out toward the opposite side from the one undo
        // slides it in from, with a 275 ms remove animation.
        if (dir == View.LAYOUT_DIRECTION_RTL) {
            SlideInLeftAnimator slideInLeftAnimator = new SlideInLeftAnimator();
            slideInLeftAnimator.setRemoveDuration(275);
            todoListRecyclerView.setItemAnimator(slideInLeftAnimator);
        } else {
            SlideInRightAnimator slideInRightAnimator = new SlideInRightAnimator();
            slideInRightAnimator.setRemoveDuration(275);
            todoListRecyclerView.setItemAnimator(slideInRightAnimator);
        }

        final Uri updateUri = ContentUris.withAppendedId(ToDoEntry.CONTENT_URI, id);
        if (isChecked) {

            if (PreferenceUtilities.isConfirmFinishingTaskEnabled(getContext())) {
                // When this flag is false, the event only resets both flags to true and shows no
                // dialog.
                if (ShowDialogUtilities.mFinisded == true) {

                    //if the tasks has a repeat time show user if he wants to finish repeat, if it is not a repeat task
                    // so finish the task
                    if (!mToDoItemArrayList.get(position).getRepeatTime().equals(getContext().getString(R.string.no_repeate))) {
                        getRepeatTaskDialog(updateUri, id, position);
                    } else {
                        mFinished = 1;

                        String title = getString(R.string.finish_task_dialog_title);
                        String positiveButtonString = getString(R.string.finish);
                        ShowDialogUtilities.showConfirmFinihingTaskDialog(getContext(), (CheckBox) checkBox, title, positiveButtonString,
                                mFinished, id, position, mToDoItemArrayList, mTodoListAdapter);
                        ShowDialogUtilities.mRedo = true;
                        ShowDialogUtilities.mFinisded = true;
                    }


                } else {
                    ShowDialogUtilities.mRedo = true;
                    ShowDialogUtilities.mFinisded = true;
                }

            } else {
                mFinished = 1;


                //delete the item from list and finish it
                mToDoItemArrayList.remove(position);
                mTodoListAdapter.notifyItemRemoved(position);

                //update the tasks list database with checked text assigned value
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateFinishedTask(updateUri, (int) id, mFinished);
                        ShowDialogUtilities.showFinishRedoTaskToast(getContext(), mFinished);

                    }
                }, 250);
            }
        } else {
            // Unchecking mirrors checking, but uses the redo title and the mRedo flag, and writes
            // finished as 0.
            if (PreferenceUtilities.isConfirmFinishingTaskEnabled(getContext())) {

                if (ShowDialogUtilities.mRedo == true) {

                    mFinished = 0;
                    String title = getString(R.string.forward_task_to_redo);
                    String positiveStringButton = getString(R.string.yes);

                    ShowDialogUtilities.showConfirmFinihingTaskDialog(getContext(), (CheckBox) checkBox, title,
                            positiveStringButton, mFinished, id, position, mToDoItemArrayList, mTodoListAdapter);
                    ShowDialogUtilities.mRedo = true;
                    ShowDialogUtilities.mFinisded = true;

                } else {
                    ShowDialogUtilities.mFinisded = true;
                    ShowDialogUtilities.mRedo = true;
                }
            } else {
                mFinished = 0;

                //delete the item from list and finish it
                mToDoItemArrayList.remove(position);
                mTodoListAdapter.notifyItemRemoved(position);

                //update the tasks list database with checked text assigned value
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateFinishedTask(updateUri, (int) id, mFinished);
                        ShowDialogUtilities.showFinishRedoTaskToast(getContext(), mFinished);

                    }
                }, 500);
            }

        }

    }

    /**
     * The yes button moves the task to its next repeat date and drops it from the list. The no
     * button marks it finished 500 ms after removing it. The index is fixed when the dialog opens,
     * but the list is read when a button is clicked.
     */
    private void getRepeatTaskDialog(final Uri uri, final long id, final int clickedItemIndex) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getString(R.string.repeat_task));
        alertDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // AlarmUtilities receives the task's repeat setting, current date and id.
                AlarmUtilities.updateToDoItemRepeatDate(getContext(), mToDoItemArrayList.get(clickedItemIndex).getRepeatTime(),
                        mToDoItemArrayList.get(clickedItemIndex).getDate(), mToDoItemArrayList.get(clickedItemIndex).getId());
                mToDoItemArrayList.remove(clickedItemIndex);
                mTodoListAdapter.notifyItemRemoved(clickedItemIndex);
                Toast.makeText(getContext(), getContext().getString(R.string.task_finished), Toast.LENGTH_SHORT).show();
            }
        });


        alertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                mFinished = 1;

                //delete the item from list and finish it
                mToDoItemArrayList.remove(clickedItemIndex);
                mTodoListAdapter.notifyItemRemoved(clickedItemIndex);

                //update the tasks list database with checked text assigned value
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateFinishedTask(uri, (int) id, mFinished);
                        ShowDialogUtilities.showFinishRedoTaskToast(getContext(), mFinished);
                    }
                }, 500);
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Writes the finished flag for one row. Finishing also cancels the alarm stored under the id;
     * restoring does not set a new alarm here.
     */
    private void updateFinishedTask(Uri updateFinishedTaskUri, int itemId, int fnished) {
        ContentValues editContentValues = new ContentValues();
        editContentValues.put("finished", fnished);
        getContext().getContentResolver().update(updateFinishedTaskUri, editContentValues, null, null);
        if (fnished == 1) {
            Intent notificationIntent = new Intent(getContext(), NotificationAlarmReceiver.class);
            AlarmUtilities.deleteAlarm(getContext(), notificationIntent, itemId);
        }

    }

    public void hideKeyboard(EditText view) {
        // Hides the soft keyboard for the window that holds the given view.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Collects the selected items before removing any, so the scan's indexes do not shift during
     * the loop. For example, selecting positions 1 and 3 of 5 removes both items and leaves 3.
     * Database rows and alarms are deleted after the list is updated.
     */
    private void deleteSelectedTodoes() {
        ArrayList<ToDoItem> toDoItems = new ArrayList<>();
        for (int i = 0; i < mToDoItemArrayList.size(); i++) {
            if (mTodoListAdapter.isSelected(i))
                toDoItems.add(mToDoItemArrayList.get(i));
        }
        mToDoItemArrayList.removeAll(toDoItems);
        mTodoListAdapter.notifyDataSetChanged();
        for (int i = 0; i < toDoItems.size(); i++) {
            removeTask(toDoItems.get(i).getId());

        }
        Toast.makeText(getContext(), getContext().getString(R.string.selected_tasks_deleted), Toast.LENGTH_SHORT).show();
    }

    /**
     * Flips each selected item's finished state: unfinished items become finished and finished
     * ones are restored. Every flipped item is removed from the list either way, since it no
     * longer matches the current view's filter.
     */
    private void finishSelectedTasks() {
        ArrayList<ToDoItem> toDoItems = new ArrayList<>();
        for (int i = 0; i < mToDoItemArrayList.size(); i++) {
            if (mTodoListAdapter.isSelected(i))
                toDoItems.add(mToDoItemArrayList.get(i));
        }
        for (int i = 0; i < toDoItems.size(); i++) {

            Uri singleTaskUri = ContentUris.withAppendedId(ToDoEntry.CONTENT_URI, toDoItems.get(i).getId());

            if (toDoItems.get(i).isFinished() == false) {

                updateFinishedTask(singleTaskUri, (int) toDoItems.get(i).getId(), 1);
                mToDoItemArrayList.remove(toDoItems.get(i));

            } else {
                updateFinishedTask(singleTaskUri, (int) toDoItems.get(i).getId(), 0);
                mToDoItemArrayList.remove(toDoItems.get(i));

            }


        }
        mTodoListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Keeps the context the fragment was attached with.
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Drives multi-select mode: it swaps the toolbar for the selection menu and clears the
     * selection when the mode ends.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        private final String TAG = ActionModeCallback.class.getSimpleName();

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.select_menu, menu);
            // The regular toolbar is hidden while the mode is open, and onDestroyActionMode shows
            // it again.
            hideToolbar();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed here.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                case R.id.delete_selected_action_menu:

                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.are_you_sure))
                            .setMessage(getString(R.string.delete_tasks) + " (" + selectedItemCount + ")?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The delete has to run before finish(), because ending the
                                    // mode clears the adapter selection that deleteSelectedTodoes
                                    // reads.
                                    deleteSelectedTodoes();
                                    mode.finish();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mode.finish();
                                }
                            })
                            .show();
                    return true;

                case R.id.finish_selected_items_menu:
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.are_you_sure))
                            .setMessage(getString(R.string.set_tasks) + " (" + selectedItemCount + ") "
                                    + getString(R.string.as_finihsed))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same order as delete: the selected items are read before
                                    // finish() clears the selection.
                                    finishSelectedTasks();
                                    mode.finish();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mode.finish();
                                }
                            })
                            .show();
                    return true;

                default:
                    // Returning false leaves any other item unhandled.
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs on every exit path, including the selection dropping to zero and each dialog
            // button.
            mTodoListAdapter.clearSelection();
            mActionMode = null;
            showToolbar();
        }
    }

}
