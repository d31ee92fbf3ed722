/*
 * Checks HtmlEncoder escaping: encode handles XML specials, CR, LF and null; a buffer built with
 * appendEncoded is escaped again by writeEncoded; the stream form writes UTF-8, leaving non-ASCII
 * unescaped.
 */
package com.norsanix.officeservices.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class HtmlEncoderTest {

	@Test
	void escapesXmlCharactersNullAndTheSecondEncodingOfAPayload() throws Exception {
		assertEquals("a&amp;b&lt;c&gt;&quot;d&apos;&#013;&#010;", HtmlEncoder.encode("a&b<c>\"d'\r\n"));
		assertEquals("", HtmlEncoder.encode(null));

		StringBuffer row = new StringBuffer();
		HtmlEncoder.appendEncoded(row, "x\ny", false);
		HtmlEncoder.appendEncoded(row, "&", true);
		assertEquals("x y&amp;", row.toString());

		StringWriter writer = new StringWriter();
		HtmlEncoder.writeEncoded(writer, row);
		// The buffer is already encoded, so &amp; becomes &amp;amp;.
		assertEquals("x y&amp;amp;", writer.toString());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		HtmlEncoder.writeEncoded(out, "\u00e9<\u4e2d", "UTF-8");
		HtmlEncoder.writeEncoded(out, null, "UTF-8");
		assertEquals("\u00e9&lt;\u4e2d", out.toString("UTF-8"));
	}
}
