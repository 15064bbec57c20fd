package com.accenture.amos.android.mdmclient.pim.common;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The reader class reads the given input stream and returns the single
 * property parts (name, attributes and value) as the according parsing method is called.
 * 
 */
public class VReader {
	public static final int END_OF_STREAM = -1;
	// special code, no property needs to be parsed anymore
	public static final int END_OF_PROPERTY = -2;

	public static final int PARSING_MODE_PROPERTY_NAME = 0;
	public static final int PARSING_MODE_PROPERTY_ATTRS = 1;
	public static final int PARSING_MODE_PROPERTY_VALUE = 2;
	public static final int PARSING_MODE_EOF = 3;

	private int parsingMode = PARSING_MODE_PROPERTY_NAME;
	/**
	 * Single-character push-back slot. EOF marks it empty, so pushing back EOF is the same as
	 * pushing back nothing.
	 */
	private int lastChar = EOF;
	private BufferedInputStream istream;
	private boolean isEnded = false;

	public VReader(InputStream istream) {
		this.istream = new BufferedInputStream(istream);
	}

	public boolean isEnded() {
		return isEnded;
	}

	public boolean hasPropertyAttributes() {
		return parsingMode == PARSING_MODE_PROPERTY_ATTRS;
	}

	public boolean hasPropertyValues() {
		return parsingMode == PARSING_MODE_PROPERTY_VALUE;
	}


	/**
	 * Parse the next property name
	 * 
	 * @return the read property name
	 * @throws IOException
	 */
	public String parsePropertyName() throws IOException {
		// Expected order: the name, then attributes while hasPropertyAttributes(), then values
		// while hasPropertyValues(). A call in the wrong mode throws IllegalStateException.
		if(parsingMode != PARSING_MODE_PROPERTY_NAME) {
			throw new IllegalStateException("parsingMode is: " + parsingMode);
		}
		int c;
		StringBuffer propertyName = new StringBuffer();

		c = read();
		// read() may switch the mode to NAME at an unfolded line end, or to EOF, which ends the
		// name without appending that character.
		while(parsingMode == PARSING_MODE_PROPERTY_NAME) {
			if(c == ':') {
				parsingMode = PARSING_MODE_PROPERTY_VALUE;
				break;
			} else if(c == ';') {
				parsingMode = PARSING_MODE_PROPERTY_ATTRS;
				break;
			}
			propertyName.append((char)c);
			c = read();
		}
		return propertyName.toString();
	}

	/**
	 * Parse the next property attribute
	 * 
	 * @return the read property attribute
	 * @throws IOException
	 */
	public String parsePropertyAttribute() throws IOException {
		if(parsingMode != PARSING_MODE_PROPERTY_ATTRS) {
			throw new IllegalStateException("parsingMode is: " + parsingMode);
		}
		int c;
		StringBuffer attribute = new StringBuffer();

		c = read();
		while(parsingMode == PARSING_MODE_PROPERTY_ATTRS) {
			if(c == ':') {
				parsingMode = PARSING_MODE_PROPERTY_VALUE;
				break;
			} else if(c == ';') {
				parsingMode = PARSING_MODE_PROPERTY_ATTRS;
				break;
			}
			attribute.append((char)c);
			c = read();
		}
		return attribute.toString();
	}

	/**
	 * @param encoding that is used with the property
	 * @return the value of the property determined by the given
	 * encoding scheme.
	 * @throws IOException
	 */
	public ByteArrayOutputStream parsePropertyValue(String encoding) throws IOException {
		if(encoding != null && encoding.equals("QUOTED-PRINTABLE") ) {
			return parsePropertyValueQP();
		} else return parsePropertyValue();
	}
	/**
	 * Parse the next value of the property without any further decoding.
	 * 
	 * @return the read property value
	 * @throws IOException
	 */
	public ByteArrayOutputStream parsePropertyValue() throws IOException {
		if(parsingMode != PARSING_MODE_PROPERTY_VALUE) {
			throw new IllegalStateException("parsingMode is: " + parsingMode);
		}
		int c;
		ByteArrayOutputStream value = new ByteArrayOutputStream();

		c = read();
		while(parsingMode == PARSING_MODE_PROPERTY_VALUE) {
			// An unescaped ';' ends one value while the mode stays VALUE, so the next call reads
			// the following value.
			if (c == ';') {
				break;
			} else if (c == '\\') { // escaping
				int c2 = read();
				if(c2 == ';') {
					value.write(c2);
				} else {
					// any other backslash is data, and c2 is the next character to handle
					value.write(c);
					c = c2;
					continue;
				}
			} else {
				value.write(c);
			}
			c = read();
		}
		return value;
	}

	/**
	 * Parse the next value of given property as QUOTED-PRINTABLE value as defined by rfc2045.
	 * 
	 * @return the read property value
	 * @throws IOException
	 */
	public ByteArrayOutputStream parsePropertyValueQP() throws IOException {
		if(parsingMode != PARSING_MODE_PROPERTY_VALUE) {
			throw new IllegalStateException("parsingMode is: " + parsingMode);
		}
		return readQuotedPrintable();
	}

	public void skipProperty() throws IOException {
		// Reads until read() detects an unfolded line end or end of stream.
		while (!(parsingMode == PARSING_MODE_PROPERTY_NAME || parsingMode == PARSING_MODE_EOF)) {
			this.read();
		}
	}

	/**
	 * Closes the internal input stream
	 * @throws IOException
	 */
	public void close() throws IOException {
		istream.close();
	}

	/**
	 * Reads from the internal input stream: a line break followed by one space or tab
	 * (a folded line) is skipped together with that whitespace ('\r', '\n', ' ').
	 * 
	 * @return the character read
	 * @throws IOException
	 */
	private int read() throws IOException {
		// CRLF followed by a space or tab is a folded line: that one whitespace is skipped and reading
		// continues. CRLF followed by anything else ends the property, switches the mode to NAME
		// and pushes that character back. Blank lines loop again.
		int c1 = readPrivate();
		while (c1 == '\r') {
			int c2 = readPrivate();
			if (c2 != '\n') {
				// A CR without LF is returned as data, and the following character is pushed back.
				pushBack(c2);
				break;
			}
			// The newline is followed by more intendation?
			int c3 = readPrivate();
			if (c3 == ' ' || c3 == '\t') {
				// Skip the one whitespace of the fold; further whitespace belongs to the value
				c1 = readPrivate();
			} else { // no folding
				if(c3 != '\r') {
					parsingMode = PARSING_MODE_PROPERTY_NAME;
					pushBack(c3);
					break;
				} else {
					c1 = c3;
				}
			}
		}
		if(c1 == EOF) {
			parsingMode = PARSING_MODE_EOF;
			isEnded = true;
		}
		return c1;
	}

	/**
	 * Reads from the underlying {@link BufferedInputStream}
	 * 
	 * @return a {@link ByteArrayOutputStream} containing the property value,
	 * decoded to its binary representation
	 * @throws IOException
	 */
	private ByteArrayOutputStream readQuotedPrintable() throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int c1;
		int c2;
		int c3;

		while (true) {
			c1 = readPrivate();
			if (c1 == VReader.EOF) {
				parsingMode = PARSING_MODE_EOF;
				isEnded = true;
				break;
			} else if (c1 == '=') {
				c2 = readPrivate();
				if (c2 == EOF) {
					parsingMode = PARSING_MODE_EOF;
					isEnded = true;
					break;
				}
				// "=" LF and "=" CR LF are soft line breaks and produce no output.
				if (c2 == '\n') {
					// ignore, because of intendation
					continue;
				}
				c3 = readPrivate();
				if (c3 == EOF) {
					parsingMode = PARSING_MODE_EOF;
					isEnded = true;
					break;
				}
				if (c2 == '\r' && c3 == '\n') {
					// ignore, because of intendation
					continue;
				}
				int h = Character.digit((char)c2, 16); // e.g. 0xf -> 0x0f
				int l = Character.digit((char)c3, 16); // e.g. 0x1 -> 0x01
				// "=3D" yields '='. write() keeps the low 8 bits, so "=C3" stores the byte 0xC3.
				char c = (char)((h << 4) + l);         // e.g. 0x0f << 4 + 0x01 
				
				// an encoded ';' ends the value
				if (c != ';') {
					buffer.write(c);
				} else {
					break;
				}
			} // a carriage return followed by a newline indicates the end of the quoted printable string 
			else if (c1 == '\r') {
				c2 = readPrivate();
				if (c2 == EOF) {
					parsingMode = PARSING_MODE_EOF;
					isEnded = true;
					break;
				} else if (c2 == '\n') {
					parsingMode = PARSING_MODE_PROPERTY_NAME;
					break;
				}
				pushBack(c2);
			} // an escaped semicolon belongs to the value
			else if (c1 == '\\') {
				c2 = readPrivate();
				if (c2 != ';') {
					buffer.write(c1);
					pushBack(c2);
					continue;
				}
				buffer.write(c2);
			} // non-escaped semicolons indicate end of property
			else if (c1 != ';') {
				buffer.write(c1);
			} else {
				break;
			}
		}
		return buffer;
	}

	// value returned by the stream at its end; also marks an empty push-back slot
	private static final int EOF = -1;

	private int readPrivate() throws IOException {
		int result;

		if (lastChar != EOF) {
			result = lastChar;
			lastChar = EOF;
		} else {
			result = istream.read();
		}
		return result;
	}

	private void pushBack(int c) {
		lastChar = c;
	}

}
