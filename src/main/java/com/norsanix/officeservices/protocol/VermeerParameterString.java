/*
 * Unescapes request text in which a backslash may precede only a backslash, [, ], ;, = or a double
 * quote; every other character, unescaped brackets included, is copied unchanged. For example a\;b
 * becomes a;b, while a\n or a lone trailing backslash throws MalformedVermeerRequestException.
 */
package com.norsanix.officeservices.protocol;

import com.norsanix.officeservices.exceptions.MalformedVermeerRequestException;

public class VermeerParameterString {

	protected String value = null;

	public VermeerParameterString( String data ) throws MalformedVermeerRequestException {
		if ( data != null ) {
    		StringBuffer decodedString = new StringBuffer(data.length());
    		boolean escaped = false;
			for ( int i = 0, size = data.length(); i < size; i++ ) {
				char c = data.charAt(i);
				if ( escaped ) {
					switch ( c ) {
					case '\\':
						decodedString.append('\\');
						break;
					case '[':
						decodedString.append('[');
						break;
					case ']':
						decodedString.append(']');
						break;
					case ';':
						decodedString.append(';');
						break;
					case '=':
						decodedString.append('=');
						break;
					case '"':
						decodedString.append('"');
						break;
					default:
						throw new MalformedVermeerRequestException("invalid escapeing sequence");
					}
					escaped = false;
				} else {
					switch ( c ) {
					case '\\':
						escaped = true;
						break;
					default:
						decodedString.append(c);
						break;
					}
				}
			}
			// A backslash as the last character has nothing to escape, so it is rejected rather
			// than dropped.
			if ( escaped ) {
				throw new MalformedVermeerRequestException("invalid escapeing sequence");
			}
			// Empty input gives an empty string, not null, so isNull is true only when the
			// parameter was absent.
			this.value = decodedString.toString();
		}
	}
	
	public VermeerParameterString( VermeerRequest request, String parameterName, boolean required )
			throws MalformedVermeerRequestException {
		this( request.getParameter(parameterName) );
		if ( required && isNull() ) throw new MalformedVermeerRequestException(parameterName + " missing");
	}

	public boolean isNull() {
		return value == null;
	}

	public String getValue() {
		return value;
	}

}
