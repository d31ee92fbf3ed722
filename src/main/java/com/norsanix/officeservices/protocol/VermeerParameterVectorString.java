/*
 * Parses a bracketed list of ';'-separated strings, so [a;b\;c] gives the two items a and b;c.
 * Backslash escapes use the same six characters as the plain string parameter. An unescaped [, ],
 * = or double quote inside the brackets throws.
 */
package com.norsanix.officeservices.protocol;

import com.norsanix.officeservices.exceptions.MalformedVermeerRequestException;

import java.util.ArrayList;
import java.util.List;

public class VermeerParameterVectorString {

	/**
	 * Null only when the input was null; [] yields an empty list.
	 */
	protected List value = null;

	public VermeerParameterVectorString( String data ) throws MalformedVermeerRequestException {
		if ( data != null ) {
			if ( data.length() < 2 || data.charAt(0) != '[' || data.charAt(data.length()-1) != ']' ) {
				throw new MalformedVermeerRequestException("invalid block marker");
			} else {
				this.value = new ArrayList();
				StringBuffer decodedString = new StringBuffer(data.length());
				boolean escaped = false;
				int size = data.length();
				for ( int i = 1; i < size-1; i++ ) {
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
						case '[':
							throw new MalformedVermeerRequestException("invalid escapeing sequence");
						case ']':
							throw new MalformedVermeerRequestException("invalid escapeing sequence");
						// Each ';' closes an item, so empty items in the middle are kept: [a;;b]
						// gives a, an empty string and b.
						case ';':
							value.add( decodedString.toString() );
							decodedString.setLength(0);
							break;
						case '=':
							throw new MalformedVermeerRequestException("invalid escapeing sequence");
						case '"':
							throw new MalformedVermeerRequestException("invalid escapeing sequence");
						default:
							decodedString.append(c);
							break;
						}
					}
				}
				if ( escaped ) {
					throw new MalformedVermeerRequestException("invalid escapeing sequence");
				}
				// A final item is added only if non-empty, so [a;] gives just a.
				if ( decodedString.length() > 0 ) {
					value.add( decodedString.toString() );
				}
			}
		}
	}
	
	public VermeerParameterVectorString( VermeerRequest request, String parameterName, boolean required )
			throws MalformedVermeerRequestException {
		this( request.getParameter(parameterName) );
		if ( required && isNull() ) throw new MalformedVermeerRequestException(parameterName + " missing");
	}

	public boolean isNull() {
		return value == null;
	}

	/**
	 * Both accessors require isNull to be false, and get throws for an index outside 0 to
	 * getSize()-1.
	 */
	public int getSize() {
		return value.size();
	}
	
	public String get( int index ) {
		return (String) value.get(index);
	}

}
