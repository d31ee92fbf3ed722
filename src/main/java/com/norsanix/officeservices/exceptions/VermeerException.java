package com.norsanix.officeservices.exceptions;

/**
 * <code>VermeerException</code> is the base class for all Vermeer service
 * exceptions. It wraps Office Server specific error codes and messages.
 */
public class VermeerException extends Exception {
	private static final long serialVersionUID = -6271189795230051088L;
	/**
	 * Both defaults are always overwritten, because the only constructor sets both fields.
	 */
	protected int statusCode = 1;
	protected int osStatusCode = 0;
	
	/**
	 * sCode is returned by getStatusCode() and ossCode by getOSStatusCode().
	 */
	public VermeerException(String message, int sCode, int ossCode) {
		super(message);
		statusCode = sCode;
		osStatusCode = ossCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public int getOSStatusCode() {
		return osStatusCode;
	}

}
