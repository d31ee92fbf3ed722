package com.norsanix.officeservices;

import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.protocol.SimpleSoapParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * SOAP servlet that answers only GetURLSegments. The derived class decides whether a url is a
 * valid site url.
 */
public abstract class AbstractSiteDataService extends AbstractSoapService {

  private static final long serialVersionUID = 1952238668637268008L;
  private static final ServiceLogger logger = new ServiceLogger(AbstractSiteDataService.class);

  /**
   * The Sharepoint method "GetURLSegments".
   */
  public static final String METHODNAME_GETURLSEGMENTS = "GetURLSegments";

  /**
   * The Sharepoint parameter for method "GetURLSegments" to hold the url that was given.
   */
  public static final String METHODPARAMETER_STRURL = "strURL";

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

    if (methodName.equals(METHODNAME_GETURLSEGMENTS))
      handleGetUrlSegments(userData, parser, request, response);
    else {
      logger.error("soapService: unknown RPC methodname " + methodName);
      SimpleSoapParser.soapErrorResponse(response, "Unknown methodname.");
    }

    if (logger.isTraceEnabled())
      logger.traceExit();
  }

  /**
   * This method handles the GetURLSegments SOAP message and sends the result back to the client.
   * 
   * @param userData user persistent user data
   * @param parser soap helper, that provides information fom the GetURLSegments SOAP message
   * @param request the servlet request
   * @param response the servlet response
   * 
   * @throws IOException as before
   * @throws AuthenticationRequiredException as before
   */
  protected void handleGetUrlSegments(UserData userData,
                                      SimpleSoapParser parser,
                                      HttpServletRequest request,
                                      HttpServletResponse response) throws IOException, AuthenticationRequiredException {
    if (logger.isTraceEnabled())
      logger.traceEnter();

    String strUrl = parser.getParameter(METHODPARAMETER_STRURL);
    // null check for url
    if (strUrl == null) {
      logger.error("handleGetUrlSegments: Parameter \"strURL\" missing.");
      // A missing strURL gets a SOAP error. getUrlSegmentsResult is never called with null.
      SimpleSoapParser.soapErrorResponse(response, "Missing parameter strURL");

      if (logger.isTraceEnabled())
        logger.traceExit();
      return;
    }
    strUrl = URLPathDecoder.decode(strUrl, "UTF8");

    if (logger.isDebugEnabled())
      logger.debug("handleGetUrlSegments: strUrl=" + strUrl);

    // ask derived code whether the url is valid
    boolean urlSegments = getUrlSegmentsResult(strUrl, parser, request);

    // The envelope is buffered so that Content-Length holds the exact UTF-8 byte count.
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    PrintStream out = new PrintStream(bos, false, "utf-8");

    out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
    out.print("<soap:Body>");
    // This namespace differs from the one the published-links response uses. Each must match what
    // its client expects.
    out.print("<GetURLSegmentsResponse xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
    out.print("<GetURLSegmentsResult>");
    if (urlSegments)
      out.print("true");
    else
      out.print("false");
    out.print("</GetURLSegmentsResult>");
    out.print("</GetURLSegmentsResponse>");
    out.print("</soap:Body>");
    out.print("</soap:Envelope>");
    out.flush();

    response.setContentType("text/xml; charset=utf-8");
    response.setContentLength(bos.size());
    bos.writeTo(response.getOutputStream());

    if (logger.isTraceEnabled())
      logger.traceExit();
  }

  /**
   * Asks the derived code whether the given url is a valid site url.
   * 
   * @param strUrl the given url as string.
   * @param parser the helper to access the SOAP message.
   * @param request our servlet request.
   * 
   * @return true if the url is a valid site url.
   */
  public abstract boolean getUrlSegmentsResult(String strUrl, SimpleSoapParser parser, HttpServletRequest request);

}
