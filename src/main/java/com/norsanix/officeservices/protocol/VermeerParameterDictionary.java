/*
 * Turns a bracketed parameter such as [a=1;b;c=[x;y]] into a string map, here a to 1, b to null
 * and c to [x;y]. A character loop tracks three states: a pending backslash escape, depth inside
 * nested brackets, and top level, where ';' ends an entry and '=' ends a key. Nested blocks are
 * copied verbatim, brackets and backslashes included.
 */
package com.norsanix.officeservices.protocol;

import com.norsanix.officeservices.exceptions.MalformedVermeerRequestException;

import java.util.HashMap;
import java.util.Map;

// Parses a bracketed block of key=value entries separated by ';'.
public class VermeerParameterDictionary {

	/**
	 * Null when the input was null; otherwise a map that may hold null values for keys written
	 * without '='.
	 */
	protected Map dictionary = null;

	public VermeerParameterDictionary( String data ) throws MalformedVermeerRequestException {
		if ( data != null ) {
			if ( data.length() < 2 || data.charAt(0) != '[' || data.charAt(data.length()-1) != ']' ) {
				throw new MalformedVermeerRequestException("invalid block marker");
			} else {
				this.dictionary = new HashMap();
				StringBuffer decodedString = new StringBuffer(data.length());
				String key = null;
				boolean escaped = false;
				int nestedCount = 0;
				int size = data.length();
				for ( int i = 1; i < size-1; i++ ) {
					char c = data.charAt(i);
					// Escapes are resolved only at top level; inside nested brackets the backslash
					// branch below keeps them raw.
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
					} else if ( nestedCount > 0 ) {
						switch ( c ) {
						case '\\':
							// the escaped character is kept with its backslash and does not count as nesting
							decodedString.append(c);
							if ( i+1 < size-1 ) decodedString.append(data.charAt(++i));
							break;
						case '[':
							decodedString.append(c);
							++nestedCount;
							break;
						case ']':
							decodedString.append(c);
							--nestedCount;
							break;
						default:
							decodedString.append(c);
							break;
						}
					} else {
						switch ( c ) {
						case '\\':
							escaped = true;
							break;
						case '[':
							decodedString.append(c);
							++nestedCount;
							break;
						case ']':
							throw new MalformedVermeerRequestException("invalid nesting sequence");
						case ';':
							// An entry with no '=' is stored as a key with a null value, and a
							// repeated key overwrites the earlier one.
							if ( key == null )
								dictionary.put( decodedString.toString(), null );
							else
								dictionary.put( key, decodedString.toString() );
							key = null;
							decodedString.setLength(0);
							break;
						// A second '=' in one entry makes the text after the first '=' the key, so
						// a=b=c stores b to c.
						case '=':
							key = decodedString.toString();
							decodedString.setLength(0);
							break;
						default:
							decodedString.append(c);
							break;
						}
					}
				}
				if ( escaped ) {
					throw new MalformedVermeerRequestException("invalid escapeing sequence");
				}
				if ( nestedCount > 0 ) {
					throw new MalformedVermeerRequestException("invalid nesting sequence");
				}
				// The last entry needs no trailing ';'. An empty trailing entry, as in [a=1;],
				// adds nothing, and [] gives an empty, non-null map.
				if ( key == null ) {
					if ( decodedString.length() > 0 ) {
						dictionary.put( decodedString.toString(), null );
					}
				} else {
					dictionary.put( key, decodedString.toString() );
				}
			}
		}
	}
	
	public VermeerParameterDictionary( VermeerRequest request, String parameterName, boolean required )
			throws MalformedVermeerRequestException {
		this( request.getParameter(parameterName) );
		if ( required && isNull() ) throw new MalformedVermeerRequestException(parameterName + " missing");
	}

	public boolean isNull() {
		return dictionary == null;
	}

	/**
	 * Returns null both for a missing key and for a key stored without a value.
	 */
	public String get( String key ) {
		return dictionary == null ? null : (String) dictionary.get(key);
	}

}
