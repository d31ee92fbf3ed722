/*
 * Checks that formatDate prints UTC whatever the JVM default zone, using a UTC+14 zone for one
 * call.
 */
package com.norsanix.officeservices.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class VermeerResponseTest {

	@Test
	void formatDateIsUtcWhateverTheDefaultZone() {
		TimeZone saved = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
			// 2026-01-31T23:30:05Z is already February in UTC+14
			assertEquals("31 Jan 2026 23:30:05 -0000", VermeerResponse.formatDate(new Date(1769902205000L)));
		} finally {
			// Restored in finally so a failing assertion cannot leave later tests in the changed
			// zone.
			TimeZone.setDefault(saved);
		}
	}
}
