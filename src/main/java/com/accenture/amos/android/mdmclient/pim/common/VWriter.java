package com.accenture.amos.android.mdmclient.pim.common;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * This class writes vcal properties.
 * 
 *
 */
public class VWriter {

	private static final String ENC_UTF8 = "UTF-8";
	public static final int FOLDING_LIMIT = 72;
	/**
	 * Counts bytes on the current line, including escape characters. writeCRLF resets it to 0.
	 */
	private int colCount = 0;
	private OutputStream ostream;

	public VWriter(OutputStream ostream) {
		this.ostream = ostream;
	}

	/**
	 * Writes a vcal property to the underlying stream without preceding and
	 * succeeding blank lines. The length of the written lines is restricted to
	 * 72 chars plus line ending, on the following line a whitespace is
	 * inserted, to indicate a line break, but no word break.
	 * 
	 * Values which are Quoted-Printable encoded are wrapped as defined by rfc2045
	 * 
	 * @param name the name of the property
	 * @param params the property parameters
	 * @param values the values of that property
	 * @throws IOException
	 */
	public void writeProperty(String name, String[] params, String[] values) throws IOException {
		boolean isQPNeeded = false;

		writePropertyName(name);

		if (params != null && params.length > 0) {
			for (int i = 0; i < params.length; i++) {
				writeWithFolding(";", false);
				writePropertyParameter(params[i]);
				// Only this exact parameter text, ignoring case, switches the values to
				// quoted-printable.
				if (params[i].equalsIgnoreCase("ENCODING=QUOTED-PRINTABLE")) {
					isQPNeeded = true;
				}
			}
		}

		writeWithFolding(":", false);

		if(isQPNeeded) {
			writePropertyValuesQP(values);
		} else {
			writePropertyValues(values);
		}

		// Every property ends with CRLF, so the next property starts at column 0.
		writeCRLF();
	}

	/**
	 * Writes a property without parameters and with a single value, like VERSION.
	 * @param name the name of the property
	 * @param value the value of the property
	 * @throws IOException
	 */
	public void writeProperty(String name, String value) throws IOException {
		this.writeProperty(name, null, new String[] { value });
	}

	/**
	 * Closes the stream
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		ostream.close();
	}

	// Private methods

	/**
	 * Writes the property name, folding lines if needed.
	 * 
	 * @param name the name of the property
	 * @throws IOException
	 */
	private void writePropertyName(String name) throws IOException {
		this.writeWithFolding(name, false);
	}

	/**
	 * Writes a property parameter, folding lines if needed.
	 * 
	 * @param param a name of a parameter and its value
	 * @throws IOException
	 */
	private void writePropertyParameter(String param) throws IOException {
		this.writeWithFolding(param, false);
	}

	/**
	 * Writes a property value with escaped semicolons, folding lines if needed.
	 * 
	 * @param value of the property
	 * @throws IOException
	 */
	private void writePropertyValue(String value) throws IOException {
		this.writeWithFolding(value, true);
	}

	/**
	 * Iterates through all values of a property and writes them, separated
	 * by ';'.
	 * @param values
	 * @throws IOException
	 */
	private void writePropertyValues(String[] values) throws IOException {
		// Values are joined by an unescaped ';', while semicolons inside values are escaped, e.g.
		// {"a;b","c"} gives "a\;b;c".
		for(int j=0; j < values.length; j++) {
			this.writePropertyValue(values[j]);
			if(j != values.length-1) {
				writeWithFolding(";", false);
			}
		}
	}

	/**
	 * Iterates through all values of a property and writes them as QUOTED-PRINTABLE
	 * @param values
	 * @throws IOException
	 */
	private void writePropertyValuesQP(String[] values) throws IOException {
		String valueQP;

		// The values are joined by an unescaped ';', with their own semicolons escaped
		StringBuffer buffer = new StringBuffer();
		if (values != null) {
			for (int i=0; i<values.length; ++i) {
				if (i > 0) {
					buffer.append(';');
				}
				String value = values[i].replace(";", "\\;");
				buffer.append(value);
			}
		}

		valueQP = VCalUtils.encodeQuotedPrintable(buffer.toString());
		// Written without folding and without updating colCount. The soft breaks from
		// encodeQuotedPrintable limit the line length instead.
		this.writeUtf8(valueQP, false);
	}

	/**
	 * Writes any string to the outputstream, obeying the folding limitations
	 * @param value
	 * @param escapeSemicolon
	 * @throws IOException
	 */
	private void writeWithFolding(String value, boolean escapeSemicolon) throws IOException {
		if (value == null) {
			return;
		}
		String fragment = value;
		int newColCount = colCount + fragment.length();
		// A fragment that would pass 72 columns is moved whole to a new line starting with one
		// space. It is then cut into 71-character pieces, so each continuation line is the space
		// plus 71 characters, 72 in all.
		if (newColCount > FOLDING_LIMIT) {
			// Write a line break
			writeCRLF();
			// Write an indentation(8.1 Content Line Folding RFC 5545)
			writeWithFolding(" ", false);

			newColCount = colCount + fragment.length();
			while (newColCount > FOLDING_LIMIT) {
				// Newline immediately after whitespace
				String part = fragment.substring(0, FOLDING_LIMIT - 1);
				fragment = fragment.substring(FOLDING_LIMIT - 1);
				colCount += writeUtf8(part, escapeSemicolon);
				// and a line break
				writeCRLF();
				// and an indentation(8.1 Content Line Folding RFC 5545)
				writeWithFolding(" ", false);
				newColCount = colCount + fragment.length();
			}
		}
		if (fragment.length() > 0) {
			colCount += writeUtf8(fragment, escapeSemicolon);
		}
	}

	/**
	 * Writes a CRLF line break to the underlying stream.
	 * 
	 * @throws IOException
	 */
	private void writeCRLF() throws IOException {
		writeUtf8("\r\n", false);
		colCount = 0;
	}

	/**
	 * Writes the given string as utf8 encoded string. If semicolon escaping is set, then
	 * escaped semicolons ('\;') are output rather than plain ';'.
	 * 
	 * @param data the string to convert
	 * @param escapeSemicolon whether semicolons are escaped
	 * @return the amount of bytes that was written, including escaping characters
	 * @throws IOException
	 */
	private int writeUtf8(String data, boolean escapeSemicolon) throws IOException {
		try {
			int written = 0;
			if(data != null) {
				byte[] bdata = data.getBytes(ENC_UTF8);
				if(escapeSemicolon) {
					for (int i = 0; i < bdata.length; i++) {
						// Each ';' byte gets a preceding '\', which VReader.parsePropertyValue
						// turns back into ';'.
						if (bdata[i] == ';') {
							ostream.write('\\');
							written++;
						}
						ostream.write(bdata[i]);
						written++;
					}
				} else {
					ostream.write(bdata);
					written += bdata.length;
				}
			}
			return written;
		} catch (UnsupportedEncodingException exc) {
			// Every JVM supports UTF-8, so the checked exception is rethrown unchecked.
			throw new RuntimeException("Encoding exception: " + exc.getMessage());
		}
	}
}
