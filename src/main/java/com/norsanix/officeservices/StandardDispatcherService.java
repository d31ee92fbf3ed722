package com.norsanix.officeservices;

import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.exceptions.VermeerException;
import com.norsanix.officeservices.protocol.VermeerRequest;
import com.norsanix.officeservices.protocol.VermeerResponse;
import com.norsanix.officeservices.protocol.VermeerReturnList;
import com.norsanix.officeservices.protocol.VermeerReturnStringValue;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of the protocol defined by the Dispatcher Web Service.
 * The infrastructure is already done in this class, so a new implementation
 * in a sub-class only has to hook up the specific return values. Everything else is
 * handled in this class.
 */
public abstract class StandardDispatcherService extends AbstractDispatcherService {
	private static final long serialVersionUID = 6883875497866743392L;

	private static final ServiceLogger logger = new ServiceLogger(StandardDispatcherService.class);

	/**
	 * This method hook must be provided to deliver the available service prefixes.
	 * Service prefixes are url parts preceding the URI path of the requested documents.
	 * IMPORTANT: The service prefixes MUST NOT end with an "/"! An empty service prefix
	 * stands for the root "/".
	 * @param requestCtx - The current request
	 * @return A list of available service prefixes.
	 */
	public abstract List getServicePrefixes(VermeerRequest requestCtx);
	
	@Override
	/**
	 * When the client connects this method is called to check what version the server has (-impersonation thereof).
	 */
	public void serverVersion(VermeerRequest vermeerRequest,
			VermeerResponse vermeerResponse) throws IOException,
			VermeerException, AuthenticationRequiredException {
		if (logger.isTraceEnabled())
			logger.traceEnter();

		// The same version, 12.0.0.4518, and "source control" = "1" are always reported, whatever
		// the underlying store.
		VermeerReturnList serverVersionDescription = new VermeerReturnList();
		serverVersionDescription.add("major ver", new VermeerReturnStringValue("12"));
		serverVersionDescription.add("minor ver", new VermeerReturnStringValue("0"));
		serverVersionDescription.add("phase ver", new VermeerReturnStringValue("0"));
		serverVersionDescription.add("ver incr", new VermeerReturnStringValue("4518"));
		vermeerResponse.addReturnItem("server version", serverVersionDescription);
		
		vermeerResponse.addReturnItem("source control", new VermeerReturnStringValue("1"));
		
		if (logger.isDebugEnabled())
			logger.debug("serverVersion: sending version response 12.0.0.4518");

		vermeerResponse.send();

		if (logger.isTraceEnabled())
			logger.traceExit();
	}

	@Override
	/**
	 * This method is used to map a requested URL to the webUrl (the matching service prefix)
	 * and the fileUrl (the remaining path).
	 */
	public void urlToWebUrl(VermeerRequest vermeerRequest,
			VermeerResponse vermeerResponse, String url) throws IOException,
			VermeerException, AuthenticationRequiredException {
		if (logger.isTraceEnabled())
			logger.traceEnter();
		if (logger.isDebugEnabled())
			logger.debug("urlToWebUrl: requested URL " + url);

		List servicePrefixes = getServicePrefixes(vermeerRequest);

		// The first matching prefix in list order wins. With prefixes "" and "/docs" in that
		// order, "/docs/a.doc" matches "" first and gives webUrl "/" and fileUrl "docs/a.doc".
		Iterator itServicePrefixes = servicePrefixes.iterator();
		while (itServicePrefixes.hasNext()) {
			String testServicePrefix = (String)itServicePrefixes.next();
			if (logger.isDebugEnabled())
				logger.debug("urlToWebUrl: comparing with service prefix " + testServicePrefix);

			// An exact match leaves an empty fileUrl. The empty prefix matches exactly only an
			// empty URL and is reported as "/".
			if (testServicePrefix.equals(url)) {
				if (testServicePrefix.length() == 0)
					testServicePrefix = "/";

				// fully matched => no file part
				vermeerResponse.addReturnItem("webUrl", new VermeerReturnStringValue(testServicePrefix));
				vermeerResponse.addReturnItem("fileUrl", new VermeerReturnStringValue(""));
				vermeerResponse.send();

				if (logger.isDebugEnabled())
					logger.debug("urlToWebUrl: matching requested URL. webUrl=" + testServicePrefix + " fileUrl=");
				if (logger.isTraceEnabled())
					logger.traceExit();
				return;
			}

			// check whether the requested URL starts with the test service prefix
			if (url.length() >= testServicePrefix.length() + 1 &&
					url.startsWith(testServicePrefix + "/")) {
				// split up path in service URL part and in individual path part
				String fileUrl = url.substring(testServicePrefix.length() + 1);

				if (testServicePrefix.length() == 0)
					testServicePrefix = "/";

				vermeerResponse.addReturnItem("webUrl", new VermeerReturnStringValue(testServicePrefix));
				vermeerResponse.addReturnItem("fileUrl", new VermeerReturnStringValue(fileUrl));
				vermeerResponse.send();

				if (logger.isDebugEnabled())
					logger.debug("urlToWebUrl: matching requested URL. webUrl=" + testServicePrefix + " fileUrl=" + fileUrl);
				if (logger.isTraceEnabled())
					logger.traceExit();
				return;
			}
		}

		// there was no suitable service prefix found
		logger.error("urlToWebUrl: unhandled URL " + url);
		// When no prefix matches, the client receives an error instead of a webUrl/fileUrl pair.
		vermeerResponse.error("unhandled url");
		if (logger.isTraceEnabled())
			logger.traceExit();
	}
}
