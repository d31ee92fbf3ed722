package com.norsanix.officeservices;

import com.norsanix.officeservices.protocol.SimpleSoapParser;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Resolves the web URL for a page by matching the page path against the prefixes the subclass
 * supplies.
 */
public abstract class StandardWebsService extends AbstractWebsService
{

	/** Serial Version UID */
	private static final long serialVersionUID = -2155067930720095351L;

	/** the logging instance */
	private static final ServiceLogger logger = new ServiceLogger (StandardWebsService.class);

	/**
	 * Get the Server Prefix List for testing a Web-URL
	 * <p>
	 * This Method needs to be overriden to make the Web-Service work. The List you give back should contain all URLs (prefixed with "/") that
	 * should be found on a HTTP Request to this server. Example for SharePoint: "/sites/test".
	 * @param parser		The Parser with all the contents of the Request
	 * @param httpServletRequest	The Servlet Request Object for compatibility with other implementation. May be <code>NULL</code>. 
	 */
	public abstract List getServicePrefixes (SimpleSoapParser parser, HttpServletRequest httpServletRequest);
	
	/**
	 * A Result for the function "GetWebUrlFromPageUrl" 
	 * 
	 * @param 	pageurl	The page URL requested
	 * @return	The URL of the Web
	 */
	@Override
	public String getWebUrlFromPageUrlResult (String pageurl, SimpleSoapParser parser, HttpServletRequest httpServletRequest)
	{
		if (logger.isTraceEnabled()) logger.traceEnter();
		if (logger.isDebugEnabled()) logger.debug("getWebUrlFromPageUrlResult: pageurl=" + pageurl);
		// prepare pageURL, remove the "http://" prefix, if that was used in the call
		String hostprefix = "";
		if (pageurl.regionMatches(true, 0, "http://", 0, 7)) 
		{
			if (logger.isDebugEnabled()) logger.debug("getWebUrlFromPageUrlResult: pageurl starts with \"http://\"");
			pageurl = pageurl.substring(7);
			int delimpos = pageurl.indexOf('/');
			if (delimpos>=0) {
				hostprefix = "http://" + pageurl.substring(0,delimpos);
				pageurl = pageurl.substring(delimpos);
			}
			else {
				hostprefix = "http://"+pageurl;
				// With no path after the host, only an empty service prefix can match.
				pageurl = "";
			}
			if (logger.isDebugEnabled()) logger.debug("getWebUrlFromPageUrlResult: hostprefix=" + hostprefix);
			if (logger.isDebugEnabled()) logger.debug("getWebUrlFromPageUrlResult: cleanedPageurl=" + pageurl);
		}
		else if (pageurl.regionMatches(true, 0, "https://", 0, 8))
		{
			if (logger.isDebugEnabled()) logger.debug("getWebUrlFromPageUrlResult: pageurl starts with \"https://\"");
			pageurl = pageurl.substring(8);
			int delimpos = pageurl.indexOf('/');
			if (delimpos>=0) {
				hostprefix = "https://" + pageurl.substring(0,delimpos);
				pageurl = pageurl.substring(delimpos);
			}
			else {
				hostprefix = "https://"+pageurl;
				pageurl = "";
			}
			if (logger.isDebugEnabled()) logger.debug("getWebUrlFromPageUrlResult: hostprefix=" + hostprefix);
			if (logger.isDebugEnabled()) logger.debug("getWebUrlFromPageUrlResult: cleanedPageurl=" + pageurl);
		}
		// depending on the server, get the URL
		List servicePrefixes = getServicePrefixes (parser, httpServletRequest);
		Iterator itServicePrefixes = servicePrefixes.iterator();
		while (itServicePrefixes.hasNext()) 
		{
			String testServicePrefix = (String) itServicePrefixes.next();
			if (logger.isDebugEnabled()) logger.debug("getWebUrlFromPageUrlResult: testing site prefix '" + testServicePrefix + "'");
			// A prefix matches only the whole path or a path continuing with "/". "/sites/test"
			// does not match "/sites/testing/a". Without a scheme the host prefix stays empty and
			// only the path is returned.
			if (testServicePrefix.equals(pageurl)) {
				if (logger.isDebugEnabled()) logger.debug("getWebUrlFromPageUrlResult: found correct webUrl " + hostprefix + testServicePrefix);
				if (logger.isTraceEnabled()) logger.traceExit();
				return hostprefix + testServicePrefix;
			}
			else if (pageurl.length() >= testServicePrefix.length() + 1 && pageurl.startsWith(testServicePrefix+"/")) {
				if (logger.isDebugEnabled()) logger.debug("getWebUrlFromPageUrlResult: found correct webUrl " + hostprefix + testServicePrefix);
				if (logger.isTraceEnabled()) logger.traceExit();
				return hostprefix + testServicePrefix;
			}
		}
		// hostPrefix not found. Returns NULL as result
		if (logger.isTraceEnabled()) logger.traceExit();
		return null;
	}
}
