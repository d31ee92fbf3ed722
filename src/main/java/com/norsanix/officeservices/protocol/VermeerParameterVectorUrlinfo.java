/*
 * Parses a Vermeer parameter holding a bracketed, semicolon-separated vector of URLINFO blocks
 * into a list of url strings. The constructor strips the outer brackets and calls parseUrlinfo
 * once per block. parseUrlinfo checks the "[url=" and ";meta_info=[" markers and skips the
 * meta_info content. It hands the url text to parseString, which removes the backslash escapes. A
 * null parameter leaves the list null, which isNull reports, and the request-based constructor
 * turns that into an exception when the parameter is required.
 */
package com.norsanix.officeservices.protocol;

import com.norsanix.officeservices.exceptions.MalformedVermeerRequestException;

import java.util.ArrayList;
import java.util.List;

public class VermeerParameterVectorUrlinfo {
	/**
	 * Stays null when the parameter was absent, otherwise holds one String per URLINFO block;
	 * getSize and get need isNull() to be false first.
	 */
	protected List value = null;
	
	public VermeerParameterVectorUrlinfo(String data) throws MalformedVermeerRequestException {
		if(data==null)
			return;
		
		// The shortest accepted input is "[]", which yields an empty, non-null list because the
		// loop below never runs.
		if(data.length()<2 || data.charAt(0)!='[' || data.charAt(data.length()-1)!=']')
			throw new MalformedVermeerRequestException("invalid block marker");

		value = new ArrayList();
		
		data = data.substring(1, data.length()-1);

		int pos = 0;
		while(pos<data.length()) {
			StringBuffer url = new StringBuffer();
			pos = parseUrlinfo(data, pos, url);
			value.add(url.toString());
			
			// Each block except the last must be followed by ';'. For example, in
			// "[url=a;meta_info=[]];[url=b;meta_info=[]]" the first block ends at index 19 and
			// index 19 holds the separator.
			if(pos<data.length()) {
				if(data.charAt(pos)!=';')
					throw new MalformedVermeerRequestException("Expector vector separator");
				pos++;
			}
		}
		
	}
	
	/**
	 * Trace for "[url=a\;b;meta_info=[]]": the url starts at 5, parseString returns 9 with "a;b",
	 * and the marker runs from 9 to 21. The first ']' at 21 closes meta_info, the ']' at 22 closes
	 * the block, and 23 is returned.
	 */
	protected int parseUrlinfo(String data, int start, StringBuffer url) throws MalformedVermeerRequestException {
		if((data.length()-start)<5 || !data.substring(start, start+5).equals("[url="))
			throw new MalformedVermeerRequestException("Missing url in URLINFO block");
		start+=5;
		
		// parseString leaves start on the unescaped ';' or ']' that ended the url, so the
		// meta_info marker check must begin with that ';'.
		start = parseString(data, start, url);
		
		if((data.length()-start)<12 || !data.substring(start, start+12).equals(";meta_info=["))
			throw new MalformedVermeerRequestException("Missing meta_info in URLINFO block");
		start+=12;
		
		// Meta_info content is discarded; the scan stops at its first ']', so that text cannot
		// itself contain ']'.
		while(start<data.length() && data.charAt(start)!=']')
			start++;
		
		if(start==data.length())
			throw new MalformedVermeerRequestException("Unterminated meta_info block");
		
		start++;
		
		if(start==data.length())
			throw new MalformedVermeerRequestException("Unterminated meta_info block");
		else if(data.charAt(start)!=']')
			throw new MalformedVermeerRequestException("Unterminated meta_info block");
		else
			return start+1;
	}
	
	/**
	 * Appends unescaped characters to result and returns the index of the first unescaped ';' or
	 * ']'. A backslash may only escape one of \ [ ] ; " =, and an unescaped '=', '[' or '"' is
	 * rejected.
	 */
	protected int parseString(String data, int start, StringBuffer result) throws MalformedVermeerRequestException {
		int i = start;
		int max = data.length();
		boolean escaped = false;
		
		while(i<max) {
			char c = data.charAt(i);
			if(escaped) {
				switch(c) {
				case '\\':
					result.append('\\');
					break;
				case '[':
					result.append('[');
					break;
				case ']':
					result.append(']');
					break;
				case ';':
					result.append(';');
					break;
				case '"':
					result.append('"');
					break;
				case '=':
					result.append('=');
					break;
				default:
					throw new MalformedVermeerRequestException("invalid escapeing sequence");
				}
				escaped = false;
			} else {
				switch(c) {
				case '\\':
					escaped = true;
					break;
				case ';':
					return i;
				case '=':
					throw new MalformedVermeerRequestException("invalid escapeing sequence");
				case '[':
					throw new MalformedVermeerRequestException("invalid escapeing sequence");
				case ']':
					return i;
				case '"':
					throw new MalformedVermeerRequestException("invalid escapeing sequence");
				default:
					result.append(c);
					break;
				}
			}
			i++;
		}
		
		return i+1;
	}
	
	
	/**
	 * Reads the named parameter from the request; an absent parameter throws only when required is
	 * true.
	 */
	public VermeerParameterVectorUrlinfo(VermeerRequest request, String parameterName, boolean required) throws MalformedVermeerRequestException {
		this(request.getParameter(parameterName));
		
		if(required)
			if(this.isNull())
				throw new MalformedVermeerRequestException(parameterName + " missing");
	}
	
	public boolean isNull() {
		return value==null;
	}
	
	public int getSize() {
		return value.size();
	}
	
	public String get(int index) {
		return (String)value.get(index);
	}
	
}
