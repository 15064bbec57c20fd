/*
 * Round-trips vCal properties through VWriter into a byte buffer and back through VReader,
 * checking folding, escaping and quoted-printable values. It then checks VCalUtils date parsing,
 * formatting, durations and all-day detection. The reader is driven in the order the writer
 * emitted: property name, then attributes, then values. The encoding is passed in when a value is
 * quoted-printable.
 */
package com.accenture.amos.android.mdmclient.pim.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.TimeZone;

import org.junit.Test;

/** The line rules of the vCard/vCal files a backup writes and a restore reads back. */
public class VCalFormatTest {

	@Test
	public void foldingAndEscapingReadBackAsWritten() throws Exception {
		// replace("", "x") puts an x before every digit and one at the end, so the value has 52
		// characters, or 54 once its two semicolons are escaped. That is enough to push the
		// written line past the folding limit.
		String location = "Building-7;Floor-3;" + "0123456789".replace("", "x") + "/room-42-end";
		String summary = "Meeting; room 5\r\nbring notes";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		VWriter writer = new VWriter(out);
		writer.writeProperty("LOCATION", new String[] {"CHARSET=utf-8"}, new String[] {location});
		writer.writeProperty("SUMMARY", new String[] {"CHARSET=utf-8", "ENCODING=QUOTED-PRINTABLE"}, new String[] {summary});
		writer.writeProperty("N", null, new String[] {"Rossi", "Mario"});
		// a path with spaces where the line folds; a quoted-printable name whose escaped ';' meets a soft break
		String path = "C:\\temp\\" + "a".repeat(63) + "   b\\";
		// path is 76 characters and family 75, so each is long enough for its line to break inside
		// it.
		String family = "a".repeat(73) + ";b";
		writer.writeProperty("LOCATION", path);
		writer.writeProperty("N", new String[] {"ENCODING=QUOTED-PRINTABLE"}, new String[] {family, "Mario"});
		String text = out.toString("UTF-8");
		// plain values fold at 72 columns (quoted-printable ones break their own lines)
		String[] lines = text.split("\r\n");
		// The first physical line stays within the limit, and the next one starts with a space,
		// the continuation mark.
		assertTrue(lines[0].length() <= VWriter.FOLDING_LIMIT && lines[1].startsWith(" "));
		assertTrue(text.contains("Building-7\\;Floor-3\\;"));

		VReader reader = new VReader(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("LOCATION", reader.parsePropertyName());
		assertEquals("CHARSET=utf-8", reader.parsePropertyAttribute());
		assertEquals(location, reader.parsePropertyValue().toString("UTF-8"));
		// After the single LOCATION value the reader reports no more values, so the next call
		// reads a property name.
		assertFalse(reader.hasPropertyValues());
		assertEquals("SUMMARY", reader.parsePropertyName());
		// The first attribute, the charset, is skipped.
		reader.parsePropertyAttribute();
		assertEquals("ENCODING=QUOTED-PRINTABLE", reader.parsePropertyAttribute());
		assertEquals(summary, reader.parsePropertyValue("QUOTED-PRINTABLE").toString("UTF-8"));
		assertEquals("N", reader.parsePropertyName());
		// A property without attributes goes straight from its name to its values, one call per
		// semicolon-separated part.
		assertEquals("Rossi", reader.parsePropertyValue().toString("UTF-8"));
		assertEquals("Mario", reader.parsePropertyValue().toString("UTF-8"));
		assertEquals("LOCATION", reader.parsePropertyName());
		assertEquals(path, reader.parsePropertyValue().toString("UTF-8"));
		assertEquals("N", reader.parsePropertyName());
		reader.parsePropertyAttribute();
		assertEquals(family, reader.parsePropertyValue("QUOTED-PRINTABLE").toString("UTF-8"));
		assertEquals("Mario", reader.parsePropertyValue("QUOTED-PRINTABLE").toString("UTF-8"));
	}

	@Test
	public void datesAndDurations() throws Exception {
		// 2024-01-02 03:04:05 UTC
		long utc = 1704164645000L;
		assertEquals(utc, VCalUtils.parseISO8601date("20240102T030405Z", null).getTime());
		assertEquals("20240102T030405Z", VCalUtils.toISO8601(utc));
		// no Z: the time is local to the given zone (UTC+1 in January)
		assertEquals(utc - 3600000L, VCalUtils.parseISO8601date("20240102T030405", TimeZone.getTimeZone("Europe/Rome")).getTime());
		try {
			VCalUtils.parseISO8601date("20240102", null);
			fail("a date without time is refused");
		} catch (Exception expected) {
		}
		// 1 h 30 min is 90 × 60000 = 5400000 ms.
		assertEquals(5400000L, VCalUtils.calcISO8601duration("PT1H30M"));
		assertEquals(2 * 86400000L, VCalUtils.calcISO8601duration("P2D"));
		java.util.Date midnight = VCalUtils.parseISO8601date("20240102T000000Z", null);
		// A full day starting at midnight UTC counts as all-day. An hour starting at midnight does
		// not, and neither does a full day starting at 03:04:05.
		assertTrue(VCalUtils.isAllDayEvent(midnight, new java.util.Date(midnight.getTime() + 86400000L)));
		assertFalse(VCalUtils.isAllDayEvent(midnight, new java.util.Date(midnight.getTime() + 3600000L)));
		assertFalse(VCalUtils.isAllDayEvent(new java.util.Date(utc), new java.util.Date(utc + 86400000L)));
	}
}
