package com.norsanix.officeservices.forms;

import java.io.InputStream;

/**
 * A <code>FormResource</code> encapsulates the files describing an InfoPath
 * form (its data schema, its behaviour and its views) in one CAB file.
 */
public interface FormResource {
	
	/**
	 * Gets the length of the form resource in bytes.
	 * 
	 * @return The size of the form resource in bytes.
	 */
	public int getSize();
	
	/**
	 * Gets the file name of the stored resource.
	 *  
	 * @return The file name of the resource.
	 */
	public String getFilename();
	
	/**
	 * The URN uniquely identifies a form with the form engine.
	 * 
	 * @return The URN of the form.
	 */
	public String getURN();
	
	/**
	 * Provides an input stream for the form CAB resource.
	 * 
	 * @return A stream with the content of the cab resource.
	 */
	public InputStream getContent();
}
