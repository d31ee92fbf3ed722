package com.norsanix.officeservices;

import java.nio.charset.StandardCharsets;
import java.util.BitSet;

/**
 * Encodes paths for WebDAV hrefs: safe characters stay, every other UTF-8 byte is written as
 * %XX (a space is %20, never '+'). Set up once, it serves all threads.
 */
public class URLEncoder
{
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	protected BitSet safeCharacters = new BitSet(128);

	/**
	 * ASCII letters and digits are safe.
	 */
	public URLEncoder()
	{
		for (char c = 'a'; c <= 'z'; c++) safeCharacters.set(c);
		for (char c = 'A'; c <= 'Z'; c++) safeCharacters.set(c);
		for (char c = '0'; c <= '9'; c++) safeCharacters.set(c);
	}

	public void addSafeCharacter(char c)
	{
		safeCharacters.set(c);
	}

	public String encode(String path)
	{
		StringBuilder result = new StringBuilder(path.length());
		byte[] bytes = path.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++)
		{
			int b = bytes[i] & 0xFF;
			if (b < 128 && safeCharacters.get(b))
			{
				result.append((char) b);
			}
			else
			{
				result.append('%').append(HEX[b >> 4]).append(HEX[b & 0xF]);
			}
		}
		return result.toString();
	}
}
