package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;

/**
* BEGIN property
*
*/
public class BeginPropertyParser extends AbstractPropertyParser {
   
    /**
     * Name of the enclosing object. VEVENT and VTODO are recognised only directly inside
     * VCALENDAR.
     */
    private String parentElement;

    public BeginPropertyParser(String parentElement) {
        this.parentElement = parentElement;
    }

    /**
     * Reads the BEGIN value, notifies the handler and delegates the
     * following object to the matching parser.
     *
     * @param reader
     * @param handler
     * @throws java.io.IOException
     */
    public void parseContent(VReader reader, IVCalHandler handler) throws IOException, VCalHandlerException, VCalParserException  {

        // A BEGIN with no value is ignored.
        if (reader.hasPropertyValues()) {
            //only the first value of the begin property is read
            String propertyValue = new String(reader.parsePropertyValue().toByteArray(), charset);
            IAbstractParser objectParser;
            if (propertyValue.equalsIgnoreCase("VCALENDAR")) {
                objectParser = new UnknownPropertyParser();
                // The handler is notified before the nested parser runs, so beginVevent creates
                // the event map before its properties are read.
                handler.beginVcalendar();               
            } else if (propertyValue.equalsIgnoreCase("VEVENT") && parentElement.equalsIgnoreCase("VCALENDAR")) {
                objectParser = new VEventObjectParser();
                handler.beginVevent();
            } else if (propertyValue.equalsIgnoreCase("VTODO") && parentElement.equalsIgnoreCase("VCALENDAR")) {
                objectParser = new UnknownObjectParser("VTODO");
                handler.beginTodo();
            } else {
                // Any other object, or one nested elsewhere, gets no handler callback.
                objectParser = new UnknownObjectParser(propertyValue);
            }
            objectParser.parse(reader, handler);
        }
    }
}
