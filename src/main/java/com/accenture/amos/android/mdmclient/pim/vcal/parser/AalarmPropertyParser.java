/*
 * Parses an audio-alarm property. It takes the first value as the alarm run time, uses fixed
 * values for snooze, repeat count and sound file, and passes all four to the handler's endAalarm.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VCalUtils;
import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;
import java.util.Date;

/**
* Audio Alarm Component Property. Attached audio file is not handled.
*
*/
public class AalarmPropertyParser extends AbstractPropertyParser {

	public void parseContent(VReader reader, IVCalHandler handler) throws IOException, VCalHandlerException, VCalParserException {
		
		//parse property values list
		if (reader.hasPropertyValues()) {
			
			// The value is decoded with the encoding and charset that parseAttributes set earlier
			// in parse().
			String runTime = new String(reader.parsePropertyValue(encoding).toByteArray(), charset);
			// These are fixed because the remaining values are skipped; PT5M is an ISO 8601
			// duration of five minutes.
			String snoozeTime = "PT5M";
			String repeat = "1";
			String file = "";
		
			//skip remaining values, not mandatory by now
			reader.skipProperty();
			
			try {
				
				Date runTimeDate = VCalUtils.parseISO8601date(runTime, handler.getCalendarTimeZone());
				long snoozeTimeMs = VCalUtils.calcISO8601duration(snoozeTime);
				int repeatInt = Integer.parseInt(repeat);
			
				handler.endAalarm(runTimeDate, snoozeTimeMs, repeatInt, file);
				
			} catch (Exception exc) {
				// Any exception from this block is rethrown as a parser exception tagged AALARM,
				// keeping only its message.
				throw new VCalParserException("AALARM", exc.getMessage());
			}
			
		} else {
			throw new VCalParserException("AALARM", "runTime not found");	
		}
		
	}

}
