package com.norsanix.officeservices;

import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.protocol.SimpleSoapParser;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * SOAP servlet that answers only the GetItem method. Subclasses supply the item through getItem.
 */
public abstract class AbstractCopyService extends AbstractSoapService {

  private static final long serialVersionUID = 4239198357820735030L;
  private static final ServiceLogger logger = new ServiceLogger(AbstractCopyService.class);

  /**
   * The method name to get an item.
   */
  public static final String METHODNAME_GETITEM = "GetItem";

  /**
   * The method parameter url.
   */
  public static final String METHODPARAMETER_URL = "Url";

  /*
   * (non-Javadoc)
   * @see
   * com.norsanix.officeservices.AbstractSoapService#soapService(com.norsanix.officeservices.UserData,
   * java.lang.String, com.norsanix.officeservices.protocol.SimpleSoapParser, javax.servlet.http.HttpServletRequest,
   * javax.servlet.http.HttpServletResponse)
   */
  @Override
  public void soapService(UserData userData,
                          String methodName,
                          SimpleSoapParser parser,
                          HttpServletRequest request,
                          HttpServletResponse response) throws IOException, AuthenticationRequiredException {
    if (logger.isTraceEnabled())
      logger.traceEnter();

    // Method names are compared case-sensitively here, while the Vermeer dispatcher ignores case.
    if (methodName.equals(METHODNAME_GETITEM))
      handleGetItem(userData, parser, request, response);
    else {
      logger.error("soapService: unknown RPC methodname " + methodName);
      SimpleSoapParser.soapErrorResponse(response, "Unknown methodname.");
    }

    if (logger.isTraceEnabled())
      logger.traceExit();
  }

  /**
   * Returns the emulated site prefix like "http://sharepoint.example/sites/demo", built from protocol, server name,
   * a non-default port and the context path.
   * 
   * @param request the servlet request of our service
   * @return the emulated prefix. like "http://sharepoint.example/"
   */
  protected String getSitePrefix(HttpServletRequest request) {
    String protocol = request.isSecure() ? "https://" : "http://";
    int defaultPort = request.isSecure() ? 443 : 80;
    String portString = request.getServerPort() != defaultPort ? ":" + Integer.toString(request.getServerPort()) : "";

    return protocol + request.getServerName() + portString + request.getContextPath();
  }

  /**
   * Handles the GetItem soap message.
   * 
   * @param userData
   * @param parser
   * @param request
   * @param response
   * @throws IOException
   * @throws AuthenticationRequiredException
   */
  protected void handleGetItem(UserData userData,
                               SimpleSoapParser parser,
                               HttpServletRequest request,
                               HttpServletResponse response) throws IOException, AuthenticationRequiredException {
    if (logger.isTraceEnabled())
      logger.traceEnter();

    // The Url parameter is decoded as UTF-8 before it is compared with the site prefix.
    String url = URLPathDecoder.decode(parser.getParameter(METHODPARAMETER_URL), "UTF8");
    // null check for url
    if (url == null) {
      logger.error("handleGetItem: Parameter \"Url\" missing.");
      SimpleSoapParser.soapErrorResponse(response, "Missing parameter Url");

      if (logger.isTraceEnabled())
        logger.traceExit();
      return;
    }
    if (logger.isDebugEnabled())
      logger.debug("handleGetItem: Parameter Url=" + url);

    String baseUrl = getSitePrefix(request);
    if (logger.isDebugEnabled())
      logger.debug("handleGetItem: baseUrl=" + baseUrl);

    // strip the site prefix, if present, to get the item path relative to the site
    if (url.regionMatches(true, 0, baseUrl, 0, baseUrl.length())) {
      url = url.substring(baseUrl.length());

      // A remainder of exactly "/" is kept, so the site root never becomes an empty path.
      if (url.length() > 1 && url.charAt(0) == '/')
        url = url.substring(1);
    }

    // getItem writes the whole response itself. Nothing is written here after it returns.
    getItem(userData, url, response);

    if (logger.isTraceEnabled())
      logger.traceExit();
  }

  /**
   * Gets the required resource.
   * 
   * @param userData the user's personal data.
   * @param url like "Shared%20Documents/test.zip"
   * @param response the response, where to send back the result.
   */
  protected abstract void getItem(UserData userData,
                                  String url,
                                  HttpServletResponse response) throws IOException, AuthenticationRequiredException;

}
