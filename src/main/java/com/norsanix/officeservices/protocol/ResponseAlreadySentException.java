/*
 * An unchecked exception with the four usual constructors, each passing its message and cause
 * straight to RuntimeException, so callers need not declare it.
 */
package com.norsanix.officeservices.protocol;

public class ResponseAlreadySentException extends RuntimeException {
	private static final long serialVersionUID = -1632095402269235532L;

	public ResponseAlreadySentException() {
        super();
    }

    public ResponseAlreadySentException (String message, Throwable cause) {
    	super(message, cause);
    }

    public ResponseAlreadySentException (String message) {
    	super(message);
    }

    public ResponseAlreadySentException(Throwable cause) {
    	super(cause);
    }

}
