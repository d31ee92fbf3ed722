package com.norsanix.officeservices.exceptions;

/**
 * Thrown by service implementations to signal that the request requires
 * authentication.
 */
public class AuthenticationRequiredException extends Exception {
	/**
	 * Fixed serial version keeps serialized instances compatible across recompiles.
	 */
	private static final long serialVersionUID = 5752583717057067580L;
}
