package com.norsanix.officeservices.protocol;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * XML escaping with XML's own entities only: '&amp;', '&lt;', '&gt;', '&quot;' and '&apos;',
 * CR and LF as character references.
 */
public class HtmlEncoder {

	private HtmlEncoder() {
	}

	/**
	 * Returns the escaped value, "" for null.
	 */
	public static String encode(String value) {
		StringBuffer sb = new StringBuffer();
		appendEncoded(sb, value);
		return sb.toString();
	}

	public static void appendEncoded(StringBuffer sb, String value) {
		appendEncoded(sb, value, true);
	}

	/**
	 * Appends the escaped value; null appends nothing. Line breaks are kept as character
	 * references only where the value can contain them, else each one becomes a space.
	 */
	public static void appendEncoded(StringBuffer sb, CharSequence value, boolean canContainLinebreaks) {
		if (value == null)
			return;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			case 0xD:
				sb.append(canContainLinebreaks ? "&#013;" : " ");
				break;
			case 0xA:
				sb.append(canContainLinebreaks ? "&#010;" : " ");
				break;
			default:
				sb.append(c);
			}
		}
	}

	/**
	 * Writes the escaped value as bytes in the given charset; null writes nothing.
	 */
	public static void writeEncoded(OutputStream out, String value, String charset) throws IOException {
		if (value != null)
			out.write(encode(value).getBytes(charset));
	}

	/**
	 * Writes the whole payload escaped once more, every '&amp;' included. The writer is not closed.
	 */
	public static void writeEncoded(Writer out, StringBuffer payload) throws IOException {
		StringBuffer sb = new StringBuffer(payload.length() + 64);
		appendEncoded(sb, payload, true);
		out.write(sb.toString());
	}
}
