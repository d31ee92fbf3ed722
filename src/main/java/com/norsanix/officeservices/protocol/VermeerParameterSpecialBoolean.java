/*
 * Accepts either true or false in any case, or an integer, and stores an Integer, with true as 1
 * and false as 0. booleanValue treats any non-zero number as true, while internalValue returns the
 * number as given, so input 2 reads as true and as 2.
 */
package com.norsanix.officeservices.protocol;

import com.norsanix.officeservices.exceptions.MalformedVermeerRequestException;

public class VermeerParameterSpecialBoolean {

	protected Integer value = null;

	public VermeerParameterSpecialBoolean( String data ) throws MalformedVermeerRequestException {
		if ( data != null ) {
			if ( data.equalsIgnoreCase("true") ) {
				this.value = new Integer(1);
			} else if ( data.equalsIgnoreCase("false") ) {
				this.value = new Integer(0);
			} else {
				// Text that is neither a boolean word nor an int, such as yes or 1.5, throws.
				try {
					this.value = new Integer(Integer.parseInt(data));
				} catch ( Exception e ) {
					throw new MalformedVermeerRequestException("invalid integer value");
				}
			}
		}
	}

	public VermeerParameterSpecialBoolean( VermeerRequest request, String parameterName, boolean required )
			throws MalformedVermeerRequestException {
		this( request.getParameter(parameterName) );
		if ( required && isNull() ) throw new MalformedVermeerRequestException(parameterName + " missing");
	}

	public boolean isNull() {
		return value == null;
	}
	
	/**
	 * Both readers unbox and require isNull to be false.
	 */
	public boolean booleanValue() {
		return value.intValue() != 0;
	}

	public int internalValue() {
		return value.intValue();
	}

}
