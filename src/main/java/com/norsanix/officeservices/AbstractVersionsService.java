/*
 * SOAP service that answers two document-versioning calls, GetVersions and RestoreVersion, and
 * leaves storage access to subclasses through abstract hooks. soapService picks a handler by exact
 * method name. Both handlers read the fileName parameter, strip the site prefix and a leading
 * slash, and URL-decode the remainder. RestoreVersion first calls restoreVersion. Both handlers
 * then call getVersions, getListGUID and getSettingsURL in that order and write a SOAP envelope
 * with one result element per VersionInformation. Any missing parameter or hook failure produces a
 * SOAP error response, and the remaining hooks are not called.
 */
package com.norsanix.officeservices;

import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.protocol.HtmlEncoder;
import com.norsanix.officeservices.protocol.SimpleSoapParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractVersionsService extends AbstractSoapService {
	private static final long serialVersionUID = 746082483674875387L;
	
	private static final ServiceLogger logger = new ServiceLogger(AbstractVersionsService.class);

	/**
	 * Interface method: document versioning
	 */
	public static final String METHODNAME_GETVERSIONS     = "GetVersions";
	/**
	 * Interface method: document versioning
	 */
	public static final String METHODNAME_RESTOREVERSION   = "RestoreVersion";
	/**
	 * SOAP parameter names, read through parser.getParameter; fileName is used by both calls and
	 * fileVersion only by RestoreVersion.
	 */
	public static final String METHODPARAMETER_FILENAME    = "fileName";
	public static final String METHODPARAMETER_FILEVERSION = "fileVersion";

	/**
	 * Holder for one version entry; each field becomes one HTML-encoded attribute of a result
	 * element in both responses.
	 */
	protected static class VersionInformation {
		protected String version;
		protected String	url;
		protected String created;
		protected String createdBy;
		protected String size;
		protected String comments;

		public VersionInformation(
			String version,
			String url,
			String created,
			String createdBy,
			String size,
			String comments
		) {
			this.version   = version;
			this.url       = url;
			this.created   = created;
			this.createdBy = createdBy;
			this.size      = size;
			this.comments  = comments;
		}
	}

	/**
	 * Response content type header for version services
	 */
	protected static final String RESPONSE_CONTENT_TYPE
		= "text/xml; charset=utf-8";
	
	/**
	 * This implementation of soapService supports method
	 * <ul>
	 *   <li><code>GetVersions</code></li>
	 *   <li><code>RestoreVersion</code></li>
	 * </ul>
	 * implemented in respective handlers.
	 */
	@Override
	public void soapService (
			UserData userData,
			String methodName, SimpleSoapParser parser,
			HttpServletRequest req,
			HttpServletResponse resp
	) throws IOException, AuthenticationRequiredException {
		if (logger.isTraceEnabled())
			logger.traceEnter();
		// Matching is exact and case-sensitive; any other name gets a SOAP error and neither
		// handler runs.
		if (methodName.equals(AbstractVersionsService.METHODNAME_GETVERSIONS)) {
			handleGetVersions(userData,parser,req,resp);
		} else if (methodName.equals(AbstractVersionsService.METHODNAME_RESTOREVERSION)) {
			handleRestoreVersion(userData,parser,req,resp);
		} else {
			logger.error("soapService: unknown RPC methodname "+methodName);
			SimpleSoapParser.soapErrorResponse(resp,"Unknown methodname.");
		}
		if (logger.isTraceEnabled())
			logger.traceExit();
	}

	/**
	 * The handlers cast each list element to VersionInformation, so implementations must fill the
	 * list only with that type; a null return is reported as a SOAP error.
	 */
	public abstract List getVersions (
			UserData userData,
			String baseUrl,
			String fileName
	) throws AuthenticationRequiredException;
	
	/**
	 * Receives the decoded, prefix-stripped file name; the result is written as the id attribute
	 * of the list element.
	 */
	public abstract String getListGUID(
			UserData userData,
			String fileName
	);
	
	/**
	 * Also gets the site prefix; the result is HTML-encoded into the settings url attribute.
	 */
	public abstract String getSettingsURL(
			UserData userData,
			String baseUrl,
			String fileName
	);
	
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
	
	/**
	 * Default RPC handler method for getVersions RPC requests
	 * as defined in interface protocol. 
	 */
	protected void handleGetVersions(
			UserData userData,
			SimpleSoapParser parser,
			HttpServletRequest req,
			HttpServletResponse resp
	) throws IOException, AuthenticationRequiredException {
		if (logger.isTraceEnabled())
			logger.traceEnter();
		// get parameters
		String filename
		  = parser.getParameter(AbstractVersionsService.METHODPARAMETER_FILENAME);
		// Without a file name no hook is called; the client only gets a SOAP error.
		if (filename == null) {
			logger.error("handleGetVersions: Parameter \""+AbstractVersionsService.METHODPARAMETER_FILENAME+"\" missing.");
			SimpleSoapParser.soapErrorResponse(resp,"Missing parameter "+AbstractVersionsService.METHODPARAMETER_FILENAME);
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}
		
		// derive baseUrl from servlet request
		String baseUrl = getSitePrefix(req);
		if (logger.isDebugEnabled())
			logger.debug("handleGetVersions: baseUrl="+baseUrl);
		if (
			(filename.length() >= baseUrl.length()) &&
			(filename.substring(0, baseUrl.length()).equalsIgnoreCase(baseUrl))
		) {
			// filename starts with baseUrl, so remove
			filename = filename.substring(baseUrl.length());
			// A name that is just "/" is kept, since at least two characters are required before
			// the slash is dropped.
			if ((filename.length() > 1) && (filename.charAt(0) == '/')) {
				// relative URLs are usually found that way.
				// So remove leading "/" as well.
				filename = filename.substring(1);
			}
		}
		
		// Convert filename URL from %FF notation to real, maybe UTF-8 string
		try {
			// If decoding throws, the name stays in its encoded form and processing continues.
			filename = URLPathDecoder.decode(filename,"UTF-8");
		} catch (UnsupportedEncodingException uee) {
			logger.debug("UTF-8 Encoding not supported",uee);
		}
		
		// get information about document versions
		List versions = getVersions (
				userData,
				baseUrl,
				filename
		);
		if (versions == null) {
			logger.error("handleGetVersions: Error getting document versions. Got NULL instead of list of versions. "+AbstractVersionsService.METHODPARAMETER_FILENAME+"="+filename);
			SimpleSoapParser.soapErrorResponse(resp,"Ereror getting document versions.");
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}
		// All three hooks get the same normalized file name, so their results refer to one
		// document.
		String guid = getListGUID(userData, filename);
		String settingsurl = getSettingsURL(userData, baseUrl, filename);
		if (logger.isDebugEnabled()) {
			logger.debug("handleGetVersions: guid="+guid);
			logger.debug("handleGetVersions: settingsurl="+settingsurl);
		}

		// generate and transmit response
		resp.setContentType(AbstractVersionsService.RESPONSE_CONTENT_TYPE);
		ServletOutputStream out = resp.getOutputStream();
		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		// Element names are built from the method constant, giving GetVersionsResponse and
		// GetVersionsResult.
		out.print("<");out.print(AbstractVersionsService.METHODNAME_GETVERSIONS);out.print("Response xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		out.print("<");out.print(AbstractVersionsService.METHODNAME_GETVERSIONS);out.print("Result>");
		out.print("<results xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		
		out.print("<list id=\""+guid+"\" />");
		// Versioning is always reported as enabled, whatever the hooks returned.
		out.print("<versioning enabled=\"1\" />");
		out.print("<settings url=\"");
		HtmlEncoder.writeEncoded(out, settingsurl, "UTF-8");
		out.print("\" />");
		
		// Each entry becomes one empty result element with attributes in a fixed order; an empty
		// list produces a response with no result elements.
		Iterator itVersions = versions.iterator();
		while (itVersions.hasNext()) {
			VersionInformation version = (VersionInformation)itVersions.next();
			out.print("<result");
			out.print(" version=\""); HtmlEncoder.writeEncoded(out, version.version, "UTF-8"); out.print("\"");
			out.print(" url=\"");     HtmlEncoder.writeEncoded(out, version.url,     "UTF-8"); out.print("\"");
			out.print(" created=\""); HtmlEncoder.writeEncoded(out, version.created, "UTF-8"); out.print("\"");
			out.print(" createdBy=\"");HtmlEncoder.writeEncoded(out,version.createdBy,"UTF-8");out.print("\"");
			out.print(" size=\""); HtmlEncoder.writeEncoded(out, version.size, "UTF-8"); out.print("\"");
			out.print(" comments=\""); HtmlEncoder.writeEncoded(out, version.comments, "UTF-8"); out.print("\"");
			out.print(" />");
		} 
		
		out.print("</results>");
		out.print("</");out.print(AbstractVersionsService.METHODNAME_GETVERSIONS);out.print("Result>");
		out.print("</");out.print(AbstractVersionsService.METHODNAME_GETVERSIONS);out.print("Response>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");
		if (logger.isTraceEnabled())
			logger.traceExit();
	}
	
	/**
	 * Returning false stops the handler with a SOAP error before any version information is
	 * fetched.
	 */
	public abstract boolean restoreVersion(
			UserData userData,
			String fileName,
			String fileVersion
	) throws AuthenticationRequiredException;
	
	/**
	 * Default RPC handler method for restoreVersion RPC requests
	 * as defined in interface protocol. 
	 */
	protected void handleRestoreVersion(
			UserData userData,
			SimpleSoapParser parser,
			HttpServletRequest req,
			HttpServletResponse resp
	) throws IOException, AuthenticationRequiredException {
		if (logger.isTraceEnabled())
			logger.traceEnter();
		// get parameters
		String fileName
		  = parser.getParameter(AbstractVersionsService.METHODPARAMETER_FILENAME);
		// fileName is checked before fileVersion, so a request missing both reports only fileName.
		if (fileName == null) {
			logger.error("handleRestoreVersion: Parameter \""+AbstractVersionsService.METHODPARAMETER_FILENAME+"\" missing.");
			SimpleSoapParser.soapErrorResponse(resp,"Missing parameter "+AbstractVersionsService.METHODPARAMETER_FILENAME);
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}
		String fileVersion
		  = parser.getParameter(AbstractVersionsService.METHODPARAMETER_FILEVERSION);
		if (fileVersion == null) {
			logger.error("handleRestoreVersion: Parameter \""+AbstractVersionsService.METHODPARAMETER_FILEVERSION+"\" missing.");
			SimpleSoapParser.soapErrorResponse(resp,"Missing parameter "+AbstractVersionsService.METHODPARAMETER_FILEVERSION);
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}
		
		// derive baseUrl from servlet request
		String baseUrl = getSitePrefix(req);
		if (logger.isDebugEnabled())
			logger.debug("handleRestoreVersion: baseUrl="+baseUrl);
		// The same prefix stripping and decoding as in handleGetVersions, applied only to the file
		// name; fileVersion is passed on unchanged.
		if (
			(fileName.length() >= baseUrl.length()) &&
			(fileName.substring(0, baseUrl.length()).equalsIgnoreCase(baseUrl))
		) {
			// filename starts with baseUrl, so remove
			fileName = fileName.substring(baseUrl.length());
			if ((fileName.length() > 1) && (fileName.charAt(0) == '/')) {
				// relative URLs are usually found that way.
				// So remove leading "/" as well.
				fileName = fileName.substring(1);
			}
		}
		// Convert fileName URL from %FF notation to real, maybe UTF-8 string, as GetVersions does
		try {
			fileName = URLPathDecoder.decode(fileName,"UTF-8");
		} catch (UnsupportedEncodingException uee) {
			// Every Java platform must support UTF-8.
		}

		// restore document version
		if (!restoreVersion(
				userData,
				fileName, 
				fileVersion
		)) {
			logger.error("handleRestoreVersion: Error restoring document version. "+AbstractVersionsService.METHODPARAMETER_FILENAME+"="+fileName+" "+AbstractVersionsService.METHODPARAMETER_FILEVERSION+"="+fileVersion);
			SimpleSoapParser.soapErrorResponse(resp,"Ereror restoring document version.");
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}
		
		// get information about document versions (ensuring success)
		List versions = getVersions (
				userData,
				baseUrl,
				fileName
		);
		if (versions == null) {
			logger.error("handleRestoreVersion: Error getting document versions. Got NULL instead of list of versions. "+AbstractVersionsService.METHODPARAMETER_FILENAME+"="+fileName);
			SimpleSoapParser.soapErrorResponse(resp,"Ereror getting document versions.");
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}
		String guid = getListGUID(userData, fileName);
		String settingsurl = getSettingsURL(userData, baseUrl, fileName);
		if (logger.isDebugEnabled()) {
			logger.debug("handleRestoreVersion: guid="+guid);
			logger.debug("handleRestoreVersion: settingsurl="+settingsurl);
		}

		// generate and transmit response
		resp.setContentType(AbstractVersionsService.RESPONSE_CONTENT_TYPE);
		ServletOutputStream out = resp.getOutputStream();
		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		// The body matches the GetVersions response except for the element names,
		// RestoreVersionResponse and RestoreVersionResult.
		out.print("<");out.print(AbstractVersionsService.METHODNAME_RESTOREVERSION);out.print("Response xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		out.print("<");out.print(AbstractVersionsService.METHODNAME_RESTOREVERSION);out.print("Result>");
		out.print("<results xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		
		out.print("<list id=\""+guid+"\" />");
		out.print("<versioning enabled=\"1\" />");
		out.print("<settings url=\"");
		HtmlEncoder.writeEncoded(out, settingsurl, "UTF-8");
		out.print("\" />");
		
		// Each version is written as one result element with the same attributes as in the
		// GetVersions response.
		Iterator itVersions = versions.iterator();
		while (itVersions.hasNext()) {
			VersionInformation version = (VersionInformation)itVersions.next();
			out.print("<result");
			out.print(" version=\""); HtmlEncoder.writeEncoded(out, version.version, "UTF-8"); out.print("\"");
			out.print(" url=\"");     HtmlEncoder.writeEncoded(out, version.url,     "UTF-8"); out.print("\"");
			out.print(" created=\""); HtmlEncoder.writeEncoded(out, version.created, "UTF-8"); out.print("\"");
			out.print(" createdBy=\"");HtmlEncoder.writeEncoded(out,version.createdBy,"UTF-8");out.print("\"");
			out.print(" size=\""); HtmlEncoder.writeEncoded(out, version.size, "UTF-8"); out.print("\"");
			out.print(" comments=\""); HtmlEncoder.writeEncoded(out, version.comments, "UTF-8"); out.print("\"");
			out.print(" />");
		} 
		
		out.print("</results>");
		out.print("</");out.print(AbstractVersionsService.METHODNAME_RESTOREVERSION);out.print("Result>");
		out.print("</");out.print(AbstractVersionsService.METHODNAME_RESTOREVERSION);out.print("Response>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");
		if (logger.isTraceEnabled())
			logger.traceExit();
	}

}
