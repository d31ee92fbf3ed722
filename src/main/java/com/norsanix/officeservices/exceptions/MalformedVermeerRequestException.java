package com.norsanix.officeservices.exceptions;

import com.norsanix.officeservices.protocol.VermeerResponse;

/**
 * <code>MalformedVermeerRequestException</code> is a more specialized 
 * <code>VermeerException</code> for malformed client requests that lack 
 * mandatory arguments or contain illegal arguments.
 */
public class MalformedVermeerRequestException extends VermeerException {
	private static final long serialVersionUID = 5601942449967121290L;

	/**
	 * Constructs a new VermeerException that indicates that a Vermeer request
	 * is malformed. 
	 * 
	 * @param message The message describing the error.
	 */
	public MalformedVermeerRequestException(String message) {
		// The message is wrapped as "Malformed request (...)". The status code is always 262150
		// and the OS status code is always 0.
		super("Malformed request (" + message + ")", 
				VermeerResponse.ERRORCODE_SYNTAXERROR, 0);
	}
}
