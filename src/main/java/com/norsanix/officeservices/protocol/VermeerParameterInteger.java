/*
 * Holds an optional int parsed from request text: null input leaves it null, and anything
 * Integer.parseInt rejects, such as surrounding spaces, decimals or values beyond int range,
 * becomes MalformedVermeerRequestException.
 */
package com.norsanix.officeservices.protocol;

import com.norsanix.officeservices.exceptions.MalformedVermeerRequestException;

public class VermeerParameterInteger {

	protected Integer value = null;

	public VermeerParameterInteger( String data ) throws MalformedVermeerRequestException {
		if ( data != null ) {
			try {
				this.value = new Integer(Integer.parseInt(data));
			} catch ( Exception e ) {
				throw new MalformedVermeerRequestException("invalid integer value");
			}
		}
	}

	public VermeerParameterInteger( VermeerRequest request, String parameterName, boolean required )
			throws MalformedVermeerRequestException {
		this( request.getParameter(parameterName) );
		if ( required && isNull() ) throw new MalformedVermeerRequestException(parameterName + " missing");
	}

	public boolean isNull() {
		return value == null;
	}
	
	/**
	 * Unboxes without a null check, so callers must test isNull first.
	 */
	public int getValue() {
		return value.intValue();
	}

}
