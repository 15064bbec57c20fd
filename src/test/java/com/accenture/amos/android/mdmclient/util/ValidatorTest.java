package com.accenture.amos.android.mdmclient.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the activation wizard and the PIN screens check their fields with. */
public class ValidatorTest {

	@Test
	public void msisdnNeedsPlusAndTenToSixteenDigits() {
		assertTrue(Validator.isValidMsisdn("+391234567890"));
		assertFalse(Validator.isValidMsisdn("391234567890"));
		assertFalse(Validator.isValidMsisdn("+123456789"));
		assertFalse(Validator.isValidMsisdn("+12345678901234567"));
		assertFalse(Validator.isValidMsisdn("+39 1234567890"));
	}

	@Test
	public void pinIsExactlyFiveCharacters() {
		assertTrue(Validator.isValidPin("12345"));
		assertFalse(Validator.isValidPin("1234"));
		assertFalse(Validator.isValidPin("123456"));
	}

	@Test
	public void emailAndAnswer() {
		assertTrue(Validator.isValidEmail("mario.rossi@example.com"));
		assertFalse(Validator.isValidEmail("mario.rossi@example"));
		assertFalse(Validator.isValidEmail("@example.com"));
		assertFalse(Validator.isValidAnswer(""));
		assertTrue(Validator.isValidAnswer("blue"));
	}
}
