/*
 * Each case serializes an RFC 5545 rule to vCal 1.0 with RRuleSerializer and compares the text. It
 * then parses that text back with RRuleParser into AndroidRecurrencyHandler and compares the
 * rebuilt rule.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import static org.junit.Assert.assertEquals;

import com.accenture.amos.android.mdmclient.pim.vcal.serializer.RRuleSerializer;

import java.util.TimeZone;

import org.junit.Test;

/** Recurrence rules: the provider's RFC 5545 form written as vCal 1.0 and read back. */
public class RecurrenceRuleTest {

	private static String toRfc(String vcal) throws Exception {
		RRuleParser parser = new RRuleParser();
		// UTC keeps an UNTIL value unchanged on the way back.
		parser.setTimeZone(TimeZone.getTimeZone("UTC"));
		AndroidRecurrencyHandler handler = new AndroidRecurrencyHandler();
		parser.parse(vcal, handler);
		return handler.getRule();
	}

	@Test
	public void rulesRoundTrip() throws Exception {
		// Read-back adds INTERVAL=1, WKST=SU for weekly rules and a trailing semicolon. In vCal, a
		// negative month day is written as "1-", a weekday position as "2+", and a rule with
		// neither count nor until as "#0".
		String[][] cases = {
				{"FREQ=DAILY;INTERVAL=2;COUNT=5", "D2 #5", "FREQ=DAILY;INTERVAL=2;COUNT=5;"},
				{"FREQ=WEEKLY;BYDAY=MO,WE", "W1 MO WE #0", "FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=MO,WE;"},
				{"FREQ=MONTHLY;BYMONTHDAY=15,-1", "MD1 15 1- #0", "FREQ=MONTHLY;INTERVAL=1;BYMONTHDAY=15,-1;"},
				{"FREQ=MONTHLY;BYDAY=2MO", "MP1 2+ MO #0", "FREQ=MONTHLY;INTERVAL=1;BYDAY=2MO;"},
				{"FREQ=YEARLY;BYMONTH=6;UNTIL=20301231T000000Z", "YM1 6 20301231T000000Z",
						"FREQ=YEARLY;INTERVAL=1;UNTIL=20301231T000000Z;BYMONTH=6;"},
		};
		for (String[] c : cases) {
			String vcal = new RRuleSerializer(c[0]).serialize();
			assertEquals(c[1], vcal);
			assertEquals(c[2], toRfc(vcal));
		}
	}

	@Test
	public void lastDayOfMonth() throws Exception {
		// The vCal LD token reads back as the last day of the month, -1.
		assertEquals("FREQ=MONTHLY;INTERVAL=1;BYMONTHDAY=-1;", toRfc("MD1 LD #0"));
	}
}
