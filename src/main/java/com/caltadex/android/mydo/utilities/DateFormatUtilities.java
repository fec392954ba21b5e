/*
 * Converts between Date values, epoch milliseconds and display strings, and supplies reference
 * instants such as now, tomorrow and the end of today. When the default language captured in
 * currentLanguage is "fa", several methods use the date-picker library's PersianCalendar for
 * display text. The others format with SimpleDateFormat in the default locale and follow the
 * device's 12- or 24-hour setting. getDate yields a day-only string, which getDateTime and
 * isDateToday compare to decide whether two instants share a calendar day. stringToDateFormate
 * parses the Gregorian strings that dateToStringFormate produces.
 */
package com.caltadex.android.mydo.utilities;

import android.content.Context;
import android.text.format.DateFormat;

import com.caltadex.android.mydo.R;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtilities {
    /**
     * Captured once at class load, while getDateTime reads the language afresh on each call, so
     * the two can disagree after a language change.
     */
    private static String currentLanguage = Locale.getDefault().getLanguage();


    public static String dateToStringFormate(Date dateTime, Context context){
        // Null in gives null out, so a task with no date can be passed straight through.
        if(dateTime == null)
            return null;
        if(currentLanguage.equals("fa")){
            PersianCalendar pCalender = new PersianCalendar();
            pCalender.setTime(dateTime);
            return pCalender.getPersianLongDateAndTime();
        }else {
            String stringDateTime;
        // SimpleDateFormat built without a locale uses the default one, so day and month names are
        // localized and parsing them back needs the same locale.
        if (!DateFormat.is24HourFormat(context)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, MMM d, yyyy, h:mm a");
            stringDateTime = simpleDateFormat.format(dateTime);

        } else {
            // H runs 0 to 23, so 00:30 prints as 0:30.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, MMM d, yyyy, H:mm");
            stringDateTime = simpleDateFormat.format(dateTime);
        }
        return stringDateTime;

    }
    }

    public static Date longToDate(long dateTime){
        // Zero is treated as no date and gives null, so an instant of exactly the epoch cannot be
        // represented.
        if(dateTime == 0)
            return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime);
        return calendar.getTime();
    }
    /**
     * The last millisecond of today, so that every task due at 23:59 today counts as today.
     */
    public static Date getTodayEvening(){
        if(currentLanguage.equals("fa")) {
            PersianCalendar persianCalendar = new PersianCalendar();
            persianCalendar.set(Calendar.HOUR_OF_DAY, 23);
            persianCalendar.set(Calendar.MINUTE, 59);
            persianCalendar.set(Calendar.SECOND, 59);
            persianCalendar.set(Calendar.MILLISECOND, 999);
            return persianCalendar.getTime();

        }else {
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 23);
            today.set(Calendar.MINUTE, 59);
            today.set(Calendar.SECOND, 59);
            today.set(Calendar.MILLISECOND, 999);
            return today.getTime();


        }
    }
    /**
     * Unlike getTodayEvening, the seconds and milliseconds keep their current values and there is
     * no "fa" branch, so the result can be up to a minute earlier.
     */
    public static long getTodyEveningToLong(){
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 23);
        today.set(Calendar.MINUTE, 59);
        return today.getTimeInMillis();
    }
    /**
     * The current instant, identical to getNowDateToLong.
     */
    public static long getTodayDateToLong(){
        Calendar today = Calendar.getInstance();
        return today.getTimeInMillis();
    }
    /**
     * Tomorrow at 23:59:59.999; CalendarUtils uses it as the end of the tomorrow label.
     */
    public static Date getTomomorEvening(){
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 23);
        tomorrow.set(Calendar.MINUTE, 59);
        tomorrow.set(Calendar.SECOND, 59);
        tomorrow.set(Calendar.MILLISECOND, 999);
        return tomorrow.getTime();

    }
    /**
     * The current instant, not the start of today.
     */
    public static Date getTodayDate(){
        Calendar today = Calendar.getInstance();
        return today.getTime();}

    public  static long getNowDateToLong(){
        Calendar now = Calendar.getInstance();
        return now.getTimeInMillis();
    }
    /**
     * Day-only key in the Gregorian calendar and default locale, even in "fa". Two instants
     * produce equal strings when they fall on the same local day.
     */
    public  static String getDate(Date date){
        // Create and format Date
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, yyyy");
        return sdf.format(date);
    }

    /**
     * Time only, using the same 12- or 24-hour rule as dateToStringFormate.
     */
    public static String getTime(Date date, Context context){
        String timeString;
        if(!DateFormat.is24HourFormat(context)) {
            SimpleDateFormat sdt12 = new SimpleDateFormat("h:mm a");
            timeString = sdt12.format(date);
        }else {
            SimpleDateFormat sdt = new SimpleDateFormat("H:mm");
            timeString = sdt.format(date);
        }
        return timeString;
    }
    public static Date getTomorrow(){
        if(currentLanguage.equals("fa")) {
            PersianCalendar cal = new PersianCalendar();
            cal.add(Calendar.DATE, 1);
            return cal.getTime();
        }else {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 1);
            return cal.getTime();
        }
    }

    public static Date getNextWeek(){
        if(currentLanguage.equals("fa")) {
            PersianCalendar cal = new PersianCalendar();
            cal.add(Calendar.DATE, 7);
            return cal.getTime();
        }else {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 7);
            return cal.getTime();
        }
    }
    public static Date getYesterday(){
        if(currentLanguage.equals("fa")) {
            PersianCalendar cal = new PersianCalendar();
            cal.add(Calendar.DATE, -1);
            return cal.getTime();
        }else {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -1);
            return cal.getTime();
        }
    }

    /**
     * Header text for the widget: the Persian long date in "fa", otherwise weekday, month and day
     * without the year.
     */
    public static String getWidgetDate(){
        String durationText;
        if(currentLanguage.equals("fa")) {
            PersianCalendar persianCalendar = new PersianCalendar();
            persianCalendar.setTime(getTodayDate());
            durationText = persianCalendar.getPersianLongDate();
        }else {
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d");
            durationText = sdf.format(getTodayDate());
        }
        return durationText;

    }


    /**
     * Checks today, tomorrow and yesterday by comparing day keys, then falls back to a full date
     * in the language's calendar.
     */
    public static String getDateTime(Date eventDate, Context context){
        String language = Locale.getDefault().getLanguage();

        Date date = eventDate;
        if (date == null)
            return null;

        String durationText;
        // Only the day part is compared, so an event at 08:00 or 23:00 today gives the today
        // string whether it is past or future.
        if (getDate(eventDate).equals(getDate(getTodayDate()))) {
            // Date is tody
            durationText = context.getString(R.string.today);

        } else if (getDate(eventDate).equals(getDate(getTomorrow()))) {
            // Date is tomorrow
            durationText = context.getString(R.string.tomorrow);

        } else if (getDate(eventDate).equals(getDate(getYesterday()))) {
            // Date is Yesterday
            durationText = context.getString(R.string.yesterday);
        }else  if(!language.equals("fa")){
            // Passing the default locale here matches the implicit locale the other formatters
            // use.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault());
            durationText = sdf.format(eventDate);}
            else {
            PersianCalendar pCalender = new PersianCalendar();
            pCalender.setTime(eventDate);
            durationText = pCalender.getPersianLongDate();

        }
        return durationText;


    }
    public static boolean isDateToday(Date date){
        return getDate(date).equals(getDate(getTodayDate()));

    }
    public static Date stringToDateFormate(String dateTime){
        if(dateTime == null)
            return null;
        // The 12-hour pattern is tried first, then the 24-hour one (k, 1 to 24) that older versions
        // stored on a 24-hour phone; k also reads 0. Anything else that fails to parse gives null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, MMM d, yyyy, h:mm a");
        Date eventDate = null;
        try {
            eventDate = simpleDateFormat.parse(dateTime);
        } catch (ParseException e) {
            try {
                eventDate = new SimpleDateFormat("EEE, MMM d, yyyy, k:mm").parse(dateTime);
            } catch (ParseException e24) {
                e24.printStackTrace();
            }
        }
        return eventDate;

    }
}
