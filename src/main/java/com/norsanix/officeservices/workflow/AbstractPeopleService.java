package com.norsanix.officeservices.workflow;

import com.norsanix.officeservices.AbstractSoapService;
import com.norsanix.officeservices.ServiceLogger;
import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.protocol.SimpleSoapParser;
import com.norsanix.officeservices.protocol.SoapParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * SharePoint "people" SOAP service (ResolvePrincipals, SearchPrincipals)
 */
public abstract class AbstractPeopleService extends AbstractSoapService {
	private static final long serialVersionUID = 4046536199692999558L;

	private static final ServiceLogger logger = new ServiceLogger(AbstractPeopleService.class);

	public static final String METHODNAME_RESOLVEPRINCIPALS = "ResolvePrincipals";
	public static final String METHODNAME_SEARCHPRINCIPALS = "SearchPrincipals";
	
	public static final String METHODPARAMETER_PRINCIPALKEYS = "principalKeys";
	public static final String METHODPARAMETER_PRINCIPALTYPE = "principalType";
	public static final String METHODPARAMETER_ADDTOUSERINFOLIST = "addToUserInfoList";
	public static final String METHODPARAMETER_SEARCHTEXT = "searchText";
	public static final String METHODPARAMETER_MAXRESULTS = "maxResults";
	
	
	public AbstractPeopleService() {
		super();
	}

	/**
	 * Dispatch SOAP requests of the people service to the method handlers
	 * 
	 * @param userData data of the current user
	 * @param methodName RPC methodname of called SOAP method
	 * @param parser Object that allows access to SOAP request parameters
	 * @param request the servlet request
	 * @param response the servlet response
	 */
	public void soapService(UserData userData, String methodName, SimpleSoapParser parser, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) logger.traceEnter();
		// methodName must not be null, because the call is made on it. Matching is exact and
		// case-sensitive. Any other name, including a different casing, gets a SOAP fault rather
		// than an HTTP error.
		if (methodName.equals(METHODNAME_RESOLVEPRINCIPALS)) {
			handleResolvePrincipals(userData, parser, request, response);
		} else if (methodName.equals(METHODNAME_SEARCHPRINCIPALS)) {
			handleSearchPrincipals(userData, parser, request, response);
		} else {
			logger.error("soapService: unknown RPC methodname " + methodName);
			SimpleSoapParser.soapErrorResponse(response, "Unknown methodname.");
		}
		if (logger.isTraceEnabled()) logger.traceExit();
	}

	/**
	 * Handle SOAP request for method ResolvePrincipals
	 * 
	 * @param userData data of the current user
	 * @param parser Object that allows access to SOAP request parameters
	 * @param request the servlet request
	 * @param response the servlet response
	 */
	protected void handleResolvePrincipals(UserData userData, SimpleSoapParser parser, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) logger.traceEnter();

		// principalKeys stays null when the request has no principalKeys element or that element
		// has no "string" child. The null is then passed on to resolvePrincipals unchanged.
		String principalKeys = null;
		SoapParameter principalKeysElem = parser.getSoapParameter(METHODPARAMETER_PRINCIPALKEYS);
		if (principalKeysElem != null) {
			// Only the first "string" child is read. If a request sends several keys, the others
			// are ignored and only one principal is resolved.
			SoapParameter principalKeysStringElem = principalKeysElem.getFirstSubParameterByName("string");
			if (principalKeysStringElem != null) {
				principalKeys = principalKeysStringElem.getValue();
			}
		}
		String principalType = parser.getParameter(METHODPARAMETER_PRINCIPALTYPE);
		String addToUserInfoList = parser.getParameter(METHODPARAMETER_ADDTOUSERINFOLIST);
		
		if (logger.isDebugEnabled()) {
			logger.debug("handleResolvePrincipals: principalKeys=" + principalKeys);
			logger.debug("handleResolvePrincipals: principalType=" + principalType);
			logger.debug("handleResolvePrincipals: addToUserInfoList=" + addToUserInfoList);
		}
		
		// addToUserInfoList is true only for "true" in any letter case. A missing parameter or any
		// other value, such as "1" or "yes", becomes false.
		PrincipalInfo principalInfo = resolvePrincipals(principalKeys, principalType, "true".equalsIgnoreCase(addToUserInfoList), userData, parser, request);

		// A null result becomes a SOAP fault, so the client never gets an empty
		// ResolvePrincipalsResult.
		if (principalInfo == null) {
			logger.error("handleResolvePrincipals: resolvePrincipals returned null instead of response object.");
			SimpleSoapParser.soapErrorResponse(response, "handleResolvePrincipals: resolvePrincipals returned null instead of response object.");
			if (logger.isTraceEnabled()) logger.traceExit();
			return;
		}

		// Render the response in a ByteArrayOutputStream and write it all at once to the servlet stream.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();  
		// The charset here must match both the XML declaration and the content type header below.
		// An unknown charset name would throw UnsupportedEncodingException, which is an
		// IOException.
		PrintStream out = new PrintStream(bos, false, "utf-8");
		
		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		out.print("<ResolvePrincipalsResponse xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		out.print("<ResolvePrincipalsResult>");
		principalInfo.write(out);
		out.print("</ResolvePrincipalsResult>");
		out.print("</ResolvePrincipalsResponse>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");
		// Flush before reading bos.size(), so every encoded byte is counted in Content-Length.
		out.flush();

		// Write data to client
		response.setContentType("text/xml; charset=utf-8");
		// Content-Length is a byte count, not a character count. A display name "Jörg" is 4
		// characters but 5 bytes in UTF-8. Buffering the whole body is what makes the length known
		// before sending.
		response.setContentLength(bos.size());
		bos.writeTo(response.getOutputStream());		

		if (logger.isTraceEnabled()) logger.traceExit();
	}

	/**
	 * Resolve a principal (user or group) from the given keys.
	 * 
	 * @param principalKeys key of the principal to resolve
	 * @param principalType correspondends to SOAP methodparameter principalType
	 * @param addToUserInfoList true if SOAP methodparameter addToUserInfoList is "true"
	 * @param userData data of the current user
	 * @param parser Object that allows access to SOAP request parameters
	 * @param request the servlet request
	 * @return resolved principal; null makes the service send a SOAP error response
	 */
	public abstract PrincipalInfo resolvePrincipals(String principalKeys, String principalType, boolean addToUserInfoList, UserData userData, SimpleSoapParser parser, HttpServletRequest request);

	/**
	 * Handle SOAP request for method SearchPrincipals
	 * 
	 * @param userData data of the current user
	 * @param parser Object that allows access to SOAP request parameters
	 * @param request the servlet request
	 * @param response the servlet response
	 */
	protected void handleSearchPrincipals(UserData userData, SimpleSoapParser parser, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) logger.traceEnter();

		String searchText = parser.getParameter(METHODPARAMETER_SEARCHTEXT);
		String maxResultsText = parser.getParameter(METHODPARAMETER_MAXRESULTS);
		String principalType = parser.getParameter(METHODPARAMETER_PRINCIPALTYPE);

		// 200 is used when maxResults is absent or cannot be parsed.
		int maxResults = 200;
		if (maxResultsText != null) {
    		try {
    			// Zero and negative values are accepted and passed through, so "-5" reaches
    			// searchPrincipals as -5. Text outside the int range, or with surrounding spaces,
    			// throws and falls back to 200.
    			maxResults = Integer.parseInt(maxResultsText);
    		} catch(NumberFormatException nfe) {
        		logger.debug("handleSearchPrincipals: maxResults does not contain a valid integer:"+maxResultsText);
        		maxResults = 200;
    		}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("handleSearchPrincipals: searchText=" + searchText);
			logger.debug("handleSearchPrincipals: maxResults=" + maxResults);
			logger.debug("handleSearchPrincipals: principalType=" + principalType);
		}

		// No null check is needed here: a null array is answered with an empty
		// SearchPrincipalsResult element.
		PrincipalInfo[] searchResult = searchPrincipals(searchText, principalType, maxResults, userData, parser, request);

		// Render the response in a ByteArrayOutputStream and write it all at once to the servlet stream.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();  
		PrintStream out = new PrintStream(bos, false, "utf-8");
		
		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		out.print("<SearchPrincipalsResponse xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		out.print("<SearchPrincipalsResult>");
		if (searchResult != null) {
			for (int i=0;i<searchResult.length;i++) {
				// A null element throws NullPointerException. Because output is still only in the
				// buffer at this point, nothing has reached the client.
				searchResult[i].write(out);
			}
		}
		out.print("</SearchPrincipalsResult>");
		out.print("</SearchPrincipalsResponse>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");		
		out.flush();

		// Write data to client
		response.setContentType("text/xml; charset=utf-8");
		response.setContentLength(bos.size());
		bos.writeTo(response.getOutputStream());		

		if (logger.isTraceEnabled()) logger.traceExit();
	}

	/**
	 * Search for principals (users and/or groups).
	 * 
	 * @param searchText search string (name)
	 * @param principalType see PRINCIPALTYPE_ constants (correspondends also to SOAP methodparameter principalType)
	 * @param maxResults maximum number of results requested, 200 if not given or invalid
	 * @param userData data of the current user
	 * @param parser Object that allows access to SOAP request parameters
	 * @param request the servlet request
	 * @return found principals, the principal objects themself must not be null.
	 * null is answered like an empty result
	 */
	public abstract PrincipalInfo[] searchPrincipals(String searchText, String principalType, int maxResults, UserData userData, SimpleSoapParser parser, HttpServletRequest request);
}
