/*
 * Receives a recurrence rule decoded by RRuleParser as a sequence of calls: start, one frequency
 * setter with its interval, optional modifiers, then end. RRuleParser calls end even when parsing
 * fails after start.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Handler for parsing Recurrency rule
 * 
 */
public interface IRecurrencyHandler {
	void start();
	void setDailyRule(int interval);
	void setWeeklyRule(int interval);
	void setMonthlyRule(int interval);
	void setYearlyRule(int interval);
	void setDuration(int duration);
	void setEndDate(Date until);
	void addWeekDay(List<Integer> weekDays);
	void addWeekDayOfMonth(Map<Integer, Integer> weekDaysOccur);
	void addLastDayOfMonth();
	void addDayOfYear(List<Integer> yearDays);
	void addDayOfMonth(List<Integer> monthDays);
	void addMonthOfYear(List<Integer> months);
	void end();
}
