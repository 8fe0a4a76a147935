package com.norlerix.merchant.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class DateConvert {

	/**
	 * This formatter is shared and SimpleDateFormat is not thread-safe, so concurrent calls can
	 * corrupt each other's output.
	 */
	private static final SimpleDateFormat formatter = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm:ss");

	public static String getCurrentTimeInFormate() {
		return "" + System.currentTimeMillis();
	}

	/**
	 * Returns local midnight of today in epoch milliseconds, as a string.
	 */
	public static String getTodayDateMillis() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);

		return String.valueOf(c.getTimeInMillis());
	}

	public static String getCurrTime() {
		Calendar c = Calendar.getInstance();

		return String.valueOf(c.getTimeInMillis());
	}

	public static final String convertDateIntoMilli(String date) {
		try {
			Date expiry = formatter.parse(date);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(expiry);
			return "" + calendar.getTimeInMillis();
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure it returns "0", which callers tell apart from a real date.
			return "0";
		}
	}

	public static String getDateFromMillis(long milliSeconds) {

		// Create a calendar object that will convert the date and time value
		// in milliseconds to a date.

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}
	public static boolean isTodayDate(String date) {
		long parseDate = 0;
		Date currDate = new Date();

		Calendar c = Calendar.getInstance();
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);

		long currTime = c.getTimeInMillis();
		c.add(Calendar.DATE, 1);
		long nextDay = c.getTimeInMillis();
		try {
			 // An unparseable date gives 0, which never counts as today.
			 parseDate = Long.parseLong(convertDateIntoMilli(date));
		}catch (Exception e){}
		// Only a time from today's midnight up to tomorrow's passes.
		if(parseDate>0 && parseDate>=currTime && parseDate<nextDay){
			return true;
		}else return false;
	}
	/**
	 * Expects "dd/MM/yyyy ..." with the date before the first space. For example, "05/03/1990
	 * 10:00" on 2024-03-04 gives 33, because the birthday has not been reached yet. A malformed
	 * string throws.
	 */
	public static String getCurrentAge(String curdob){
		String date = curdob.split(" ")[0];

		int year = Integer.parseInt(date.split("/")[2]);
		int month = Integer.parseInt(date.split("/")[1]);
		int day = Integer.parseInt(date.split("/")[0]);


		LocalDate birthdate = new LocalDate (year, month,day); //Birth date
		LocalDate now = new LocalDate();                    //Today's date
		Period period = new Period(birthdate, now, PeriodType.yearMonthDay());

		return String.valueOf(period.getYears());
	}
	public static String convertDateNeeded(String passingin){
		String passingOutSDF="";
		// Input must look like "2024-03-05T14:30:00.000"; that example gives "2024/03/05".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy/MM/dd");

		Calendar fromDate = Calendar.getInstance();
		try {
			fromDate.setTime(sdf.parse(passingin));
		} catch (ParseException e) {
			// On a parse failure the empty string is returned, not today's date.
			e.printStackTrace();
			return passingOutSDF;
		}
		passingOutSDF = ymd.format(fromDate.getTime());

		return passingOutSDF;
	}


}
