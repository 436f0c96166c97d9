/*
 * Turns a stored millisecond timestamp into a short chat label by comparing it with the current
 * time from JCoreInterface. Both times are rendered through format with the same resource pattern.
 * Year, month, day, hour and minute are then cut out of each text at fixed offsets. getTime
 * returns a compact label (time, 昨天, 前天, weekday or date), and getDetailTime walks the same
 * branches but ends each label with the hour and minute. febDays gives February's length when the
 * previous month is February.
 */
package cn.norvero.bdlsspace.modules.chat.utils;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.norvero.bdlsspace.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * Holds one timestamp and the Context used for string resources. Each call to getTime or
 * getDetailTime reads the current time again, so repeated calls on one instance can return
 * different labels as the clock moves.
 */
public class TimeFormat {
    /**
     * Milliseconds since the epoch, passed straight to the Date constructor.
     */
    private long mTimeStamp;
    /**
     * Must be non-null, because both label methods read the pattern and the weekday names through
     * it.
     */
    private Context mContext;

    public TimeFormat(Context context, long timeStamp) {
        mContext = context;
        mTimeStamp = timeStamp;
    }

    /**
     * Branch order matters: a different year is checked first, then the same month, then adjacent
     * months. A message later than now in the same month gives a negative day difference, so it
     * falls through to month-day.
     */
    public String getTime() {

        Date tagDate = new Date(mTimeStamp);
        // The offsets below require the formatted text to hold a four-digit year at 0–3, a
        // two-digit month at 5–6, day at 8–9, hour at 11–12 and minute at 14–15. Any other layout
        // makes substring or parseInt throw.
        String tagtime = format(tagDate, mContext.getString(R.string.jmui_time_format_accuracy));

        String tag_year = tagtime.substring(0, 4);
        // Month and day become ints, so they print without leading zeros (month 03, day 05 gives
        // 3-5). Hour and minute keep their zero padding.
        int tag_month = Integer.parseInt(tagtime.substring(5, 7));
        int tag_day = Integer.parseInt(tagtime.substring(8, 10));
        String tag_hour = tagtime.substring(11, 13);
        String tag_minute = tagtime.substring(14, 16);

        // The value is multiplied by 1000 before use as milliseconds, so it is taken as seconds.
        long now = JCoreInterface.getReportTime();
        Date nowDate = new Date(now * 1000);
        String nowTime = format(nowDate, mContext.getString(R.string.jmui_time_format_accuracy));

        int now_month = Integer.parseInt(nowTime.substring(5, 7));
        int now_day = Integer.parseInt(nowTime.substring(8, 10));

        //比较两个时间的差值用于选择显示的格式


        String agreeTime = "";
        long datetime = now * 1000 - mTimeStamp;
        long day = datetime / (24 * 60 * 60 * 1000);
        long hour = (datetime / (60 * 60 * 1000) - day * 24);
        long min = ((datetime / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (datetime / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

        // Only the first four characters are compared, so a message from the previous year shows
        // year-month-day however recent it is. It also means the adjacent-month switch below never
        // sees December followed by January.
        if (!tagtime.substring(0, 4).equals(nowTime.substring(0, 4))) {
            agreeTime = "" + tag_year + "-" + tag_month + "-" + tag_day;
        } else if (tag_month == now_month) {
            // Within one month, a day difference of 1 gives 昨天 and 2 gives 前天; a message on day 12
            // viewed on day 14 gives 前天.
            if (tag_day == now_day) {
                agreeTime = "" + tag_hour + ":" + tag_minute;
            } else if ((now_day - tag_day == 1)) {
                agreeTime = "昨天";
            } else if ((now_day - tag_day == 2)) {
                agreeTime = "前天";
            } else if (now_day - tag_day > 2 && now_day - tag_day < 8) {
                // Date.getDay counts 0 for Sunday through 6 for Saturday in the default time zone,
                // so 0 reaches the final else and maps to Sunday.
                int week = tagDate.getDay();

                if (week == 1) {
                    agreeTime = mContext.getString(R.string.jmui_monday);
                } else if (week == 2) {
                    agreeTime = mContext.getString(R.string.jmui_tuesday);
                } else if (week == 3) {
                    agreeTime = mContext.getString(R.string.jmui_wednesday);
                } else if (week == 4) {
                    agreeTime = mContext.getString(R.string.jmui_thursday);
                } else if (week == 5) {
                    agreeTime = mContext.getString(R.string.jmui_friday);
                } else if (week == 6) {
                    agreeTime = mContext.getString(R.string.jmui_saturday);
                } else {
                    agreeTime = mContext.getString(R.string.jmui_sunday);
                }
            } else {
                agreeTime = "" + tag_month + "-" + tag_day;
            }
        } else {
            // Across a month boundary, only the last two days of the message's month seen on day 1
            // or 2 of the next month get 昨天/前天. The month length comes from the message's month,
            // with 29 used for February in leap years.
            switch (now_month - tag_month == 1 ? tag_month : 0) {
                // In 31-day months, seen on day 1: day 30 gives 前天 and day 31 gives 昨天. Seen on
                // day 2: day 31 gives 前天. Anything else shows month-day.
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    if (now_day == 1 && tag_day == 30) {
                        agreeTime = "前天";
                    } else if (now_day == 1 && tag_day == 31) {
                        agreeTime = "昨天";
                    } else if (now_day == 2 && tag_day == 31) {
                        agreeTime = "前天";
                    } else {
                        agreeTime = "" + tag_month + "-" + tag_day;
                    }
                    break;
                // When febDays returns 29: day 28 seen on day 1 is 前天, day 29 seen on day 1 is 昨天,
                // and day 29 seen on day 2 is 前天. In other years the same applies to days 27 and
                // 28.
                case 2:
                    if (now_day == 1 && tag_day == febDays(tag_year) - 1 || now_day == 2 && tag_day == febDays(tag_year)) {
                        agreeTime = "前天";
                    } else if (now_day == 1 && tag_day == febDays(tag_year)) {
                        agreeTime = "昨天";
                    } else {
                        agreeTime = "" + tag_month + "-" + tag_day;
                    }
                    break;
                // 30-day months apply the same rule to days 29 and 30.
                case 4:
                case 6:
                case 9:
                case 11:
                    if (now_day == 1 && tag_day == 29) {
                        agreeTime = "前天";
                    } else if (now_day == 1 && tag_day == 30) {
                        agreeTime = "昨天";
                    } else if (now_day == 2 && tag_day == 30) {
                        agreeTime = "前天";
                    } else {
                        agreeTime = "" + tag_month + "-" + tag_day;
                    }
                    break;
                // Months that do not directly follow each other come here and show the date.
                default:
                    agreeTime = "" + tag_month + "-" + tag_day;
                    break;
            }
        }
        return agreeTime;
    }

    /**
     * Uses the same thresholds and branch order as getTime. Each label is followed by a space and
     * the zero-padded hour:minute, as in 昨天 09:05 or 3-5 14:07. The same-day label is the
     * hour:minute alone.
     */
    public String getDetailTime() {

        Date tagDate = new Date(mTimeStamp);
        String tagtime = format(tagDate, mContext.getString(R.string.jmui_time_format_accuracy));

        String tag_year = tagtime.substring(0, 4);
        int tag_month = Integer.parseInt(tagtime.substring(5, 7));
        int tag_day = Integer.parseInt(tagtime.substring(8, 10));
        String tag_hour = tagtime.substring(11, 13);
        String tag_minute = tagtime.substring(14, 16);

        long now = JCoreInterface.getReportTime();
        Date nowDate = new Date(now * 1000);
        String nowTime = format(nowDate, mContext.getString(R.string.jmui_time_format_accuracy));

        int now_month = Integer.parseInt(nowTime.substring(5, 7));
        int now_day = Integer.parseInt(nowTime.substring(8, 10));

        //比较两个时间的差值用于选择显示的格式


        String agreeTime = "";
        long datetime = now * 1000 - mTimeStamp;
        long day = datetime / (24 * 60 * 60 * 1000);
        long hour = (datetime / (60 * 60 * 1000) - day * 24);
        long min = ((datetime / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (datetime / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

        if (!tagtime.substring(0, 4).equals(nowTime.substring(0, 4))) {
            agreeTime = "" + tag_year + "-" + tag_month + "-" + tag_day + " " + tag_hour + ":" + tag_minute;
        } else if (tag_month == now_month) {
            if (tag_day == now_day) {
                agreeTime = "" + tag_hour + ":" + tag_minute;
            } else if ((now_day - tag_day == 1)) {
                agreeTime = "昨天 " + tag_hour + ":" + tag_minute;
            } else if ((now_day - tag_day == 2)) {
                agreeTime = "前天 " + tag_hour + ":" + tag_minute;
            } else if (now_day - tag_day > 2 && now_day - tag_day < 8) {
                int week = tagDate.getDay();

                if (week == 1) {
                    agreeTime = mContext.getString(R.string.jmui_monday) + " " + tag_hour + ":" + tag_minute;
                } else if (week == 2) {
                    agreeTime = mContext.getString(R.string.jmui_tuesday) + " " + tag_hour + ":" + tag_minute;
                } else if (week == 3) {
                    agreeTime = mContext.getString(R.string.jmui_wednesday) + " " + tag_hour + ":" + tag_minute;
                } else if (week == 4) {
                    agreeTime = mContext.getString(R.string.jmui_thursday) + " " + tag_hour + ":" + tag_minute;
                } else if (week == 5) {
                    agreeTime = mContext.getString(R.string.jmui_friday) + " " + tag_hour + ":" + tag_minute;
                } else if (week == 6) {
                    agreeTime = mContext.getString(R.string.jmui_saturday) + " " + tag_hour + ":" + tag_minute;
                } else {
                    agreeTime = mContext.getString(R.string.jmui_sunday) + " " + tag_hour + ":" + tag_minute;
                }
            } else {
                agreeTime = "" + tag_month + "-" + tag_day + " " + tag_hour + ":" + tag_minute;
            }
        } else {
            // Mirrors getTime: only the last one or two days of the directly previous month become
            // 昨天 or 前天, with February sized by febDays.
            switch (now_month - tag_month == 1 ? tag_month : 0) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    if (now_day == 1 && tag_day == 30) {
                        agreeTime = "前天 " + tag_hour + ":" + tag_minute;
                    } else if (now_day == 1 && tag_day == 31) {
                        agreeTime = "昨天 " + tag_hour + ":" + tag_minute;
                    } else if (now_day == 2 && tag_day == 31) {
                        agreeTime = "前天 " + tag_hour + ":" + tag_minute;
                    } else {
                        agreeTime = "" + tag_month + "-" + tag_day + " " + tag_hour + ":" + tag_minute;
                    }
                    break;
                case 2:
                    if (now_day == 1 && tag_day == febDays(tag_year) - 1 || now_day == 2 && tag_day == febDays(tag_year)) {
                        agreeTime = "前天 " + tag_hour + ":" + tag_minute;
                    } else if (now_day == 1 && tag_day == febDays(tag_year)) {
                        agreeTime = "昨天 " + tag_hour + ":" + tag_minute;
                    } else {
                        agreeTime = "" + tag_month + "-" + tag_day + " " + tag_hour + ":" + tag_minute;
                    }
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    if (now_day == 1 && tag_day == 29) {
                        agreeTime = "前天 " + tag_hour + ":" + tag_minute;
                    } else if (now_day == 1 && tag_day == 30) {
                        agreeTime = "昨天 " + tag_hour + ":" + tag_minute;
                    } else if (now_day == 2 && tag_day == 30) {
                        agreeTime = "前天 " + tag_hour + ":" + tag_minute;
                    } else {
                        agreeTime = "" + tag_month + "-" + tag_day + " " + tag_hour + ":" + tag_minute;
                    }
                    break;
                default:
                    agreeTime = "" + tag_month + "-" + tag_day + " " + tag_hour + ":" + tag_minute;
                    break;
            }
        }
        return agreeTime;
    }

    /**
     * Gregorian rule: divisible by 4, except centuries not divisible by 400, so 1900 gives 28 and
     * 2000 gives 29. Non-numeric text makes parseInt throw.
     */
    private static int febDays(String year) {
        int y = Integer.parseInt(year);
        return (y % 4 == 0 && (y % 100 != 0 || y % 400 == 0)) ? 29 : 28;
    }

    /**
     * Builds a new SimpleDateFormat on every call with the default locale and time zone, so no
     * formatter instance is shared between calls. An invalid pattern throws
     * IllegalArgumentException. java.sql.Date is accepted because it extends java.util.Date.
     */
    public static String format(Date date, String pattern) {

        final SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }
}
