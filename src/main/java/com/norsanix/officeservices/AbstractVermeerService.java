/*
 * Base servlet that handles each POST as one RPC call. doPost first asks the subclass to negotiate
 * authentication and then wraps the servlet request and response in VermeerRequest and
 * VermeerResponse objects. It passes the method name to the subclass's vermeerService and turns
 * each kind of thrown exception into an error response or a new authentication request. Once
 * negotiation yields a user, invalidateAuthentication runs in a finally block, whatever the
 * outcome. The server protocol version is held in one field shared by all requests on this servlet
 * instance and is handed to every VermeerRequest.
 */
package com.norsanix.officeservices;

import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.exceptions.VermeerException;
import com.norsanix.officeservices.protocol.VermeerProtocolVersion;
import com.norsanix.officeservices.protocol.VermeerRequest;
import com.norsanix.officeservices.protocol.VermeerResponse;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractVermeerService extends HttpServlet {
	private static final long serialVersionUID = -3147125724166350976L;

	private static final ServiceLogger logger = new ServiceLogger(AbstractVermeerService.class);
	
	/**
	 * Protocol version passed to each VermeerRequest; the constructor sets its default, and
	 * setServerProtocolVersion can replace it.
	 */
	private VermeerProtocolVersion serverProtocolVersion;
	
	public AbstractVermeerService() {
		super();
		this.serverProtocolVersion = new VermeerProtocolVersion(12,0,0,4518);
	}
	
	/**
	 * Takes effect for requests that construct their VermeerRequest after this call; no null check
	 * is done here.
	 */
	public void setServerProtocolVersion(VermeerProtocolVersion newVersion) {
		this.serverProtocolVersion = newVersion;
	}	
	
	public abstract void vermeerService (
			String methodName,
			VermeerRequest request,
			VermeerResponse response
	) throws IOException, VermeerException, AuthenticationRequiredException;

	/**
	 * A null result makes doPost return at once, with no RPC processing and without calling
	 * invalidateAuthentication.
	 */
	public abstract UserData negotiateAuthentication (
			HttpServletRequest req,
			HttpServletResponse resp
	) throws IOException;

	public abstract void requestAuthentication (
			HttpServletRequest req,
			HttpServletResponse resp
	) throws IOException;
	
	public abstract void invalidateAuthentication (
			UserData userData,
			HttpServletRequest req,
			HttpServletResponse resp
	) throws IOException;
	
	
	/**
	 * @return like http://localhost:8080/ ...
	 */
	protected String getSitePrefix(HttpServletRequest request) {
		String urlBase = (request.isSecure()?"https://":"http://"); 
		int standardPort = (request.isSecure()?443:80);
		String port = 
			(request.getServerPort() != standardPort?
					":"+Integer.toString(request.getServerPort()):""
			);
		return urlBase+request.getServerName()+port+request.getContextPath();
	}
	
    public void doPost(HttpServletRequest request,
	                    HttpServletResponse response)
	    throws IOException, ServletException
	{
    	if (logger.isTraceEnabled())
    		logger.traceEnter();
    	if (logger.isDebugEnabled())
    		logger.debug("doPost: negogiating authentication");
		// Negotiation runs before anything else, so an unauthenticated request never reaches
		// request parsing or vermeerService.
		UserData userData = negotiateAuthentication(request, response);
		if (userData == null) {
	    	if (logger.isDebugEnabled())
	    		logger.debug("doPost: authentication negogiation requested immediate return.");
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}
		// The finally clause makes invalidateAuthentication run after every path past negotiation,
		// including the missing-method early return and any IOException thrown by
		// requestAuthentication.
		try {
			VermeerRequest rpcRequest = new VermeerRequest(userData,request,this.serverProtocolVersion);
			VermeerResponse rpcResponse = new VermeerResponse(rpcRequest,response);
			String methodName = rpcRequest.getMethodName();
			
			// A request without a method key gets an RPC error and never reaches vermeerService.
			if (methodName == null) {
				logger.error("doPost: method key in request missing.");
				rpcResponse.error("Method key missing.");
				if (logger.isTraceEnabled())
					logger.traceExit();
				return;
			}

	    	if (logger.isDebugEnabled())
				logger.debug("doPost: called RPC method name is \""+methodName+"\"");

			try {
				vermeerService(methodName, rpcRequest, rpcResponse);
			} catch (VermeerException ve) {
		    	logger.error("doPost: Exception while executing vermeerService.", ve);
		    	try {
		    		rpcResponse.error(ve);
		    	} catch (Exception e2) {
		    		logger.error("doPost: Follow-Up Exception while reporting error state.", e2);
		    	}
			} catch (IndividualResponseRuntimeException irre) {
		    	if (logger.isDebugEnabled())
		    		logger.debug("doPost: vermeerService requested individual error message.");
		    	try {
		    		// The exception carries its own status codes and message, which are sent
		    		// instead of a generic error.
		    		rpcResponse.error(irre.getFpseStatusCode(), irre.getFpseOsStatusCode(), irre.getFpseMessage());
		    	} catch (Exception e2) {
		    		logger.error("doPost: Follow-Up Exception while reporting error state.", e2);
		    	}
			} catch (AuthenticationRequiredException are) {
		    	if (logger.isDebugEnabled())
		    		logger.debug("doPost: vermeerService requested authentication.");
		    	// No RPC error is written on this path; requestAuthentication alone decides what
		    	// the client receives.
		    	requestAuthentication(request, response);
			} catch (Exception e) {
				handleUnexpectedException (
						e,
						rpcRequest,
						rpcResponse
				);
			}
		} finally {
			invalidateAuthentication(userData, request, response);
		}
    	if (logger.isTraceEnabled())
    		logger.traceExit();
    }


	/**
	 * Called when <code>vermeerService</code> throws an exception not handled
	 * otherwise. Logs the exception at level ERROR and reports a generic error
	 * to the client.
	 */
	protected void handleUnexpectedException (
			Exception e,
			VermeerRequest req,
			VermeerResponse resp
	) {
    	logger.error("doPost: Unexpected Exception while handling request.", e);
    	try {
    		// Exceptions raised while writing the error are swallowed, so this method never throws
    		// and doPost returns normally.
    		resp.error("Unexpected Exception while handling request");
    	} catch (Exception e1) {} // nothing left to do here
	}

}
