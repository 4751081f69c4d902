/*
 * Turns epoch-second timestamps and second counts into display text. formatTimestamp picks one of
 * three shared SimpleDateFormat patterns. formatDuration chooses a unit range and delegates to
 * helpers that write two adjacent units with singular, plural or short labels from string
 * resources. formatDurationShort gives one bracketed unit.
 */
package com.ralvetix.ipmessenger.util;

import android.content.Context;

import com.att.businessmessaging.R;

import java.util.Calendar;
import java.util.Date;

public class TimeFormatter
{    
    /**
     * SimpleDateFormat is not thread-safe, so each shared instance is locked while it formats.
     */
    private static java.text.SimpleDateFormat dateTimeFormat = new java.text.SimpleDateFormat("M/dd/yy h:mm a");

    private static java.text.SimpleDateFormat timeFormat = new java.text.SimpleDateFormat("h:mm a");

    private static java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("M/dd/yy");

    /**
     * timestamp is in seconds since the epoch. The today check compares day, month and year in the
     * default time zone and wins over showDateOnly; with neither flag matching, date and time are
     * both returned.
     */
    public static String formatTimestamp(int timestamp, boolean showTimeIfToday, boolean showDateOnly)
    {
        // Widening to long before multiplying avoids int overflow: 3,000,000 * 1000 already
        // exceeds the int range.
        Date time = new Date((long) timestamp * 1000);
        
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        
        Calendar today = Calendar.getInstance();
        
        if (showTimeIfToday && today.get(Calendar.DATE) == cal.get(Calendar.DATE) && today.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && today.get(Calendar.YEAR) == cal.get(Calendar.YEAR))
        {
            synchronized (timeFormat)
            {
                return timeFormat.format(time);
            }
        }
        else if (showDateOnly)
        {
            synchronized (dateFormat)
            {
                return dateFormat.format(time);
            }
        }

        synchronized (dateTimeFormat)
        {
            return dateTimeFormat.format(time);
        }
    }

    /**
     * E.g. 90 gives 90/60+1 = 2 with the short minute label, and 59 gives 59 with the short
     * seconds label, each wrapped in brackets.
     */
    public static String formatDurationShort(int seconds, Context context)
    {
        // a single unit only; minutes, hours and days are counted one up
        return "[" + (seconds < 60 ? seconds + context.getString(R.string.seconds_short)
                : seconds < 3600 ? (seconds / 60 + 1) + context.getString(R.string.minute_short)
                : seconds < 86400 ? (seconds / 3600 + 1) + context.getString(R.string.hour_short)
                : (seconds / 86400 + 1) + context.getString(R.string.day_short)) + "]";
    }

    /**
     * E.g. 3725 is below 86400, giving 1 hour and (3725 % 3600)/60 = 2 minutes, with the leftover
     * 5 seconds dropped. Zero and negative values land in the plural seconds branch.
     */
    public static String formatDuration(int seconds, Context context, boolean shortForm)
    {
        if (seconds == 1)
            return seconds + " " + context.getString(shortForm ? R.string.second_short : R.string.second);
        else if (seconds < 60)
            return seconds + " " + context.getString(shortForm ? R.string.seconds_short : R.string.seconds);
        else if (seconds < 3600)
            return formatMinutesSeconds(seconds, context, shortForm);
        else if (seconds < 86400)
            return formatHoursMinutes(seconds, context, shortForm, true);
        else
            return formatDaysHours(seconds, context, shortForm);
    }

    /**
     * Only days and hours are written, e.g. 90061 splits into 1 day and 3661 seconds, shown as 1
     * day 1 hour. When the remainder is under an hour, the helper returns an empty string and no
     * suffix is added.
     */
    private static String formatDaysHours(int seconds, Context context, boolean shortForm)
    {
        int days = seconds / 86400;
        int minusDays = seconds % 86400;

        String minus = "";
        if (minusDays > 0)
        {
            String s = formatHoursMinutes(minusDays, context, shortForm, false);
            if (s.length() > 1)
                minus = " " + s;
        }

        String ret = "";
        if (days > 0)
            ret += shortForm ? (days + context.getString(R.string.day_short)) : (days == 1 ? days + " " + context.getString(R.string.day) : days + " " + context.getString(R.string.days));

        return ret + minus;
    }

    /**
     * The minutes part starts with a space to follow the hours. formatDuration only calls this
     * with 3600 or more seconds, so an hour part is present there; formatDaysHours passes
     * showMinutes false.
     */
    private static String formatHoursMinutes(int seconds, Context context, boolean shortForm, boolean showMinutes)
    {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;

        String ret = "";
        if (hours > 0)
            ret += shortForm ? (hours + context.getString(R.string.hour_short)) : (hours == 1 ? hours + " " + context.getString(R.string.hour) : hours + " " + context.getString(R.string.hours));

        if (showMinutes && minutes > 0)
            ret += (shortForm ? (" " + minutes + context.getString(R.string.minute_short)) : " " + (minutes == 1 ? minutes + " " + context.getString(R.string.minute) : minutes + " " + context.getString(R.string.minutes)));

        return ret;
    }

    /**
     * E.g. 125 gives 2 minutes and 5 seconds, while an exact 120 leaves out the seconds part.
     */
    private static String formatMinutesSeconds(int seconds, Context context, boolean shortForm)
    {
        int minutes = seconds / 60;
        int minusSeconds = seconds % 60;

        String ret = "";
        if (minutes > 0)
            ret += shortForm ? (minutes + context.getString(R.string.minute_short)) : (minutes == 1 ? minutes + " " + context.getString(R.string.minute) : minutes + " " + context.getString(R.string.minutes));

        if (minusSeconds > 0)
            ret += (shortForm ? (" " + minusSeconds + context.getString(R.string.second_short)) : " " + (minusSeconds == 1 ? minusSeconds + " " + context.getString(R.string.second) : minusSeconds + " " + context.getString(R.string.seconds)));

        return ret;
    }
}
