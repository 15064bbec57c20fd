/*
 * Decodes a space-separated vCalendar 1.0 style recurrence rule into IRecurrencyHandler calls.
 * parse reads the first token as frequency plus interval, calls the matching setter, then hands
 * the remaining tokens to one method per frequency. Each of those methods reads modifiers, a "#"
 * occurrence count, or an end date parsed in the configured time zone. Tokens sit on a stack so
 * they are consumed in their original order. Once a frequency token exists, start comes first and
 * end comes last, even when parsing fails.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VCalUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;

/**
 * Parser for RRUle property 
 * 
 */
public class RRuleParser {
	
	/**
	 * Used only for end dates inside the rule; it stays the JVM default zone until setTimeZone
	 * replaces it.
	 */
	private TimeZone tz = TimeZone.getDefault();
	
	public void setTimeZone(TimeZone tz) {
		this.tz = tz;
	}
	
	public void parse(String rule, IRecurrencyHandler handler) throws Exception {
		
		// An empty rule still yields one empty token, which is later rejected as an invalid
		// frequency.
		String [] parts = rule.split(" ");
		Stack<String> stack = new Stack<String>();
		// Pushing from last to first leaves the first token on top, so "W1 MO TH #4" pops as W1,
		// MO, TH, #4.
		for (int i=parts.length-1; i>=0; i--) {
			stack.push(parts[i]);
		}
		
		if (stack.isEmpty()) {
        	throw new Exception("Invaild rule [no frequency]: " + rule);
        }

		String token = stack.pop();
		
    	handler.start();
    	
		// The finally block guarantees end after start, whether or not an exception escapes.
		try {
	    	// The interval is whatever remains after the prefix letters are removed, so "MD2"
	    	// gives 2. The two-letter prefixes keep monthly-by-position apart from monthly-by-day,
	    	// and yearly-by-month apart from yearly-by-day.
	    	if(token.startsWith("D")) {
	        	int interval = Integer.parseInt(token.replace("D", ""));
	        	handler.setDailyRule(interval);
	        	parseDaily(stack, handler);
	        }
	        else if(token.startsWith("W")) {
	        	int interval = Integer.parseInt(token.replace("W", ""));
	        	handler.setWeeklyRule(interval);
	        	parseWeekly(stack, handler);
	        }
	        else if(token.startsWith("MP")) {
	        	int interval = Integer.parseInt(token.replace("MP", ""));
	        	handler.setMonthlyRule(interval);
	        	parseMonthlyByPosition(stack, handler);
	        }
	        else if(token.startsWith("MD")) {
	        	int interval = Integer.parseInt(token.replace("MD", ""));
	        	handler.setMonthlyRule(interval);
	        	parseMonthlyByDay(stack, handler);
	        }
	        else if(token.startsWith("YM")) {
	        	int interval = Integer.parseInt(token.replace("YM", ""));
	        	handler.setYearlyRule(interval);
	        	parseYearlyByMonth(stack, handler);
	        }
	        else if(token.startsWith("YD")) {
	        	int interval = Integer.parseInt(token.replace("YD", ""));
	        	handler.setYearlyRule(interval);
	        	parseYearlyByDay(stack, handler);
	        }
	        else {
	        	throw new Exception("Invaild rule [invalid frequency]: " + rule);
	        }
		}
		catch (NumberFormatException e) {
			throw new Exception("Invaild rule [invalid interval]: " + rule);
		}
		finally {
			handler.end();
		}
    }

    /**
     * Each token is either "#n", which sets the count, or anything else, which is parsed as an end
     * date; for example, "D2 #10" calls setDuration(10).
     */
    private void parseDaily(Stack<String> stack, IRecurrencyHandler handler) throws Exception {
	    while (!stack.isEmpty()) {
	    	String token = stack.pop();
	    	if (token.startsWith("#")) {
	    		int duration = Integer.parseInt(token.replace("#", ""));
				handler.setDuration(duration);
	    	}
	    	else {
	    		Date endDate = VCalUtils.parseISO8601date(token, tz);
	    		handler.setEndDate(endDate);
	    	}
	    }
    }

    /**
     * Two-letter day prefixes map to Calendar constants, and other tokens become a count or an end
     * date. The days are reported once, after the loop: "W2 MO FR #6" calls setDuration(6) and
     * then addWeekDay with MONDAY and FRIDAY.
     */
    private void parseWeekly(Stack<String> stack, IRecurrencyHandler handler) throws Exception {
	    List<Integer> list = new ArrayList<Integer>();
	    while (!stack.isEmpty()) {
	    	String token = stack.pop();
	    	if (token.startsWith("MO")) {
	    		list.add(Calendar.MONDAY);
	    	}
	    	else if (token.startsWith("TU")) {
	    		list.add(Calendar.TUESDAY);
	    	}
	    	else if (token.startsWith("WE")) {
	    		list.add(Calendar.WEDNESDAY);
	    	}
	    	else if (token.startsWith("TH")) {
	    		list.add(Calendar.THURSDAY);
	    	}
	    	else if (token.startsWith("FR")) {
	    		list.add(Calendar.FRIDAY);
	    	}
	    	else if (token.startsWith("SA")) {
	    		list.add(Calendar.SATURDAY);
	    	}
	    	else if (token.startsWith("SU")) {
	    		list.add(Calendar.SUNDAY);
	    	}
	    	else if (token.startsWith("#")) {
	    		int duration = Integer.parseInt(token.replace("#", ""));
				handler.setDuration(duration);
	    	}
	    	else {
	    		Date endDate = VCalUtils.parseISO8601date(token, tz);
	    		handler.setEndDate(endDate);
	    	}
	    }
	    
	    if (!list.isEmpty()) {
	    	handler.addWeekDay(list);
	    }
    }

    /**
     * A token of the form "n+" or "n-" sets the current occurrence, and each day token after it is
     * mapped to that occurrence. For example, "MP1 1+ MO 1- FR" gives MONDAY→1 and FRIDAY→-1. A
     * day seen before any occurrence fails the day checks and is parsed as an end date. Keys are
     * days, so "1+ MO 3+ MO" keeps MONDAY→3.
     */
    private void parseMonthlyByPosition(Stack<String> stack, IRecurrencyHandler handler) throws Exception {
	    Map<Integer, Integer> map = new HashMap<Integer, Integer>();
	    int occurrence = 0;
	    while (!stack.isEmpty()) {
	    	String token = stack.pop();
	    	if (token.endsWith("+")) {
	    		occurrence = Integer.parseInt(token.replace("+", ""));
	    	}
	    	else if (token.endsWith("-")) {
	    		occurrence = -Integer.parseInt(token.replace("-", ""));
	    	}
	    	else if (token.startsWith("MO") && occurrence != 0) {
	    		map.put(Calendar.MONDAY, occurrence);
	    	}
	    	else if (token.startsWith("TU") && occurrence != 0) {
	    		map.put(Calendar.TUESDAY, occurrence);
	    	}
	    	else if (token.startsWith("WE") && occurrence != 0) {
	    		map.put(Calendar.WEDNESDAY, occurrence);
	    	}
	    	else if (token.startsWith("TH") && occurrence != 0) {
	    		map.put(Calendar.THURSDAY, occurrence);
	    	}
	    	else if (token.startsWith("FR") && occurrence != 0) {
	    		map.put(Calendar.FRIDAY, occurrence);
	    	}
	    	else if (token.startsWith("SA") && occurrence != 0) {
	    		map.put(Calendar.SATURDAY, occurrence);
	    	}
	    	else if (token.startsWith("SU") && occurrence != 0) {
	    		map.put(Calendar.SUNDAY, occurrence);
	    	}
	    	else if (token.startsWith("#")) {
	    		int duration = Integer.parseInt(token.replace("#", ""));
				handler.setDuration(duration);
	    	}
	    	else {
	    		Date endDate = VCalUtils.parseISO8601date(token, tz);
	    		handler.setEndDate(endDate);
	    	}
	    }
	    
	    if (!map.isEmpty()) {
	    	handler.addWeekDayOfMonth(map);
	    }
    }

    /**
     * Day numbers come from "n+", from "n-" (negative, giving -n), or from bare tokens of up to
     * two characters, so "MD1 1+ 15 7-" collects 1, 15 and -7. "LD" calls addLastDayOfMonth at
     * once, before addDayOfMonth runs after the loop.
     */
    private void parseMonthlyByDay(Stack<String> stack, IRecurrencyHandler handler) throws Exception {
	    List<Integer> list = new ArrayList<Integer>();
	    while (!stack.isEmpty()) {
	    	String token = stack.pop();
	    	if (token.endsWith("+")) {
	    		int day = Integer.parseInt(token.replace("+", ""));
	    		list.add(day);
	    	}
	    	else if (token.endsWith("-")) {
	    		int day = -Integer.parseInt(token.replace("-", ""));
	    		list.add(day);
	    	}
	    	else if (token.startsWith("LD")) {
				handler.addLastDayOfMonth();
			}
	    	else if (token.startsWith("#")) {
	    		int duration = Integer.parseInt(token.replace("#", ""));
				handler.setDuration(duration);
	    	}
	    	else if (token.length() <= 2) {
	    		int day = Integer.parseInt(token);
	    		list.add(day);
	    	}
	    	else {
	    		Date endDate = VCalUtils.parseISO8601date(token, tz);
	    		handler.setEndDate(endDate);
	    	}
	    }
	    
	    if (!list.isEmpty()) {
	    	handler.addDayOfMonth(list);
	    }
    }

    /**
     * Tokens of up to two characters are month numbers, so "YM1 6 12 #4" calls setDuration(4) and
     * then addMonthOfYear with 6 and 12.
     */
    private void parseYearlyByMonth(Stack<String> stack, IRecurrencyHandler handler) throws Exception {
	    List<Integer> list = new ArrayList<Integer>();
	    while (!stack.isEmpty()) {
	    	String token = stack.pop();
	    	if (token.startsWith("#")) {
	    		int duration = Integer.parseInt(token.replace("#", ""));
				handler.setDuration(duration);
	    	}
	    	else if (token.length() <= 2) {
	    		int month = Integer.parseInt(token);
	    		list.add(month);
	    	}
	    	else {
	    		Date endDate = VCalUtils.parseISO8601date(token, tz);
	    		handler.setEndDate(endDate);
	    	}
	    }
	    
	    if (!list.isEmpty()) {
	    	handler.addMonthOfYear(list);
	    }
    }

    /**
     * Tokens of up to three characters are day-of-year numbers, so 100 and 365 fit; longer non-"#"
     * tokens are parsed as end dates.
     */
    private void parseYearlyByDay(Stack<String> stack, IRecurrencyHandler handler) throws Exception {
	    List<Integer> list = new ArrayList<Integer>();
	    while (!stack.isEmpty()) {
	    	String token = stack.pop();
	    	if (token.startsWith("#")) {
	    		int duration = Integer.parseInt(token.replace("#", ""));
				handler.setDuration(duration);
	    	}
	    	else if (token.length() <= 3) {
	    		int day = Integer.parseInt(token);
	    		list.add(day);
	    	}
	    	else {
	    		Date endDate = VCalUtils.parseISO8601date(token, tz);
	    		handler.setEndDate(endDate);
	    	}
	    }
	    
	    if (!list.isEmpty()) {
	    	handler.addDayOfYear(list);
	    }
    }
}
