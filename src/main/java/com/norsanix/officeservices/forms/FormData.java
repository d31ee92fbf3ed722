package com.norsanix.officeservices.forms;

/**
 * <code>FormData</code> contains the data to be transferred to a form. 
 */
public interface FormData {

	/**
	 * Provides the data that is transferred to a form as xml. The data should represent the type of 
	 * the form it will be transferred to, in other words, it should comply to the form's data schema.
	 * 
	 * @return The xml to be transferred.
	 */
	public String getTransferData();

}
