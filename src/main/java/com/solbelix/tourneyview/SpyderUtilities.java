package com.solbelix.tourneyview;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SpyderUtilities extends Utilities {
	private static Date addDays(Date date, int days)
	{
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(date);
	    cal.add(Calendar.DATE, days); //minus number would decrement the days
	    return cal.getTime();
	}
	
	/**
	 * Maps the calendar week to a season week: 8..15 become 0..7, 16 becomes 8, 17 becomes 9, and
	 * anything else 0. For example, year week 10 gives 2.
	 */
	public static int getCurrentWeekNum() {
		int weekNum = 0;
		
		SimpleDateFormat weekFormat = new SimpleDateFormat("w");
		// Uses yesterday's date, so the week number changes a day later than the calendar does.
		Date date = addDays(new Date(), -1);
		// The "w" pattern follows the default locale's week rules, so the same date can give a
		// different week on other devices.
		int yearWeekNum = Integer.parseInt(weekFormat.format(date));
		
		// TODO: This will have to be updated based on actual season dates
		if (yearWeekNum >= 8 && yearWeekNum <= 15) {
			weekNum = yearWeekNum - 8;
		} else if (yearWeekNum == 16) {
			weekNum = Constants.CHAMPIONSHIP_HOUSTON_WEEK_NUM;		// CHAMPS
		} else if (yearWeekNum == 17) {
			weekNum = Constants.CHAMPIONSHIP_ST_LOUIS_WEEK_NUM;		// Superchamps
		} else {
			weekNum = 0;
		}
		
		return weekNum;
	}

}
