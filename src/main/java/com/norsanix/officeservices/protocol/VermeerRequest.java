package com.norsanix.officeservices.protocol;

import com.norsanix.officeservices.UserData;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

/**
 * Parses the first line of the request body (key=value pairs up to '\n') on construction. The rest
 * of the stream is left unread and is handed out as the attached file stream.
 */
public class VermeerRequest {
	protected Map parameters = new HashMap();
	protected HttpServletRequest request;
	protected UserData userData;
	
	protected ServletInputStream inputStream;
	
	protected String methodString;
	protected String methodName;
	protected String methodVersion;
	
	// End of line reached.
	private boolean fsmDone;
	// Current state of finite state machine
	private int fsmState;
	// Contains the "current" key that is read.
	private StringBuffer fsmCurrentName;
	// byte array for storing the "current" value while reading it.
	private byte[] fsmCurrentValue;
	// Storage capatity (allocated bytes) for the "current" value byte array
	private int fsmCurrentValueCapacity;
	// Current size of used bytes of the "current" value byte array
	private int fsmCurrentValueSize;
	// Sub state for treating %xx encoding
	private int subFsmState;
	// The first hex character of a %xx encoding
	private byte subFsmHexcharA;
	// The second hex character of a %xx encoding
	private byte subFsmHexcharB;
	
	// The Vermeer protocol version supported by the client, as sent with
	// the method parameter. Defaults to serverVersion if the method
	// parameter does not contain a version number or cannot be parsed.
	private VermeerProtocolVersion clientVersion;
	
	// The Vermeer protocol version supported by the server.
	private VermeerProtocolVersion serverVersion;
	
	// The maximum version of the vermeer protocol supported by both parties
	// This is the min(clientVersion, serverVersion)
	private VermeerProtocolVersion effectiveVersion;
	
	public VermeerRequest(UserData userData, HttpServletRequest request, VermeerProtocolVersion serverVersion) throws IOException {
		this.userData = userData;
		this.request = request;
		this.serverVersion = serverVersion;
		
		inputStream = this.request.getInputStream();
		
		fsmCurrentName = new StringBuffer();
		// The value buffer starts at 256 bytes and grows in steps of 256.
		fsmCurrentValueCapacity = 256;
		fsmCurrentValueSize = 0;
		fsmCurrentValue = new byte[fsmCurrentValueCapacity];		
		
		// Must run before reading "method", and must be the first read of the stream, so that only
		// the parameter line is consumed.
		parseParameters();
		
		methodString = (String)parameters.get("method");
		
		decodeMethodString();
				
		
		try {
			// A version that is missing or cannot be parsed falls back to the server version, so
			// the effective version then equals the server version.
			clientVersion = (methodVersion == null) ? this.serverVersion : VermeerProtocolVersion.valueOf(methodVersion);
		} catch (IllegalArgumentException iae) {
			clientVersion = this.serverVersion;
		}
		
		// Responses report this lower of the two versions, not the client's version.
		effectiveVersion = VermeerProtocolVersion.min(clientVersion, this.serverVersion);				
	}

	public HttpServletRequest getRequest() {
		return request;
	}
	
	public UserData getUserData() {
		return userData;
	}
	
	public String getParameter(String parameterName) {
		return (String)parameters.get(parameterName);
	}

	public Map getParameters() {
		return parameters;
	}
	
	public String getMethodName() {
		return methodName;
	}

	public String getMethodVersion() {
		return methodVersion;
	}

	public String getMethodString() {
		return methodString;
	}

	public String getThisServiceName() {
		return request.getContextPath();
	}
	
	public InputStream getAttachedFileInputStream() {
		return inputStream;
	}
	
	public String getSitePrefix() {
		String protocol = (request.isSecure() ? "https://" : "http://");
		int defaultPort = (request.isSecure() ? 443 : 80);
		String portString = (request.getServerPort()==defaultPort ? "" : ":" + Integer.toString(request.getServerPort()));
		
		return protocol + request.getServerName() + portString + request.getContextPath();
	}
	
	
	/**
	 * Capacity grows by 256 bytes whenever the value outgrows it.
	 */
	private void addCurrentValueByte(byte newbyte) {
		// Ensure buffer is large enough to store a byte
		if(fsmCurrentValueSize>=fsmCurrentValueCapacity) {
			// Increase buffer by 256
			int newcap = fsmCurrentValueCapacity+256;
			byte[] newarray = new byte[newcap];
			System.arraycopy(fsmCurrentValue, 0, newarray, 0, fsmCurrentValueCapacity);
			fsmCurrentValueCapacity = newcap;
			fsmCurrentValue = newarray;
		}
		
		fsmCurrentValue[fsmCurrentValueSize] = newbyte;
		fsmCurrentValueSize++;
	}
	
	/**
	 * Returns a copy of the used bytes only, so the buffer can be reused for the next value.
	 */
	private byte[] getCurrentValueBytes() {
		byte[] result = new byte[fsmCurrentValueSize];
		System.arraycopy(fsmCurrentValue, 0, result, 0, fsmCurrentValueSize);
		return result;
	}
	
	/*
	 * Read all parameter pairs from the http stream and decode values
	 * into UTF8
	 */
	protected void parseParameters() throws IOException  {

		int postByte;

		// VermeerRequests are may be quite large, this should be a byte stream
		//
		// The Vermeer request consists of key value pairs seperated by '='
		// and the pairs itself by '&'.
		//
		// The line is terminated by \n
		//
		// The keys are alphanummeric strings and are treated as ASCII strings.
		//
		// The values are treated as 'binary' strings and do not get decoded until
		// the value is UTF8 decoded object.
		//
		// '=' and '&' and % can occur in values and are encoded according to
		// http, characters are replaced by %xx, with xx being a hex code.
		//
		// + is used to encode space characters, % signs appearing before
		// any text that is not a legit %xx is treaded as normal charscters
		//
		// A finite state machine is used to parse the request
		
		FSM_Init();
		
		// The loop stops at '\n' without reading further, so the bytes after the line stay in the
		// stream.
		while(!fsmDone && (postByte=inputStream.read()) != -1) {
			FSM_Step(((byte)postByte));
		}
		
		// Decode what is left makes only sense if an '&' was missing 
		FSM_Finalize();
		
	}
	
	//------------------------------------------------------------------------
	// Finite state machine

	
	private void FSM_Init() {
		fsmDone = false;
		fsmState = 0;
		fsmCurrentName.setLength(0);
		fsmCurrentValueSize = 0;
		subFsmState = 0;
	}
	
	/**
	 * '\n' is checked before the state, so it ends parsing even in the middle of a key or a %xx
	 * code.
	 */
	private void FSM_Step(byte b) {
		if(b=='\n')
			fsmDone = true; // '\n' is the end of the Vermeer request line!
		else
			switch(fsmState) {
			case 0: // Accepting keys, strings are treated as 'true' ASCII strings.
				if(b=='=') { // Equal sign -> key ends and value starts
					fsmState = 1; // New state: reading value string
					subFsmState = 0; // No state for decoding %xx codes
				} else if(b=='&') { // Amp sign -> key is alone!
					// The key is stored with the (empty) current value
					try {
						// A key without '=' is stored with an empty value. A repeated key
						// overwrites the earlier one. In every value, backslash-quote becomes a
						// plain quote.
						parameters.put(fsmCurrentName.toString(), new String(getCurrentValueBytes(), "UTF8").replaceAll("\\\\\"", "\""));
					} catch (UnsupportedEncodingException e) {
						// "UFT8" is probably always supported, but if not, use default encoding for value
						parameters.put(fsmCurrentName.toString(), new String(getCurrentValueBytes()).replaceAll("\\\\\"", "\""));
					}
					fsmCurrentName.setLength(0);	// Empty current key string
					fsmCurrentValueSize = 0;		// Empty current value string
					fsmState = 0;					// Still reading key
					subFsmState = 0;
				} else
					switch(subFsmState) {			// Decode %xx codes in the key
					// If either character is not hex, all three characters are kept, so "%zz"
					// stays "%zz". A decoded key byte becomes one char directly, with no UTF-8
					// decoding.
					case 2:	// Second hex char of code
						subFsmHexcharB = b;
						if(isHexDigit(subFsmHexcharA) && isHexDigit(subFsmHexcharB))
							fsmCurrentName.append(decodeHexChar(subFsmHexcharA, subFsmHexcharB));
						else { // Keep % and both characters as they are
							fsmCurrentName.append('%');
							fsmCurrentName.append((char) subFsmHexcharA);
							fsmCurrentName.append((char) subFsmHexcharB);
						}
						subFsmState = 0;
						break;
					case 1: // First hex char of code
						subFsmHexcharA = b;
						subFsmState = 2;
						break;
					default: // Behave as normal
						if(b=='%')
							subFsmState = 1;
						else if(b=='+')	// + is a encoding space, and replace immediatly
							fsmCurrentName.append(' ');
						else
							fsmCurrentName.append((char) b);
					}
				break;
			// An '=' seen here is stored as part of the value, so only the first '=' of a pair
			// separates key and value.
			case 1: // Accepting values, strings are treated as 'binary' strings and values are stored in value array
				if(b=='&') { // Read Key Value pair
					try {
						parameters.put(fsmCurrentName.toString(), new String(getCurrentValueBytes(), "UTF8").replaceAll("\\\\\"", "\""));
					} catch (UnsupportedEncodingException e) {
						// "UFT8" is probably always supported, but if not, use default encoding for value
						parameters.put(fsmCurrentName.toString(), new String(getCurrentValueBytes()).replaceAll("\\\\\"", "\""));
					}
					fsmCurrentName.setLength(0);	// Empty current key string
					fsmCurrentValueSize = 0;		// Empty current value string
					fsmState = 0;					// Still reading key 
					subFsmState = 0;
				} else
					switch(subFsmState) {
					case 2: // Second hex char of code 
						subFsmHexcharB = b;
						if(isHexDigit(subFsmHexcharA) && isHexDigit(subFsmHexcharB)) {
							// Decoded as a raw byte, so multi-byte UTF-8 sequences rebuild when
							// the value is decoded. For example, "%C3%A4" gives bytes C3 A4, which
							// decode to "ä".
							addCurrentValueByte((byte) decodeHexChar(subFsmHexcharA, subFsmHexcharB));
						} else {
							addCurrentValueByte((byte) '%');
							addCurrentValueByte(subFsmHexcharA);
							addCurrentValueByte(subFsmHexcharB);
						}
						subFsmState = 0;
						break;
					case 1: // First hex char of code
						subFsmHexcharA = b;
						subFsmState = 2;
						break;
					default:
						if (b=='%')
							subFsmState=1;
						else if(b=='+') 	// + is a encoding space, and replace immediatly
							addCurrentValueByte((byte) ' ');
						else 
							addCurrentValueByte(b);
					}
				break;
			}
	}
	
	private void FSM_Finalize() {
		// A trailing pair is only stored when its key is non-empty. After an '&' the key is
		// already empty, so nothing is stored twice.
		if(fsmCurrentName.length()>0) 	// Read Final Key Value pair
			try {
				parameters.put(fsmCurrentName.toString(), new String(getCurrentValueBytes(), "UTF8").replaceAll("\\\\\"", "\""));
			} catch (UnsupportedEncodingException e) {
				// "UFT8" is probably always supported, but if not, use default encoding for value
				parameters.put(fsmCurrentName.toString(), new String(getCurrentValueBytes()).replaceAll("\\\\\"", "\""));
			}
	}

	/**
	 * Splits at the first ':', so "a:b:c" gives name "a" and version "b:c". Without a colon the
	 * version is "". A null method leaves both fields null.
	 */
	protected void decodeMethodString() {
		if(methodString==null)
			return;
		
		int delimPos = methodString.indexOf(':');
		if(delimPos>=0) {
			if(delimPos<methodString.length()-1)
				methodVersion = methodString.substring(delimPos+1);
			else
				methodVersion = "";
			methodName = methodString.substring(0, delimPos);
		} else {
			methodName = methodString;
			methodVersion = "";
		}
	}
	
	private static boolean isHexDigit(byte test) {
		return (test>='0' && test<='9') || (test>='A' && test<='F') || (test>='a' && test<='f');
	}

	/**
	 * Both bytes must already pass isHexDigit. The result is 0..255. For example, 'c','8' gives
	 * 12*16+8 = 200.
	 */
	private static char decodeHexChar(byte b1, byte b2) {
		// Ensure lower case is changed to upper case
		if(b1>='a' && b1<='f')
			b1 = (byte)('A'+(b1-'a'));
		
		int result = 0;
		
		// Get upper nibble
		if(b1>='A')
			result = 10 + (0xDF & b1) - 'A';
		else
			result = b1-'0';
		
		// Shift to upper nibble of result
		result *= 16;
		
		// Ensure lower case is changed to upper case
		if(b2>='a' && b2<='f')
			b2 = (byte)('A'+(b2-'a'));
	
		// Get lower nibble
		if(b2>='A')
			result += 10 + (0xDF & b2) - 'A';
		else
			result += b2-'0';

		return (char) result;
	}

	public VermeerProtocolVersion getClientVersion() {
		return clientVersion;
	}

	public VermeerProtocolVersion getServerVersion() {
		return serverVersion;
	}

	public VermeerProtocolVersion getEffectiveVersion() {
		return effectiveVersion;
	}

}
