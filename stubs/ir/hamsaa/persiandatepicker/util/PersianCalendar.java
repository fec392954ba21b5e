// Stand-in for the Persian date picker's PersianCalendar: a GregorianCalendar that can print its
// date in the Solar Hijri (Jalali) calendar. Fields, set, add and getActualMaximum stay Gregorian.
package ir.hamsaa.persiandatepicker.util;

import java.util.GregorianCalendar;

public class PersianCalendar extends GregorianCalendar {
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد",
            "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    // Indexed by DAY_OF_WEEK: 1 is Sunday.
    private static final String[] WEEKDAYS = {"", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه",
            "پنجشنبه", "جمعه", "شنبه"};

    /** Weekday, day, month name and year, e.g. "سه‌شنبه  ۲۴  آذر  ۱۴۰۵" (15 December 2026). */
    public String getPersianLongDate() {
        int[] j = toJalali(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH));
        return WEEKDAYS[get(DAY_OF_WEEK)] + "  " + digits(j[2]) + "  " + MONTHS[j[1] - 1]
                + "  " + digits(j[0]);
    }

    /** The long date followed by the time as hh:mm (24-hour). */
    public String getPersianLongDateAndTime() {
        return getPersianLongDate() + "  " + digits(100 + get(HOUR_OF_DAY)).substring(1) + ":"
                + digits(100 + get(MINUTE)).substring(1);
    }

    /** Gregorian year, month 1-12, day to Jalali {year, month 1-12, day}. */
    static int[] toJalali(int gy, int gm, int gd) {
        // Day 0 is 1 Farvardin 1: with this epoch and the leap rule below, 1 Farvardin 1403 falls
        // on 20 March 2024.
        long days = jdn(gy, gm, gd) - 1948320;
        int jy = (int) (days / 366) + 1;
        while (firstDay(jy + 1) <= days) jy++;
        long yearStart = firstDay(jy);
        int doy = (int) (days - yearStart);
        int jm = doy < 186 ? doy / 31 + 1 : (doy - 186) / 30 + 7;
        int jd = doy < 186 ? doy % 31 + 1 : (doy - 186) % 30 + 1;
        return new int[]{jy, jm, jd};
    }

    /** Days from 1 Farvardin 1 to 1 Farvardin of year y. The 33-year arithmetic rule makes year k
     *  leap when (25k + 11) mod 33 < 8; (8n + 29) / 33 counts those among years 1..n. */
    private static long firstDay(int y) {
        long n = y - 1;
        return 365 * n + Math.floorDiv(8 * n + 29, 33);
    }

    /** Julian Day Number of a proleptic Gregorian date. */
    private static long jdn(int y, int m, int d) {
        int a = (14 - m) / 12;
        long yy = y + 4800 - a;
        int mm = m + 12 * a - 3;
        return d + (153 * mm + 2) / 5 + 365 * yy + yy / 4 - yy / 100 + yy / 400 - 32045;
    }

    private static String digits(int n) {
        StringBuilder s = new StringBuilder(String.valueOf(n));
        for (int i = 0; i < s.length(); i++) s.setCharAt(i, (char) (s.charAt(i) - '0' + '۰'));
        return s.toString();
    }
}
