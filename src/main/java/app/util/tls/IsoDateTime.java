/*
 * Holds a Calendar built from a date-time string, from a day, month and year, or from epoch
 * milliseconds, and prints it back as unpadded text. Fields the input does not set keep the values
 * of the moment of construction.
 */
package app.util.tls;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class IsoDateTime {
	private Calendar calendar = Calendar.getInstance();
	private long offset = 0L;
	
	/*
	 * Takes a time string YYYY-mm-ddTHH:mm:ss.SSS and shifts it back by offset milliseconds
	 */
	public IsoDateTime(String isoUTC, long offset){
		this.offset = offset;
		try{
			String parts[];
			// Date and time are split at T, then on dashes and colons; any parse or index error
			// below resets the calendar to now.
			parts = isoUTC.split("T")[0].split("-");
			int year = Integer.parseInt(parts[0]);
			int month = Integer.parseInt(parts[1]);
			int day = Integer.parseInt(parts[2]);
			month--;//dumb java month count start at 0 bullshit count
			
			parts = isoUTC.split("T")[1].split(":");
			int hour = Integer.parseInt(parts[0]);
			int min = Integer.parseInt(parts[1]);
			// A fractional seconds part is cut at the dot, so "09.500" gives 9.
			int sec = isoUTC.split("T")[1].split(":")[2].contains(".") ? Integer.parseInt(isoUTC.split("T")[1].split(":")[2].substring(0, isoUTC.split("T")[1].split(":")[2].indexOf("."))) : Integer.parseInt(isoUTC.split("T")[1].split(":")[2]);
			calendar.set(Calendar.SECOND, sec);
			calendar.set(Calendar.MINUTE, min);
			calendar.set(Calendar.HOUR_OF_DAY, hour);

			calendar.set(Calendar.DAY_OF_MONTH, day);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.YEAR, year);
			
			// offset is in milliseconds and is subtracted as whole seconds: 3600000 moves the time
			// back 3600 seconds, and 1500 moves it back only 1.
			calendar.add(Calendar.SECOND, (int) (-offset / 1000));
		}
		catch(Exception e){
			calendar = Calendar.getInstance();
		}
	}
	
	public IsoDateTime(String isoUTC){
		this(isoUTC, 0L);
	}

	public IsoDateTime(int day, int month, int year){
		calendar.set(Calendar.YEAR, year);
		// month is stored as given, so it is zero-based here, unlike in the string constructor.
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
	}

	public IsoDateTime(long time) {
		calendar.setTimeInMillis(time);
	}

	public Calendar getCalendar(){
		return this.calendar;
	}

	@Override
	public String toString(){
		SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyy-M", Locale.US);
		SimpleDateFormat day = new SimpleDateFormat("d", Locale.US);
		SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.US);
		int d = Integer.parseInt(day.format(calendar.getTime()));
		return yearMonthFormat.format(calendar.getTime()) + "-" + d + "T" + time.format(calendar.getTime());
	}
}
