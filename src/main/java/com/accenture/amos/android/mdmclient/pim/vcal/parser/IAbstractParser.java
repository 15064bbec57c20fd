/*
 * Common contract for element parsers: consume input from the reader and report the results
 * through the handler callbacks.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;

/**
 * interface for generic element parser
 * 
 */
public interface IAbstractParser {
	void parse(VReader reader, IVCalHandler handler) throws IOException, VCalHandlerException, VCalParserException;
}
