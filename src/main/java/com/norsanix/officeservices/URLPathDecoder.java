/*
 * Decodes a URL path by scanning it once, copying plain characters and collecting each run of
 * valid %XX escapes into a byte buffer. A run is turned into text with the caller's encoding only
 * when a plain character, a malformed escape or the end of the path ends it. A null path returns
 * null.
 */
package com.norsanix.officeservices;

import java.io.UnsupportedEncodingException;

public class URLPathDecoder
{
	private URLPathDecoder()
	{
	}
	
	/**
	 * URL decoding for path values. 
	 * 
	 * Only %XX escape sequences are decoded; unlike query string decoding, '+' is left as is and not turned into a space character.
	 * Consecutive escaped bytes are decoded together using the given encoding.
	 */
	public static String decode(String path, String enc) throws UnsupportedEncodingException
	{
		if (path==null) return null;
		StringBuilder result = new StringBuilder(path.length());
		byte[] encodedBytesSequence = null;
		int ebsPos = 0;
		for (int i=0; i < path.length(); i++)
		{
			char c = path.charAt(i);
			// A '%' needs two more characters after it, so "a%4" keeps its "%4" as plain text.
			if (c=='%' && i+2 < path.length())
			{
				// Allocated on the first '%' only; length/3 is the most escapes the path can hold,
				// since each takes three characters.
				if (encodedBytesSequence==null) encodedBytesSequence = new byte[path.length()/3];
				char c1 = path.charAt(i+1);
				char c2 = path.charAt(i+2);
				if (isHexDigit(c1) && isHexDigit(c2))
				{
					encodedBytesSequence[ebsPos++] = (byte) decodeHexChar(c1, c2);
					i+=2;
				}
				else
				{
					// A '%' with non-hex followers ends the pending run and is kept literally; its
					// two followers are then handled as ordinary characters on later passes.
					if (ebsPos>0)
					{
						result.append(new String(encodedBytesSequence, 0, ebsPos, enc));
						ebsPos = 0;
					}
					result.append(c);
				}
			}
			else
			{
				if (ebsPos>0)
				{
					result.append(new String(encodedBytesSequence, 0, ebsPos, enc));
					ebsPos = 0;
				}
				result.append(c);
			}
		}
		if (ebsPos > 0)
		{
			result.append(new String(encodedBytesSequence, 0, ebsPos, enc));
		}
		return result.toString();
	}
	
	private static boolean isHexDigit(char test)
	{
		return (test >= '0' && test <= '9') || (test >= 'A' && test <= 'F') || (test >= 'a' && test <= 'f');  
	}

    /**
     * Callers have checked both characters with isHexDigit; lowercase is mapped to uppercase so
     * one formula serves both, e.g. 'c','3' gives 12*16+3 = 195, which the caller's byte cast
     * stores as -61.
     */
    private static char decodeHexChar(char c1, char c2)
    {
        int high, low, result;
        if (c1>='a' && c1<='f') c1 = (char) ('A'+(c1-'a'));
        high = (c1>='A') ? (c1-'A'+10) : (c1-'0'); 
        high*=16;
        if (c2>='a' && c2<='f') c2 = (char) ('A'+(c2-'a'));
        low = (c2>='A') ? (c2-'A'+10) : (c2-'0');
        result = high+low;
        return (char) result;
    }
}
