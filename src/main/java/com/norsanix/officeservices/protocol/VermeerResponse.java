/*
 * Writes the HTML-wrapped Vermeer RPC reply for a single VermeerRequest onto a servlet response.
 * Return items are gathered with addReturnItem, and then exactly one of send, error or
 * unauthorized ends the reply. The responseSent flag makes any second call to those three throw
 * ResponseAlreadySentException. Both the send and error envelopes name the request's method and
 * effective version. encodeString escapes strings into the protocol's decimal-entity form, and
 * formatDate renders dates in UTC using per-thread formatters.
 */
package com.norsanix.officeservices.protocol;

import com.norsanix.officeservices.ServiceLogger;
import com.norsanix.officeservices.exceptions.VermeerException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

public class VermeerResponse {
	private static final ServiceLogger logger = new ServiceLogger(VermeerResponse.class);
	
	public static final int ERRORCODE_WRITEERROR = 131084;
	
	public static final int ERRORCODE_CANNOTRENAME = 131097;
	
	public static final int ERRORCODE_SYNTAXERROR = 262150; 
	
	public static final int ERRORCODE_CONNECTIONCLOSED = 262155;

	
	protected VermeerRequest vermeerRequest;

	protected HttpServletResponse httpServletResponse;
	
	/**
	 * Set by send, error and unauthorized but not by getOutputStream, so raw output does not block
	 * a later envelope.
	 */
	protected boolean responseSent = false;
	
	protected VermeerReturnList returnItems = new VermeerReturnList(true);

	protected static final String VERMEER_CONTENT_TYPE = "text/html; charset=utf-8";
	
	public VermeerResponse(VermeerRequest req, HttpServletResponse resp) {
		if(req==null)
			throw new IllegalArgumentException("VermeerResponse must not be instantiated without VermeerRequest");
		if(resp==null)
			throw new IllegalArgumentException("VermeerResponse must not be instantiated without HttpServletResponse");
		
		vermeerRequest = req; 
		httpServletResponse = resp;
	}
	
	/**
	 * Uses status 1 and OS status 0.
	 */
	public void error(String message) throws IOException {
		error(1, 0, message);
	}

	public void error(VermeerException ve) throws IOException {
		error(ve.getStatusCode(), ve.getOSStatusCode(), ve.getMessage());
	}

	/**
	 * The content type is set before the stream is fetched and written, since headers cannot
	 * change once the body is committed. A missing method name prints "unknown method", and a null
	 * or empty message prints "Error".
	 */
	public void error(int statusCode, int osStatusCode, String message) throws IOException {
		if(responseSent)
			throw new ResponseAlreadySentException();
		
		responseSent = true;
		
		httpServletResponse.setContentType(VERMEER_CONTENT_TYPE);
		
		ServletOutputStream out = httpServletResponse.getOutputStream();
   		
		out.print("<html><head><title>vermeer RPC packet</title></head>\n");
		out.print("<body>\n");
		out.print("<p>method=");
		out.print((vermeerRequest.getMethodName()==null ? "unknown method" : encodeString(vermeerRequest.getMethodName()) ));
		out.print(":");
		out.print(vermeerRequest.getEffectiveVersion().toString());
		out.print("\n");
		out.print("<p>status=\n");
		out.print("<ul>\n");
		out.print("<li>status="+statusCode+"\n");
		out.print("<li>osstatus="+osStatusCode+"\n");
		out.print("<li>msg="+(message==null || message.equals("") ? "Error" : encodeString(message))+"\n");
		out.print("<li>osmsg=no error\n");
		out.print("</ul>\n");
		out.print("</body>\n");
		out.print("</html>\n");
	}
	
	/**
	 * Only sets HTTP 401; no Vermeer body is written.
	 */
	public void unauthorized() throws IOException {
		if(responseSent)
			throw new ResponseAlreadySentException();
		
		responseSent = true;
		
		httpServletResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
	}
	
	
	public void addReturnItem(String name, VermeerReturnValue value){
		returnItems.add(name, value); 
	}
	
	/**
	 * A repeated call is logged at error level before it throws. Return items added after this
	 * call are never written.
	 */
	public void send() throws IOException {
		if(responseSent) {
			logger.error("send(): Response has already been sent.");
			throw new ResponseAlreadySentException();
		}

		responseSent = true;
		
		if(logger.isTraceEnabled()) {
		
			logger.trace("send(): sending return message for method " + (vermeerRequest.getMethodString()==null ? "unknown method" : vermeerRequest.getMethodString()));

			logger.traceReturnList(returnItems);

		}

		httpServletResponse.setContentType(VERMEER_CONTENT_TYPE);
		
		ServletOutputStream out = httpServletResponse.getOutputStream();
   		
		out.print("<html><head><title>vermeer RPC packet</title></head>\n" +
				"<body>\n" +
				"<p>method=");
		out.print((vermeerRequest.getMethodName()==null ? "unknown method" : encodeString(vermeerRequest.getMethodName()) ));
		out.print(":");
		out.print(vermeerRequest.getEffectiveVersion().toString());
		// The list writes its items directly after the version text; nothing is printed between
		// them here.
		returnItems.write(out);
		out.print("\n" +
				"</body>\n" +
				"</html>\n");
	}
	
	/**
	 * Sets the Vermeer content type but bypasses the envelope and the responseSent check.
	 */
	public ServletOutputStream getOutputStream() throws IOException {
		httpServletResponse.setContentType(VERMEER_CONTENT_TYPE);
		
		return httpServletResponse.getOutputStream();
	}
	
	/**
	 * Encode a string into a Vermeer RPC string in UTF8.
	 * 
	 * @param input The input string
	 * @return URL encoded String
	 */
	public static String encodeString(String input) {
		// null maps to null. Otherwise the input is encoded byte by byte from UTF-8: the seven
		// listed ASCII characters and every byte above 0x7a become decimal entities. For example,
		// "ä" (C3 A4) gives "&#195;&#164;", and '{' (0x7b) gives "&#123;".
		if(input==null)
			return null;

		byte[] utf8bytes;

		// Vermeer character strings are generally UTF8 encoded
		try {
			utf8bytes = input.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			// UTF8 should be always available, but in case its not, try default encoding
			utf8bytes = input.getBytes();
		}

		// Character strings are encoded as UTF8 but with some more characters that are encoded as decimal numbers
		StringBuffer result = new StringBuffer();
		
		for(int i=0; i<utf8bytes.length; i++) {
			int byteint = utf8bytes[i];
			// Java bytes are signed, so adding 256 maps them to 0..255. For example, byte -61
			// becomes 195, which the entity branch then prints as "&#195;".
			if(byteint<0)
				byteint+=256;
			
			switch(byteint) {
			case '=':
				result.append("&#61;");
				break;
			case '&':
				result.append("&#38;");
				break;
			case '<':
				result.append("&#60;");
				break;
			case '>':
				result.append("&#62;");
				break;
			case '"':
				result.append("&#34;");
				break;
			case '\'':
				result.append("&#39;");
				break;
			case '\\':
				result.append("&#92;");
				break;
			default:
				// Bytes up to 0x7a that are not in the list above, including ASCII control
				// characters, are copied through unchanged.
				if(byteint>0x7a)
					result.append("&#"+byteint+";");
				else
					result.append((char)byteint);
			}
		}
		
		return result.toString();
	}
	
	/**
	 * Each thread lazily gets its own SimpleDateFormat, since instances of that class must not be
	 * shared between threads without locking.
	 */
	protected static ThreadLocal threadLocalDateFormatA = new ThreadLocal();
	protected static ThreadLocal threadLocalDateFormatB = new ThreadLocal();
	/**
	 * The fixed English names keep the month text independent of the default locale.
	 */
	private static String[] vermeerMonthnames = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	
	protected static SimpleDateFormat getThreadDateFormatA() {
		SimpleDateFormat result = (SimpleDateFormat)threadLocalDateFormatA.get();
		if(result==null) {
			result = createUTCSimpleDateFormat("dd ");
			threadLocalDateFormatA.set(result);
		}
		return result;
	}

	protected static SimpleDateFormat getThreadDateFormatB() {
		SimpleDateFormat result = (SimpleDateFormat)threadLocalDateFormatB.get();
		if(result==null) {
			// '-' and digits are not pattern letters, so "-0000" is printed literally as the
			// offset for UTC.
			result = createUTCSimpleDateFormat(" yyyy HH:mm:ss -0000");
			threadLocalDateFormatB.set(result);
		}
		return result;
	}
	
	private static SimpleDateFormat createUTCSimpleDateFormat(String pattern) {
		SimpleDateFormat result = new SimpleDateFormat(pattern);
		result.setTimeZone(TimeZone.getTimeZone("UTC"));
		return result;
	}
	
	/**
	 * A null date means the current time. The result joins the UTC day with a space, the month
	 * name taken from the UTC calendar's 0-based month index, and then year, time and offset. The
	 * calendar uses UTC as well, so all three parts describe the same day.
	 */
	public static String formatDate(Date d) {
		if(d==null)
			d = new Date();
		
		GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		cal.setTime(d);
		int month = cal.get(Calendar.MONTH);
		return 	getThreadDateFormatA().format(d) + 
				vermeerMonthnames[month] +
				getThreadDateFormatB().format(d);
	}
	
}
