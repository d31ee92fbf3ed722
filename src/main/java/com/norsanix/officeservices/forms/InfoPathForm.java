package com.norsanix.officeservices.forms;

/**
 * An InfoPath form stores its information in an InfoPath cab file. 
 * 
 * <code>InfoPathForm</code> can carry that cab file (a {@link FormResource}),
 * or omit it if it is available elsewhere. Apart from the cab file most
 * forms also have associated xml data. 
 * 
 * <code>FormData</code> is the second data component of a
 * <code>InfoPathForm</code>  
 *
 */
public interface InfoPathForm {
	
	/**
	 * 
	 * @return <code>true</code> if the InfoPathForm contains a FormResource, 
	 * <code>false</code> otherwise.
	 */
	public boolean hasFormResource();
	
	/**
	 * Gets the FormResource of the InfoPathForm .
	 * 
	 * @return the FormResource of this InfoPathForm or null if no such FormResource 
	 *             exists, i.e. when <code>hasFormResource</code> returns <code>false</code>.
	 */
	public FormResource getFormResource();

	/**
	 * 
	 * @return The FormData for the InfoPathForm. 
	 *            May return null if no FormData is defined.
	 */
	public FormData getFormData();
	
	/**
	 * Gets the URN for this InfoPathForm. If the form does not contain a form
	 * resource, only the URN is available to look up the form. The
	 * {@link #hasFormResource} method allows to check whether a form resource
	 * is present. 
	 * 
	 * @return The URN for this form.
	 */
	public String getURN();
	
}
