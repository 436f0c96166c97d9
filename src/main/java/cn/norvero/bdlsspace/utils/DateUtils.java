/*
 * Turns server timestamps of the form yyyy-MM-ddTHH:mm:ss plus a numeric offset into display
 * strings and Date values, using shared static SimpleDateFormat instances that render in the
 * device's default time zone. getDateFromISO8601String is the common entry point: any parse
 * failure, null included, yields new Date(0) instead of throwing, so bad input shows up as the
 * epoch date. Most string getters also wrap their work in try/catch and return "" on failure.
 */
package cn.norvero.bdlsspace.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Renders 24-hour time, e.g. "2000-01-02 14:30".
     */
    public static final SimpleDateFormat fullDateAndTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

    private static final SimpleDateFormat fullDateAndTimeFormatWeek = new SimpleDateFormat("yyyy/MM/dd EEEE", Locale.CHINA);
    private static final SimpleDateFormat fullDateAndTimeFormatWeek_eng = new SimpleDateFormat("yyyy/MM/dd EE", Locale.ENGLISH);
    /**
     * 'T' is a literal separator and ZZZ matches a numeric offset, so "2000-01-02T14:30:00+0800"
     * parses.
     */
    private static final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.ENGLISH);
    private static final SimpleDateFormat monthAndDateFormat = new SimpleDateFormat("MM-dd", Locale.ENGLISH);
    private static final SimpleDateFormat outputCalendarDayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private static final SimpleDateFormat outputDayTimeAmPmFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    private static final SimpleDateFormat usedRoomsDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);

    private static final String officeOrderTimeFormat = "%s - %s";
    private static final String meetingOrderTimeFormat = "%s %s - %s";
    /**
     * Same pattern as inputFormat; used here only to write the current time in that form.
     */
    private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.ENGLISH);
    /**
     * Parses a leading yyyy-MM-dd; DateFormat.parse(String) ignores text after the matched part,
     * so a full timestamp also parses, to local midnight of its date.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public static Date getDateFromISO8601String(String inputDate) {
        Date date;
        try {
            date = inputFormat.parse(inputDate);
        } catch (Exception e) {
            // Callers get the epoch rendered in the local zone instead of an exception.
            date = new Date(0);
        }
        return date;
    }

    public static String parseDateForUsedRooms(String inputDate) {
        // Empty input returns "" here, whereas the parse below would give the epoch date.
        if (TextUtils.isEmpty(inputDate)) {
            return "";
        }
        return usedRoomsDateFormat.format(DateUtils.getDateFromISO8601String(inputDate));
    }

    public static String getDateAmPmTime(String date) {
        String s = "";
        try {
            s = outputDayTimeAmPmFormat.format(DateUtils.getDateFromISO8601String(date));
        } catch (Exception e) {

        }
        return s;
    }

    public static String getCalendarDay(String date) {
        String s = "";
        try {
            s = getCalendarDay(DateUtils.getDateFromISO8601String(date));
        } catch (Exception e) {

        }
        return s;
    }

    public static String getCalendarDay(Date date) {
        String s = "";
        try {
            s = outputCalendarDayFormat.format(date);
        } catch (Exception e) {

        }
        return s;
    }

    @SuppressLint("WrongConstant")
    public static String getDateMonth(String date) {
        String s = "";
        try {
            Date parsedDate = DateUtils.getDateFromISO8601String(date);
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.setTime(parsedDate);
            // Calendar.MONTH is zero-based, so January gives "1"; the value is not zero-padded.
            s = String.valueOf(cal.get(Calendar.MONTH) + 1);
        } catch (Exception e) {

        }
        return s;
    }

    public static String getDateDay(String date) {
        String s = "";
        try {
            Date d = DateUtils.getDateFromISO8601String(date);
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.setTime(d);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            // Days below 10 are padded, e.g. 3 becomes "03".
            s = day < 10 ? "0" + String.valueOf(day) : String.valueOf(day);
        } catch (Exception e) {

        }
        return s;
    }

    public static String getOfficeOrderFormattedTime(String start_time, String end_time) {
        final String start = DateUtils.getCalendarDay(start_time);
        final String end = DateUtils.getCalendarDay(end_time);
        // e.g. "2000-01-02 - 2000-01-05".
        return String.format(officeOrderTimeFormat, start, end);
    }

    public static String getMeetingOrderFormattedTime(String start_time, String end_time) {
        // The date comes from start_time only, e.g. "2000/01/02 02:30 PM - 04:00 PM", so an end on
        // another day shows no date of its own.
        final String date = DateUtils.parseDateForUsedRooms(start_time);
        final String start = DateUtils.getDateAmPmTime(start_time);
        final String end = DateUtils.getDateAmPmTime(end_time);
        return String.format(meetingOrderTimeFormat, date, start, end);

    }

    public static String getCurrentDateString() {
        Calendar calendar = Calendar.getInstance();
        // Writes now in the same pattern inputFormat reads, with the device's current offset.
        return df.format(calendar.getTime());
    }

    public static Date parseToDateComparingFormat(String date) {
        Date parsedDate;
        try {
            parsedDate = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            parsedDate = new Date(0);
        }
        return parsedDate;
    }

    public static String getTimeFromDate(String dateString) {
        String time;
        // Works on raw characters, with no parsing or time-zone shift: positions 11 to 15 of
        // "2000-01-02T14:30:00+0800" give "14:30", and strings shorter than 19 characters give
        // "00:00".
        if (dateString.length() < 19) {
            time = "00:00";
        } else {
            time = "";
            for (int i = 11; i < 16; i++) {
                time = time + dateString.charAt(i);
            }
        }
        return time;
    }

    public static Date parse(long chat_time) {
        return new Date(chat_time);
    }

    public static boolean isToday(Date date) {
        if (date == null) {
            return false;
        }
        // Both sides are rendered as yyyy-MM-dd in the device zone, so any time on the current
        // local day matches.
        return TextUtils.equals(getCalendarDay(date), getCalendarDay(new Date()));
    }

    public static boolean isToday(String date) {
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        // Only the leading yyyy-MM-dd is read; text that cannot be parsed becomes the epoch date
        // before the comparison.
        return isToday(parseToDateComparingFormat(date));
    }

    public static boolean isToday(long chat_time) {
        return isToday(new Date(chat_time));
    }

    public static String getDayAndMonth(long time) {
        // e.g. "01-02" for a time on January 2 in the device zone.
        return monthAndDateFormat.format(new Date(time));
    }

    public static String getFullDateAndTime(String fullDate) {
        return fullDateAndTimeFormat.format(DateUtils.getDateFromISO8601String(fullDate));
    }

    public static String getFullDateAndWeek(String fullDate, boolean isChinese) {
        // Chinese output uses the full weekday name and English the short one, e.g. "2000/01/02
        // Sun".
        return isChinese ? fullDateAndTimeFormatWeek.format(DateUtils.getDateFromISO8601String(fullDate)) : fullDateAndTimeFormatWeek_eng.format
                (DateUtils.getDateFromISO8601String(fullDate));
    }

    public static String getTimeFromTimeLong(Long timeLongValue) {
        // Builds a new formatter on each call with the default locale, giving e.g. "2000-01-02
        // 14:30:05".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DateUtils.parse(timeLongValue));
    }

    public static Date longToDate(long time) {
        return new Date(time);
    }

    public static String dateToString(Date date, SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(date);
    }
}
