/*
 * Parses dates from millisecond strings or ISO text, formats them as relative "time ago" text,
 * dates, ranges and durations, and does calendar arithmetic and comparisons. IsoDateTime supplies
 * the Calendar used by the formatters and comparison helpers, and parseDate uses formatDate to
 * judge whether its numeric parse gave a usable date. Relative checks such as isYesterday and
 * isRecent compare against the current clock on each call.
 */
package app.util;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.util.tls.IsoDateTime;

public class TimeUtils {
	
	public static Date parseDate(String s) {
		Date d = null;
		if (s == null) {
			d = null;
		} else if ((s.startsWith("-") && s.substring(1).contains("-")) || (!s.startsWith("-") && s.contains("-"))) {
			// Date includes a time zone part
			int firstDashIndex = 0;
			// A leading dash is the sign of a negative millisecond value, so the search for the
			// zone separator starts after it.
			if (s.startsWith("-")) {
				firstDashIndex = s.indexOf("-", 1);
			} else {
				firstDashIndex = s.indexOf("-", 0);
			}
			// Only the digits before the separator are used; for "1400000000000-0500" the suffix
			// is dropped and the date is 1400000000000 ms.
			d = new Date(Long.parseLong(s.substring(0, firstDashIndex)));
		} else {
			// A non-numeric string throws NumberFormatException here rather than reaching the ISO
			// fallback below.
			d = new Date(Long.parseLong(s));
		}
		// A result on the same calendar day as IsoDateTime(-1) counts as not parsed and is retried
		// as ISO text; a null string also reaches this branch.
		if (d == null || formatDate(new IsoDateTime(d.getTime())).equals(formatDate(new IsoDateTime(-1)))) {
			// Date was invalid, time since 1/01/1970 12:00 am, or resulted in an unknown zero date; try parsing as IsoDate
			IsoDateTime isoDate = new IsoDateTime(s);
			d = isoDate.getCalendar().getTime();
		}
		return d;
	}
	
	public static String formatTimeAgo(Date date) {
		// The millisecond difference is divided as a long, so seconds are whole; a future date
		// gives a negative value and falls into "Just now".
		double seconds = ((new Date().getTime() - date.getTime()) / 1000);
		if (seconds < 3) {
			return "Just now";
		} else if (seconds < 60) {
			// From 3 to 59 seconds the count is shown, so 42 seconds gives "42 seconds ago".
			return (int)Math.floor(seconds) + " seconds ago";
		} else if ((seconds / 60) < 2) {
			return "1 minute ago";
		} else if (seconds < (60 * 60)) {
			// 60 to 119 seconds were caught just above; 125 seconds gives "2 minutes ago".
			return (int)Math.floor(seconds / 60) + " minutes ago";
		} else if ((seconds / (60 * 60)) < 2) {
			return "1 hour ago";
		} else if (seconds < (60 * 60 * 24)) {
			// Covers 2 hours up to just under 24 hours; 9000 seconds gives "2 hours ago".
			return (int)Math.floor(seconds / (60 * 60)) + " hours ago";
		} else if (isYesterday(date)) {
			return "Yesterday";
		} else if (isThisYear(date)) {
			// Older dates in the current year show the month name and day; dates in other years
			// also append the year.
			return DateFormat.format("MMMM", date) + " " + DateFormat.format("d", date);
		} else {
			return DateFormat.format("MMMM", date) + " " + DateFormat.format("d", date) + ", " + DateFormat.format("yyyy", date);
		}
	}
	
	public static String formatDateTime(IsoDateTime isoDate, boolean includeTime) {
		String format = "MMM d, yyyy" + (includeTime ? " h:mm a" : "");
		// Locale.US keeps month abbreviations and the AM/PM marker in English whatever the device
		// locale.
		SimpleDateFormat sdfDate = new SimpleDateFormat(format, Locale.US);
		return sdfDate.format(isoDate.getCalendar().getTime());
	}
	
	public static String formatDate(IsoDateTime isoDate) {
		return formatDateTime(isoDate, false);
	}
	
	public static String formatDateRange(IsoDateTime isoDate, IsoDateTime isoDateEnd) {
		String formatted = null;
		if (isSameDateTime(isoDate, isoDateEnd)) {
			// Start and end match to the minute, so one moment is shown, with " at " before its
			// time.
			formatted = DateFormat.format("EEE, MMM d, yyyy ' at ' h:mm a", isoDate.getCalendar()) + "";
		} else if (isSameDate(isoDate, isoDateEnd)) {
			// Same day: show the date once, followed by the start and end times
			formatted = DateFormat.format("EEE, MMM d, yyyy  h:mm a '-' ", isoDate.getCalendar()) + "" + DateFormat.format("h:mm a", isoDateEnd.getCalendar());
		} else {
			// When the days differ, both full dates are shown in short numeric form.
			formatted = "from " + DateFormat.format("EEE M/d/yy h:mm a", isoDate.getCalendar()) + " until " + DateFormat.format("EEE M/d/yy h:mm a", isoDateEnd.getCalendar());
		}
		return formatted;
	}
	
	public static boolean isYesterday(Date d) {
		Date today = new Date();
		// A match means d's day of month is one less than today's. Both dates must share year
		// and month, so the last day of the previous month never counts.
		if ((DateFormat.format("yyyy", d).equals(DateFormat.format("yyyy", today))) && 
				(DateFormat.format("MMMM", d).equals(DateFormat.format("MMMM", today)))) {
			int compareDay = Integer.parseInt(DateFormat.format("dddd", today).toString());
			int dDay = Integer.parseInt(DateFormat.format("dddd", d).toString());
			if (compareDay - dDay == 1) { return true; }
		}
		return false;
	}
	
	public static boolean isToday(Date d) {
		Date today = new Date();
		if ((DateFormat.format("yyyy", d).equals(DateFormat.format("yyyy", today))) && 
				(DateFormat.format("MMMM", d).equals(DateFormat.format("MMMM", today)))) {
			int compareDay = Integer.parseInt(DateFormat.format("dddd", today).toString());
			int dDay = Integer.parseInt(DateFormat.format("dddd", d).toString());
			// True only for the same year, month and day-of-month.
			if (compareDay - dDay == 0) { return true; }
		}
		return false;
	}
	
	public static boolean isThisYear(Date d) {
		Date today = new Date();
		if (DateFormat.format("yyyy", d).equals(DateFormat.format("yyyy", today))) { return true; }
		return false;
	}
	
	public static double yearsBetween(Date d1, Date d2) {
		long d1Millis = d1.getTime();
		long d2Millis = d2.getTime();
		long diffMillis = d2Millis - d1Millis;
		// Long division truncates toward zero using 365-day years, so 800 days gives 2 and the
		// Math.floor below changes nothing.
		long diffYears = diffMillis / (1000L * 60 * 60 * 24 * 365);
		return Math.floor(diffYears);
	}
	
	public static double daysBetween(Date d1, Date d2) {
		long d1Millis = d1.getTime();
		long d2Millis = d2.getTime();
		long diffMillis = d2Millis - d1Millis;
		// Unlike yearsBetween this keeps the fraction, so 36 hours gives 1.5.
		double diffDays = diffMillis / (1000d * 60 * 60 * 24);
		return diffDays;
	}
	
	public static double secondsBetween(Date d1, Date d2) {
		return secondsBetween(d1, d2, false);
	}
	
	public static double secondsBetween(Date d1, Date d2, boolean absoluteValue) {
		long d1Millis = d1.getTime();
		long d2Millis = d2.getTime();
		// Positive when d2 is later than d1.
		long diffMillis = d2Millis - d1Millis;
		double diffSeconds = diffMillis / 1000d;
		if (absoluteValue) diffSeconds = Math.abs(diffSeconds);
		return diffSeconds;
	}
	
	public static double secondsSince(Date d1) {
		return secondsBetween(d1, new Date());
	}
	
	public static double millisToHours(long millis) {
		return millis / 1000d / 3600;
	}
	
	public static String formatDuration(long millis) {
		double seconds = millis / 1000d;
		int hours = (int)Math.floor(seconds / 3600d);
		int minutes = (int)Math.floor((seconds - (hours * 3600)) / 60d);
		// Example: 3725000 ms is 3725 seconds, giving 1 hour, 2 minutes and 5 seconds, shown as
		// "1:02:05"; hours are not padded and do not wrap at 24.
		int secondsPart = (int)(seconds - (hours * 3600) - (minutes * 60));
		return hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (secondsPart < 10 ? "0" : "") + secondsPart;
	}
	
	public static double yearsSince(Date d) {
		return yearsBetween(d, new Date());
	}
	
	public static double yearsSince(IsoDateTime d) {
		return yearsSince(d.getCalendar().getTime());
	}
	
	public static Date addDays(Date sourceDate, int numDays) {
		Calendar c = Calendar.getInstance();
		c.setTime(sourceDate);
		// Calendar adds in the default time zone, so a day step across a daylight-saving change
		// keeps the wall-clock time rather than adding exactly 24 hours.
		c.add(Calendar.DATE, numDays);
		return new Date(c.getTimeInMillis());
	}
	
	public static Date addHours(Date sourceDate, int numHours) {
		Calendar c = Calendar.getInstance();
		c.setTime(sourceDate);
		c.add(Calendar.HOUR_OF_DAY, numHours);
		return new Date(c.getTimeInMillis());
	}
	
	/**
	 * Moves the date by whole calendar months; a negative count moves it back.
	 */
	public static Date shiftDate(Date sourceDate, int numMonths) {
		Calendar c = Calendar.getInstance();
		c.setTime(sourceDate);
		// A day that does not exist in the target month is clamped to that month's last day, so
		// the 31st moved into a 30-day month becomes the 30th.
		c.add(Calendar.MONTH, numMonths);
		return new Date(c.getTimeInMillis());
	}
	
	/** Days within which a date still counts as recent for isRecent. */
	private static final int RECENT_DAYS = 30;
	
	/**
	 * True when the date lies no more than RECENT_DAYS before now (a future date also counts).
	 */
	public static boolean isRecent(Date d) {
		return daysBetween(d, new Date()) <= RECENT_DAYS;
	}
	
	// Returns .NET DateTime as a Java Date
	// UTC assumed - convert to local time to use within the Java environment
	public static Date dateFromTicks(long ticks) {
		//ticks 	A date and time expressed in the number of 100-nanosecond intervals that have elapsed 
		//since January 1, 0001 at 00:00:00. 
		//Ticks / 10,000 = milliseconds
		long javaTicks = (ticks - 621355968000000000L) / 10000L;
		return new Date(javaTicks);
	}

	public static boolean isSameYear(IsoDateTime a, IsoDateTime b) {
		// Each value is read from its own Calendar, in whatever zone IsoDateTime gives it.
		return a.getCalendar().get(Calendar.YEAR) == b.getCalendar().get(Calendar.YEAR);
	}
	
	public static boolean isSameMonth(IsoDateTime a, IsoDateTime b) {
		// Compares only the month field; isSameDate adds the year check.
		return a.getCalendar().get(Calendar.MONTH) == b.getCalendar().get(Calendar.MONTH);
	}
	
	public static boolean isSameDay(IsoDateTime a, IsoDateTime b) {
		// Compares day of month only, so the 5th of two different months matches.
		return a.getCalendar().get(Calendar.DATE) == b.getCalendar().get(Calendar.DATE);
	}
	
	public static boolean isSameMinute(IsoDateTime a, IsoDateTime b) {
		return a.getCalendar().get(Calendar.HOUR_OF_DAY) == b.getCalendar().get(Calendar.HOUR_OF_DAY) &&
				a.getCalendar().get(Calendar.MINUTE) == b.getCalendar().get(Calendar.MINUTE);
	}
	
	public static boolean isSameDate(IsoDateTime a, IsoDateTime b) {
		return isSameYear(a, b) && isSameMonth(a, b) && isSameDay(a, b);
	}
	
	public static boolean isSameDateTime(IsoDateTime a, IsoDateTime b) {
		// Hour and minute must also match; seconds are ignored.
		return isSameDate(a, b) && isSameMinute(a, b);
	}

}
