package com.accenture.amos.android.mdmclient.pim.vcal.serializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 
 * Serializer of an RRULE into the vCalendar 1.0 repetition format
 *
 */
public class RRuleSerializer 
{
	/**
	 * Maps each rule key, such as "BYDAY", to its comma-split values. Keys are stored exactly as
	 * given, so lookups are case-sensitive and expect upper case.
	 */
	private Map<String, List<String>> ruleMap;

	public RRuleSerializer (String rule)
	{
		ruleMap = parseRule (rule);
	}
	
	/**
	 * Parse AndroidMDM format for RRULE
	 * @param rule
	 * @return a Map object containing Property/Value structure
	 */
	private Map<String, List<String>> parseRule (String rule)
	{
		// For example, "FREQ=WEEKLY;BYDAY=MO,WE;COUNT=10" gives FREQ=[WEEKLY], BYDAY=[MO, WE] and
		// COUNT=[10]. StringTokenizer skips empty parts between separators.
		Map<String, List<String> > ruleMap = new HashMap<String, List<String> > ();
		
		StringTokenizer tokenRule = new StringTokenizer(rule, ";");
		while (tokenRule.hasMoreElements())
		{
			StringTokenizer tknProp = new StringTokenizer(tokenRule.nextToken(), "=");
			List<String> theList = new ArrayList<String> ();
			// Every part must hold a key and a value. A part without "=", or with nothing after
			// it, makes nextToken throw NoSuchElementException out of the constructor.
			String key = tknProp.nextToken();
			String value = tknProp.nextToken();
			if (value.contains(","))
			{
					StringTokenizer tkValue = new StringTokenizer(value, ",");
					while (tkValue.hasMoreElements())
					{
						String s = tkValue.nextToken();
						theList.add(s);
					}
			} else {
				theList.add(value);
			}
			// A repeated key replaces its earlier values.
			ruleMap.put(key, theList);
		}
		return ruleMap;
	}
	
	/**
	 * 
	 * @return the serialized string for an RRULE property.
	 * @throws Exception Exception if there is any error in the input structure 
	 */
	public String serialize () throws Exception
	{
		String theRepeatRule = null;
		if (ruleMap.get ("FREQ") == null)
		{
			throw new Exception ("Invalid RepeatRule [no frequency set]");
		}
		// Only the first value is used. The name is matched case-insensitively, and any other
		// frequency throws.
		String freq = ruleMap.get ("FREQ").get (0);
		if (freq.equalsIgnoreCase ("DAILY"))
		{
			theRepeatRule = serializeDaily ();
		}
		else if  (freq.equalsIgnoreCase ("WEEKLY"))
		{
			theRepeatRule = serializeWeekly ();
		}
		else if (freq.equalsIgnoreCase ("MONTHLY"))
		{
			theRepeatRule = serializeMonthly ();
		}
		else if (freq.equalsIgnoreCase ("YEARLY"))
		{
			theRepeatRule = serializeYearly ();
		}
		else
		{
			throw new Exception ("Invalid RepeatRule [invalid frequency]: " + freq);
		}
		
		return theRepeatRule;
	}
	
	
	/**
	 * 
	 * @return a serialized string for MONTHLY repetition rule
	 */
	private String serializeMonthly ()
	{
		StringBuffer sb = new StringBuffer ();
		
		// BYMONTHDAY takes precedence over BYDAY. With neither, only the interval and end are
		// written, e.g. "MD1 #0".
		if (ruleMap.get("BYMONTHDAY") != null){
			//On the same day each month
			sb.append("MD");
			sb.append(getInterval());
			sb.append(" ");
			// A list such as "1,-1" becomes "1 1-". Negative positions are written as the number
			// followed by '-'.
			sb.append(getDayInMonth(ruleMap.get ("BYMONTHDAY")));
			sb.append(" ");
			sb.append(getEndDateOrDuration());
		}
		else if (ruleMap.get("BYDAY") != null)
		{
			sb.append("MP");
			sb.append(getInterval());
			sb.append(" ");
			sb.append(getDaysInWeek(ruleMap.get ("BYDAY")));
			sb.append(" ");
			sb.append(getEndDateOrDuration());
		}else
		{
			// Same day each month
			sb.append("MD");
			sb.append(getInterval());
			sb.append(" ");
			sb.append(getEndDateOrDuration());
		}
		return sb.toString();
	}
	
	/**
	 * 
	 * @param theDay the string sent by AndroidMDM representing the days in month repetition rule
	 * @return the serialized string for the days in month repetition rule
	 */
	private String getDayInMonth(List<String> theDay){
		StringBuffer sb = new StringBuffer();
		
		for(String s: theDay){
			if(s.startsWith("-")){
				String number = getNumber(s.substring(1));
				sb.append(number + "- ");
			}else{
				sb.append(s + " ");
			}		
		}
		return sb.toString().trim();
	}
	
	/**
	 * 
	 * @return the serialization of the RRULE having YEARLY as frequency.
	 */
	private String serializeYearly (){
		StringBuffer sb = new StringBuffer ();
	
		// BYYEARDAY takes precedence over BYMONTH. With neither, the output is e.g. "YD1 #0".
		if (ruleMap.get("BYYEARDAY") != null)
		{
			//By day in year
			sb.append("YD");
			sb.append(getInterval());
			sb.append(" ");
			sb.append(getDayInYear(ruleMap.get ("BYYEARDAY")));
			sb.append(" ");
			sb.append(getEndDateOrDuration());
		}
		else if (ruleMap.get("BYMONTH") != null)
		{
			//By month
			sb.append("YM");
			sb.append(getInterval());
			sb.append(" ");
			sb.append(getMonthsInYear(ruleMap.get ("BYMONTH")));
			sb.append(" ");
			sb.append(getEndDateOrDuration());
		}else
		{
			//On the same day each year
			sb.append("YD");
			sb.append(getInterval());
			sb.append(" ");
			sb.append(getEndDateOrDuration());
		}
		return sb.toString();
	}


	/**
	 * 
	 * @param theDay the string sent by AndroidMDM representing the days in year repetition rule
	 * @return the serialized string for the days in year repetition rule
	 */
	private String getDayInYear(List<String> theDay){
		StringBuffer sb = new StringBuffer();
		for(String s:theDay){
			if(s.startsWith("-")){
				String number = getNumber(s.substring(1));
				sb.append(number + "- ");
			}else{
				sb.append(s+ " ");
			}
		}
		return sb.toString().trim();
	}
	
	/**
	 * 
	 * @param theMonth the string sent by AndroidMDM representing the months in year repetition rule
	 * @return the serialized string for the months in year repetition rule
	 */
	private String getMonthsInYear(List<String> theMonth){
		StringBuffer sb = new StringBuffer();
		for(String s : theMonth){
			if(s.startsWith("-")){
				String number = getNumber(s.substring(1));
				sb.append(number + "- ");
			}else
			{
				sb.append(s+ " ");
			}
		}
		return sb.toString().trim();
	}
	
	/**
	 * 
	 * @return the serialized string for WEEKLY repetition.
	 */
	private String serializeWeekly (){
		StringBuffer sb = new StringBuffer ();
		// For example, FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE;COUNT=10 serializes as "W2 MO WE #10".
		sb.append("W");
		sb.append(getInterval());
		if (ruleMap.get("BYDAY") != null)
		{
			sb.append(" ");
			sb.append (getDaysInWeek(ruleMap.get ("BYDAY")));
		}
		sb.append(" ");
		sb.append(getEndDateOrDuration());
		return sb.toString();
	}
	
	/**
	 * 
	 * @return the serialized string for DAILY repetition.
	 */
	private String serializeDaily(){
		StringBuffer sb = new StringBuffer ();
		sb.append("D");
		sb.append(getInterval());
		sb.append(" ");
		sb.append(getEndDateOrDuration());
		return sb.toString();
	}
	
	/**
	 * 
	 * @return the serialized value for the interval field in the destination format
	 */
	private String getInterval(){
		// A missing INTERVAL defaults to 1.
		String interval = "1";
		if (ruleMap.get("INTERVAL") != null)
		{
			interval = ruleMap.get("INTERVAL").get (0);
		}
		return interval;
	}
	
	/**
	 * 
	 * @return the serialized end date for the end date repetition rule
	 */
	private String getEndDateOrDuration(){
		StringBuffer sb = new StringBuffer ();
		
		// UNTIL wins over COUNT, and its value is copied unchanged. With neither present, "#0" is
		// written.
		if (ruleMap.get("UNTIL") != null)
		{
			String endDate = ruleMap.get("UNTIL").get (0);
		
			sb.append(endDate);
		}
		else if (ruleMap.get("COUNT") != null)
		{
			String duration = ruleMap.get("COUNT").get(0);
			sb.append("#");
			sb.append(duration);
		}
		else
		{
			sb.append("#");
			sb.append(0);
		}
		return sb.toString();
	}

	/**
	 * 
	 * @param theDay the string sent by AndroidMDM representing the days in week repetition rule
	 * @return the serialized string for the days in week repetition 
	 */
	private String getDaysInWeek(List<String> theDay){
		StringBuffer sb = new StringBuffer();
		for(String s : theDay){
			// "2MO" becomes "2+ MO", "-1FR" becomes "1- FR", and a plain "MO" is unchanged.
			if(isDigit(s.charAt(0))){
				String number = getNumber(s);
				sb.append(number + "+ " + s.substring(number.length()) + " ");
			}else if(s.startsWith("-")){
				String number = getNumber(s.substring(1));
				sb.append(number + "- " + s.substring(number.length() + 1) + " ");
			}else{
				sb.append(s+" ");
			}
		}
		return sb.toString().trim();
	}
	
	/**
	 * Returns the leading run of ASCII digits, e.g. "2MO" gives "2". It returns an empty string
	 * when the first character is not a digit.
	 */
	private String getNumber (String s)
	{
		String number = "";
		char c;
		for(int j = 0; j < s.length(); j++){
			c = s.charAt(j);
			if(isDigit(c)){
				number += c;
			}else
				break;
		}
		return number;
	}
	
	private boolean isDigit(char c){
		if(c >= '0' && c <= '9'){
			return true;
		}
		return false;
	}
}
