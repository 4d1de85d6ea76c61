/*
 * Converts dates to and from strings in fixed wire patterns: ISO 8601 with and without
 * milliseconds, RFC 822, and compact ISO. It also builds display text from the device locale and
 * settings: full and short dates, 12- or 24-hour times, "time ago" labels, weekday names and
 * hh:mm:ss durations. The four formatter fields are static and shared by every call. A time zone
 * set on one of them stays set, so methods that need UTC set it again before each use. Display
 * helpers read string resources and the 24-hour setting through the context from BlueApplication.
 */
package com.cysavel.blue.utils;

import android.text.format.DateFormat;

import com.cysavel.blue.BlueApplication;
import com.cysavel.blue.R;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.Years;

public class DateUtils
{

    /**
     * No locale or time zone is given here, so the device defaults apply until a method sets UTC
     * on this shared instance. That UTC zone then also holds for formatIso8601Date.
     */
    protected static final SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    protected static final SimpleDateFormat alternateIso8601DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    /**
     * Locale.US keeps day and month names in English whatever the device language. No zone is set
     * because the z field carries the zone in the text.
     */
    protected static final SimpleDateFormat rfc822DateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
    protected static final SimpleDateFormat compressedIso8601DateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");

    /**
     * Builds a new formatter on every call, with the US locale and UTC. Callers of this helper
     * therefore never change the shared static formatters.
     */
    private static final SimpleDateFormat iso8601UTCDateFormat()
    {
        SimpleDateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        return utcDateFormat;
    }

    /**
     * The millisecond pattern is tried first. A string without the ".SSS" part fails it and is
     * parsed by the second pattern. If both fail, the second pattern's ParseException reaches the
     * caller.
     */
    public static Date parseIso8601Date(String dateString) throws ParseException
    {
        try
        {
            iso8601DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return iso8601DateFormat.parse(dateString);
        }
        catch (ParseException ignore) {
        }

        alternateIso8601DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return alternateIso8601DateFormat.parse(dateString);
    }

    public String formatIso8601Date(Date date)
    {
        return iso8601DateFormat.format(date);
    }

    public Date parseRfc822Date(String dateString) throws ParseException
    {
        return rfc822DateFormat.parse(dateString);
    }

    public String formatRfc822Date(Date date)
    {
        return rfc822DateFormat.format(date);
    }

    public Date parseCompressedIso8601Date(String dateString) throws ParseException
    {
        compressedIso8601DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return compressedIso8601DateFormat.parse(dateString);
    }

    /**
     * getBestDateTimePattern reorders day, full month name and year to suit the default locale. If
     * it throws, the fixed day-month-year pattern is used instead.
     */
    public static String formatCompleteDate(Date date)
    {
        try
        {
            String fmt = DateFormat.getBestDateTimePattern(Locale.getDefault(),
                    "dd MMMM yyyy");
            return (new SimpleDateFormat(fmt)).format(date);

        }
        catch (Exception e)
        {
            return (new SimpleDateFormat("dd MMMM yyyy").format(date));
        }
    }

    public static String formatSimpleDate(Date date)
    {
        return new SimpleDateFormat("dd/MM/yyyy").format(date);
    }

    public static String formatSimpleDateHour(Date date)
    {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date);
    }

    /**
     * The app-wide context supplies the device's 12/24-hour setting. The 12-hour pattern adds the
     * AM/PM marker.
     */
    public static String formatSimpleTimeHour(Date date)
    {
        String fmt = null;
        if (DateFormat.is24HourFormat(BlueApplication.getAppContext()))
        {
            fmt = "HH:mm";
        }
        else
        {
            fmt = "hh:mm a";
        }
        return new SimpleDateFormat(fmt).format(date);
    }

    /**
     * Parses an ISO string with milliseconds, then returns only the time of day through
     * formatSimpleTimeHour. Any failure, including a string without milliseconds, gives null.
     */
    public static String formatSimpleDateHour(String date)
    {
        try
        {
            // The literal Z is UTC, as in parseIso8601Date.
            iso8601DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return formatSimpleTimeHour(iso8601DateFormat.parse(date));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Zero is read as "no date" and gives null. convertDateToLong maps null back to 0, so the pair
     * round-trips a missing date, but the epoch instant itself also becomes null.
     */
    public static Date convertLongToDate(long time)
    {
        if (time != 0)
        {
            return new Date(time);
        }
        else
        {
            return null;
        }
    }

    public static long convertDateToLong(Date date)
    {
        if (date != null)
        {
            return date.getTime();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Calendar.getInstance uses the default time zone, so the result is local midnight of the same
     * local day, not UTC midnight.
     */
    public static Date removeTime(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    public static Date removeMinutesAndSeconds(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    /**
     * Starts from the "just now" string, which is kept when less than a minute has passed, when
     * the date is in the future, or when any branch throws. Joda counts whole days, months and
     * years in the default zone. For example, 20 days back gives diffDay 20 and diffMounth 0, so
     * "%" in x_days_ago becomes 20. 45 days back gives diffMounth 1 and diffYear 0, so the
     * singular month string is used.
     */
    public static String formatDateToRelativeTime(Date date)
    {

        String result = BlueApplication.getAppContext().getString(R.string.just_now);

        Date now = new Date();
        long nowInMillis = now.getTime();

        long dateInMillis = date.getTime();

        // diffDay counts calendar days, so 7 full days gives 7 and leaves the platform
        // branch.
        int diffDay = Days.daysBetween(new DateTime(date), new DateTime(now.getTime())).getDays();

        int diffMounth = Months.monthsBetween(new DateTime(date), new DateTime(now.getTime())).getMonths();

        int diffYear = Years.yearsBetween(new DateTime(date), new DateTime(now.getTime())).getYears();

        long diffInMillis = nowInMillis - dateInMillis;

        // Only used if elapsed time is at least 1 minute
        if (diffInMillis >= android.text.format.DateUtils.MINUTE_IN_MILLIS)
        {
            try
            {
                if (diffDay < 7)
                {
                    // A minResolution of 0 lets the platform choose minutes, hours or days as the
                    // unit.
                    result = (String) android.text.format.DateUtils.getRelativeTimeSpanString(dateInMillis, nowInMillis, 0,
                            android.text.format.DateUtils.FORMAT_ABBREV_MONTH);
                }
                else if (diffMounth == 0)
                    result = BlueApplication.getAppContext().getString(R.string.x_days_ago).replace("%", String.valueOf(diffDay));
                else if (diffYear == 0)
                {
                    // There are separate singular and plural resources. In both, "%" is replaced
                    // by the count.
                    if (diffMounth == 1)
                        result = BlueApplication.getAppContext().getString(R.string.x_month_ago)
                                .replace("%", String.valueOf(diffMounth));
                    else
                        result = BlueApplication.getAppContext().getString(R.string.x_months_ago)
                                .replace("%", String.valueOf(diffMounth));
                }
                else
                {
                    if (diffYear == 1)
                        result = BlueApplication.getAppContext().getString(R.string.x_year_ago).replace("%", String.valueOf(diffYear));
                    else
                        result = BlueApplication.getAppContext().getString(R.string.x_years_ago)
                                .replace("%", String.valueOf(diffYear));
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return result;
    }
	
	/**
	 * Null input gives null. Otherwise the result is UTC without milliseconds, the shape the
	 * second fallback in parseIso8601Date accepts.
	 */
	public static String formatDateToUTCFormat(Date date)
	{
		String dateToString = null;

		if (date != null)
		{
			alternateIso8601DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

			dateToString = alternateIso8601DateFormat.format(date);
		}

		return dateToString;
	}

    /**
     * Writes the full weekday name in the default locale with its first letter capitalized. Any
     * parse or format failure returns an empty string, not null.
     */
    public static String formatStringDateToDayName(String date)
    {
        try
        {
            Date parsedDate = parseIso8601Date(date);
            return StringUtils.capitalize(new SimpleDateFormat("EEEE").format(parsedDate));
        }
        catch (Exception e)
        {
            return "";
        }
    }


    /**
     * Only the millisecond form is accepted, with no fallback as in parseIso8601Date. Failure
     * returns null.
     */
    public static Date formatStringDateToDate(String date)
    {
        try
        {
            return iso8601UTCDateFormat().parse(date);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * getWeekdays returns eight entries: index 0 is unused and 1 to 7 run Sunday to Saturday.
     * After the two moves the list holds seven names, Monday to Sunday.
     */
    public static List<String> getDayOfWeekNames() {
        List<String> names = new ArrayList<String>(Arrays.asList(DateFormatSymbols.getInstance().getWeekdays()));
        // Remove the first item ("" by default)
        names.remove(0);
        // move Sunday to the end.
        names.add(names.remove(0));

        return names;
    }


    /**
     * Splits a duration into fields and wraps hours at 24. For example, 3,723,000 ms is 3723 s:
     * seconds 3723 % 60 = 3, minutes 62 % 60 = 2, hours 1, giving "01:02:03". A 25-hour duration
     * shows as "01:00:00".
     */
    public static String formatMilliSecondsToTime(long milliseconds) {

        int seconds = (int) (milliseconds / 1000) % 60 ;
        int minutes = (int) ((milliseconds / (1000*60)) % 60);
        int hours   = (int) ((milliseconds / (1000*60*60)) % 24);

        return twoDigitString(hours) + ":" + twoDigitString(minutes) + ":" + twoDigitString(seconds);
    }

    /**
     * Values 1 to 9 get a leading zero, and zero gives "00". Values of 10 and above are returned
     * as they are.
     */
    public static String twoDigitString(long number) {

        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return ("0" + number);
        }

        return String.valueOf(number);
    }


    /**
     * ONE_MINUTE_IN_MILLIS is a long, so the product is computed in long arithmetic. A negative
     * minutes value moves the date back.
     */
    public static Date addMinutesToDate(int minutes, Date beforeTime){
        final long ONE_MINUTE_IN_MILLIS = 60000;

        long curTimeInMs = beforeTime.getTime();
        Date afterAddingMins = new Date(curTimeInMs + (minutes * ONE_MINUTE_IN_MILLIS));

        return afterAddingMins;
    }
}
