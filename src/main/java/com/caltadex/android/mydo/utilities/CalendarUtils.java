/*
 * Sorts task dates into list-header labels and computes reminder times and fixed sentinel
 * timestamps. getDateLabel walks a chain of boundaries built by the private helpers: now, end of
 * today, end of the current month, the coming week and end of next month. The first boundary the
 * date falls before picks the label. Several helpers switch to the date-picker library's
 * PersianCalendar when the default language, captured once in currentLanguage, is "fa"; the week
 * helpers always use the Gregorian Calendar. getNotificationTime subtracts a user-chosen lead time
 * from an event time, falling back to the event time when that earlier moment has already passed.
 */
package com.caltadex.android.mydo.utilities;

import android.app.AlarmManager;
import android.content.Context;

import com.caltadex.android.mydo.R;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarUtils {
    /**
     * Read once when the class loads, so a language change while the process is running is not
     * seen by these methods.
     */
    private static String currentLanguage = Locale.getDefault().getLanguage();

    private static String TAG = "Calendar Utils";


    /**
     * @param context Get Context object
     * @param eventDate date to label, may be null
     * @return Get a date for header of today list to label other dates
     */
    public static String getDateLabel(Context context, Date eventDate) {
        String label;

        if (eventDate == null) {
            label = context.getString(R.string.prefe_no_date_label);


        } else {
            Date date = eventDate;
            // getTodayDate is the current instant, not midnight, so any time earlier than now,
            // including earlier today, is labeled overdue.
            if (date.before(DateFormatUtilities.getTodayDate())) {

                // Date is Overdue
                label = context.getString(R.string.overdu);


            } else if (date.before(DateFormatUtilities.getTodayEvening())) {


                // Date is Today
                label = context.getString(R.string.today);

            } else if (isBeforeNextMonth(date)) {

                // Date is later in this month
                if (date.before(CalendarUtils.getLastDayOfNextWeek())) {
                    // Only dates still inside the current month reach this check, so a date in the
                    // coming week that falls in next month is labeled next month or later. Next
                    // week runs from the Sunday after this Saturday at 01:01 to the Sunday after
                    // that at 23:59. A Thursday task seen on a Wednesday is not after that Sunday
                    // but is before tomorrow's 23:59:59.999, so it gets tomorrow.
                    if (date.after(CalendarUtils.getFirstDayOfNextWeek())) {
                        label = context.getString(R.string.next_week);
                    } else if (date.before(DateFormatUtilities.getTomomorEvening())) {
                        label = context.getString(R.string.tomorrow);
                    } else {
                        label = context.getString(R.string.this_week);
                    }


                } else {
                    // The date is in this month but past the end of the next-week range.
                    label = context.getString(R.string.this_month);
                }

            } else {

                // The date is past 23:59 on the current month's last day, so the next boundary is
                // the same time on the last day of next month.
                if (date.before(CalendarUtils.getLastDayOfNextMonth())) {
                    label = context.getString(R.string.next_month);
                } else {
                    label = context.getString(R.string.later);
                }
            }
        }
        return label;

    }
    /**
     * Returns a fixed instant. The three sentinel methods pass the same fields except the year, so
     * in the Gregorian branch getDateMinimum is earlier than this value and getDateUlitmate is
     * later.
     */
    public static long getDateForNull(){
        if(currentLanguage.equals("fa")){
            PersianCalendar persianCalendar = new PersianCalendar();
            persianCalendar.set(2035, 13, 40, 40, 50, 59);
            return persianCalendar.getTimeInMillis();
        }else {
            // Calendar.getInstance is lenient by default, so the out-of-range month, day and hour
            // values roll over into larger fields instead of throwing. The millisecond field is
            // never set and keeps the clock's current value, so two calls can differ by under a
            // second.
            Calendar calendar = Calendar.getInstance();
            calendar.set(2035, 13, 40, 40, 50, 59);
            return calendar.getTimeInMillis();
        }
    }
    public static long getDateUlitmate(){
        if(currentLanguage.equals("fa")){
            PersianCalendar persianCalendar = new PersianCalendar();
            persianCalendar.set(2044, 13, 40, 40, 50, 59);
            return persianCalendar.getTimeInMillis();
        }else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(2044, 13, 40, 40, 50, 59);
            return calendar.getTimeInMillis();
        }
    }

    public static long getDateMinimum() {
        if(currentLanguage.equals("fa")){
            PersianCalendar persianCalendar = new PersianCalendar();
            persianCalendar.set(2030, 13, 40, 40, 50, 59);
            return persianCalendar.getTimeInMillis();
        }else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(2030, 13, 40, 40, 50, 59);
            return calendar.getTimeInMillis();
        }
    }

    private static boolean isBeforeNextMonth(Date date) {
        return date.before(getLasDayOfCurrentMonth());
    }

    /**
     * In the "fa" branch the month and its length come from PersianCalendar, so the boundary
     * follows that calendar's months. Seconds and milliseconds are not reset, so the boundary
     * lands somewhere inside the month's final minute depending on when it is called.
     */
    private static Date getLasDayOfCurrentMonth() {
        if(currentLanguage.equals("fa")){
            PersianCalendar persianCalendar = new PersianCalendar();
            persianCalendar.set(PersianCalendar.DATE, persianCalendar.getActualMaximum(PersianCalendar.DATE));
            persianCalendar.set(Calendar.HOUR_OF_DAY, 23);
            persianCalendar.set(Calendar.MINUTE, 59);
            return persianCalendar.getTime();
        }else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);

            return calendar.getTime();
        }
    }

    /**
     * The month is advanced before getActualMaximum is read, so the length measured is next
     * month's. Called on 31 January, the calendar first clamps to the end of February and is then
     * set to February's last day.
     */
    private static Date getLastDayOfNextMonth() {
        if(currentLanguage.equals("fa")){
            PersianCalendar persianCalendar = new PersianCalendar();
            persianCalendar.add(PersianCalendar.MONTH, 1);
            persianCalendar.set(PersianCalendar.DATE, persianCalendar.getActualMaximum(PersianCalendar.DATE));
            persianCalendar.set(Calendar.HOUR_OF_DAY, 23);
            persianCalendar.set(Calendar.MINUTE, 59);
            return persianCalendar.getTime();
        }else {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, 1);
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            return calendar.getTime();
        }
    }

    private static Date getLastDayOfThisWeek() {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so this counts the days left until
        // Saturday. Wednesday (4) gives 3, and on a Saturday it gives 0 and the result is today at
        // 23:59.
        int diasParaOFinalDaSemana = 7 - calendar.get(Calendar.DAY_OF_WEEK);
        calendar.add(Calendar.DAY_OF_MONTH, diasParaOFinalDaSemana);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        return calendar.getTime();
    }


    private static Date getFirstDayOfNextWeek() {
        Date lastDateDay = getLastDayOfThisWeek();
        Calendar lastDateDayCal = Calendar.getInstance();
        lastDateDayCal.setTime(lastDateDay);
        // The day after this week's Saturday, at 01:01; times on that Sunday before 01:01 do not
        // count as after it.
        lastDateDayCal.add(Calendar.DAY_OF_MONTH, 1);
        lastDateDayCal.set(Calendar.HOUR_OF_DAY, 1);
        lastDateDayCal.set(Calendar.MINUTE, 1);

        return lastDateDayCal.getTime();
    }

    /**
     * Two calendar days from now at 06:59, with the seconds left at their current value;
     * setWeeklyNotificationAlarm uses it as the first trigger time.
     */
    public static Date getNextTowDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 2);
        calendar.set(Calendar.HOUR_OF_DAY, 6);
        calendar.set(Calendar.MINUTE, 59);

        return calendar.getTime();
    }

    private static Date getLastDayOfNextWeek() {
        Date firstDateDay = getFirstDayOfNextWeek();
        Calendar firstDateDayCal = Calendar.getInstance();
        firstDateDayCal.setTime(firstDateDay);
        // Seven days after next week's Sunday, so the range ends at 23:59 on the following Sunday
        // and spans eight calendar days.
        firstDateDayCal.add(Calendar.DAY_OF_MONTH, 7);
        firstDateDayCal.set(Calendar.HOUR_OF_DAY, 23);
        firstDateDayCal.set(Calendar.MINUTE, 59);

        return firstDateDayCal.getTime();
    }

    /**
     * Same as asking whether timeInMillis is later than the moment of the call; a time equal to
     * now counts as not after.
     */
    public static boolean isTimeAfterCurrent(long timeInMillis) {
        if(currentLanguage.equals("fa")){
            PersianCalendar calendar = new PersianCalendar();
            calendar.setTimeInMillis(timeInMillis);
            return calendar.after(new PersianCalendar());
        }else {
            Calendar tempCalendar = Calendar.getInstance();

            tempCalendar.setTimeInMillis(timeInMillis);

            return tempCalendar.after(Calendar.getInstance());
        }
    }

    public static long getNotificationTime(Context context, long eventTime) {

        // get Notification longTime base on preferences
        long longNotificationTime;


        String timePreference = PreferenceUtilities.getNotificationTime(context);
        // The preference is parsed as an integer, so a non-numeric stored value makes
        // Integer.parseInt throw NumberFormatException.
        int timePreferenceInt = Integer.parseInt(timePreference);

        // 0, 5, 10 and 30 are minutes before the event, 1 means one hour, and any other number
        // means two hours.
        if (timePreferenceInt == 0) {
            longNotificationTime = eventTime;

        } else if (timePreferenceInt == 5) {
            longNotificationTime = eventTime - 5 * 60 * 1000L;
            if (isTimeAfterCurrent(longNotificationTime)) {
                longNotificationTime = longNotificationTime;
            } else {
                longNotificationTime = eventTime;
            }

        } else if (timePreferenceInt == 10) {
            // If the earlier moment has passed, the event time itself is used. With an event at
            // 10:00, a 10-minute lead and now 09:55, 09:50 is already past, so 10:00 is returned.
            longNotificationTime = eventTime - 10 * 60 * 1000L;
            if (isTimeAfterCurrent(longNotificationTime)) {
                longNotificationTime = longNotificationTime;
            } else {
                longNotificationTime = eventTime;
            }

        } else if (timePreferenceInt == 30) {
            longNotificationTime = eventTime - AlarmManager.INTERVAL_HALF_HOUR;
            if (isTimeAfterCurrent(longNotificationTime)) {
                longNotificationTime = longNotificationTime;
            } else {
                longNotificationTime = eventTime;
            }

        } else if (timePreferenceInt == 1) {
            longNotificationTime = eventTime - AlarmManager.INTERVAL_HOUR;
            if (isTimeAfterCurrent(longNotificationTime)) {
                longNotificationTime = longNotificationTime;
            } else {
                longNotificationTime = eventTime;
            }

        } else {
            // Every value not matched above, including 2 or an unexpected number, gets the
            // two-hour lead.
            longNotificationTime = eventTime - (AlarmManager.INTERVAL_HOUR * 2);
            if (isTimeAfterCurrent(longNotificationTime)) {
                longNotificationTime = longNotificationTime;
            } else {
                longNotificationTime = eventTime;
            }

        }
        return longNotificationTime;
    }

}
