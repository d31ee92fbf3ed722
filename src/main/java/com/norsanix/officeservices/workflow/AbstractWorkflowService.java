package com.norsanix.officeservices.workflow;

import com.norsanix.officeservices.AbstractSoapService;
import com.norsanix.officeservices.ServiceLogger;
import com.norsanix.officeservices.URLPathDecoder;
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
 * SharePoint "workflow" SOAP service (GetWorkflowDataForItem, StartWorkflow)
 */
public abstract class AbstractWorkflowService extends AbstractSoapService {
	private static final long serialVersionUID = -7888454009053719619L;

	private static final ServiceLogger logger = new ServiceLogger(AbstractWorkflowService.class);

	public static final String METHODNAME_GETWORKFLOWDATAFORITEM = "GetWorkflowDataForItem";
	public static final String METHODNAME_STARTWORKFLOW = "StartWorkflow";
	
	public static final String METHODPARAMETER_ITEM = "item";
	public static final String METHODPARAMETER_TEMPLATEID = "templateId";
	public static final String METHODPARAMETER_WORKFLOWPARAMETERS = "workflowParameters";
	
	public AbstractWorkflowService() {
		super();
	}

	/**
	 * Dispatch SOAP requests of the workflow service to the method handlers
	 * 
	 * @param userData data of the current user
	 * @param methodName RPC methodname of called SOAP method
	 * @param parser Object that allows access to SOAP request parameters
	 * @param request the servlet request
	 * @param response the servlet response
	 */
	public void soapService(UserData userData, String methodName, SimpleSoapParser parser, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) logger.traceEnter();
		// methodName must not be null. Names are matched exactly, and unknown names get a SOAP
		// fault.
		if (methodName.equals(METHODNAME_GETWORKFLOWDATAFORITEM)) {
			handleGetWorkflowDataForItem(userData, parser, request, response);
		} else if (methodName.equals(METHODNAME_STARTWORKFLOW)) {
			handleStartWorkflow(userData, parser, request, response);
		} else {
			logger.error("soapService: unknown RPC methodname " + methodName);
			SimpleSoapParser.soapErrorResponse(response, "Unknown methodname.");
		}
		if (logger.isTraceEnabled()) logger.traceExit();
	}

	/**
	 * Handle SOAP request for method GetWorkflowDataForItem
	 * 
	 * @param userData data of the current user
	 * @param parser Object that allows access to SOAP request parameters
	 * @param request the servlet request
	 * @param response the servlet response
	 */
	protected void handleGetWorkflowDataForItem(UserData userData, SimpleSoapParser parser, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) logger.traceEnter();

		String item = parser.getParameter(METHODPARAMETER_ITEM);
		// item is required. When it is missing, the implementation is never called.
		if (item == null) {
			logger.error("handleGetWorkflowDataForItem: Parameter \"item\" missing.");
			SimpleSoapParser.soapErrorResponse(response, "Missing parameter item");
			if (logger.isTraceEnabled()) logger.traceExit();
			return;
		}
		item = URLPathDecoder.decode(item, "UTF8");
		if (logger.isDebugEnabled()) logger.debug("handleGetWorkflowDataForItem: item="+item);

		WorkflowData workflowData = getWorkflowDataForItem(item, userData, parser, request);

		// If this method returns null send a HTTP error "Not found" to the client.
		if (workflowData == null) {
			// Unlike the other failure paths, a null result is answered with a bare 404 status and
			// no SOAP body.
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			if (logger.isTraceEnabled()) logger.traceExit();
			return;
		}

		// Render the response in a ByteArrayOutputStream and write it all at once to the servlet stream.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();  
		PrintStream out = new PrintStream(bos, false, "utf-8");
		
		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		// This namespace ends in "/soap/workflow/", unlike the people service's namespace. Each
		// response must use its own service's namespace.
		out.print("<GetWorkflowDataForItemResponse xmlns=\"http://schemas.microsoft.com/sharepoint/soap/workflow/\">");
		out.print("<GetWorkflowDataForItemResult>");
		workflowData.write(out);
		out.print("</GetWorkflowDataForItemResult>");
		out.print("</GetWorkflowDataForItemResponse>");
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
	 * Returning null makes the client receive HTTP 404 with no body.
	 */
	public abstract WorkflowData getWorkflowDataForItem(String item, UserData userData, SimpleSoapParser parser, HttpServletRequest request);

	/**
	 * Handle SOAP request for method StartWorkflow
	 * 
	 * @param userData data of the current user
	 * @param parser Object that allows access to SOAP request parameters
	 * @param request the servlet request
	 * @param response the servlet response
	 */
	protected void handleStartWorkflow(UserData userData, SimpleSoapParser parser, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) logger.traceEnter();
		String item = parser.getParameter(METHODPARAMETER_ITEM);
		if (item == null) {
			logger.error("handleStartWorkflow: Parameter \"item\" missing.");
			SimpleSoapParser.soapErrorResponse(response, "Missing parameter item");
			if (logger.isTraceEnabled()) logger.traceExit();
			return;
		}
		item = URLPathDecoder.decode(item, "UTF8");
		String templateId = parser.getParameter(METHODPARAMETER_TEMPLATEID);
		// Checks run in order, item first and then templateId, so only the first missing parameter
		// is reported.
		if (templateId == null) {
			logger.error("handleStartWorkflow: Parameter \"templateId\" missing.");
			SimpleSoapParser.soapErrorResponse(response, "Missing parameter templateId");
			if (logger.isTraceEnabled()) logger.traceExit();
			return;
		}
		// workflowParameters is optional and may be null. It is passed through as the raw SOAP
		// element.
		SoapParameter workflowParameters = parser.getSoapParameter(METHODPARAMETER_WORKFLOWPARAMETERS);
		
		if (logger.isDebugEnabled()) {
			logger.debug("handleGetWorkflowDataForItem: item="+item);
			logger.debug("handleGetWorkflowDataForItem: templateId="+templateId);
		}

		boolean started = startWorkflow(item, templateId, workflowParameters, userData, parser, request);

		// If this method returns false an error occured
		if (!started) {
			// Every false return produces the same generic fault text, so no detail from the
			// implementation reaches the client.
			SimpleSoapParser.soapErrorResponse(response, "Error starting workflow");
			if (logger.isTraceEnabled()) logger.traceExit();
			return;
		}

		// Render the response in a ByteArrayOutputStream and write it all at once to the servlet stream.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();  
		PrintStream out = new PrintStream(bos, false, "utf-8");
		
		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		out.print("<StartWorkflowResponse xmlns=\"http://schemas.microsoft.com/sharepoint/soap/workflow/\">");
		// On success, the result element is sent empty.
		out.print("<StartWorkflowResult>");
		out.print("</StartWorkflowResult>");
		out.print("</StartWorkflowResponse>");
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
	 * itemId receives the "item" request parameter. itemId and templateId are never null when this
	 * is called.
	 */
	public abstract boolean startWorkflow(String itemId, String templateId, SoapParameter workflowParameters, UserData userData, SimpleSoapParser parser, HttpServletRequest request);
}
