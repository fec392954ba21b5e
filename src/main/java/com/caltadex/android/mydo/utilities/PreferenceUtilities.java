package com.caltadex.android.mydo.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.caltadex.android.mydo.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Class used to save data into shared preferences
 */
public class PreferenceUtilities {
    /**
     * These strings are the names stored in the default shared preferences. Renaming one makes the
     * value saved under the old name unreachable.
     */
    private static final String KEY_TASK_lIST_ADDED = "task_list";
    public static final String KEY_TASK_LIST_NAME="task_list_name";
    public static final String KEY_PRIORITY="priority";
    public static final String KEY_FIRST_NOTE_ADDED = "first_note_added";
    public static final String KEY_WELCOME_DIALOG = "welcome";
    public static final String KEY_RATE_THE_APP = "rate_the_app";
    public static final String KEY_IS_RATE_VALID = "isRateValid";
    public static final String KEY_ORDER = "order";
    public static final String KEY_INTERSTITIAL_ADS = "states_ads";
    public static final String KEY_SHOW_BANNER_AD = "show_banner_add";
    public static final String KEY_COLOR_PICOR_ICON = "color_picker_icon";
    public static final String KEY_NOTE_ORDER_VALUE = "notder_order_value";
    public static final String KEY_DATA_CHANGED = "data_changed";
    public static final String KEY_NOTE_ORDER_DIRECTION = "note_order_directio";
    public static final String KEY_NOTE_FAVOURITE_ON_TOP = "favourite_note";
    public static final String KEY_FRAGMENT_INDEX = "fragment_index";


    /**
     * Save a value whether the data is change or not
     * @param changed Value to indicate whether the data is changed since the last time or not
     */
    public synchronized static void setData(Context context,boolean changed){
        // apply() writes to disk asynchronously, but readers in this process see the new value at
        // once. The synchronized static methods all lock on PreferenceUtilities.class.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(KEY_DATA_CHANGED,changed);
        editor.apply();
    }

    /**
     * return a value indicate whether the data changed since the last time or not
     * @return boolean value indicate whether the data changed or not
     */
    public static boolean isDataChnaged(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored value this reports true, so the first check after install treats the data
        // as changed.
        return preferences.getBoolean(KEY_DATA_CHANGED,true);
    }

    /**
     * Set a flag to true data changed
     */
    public synchronized static void dataChanged(Context context){
        setData(context,true);
    }

    /**
     * @return true if status bar option is enabled or not
     * Note: the default value is true
     */
    public synchronized static boolean isStatusbarEnabled(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Settings keys come from string resources, so they must stay identical to the keys the
        // settings screen writes under. The default is true.
        return preferences.getBoolean(context.getString(R.string.key_status_bar_chekbo),true);
    }

    /**
     * @return true if quick task bar option is enabled or not
     * Note: the default value is true
     */
    public synchronized static boolean isQuickTaskBarEnabled(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(context.getString(R.string.key_quick_task_bar_chekbo),true);
    }
    /**
     * Return whether the confirm finishing item option is enabled or not
     * @return true if confirm finishing task option is enabled or not
     * Note: the default value is true
     */
    public synchronized static boolean isConfirmFinishingTaskEnabled(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(context.getString(R.string.key_confirm_finishing_task_chekbox),true);
    }
    /**
     * @return  value indicate whether the option vibration is enabled or not
     * Note: the defautl value is false
     */
    public synchronized static boolean vibration(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Unlike the other checkbox settings, vibration defaults to false when unset.
        return preferences.getBoolean(context.getString(R.string.key_vibraton_chekbo),false);
    }

    /**
     * @return sound uri to be used
     */
    public synchronized static String notificationSound(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns a URI string that the caller parses with Uri.parse. When unset, the default
        // comes from a string resource.
        return preferences.getString(context.getString(R.string.key_sound_chekbo),context.getString(R.string.prefe_default_sound));
    }

    /**
     * Return the new added task default date whether it has defaut date to today or without due date or tomorrow etc
     * @return new default due date
     */
    public synchronized static long defaultDueDate(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Any stored value that matches none of the three compared values falls through to the
        // next-week branch.
        String value = preferences.getString(context.getString(R.string.key_default_due_date),context.getString(R.string.prefere_default_date_default_value));
        if (value.equals(context.getString(R.string.prefe_no_date_value))){
            // "No date" is stored as the placeholder from CalendarUtils, not as 0.
            return CalendarUtils.getDateForNull();
        }else if (value.equals(context.getString(R.string.prefe_same_day_value))){
            Calendar calendar = Calendar.getInstance();
            // Only the hour and minute are set. Seconds and milliseconds keep the current time, so
            // 10:15:42.500 becomes today 23:59:42.500.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            return calendar.getTimeInMillis();
        }else {
            Date date;
            if (value.equals(context.getString(R.string.prefe_next_day_value))){
                date = DateFormatUtilities.getTomorrow();
            }else {
                date = DateFormatUtilities.getNextWeek();
            }
            // Converting through Calendar returns the same millis as date.getTime().
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.getTimeInMillis();
        }
    }

    /**
     * Set whether the task lists added or not
     * @param isTaskListAdded a flag to indicate if the task is addded or not
     */
    public synchronized static void setTaskListAdd(Context context,boolean isTaskListAdded){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // KEY_TASK_lIST_ADDED is private, so this flag is read only through isTaskAdded.
        editor.putBoolean(KEY_TASK_lIST_ADDED,isTaskListAdded);
        editor.apply();
    }

    /**
     * Return a boolean value to indicate whether the task list added or not
     * @return  a boolean value to indicate whether new to-do item added
     */
    public static boolean isTaskAdded(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true when the flag was never written.
        return preferences.getBoolean(KEY_TASK_lIST_ADDED,true);
    }
    public synchronized static void setTaskListName(Context context,String listName){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(KEY_TASK_LIST_NAME,listName);
        editor.apply();
    }
    public synchronized static String getTaskListName(Context context){
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        // When unset this returns the "all lists" name, which QueryUtilities treats as "no list
        // filter".
        return prefs.getString(KEY_TASK_LIST_NAME,context.getString(R.string.all_lists));
    }
    public synchronized static void setPriority(Context context,int priority){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(KEY_PRIORITY,priority);
        editor.apply();
    }
    public synchronized static int getPriority(Context context){
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        // The default priority is 3 when none has been saved.
        return prefs.getInt(KEY_PRIORITY,3);
    }
    public synchronized static boolean isVoiceEnabled(Context context){
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        // Voice input defaults to enabled.
        return prefs.getBoolean(context.getString(R.string.key_voice_chb),true);
    }

    /**
     * Set a flag indicate whether the welcome dialog shown to the user or not
     */
    public synchronized static void setWelcomeDialog(Context context,boolean isShown){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(KEY_WELCOME_DIALOG,isShown);
        editor.apply();
    }

    /**
     * Return a flag to indicate whether welcome dialog is showed or not
     */
    public static boolean isWelocomDialogShowed(Activity context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true when the flag was never written.
        return preferences.getBoolean(KEY_WELCOME_DIALOG,true);
    }

    public synchronized static void setFirstNoteAdded(Context context,boolean value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(KEY_FIRST_NOTE_ADDED,value);
        editor.apply();
    }

    public static boolean isFirstNoteAdded(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true when the flag was never written.
        return preferences.getBoolean(KEY_FIRST_NOTE_ADDED,true);
    }

    public static String getLanguage(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The key and the default value both come from string resources.
        return preferences.getString(context.getString(R.string.key_language_list_preference),context.getString(R.string.prefe_default_value));
    }

    public synchronized static void setRateCount(Context context,int number){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(KEY_RATE_THE_APP,number);
        editor.apply();
    }

    public static int getRateCount(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Starts at 0 when nothing has been stored.
        return preferences.getInt(KEY_RATE_THE_APP,0);
    }

    public synchronized static void setIsRateValid(Context context,boolean flag){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(KEY_IS_RATE_VALID,flag);
        editor.apply();
    }

    public synchronized  static boolean isRateValid(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true until setIsRateValid stores a value.
        return preferences.getBoolean(KEY_IS_RATE_VALID,true);
    }

    public synchronized static void setOrderValue(Context context,String value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(KEY_ORDER,value);
        editor.apply();
    }

    public synchronized static String  getOrderValue(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the sort-order setting through the key from the string resource. When unset, the
        // alphabetical value is used.
        return preferences.getString(context.getString(R.string.key_prefe_todo_sort_order),context.getString(R.string.pref_alphabetically_value));
    }

    /**
     * Return the interstitial ad count
     */
    public synchronized static int getInterstitialAdCount(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Starts at 0 when nothing has been stored.
        return preferences.getInt(KEY_INTERSTITIAL_ADS,0);
    }

    /**
     * Save the interstitial ad count
     */
    public synchronized static void incrementInterstitialAdCount(Context context,int count){
        // Stores count as given. The caller computes the incremented value.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(KEY_INTERSTITIAL_ADS,count);
        editor.apply();
    }

    /**
     * Return the banner ad count
     */
    public synchronized static int getBannerAdCount(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Starts at 0 when nothing has been stored.
        return preferences.getInt(KEY_SHOW_BANNER_AD,0);
    }

    /**
     * Save the banner ad count
     */
    public synchronized static void incrementBannerAdCount(Context context,int count){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Stores count as given, as incrementInterstitialAdCount does.
        editor.putInt(KEY_SHOW_BANNER_AD,count);
        editor.apply();
    }
    public synchronized static void setColorPickerIconIndex(Context context,int value){
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt(KEY_COLOR_PICOR_ICON, value);
            editor.apply();
    }

    public synchronized  static int getColorPickerIconIndex(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default index is 5 when none has been saved.
        return preferences.getInt(KEY_COLOR_PICOR_ICON,5);
    }

    public synchronized static void setNoteOrderDirection(Context context,int order ){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(KEY_NOTE_ORDER_DIRECTION, order);
        editor.apply();
    }

    public synchronized static int getNoteOrderDirection(Context context ){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The direction defaults to 0.
        return preferences.getInt(KEY_NOTE_ORDER_DIRECTION,0);
    }

    public synchronized static void setNoteOrderByValue(Context context,String order){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(KEY_NOTE_ORDER_VALUE, order);
        editor.apply();
    }

    public synchronized  static String getNoteOrderByValue(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default ordering value comes from a string resource.
        return preferences.getString(KEY_NOTE_ORDER_VALUE,context.getString(R.string.note_crated_value));
    }

    /**
     * save the value whether to favourite notes will be displayed first or not
     */
    public synchronized static void setFavouroteNoteValue(Context context,int value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(KEY_NOTE_FAVOURITE_ON_TOP, value);
        editor.apply();
    }

    /**
     * @return return the value whether the user choosed to show favourite notes first or not
     * default value 0
     */
    public synchronized static int getFavouriteNoteValue(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The value defaults to 0.
        return preferences.getInt(KEY_NOTE_FAVOURITE_ON_TOP,0);
    }

    /**
     * @return Return the notfication time for the default due date
     */
    public synchronized  static String getNotificationTime(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String value = context.getString(R.string.prefe_task_notification_default_value);
        // When unset, the default notification time comes from a string resource.
        return preferences.getString(context.getString(R.string.key_task_notification),value);
    }

    public synchronized static int getFragmentIndex(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The fragment index defaults to 1, not 0.
        return preferences.getInt(KEY_FRAGMENT_INDEX,1);
    }


    public synchronized static void setFragmentIndex(Context context,int index){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(KEY_FRAGMENT_INDEX, index);
        editor.apply();
    }
}
