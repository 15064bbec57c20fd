/*
 * Turns a DALARM property into one endDalarm callback by reading up to four values in order: run
 * time, snooze duration, repeat count and display text. Any value missing at the end of the list
 * keeps its default.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VCalUtils;
import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;
import java.util.Date;

/**
 * Parser which handles DALARM property
 * 
 */
public class DalarmPropertyParser extends AbstractPropertyParser {

	@Override
	public void parseContent(VReader reader, IVCalHandler handler)
	throws IOException, VCalHandlerException, VCalParserException {
		// The run time is required, so the property is rejected before any other value is read.
		if (!reader.hasPropertyValues()) {
			throw new VCalParserException("DALARM", "runTime not found");
		}
		String runTimeStr = new String(reader.parsePropertyValue(encoding).toByteArray(), charset);

		// The default snooze is the ISO 8601 duration PT5M, which is five minutes. Like the other
		// defaults, it is used only when the value list runs out at this position.
		String snoozeTimeStr = "PT5M";
		if (reader.hasPropertyValues()) {
			snoozeTimeStr = new String(reader.parsePropertyValue(encoding).toByteArray(), charset);
		}

		String repeatCountStr = "1";
		if (reader.hasPropertyValues()) {
			repeatCountStr = new String(reader.parsePropertyValue(encoding).toByteArray(), charset);
		}

		String display = "Alarm";
		if (reader.hasPropertyValues()) {
			display = new String(reader.parsePropertyValue(encoding).toByteArray(), charset);
		}

		// Date, duration and integer conversion, and the handler call itself, are all wrapped
		// here. Any failure becomes a VCalParserException with the original message; for example,
		// a repeat count of "x" fails in Integer.parseInt.
		try {
			Date runTime = VCalUtils.parseISO8601date(runTimeStr, handler.getCalendarTimeZone());
			long snoozeTimeMs = VCalUtils.calcISO8601duration(snoozeTimeStr);
			int repeatCount = Integer.parseInt(repeatCountStr);
			
			handler.endDalarm(runTime, snoozeTimeMs, repeatCount, display);
		}
		catch (Exception exc) {
			throw new VCalParserException("DALARM", exc.getMessage());
		}
	}

}
