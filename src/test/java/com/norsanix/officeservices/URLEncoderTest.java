package com.norsanix.officeservices;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class URLEncoderTest {

	@Test
	void hrefEncodingKeepsSafeCharactersAndEscapesUtf8Bytes() {
		URLEncoder encoder = StandardHttpService.urlEncoder;
		assertEquals("/Shared%20Documents/a%2Bb%26c-d_e.doc", encoder.encode("/Shared Documents/a+b&c-d_e.doc"));
		assertEquals("/M%C3%BCller%E2%82%AC", encoder.encode("/M\u00fcller\u20ac"));
		assertEquals("%2F", new URLEncoder().encode("/"));
	}
}
