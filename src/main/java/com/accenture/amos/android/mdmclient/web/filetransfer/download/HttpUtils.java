/*
 * Parses a Content-Range value. For example, "bytes 0-1023/5000" becomes [0, 1023, 5000], and an
 * empty start or end becomes -1. A missing "/" or a non-numeric total throws a runtime exception.
 */
package com.accenture.amos.android.mdmclient.web.filetransfer.download;

public class HttpUtils
{

	public static long[] parseContentRange(String range)
	{
		if (!range.startsWith("bytes")) throw new RuntimeException("Invalid content range " + range);
		long[] result = new long[3];
		// Skips "bytes" plus one separator character before splitting.
		String[] struct = range.substring(6).split("/");
		result[0] = sublong(struct[0], 0, struct[0].indexOf("-"));
		result[1] = sublong(struct[0], struct[0].indexOf("-") + 1, struct[0].length());
		result[2] = Long.parseLong(struct[1]);
		return result;
	}

	private static long sublong(String str, int beginIndex, int endIndex)
	{
		str = str.substring(beginIndex, endIndex);
		return (str.length() > 0) ? Long.parseLong(str) : -1;
	}
}
