/*
 * Serves browse dialogs over HTTP. GET and POST both go through handleRequest, which requires the
 * dialogview and location parameters, gets user data from a subclass, and dispatches to a file
 * dialog (open or save) or a properties dialog. Three abstract hooks bracket authentication in
 * order: negotiateAuthentication before dispatch, requestAuthentication when a dialog throws
 * AuthenticationRequiredException, and invalidateAuthentication once dispatch ends. HEAD is
 * answered with 200 and does nothing else.
 */
package com.norsanix.officeservices;

import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractBrowsingService extends HttpServlet {
	private static final long serialVersionUID = 7058094050877980606L;
	private static final ServiceLogger logger = new ServiceLogger(AbstractBrowsingService.class);
	
	/**
	 * dialogview values are compared ignoring case. fileopen and filesave share doFileDialog and
	 * differ only in its isSave flag.
	 */
	public static final String DIALOGVIEW_FILEOPEN = "fileopen";
	public static final String DIALOGVIEW_FILESAVE = "filesave";
	public static final String DIALOGVIEW_SAVEFORM = "saveform";
	
	/*
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doHead(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doHead(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Answers HEAD with 200 without reading parameters or authenticating, so it succeeds even
		// where GET would fail.
		if (logger.isTraceEnabled()) {logger.traceEnter();}
		if (logger.isDebugEnabled()) {logger.debug("doHead: Sending \"200 OK\" on HEAD request");}
		resp.setStatus(HttpServletResponse.SC_OK);
		if (logger.isTraceEnabled()) {logger.traceExit();}
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		if (logger.isTraceEnabled()) {logger.traceEnter();}
		// GET and POST share handleRequest, so getParameter reads dialogview and location the same
		// way from either.
		handleRequest(req, resp);
		if (logger.isTraceEnabled()) {logger.traceExit();}
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		if (logger.isTraceEnabled()) {logger.traceEnter();}
		handleRequest(req, resp);
		if (logger.isTraceEnabled()) {logger.traceExit();}
	}
	
	
	
	protected void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if (logger.isTraceEnabled()) {logger.traceEnter();}
		
		String dialogview = request.getParameter("dialogview");
		String location = request.getParameter("location");
		
		// Missing parameters are reported as 500 with a text body and return before
		// authentication, so neither negotiateAuthentication nor invalidateAuthentication is
		// called.
		if (dialogview == null) {
			logger.error("handleRequest: Parameter \"dialogview\" missing");
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			response.getWriter().print("Internal server error: required parameter dialogview is missing.");
			if (logger.isTraceEnabled()) {logger.traceExit();}
			return;
		}
		
		if (location == null) {
			logger.error("handleRequest: Parameter \"location\" missing");
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			response.getWriter().print("Internal server error: required parameter location is missing.");
			if (logger.isTraceEnabled()) {logger.traceExit();}
			return;
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("handleRequest: dialogview="+dialogview);
			logger.debug("handleRequest: location="+location);
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("handleRequest: negogiating authentication");
		}
		// A null result ends handling, as the hook's contract states. The method returns without
		// entering the try, so invalidateAuthentication is not called for this request.
		UserData userData = negotiateAuthentication(request, response);
		if (userData == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("handleRequest: authentication negogiation requested immediate return.");
			}
			if (logger.isTraceEnabled()) {logger.traceExit();}
			return;
		}
		
		try {
			// Example: dialogview "FileSave" fails the fileopen test, matches filesave and calls
			// doFileDialog with isSave true. Any unknown value gets a 500 reply inside the try, so
			// the finally block still runs.
			if (dialogview.equalsIgnoreCase(DIALOGVIEW_FILEOPEN)) {
				doFileDialog(userData, false, location, request, response);
			} else if (dialogview.equalsIgnoreCase(DIALOGVIEW_FILESAVE)) {
				doFileDialog(userData, true, location, request, response);
			} else if (dialogview.equalsIgnoreCase(DIALOGVIEW_SAVEFORM)) {
				doPropertiesDialog(userData, location, request, response);
			} else {
				logger.error("handleRequest: Unknown dialogview. dialogview="+dialogview);
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				response.getWriter().print("Internal server error: unable to handle the requested dialogview.");
			}
		} catch (AuthenticationRequiredException are) {
			if (logger.isDebugEnabled()) {
				logger.debug("handleRequest: vermeerService requested authentication.");
			}
			// A dialog that throws AuthenticationRequiredException gets requestAuthentication
			// instead of an error status. The generic catch below handles every other exception.
			requestAuthentication(request, response);
		} catch (Exception e) {
			// Any other exception, including ServletException and IOException from the dialogs,
			// becomes a 500 with a fixed body, and the cause goes only to the log.
			logger.error("handleRequest: Unexpected Exception while handling request", e); 
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			response.getWriter().print("500: Internal server error.");
		} finally {
			// Runs whether dispatch returned, asked for authentication or failed, so user data
			// that passed negotiation is handed to invalidateAuthentication exactly once per
			// request.
			invalidateAuthentication(userData, request, response);
		}
		
		if (logger.isTraceEnabled()) {logger.traceExit();}
	}
	
	/**
	 * This method must either determine the authentication data from the request or
	 * request new authentication from the client. Returning <code>null</code> signals
	 * that the request handling should terminate.
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public abstract UserData negotiateAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException;
	
	/**
	 * Request authentification. (The means of requesting authentification will
	 * be dependend on the underlying technology.)
	 * 
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	public abstract void requestAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException;
	
	/**
	 * Invalidate authetication. (For this to work the needs and capabilities of
	 * the underlying technologies must be known.) 
	 * 
	 * @param userData
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	public abstract void invalidateAuthentication(UserData userData, HttpServletRequest request, HttpServletResponse response) throws IOException;
	
	
	/**
	 * isSave is false for fileopen and true for filesave; location is the raw parameter value, not
	 * checked here beyond being non-null.
	 */
	public abstract void doFileDialog(UserData userData, boolean isSave, String location, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, AuthenticationRequiredException;
	public abstract void doPropertiesDialog(UserData userData, String location, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, AuthenticationRequiredException;
	
}
