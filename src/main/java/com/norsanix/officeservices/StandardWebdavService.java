/*
 * Adds WebDAV handling on top of StandardHttpService, serving documents and folders from a
 * per-user virtual file system. service sends PROPFIND, PROPPATCH, LOCK, UNLOCK, MKCOL and MOVE to
 * their handlers by method name, while OPTIONS, PUT and DELETE arrive through the base servlet's
 * usual dispatch to the overridden do methods. Each handler takes the same path: negotiate
 * authentication, join servlet path and path info and preprocess the result, look the node up with
 * a call-context constant naming the verb, write the reply, and release authentication in a
 * finally block. Failures are mapped the same way in every handler: an authentication demand
 * becomes a challenge, an IndividualResponseRuntimeException supplies its own status and body, and
 * anything else goes to handleUnexpectedException. The timeout fields and a per-thread date
 * formatter are the only state the handlers share.
 */
package com.norsanix.officeservices;

import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.protocol.HtmlEncoder;
import com.norsanix.officeservices.vfs.VFSDocumentNode;
import com.norsanix.officeservices.vfs.VFSNode;
import com.norsanix.officeservices.vfs.VirtualFileSystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Helpers called here but not declared, such as negotiateAuthentication, getVirtualFileSystem,
 * getSitePrefix and the etag and resource tag builders, are inherited from StandardHttpService or
 * its ancestors.
 */
abstract public class StandardWebdavService extends StandardHttpService
{
	private static final long serialVersionUID = 1729911490069883821L;
	private static final ServiceLogger logger = new ServiceLogger(StandardWebdavService.class);
	
	/**
	 * Upper bound in minutes for a LOCK timeout: an Infinite request maps to it and larger Second-
	 * values are cut down to it. It is protected and not final, so a subclass can change it.
	 */
	protected int MAX_TIMEOUT_IN_MINUTES = 60 * 24; // 24 hours
	/**
	 * Used by doLock when there is no Timeout header or none of its values is usable.
	 */
	protected int DEFAULT_TIMEOUT_IN_MINUTES = 10; // 10 minutes;
	
	/**
	 * Reply status for PROPFIND and PROPPATCH, whose bodies are multistatus XML documents.
	 */
	public static final int SC_MULTI_STATUS = 207; /* WebDAV status code */

	/**
	 * Dispatch must happen here because the extension verbs have no do method in the servlet base
	 * class. Matching is exact and case-sensitive, so a lowercase propfind falls through to
	 * super.service.
	 */
	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp)throws ServletException, IOException
	{
		if( req.getMethod().equals("PROPFIND"))
		{
			doPropfind(req, resp);
		}
		else if( req.getMethod().equals("PROPPATCH"))
		{
			doProppatch(req, resp);
		}
		else if( req.getMethod().equals("LOCK"))
		{
			doLock(req, resp);
		}
		else if( req.getMethod().equals("UNLOCK"))
		{
			doUnlock(req, resp);
		}
		else if( req.getMethod().equals("MKCOL"))
		{
			doMkcol(req, resp);
		}
		else if( req.getMethod().equals("MOVE"))
		{
			doMove(req, resp);
		}
		else
		{
			// GET, PUT, DELETE, OPTIONS and any other method go to the base class, which routes
			// the ones it knows to the overrides in this class.
			super.service(req, resp);
		}
	}
	
	/**
	 * Announces WebDAV support without looking up any node. It still negotiates authentication
	 * first, so an unauthenticated OPTIONS gets whatever reply negotiateAuthentication writes
	 * instead of these headers.
	 */
	protected void doOptions(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		if(logger.isTraceEnabled())logger.traceEnter();
		if(logger.isDebugEnabled())logger.debug("doOptions: negogiating authentication");
		// A null result means negotiateAuthentication has already dealt with the response, for
		// example by sending a challenge, so the handler must write nothing more.
		UserData userData = negotiateAuthentication(req, resp);
		if(userData == null)
		{
			if(logger.isDebugEnabled())logger.debug("doOptions: authentication negogiation requested immediate return.");
			if(logger.isTraceEnabled())logger.traceExit();
			return;
		}

		try
		{
			resp.setStatus(HttpServletResponse.SC_OK);
			// Class 2 is advertised because LOCK and UNLOCK are supported.
			resp.setHeader("DAV", "1,2");
			resp.setHeader("MS-Author-Via", "DAV");
			resp.setHeader("X-MSDAVEXT", "1");
		}
		finally
		{
			// Runs even when setting headers throws, so authentication obtained above is always
			// released. Every handler in this class keeps this pairing.
			invalidateAuthentication(userData, req, resp);
		}
		if(logger.isTraceEnabled())logger.traceExit();
	}
	
	/**
	 * Reports properties of the node at the request path and, when the Depth header is 1, of its
	 * direct enumerable children. The body is one multistatus document in which each node gets one
	 * response element from emitResponseForNode.
	 */
	protected void doPropfind(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		if(logger.isTraceEnabled())logger.traceEnter();
		if(logger.isDebugEnabled())logger.debug("doPropfind: negogiating authentication");
		UserData userData = negotiateAuthentication(req, resp);
		if(userData == null)
		{
			if(logger.isDebugEnabled())logger.debug("doPropfind: authentication negogiation requested immediate return.");
			if(logger.isTraceEnabled())logger.traceExit();
			return;
		}

		try
		{
			// getPathInfo is null when the servlet mapping consumes the whole path, so only the
			// servlet path is used in that case.
			String pathInfo = req.getPathInfo();
			String path = req.getServletPath();
			if( pathInfo != null )
			{
				path += pathInfo;
			}
			path = preProcessRequestedPath( path );
			if(logger.isDebugEnabled())logger.debug("doPropfind: path="+path);

			// The call context tells the virtual file system which verb is asking. A null node
			// becomes the 404 further down.
			VFSNode node = getVirtualFileSystem(userData).getNodeByPath(userData, path, VFSNode.CALLCONTEXT_HTTPPROPFIND);
			// A missing header means depth 0, so only the node itself is reported.
			int depth = 0;
			String depthHeaderParameter = req.getHeader("Depth");
			if(depthHeaderParameter != null)
			{
				try
				{
					depth = Integer.parseInt(depthHeaderParameter);
					// The value is clamped to 0 or 1. Depth 5 becomes 1 and -2 becomes 0, while a
					// non-numeric value such as infinity is caught below and also becomes 0, so a
					// full tree walk is never done.
					if(depth<0)depth=0;
					if(depth>1)depth=1;// limit depth to 0 or 1
				}
				catch(NumberFormatException nfe)
				{
					depth = 0;
				}
			}
			if( node != null )
			{
				String sitePrefix = getSitePrefix(req);
				resp.setContentType("text/xml; charset=\"utf-8\"");
				resp.setCharacterEncoding("UTF-8");
				PrintWriter out = resp.getWriter();
				// The status is set before any body is written because the response may be
				// committed once output is flushed.
				resp.setStatus( SC_MULTI_STATUS );

				out.print("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
				out.print("<D:multistatus xmlns:D=\"DAV:\" xmlns:Office=\"urn:schemas-microsoft-com:office:office\" xmlns:Repl=\"http://schemas.microsoft.com/repl/\" xmlns:Z=\"urn:schemas-microsoft-com:\">");
				emitResponseForNode( out, node, sitePrefix, path, VFSNode.CALLCONTEXT_HTTPPROPFIND );

				if( depth > 0 )
				{
					// The separator is added before the child names are appended. For example,
					// /docs plus child a.docx gives /docs/a.docx rather than /docsa.docx.
					if( !path.endsWith("/") )path += "/";
					List childs = node.getEnumerableContainees(userData, VFSNode.CALLCONTEXT_HTTPPROPFIND);
					Iterator itChilds = childs.iterator();
					while( itChilds.hasNext() )
					{
						VFSNode child = (VFSNode)itChilds.next();
						// Each child is reported under its parent path plus the child's own name
						// in the PROPFIND context, not under a path the child computes itself.
						emitResponseForNode( out, child, sitePrefix, path+child.getName(VFSNode.CALLCONTEXT_HTTPPROPFIND), VFSNode.CALLCONTEXT_HTTPPROPFIND );
					}
				}

				out.println("</D:multistatus>");
			}
			else
			{
				if(logger.isDebugEnabled())logger.debug("doPropfind: file does not exist. path="+path);
				resp.setStatus( HttpServletResponse.SC_NOT_FOUND );
				resp.setCharacterEncoding("UTF-8");
				resp.getWriter().print( "404: object not found." );
				// The return still runs the finally block, so authentication is released.
				// traceExit is called here because the one at the end of the method is skipped.
				if(logger.isTraceEnabled())logger.traceExit();
				return;
			}
		}
		catch (AuthenticationRequiredException are)
		{
			if(logger.isDebugEnabled())logger.debug("doPropfind: requested authentication.");
			requestAuthentication(req,resp);
		}
		catch(IndividualResponseRuntimeException irre)
		{
			// The status and body come from the exception, so code deeper in the virtual file
			// system can choose the reply for this request.
			logger.debug("doPropfind: Individual Error Message Requested", irre);
			try
			{
				resp.setStatus(irre.getWebdavStatus());
				resp.setCharacterEncoding("UTF-8");
				resp.getWriter().print(irre.getWebdavMessage());
			}
			catch(java.lang.IllegalStateException e)
			{
				// throws exception if already called e.g. sendError
			}
		}
		catch (Exception e)
		{
			handleUnexpectedException("doPropfind", e, req, resp);
		}
		finally
		{
			invalidateAuthentication(userData, req, resp);
		}
		if(logger.isTraceEnabled())logger.traceExit();
	}
	
	/**
	 * Documents and everything else get different property sets. Any node that is not a
	 * VFSDocumentNode is reported as a collection.
	 */
	protected void emitResponseForNode(PrintWriter out, VFSNode node, String sitePrefix, String path, int callContext)
	{
		if( node instanceof VFSDocumentNode )
		{
			emitResponseForDocumentNode(out, (VFSDocumentNode)node, sitePrefix, path, callContext);
		}
		else
		{
			emitResponseForDirectoryNode(out, node, sitePrefix, path, callContext);
		}
	}
	
	/**
	 * SimpleDateFormat instances are not thread-safe, so each request thread lazily gets its own
	 * instance here instead of sharing one.
	 */
	protected ThreadLocal threadLocalDateFormatPropfind = new ThreadLocal();
	protected SimpleDateFormat getThreadDateFormatPropfind()
	{
		SimpleDateFormat result = (SimpleDateFormat)threadLocalDateFormatPropfind.get();
		if(result == null)
		{
			// The US locale fixes the formatting symbols so the output does not depend on the
			// server's default locale. The UTC zone makes the literal Z suffix true.
			result = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			result.setTimeZone(TimeZone.getTimeZone("UTC"));
			threadLocalDateFormatPropfind.set(result);
		}
		return result;
	}
	
	
	/**
	 * Writes one response element for a document. Lock information comes from the node's checkout
	 * state, and the tags come from the inherited builders applied to the same site prefix and
	 * path.
	 */
	protected void emitResponseForDocumentNode(PrintWriter out, VFSDocumentNode documentNode, String sitePrefix, String path, int callContext)
	{
		String guid = this.getGuidForNode(documentNode, sitePrefix, path);
		int checkoutState = documentNode.getCheckoutState(callContext);
		String checkoutOwner = documentNode.getCheckoutOwner(callContext);
		
		out.print("\r\n");
		out.print("<D:response>");
		// Only the path is URL-encoded. The site prefix is prepended as it is, so it must already
		// be usable in a URL.
		out.print("<D:href>"+sitePrefix+urlEncoder.encode(path)+"</D:href>");
		out.print("<D:propstat>");
		out.print("<D:prop>");
		// An empty resourcetype marks a plain resource. emitResponseForDirectoryNode writes a
		// collection element here instead.
		out.print("<D:resourcetype />");
		out.print("<D:displayname>"+HtmlEncoder.encode(documentNode.getName(callContext))+"</D:displayname>");
		out.print("<D:isFolder>f</D:isFolder>");
		
		// Any checkout state other than none is reported as an exclusive write lock of depth 0.
		// The token comes from the node, with no client token passed in.
		if( checkoutState != VFSDocumentNode.CHECKOUTSTATE_NONE )
		{
			String lockToken = documentNode.getWebdavLockToken(null, VFSNode.CALLCONTEXT_HTTPPROPFIND);
			out.print("<D:lockdiscovery>");
			out.print("<D:activelock>");
			out.print("<D:locktype><D:write/></D:locktype>");
			out.print("<D:lockscope><D:exclusive/></D:lockscope>");
			out.print("<D:depth>0</D:depth>");
			out.print("<D:owner>"+HtmlEncoder.encode(checkoutOwner)+"</D:owner>");
			// A long-term checkout is reported as 604800 seconds (7 days) and any other checkout
			// as 3600 seconds (1 hour). The actual timeout passed to checkout in doLock is not
			// used here.
			out.print("<D:timeout>Second-"+((checkoutState == VFSDocumentNode.CHECKOUTSTATE_LONGTERMCHECKOUT)?"604800":"3600")+"</D:timeout>");
			out.print("<D:locktoken><D:href>"+HtmlEncoder.encode(lockToken)+"</D:href></D:locktoken>");
			out.print("</D:activelock>");
			out.print("</D:lockdiscovery>");
		}
		else
		{
			out.print("<D:lockdiscovery/>");
		}
		
		out.print("<D:supportedlock>");
		out.print("<D:lockentry>");
			out.print("<D:lockscope>");
				out.print("<D:exclusive/>");
			out.print("</D:lockscope>");
			out.print("<D:locktype>");
				out.print("<D:write/>");
			out.print("</D:locktype>");
		out.print("</D:lockentry>");
		out.print("</D:supportedlock>");
		
		// Both the modification and creation elements are formatted from getDateLastModified by
		// the per-thread UTC formatter.
		out.print("<D:getlastmodified>"+getThreadDateFormatPropfind().format(documentNode.getDateLastModified(callContext))+"</D:getlastmodified>");
   		out.print("<D:creationdate>"+getThreadDateFormatPropfind().format(documentNode.getDateLastModified(callContext))+"</D:creationdate>");
  		out.print("<D:getcontentlength>"+Long.toString(documentNode.getSize(VFSNode.CALLCONTEXT_HTTPPROPFIND))+"</D:getcontentlength>");
  		out.print("<Repl:repl-uid>"+HtmlEncoder.encode("rid:{"+guid+"}")+"</Repl:repl-uid>");
  		out.print("<Repl:resourcetag>"+HtmlEncoder.encode(getResourceTagForNode(documentNode, sitePrefix, path))+"</Repl:resourcetag>");
  		out.print("<D:getetag>"+HtmlEncoder.encode(getEtagForNode(documentNode, sitePrefix, path))+"</D:getetag>");
  		out.print("<Office:modifiedby>someuser</Office:modifiedby>");
  		
  		out.print("</D:prop>");
  		out.print("<D:status>HTTP/1.1 200 OK</D:status>");
		out.print("</D:propstat>");
		out.print("</D:response>");
	}
	
	/**
	 * Writes one response element for a folder, with fixed values for the collection flags,
	 * content type and a zero length. An empty supportedlock is reported because doLock only locks
	 * document nodes.
	 */
	protected void emitResponseForDirectoryNode(PrintWriter out, VFSNode directoryNode, String sitePrefix, String path, int callContext)
	{
		String guid = this.getGuidForNode(directoryNode, sitePrefix, path);
		out.print("\r\n");
		out.print("<D:response>");
		out.print("<D:href>"+sitePrefix+urlEncoder.encode(path)+"</D:href>");
		out.print("<D:propstat>");
		out.print("<D:prop>");
		out.print("<D:displayname>"+HtmlEncoder.encode(directoryNode.getName(callContext))+"</D:displayname>");
		out.print("<D:lockdiscovery/>");
		out.print("<D:supportedlock/>");
		out.print("<D:isFolder>t</D:isFolder>");
		out.print("<D:iscollection>1</D:iscollection>");
		out.print("<D:ishidden>0</D:ishidden>");
		out.print("<D:getcontenttype>application/octet-stream</D:getcontenttype>");
		out.print("<D:getcontentlength>0</D:getcontentlength>");
		// The collection child element is what marks this entry as a folder to WebDAV clients.
		out.print("<D:resourcetype><D:collection/></D:resourcetype>");
		out.print("<Repl:authoritative-directory>t</Repl:authoritative-directory>");
		out.print("<D:getlastmodified>"+getThreadDateFormatPropfind().format(directoryNode.getDateLastModified(callContext))+"</D:getlastmodified>");
   		out.print("<D:creationdate>"+getThreadDateFormatPropfind().format(directoryNode.getDateLastModified(callContext))+"</D:creationdate>");
		out.print("<Repl:repl-uid>"+HtmlEncoder.encode("rid:{"+guid+"}")+"</Repl:repl-uid>");
		out.print("<Repl:resourcetag>"+HtmlEncoder.encode(getResourceTagForNode(directoryNode, sitePrefix, path))+"</Repl:resourcetag>");
		out.print("<D:getetag>"+HtmlEncoder.encode(getEtagForNode(directoryNode, sitePrefix, path))+"</D:getetag>");
		out.print("</D:prop>");
		out.print("<D:status>HTTP/1.1 200 OK</D:status>");
		out.print("</D:propstat>");
		out.print("</D:response>");
	}
	
	/**
	 * Does not change any properties. When the node exists it replies 207 with a bare response
	 * element for the path, and it never parses the request body.
	 */
	protected void doProppatch(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		if(logger.isTraceEnabled())logger.traceEnter();
		if(logger.isDebugEnabled())logger.debug("doProppatch: negogiating authentication");
		UserData userData = negotiateAuthentication(req, resp);
		if(userData == null)
		{
			if(logger.isDebugEnabled())logger.debug("doProppatch: authentication negogiation requested immediate return.");
			if(logger.isTraceEnabled())logger.traceExit();
			return;
		}
		
		try
		{
			String pathInfo = req.getPathInfo();
			String path = req.getServletPath();
			if( pathInfo != null )
			{
				path += pathInfo;
			}
			path = preProcessRequestedPath( path );
			if(logger.isDebugEnabled())logger.debug("doProppatch: path="+path);

			VFSNode node = getVirtualFileSystem(userData).getNodeByPath(userData, path, VFSNode.CALLCONTEXT_HTTPPROPPATCH);
			// The node is looked up only to choose between the multistatus reply and 404.
			if(node != null)
			{
				// just acknowledge change request
				String sitePrefix = getSitePrefix(req);
				resp.setContentType("text/xml; charset=\"utf-8\"");
				resp.setCharacterEncoding("UTF-8");
				PrintWriter out = resp.getWriter();

				resp.setStatus( SC_MULTI_STATUS );

				out.println("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
				out.println("<D:multistatus xmlns:D=\"DAV:\" xmlns:Office=\"urn:schemas-microsoft-com:office:office\" xmlns:Repl=\"http://schemas.microsoft.com/repl/\" xmlns:Z=\"urn:schemas-microsoft-com:\">");
				out.println("  <D:response>");
				out.println("    <D:href>"+sitePrefix+urlEncoder.encode(path)+"</D:href>");
				out.println("  </D:response>");
				out.println("</D:multistatus>");
			}
			else
			{
				if(logger.isDebugEnabled())logger.debug("doProppatch: file does not exist. path="+path);
				resp.setStatus( HttpServletResponse.SC_NOT_FOUND );
				resp.setCharacterEncoding("UTF-8");
				resp.getWriter().print( "404: object not found." );
				if(logger.isTraceEnabled())logger.traceExit();
				return;
			}
		}
		catch (AuthenticationRequiredException are)
		{
			if(logger.isDebugEnabled())logger.debug("doProppatch: requested authentication.");
			requestAuthentication(req,resp);
		}
		catch(IndividualResponseRuntimeException irre)
		{
			logger.debug("doProppatch: Individual Error Message Requested", irre);
			try
			{
				resp.setStatus(irre.getWebdavStatus());
				resp.setCharacterEncoding("UTF-8");
				resp.getWriter().print(irre.getWebdavMessage());
			}
			catch(java.lang.IllegalStateException e)
			{
				// throws exception if already called e.g. sendError
			}
		}
		catch (Exception e)
		{
			handleUnexpectedException("doProppatch", e, req, resp);
		}
		finally
		{
			invalidateAuthentication(userData, req, resp);
		}
		if(logger.isTraceEnabled())logger.traceExit();
	}
	

	/**
	 * Checks out the document at the path for the requested time and replies with lock discovery
	 * XML. A folder or missing path gets 404, a lock held by another user gets 423 with that
	 * lock's details, and any other checkout result gets 403.
	 */
	protected void doLock(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		if(logger.isTraceEnabled())logger.traceEnter();
		if(logger.isDebugEnabled())logger.debug("doLock: negogiating authentication");
		UserData userData = negotiateAuthentication(req, resp);
		if(userData == null)
		{
			if(logger.isDebugEnabled())logger.debug("doLock: authentication negogiation requested immediate return.");
			if(logger.isTraceEnabled())logger.traceExit();
			return;
		}
		
		try
		{
			String pathInfo = req.getPathInfo();
			String path = req.getServletPath();
			if( pathInfo != null )
			{
				path += pathInfo;
			}
			path = preProcessRequestedPath( path );
			if(logger.isDebugEnabled())logger.debug("doLock: path="+path);

			VFSDocumentNode node = null;
			try
			{
				// getNodeByPath returns the general node type. The cast fails for folders, and the
				// catch below turns that into null so a folder is reported as not found.
				node = (VFSDocumentNode)getVirtualFileSystem(userData).getNodeByPath(userData, path, VFSNode.CALLCONTEXT_HTTPLOCK);
			}
			catch(ClassCastException cce)
			{
				// not a document node
				node = null;
			}
			if(node == null)
			{
				if(logger.isDebugEnabled())logger.debug("doLock: file does not exist. path="+path);
				resp.setStatus( HttpServletResponse.SC_NOT_FOUND );
				resp.setCharacterEncoding("UTF-8");
				resp.getWriter().print( "404: object not found." );
				if(logger.isTraceEnabled())logger.traceExit();
				return;
			}
			
			// Only an If header of exactly the form (<token>) is used. For (<abc>), substring(2,
			// length-2) gives abc, and any other shape leaves the token null.
			String currentClientLockToken = null;
			String ifHeader = req.getHeader("If");
			if((ifHeader != null)
					&& ifHeader.startsWith("(<")
					&& ifHeader.endsWith(">)")
					)
			{
				currentClientLockToken = ifHeader.substring(2, ifHeader.length()-2);
			}
			
			// -1 means no usable value has been seen yet. Because the loop keeps the larger value,
			// a later valid entry always replaces it.
			int timeoutInMinutes = -1;
			String timeoutHeader = req.getHeader("Timeout");
			if( timeoutHeader != null )
			{
				// multiple alternativ values allowed  seperated by comma - we will only use the highest Timeout value for ourselves
				String[] timeoutHeaderValues = timeoutHeader.split(",");
				for(String timeoutHeaderValue : timeoutHeaderValues)
				{
					timeoutHeaderValue = timeoutHeaderValue.trim();
					// Infinite wins over every other value, so the loop stops at once with the
					// maximum.
					if(timeoutHeaderValue.equals("Infinite"))
					{
						timeoutInMinutes = MAX_TIMEOUT_IN_MINUTES;
						break;
					}
					else if(timeoutHeaderValue.startsWith("Second-"))
					{
						// The 7 characters skipped are the length of Second-.
						String secondsValue = timeoutHeaderValue.substring(7);
						try
						{
							int timeoutInSeconds = Integer.parseInt(secondsValue);
							if(timeoutInSeconds >= 0)
							{
								// Seconds are rounded up to whole minutes and capped. For example,
								// Second-90 gives ceil(1.5) = 2 and Second-100000000 gives
								// 1666667, which is cut to 1440. In Second-90, Second-3600 the
								// larger value wins, which is 60.
								int tim = (int)Math.ceil(timeoutInSeconds/60.0);  // round up to next minute
								tim = Math.min(tim, MAX_TIMEOUT_IN_MINUTES);
								timeoutInMinutes = Math.max(timeoutInMinutes, tim);
							}
						}
						catch (NumberFormatException ne)
						{
							//skip invalid, not numeric timeout values
						}
					}
				}
			}
			// This covers a missing header, only negative or non-numeric values, and an
			// unrecognised format.
			if(timeoutInMinutes < 0)
			{
				timeoutInMinutes = DEFAULT_TIMEOUT_IN_MINUTES;
			}
			
			// The client's current token is passed so the node can decide whether this request
			// refreshes an existing lock. The result picks one of the three replies below.
			int checkoutResult = node.checkout(timeoutInMinutes, currentClientLockToken, VFSNode.CALLCONTEXT_HTTPLOCK);
			switch(checkoutResult)
			{
				case VFSDocumentNode.CHECKOUT_OK:
				{
					// The timeout is echoed in seconds from the rounded minutes, so a Second-90
					// request is reported as Second-120.
					String newLockToken = node.getWebdavLockToken(currentClientLockToken, VFSNode.CALLCONTEXT_HTTPLOCK);
					resp.setStatus(HttpServletResponse.SC_OK);
					resp.setContentType("text/xml; charset=\"utf-8\"");
					resp.setCharacterEncoding("UTF-8");
					PrintWriter out = resp.getWriter();
					
					out.print("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
					out.print("<D:prop xmlns:D=\"DAV:\" xmlns:Office=\"urn:schemas-microsoft-com:office:office\" xmlns:Repl=\"http://schemas.microsoft.com/repl/\" xmlns:Z=\"urn:schemas-microsoft-com:\">");
					out.print("<D:lockdiscovery>");
					out.print("<D:activelock>");
					out.print("<D:locktype>");
					out.print("<D:write/>");
					out.print("</D:locktype>");
					out.print("<D:lockscope>");
					out.print("<D:exclusive/>");
					out.print("</D:lockscope>");
					out.print("<D:depth>0</D:depth>");
					out.print("<D:owner>");
						out.print( HtmlEncoder.encode(userData.getUsername()) );
					out.print("</D:owner>");
					out.print("<D:timeout>Second-"+(timeoutInMinutes*60)+"</D:timeout>");
					out.print("<D:locktoken>");
						out.print("<D:href>");
							out.print(HtmlEncoder.encode(newLockToken));
						out.print("</D:href>");
					out.print("</D:locktoken>");
					out.print("</D:activelock>");
					out.print("</D:lockdiscovery>");
					out.print("</D:prop>");
				}break;


				case VFSDocumentNode.CHECKOUT_DIFFERENTUSER:
				{
					String activeLockToken = node.getWebdavLockToken(currentClientLockToken, VFSNode.CALLCONTEXT_HTTPLOCK);

					// The owner and token are the node's current ones, so the client can see who
					// holds the document. A fixed 7-day timeout is reported whatever that lock's
					// real timeout is.
					resp.setStatus(423 /* Locked */);
					resp.setContentType("text/xml; charset=\"utf-8\"");
					resp.setCharacterEncoding("UTF-8");
					PrintWriter out = resp.getWriter();

					out.print("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
					out.print("<D:prop xmlns:D=\"DAV:\" xmlns:Office=\"urn:schemas-microsoft-com:office:office\" xmlns:Repl=\"http://schemas.microsoft.com/repl/\" xmlns:Z=\"urn:schemas-microsoft-com:\">");
					out.print("<D:lockdiscovery>");
					out.print("<D:activelock>");
					out.print("<D:locktype>");
					out.print("<D:write/>");
					out.print("</D:locktype>");
					out.print("<D:lockscope>");
					out.print("<D:exclusive/>");
					out.print("</D:lockscope>");
					out.print("<D:depth>0</D:depth>");
					out.print("<D:owner>" + HtmlEncoder.encode(node.getCheckoutOwner(VFSNode.CALLCONTEXT_HTTPLOCK)) + "</D:owner>");
					out.print("<D:timeout>Second-"+"604800"+"</D:timeout>");
					out.print("<D:locktoken>");
					out.print("<D:href>");
					out.print(HtmlEncoder.encode(activeLockToken));
					out.print("</D:href>");
					out.print("</D:locktoken>");
					out.print("</D:activelock>");
					out.print("</D:lockdiscovery>");
					out.print("</D:prop>");
				}return;
				
				default:
				{
					// This covers every checkout result other than the two handled above. No body
					// is written, only the status and the error header.
					resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
					resp.setHeader("X-MSDAVEXT_Error", "1966082; Access%20denied%2e");  // translates to: "1966082; Access denied."
				}break;
			}
		}
		catch (AuthenticationRequiredException are)
		{
			if(logger.isDebugEnabled())logger.debug("doLock: requested authentication.");
			requestAuthentication(req,resp);
		}
		catch(IndividualResponseRuntimeException irre)
		{
			logger.debug("doLock: Individual Error Message Requested", irre);
			try
			{
				resp.setStatus(irre.getWebdavStatus());
				resp.setCharacterEncoding("UTF-8");
				resp.getWriter().print(irre.getWebdavMessage());
			}
			catch(java.lang.IllegalStateException e)
			{
				// throws exception if already called e.g. sendError
			}
		}
		catch (Exception e)
		{
			handleUnexpectedException("doLock", e, req, resp);
		}
		finally
		{
			invalidateAuthentication(userData, req, resp);
		}
		if(logger.isTraceEnabled())logger.traceExit();
	}
	
	/**
	 * Releases the checkout on the document at the path. Success gives 204 with no body, refusal
	 * gives 403, and a folder or missing path gives 404.
	 */
	protected void doUnlock(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		if(logger.isTraceEnabled())logger.traceEnter();
		if(logger.isDebugEnabled())logger.debug("doUnlock: negogiating authentication");
		UserData userData = negotiateAuthentication(req, resp);
		if(userData == null)
		{
			if(logger.isDebugEnabled())logger.debug("doUnlock: authentication negogiation requested immediate return.");
			if(logger.isTraceEnabled())logger.traceExit();
			return;
		}
		
		try
		{
			String pathInfo = req.getPathInfo();
			String path = req.getServletPath();
			if( pathInfo != null )
			{
				path += pathInfo;
			}
			path = preProcessRequestedPath( path );
			if(logger.isDebugEnabled())logger.debug("doUnlock: path="+path);

			VFSDocumentNode node = null;
			try
			{
				// As in doLock, a folder fails the cast and is reported as not found.
				node = (VFSDocumentNode)getVirtualFileSystem(userData).getNodeByPath(userData, path, VFSNode.CALLCONTEXT_HTTPUNLOCK);
			}
			catch(ClassCastException cce)
			{
				// not a document node
				node = null;
			}
			if(node != null)
			{
				// No lock token from the request is checked here. Whether the release is allowed
				// is left entirely to uncheckout.
				if(node.uncheckout(true, VFSNode.CALLCONTEXT_HTTPUNLOCK))
				{
					resp.setStatus( HttpServletResponse.SC_NO_CONTENT );
				}
				else
				{
					resp.setStatus( HttpServletResponse.SC_FORBIDDEN );
				}
			}
			else
			{
				if(logger.isDebugEnabled())logger.debug("doUnlock: file does not exist. path="+path);
				resp.setStatus( HttpServletResponse.SC_NOT_FOUND );
				resp.setCharacterEncoding("UTF-8");
				resp.getWriter().print( "404: object not found." );
				if(logger.isTraceEnabled())logger.traceExit();
				return;
			}
		}
		catch (AuthenticationRequiredException are)
		{
			if(logger.isDebugEnabled())logger.debug("doUnlock: requested authentication.");
			requestAuthentication(req,resp);
		}
		catch(IndividualResponseRuntimeException irre)
		{
			logger.debug("doUnlock: Individual Error Message Requested", irre);
			try
			{
				resp.setStatus(irre.getWebdavStatus());
				resp.setCharacterEncoding("UTF-8");
				resp.getWriter().print(irre.getWebdavMessage());
			}
			catch(java.lang.IllegalStateException e)
			{
				// throws exception if already called e.g. sendError
			}
		}
		catch (Exception e)
		{
			handleUnexpectedException("doUnlock", e, req, resp);
		}
		finally
		{
			invalidateAuthentication(userData, req, resp);
		}
		if(logger.isTraceEnabled())logger.traceExit();
	}
	
	/**
	 * Stores the request body as a new or existing document. The order is: reject folders,
	 * evaluate If-Match or If preconditions, consume an optional framing prefix, then create or
	 * update and return the new Last-Modified, ETag and ResourceTag headers.
	 */
	protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		if(logger.isTraceEnabled())logger.traceEnter();
		if(logger.isDebugEnabled())logger.debug("doPut: negogiating authentication");
		UserData userData = negotiateAuthentication(req, resp);
		if(userData == null)
		{
			if(logger.isDebugEnabled())logger.debug("doPut: authentication negogiation requested immediate return.");
			if(logger.isTraceEnabled())logger.traceExit();
			return;
		}
		
		try
		{
			String pathInfo = req.getPathInfo();
			String path = req.getServletPath();
			if( pathInfo != null )
			{
				path += pathInfo;
			}
			path = preProcessRequestedPath( path );
			if(logger.isDebugEnabled())logger.debug("doPut: path="+path);

			VFSDocumentNode document = null;
			try
			{
				// Unlike LOCK, a folder at the target path here means a conflict (409) rather than
				// not found. A null result means the document does not exist yet and will be
				// created.
				document = (VFSDocumentNode)getVirtualFileSystem(userData).getNodeByPath(userData, path, VFSNode.CALLCONTEXT_HTTPPUT);
			}
			catch(ClassCastException cce)
			{
				if(logger.isDebugEnabled())logger.debug("doPut: virtual file system returned a non-document node (i.e. a directory). Conflict. path="+path);
				resp.sendError( HttpServletResponse.SC_CONFLICT );
				if(logger.isTraceEnabled())logger.traceExit();
				return;
			}
			
			// handle precondition
			String ifMatchHeader = req.getHeader( "If-Match" );
			// If-Match takes priority. When it is present, the If header is not looked at. It passes
			// on "*" or when one of its comma-separated tags equals the etag.
			if(ifMatchHeader != null)
			{
				// If-Match  =  "If-Match" ":" ( "*" | 1#entity-tag )
				if(!checkPutPrecondition(document, getSitePrefix(req), path, ifMatchHeader, null))
				{
					if(logger.isDebugEnabled())logger.debug("doPut: If-Match Precondition failed: "+req.getHeader( "If-Match" ));
					resp.sendError(HttpServletResponse.SC_PRECONDITION_FAILED);
					return;
				}
			}
			else
			{
				String ifHeader = req.getHeader( "If" );
				if(ifHeader != null)
				{
					boolean preconditionOk = false;
					// "If" ":" ( No-tag-list | Tagged-list)
					// No-tag-list  = List
					// Tagged-list  = Resource List+
					// Resource     = Coded-URL
					// List         = "(" 1*Condition ")"
					// Condition    = ["Not"] (State-token | "[" entity-tag "]")
					// State-token  = Coded-URL
					if((ifHeader.startsWith("(") && ifHeader.endsWith(")")))
					{
						// Only the no-tag-list form in parentheses is evaluated. A tagged list
						// beginning with a resource URL leaves preconditionOk false and the
						// request gets 412.
						ifHeader = ifHeader.substring(1, ifHeader.length()-1);

						String ifMatch = null;
						// only a lock token and an entity-tag separated by the first blank are evaluated
						int blankPos = ifHeader.indexOf(' ');
						if( blankPos >= 0 )
						{
							// Example: (<tok> ["e1"]) becomes <tok> ["e1"]. The blank splits it,
							// the tail ["e1"] becomes the entity tag, and its brackets are removed
							// below to give "e1". A blank at the very end leaves no entity tag.
							ifMatch = (blankPos == ifHeader.length()-1)?null:ifHeader.substring(blankPos+1);
							// A leading blank leaves no lock token. Without any blank, the whole
							// content is treated as the lock token.
							ifHeader = (blankPos == 0)?null:ifHeader.substring(0, blankPos);
							// remove surrounding square brackets around entity-tag
							if(ifMatch != null && ifMatch.startsWith("[") && ifMatch.endsWith("]"))
							{
								ifMatch = ifMatch.substring(1, ifMatch.length()-1);
							}
						}
						
						// The angle brackets of the coded URL are stripped, so <tok> is compared
						// as tok against the node's current lock token.
						if(ifHeader != null && ifHeader.startsWith("<") && ifHeader.endsWith(">") )
						{
							ifHeader = ifHeader.substring(1, ifHeader.length()-1);
						}
						// A null document passes regardless of these values, so a PUT that creates
						// a new file is never blocked by an If header.
						preconditionOk = checkPutPrecondition(document, getSitePrefix(req), path, ifMatch, ifHeader);
					}
					if(!preconditionOk)
					{
						if(logger.isDebugEnabled())logger.debug("doPut: If Precondition () failed "+req.getHeader( "If" ));
						resp.sendError(HttpServletResponse.SC_PRECONDITION_FAILED);
						return;
					}
				}
			}
			
			// The same stream is used both for the optional framing check and for storing, so its
			// position after parsing decides which bytes become the document content.
			InputStream postData = req.getInputStream();
			String msdavext = req.getHeader("X-MSDAVEXT");
			boolean failed = false;
			if(msdavext != null)
			{
				if(msdavext.equals("PROPPATCH"))
				{
					// Parsing consumes the framing bytes from the stream, so only the bytes after
					// them are stored below. Any X-MSDAVEXT value other than PROPPATCH is rejected
					// with 400.
					boolean parseSuccess = parseMsdavextMultipart(postData);
					if(!parseSuccess)
					{
						logger.error("doPut: Found X-MSDAVEXT PROPPATCH but failed parsing multipart post data");
						resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
						failed = true;
					}
				}
				else
				{
					logger.error("doPut: Found X-MSDAVEXT containing command different from PROPPATCH.");
					resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
					failed = true;
				}
			}
			if(!failed)
			{
				if(document == null)
				{
					if(logger.isDebugEnabled())logger.debug("doPut: document not found. creating new one.");
					VFSDocumentNode newDocument = getVirtualFileSystem(userData).createDocument(userData, path, postData, VFSNode.CALLCONTEXT_HTTPPUT);
					if(newDocument != null)
					{
						// on request, take a short lock and return its token
						String msdavextLockTimeout = req.getHeader("X-MSDAVEXTLockTimeout");
						if(msdavextLockTimeout != null)
						{
							// The lock is always taken for 10 minutes. The header's value is only
							// echoed back, and no lock token from the client is passed.
							int checkoutResult = newDocument.checkout(10, null, VFSNode.CALLCONTEXT_HTTPPUT);
							if(checkoutResult == VFSDocumentNode.CHECKOUT_OK)
							{
								resp.setHeader( "X-MSDAVEXTLockTimeout", msdavextLockTimeout);
								resp.setHeader( "Lock-Token", newDocument.getWebdavLockToken(null, VFSNode.CALLCONTEXT_HTTPPUT) );
							}
						}
						// Created documents get 201 and updated ones get 200. Both branches set
						// the same three headers, taken from the node after the write.
						resp.setStatus( HttpServletResponse.SC_CREATED );
						resp.setHeader( "Last-Modified", getThreadDateFormatHeader().format(newDocument.getDateLastModified(VFSNode.CALLCONTEXT_HTTPPUT)));
						String sitePrefix = getSitePrefix(req);
						resp.setHeader( "ETag", getEtagForNode(newDocument, sitePrefix, path));
						resp.setHeader( "ResourceTag", getResourceTagForNode(newDocument, sitePrefix, path));
					}
					else
					{
						if(logger.isDebugEnabled())logger.debug("doPut: Creating new document failed.");
						resp.sendError(HttpServletResponse.SC_CONFLICT);
					}
				}
				else
				{
					if(logger.isDebugEnabled())logger.debug("doPut: document found. updating content.");
					// A false return from storeContent becomes 409, the same status as a failed
					// creation.
					if(document.storeContent(postData, VFSNode.CALLCONTEXT_HTTPPUT))
					{
						resp.setStatus(HttpServletResponse.SC_OK);
						resp.setHeader( "Last-Modified", getThreadDateFormatHeader().format(document.getDateLastModified(VFSNode.CALLCONTEXT_HTTPPUT)));
						String sitePrefix = getSitePrefix(req);
						resp.setHeader( "ETag", getEtagForNode(document, sitePrefix, path));
						resp.setHeader( "ResourceTag", getResourceTagForNode(document, sitePrefix, path));
					}
					else
					{
						if(logger.isDebugEnabled())logger.debug("doPut: Updating content of existing document failed.");
						resp.sendError(HttpServletResponse.SC_CONFLICT);
					}
				}
			}
		}
		catch (AuthenticationRequiredException are)
		{
			if(logger.isDebugEnabled())logger.debug("doPut: requested authentication.");
			requestAuthentication(req,resp);
		}
		catch(IndividualResponseRuntimeException irre)
		{
			logger.debug("doPut: Individual Error Message Requested", irre);
			try
			{
				resp.setStatus(irre.getWebdavStatus());
				resp.setCharacterEncoding("UTF-8");
				resp.getWriter().print(irre.getWebdavMessage());
			}
			catch(java.lang.IllegalStateException e)
			{
				// throws exception if already called e.g. sendError
			}
		}
		catch (Exception e)
		{
			handleUnexpectedException("doPut", e, req, resp);
		}
		finally
		{
			invalidateAuthentication(userData, req, resp);
		}
		if(logger.isTraceEnabled())logger.traceExit();
	}
	
	/**
	 * Returns true only when every supplied condition holds. A null document or two null
	 * conditions pass. An entity tag list must contain * or the node's current etag, and a lock
	 * token must equal the node's current token exactly.
	 */
	protected boolean checkPutPrecondition(VFSDocumentNode document, String sitePrefix, String path, String ifMatch, String lockToken)
	{
		// no document -> nothing to check (and we might create a new document)
		if( document == null)return true;
		
		if( ifMatch != null)
		{
			String etag = getEtagForNode(document, sitePrefix, path);
			// * matches any existing document, but the loop below still runs and can only add
			// further matches.
			boolean matched = ifMatch.trim().equals("*");
			// split on the commas outside quotes, as the etag itself holds one
			for(String tag : ifMatch.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)"))
			{
				// The split pattern breaks only at commas followed by an even number of quotes up
				// to the end, so "a,1", "b" yields "a,1" and "b". Each tag is trimmed and then
				// compared to the etag as an exact string, quotes included.
				matched |= tag.trim().equals(etag);
			}
			if(!matched)
			{
				return false;
			}
		}
		
		// The token is compared to the one the node reports with no client token passed, the same
		// call PROPFIND uses.
		if(lockToken != null)
		{
			String currentLockToken = document.getWebdavLockToken(null, VFSNode.CALLCONTEXT_HTTPPUT);
			if(!lockToken.equals(currentLockToken))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Creates a folder at the path. An existing node of any kind, or a null result from
	 * createFolder, gives 409 and success gives 201.
	 */
	protected void doMkcol(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		if(logger.isTraceEnabled())logger.traceEnter();
		if(logger.isDebugEnabled())logger.debug("doMkcol: negogiating authentication");
		UserData userData = negotiateAuthentication(req, resp);
		if(userData == null)
		{
			if(logger.isDebugEnabled())logger.debug("doMkcol: authentication negogiation requested immediate return.");
			if(logger.isTraceEnabled())logger.traceExit();
			return;
		}
		
		try
		{
			String pathInfo = req.getPathInfo();
			String path = req.getServletPath();
			if( pathInfo != null )
			{
				path += pathInfo;
			}
			path = preProcessRequestedPath( path );
			if(logger.isDebugEnabled())logger.debug("doMkcol: path="+path);

			// This lookup only checks whether the path is taken. Parent folders are not checked
			// here, so a missing parent is left to createFolder.
			VFSNode node = getVirtualFileSystem(userData).getNodeByPath(userData, path, VFSNode.CALLCONTEXT_HTTPMKCOL );
			if(node != null)
			{
				// 409 Conflict: the path already exists
				if(logger.isDebugEnabled())logger.debug("doMkcol: Path to be created already exists.");
				resp.sendError( HttpServletResponse.SC_CONFLICT );
			}
			else
			{
				VFSNode newFolder = getVirtualFileSystem(userData).createFolder(userData, path, VFSNode.CALLCONTEXT_HTTPMKCOL);
				if( newFolder != null )
					resp.setStatus(HttpServletResponse.SC_CREATED);
				else
					resp.sendError(HttpServletResponse.SC_CONFLICT);
			}
		}
		catch (AuthenticationRequiredException are)
		{
			if(logger.isDebugEnabled())logger.debug("doMkcol: requested authentication.");
			requestAuthentication(req,resp);
		}
		catch(IndividualResponseRuntimeException irre)
		{
			logger.debug("doMkcol: Individual Error Message Requested", irre);
			try
			{
				resp.setStatus(irre.getWebdavStatus());
				resp.setCharacterEncoding("UTF-8");
				resp.getWriter().print(irre.getWebdavMessage());
			}
			catch(java.lang.IllegalStateException e)
			{
				// throws exception if already called e.g. sendError
			}
		}
		catch (Exception e)
		{
			handleUnexpectedException("doMkcol", e, req, resp);
		}
		finally
		{
			invalidateAuthentication(userData, req, resp);
		}
		if(logger.isTraceEnabled())logger.traceExit();
	}
		
	/**
	 * Renames the node when the source and destination share a parent folder, and otherwise moves
	 * it to the destination path. A missing or foreign Destination header gives 400, a missing
	 * source gives 404, and a failed operation gives 409.
	 */
	protected void doMove(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		if(logger.isTraceEnabled())logger.traceEnter();
		if(logger.isDebugEnabled())logger.debug("doMove: negogiating authentication");
		UserData userData = negotiateAuthentication(req, resp);
		if(userData == null)
		{
			if(logger.isDebugEnabled())logger.debug("doMove: authentication negogiation requested immediate return.");
			if(logger.isTraceEnabled())logger.traceExit();
			return;
		}
		
		try
		{
			String pathInfo = req.getPathInfo();
			String path = req.getServletPath();
			if( pathInfo != null )
			{
				path += pathInfo;
			}
			path = preProcessRequestedPath( path );
			
			// Destination holds an absolute URL. It is turned into a site-relative path below,
			// using the site prefix of this same request.
			String destination = req.getHeader("Destination");
			if(logger.isDebugEnabled())logger.debug("doMove: path="+path+" destination="+destination);
			
			if(destination == null)
			{
				logger.error("doMove: BAD REQUEST: Destination missing in http header");
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
				if(logger.isTraceEnabled())logger.traceExit();
				return;
			}
			
			String destinationPath = getDestinationPathFromDestinationUrl(req, destination);
			if(destinationPath == null)
			{
				logger.error("doMove: BAD REQUEST: Destination malformed");
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
				if(logger.isTraceEnabled())logger.traceExit();
				return;
			}

			// The parent is everything before the last slash. /a/b.docx gives /a, and a path
			// without a slash gives an empty parent.
			int p = path.lastIndexOf('/');
			String oldParent = "";
			if( p >= 0)
			{
				oldParent = path.substring(0, p);
			}
			
			String newParent = "";
			// Without a slash the whole destination is the new name and the parent stays empty.
			// /a/c.docx gives parent /a and name c.docx.
			String newName = destinationPath;
			p = destinationPath.lastIndexOf('/');
			if( p >= 0 )
			{
				newParent = destinationPath.substring(0,p);
				newName = destinationPath.substring(p+1);
			}
			
			if(logger.isDebugEnabled())logger.debug("doMove: oldParent="+oldParent+" newParent="+newParent+" newName="+newName);

			VirtualFileSystem vfs = getVirtualFileSystem(userData);
			VFSNode vfsnode = vfs.getNodeByPath(userData, path, VFSNode.CALLCONTEXT_HTTPMOVE);
            if(vfsnode != null)
            {
            	// Example: /a/b.docx to /a/c.docx has equal parents /a, so only rename(c.docx)
            	// runs. /a/b.docx to /x/b.docx takes the move branch with the full destination
            	// path.
            	if(oldParent.equals(newParent))
            	{
            		if(logger.isDebugEnabled())logger.debug("doMove: Renaming node.");
            		if(vfsnode.rename(newName, VFSNode.CALLCONTEXT_HTTPMOVE))
            		{
            			resp.sendError(HttpServletResponse.SC_CREATED);
            		}
            		else
            		{
                		if(logger.isDebugEnabled())logger.debug("doMove: Renaming node failed.");
            			resp.sendError(HttpServletResponse.SC_CONFLICT);
            		}
            	}
            	else //move node
            	{
            		if(logger.isDebugEnabled())logger.debug("doMove: Moving node.");
            		// move receives the full destination path rather than the parent and name
            		// split out above.
            		if(vfsnode.move(userData, destinationPath, VFSNode.CALLCONTEXT_HTTPMOVE))
            		{
            			resp.sendError(HttpServletResponse.SC_CREATED);
            		}
            		else
            		{
                		if(logger.isDebugEnabled())logger.debug("doMove: Moving node failed.");
            			resp.sendError(HttpServletResponse.SC_CONFLICT);
            		}
            	}
            }
            else
            {
        		if(logger.isDebugEnabled())logger.debug("doMove: requested path not found");
            	resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            	if(logger.isTraceEnabled())logger.traceExit();
            	return;
            }
		}
		catch (AuthenticationRequiredException are)
		{
			if(logger.isDebugEnabled())logger.debug("doMove: requested authentication.");
			requestAuthentication(req,resp);
		}
		catch(IndividualResponseRuntimeException irre)
		{
			logger.debug("doMove: Individual Error Message Requested", irre);
			try
			{
				resp.setStatus(irre.getWebdavStatus());
				resp.setCharacterEncoding("UTF-8");
				resp.getWriter().print(irre.getWebdavMessage());
			}
			catch(java.lang.IllegalStateException e)
			{
				// throws exception if already called e.g. sendError
			}
		}
		catch (Exception e)
		{
			handleUnexpectedException("doMove", e, req, resp);
		}
		finally
		{
			invalidateAuthentication(userData, req, resp);
		}
		if(logger.isTraceEnabled())logger.traceExit();
	}
	
	/**
	 * Converts an absolute Destination URL into a path inside this site. It returns null when the
	 * URL lies outside the site prefix, and doMove answers that with 400.
	 */
	protected String getDestinationPathFromDestinationUrl(HttpServletRequest request, String destination)
	{
		String sitePrefix = getSitePrefix(request);
		// The prefix match ignores case. A destination equal to the prefix itself means the site
		// root.
		if(destination.equalsIgnoreCase(sitePrefix))
		{
			return "/";
		}
		if(destination.toLowerCase().startsWith(sitePrefix.toLowerCase()+"/"))
		{
			try
			{
				return URLPathDecoder.decode(destination.substring(sitePrefix.length()), "UTF8");
			}
			catch (UnsupportedEncodingException uee)
			{
				// If the decoder throws for the encoding name, the undecoded remainder is returned
				// instead of failing the move.
				return destination.substring(sitePrefix.length());
			}
		}
		if(logger.isDebugEnabled())logger.debug("Malformed destination. Destination is not within the site prefix. sitePrefix="+sitePrefix+" destination="+destination);
		return null;
	}
	
	/**
	 * Validates and consumes the framing prefix of a body sent with X-MSDAVEXT: PROPPATCH. It
	 * returns false when the stream is short or a length is not hex, leaving the stream just after
	 * the second length field on success.
	 */
	protected boolean parseMsdavextMultipart(InputStream postData) throws IOException
	{
		// expected: 16 hex digits giving the data length, the data block, then 16 more hex digits
		int cnt = 0;
		byte[] hexBytes = new byte[16]; // 16 digits hex number
		int singleByte;
		// read returns -1 at end of stream, so fewer than 16 bytes leaves cnt below 16 and the
		// method returns false.
		while (cnt < 16 && (singleByte=postData.read()) != -1)
		{
			hexBytes[cnt++] = (byte)singleByte;
		}
		if( cnt < 16 )  // Stream already to short 
		{
			return false;
		}
		long l = 0;
		try
		{
			// The 16 characters are read as a base-16 length. For example, 0000000000000010 gives
			// 16, so the next 16 bytes are skipped.
			l = Long.parseLong(new String(hexBytes), 16 /*hex*/);
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
		// Lengths above 1000000 bytes are rejected before any skipping is done.
		if( l > 1000000 )return false; // reject overly long data blocks
		//skip l Bytes of data
		for(cnt=0;cnt < l && postData.read() != -1;cnt++);
		// Fewer bytes than announced means the stream ended inside the block.
		if( cnt < l)return false;
		cnt = 0;
		while (cnt < 16 && (singleByte=postData.read()) != -1)
		{
			hexBytes[cnt++] = (byte)singleByte;
		}
		if( cnt < 16 )  // Stream already to short 
		{
			return false;
		}
		try
		{
			// The second length is only checked for valid hex. No further bytes are read for it,
			// so the stream now sits where doPut starts storing.
			l = Long.parseLong(new String(hexBytes), 16 /*hex*/);
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
		// further multiparts are not handled
		return true;
	}
	

	/**
	 * Deletes the node at the path, whether document or folder. Success gives 204, refusal gives
	 * 403 with the same error header as a refused LOCK, and a missing path gives 404 with a text
	 * body.
	 */
	protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		if(logger.isTraceEnabled())logger.traceEnter();
		if(logger.isDebugEnabled())logger.debug("doDelete: negogiating authentication");
		UserData userData = negotiateAuthentication(req, resp);
		if(userData == null)
		{
			if(logger.isDebugEnabled())logger.debug("doDelete: authentication negogiation requested immediate return.");
			if(logger.isTraceEnabled())logger.traceExit();
			return;
		}
		
		try
		{
			String pathInfo = req.getPathInfo();
			String path = req.getServletPath();
			if( pathInfo != null )
			{
				path += pathInfo;
			}
			path = preProcessRequestedPath( path );
			if(logger.isDebugEnabled())logger.debug("doDelete: path="+path);

			VFSNode node = getVirtualFileSystem(userData).getNodeByPath(userData, path, VFSNode.CALLCONTEXT_HTTPDELETE);
			if( node != null )
			{
				// All decisions about permission and non-empty folders are left to the node's
				// delete. This method only maps its boolean result to a status.
				if(node.delete(VFSNode.CALLCONTEXT_HTTPDELETE))
				{
					resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
				}
				else
				{
					resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
					resp.setHeader("X-MSDAVEXT_Error", "1966082; Access%20denied%2e");  // translates to: "1966082; Access denied."
				}
			}
			else
			{
				if(logger.isDebugEnabled())logger.debug("doDelete: object does not exist. path="+path);
				resp.setStatus( HttpServletResponse.SC_NOT_FOUND );
				resp.setCharacterEncoding("UTF-8");
				resp.getWriter().print( "404: object not found." );
				if(logger.isTraceEnabled())logger.traceExit();
				return;
			}
		}
		catch (AuthenticationRequiredException are)
		{
			if(logger.isDebugEnabled())logger.debug("doDelete: requested authentication.");
			requestAuthentication(req,resp);
		}
		catch(IndividualResponseRuntimeException irre)
		{
			logger.debug("doDelete: Individual Error Message Requested", irre);
			try
			{
				resp.setStatus(irre.getWebdavStatus());
				resp.setCharacterEncoding("UTF-8");
				resp.getWriter().print(irre.getWebdavMessage());
			}
			catch(java.lang.IllegalStateException e)
			{
				// throws exception if already called e.g. sendError
			}
		}
		catch (Exception e)
		{
			handleUnexpectedException("doDelete", e, req, resp);
		}
		finally
		{
			invalidateAuthentication(userData, req, resp);
		}
		if(logger.isTraceEnabled())logger.traceExit();
	}

}
