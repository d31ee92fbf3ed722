package com.norsanix.officeservices.forms;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Provides a default, simple implementation for {@link FormResource}. The
 * content of the resource can be provided using bytes in memory. 
 */
public class InMemoryFormResource implements FormResource {
	private byte[] content;
	private String filename;
	private String urn;
	
	/**
	 * Instantiates the resource.
	 * 
	 * @param content The bytes of the resource.
	 * @param filename The file name of the resource.
	 * @param urn The URN of the form.
	 */
	public InMemoryFormResource(byte content[], String filename, String urn) {
		// The array is stored without copying, so later changes by the caller show up in getSize()
		// and getContent().
		this.content = content;
		this.filename = filename;
		this.urn = urn;
	}

	/**
	 * Throws NullPointerException if the resource was built with null content.
	 */
	public int getSize() {
		return content.length;
	}

	public String getFilename() {
		return filename;
	}

	public String getURN() {
		return urn;
	}

	/**
	 * Each call returns a new stream starting at the first byte, so the content can be read more
	 * than once.
	 */
	public InputStream getContent() {
		return new ByteArrayInputStream(content);
	}
}
