package com.norsanix.officeservices.protocol;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves every external DTD or entity to an empty source, so a request never makes the server
 * fetch anything.
 */
public class DefaultEntityResolver implements EntityResolver {

	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}
}
