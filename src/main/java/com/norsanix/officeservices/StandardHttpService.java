package com.norsanix.officeservices;

import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.vfs.VFSDocumentNode;
import com.norsanix.officeservices.vfs.VFSNode;
import com.norsanix.officeservices.vfs.VirtualFileSystem;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Abstract Base Class for Implementing a HttpService
 * <p>
 * This Class provides all Methods to directly implement a HttpService, but it leaves out a few classes to allow you to
 * override basic services to provide better access.
 * <p>
 * First, you override the {@link #negotiateAuthentication(HttpServletRequest, HttpServletResponse) negotiateAuthentication} and
 * {@link #requestAuthentication(HttpServletRequest, HttpServletResponse) requestAuthentication} Methods, so that they fit for your
 * HttpServer Instance.
 * <p>
 * Second, you override the {@link #getVirtualFileSystem(UserData) getVirtualFileSystem} Method so that the virtual File system is
 * mapped to your needed directory structure.
 * <p>
 * If both Methods are overriden, the HttpService basically works.
 * <p>
 * You might want to consider also overriding the {@link #handleNonDocumentVFSNodes(UserData, VFSNode, HttpServletRequest, HttpServletResponse) handleNonDocumentVFSNodes}
 * Method. But this Method is only needed if the Client accesses the HttpService Server with requests that are no Open requests. If you do not override
 * this Method, the server will respond with a "404: object not found" in that cases.
 * <p>
 * You might also consider overriding the {@link #invalidateAuthentication(UserData, HttpServletRequest, HttpServletResponse) invalidateAuthentication}
 * Method, which is called at the end of all requests to give you the posibility to perform clean-up tasks.
 * <p>
 * The other Methods should usually need no adjustments. But as you see they are not marked Final, so you can overwrite these Methods as well.
 */
public abstract class StandardHttpService extends HttpServlet
{
	/** Serial Version UID */
	private static final long serialVersionUID = -7292866879080263707L;

	/** the logging instance */
	private static final ServiceLogger logger = new ServiceLogger (StandardHttpService.class);

	/** Thread Date Format for Header-Dates */
	protected ThreadLocal threadLocalDateFormatHeader = new ThreadLocal ();
	
	/** URL Encoder with the standard safe characters */
	protected static URLEncoder urlEncoder = new URLEncoder();
	
	static {
		// These characters are left unescaped by urlEncoder. Keeping '/' lets path separators pass
		// through unchanged.
		urlEncoder.addSafeCharacter('-');
		urlEncoder.addSafeCharacter('_');
		urlEncoder.addSafeCharacter('.');
		urlEncoder.addSafeCharacter('*');
		urlEncoder.addSafeCharacter('/');
	}
	
	/**
	 * Get the Thread specific Date Format for HTTP Headers
	 */
	protected SimpleDateFormat getThreadDateFormatHeader()
	{
		// SimpleDateFormat is not thread-safe, so each servlet thread gets its own instance. It is
		// created on the first call in that thread and reused afterwards.
		SimpleDateFormat result = (SimpleDateFormat)threadLocalDateFormatHeader.get();
		if (result == null) {
			// Header-Format: Thu, 01 Jan 1970 00:00:00 GMT
			result = new SimpleDateFormat ("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
			// HTTP dates are always stated in GMT. Locale.US keeps day and month names in English
			// whatever the JVM default locale is.
			result.setTimeZone (TimeZone.getTimeZone("GMT"));
			threadLocalDateFormatHeader.set(result);
		}
		return result;
	}

	/**
	 * This Method negotiates Authentication with the User Agent
	 * <p>
	 * This Method is called at the beginning of the Service for every Method Call.
	 * <p>
	 * This Method has to evaluate the Request Parameters and look whether it already contains a valid authentication of the user.
	 * If this is the case, this Method has to return immediately, without touching the Request and the Response Objects.
	 * The caller then knows that the user could find valid Authentication Informations.
	 * <p>
	 * If it is found however that the User has not yet negotiated any authentication or if any authentication negotiation is still
	 * in progress (like with NTLM), this Method has to send appropriate responses through the HttpServletResponse Object.
	 * The called then knows that no further processing may be performed, as authentication negotiation is not yet finished.
	 * <p>
	 * Details on what to give back to the caller can be taken from {@link UserData UserData} and
	 * {@link StandardHttpService#requestAuthentication(HttpServletRequest, HttpServletResponse) requestAuthentication}.
	 * <p>
	 * You need to override this function to enable authentication negotiation
	 */
	public abstract UserData negotiateAuthentication (HttpServletRequest req, HttpServletResponse resp) throws IOException;
	
	/**
	 * Make the User Agent aware that authentication is required.
	 * <p>
	 * This Method is called when a function detects that authentication is required (e.g. a call to {@link VirtualFileSystem#getNodeByPath(UserData, String, int) getNodeByPath}
	 * throws an {@link AuthenticationRequiredException AuthenticationRequiredException}. It is to make the user agent aware that it needs to supply 
	 * authentication data. It depends at this Method what it sends in the Response Header to inform the caller, so that the caller then tries to resend
	 * the request with appropriate Authentication information. Authentication might as well require several steps.
	 * <p>
	 * Details on what to put into the Response can be taken from {@link UserData UserData} and
	 * {@link StandardHttpService#negotiateAuthentication(HttpServletRequest, HttpServletResponse) negotiateAuthentication}.
	 * <p>
	 * You need to override this function to enable authentication negotiation
	 */
	public abstract void requestAuthentication (HttpServletRequest req, HttpServletResponse resp) throws IOException;
	
	/**
	 * Invalidate Authentication  with the User Agent
	 * <p>
	 * This Method is called at the end of the Service for every Method Call. It has to invalidate the User Data and make it inavailable for future Calls.
	 * For some Authentication, this might be needed, for example to disallow NTLM Transfer Cookies.
	 */
	public abstract void invalidateAuthentication (UserData userData, HttpServletRequest req, HttpServletResponse resp) throws IOException;
	
	/**
	 * This Method returns your VirtualFileSystem to the HttpService
	 * <p>
	 * You need to override this function to enable HttpService to get to your data
	 */
	public abstract VirtualFileSystem getVirtualFileSystem (UserData userData) throws AuthenticationRequiredException;
	
	/**
	 * Get the Site-prefix for the current query
	 * <p>
	 * This is composed of the following information in the request:
	 *  - isSecure()
	 *  - getServerPort()
	 *  - getServerName()
	 *  - getContextPath()
	 */
	protected String getSitePrefix (HttpServletRequest req)
	{
		String protocol = req.isSecure() ? "https://" : "http://";
		int defaultPort = req.isSecure() ? 443 : 80;
		String portString = req.getServerPort() != defaultPort ? ":" + Integer.toString(req.getServerPort()) : "";
		return protocol + req.getServerName() + portString + req.getContextPath();
	}
	
	/**
	 * Allow some pre-processing on the Requested Path
	 * <p>
	 * You can override this Method to pre-process the requested Path. Throw a {@link IndividualResponseRuntimeException IndividualResponseRuntimeException}
	 * if you have a reason to abort the processing.
	 */
	protected String preProcessRequestedPath (String path) 
	{
		// dummy not to do anything
		return path;
	}
	
	/**
	 * Generate the GUID for a node
	 * <p>
	 * This Mehtod generates a Globally Unique Identifier for an VFS Node. 
	 * <p>
	 * Note: The Default-Implementation might produce results that are not unique to the VFS Node. If you have a unique ID to be used for VFS
	 * Nodes, it would be better if you override this Method.
	 */
	protected String getGuidForNode (VFSNode node, String sitePrefix, String path) 
	{
		// WARNING: This is a work-around code that allows creation of some GUID for some element. I cannot really verify that is is "unique",
		//          especially as I do not know from which source this string is received by Microsoft Office integration
		String s = Integer.toHexString((sitePrefix + path).hashCode()).toUpperCase();
		while (s.length() < 8) s = "0" + s;
		// The hex hash is padded to 8 digits and a fixed suffix is added, giving the 8-4-4-4-12
		// GUID shape. Example: hash 0x1A2B becomes "00001A2B" plus the suffix. A negative hash
		// already yields 8 digits. The result depends only on sitePrefix and path, so distinct
		// paths can share a 32-bit hash.
		s += "-F63E-729E-A8B4-68F52A115EB3";
		return s;
	}
	
	/**
	 * Generate the Etag for a node
	 * <p>
	 * This Mehtod generates a unique E-Tag for an VFS Node.
	 */
	protected String getEtagForNode (VFSNode node, String sitePrefix, String path) 
	{
		// ETag values are quoted strings, so the result has the form "{<guid>},<modified>" including
		// the double quotes, where <modified> is the last-modified time in milliseconds, so the tag
		// changes whenever the content does. doGet compares If-None-Match against exactly this string.
		return "\"{" + getGuidForNode(node,sitePrefix, path) + "}," + node.getDateLastModified(VFSNode.CALLCONTEXT_UNDEFINED).getTime() + "\"";
	}
	
	/**
	 * Generate the ResourceTag for a node
	 * <p>
	 * This Mehtod generates a unique ResourceTag for an VFS Node.
	 */
	protected String getResourceTagForNode (VFSNode node, String sitePrefix, String path) 
	{
		// Builds the form rt:<guid>@00000000000 from the same GUID as the ETag.
		return "rt:" + getGuidForNode(node,sitePrefix, path) + "@00000000000";
	}

	/**
	 * Handle an Unexpected Exception, try to give back some error
	 */
	protected void handleUnexpectedException (String methodName, Exception e, HttpServletRequest req, HttpServletResponse resp)
	{
		logger.error (methodName + ": Unexpected Exception while handling request", e);
		try 
		{
			// This is a best-effort error reply. IllegalStateException (response already
			// committed, or the output stream already taken) and IOException are swallowed, so the
			// original exception is only logged.
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			resp.setCharacterEncoding ("UTF-8");
			resp.getWriter().print ("500: Internal server error.");
		} 
		catch (IllegalStateException ise) {}
		catch (IOException ioe) {}
	}

	/**
	 * Implementation of the HEAD HTTP Method
	 */
	protected void doHead (HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		if (logger.isTraceEnabled()) logger.traceEnter();

		if (logger.isDebugEnabled()) logger.debug("doHead: negogiating authentication");
		UserData userData = negotiateAuthentication (req, resp);
		// A null result means negotiateAuthentication has already written the response. Nothing
		// more may be sent. invalidateAuthentication is not called here because the try block is
		// never entered.
		if (userData == null) 
		{
			if (logger.isDebugEnabled()) logger.debug("doHead: authentication negogiation requested immediate return.");
			if (logger.isTraceEnabled()) logger.traceExit();
			return;
		}
		
		try {
			// get the VFS Path to the object
			String path;
			String pathInfo = req.getPathInfo();
			String servletPath = req.getServletPath();
			path = servletPath;
			// The VFS path is servletPath plus pathInfo. pathInfo is null for exact or extension
			// mappings. Example: "/docs" + "/a.doc" gives "/docs/a.doc".
			if (pathInfo != null) path = path + pathInfo;
			path = preProcessRequestedPath(path);
			if (logger.isDebugEnabled()) logger.debug("doHead: path=" + path);
			
			// get the object
			VFSNode node = getVirtualFileSystem(userData).getNodeByPath(userData, path, VFSNode.CALLCONTEXT_HTTPHEAD);
			if (node == null)
			{
				// the requested object does not exist
				if (logger.isDebugEnabled()) logger.debug("doHead: object does not exist. path=" + path);
				resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
				resp.getWriter().print ("404: object not found.");
				if (logger.isTraceEnabled()) logger.traceExit();
				return;
			}
			VFSDocumentNode document = null;
			// A failed cast is how directories are detected. HEAD on a non-document node answers
			// 200 with no entity headers.
			try { document = (VFSDocumentNode) node; }
			catch (ClassCastException cce)
			{
				// this is no document node
				if (logger.isDebugEnabled()) logger.debug("doHead: virtual file system returned a non-document node (i.e. a directory). path=" + path);
				resp.setStatus(HttpServletResponse.SC_OK);
				if (logger.isTraceEnabled()) logger.traceExit();
				return;
			}
			
			// now send back the correct information to the caller
			if (logger.isDebugEnabled()) logger.debug ("doHead: mimeString=" + document.getMimeString(VFSNode.CALLCONTEXT_HTTPHEAD));
			resp.setStatus (HttpServletResponse.SC_OK);
			String sitePrefix = getSitePrefix(req);
			resp.setHeader("Last-Modified", getThreadDateFormatHeader().format(document.getDateLastModified(VFSNode.CALLCONTEXT_HTTPHEAD)));
			resp.setHeader("ETag", getEtagForNode(document, sitePrefix, path));
			resp.setHeader("ResourceTag", getResourceTagForNode(document, sitePrefix, path));
			resp.setContentType(document.getMimeString(VFSNode.CALLCONTEXT_HTTPHEAD));
			resp.setHeader("Content-Length", Long.toString(document.getSize(VFSNode.CALLCONTEXT_HTTPHEAD)));
		}
		catch (AuthenticationRequiredException are )
		{
			// requested authentication
			if (logger.isDebugEnabled()) logger.debug ("doHead: requested authentication.");
			requestAuthentication (req, resp);
		}
		catch (IndividualResponseRuntimeException irre ) 
		{
			logger.debug("doHead: Individual Error Message Requested", irre);
			try {
				// The exception supplies both the status and the body. If the response is already
				// committed, the write is dropped. An IOException from getWriter still propagates,
				// after the finally block has run.
				resp.setStatus(irre.getWebdavStatus());
				resp.setCharacterEncoding ("UTF-8");
				resp.getWriter().print (irre.getWebdavMessage());
			} 
			catch (IllegalStateException ise) {}
		}
		catch (Exception e ) 
		{
			handleUnexpectedException ("doHead", e, req, resp);
		}
		finally 
		{
			// This runs after every successful negotiation, including the early returns inside the
			// try block (404, directory, 304, 416) and all handled exceptions.
			invalidateAuthentication(userData, req, resp);
		}

		if (logger.isTraceEnabled()) logger.traceExit();
	}
	
	/**
	 * Implementation of the GET HTTP Method
	 */
	protected void doGet (HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		if (logger.isTraceEnabled()) logger.traceEnter();

		if (logger.isDebugEnabled()) logger.debug("doGet: negogiating authentication");
		UserData userData = negotiateAuthentication (req, resp);
		if (userData == null) 
		{
			if (logger.isDebugEnabled()) logger.debug("doGet: authentication negogiation requested immediate return.");
			if (logger.isTraceEnabled()) logger.traceExit();
			return;
		}
		
		try {
			// get the VFS Path to the object
			String path;
			String pathInfo = req.getPathInfo();
			String servletPath = req.getServletPath();
			path = servletPath;
			if (pathInfo != null) path = path + pathInfo;
			path = preProcessRequestedPath(path);
			if (logger.isDebugEnabled()) logger.debug("doGet: path=" + path);
			
			// get the object
			VFSNode node = getVirtualFileSystem(userData).getNodeByPath(userData, path, VFSNode.CALLCONTEXT_HTTPGET);
			if (node == null)
			{
				// the requested object does not exist
				if (logger.isDebugEnabled()) logger.debug("doGet: file does not exist. path=" + path);
				resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
				resp.getWriter().print ("404: object not found.");
				if (logger.isTraceEnabled()) logger.traceExit();
				return;
			}
			VFSDocumentNode document = null;
			try { document = (VFSDocumentNode) node; }
			catch (ClassCastException cce)
			{
				// this is no document node
				if (logger.isDebugEnabled()) logger.debug("doGet: virtual file system returned a non-document node (i.e. a directory). path=" + path);
				// A true result means the override has written the complete response. On false,
				// the 404 below is written here.
				if (handleNonDocumentVFSNodes (userData, node, req, resp) == false) 
				{
					logger.debug("doGet: handling of non-document node failed.");
					resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
					resp.getWriter().print ("404: object not found.");
				}
				if (logger.isTraceEnabled()) logger.traceExit();
				return;
			}
			
			// now handle Conditional Get
			if (logger.isDebugEnabled()) logger.debug ("doGet: mimeString=" + document.getMimeString(VFSNode.CALLCONTEXT_HTTPGET));
			boolean ifModifiedSince = true;
			// getDateHeader returns -1 when the header is absent. An unparseable date throws
			// IllegalArgumentException, which ends in the generic 500 handler.
			long ifModifiedSinceDate = req.getDateHeader("If-Modified-Since");
			if (ifModifiedSinceDate != -1) ifModifiedSince = document.isModifiedSince(new Date(ifModifiedSinceDate), VFSNode.CALLCONTEXT_HTTPGET);
			boolean ifNoneMatch = true;
			String ifNoneMatchEtag = req.getHeader("If-None-Match");
			if (ifNoneMatchEtag != null) 
			{
				String thisEtag = getEtagForNode(document, getSitePrefix(req), path);
				// If-None-Match is compared as one exact string with this node's ETag. A list of
				// tags or "*" never matches.
				ifNoneMatch = (ifNoneMatchEtag.equals(thisEtag) == false);
			}
			// 304 is sent when any supplied condition reports the document unchanged. Example: a
			// matching ETag gives 304 even if If-Modified-Since says modified. With neither header
			// present, the full content is sent.
			if ((ifModifiedSince && ifNoneMatch)==false)
			{
				resp.setStatus (HttpServletResponse.SC_NOT_MODIFIED);
				return;
			}
			
			// now try to detect byte ranges
			long contentSize = document.getSize(VFSNode.CALLCONTEXT_HTTPGET);
			List ranges = null;
			try {
				// null means there is no Range header, and the full content is sent with 200.
				ranges = parseRanges(req, contentSize);
			} 
			catch (InvalidRangeException ire) {
				// RFC 2616 mandates Response 416
				resp.setHeader("Content-Range", "bytes */" + Long.toString(contentSize));
				resp.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
				return;
			}
			
			// now send back the correct information to the caller
			String sitePrefix = getSitePrefix(req);
			resp.setHeader("Last-Modified", getThreadDateFormatHeader().format(document.getDateLastModified(VFSNode.CALLCONTEXT_HTTPGET)));
			resp.setHeader("ETag", getEtagForNode(document, sitePrefix, path));
			resp.setHeader("ResourceTag", getResourceTagForNode(document, sitePrefix, path));
			resp.setContentType(document.getMimeString(VFSNode.CALLCONTEXT_HTTPGET));
			if (ranges == null)
			{
				resp.setStatus (HttpServletResponse.SC_OK);
				// Content-Length is set as a header string built from a long, so sizes beyond the
				// int range are not cut.
				resp.setHeader("Content-Length", Long.toString(contentSize));
				document.emitContent(resp.getOutputStream(), VFSNode.CALLCONTEXT_HTTPGET);
			}
			else 
			{
				// Byte Range Requests are supported, implement HTTP Status 206
				resp.setStatus (HttpServletResponse.SC_PARTIAL_CONTENT);
				if (ranges.size() == 1)
				{
					GetRange range = (GetRange)ranges.get(0);
					resp.setHeader("Content-Range", "bytes " + range.start + "-" + range.end + "/" + range.length);
					// The range is inclusive at both ends. Example: 0-499 of 5000 sends "bytes
					// 0-499/5000" with Content-Length 500.
					long length = range.end - range.start + 1;
					resp.setHeader("Content-Length", Long.toString(length));
					// start the output. No chunked Output, as we already fixed the Content Length above
					document.emitContentRange(resp.getOutputStream(), range.start, range.end, false, VFSNode.CALLCONTEXT_HTTPGET);
				} 
				else 
				{
					// TO BE IMPLEMENTED
					// On a Multiple Range Request, you need to send a MutlipartResponse
					// For every range in the array, you need to send a Multipart Part, all parts need to be separated with the boundary string.
					// Each Multipart Part contains:
					// CRLF
					// "Content-Type: <mime-type>\r\n"
					// "Content-Range: bytes " + range.start + "-" + range.end + "/" + range.length
					// CRLF
					// <PART DATA>
					// End with
					// CRLF + "--boundarystring--" + CRLF
					resp.setHeader("Content-Range", "bytes */" + Long.toString(contentSize));
					// An empty range list (header "bytes=") also reaches this branch and is
					// answered with 416.
					resp.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
					return;
				}
			}
		}
		catch (AuthenticationRequiredException are )
		{
			// requested authentication
			if (logger.isDebugEnabled()) logger.debug ("doGet: requested authentication.");
			requestAuthentication (req, resp);
		}
		catch (IndividualResponseRuntimeException irre ) 
		{
			logger.debug("doGet: Individual Error Message Requested", irre);
			try {
				resp.setStatus(irre.getWebdavStatus());
				resp.setCharacterEncoding ("UTF-8");
				resp.getWriter().print (irre.getWebdavMessage());
			} 
			catch (IllegalStateException ise) {}
		}
		catch (Exception e ) 
		{
			handleUnexpectedException ("doGet", e, req, resp);
		}
		finally 
		{
			invalidateAuthentication(userData, req, resp);
		}
		
		if (logger.isTraceEnabled()) logger.traceExit();
	}
	
	/* for partial get requests */
	protected static class GetRange 
	{
		public long start;
		public long end;
		public long length;
		
		/**
		 * validate changes end, clamping it to length - 1. Example: 100-99999 on 5000 bytes
		 * becomes 100-4999. A zero-length content rejects every range, and start > end is
		 * rejected.
		 */
		public boolean validate()
		{
			// according to RFC 2616 Section 14.35.1 the end byte position
			// needs to be set to the last byte if it exceeds the content size
			if (end >= length) end = length - 1;
			// validate the provided range
			return (start >= 0 && end >= 0 && start <= end && length > 0);
		}
	};
	

	
	/**
	 * Parses a HTTP "Range" Header Field
	 * @param request	The Servlet Request
	 * @param contentSize The Size of the Content
	 */
	@SuppressWarnings("unchecked")
	protected List parseRanges (HttpServletRequest request, long contentSize) throws InvalidRangeException
	{
		// Bytes Definition in HTTP Header:
		//  bytes=0-106778,120000-231971,240000-,-20000
		// Parameters: "<unit>=<range>{,<range>}
		// Range: <start-pos>-[<end-pos>] | -<end-pos>
		String rangeHeader = request.getHeader("Range");
		if (rangeHeader == null) return null;
		if (!rangeHeader.startsWith("bytes=")) throw new InvalidRangeException();
		// The first six characters, the length of "bytes=", are cut off.
		rangeHeader = rangeHeader.substring(6);	// length of "bytes=" string
		// parse all Ranges
		List result = new ArrayList();
		// StringTokenizer skips empty tokens, so "bytes=0-5,,7-9" yields two ranges.
		StringTokenizer rangeTokenizer = new StringTokenizer (rangeHeader, ",");
		while (rangeTokenizer.hasMoreTokens())
		{
			String rangeDefinition = rangeTokenizer.nextToken().trim();
			GetRange currentRange = new GetRange();
			currentRange.length = contentSize;
			int dashPos = rangeDefinition.indexOf('-');
			if (dashPos == -1) throw new InvalidRangeException();
			else if (dashPos == 0) {
				// ../-nnnnnnn -- n*
				try {
					// parseLong keeps the leading minus, so the offset is negative. Example:
					// "-200" on 5000 bytes gives 4800-4999. A suffix longer than the content gives
					// a negative start and fails validate.
					long offset = Long.parseLong(rangeDefinition);
					currentRange.start = contentSize + offset;
					currentRange.end = contentSize - 1;
				} catch (NumberFormatException nfe) {
					throw new InvalidRangeException();
				}
			} else {
				// ../mmmm-nnnn -- n+
				try {
					currentRange.start = Long.parseLong(rangeDefinition.substring(0, dashPos));
					if (dashPos < rangeDefinition.length() - 1) {
						// "240000-" has no end, so the end runs to the last byte. A second dash,
						// as in "1-2-3", fails parseLong and the range is invalid.
						currentRange.end = Long.parseLong(rangeDefinition.substring(dashPos + 1, rangeDefinition.length()));
					} else {
						currentRange.end = contentSize - 1;
					}
				} catch (NumberFormatException nfe) {
					throw new InvalidRangeException();
				}
			}
			// One invalid range rejects the whole header, and doGet answers 416.
			if (!currentRange.validate()) throw new InvalidRangeException();
			result.add(currentRange);
		}
		// successful parsing. return the ranges
		return result;
	}
	
	/**
	 * Handle request for a non-document VFS Node
	 * <p>
	 * If you could get a Object from the VFS of the Impersonated User, which where not a VFS Document, but a Object then this is due a virtual directory. As most implementations
	 * will result either in irregularities or security problems, this is not handled as default. But if you really need to send some content for the VFS Node object, you might
	 * overwrite this Method and then send any content you need. This Method is called by the default implementation of the {@link #doGet(HttpServletRequest, HttpServletResponse) doGet} method on requests for non-document VFS Nodes.
	 * <p>
	 * If you send any data back from this Method, you need to send the complete response. A "404: object not found." response will be sent if you return <code>false</code> from this
	 * Method only.
	 * <p>
	 * The Default Implementation just returns <code>false</code>.
	 */
	protected boolean handleNonDocumentVFSNodes (UserData userData, VFSNode node, HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		// This Method Returns FALSE by default, you can overwrite if you load some VFS Node that, if opened, should return you some content not of a document node
		return false;
	}

	/* cleaned exception for failed range requests */
	protected static class InvalidRangeException extends Exception 
	{
		/** Custom serial UID */
		private static final long serialVersionUID = -949259025578849159L;

		/**
		 * parseRanges throws this without a message, and doGet maps every instance to 416.
		 */
		public InvalidRangeException ()
		{
			// mini constructor
		}
		
		public InvalidRangeException (String message, Throwable cause)
		{
			super(message, cause);
		}
		public InvalidRangeException (String message)
		{
			super(message);
		}
		public InvalidRangeException (Throwable cause)
		{
			super(cause);
		}
	}

}
