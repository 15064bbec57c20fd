package com.accenture.amos.android.mdmclient.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility Validator class. 
 *
 */
public class Validator {

	
	/**
	 * Validates the provide MSISDN. MSISDN should start with a + character followed by numbers for a total length ranging from 11 to 17 characters.
	 * @param msisdn The MSISDN to be validated.
	 * @return true if it's a valid MSISDN, false otherwise.
	 */
	public static boolean isValidMsisdn(String msisdn){
		// Whole-string match: a plus sign then 10 to 16 digits, so 11 to 17 characters in all;
		// spaces or dashes fail.
		Pattern pattern = Pattern.compile("^[+][0-9]{10,16}");
		Matcher matcher = pattern.matcher(msisdn);
		return matcher.matches();
	}
	
	/**
	 * Validates the provided Pin. Pin should be 5 characters long. 
	 * @param pin The Pin to be validated.
	 * @return true if it's a valid Pin, false otherwise.
	 */
	public static boolean isValidPin(String pin){
		// Any five characters pass, digits or not; null throws NullPointerException.
		return pin.length()==5;		
	}
	
	/**
	 * Validates the provided email.
	 * @param email The email to be validated.
	 * @return true if it's a valid email, false otherwise.
	 */
	public static boolean isValidEmail(String email){
		Pattern pattern = Pattern.compile("[a-zA-Z0-9]+([._-][a-zA-Z0-9]+)*[@][a-zA-Z0-9]+([._-][a-zA-Z0-9]+)*[.][a-zA-Z0-9]{2,4}");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}	
		
	/**
	 * Validates the provided answer.
	 * @param answer The answer to be validated.
	 * @return true if the answer is not empty, false otherwise.
	 */
	public static boolean isValidAnswer(String answer){
		return answer.length()!=0;		
	}	
	
}
