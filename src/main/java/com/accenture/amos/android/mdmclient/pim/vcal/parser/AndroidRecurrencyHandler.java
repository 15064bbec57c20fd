/*
 * Builds an Android recurrence rule string from a recurrence parser's callbacks. start resets the
 * text, and each setter or add method appends KEY=VALUE; segments, so the result follows the call
 * order. Each list-valued add method writes its key only with the first value it sees for this
 * instance and joins later values with commas. getRule returns the accumulated text, and end adds
 * nothing.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VCalUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AndroidRecurrencyHandler implements IRecurrencyHandler {

	private String rule;
	
	/**
	 * One flag per list-valued key, cleared once that key has been written; start does not reset
	 * them.
	 */
	private boolean firstAddWeekDayInvocation = true;
	private boolean firstAddWeekDayOfMonthInvocation = true;
	private boolean firstAddDayOfMonthInvocation = true;
	private boolean firstAddMonthOfYearInvocation = true;
	private boolean firstAddDayOfYearInvocation = true;
	
    public AndroidRecurrencyHandler() {
    }

    public String getRule() {
        return rule;
    }
	
	@Override
	public void start() {
		// start must run before any setter; until then rule is null, and concatenation would
		// produce text beginning with null.
		rule = "";
	}

	@Override
	public void end() {
	}

	@Override
	public void setDailyRule(int interval) {
		// Example: setDailyRule(2) appends FREQ=DAILY;INTERVAL=2;.
		rule += insertRule(AndroidRepeatRule.FREQUENCY, AndroidRepeatRule.FREQUENCY_DAILY);
		rule += insertRule(AndroidRepeatRule.INTERVAL, String.valueOf(interval));
	}

	@Override
	public void setWeeklyRule(int interval) {
		rule += insertRule(AndroidRepeatRule.FREQUENCY, AndroidRepeatRule.FREQUENCY_WEEKLY);
		rule += insertRule(AndroidRepeatRule.INTERVAL, String.valueOf(interval));
	}
	
	@Override
	public void setMonthlyRule(int interval) {
		rule += insertRule(AndroidRepeatRule.FREQUENCY, AndroidRepeatRule.FREQUENCY_MONTHLY);
		rule += insertRule(AndroidRepeatRule.INTERVAL, String.valueOf(interval));
	}
	
	@Override
	public void setYearlyRule(int interval) {
		rule += insertRule(AndroidRepeatRule.FREQUENCY, AndroidRepeatRule.FREQUENCY_YEARLY);
		rule += insertRule(AndroidRepeatRule.INTERVAL, String.valueOf(interval));
	}

	@Override
	public void setEndDate(Date until) {
		// UNTIL is the end date's epoch milliseconds formatted by VCalUtils.toISO8601.
		rule += insertRule(AndroidRepeatRule.UNTIL_DATE, VCalUtils.toISO8601(until.getTime()));
	}

	@Override
	public void setDuration(int count) {
		// A count of zero adds no COUNT segment.
		if (count != 0){
			rule += insertRule(AndroidRepeatRule.COUNT, String.valueOf(count));
		}
	}

	@Override
	public void addLastDayOfMonth() {
		// In BYMONTHDAY, -1 selects the last day of the month.
		rule += insertRule(AndroidRepeatRule.BY_MONTH_DAY, "-1");
	}

	@Override
	public void addDayOfMonth(List<Integer> monthdays) {
		// Example: [1, 15] on the first call appends BYMONTHDAY=1,15;. An empty list appends only
		// ';'.
		for(Integer day: monthdays) {
			String separator = ",";
			if (firstAddDayOfMonthInvocation) {
				separator = "=";
				firstAddDayOfMonthInvocation = false;
				rule += AndroidRepeatRule.BY_MONTH_DAY + separator + day;
			}
			else{
				rule += separator + day;
			}
		}
		rule += ";";
	}

	@Override
	public void addWeekDay(List<Integer> weekDays) {
		for(Integer day: weekDays) {
			String separator = ",";
			if (firstAddWeekDayInvocation) {
				separator = "=";
				firstAddWeekDayInvocation = false;
				// The first weekday also emits WKST=SU; before BYDAY, so [Calendar.MONDAY,
				// Calendar.FRIDAY] gives WKST=SU;BYDAY=MO,FR;.
				rule += insertRule(AndroidRepeatRule.WEEK_START, AndroidRepeatRule.SUNDAY);
				rule += AndroidRepeatRule.BY_DAY;
			}
			
			// Values other than the seven Calendar day constants append no day code.
			switch(day) {
		        case Calendar.SUNDAY:
		        	rule += separator + AndroidRepeatRule.SUNDAY;
		            break;
		        case Calendar.MONDAY:
		        	rule += separator + AndroidRepeatRule.MONDAY;
		            break;
		        case Calendar.TUESDAY:
		        	rule += separator + AndroidRepeatRule.TUESDAY;
		            break;
		        case Calendar.WEDNESDAY:
		        	rule += separator + AndroidRepeatRule.WEDNESDAY;
		            break;
		        case Calendar.THURSDAY:
		        	rule += separator + AndroidRepeatRule.THURSDAY;
		            break;
		        case Calendar.FRIDAY:
		        	rule += separator + AndroidRepeatRule.FRIDAY;
		            break;
		        case Calendar.SATURDAY:
		        	rule += separator + AndroidRepeatRule.SATURDAY;
		            break;
			}
		}
		rule += ";";
	}

	@Override
	public void addWeekDayOfMonth(Map<Integer, Integer> weekDayOcurrence) {
		// Each weekday is prefixed by its occurrence, so {Calendar.MONDAY: 2} gives BYDAY=2MO;,
		// and -1 means the last such weekday. The order follows the map's key iteration, and no
		// WKST is written here.
		for(Integer day: weekDayOcurrence.keySet()) {
			// toOccurrence throws IllegalArgumentException for 0 or for values outside -5..5; a
			// null map value fails on unboxing.
			int occur = toOccurrence(weekDayOcurrence.get(day));
			String separator = ",";
			if (firstAddWeekDayOfMonthInvocation) {
				firstAddWeekDayOfMonthInvocation = false;
				separator = "=";
				rule += AndroidRepeatRule.BY_DAY;
			}
			switch(day) {
		        case Calendar.SUNDAY:
		        	rule += separator + occur + AndroidRepeatRule.SUNDAY;
		            break;
		        case Calendar.MONDAY:
		        	rule += separator + occur + AndroidRepeatRule.MONDAY;
		            break;
		        case Calendar.TUESDAY:
		        	rule += separator + occur + AndroidRepeatRule.TUESDAY;
		            break;
		        case Calendar.WEDNESDAY:
		        	rule += separator + occur + AndroidRepeatRule.WEDNESDAY;
		            break;
		        case Calendar.THURSDAY:
		        	rule += separator + occur + AndroidRepeatRule.THURSDAY;
		            break;
		        case Calendar.FRIDAY:
		        	rule += separator + occur + AndroidRepeatRule.FRIDAY;
		            break;
		        case Calendar.SATURDAY:
		        	rule += separator + occur + AndroidRepeatRule.SATURDAY;
		            break;
			}
		}
		rule += ";";
	}

	@Override
	public void addDayOfYear(List<Integer> yearDays) {
		for(Integer day: yearDays) {
			String separator = ",";
			if (firstAddDayOfYearInvocation) {
				separator = "=";
				firstAddDayOfYearInvocation = false;
				// Example: [100, 200] gives BYYEARDAY=100,200;.
				rule += AndroidRepeatRule.BY_YEAR_DAY + separator + day;
			}
			else{
				rule += separator + day;
			}
		}
		rule += ";";
	}

	@Override
	public void addMonthOfYear(List<Integer> months) {
		for(Integer month: months) {
			String separator = ",";
			if (firstAddMonthOfYearInvocation ) {
				separator = "=";
				firstAddMonthOfYearInvocation = false;
				// Example: [1, 6] gives BYMONTH=1,6;.
				rule += AndroidRepeatRule.BY_MONTH + separator + month;
			}
			else{
				rule += separator + month;
			}
		}
		rule += ";";
	}

	private static int toOccurrence(int occurrence) {
		if (occurrence < -5 || occurrence > 5 || occurrence==0) {
            throw new IllegalArgumentException("occurrence must be [-5,-1][+1,+5]: " + occurrence);
        }
        return occurrence;
	}

	/**
	 * Every segment ends with ';', so the finished rule has a trailing semicolon.
	 */
	private String insertRule(String key, String value){
		return key + "=" + value + ";";
	}
}
