/*
 * Parses true or false in any case into a nullable Boolean; null input leaves it null, and any
 * other text throws MalformedVermeerRequestException.
 */
package com.norsanix.officeservices.protocol;

import com.norsanix.officeservices.exceptions.MalformedVermeerRequestException;

public class VermeerParameterBoolean {

	protected Boolean value = null;

	public VermeerParameterBoolean( String data ) throws MalformedVermeerRequestException {
		if ( data != null ) {
			if ( data.equalsIgnoreCase("true") ) {
				this.value = Boolean.TRUE;
			} else if ( data.equalsIgnoreCase("false") ) {
				this.value = Boolean.FALSE;
			} else {
				throw new MalformedVermeerRequestException("invalid boolean value");
			}
		}
	}

	public VermeerParameterBoolean( VermeerRequest request, String parameterName, boolean required )
			throws MalformedVermeerRequestException {
		this( request.getParameter(parameterName) );
		// A required parameter that is absent throws, while a present but invalid one has already
		// thrown in the other constructor.
		if ( required && isNull() ) throw new MalformedVermeerRequestException(parameterName + " missing");
	}

	public boolean isNull() {
		return value == null;
	}
	
	/**
	 * Unboxes without a null check, so callers must test isNull first.
	 */
	public boolean getValue() {
		return value.booleanValue();
	}

}
