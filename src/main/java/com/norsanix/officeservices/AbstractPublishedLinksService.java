package com.norsanix.officeservices;

import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.protocol.SimpleSoapParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * SOAP servlet that answers only GetLinks. The derived class supplies the list of published links.
 */
public abstract class AbstractPublishedLinksService extends AbstractSoapService {

  private static final long serialVersionUID = 4806379892125562454L;
  private static final ServiceLogger logger = new ServiceLogger(AbstractPublishedLinksService.class);

  /**
   * The method to get the published links, the client is allowed to use.
   */
  public static final String METHODNAME_GETLINKS = "GetLinks";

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

    if (methodName.equals(METHODNAME_GETLINKS))
      handleGetLinks(userData, parser, request, response);
    else {
      logger.error("soapService: unknown RPC methodname " + methodName);
      SimpleSoapParser.soapErrorResponse(response, "Unknown methodname.");
    }

    if (logger.isTraceEnabled())
      logger.traceExit();
  }

  /**
   * This method gets the {@link GetLinksServerLink} objects from the derived code and sends them back to the client.
   * 
   * @param userData user persistent user data
   * @param parser soap helper, that provides information fom the GetLinks SOAP message
   * @param request the servlet request
   * @param response the servlet response
   * 
   * @throws IOException as before
   * @throws AuthenticationRequiredException as before
   */
  protected void handleGetLinks(UserData userData,
                                SimpleSoapParser parser,
                                HttpServletRequest request,
                                HttpServletResponse response) throws IOException, AuthenticationRequiredException {
    if (logger.isTraceEnabled())
      logger.traceEnter();

    // A null result is written as an empty GetLinksResult element.
    GetLinksServerLink[] serverLinks = getLinks(userData, parser, request);

    // The whole envelope is buffered first so that Content-Length can be set to the exact byte
    // count.
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // The stream writes UTF-8, matching both the XML prolog and the content type set below.
    PrintStream out = new PrintStream(bos, false, "utf-8");

    out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
    out.print("<soap:Body>");
    out.print("<GetLinksResponse xmlns=\"http://microsoft.com/webservices/SharePointPortalServer/PublishedLinksService\">");
    out.print("<GetLinksResult>");

    // Each link writes its own XML into the GetLinksResult element, in array order.
    if (serverLinks != null)
      for (int i = 0; i < serverLinks.length; i++)
        serverLinks[i].write(out);

    out.print("</GetLinksResult>");
    out.print("</GetLinksResponse>");
    out.print("</soap:Body>");
    out.print("</soap:Envelope>");
    // Flushing before bos.size() ensures every encoded byte is counted.
    out.flush();

    response.setContentType("text/xml; charset=utf-8");
    // The length is in bytes after UTF-8 encoding, not characters. Example: "ü" counts as 2.
    response.setContentLength(bos.size());
    bos.writeTo(response.getOutputStream());

    if (logger.isTraceEnabled())
      logger.traceExit();
  }

  /**
   * Gets the list of links that the client is allowed to use.
   * 
   * @param userData plain user data
   * @param parser access the data from the SOAP message of method GetLinks.
   * @param request the original client request.
   * 
   * @return the list of links; null is sent as an empty list.
   */
  public abstract GetLinksServerLink[] getLinks(UserData userData,
                                                SimpleSoapParser parser,
                                                HttpServletRequest request);

}
