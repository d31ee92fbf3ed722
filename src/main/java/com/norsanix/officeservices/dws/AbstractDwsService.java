package com.norsanix.officeservices.dws;

import com.norsanix.officeservices.AbstractSoapService;
import com.norsanix.officeservices.ServiceLogger;
import com.norsanix.officeservices.URLPathDecoder;
import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.protocol.HtmlEncoder;
import com.norsanix.officeservices.protocol.SimpleSoapParser;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Abstract base class for DWS services. This class delegates all needed information
 * to several abstract methods. Thus a subclass only needs to provide the information in its specific
 * context, while this class generates the XML payloads.
 * Methods like {@link AbstractDwsService#createListsPayload(StringBuffer, UserData, String, String, String) }
 * can be overridden to construct the XML differently.
 */
public abstract class AbstractDwsService extends AbstractSoapService {

	private static final long serialVersionUID = -6631378769921144913L;

	private static final ServiceLogger logger = new ServiceLogger(AbstractDwsService.class);

	public static final String METHODNAME_GETDWSDATA = "GetDwsData";

	public static final String METHODNAME_GETDWSMETADATA = "GetDwsMetaData";

	public static final String METHODNAME_UPDATEDWSDATA = "UpdateDwsData";

	public static final String METHODNAME_CREATEFOLDER = "CreateFolder";

	public static final String METHODPARAMETER_DOCUMENT = "document";

	public static final String METHODPARAMETER_LASTUPDATE = "lastupdate";

	public static final String METHODPARAMETER_ID = "id";

	public static final String METHODPARAMETER_MINIMAL = "minimal";

	public static final String METHODPARAMETER_UPDATES = "updates";

	/**
	 *
	 * @param baseUrl The base url up to the current context path, without a trailing '/'.
	 * @param document The requested document, relative to the base url when it lies below it.
	 * @param id
	 * @return The 'user information url'.
	 */
	public abstract String getUserInfoUrl(String baseUrl, String document, String id);

	/**
	 *
	 * @param baseUrl The base url up to the current context path, without a trailing '/'.
	 * @param document The requested document, relative to the base url when it lies below it.
	 * @param id
	 * @return The 'permissions url'.
	 */
	public abstract String getPermsUrl(String baseUrl, String document, String id);

	/**
	 *
	 * @param baseUrl The base url up to the current context path, without a trailing '/'.
	 * @param document The requested document, relative to the base url when it lies below it.
	 * @param id
	 * @return The 'setting url'.
	 */
	public abstract String getSettingUrl(String baseUrl, String document, String id);

	/**
	 *
	 * @param baseUrl The base url up to the current context path, without a trailing '/'.
	 * @param document The requested document, relative to the base url when it lies below it.
	 * @param id
	 * @return The 'subscribe url'.
	 */
	public abstract String getSubscribeUrl(String baseUrl, String document, String id);

	// The user making the request.
	protected abstract DwsUserInfo getUserInfo(UserData userData);

	/**
	 * Retrieve the roles as {@code List} containing {@code DwsRoleInfo} items.
	 * @param userData
	 * @param baseUrl The base url up to the current context path, without a trailing '/'.
	 * @param document The requested document, relative to the base url when it lies below it.
	 * @return If {@code null} is returned, no roles are listed.
	 */
	protected abstract List getRoles(UserData userData, String baseUrl, String document);

	/**
	 * Retrieve the users as {@code List} containing {@code DwsUserInfo} items.
	 * @param userData
	 * @param baseUrl The base url up to the current context path, without a trailing '/'.
	 * @param document The requested document, relative to the base url when it lies below it.
	 * @return If {@code null} is returned, no members are listed.
	 */
	protected abstract List getUsers(UserData userData, String baseUrl, String document);

	/**
	 * The task priorities available for the Tasks list.
	 * @param userData
	 * @param baseUrl The base url up to the current context path, without a trailing '/'.
	 * @param document The requested document, relative to the base url when it lies below it.
	 * @return If {@code null} is returned, no choices are listed.
	 */
	protected abstract String[] getTaskPriorities(UserData userData, String baseUrl, String document);

	/**
	 * The status names available for the Tasks list.
	 * @param userData
	 * @param baseUrl The base url up to the current context path, without a trailing '/'.
	 * @param document The requested document, relative to the base url when it lies below it.
	 * @return If {@code null} is returned, no choices are listed.
	 */
	protected abstract String[] getTaskStatuses(UserData userData, String baseUrl, String document);

	/**
	 * Items in the Tasks list as {@code List} of {@code DwsTaskItem}.
	 * @param userData
	 * @param baseUrl The base url up to the current context path, without a trailing '/'.
	 * @param document The requested document, relative to the base url when it lies below it.
	 * @param lastupdate The <code>lastupdate</code> value of the request, or an empty string.
	 * @return If {@code null} is returned, the list is empty.
	 */
	protected abstract List getTasksItems(UserData userData, String baseUrl, String document, String lastupdate);

	/**
	 * Base folder of {@link AbstractDwsService#getDocumentsItems(UserData, String, String, String) }.
	 * @param userData
	 * @param baseUrl The base url up to the current context path, without a trailing '/'.
	 * @param document The requested document, relative to the base url when it lies below it.
	 * @param lastupdate
	 * @return The url written into the Documents schema.
	 */
	protected abstract String getDocumentsItemsBaseFolder(UserData userData, String baseUrl, String document, String lastupdate);

	/**
	 * Items in the Documents library as {@code List} of {@code DwsDocumentsItem}.
	 * @param userData
	 * @param baseUrl The base url up to the current context path, without a trailing '/'.
	 * @param document The requested document, relative to the base url when it lies below it.
	 * @param lastupdate The <code>lastupdate</code> value of the request, or an empty string.
	 * @return If {@code null} is returned, the list is empty.
	 */
	protected abstract List getDocumentsItems(UserData userData, String baseUrl, String document, String lastupdate);

	/**
	 * Items in the Links list as {@code List} of {@code DwsLinkItem}.
	 * @param userData
	 * @param baseUrl The base url up to the current context path, without a trailing '/'.
	 * @param document The requested document, relative to the base url when it lies below it.
	 * @param lastupdate The <code>lastupdate</code> value of the request, or an empty string.
	 * @return If {@code null} is returned, the list is empty.
	 */
	protected abstract List getLinksItems(UserData userData, String baseUrl, String document, String lastupdate);

	/**
	 * Whether the user may create a new item in the <b>Tasks</b> list.
	 * @param userData
	 * @return
	 */
	protected abstract boolean canCreateTaskItem(UserData userData);

	/**
	 * Whether the user may update an item in the <b>Tasks</b> list.
	 * @param userData
	 * @return
	 */
	protected abstract boolean canUpdateTaskItem(UserData userData);

	/**
	 * Whether the user may delete an item in the <b>Tasks</b> list.
	 * @param userData
	 * @return
	 */
	protected abstract boolean canDeleteTaskItem(UserData userData);

	/**
	 * Whether the user may create a new item in the <b>Links</b> list.
	 * @param userData
	 * @return
	 */
	protected abstract boolean canCreateLinkItem(UserData userData);

	/**
	 * Whether the user may update an item in the <b>Links</b> list.
	 * @param userData
	 * @return
	 */
	protected abstract boolean canUpdateLinkItem(UserData userData);

	/**
	 * Whether the user may delete an item in the <b>Links</b> list.
	 * @param userData
	 * @return
	 */
	protected abstract boolean canDeleteLinkItem(UserData userData);

	/**
	 * Create a new item in the <b>Tasks</b> list.
	 * @param title
	 * @param assignedTo
	 * @param status
	 * @param priority
	 * @param body
	 * @param duedate
	 * @return If {@code null} is returned, an error result is reported.
	 */
	protected abstract DwsTaskItem createTaskItem(String title, String assignedTo, String status, String priority, String body, Date duedate);

	/**
	 * Update an item in the <b>Tasks</b> list.
	 * @param id The item <b>ID</b>.
	 * @param title
	 * @param assignedTo
	 * @param status
	 * @param priority
	 * @param body
	 * @param duedate
	 * @return If {@code null} is returned, an error result is reported.
	 */
	protected abstract DwsTaskItem updateTaskItem(String id, String title, String assignedTo, String status, String priority, String body, Date duedate);

	/**
	 * Delete an item in the <b>Tasks</b> list.
	 * @param id The item <b>ID</b>.
	 * @return <code>true</code> if the item has been deleted correctly.
	 */
	protected abstract boolean deleteTaskItem(String id);

	/**
	 * Create a new item in the <b>Links</b> list.
	 * @param url
	 * @param comments
	 * @return If {@code null} is returned, an error result is reported.
	 */
	protected abstract DwsLinkItem createLinkItem(String url, String comments);

	/**
	 * Update an item in the <b>Links</b> list.
	 * @param id The item <b>ID</b>.
	 * @param url
	 * @param comments
	 * @return If {@code null} is returned, an error result is reported.
	 */
	protected abstract DwsLinkItem updateLinkItem(String id, String url, String comments);

	/**
	 * Delete an item in the <b>Links</b> list.
	 * @param id The item <b>ID</b>.
	 * @return <code>true</code> if the item has been deleted correctly.
	 */
	protected abstract boolean deleteLinkItem(String id);

	public void soapService(UserData userData, String methodname, SimpleSoapParser parser, HttpServletRequest req, HttpServletResponse resp) throws IOException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) logger.traceEnter();

		// Method names are matched exactly and case-sensitively. Anything else gets a SOAP error
		// response.
		if (methodname.equals(METHODNAME_GETDWSDATA)) {
			handleGetDwsData(userData, parser, req, resp);

		} else if (methodname.equals(METHODNAME_GETDWSMETADATA)) {
			handleGetDwsMetaData(userData, parser, req, resp);

		} else if (methodname.equals(METHODNAME_UPDATEDWSDATA)) {
			handleUpdateDwsData(userData, parser, req, resp);

		} else if (methodname.equals(METHODNAME_CREATEFOLDER)) {
			handleCreateFolder(userData, parser, req, resp);

		} else {
			logger.error("soapService: unknown RPC methodname " + methodname);

			SimpleSoapParser.soapErrorResponse(resp, "Unknown methodname.");
		}

		if (logger.isTraceEnabled()) logger.traceExit();
	}

	protected String getSitePrefix(HttpServletRequest req) {
		String prefix = req.isSecure() ? "https://" : "http://";
		int port = req.isSecure() ? 443 : 80;
		String portString = req.getServerPort() != port ? ":" + Integer.toString(req.getServerPort()) : "";
		return prefix + req.getServerName() + portString + req.getContextPath();
	}

	protected void handleGetDwsData(UserData userData, SimpleSoapParser parser, HttpServletRequest req, HttpServletResponse resp) throws IOException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) logger.traceEnter();

		// Get the parameters.
		String document = URLPathDecoder.decode(parser.getParameter(METHODPARAMETER_DOCUMENT), "UTF8");
		if (null==document) {
			logger.error("handleGetDwsData: Parameter \"document\" missing.");
			SimpleSoapParser.soapErrorResponse(resp, "Missing parameter document");
			if (logger.isTraceEnabled()) logger.traceExit();
			return;
		}

		String lastupdate = parser.getParameter(METHODPARAMETER_LASTUPDATE);
		// Only a missing lastupdate is rejected. An empty string is passed through to the list
		// getters.
		if (null==lastupdate) {
			logger.error("handleGetDwsData: Parameter \"lastupdate\" missing.");
			SimpleSoapParser.soapErrorResponse(resp, "Missing parameter lastupdate");
			if (logger.isTraceEnabled()) logger.traceExit();
			return;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("handleGetDwsData: Parameter document=" + document);
			logger.debug("handleGetDwsData: Parameter lastupdate=" + lastupdate);
		}

		String baseUrl = getSitePrefix(req);
		if (logger.isDebugEnabled()) {
			logger.debug("handleGetDwsData: baseUrl=" + baseUrl);
		}

		// Strip the site prefix, so the document becomes relative to it.
		if (document.regionMatches(true, 0, baseUrl, 0, baseUrl.length())) {
			document = document.substring(baseUrl.length());
			// A lone "/" is kept, so the document never becomes empty through this step.
			if (document.length()>1 && document.charAt(0)=='/') document = document.substring(1);
		}

		// Now that we have our site prefix, we can start constructing the XML that describes
		// all useful information for Office. Note that this is going to be the XML document
		// which will be XML-encoded into the payload.

		StringBuffer payload = new StringBuffer();

		createGetDwsDataPayload(payload, userData, baseUrl, document, lastupdate);

		// Now we publish the response.

		resp.setContentType("text/xml; charset=utf-8");
		ServletOutputStream out = resp.getOutputStream();

		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		out.print("<GetDwsDataResponse xmlns=\"http://schemas.microsoft.com/sharepoint/soap/dws/\">");
		out.print("<GetDwsDataResult>");

		OutputStreamWriter osw = null;
		try {
			// The writer wraps the same stream as the envelope tags, so both land in the response
			// in the order written. If UTF-8 is unavailable, the platform default encoding is
			// used, even though the XML declaration says utf-8.
			osw = new OutputStreamWriter(out, "UTF-8");
		} catch (UnsupportedEncodingException use) {
			logger.error("UTF-8 character encoding is not available on this platform.", use);
			osw = new OutputStreamWriter(out);
		}

		// The whole payload is encoded as one text value. The result element therefore carries the
		// inner XML document as escaped text, not as child elements.
		HtmlEncoder.writeEncoded(osw, payload);

		// The writer buffers characters internally, so it must be flushed before the closing tags
		// go straight to the stream. Without the flush, the encoded payload could land after
		// `</soap:Envelope>`.
		osw.flush();

		out.print("</GetDwsDataResult>");
		out.print("</GetDwsDataResponse>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");

		if (logger.isTraceEnabled()) logger.traceExit();
	}

	protected void handleGetDwsMetaData(UserData userData, SimpleSoapParser parser, HttpServletRequest req, HttpServletResponse resp) throws IOException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) logger.traceEnter();

		// Get the parameters.
		String document = URLPathDecoder.decode(parser.getParameter(METHODPARAMETER_DOCUMENT), "UTF8");
		if (null==document) {
			logger.error("handleGetDwsMetaData: Parameter \"document\" missing.");
			SimpleSoapParser.soapErrorResponse(resp, "Missing parameter document");
			if (logger.isTraceEnabled()) logger.traceExit();
			return;
		}

		String id = parser.getParameter(METHODPARAMETER_ID);
		if (null==id) {
			logger.error("handleGetDwsMetaData: Parameter \"id\" missing.");
			SimpleSoapParser.soapErrorResponse(resp, "Missing parameter id");
			if (logger.isTraceEnabled()) logger.traceExit();
			return;
		}

		String minimal = parser.getParameter(METHODPARAMETER_MINIMAL);
		if (null==minimal) {
			logger.error("handleGetDwsMetaData: Parameter \"minimal\" missing.");
			SimpleSoapParser.soapErrorResponse(resp, "Missing parameter minimal");
			if (logger.isTraceEnabled()) logger.traceExit();
			return;
		}
		// Only "true" in any case counts as minimal. Any other value, including "", gives the full
		// output.
		boolean bMinimal = minimal.equalsIgnoreCase("true");

		if (logger.isDebugEnabled()) {
			logger.debug("handleGetDwsMetaData: Parameter document=" + document);
			logger.debug("handleGetDwsMetaData: Parameter id=" + id);
			logger.debug("handleGetDwsMetaData: Parameter minimal=" + minimal);
		}

		String baseUrl = getSitePrefix(req);
		if (logger.isDebugEnabled()) {
			logger.debug("handleGetDwsMetaData: baseUrl=" + baseUrl);
		}

		// Strip the site prefix, so the document becomes relative to it.
		if (document.regionMatches(true, 0, baseUrl, 0, baseUrl.length())) {
			document = document.substring(baseUrl.length());
			if (document.length()>1 && document.charAt(0)=='/') document = document.substring(1);
		}

		// Now that we have our site prefix, we can start constructing the XML that describes
		// all useful information for Office. Note that this is going to be the XML document
		// which will be XML-encoded into the payload.

		StringBuffer payload = new StringBuffer();

		createGetDwsMetaDataPayload(payload, userData, baseUrl, document, id, bMinimal);

		// Now we publish the response.

		resp.setContentType("text/xml; charset=utf-8");
		ServletOutputStream out = resp.getOutputStream();

		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		out.print("<GetDwsMetaDataResponse xmlns=\"http://schemas.microsoft.com/sharepoint/soap/dws/\">");
		out.print("<GetDwsMetaDataResult>");

		OutputStreamWriter osw = null;
		try {
			osw = new OutputStreamWriter(out, "UTF-8");
		} catch (UnsupportedEncodingException use) {
			logger.error("UTF-8 character encoding is not available on this platform.", use);
			osw = new OutputStreamWriter(out);
		}

		HtmlEncoder.writeEncoded(osw, payload);

		osw.flush();

		out.print("</GetDwsMetaDataResult>");
		out.print("</GetDwsMetaDataResponse>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");

		if (logger.isTraceEnabled()) logger.traceExit();
	}

	protected void handleUpdateDwsData(UserData userData, SimpleSoapParser parser, HttpServletRequest req, HttpServletResponse resp) throws IOException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) logger.traceEnter();

		// Get the parameters.
		String updates = parser.getParameter(METHODPARAMETER_UPDATES);
		if (null==updates) {
			logger.error("handleUpdateDwsData: Parameter \"updates\" missing.");
			SimpleSoapParser.soapErrorResponse(resp, "Missing parameter updates");
			if (logger.isTraceEnabled()) logger.traceExit();
			return;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("handleUpdateDwsData: Parameter updates=" + updates);
		}

		// All the update batches are parsed.
		DwsUpdateBatchRequest batch = null;
		try {
			batch = new DwsUpdateBatchRequest(updates);
		} catch (Exception e) {
			logger.error("handleUpdateDwsData: Parameter \"updates\" malformed.", e);
			SimpleSoapParser.soapErrorResponse(resp, "Malformed parameter updates");
			if (logger.isTraceEnabled()) logger.traceExit();
			return;
		}

		// An empty batch yields just "<Results></Results>".
		StringBuffer payload = new StringBuffer();
		payload.append("<Results>");

		// Loop over all the methods.
		for (int i = 0; i < batch.size(); i++) {
			DwsUpdateBatchMethod method = batch.getMethod(i);

			// A denied method is never performed. It still gets its own Result entry, so the
			// client sees one result per batch method.
			if (!isBatchMethodPermitted(userData, method)) {
				// Every failure uses this same shape: Code -1 with Error ID 5 and no further
				// detail.
				payload.append("<Result ID=\"").append(method.getID()).append("\" Code=\"-1\"><Error ID=\"5\">Error</Error></Result>");
				continue;
			}

			performBatchMethod(payload, method);
		}

		payload.append("</Results>");

		// Now we publish the response.

		resp.setContentType("text/xml; charset=utf-8");
		ServletOutputStream out = resp.getOutputStream();

		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		out.print("<UpdateDwsDataResponse xmlns=\"http://schemas.microsoft.com/sharepoint/soap/dws/\">");
		out.print("<UpdateDwsDataResult>");

		OutputStreamWriter osw = null;
		try {
			osw = new OutputStreamWriter(out, "UTF-8");
		} catch (UnsupportedEncodingException use) {
			logger.error("UTF-8 character encoding is not available on this platform.", use);
			osw = new OutputStreamWriter(out);
		}

		HtmlEncoder.writeEncoded(osw, payload);

		osw.flush();

		out.print("</UpdateDwsDataResult>");
		out.print("</UpdateDwsDataResponse>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");

		if (logger.isTraceEnabled()) logger.traceExit();
	}

	// Whether the user may perform the save or delete method on the Tasks or Links list.
	private boolean isBatchMethodPermitted(UserData userData, DwsUpdateBatchMethod method) {
		String list = method.getList();
		String cmd = method.getVar("Cmd");
		// Only save and delete on the Tasks or Links list are checked against the can* methods.
		// Every other combination is let through, and performBatchMethod decides its result.
		if (list==null || cmd==null) return true;
		boolean tasks = list.equals(getTasksGUID());
		if (!tasks && !list.equals(getLinksGUID())) return true;
		if (cmd.equalsIgnoreCase("save")) {
			String id = method.getVar(METHODPARAMETER_ID);
			// A save without an id is not checked here, because performBatchMethod answers it with
			// an error result.
			if (id==null) return true;
			// The id "new" (any case) means create, and any other id means update. This is the
			// same rule performBatchMethod uses to choose between createTaskItem and
			// updateTaskItem.
			if (id.equalsIgnoreCase("new")) return tasks ? canCreateTaskItem(userData) : canCreateLinkItem(userData);
			return tasks ? canUpdateTaskItem(userData) : canUpdateLinkItem(userData);
		}
		if (cmd.equalsIgnoreCase("delete")) return tasks ? canDeleteTaskItem(userData) : canDeleteLinkItem(userData);
		return true;
	}

	// Performs a single save or delete method of an update batch on the Tasks or Links list
	// and appends its result to the payload.
	protected void performBatchMethod(StringBuffer payload, DwsUpdateBatchMethod method) {
		int updatelist = -1; // 0=tasks, 1=links
		// The list is matched by exact, case-sensitive equality against the GUIDs written into
		// GetDwsData. An overriding GUID method changes both sides at once.
		if (getTasksGUID().equals(method.getList())) updatelist = 0;
			else if (getLinksGUID().equals(method.getList())) updatelist = 1;
		if (updatelist<0) {
			payload.append("<Result ID=\"").append(method.getID()).append("\" Code=\"-1\"><Error ID=\"5\">Error</Error></Result>");
			return;
		}

		int command = -1; // 0=save, 1=delete
		String cmd = method.getVar("Cmd");
		if (cmd!=null) {
			if (cmd.equalsIgnoreCase("save")) command = 0;
				else if (cmd.equalsIgnoreCase("delete")) command = 1;
		}
		if (command<0) {
			payload.append("<Result ID=\"").append(method.getID()).append("\" Code=\"-1\"><Error ID=\"5\">Error</Error></Result>");
			return;
		}

		String id = method.getVar(METHODPARAMETER_ID);

		switch (command) {
		case 0: // save
			// A save without an id produces an error result and calls neither create nor update.
			if (id!=null) {
				switch (updatelist) {
				case 0: // tasks list

					String title = method.getVar("urn:schemas-microsoft-com:office:office#title");
					String assignedTo = method.getVar("urn:schemas-microsoft-com:office:office#assignedto");
					String status = method.getVar("urn:schemas-microsoft-com:office:office#status");
					String priority = method.getVar("urn:schemas-microsoft-com:office:office#priority");
					String body = method.getVar("urn:schemas-microsoft-com:office:office#body");
					String duedate = method.getVar("urn:schemas-microsoft-com:office:office#duedate");

					DwsTaskItem saveTasksResult = null;
					// A matching id "new" creates a new item. Any other id is passed on as the ID
					// of the item to update.
					if (id.equalsIgnoreCase("new")) {
						saveTasksResult = createTaskItem(title, assignedTo, status, priority, body, parseDate(duedate));

					} else {
						saveTasksResult = updateTaskItem(id, title, assignedTo, status, priority, body, parseDate(duedate));
					}

					// A null item from create or update is reported as an error. A non-null item
					// is echoed back as a row, so the client gets the stored values, ID and
					// version.
					if (saveTasksResult==null) {
						payload.append("<Result ID=\"").append(method.getID()).append("\" Code=\"-1\"><Error ID=\"5\">Error</Error></Result>");

					} else {
						payload.append("<Result ID=\"").append(method.getID()).append("\" Code=\"0\">");

						appendTasksItemToPayload(payload, saveTasksResult);

						payload.append("</Result>");
					}
					break;

				case 1: // links list

					String rawUrl = method.getVar("urn:schemas-microsoft-com:office:office#url");
					String url = null;
					String comments = null;
					if (rawUrl!=null) { // Parsing into 'url, comments'.
						int delimPos = rawUrl.indexOf(',');
						url = delimPos<0 ? rawUrl : rawUrl.substring(0, delimPos);
						comments = delimPos<0 ? "" : rawUrl.substring(delimPos+1);
					}

					DwsLinkItem saveLinksResult = null;
					if (id.equalsIgnoreCase("new")) {
						saveLinksResult = createLinkItem(url, comments);

					} else {
						saveLinksResult = updateLinkItem(id, url, comments);
					}

					if (saveLinksResult==null) {
						payload.append("<Result ID=\"").append(method.getID()).append("\" Code=\"-1\"><Error ID=\"5\">Error</Error></Result>");

					} else {
						payload.append("<Result ID=\"").append(method.getID()).append("\" Code=\"0\">");

						appendLinksItemToPayload(payload, saveLinksResult);

						payload.append("</Result>");
					}
					break;

				default: // This should not happen
					payload.append("<Result ID=\"").append(method.getID()).append("\" Code=\"-1\"><Error ID=\"5\">Error</Error></Result>");
					break;
				}

			} else {
				payload.append("<Result ID=\"").append(method.getID()).append("\" Code=\"-1\"><Error ID=\"5\">Error</Error></Result>");
			}
			break;

		case 1: // delete
			boolean deleteResult = false;
			// Without an id, deleteResult stays false and an error result is written.
			if (id!=null) {
				switch (updatelist) {
				case 0: // tasks list
					deleteResult = deleteTaskItem(id);
					break;

				case 1: // links list
					deleteResult = deleteLinkItem(id);
					break;

				default: // This should not happen
					deleteResult = false;
					break;
				}
			}
			if (deleteResult) {
				// A successful delete returns no row, only the list GUID and a Version of 0.
				payload.append("<Result ID=\"").append(method.getID()).append("\" Code=\"0\" List=\"").append(method.getList()).append("\" Version=\"0\"></Result>");

			} else {
				payload.append("<Result ID=\"").append(method.getID()).append("\" Code=\"-1\"><Error ID=\"5\">Error</Error></Result>");
			}
			break;
		}
	}

	protected void handleCreateFolder(UserData userData, SimpleSoapParser parser, HttpServletRequest req, HttpServletResponse resp) throws IOException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) logger.traceEnter();

		// This always answers with a SOAP error, and no folder is created.
		SimpleSoapParser.soapErrorResponse(resp, "Folder creation is not supported for now.");

		if (logger.isTraceEnabled()) logger.traceExit();
	}

	protected void createGetDwsDataPayload(StringBuffer payload, UserData userData, String baseUrl, String document, String lastupdate) {
		if (logger.isTraceEnabled()) logger.traceEnter();

		payload.append("<Results>");
			payload.append("<Title />");
			// The LastUpdate value is a constant, whatever lastupdate was requested.
			payload.append("<LastUpdate>00000000000000</LastUpdate>");
			payload.append("<User>");
				createDetails_User(payload, getUserInfo(userData), baseUrl, document, lastupdate);
			payload.append("</User>");
			// The list is iterated twice, once for Members and once for Assignees, so it must
			// yield the same items both times.
			List users = getUsers(userData, baseUrl, document);
			payload.append("<Members>");
				if (users!=null) {
				for (Iterator itUsers=users.iterator(); itUsers.hasNext();) {
					DwsUserInfo userInfo = (DwsUserInfo)itUsers.next();

					payload.append("<Member>");
						payload.append("<ID>");
						HtmlEncoder.appendEncoded(payload, userInfo.getId());
						payload.append("</ID>");

						payload.append("<Name>");
						HtmlEncoder.appendEncoded(payload, userInfo.getFullName());
						payload.append("</Name>");

						payload.append("<LoginName>");
						if (userInfo.getUserDomain()!=null) {
							HtmlEncoder.appendEncoded(payload, userInfo.getUserDomain());
							payload.append("\\");
						}
						HtmlEncoder.appendEncoded(payload, userInfo.getUserName());
						payload.append("</LoginName>");

						payload.append("<Email>");
						HtmlEncoder.appendEncoded(payload, userInfo.getEMail());
						payload.append("</Email>");

						payload.append("<IsDomainGroup>").append(userInfo.isDomainGroup() ? "True" : "False").append("</IsDomainGroup>");

					payload.append("</Member>");
				} // for
				} // if (users!=null)
			payload.append("</Members>");
			// Assignees lists the same users as Members in the same order, but without Email and
			// IsDomainGroup.
			payload.append("<Assignees>");
				if (users!=null) {
				for (Iterator itUsers=users.iterator(); itUsers.hasNext();) {
					DwsUserInfo userInfo = (DwsUserInfo)itUsers.next();

					payload.append("<Member>");
						payload.append("<ID>");
						HtmlEncoder.appendEncoded(payload, userInfo.getId());
						payload.append("</ID>");

						payload.append("<Name>");
						HtmlEncoder.appendEncoded(payload, userInfo.getFullName());
						payload.append("</Name>");

						payload.append("<LoginName>");
						if (userInfo.getUserDomain()!=null) {
							HtmlEncoder.appendEncoded(payload, userInfo.getUserDomain());
							payload.append("\\");
						}
						HtmlEncoder.appendEncoded(payload, userInfo.getUserName());
						payload.append("</LoginName>");

					payload.append("</Member>");
				} // for
				} // if (users!=null)
			payload.append("</Assignees>");

			createListsPayload(payload, userData, baseUrl, document, lastupdate);

		payload.append("</Results>");

		if (logger.isTraceEnabled()) logger.traceExit();
	}
// The methods below can be overridden by subclasses to fit the needs of the application.

	protected void createListsPayload(StringBuffer payload, UserData userData, String baseUrl, String document, String lastupdate) {
		List tasks = getTasksItems(userData, baseUrl, document, lastupdate);
		List documents = getDocumentsItems(userData, baseUrl, document, lastupdate);
		List links = getLinksItems(userData, baseUrl, document, lastupdate);

		// Without any list data, the lists are written empty and without IDs.
		if (tasks==null && documents==null && links==null) {

			payload.append("<List Name=\"Tasks\">");
			payload.append("</List>");
			payload.append("<List Name=\"Documents\">");
			payload.append("</List>");
			payload.append("<List Name=\"Links\">");
			payload.append("</List>");

		} else {

			// Once any of the three lists is non-null, all three are written with their GUIDs, and
			// a null list is simply written with no rows.
			payload.append("<List Name=\"Tasks\">");
				payload.append("<ID>" + getTasksGUID() + "</ID>");
				if (tasks!=null) {
				for (Iterator itTasks=tasks.iterator(); itTasks.hasNext();) {
					DwsTaskItem task = (DwsTaskItem)itTasks.next();
					appendTasksItemToPayload(payload, task);
				}
				} // if (tasks!=null)
			payload.append("</List>");
			payload.append("<List Name=\"Documents\">");
				payload.append("<ID>" + getDocumentsGUID() + "</ID>");
				if (documents!=null) {
				for (Iterator itDocuments=documents.iterator(); itDocuments.hasNext();) {
					DwsDocumentsItem fileorfolder = (DwsDocumentsItem)itDocuments.next();

					if (fileorfolder.isFile()) {
						// Files carry FSObjType 0 and the full set of attributes, with Title and
						// ProgID always empty. Folders carry FSObjType 1 and only their path.
						payload.append("<z:row");
						appendRowAttribute(payload, "ows_FileRef", fileorfolder.getBaseRelativePath(), false);
						appendRowAttribute(payload, "ows_Title", "", false);
						appendRowAttribute(payload, "ows_FSObjType", "0", false);
						appendRowAttribute(payload, "ows_Created", formatDate(fileorfolder.getCreatedOn()), false);
						appendRowAttribute(payload, "ows_Author", fileorfolder.getAuthorUserID() + ";#" + fileorfolder.getAuthorUserName(), false);
						appendRowAttribute(payload, "ows_Modified", formatDate(fileorfolder.getModifiedOn()), false);
						appendRowAttribute(payload, "ows_Editor", fileorfolder.getEditorUserID() + ";#" + fileorfolder.getEditorUserName(), false);
						appendRowAttribute(payload, "ows_ID", fileorfolder.getID(), false);
						appendRowAttribute(payload, "ows_ProgID", "", false);
						payload.append(" xmlns:z=\"#RowsetSchema\" />");

					} else {
						// Folders are written with their relative path only.
						payload.append("<z:row");
						appendRowAttribute(payload, "ows_FileRef", fileorfolder.getBaseRelativePath(), false);
						appendRowAttribute(payload, "ows_FSObjType", "1", false);
						payload.append(" xmlns:z=\"#RowsetSchema\" />");
					}

				}
				} // if (documents!=null)
			payload.append("</List>");
			payload.append("<List Name=\"Links\">");
				payload.append("<ID>" + getLinksGUID() + "</ID>");
				if (links!=null) {
				for (Iterator itLinks=links.iterator(); itLinks.hasNext();) {
					DwsLinkItem link = (DwsLinkItem)itLinks.next();
					appendLinksItemToPayload(payload, link);
				}
				} // if (links!=null)
			payload.append("</List>");
		}
	}

	protected void appendTasksItemToPayload(StringBuffer payload, DwsTaskItem task) {
		// The ID is written as the last attribute of the row.
		payload.append("<z:row");
		appendRowAttribute(payload, "ows_Title", task.getTitle(), false);
		// User references use the form "id;#name". For example, user 7 named "jdoe" becomes
		// "7;#jdoe".
		appendRowAttribute(payload, "ows_AssignedTo", task.getAssignedToUserID() + ";#" + task.getAssignedToUserName(), false);
		appendRowAttribute(payload, "ows_Status", task.getStatus(), false);
		appendRowAttribute(payload, "ows_Priority", task.getPriority(), false);
		// Only the body may keep line breaks. All other task attributes are encoded with line
		// breaks disallowed.
		appendRowAttribute(payload, "ows_Body", task.getBody(), true);
		// Without a due date, the ows_DueDate attribute is left out entirely rather than written
		// empty.
		if (task.getDueDateUTC()!=null) {
			appendRowAttribute(payload, "ows_DueDate", formatDate(task.getDueDateUTC()), false);
		}
		appendRowAttribute(payload, "ows_Created", formatDate(task.getCreatedOnUTC()), false);
		appendRowAttribute(payload, "ows_Author", task.getAuthorUserID() + ";#" + task.getAuthorUserName(), false);
		appendRowAttribute(payload, "ows_Modified", formatDate(task.getModifiedOnUTC()), false);
		appendRowAttribute(payload, "ows_Editor", task.getEditorUserID() + ";#" + task.getEditorUserName(), false);
		appendRowAttribute(payload, "ows_owshiddenversion", Integer.toString(task.getItemVersion()), false);
		appendRowAttribute(payload, "ows_ID", task.getID(), false);
		payload.append(" xmlns:z=\"#RowsetSchema\" />");
	}

	protected void appendLinksItemToPayload(StringBuffer payload, DwsLinkItem link) {
		// The ID is written as the last attribute of the row.
		payload.append("<z:row");
		// The URL is written as "url, title". On save, the incoming value is split at its first
		// comma into url and comments.
		appendRowAttribute(payload, "ows_URL", link.getUrl() + ", " + link.getTitle(), false);
		appendRowAttribute(payload, "ows_Comments", link.getComments(), true);
		appendRowAttribute(payload, "ows_Created", formatDate(link.getCreatedOnUTC()), false);
		appendRowAttribute(payload, "ows_Author", link.getAuthorUserID() + ";#" + link.getAuthorUserName(), false);
		appendRowAttribute(payload, "ows_Modified", formatDate(link.getModifiedOnUTC()), false);
		appendRowAttribute(payload, "ows_Editor", link.getEditorUserID() + ";#" + link.getEditorUserName(), false);
		appendRowAttribute(payload, "ows_owshiddenversion", Integer.toString(link.getItemVersion()), false);
		appendRowAttribute(payload, "ows_ID", link.getID(), false);
		payload.append(" xmlns:z=\"#RowsetSchema\" />");
	}

	protected void appendRowAttribute(StringBuffer payload, String attributeName, String attributeValue, boolean canContainLinebreaks) {
		payload.append(" ").append(attributeName).append("=\"");
			// The value is encoded here for the inner XML document. Later, the whole payload is
			// encoded a second time when it is written into the SOAP result. For example, `&`
			// becomes `&amp;` here and `&amp;amp;` on the wire.
			HtmlEncoder.appendEncoded(payload, attributeValue, canContainLinebreaks);
		payload.append("\"");
	}

	protected void createGetDwsMetaDataPayload(StringBuffer payload, UserData userData, String baseUrl, String document, String id, boolean minimal) {
		if (logger.isTraceEnabled()) logger.traceEnter();

		payload.append("<Results>");
			// The returned URLs are inserted without encoding, so they must already be valid XML
			// text. The Documents schema Url, by contrast, is encoded.
			if (!minimal) payload.append("<SubscribeUrl>" + getSubscribeUrl(baseUrl, document, id) + "</SubscribeUrl>");
			payload.append("<MtgInstance />");
			payload.append("<SettingUrl>" + getSettingUrl(baseUrl, document, id) + "</SettingUrl>");
			payload.append("<PermsUrl>" + getPermsUrl(baseUrl, document, id) + "</PermsUrl>");
			payload.append("<UserInfoUrl>" + getUserInfoUrl(baseUrl, document, id) + "</UserInfoUrl>");

			payload.append("<Roles>");
				List roles = getRoles(userData, baseUrl, document);
				if (roles!=null) {
				for (Iterator itRoles=roles.iterator(); itRoles.hasNext();) {
					DwsRoleInfo roleInfo = (DwsRoleInfo)itRoles.next();

					payload.append("<Role Name=\"");
						HtmlEncoder.appendEncoded(payload, roleInfo.getName());
					payload.append("\" Type=\"");
						HtmlEncoder.appendEncoded(payload, roleInfo.getType());
					payload.append("\" Description=\"");
						HtmlEncoder.appendEncoded(payload, roleInfo.getDescription());
					payload.append("\" />");

				} // for
				} // if (roles!=null)
			payload.append("</Roles>");

			if (!minimal) {
			payload.append("<Schema Name=\"Tasks\">");
				payload.append("<Field Name=\"Title\" Type=\"Text\" Required=\"True\"><Choices /></Field>");
				payload.append("<Field Name=\"Attachments\" Type=\"Attachments\" Required=\"False\"><Choices /></Field>");
				payload.append("<Field Name=\"Order\" Type=\"Number\" Required=\"False\"><Choices /></Field>");
				payload.append("<Field Name=\"Priority\" Type=\"Choice\" Required=\"False\">");
					payload.append("<Choices>");
						String[] priorities = getTaskPriorities(userData, baseUrl, document);
						if (priorities!=null) {
						for (int i=0; i<priorities.length; i++) {
							payload.append("<Choice>");
								HtmlEncoder.appendEncoded(payload, priorities[i]);
							payload.append("</Choice>");
						}
						} // if (priorities!=null)
					payload.append("</Choices>");
				payload.append("</Field>");
				payload.append("<Field Name=\"Status\" Type=\"Choice\" Required=\"False\">");
					payload.append("<Choices>");
						String[] statuses = getTaskStatuses(userData, baseUrl, document);
						if (statuses!=null) {
						for (int i=0; i<statuses.length; i++) {
							payload.append("<Choice>");
								HtmlEncoder.appendEncoded(payload, statuses[i]);
							payload.append("</Choice>");
						}
						} // if (statuses!=null)
					payload.append("</Choices>");
				payload.append("</Field>");
				payload.append("<Field Name=\"PercentComplete\" Type=\"Number\" Required=\"False\"><Choices /></Field>");
				payload.append("<Field Name=\"AssignedTo\" Type=\"User\" Required=\"False\"><Choices /></Field>");
				payload.append("<Field Name=\"Body\" Type=\"Note\" Required=\"False\"><Choices /></Field>");
				payload.append("<Field Name=\"StartDate\" Type=\"DateTime\" Required=\"False\"><Choices /></Field>");
				payload.append("<Field Name=\"DueDate\" Type=\"DateTime\" Required=\"False\"><Choices /></Field>");
			payload.append("</Schema>");
			payload.append("<Schema Name=\"Documents\" Url=\"");
				// The base folder is requested with a null lastupdate here, whereas GetDwsData
				// passes the request value.
				HtmlEncoder.appendEncoded(payload, getDocumentsItemsBaseFolder(userData, baseUrl, document, null));
			payload.append("\">");
				payload.append("<Field Name=\"FileLeafRef\" Type=\"Invalid\" Required=\"True\"><Choices /></Field>");
				payload.append("<Field Name=\"_SourceUrl\" Type=\"Text\" Required=\"False\"><Choices /></Field>");
				payload.append("<Field Name=\"_SharedFileIndex\" Type=\"Text\" Required=\"False\"><Choices /></Field>");
				payload.append("<Field Name=\"Order\" Type=\"Number\" Required=\"False\"><Choices /></Field>");
				payload.append("<Field Name=\"Title\" Type=\"Text\" Required=\"False\"><Choices /></Field>");
			payload.append("</Schema>");
			payload.append("<Schema Name=\"Links\">");
				payload.append("<Field Name=\"Attachments\" Type=\"Attachments\" Required=\"False\"><Choices /></Field>");
				payload.append("<Field Name=\"Order\" Type=\"Number\" Required=\"False\"><Choices /></Field>");
				payload.append("<Field Name=\"URL\" Type=\"URL\" Required=\"True\"><Choices /></Field>");
				payload.append("<Field Name=\"Comments\" Type=\"Note\" Required=\"False\"><Choices /></Field>");
			payload.append("</Schema>");
			payload.append("<ListInfo Name=\"Tasks\">");
				payload.append("<Moderated>False</Moderated>");
				payload.append("<ListPermissions>");
				if (canCreateTaskItem(userData)) payload.append("<InsertListItems />");
				if (canUpdateTaskItem(userData)) payload.append("<EditListItems />");
				if (canDeleteTaskItem(userData)) payload.append("<DeleteListItems />");
				payload.append("</ListPermissions>");
			payload.append("</ListInfo>");
			payload.append("<ListInfo Name=\"Documents\">");
				payload.append("<Moderated>False</Moderated>");
				payload.append("<ListPermissions>");
				// The Documents list always grants EditListItems and never insert or delete,
				// unlike Tasks and Links, which ask the can* methods.
				payload.append("<EditListItems />");
				payload.append("</ListPermissions>");
			payload.append("</ListInfo>");
			payload.append("<ListInfo Name=\"Links\">");
				payload.append("<Moderated>False</Moderated>");
				payload.append("<ListPermissions>");
				if (canCreateLinkItem(userData)) payload.append("<InsertListItems />");
				if (canUpdateLinkItem(userData)) payload.append("<EditListItems />");
				if (canDeleteLinkItem(userData)) payload.append("<DeleteListItems />");
				payload.append("</ListPermissions>");
			payload.append("</ListInfo>");
			} // if (!minimal)
			// This block is written in both minimal and full mode, so the canManage* and
			// can*ListItems methods are called on every GetDwsMetaData request.
			payload.append("<Permissions>");
			if (canManageSubwebs(userData)) payload.append("<ManageSubwebs />");
			if (canManageWeb(userData)) payload.append("<ManageWeb />");
			if (canManageRoles(userData)) payload.append("<ManageRoles />");
			if (canManageLists(userData)) payload.append("<ManageLists />");
			if (canInsertListItems(userData)) payload.append("<InsertListItems />");
			if (canEditListItems(userData)) payload.append("<EditListItems />");
			if (canDeleteListItems(userData)) payload.append("<DeleteListItems />");
			payload.append("</Permissions>");
			payload.append("<HasUniquePerm>True</HasUniquePerm>");
			payload.append("<WorkspaceType />");
			payload.append("<IsADMode>False</IsADMode>");
			// DocUrl holds the document after the site prefix was stripped, so it is relative when
			// the document lay below the base url.
			payload.append("<DocUrl>").append(HtmlEncoder.encode(document)).append("</DocUrl>");
			payload.append("<Minimal>").append(minimal ? "True" : "False").append("</Minimal>");

			// Minimal output nests only the user and the members. The full output nests the
			// complete GetDwsData results, with an empty lastupdate.
			if (minimal) {
			payload.append("<Results>"); // Nested results with the members only.
				payload.append("<Title />");
				payload.append("<LastUpdate>00000000000000</LastUpdate>");
				payload.append("<User>");
					createDetails_User(payload, getUserInfo(userData), baseUrl, document, null);
				payload.append("</User>");
				List users = getUsers(userData, baseUrl, document);
				payload.append("<Members>");
					if (users!=null) {
					for (Iterator itUsers=users.iterator(); itUsers.hasNext();) {
						DwsUserInfo userInfo = (DwsUserInfo)itUsers.next();

						payload.append("<Member>");
							payload.append("<ID>");
							HtmlEncoder.appendEncoded(payload, userInfo.getId());
							payload.append("</ID>");

							payload.append("<Name>");
							HtmlEncoder.appendEncoded(payload, userInfo.getFullName());
							payload.append("</Name>");

							payload.append("<LoginName>");
							if (userInfo.getUserDomain()!=null) {
								HtmlEncoder.appendEncoded(payload, userInfo.getUserDomain());
								payload.append("\\");
							}
							HtmlEncoder.appendEncoded(payload, userInfo.getUserName());
							payload.append("</LoginName>");

							payload.append("<Email>");
							HtmlEncoder.appendEncoded(payload, userInfo.getEMail());
							payload.append("</Email>");

							payload.append("<IsDomainGroup>").append(userInfo.isDomainGroup() ? "True" : "False").append("</IsDomainGroup>");

						payload.append("</Member>");
					} // for
					} // if (users!=null)
				payload.append("</Members>");
			payload.append("</Results>");
			}
			else createGetDwsDataPayload(payload, userData, baseUrl, document, "");

		payload.append("</Results>");

		if (logger.isTraceEnabled()) logger.traceExit();
	}

	/**
	 * These flags fill the Permissions block of GetDwsMetaData, independently of the per-list
	 * Tasks and Links checks.
	 */
	protected abstract boolean canManageSubwebs(UserData userData);

	protected abstract boolean canManageWeb(UserData userData);

	protected abstract boolean canManageRoles(UserData userData);

	protected abstract boolean canManageLists(UserData userData);

	protected abstract boolean canInsertListItems(UserData userData);

	protected abstract boolean canEditListItems(UserData userData);

	protected abstract boolean canDeleteListItems(UserData userData);

	/**
	 * userInfo must not be null, since the debug line and every field read use it directly.
	 */
	protected void createDetails_User(StringBuffer payload, DwsUserInfo userInfo, String baseUrl, String document, String lastupdate) {
		if (logger.isTraceEnabled()) logger.traceEnter();
		if (logger.isDebugEnabled()) logger.debug("createDetails_User: username=" + userInfo.getUserName());

		payload.append("<ID>");
		HtmlEncoder.appendEncoded(payload, userInfo.getId());
		payload.append("</ID>");

		payload.append("<Name>");
		HtmlEncoder.appendEncoded(payload, userInfo.getFullName());
		payload.append("</Name>");

		payload.append("<LoginName>");
		if (userInfo.getUserDomain()!=null) {
			HtmlEncoder.appendEncoded(payload, userInfo.getUserDomain());
			payload.append("\\");
		}
		HtmlEncoder.appendEncoded(payload, userInfo.getUserName());
		payload.append("</LoginName>");

		payload.append("<Email>");
		HtmlEncoder.appendEncoded(payload, userInfo.getEMail());
		payload.append("</Email>");

		// Both flags are written as False for the requesting user, whatever userInfo holds.
		payload.append("<IsDomainGroup>False</IsDomainGroup>");
		payload.append("<IsSiteAdmin>False</IsSiteAdmin>");

		if (logger.isTraceEnabled()) logger.traceExit();
	}

// GUIDs of the lists; subclasses may override them.

	protected String getLinksGUID() { return "{69F93292-F9E8-B79C-FDF9-02E8612FE901}"; }

	protected String getDocumentsGUID() { return "{69F93292-F9E8-B79C-FDF9-02E8612FE902}"; };

	protected String getTasksGUID() { return "{69F93292-F9E8-B79C-FDF9-02E8612FE903}"; }

}
