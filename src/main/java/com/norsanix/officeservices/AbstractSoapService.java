package com.norsanix.officeservices;

import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.protocol.SimpleSoapParser;

import java.io.IOException;
import java.io.PrintStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;

/**
 * An abstract super class for sharepoint SOAP-Services.
 * 
 */
public abstract class AbstractSoapService extends HttpServlet {

  private static final long serialVersionUID = 6304008888650541548L;

  private static final ServiceLogger logger = new ServiceLogger(AbstractSoapService.class);

  /**
   * Has dates encoded to the SOAP protocol. Each thread creates and keeps a thread
   * local copy of this dateformat.
   */
  protected static ThreadLocal threadLocalDateFormatSoap = new ThreadLocal();

  /**
   * Returns a date format instance for SOAP date format "yyyy-MM-dd'T'HH:mm:ss'Z'" in UTC. The date format instance is
   * shared between calls in the same thread.
   * 
   * @return a SimpleDateFormat instance for SOAP date format
   */
  protected static SimpleDateFormat getThreadDateFormatSoap() {
    SimpleDateFormat result = (SimpleDateFormat) threadLocalDateFormatSoap.get();
    if (result == null) {
      // 'Z' is a quoted literal, so no zone is printed or parsed. Setting UTC makes that literal
      // true. Example: epoch 0 formats as "1970-01-01T00:00:00Z".
      result = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
      result.setTimeZone(TimeZone.getTimeZone("UTC"));
      threadLocalDateFormatSoap.set(result);
    }
    return result;
  }

  /**
   * Handles the soap service request. This method determines the server task a caller wants to do and calls the
   * declared sub method for that task.
   * 
   * @param userData the encoded user user_auth_token
   * @param methodName the requested method
   * @param parser the SOAP parser on the request
   * @param request the servlet request. We send the response directly back through response.
   * @param response the servlet response. We send the response directly back by this instance.
   * 
   * @throws IOException
   * @throws AuthenticationRequiredException if the server wants a new Basic Authentication
   */
  public abstract void soapService(UserData userData,
                                   String methodName,
                                   SimpleSoapParser parser,
                                   HttpServletRequest request,
                                   HttpServletResponse response) throws IOException, AuthenticationRequiredException;

  /**
   * The client posted a request. The derived code tries to decode its authentication and get a valid
   * user_auth_token from that.
   * 
   * @param request the servlet request
   * @param response to stop authentication we prepare the response drop-in. We send the response directly back by this
   *          instance.<br>
   *          If this method returns <b>null</b>.
   * @return the decoded UserData, that should be used during this service session, or <b>null</b> if the request
   *         should return immediately.
   * 
   * @throws IOException
   */
  public abstract UserData negotiateAuthentication(HttpServletRequest request,
                                                   HttpServletResponse response) throws IOException;

  /**
   * The extending service decided that the client did not send a valid user authentication, so we build a response to
   * request a new user_auth_token.
   * 
   * @param request the servlet request
   * @param response the servlet response. We send the response directly back by this instance.
   * 
   * @throws IOException
   */
  public abstract void requestAuthentication(HttpServletRequest request,
                                             HttpServletResponse response) throws IOException;

  /**
   * The request was processed, we should now invalidate the given authentication.
   * 
   * @param userData the encoded user user_auth_token
   * @param request the servlet request. We send the response directly back through response.
   * @param response the servlet response. We send the response directly back by this instance.
   */
  public abstract void invalidateAuthentication(UserData userData,
                                                HttpServletRequest request,
                                                HttpServletResponse response) throws IOException;

  /**
   * Handles a SOAP post. We negotiate the authentication, parse the SOAP message and call soapService with the
   * requested method name.
   * 
   * @param request the complete request
   * @param response the response cleared. We send the response directly back by this instance.
   * 
   * @throws IOException
   * @throws ServletException
   */
  public void doPost(HttpServletRequest request,
                     HttpServletResponse response) throws IOException, ServletException {
    if (logger.isTraceEnabled())
      logger.traceEnter();

    if (logger.isDebugEnabled())
      logger.debug("doPost: negogiating authentication");

    // negotiate user authentication
    // give request and response on to the derived implementation. Get UserData back.
    UserData userData = negotiateAuthentication(request, response);
    // A null here means the derived code has already written the response. Because this return
    // comes before the try, invalidateAuthentication is not called.
    if (userData == null) {
      if (logger.isDebugEnabled())
        logger.debug("doPost: authentication negogiation requested immediate return.");

      if (logger.isTraceEnabled())
        logger.traceExit();
      return;
    }

    // From this point, the finally block calls invalidateAuthentication once for every non-null
    // userData. This holds after success, after SOAP faults and after exceptions.
    try {

      // determine the SOAP method
      // set up a parser on the input stream
      SimpleSoapParser ssp = null;
      try {
        ssp = new SimpleSoapParser(request.getInputStream());
      }
      catch (ParserConfigurationException pce) {
        logger.error("doPost: Error creating SOAP message parser. Misconfigured XML framework.", pce);

        SimpleSoapParser.soapErrorResponse(response, "Misconfigured XML framework on the server.");

        if (logger.isTraceEnabled())
          logger.traceExit();
        return;
      }
      catch (IOException ioe) {
        logger.error("doPost: Error creating SOAP message parser. Can not read input stream.", ioe);

        SimpleSoapParser.soapErrorResponse(response, "Error reading input stream.");

        if (logger.isTraceEnabled())
          logger.traceExit();
        return;
      }

      if (ssp != null) {
        // do not continue if error occured
        if (ssp.getLastError() != 0) {
          logger.error("doPost: Error decoding SOAP message. Last error code=" + ssp.getLastError());
          SimpleSoapParser.soapErrorResponse(response, "Malformed soap message.");
        } else {
          if (logger.isDebugEnabled())
            logger.debug("doPost: called RPC method name is \"" + ssp.getMethodName() + "\"");

          try {
            // service() might throw exceptions, not allowed to leave this method
            soapService(userData, ssp.getMethodName(), ssp, request, response);
          } catch (final AuthenticationRequiredException are) {
            if (logger.isDebugEnabled())
              logger.debug("doPost: soapService requested authentication.");
            requestAuthentication(request, response);
          } catch (final Exception e) {
            logger.error("doPost: Uncaught Exception in soapService:", e);

            try {
              SimpleSoapParser.soapErrorResponse(response, "Unexpected error while handling request.");
            }
            catch (Exception innerException) {
              logger.error("doPost: Follow-up error while sending error response on unhandled Exception",
                           innerException);
            }
          }
        }
      }
    }
    // finally with the derived implementation we release user user_auth_token.
    finally {
      invalidateAuthentication(userData, request, response);
    }

    if (logger.isTraceEnabled())
      logger.traceExit();
  }

  // util methods

  /**
   * Writes an attribute to the output stream. Escapes the value if necessary.
   * 
   * @param out the output stream
   * @param attributeName the name of the attribute
   * @param attributeValue the value of the attribute.
   * @param doubleQuoted <b>TRUE</b> if the value should be quoted by double quotes ("), else single quotes(').
   * 
   * @throws IOException
   */
  public static void writeXmlAttribute(PrintStream out, String attributeName, String attributeValue,
      boolean doubleQuoted) throws IOException {
    // The leading space separates consecutive attributes. Example: name "a", value "x<y", double
    // quoted writes ` a="x&lt;y"`.
    out.print(" ");
    out.print(attributeName);
    out.print("=");
    out.print((doubleQuoted ? "\"" : "'"));

    // A null value writes an empty quoted attribute, such as ` a=""`.
    if (attributeValue != null)
      for (int i = 0; i < attributeValue.length(); i++) {
        char c = attributeValue.charAt(i);
        switch (c) {
          case '<': {
            out.print("&lt;");
            break;
          }
          case '>': {
            out.print("&gt;");
            break;
          }
          case '\'': {
            out.print("&apos;");
            break;
          }
          case '"': {
            out.print("&quot;");
            break;
          }
          case '&': {
            out.print("&amp;");
            break;
          }
          // CR and LF are written as character references because XML attribute normalization
          // would otherwise turn raw line breaks into spaces.
          case 0xD: {
            out.print("&#013;");
            break;
          }
          case 0xA: {
            out.print("&#010;");
            break;
          }
          default: {
            out.print(c);
            break;
          }
        }
      }

    out.print((doubleQuoted ? "\"" : "'"));
  }

  /**
   * Writes data in an encoded fashion to the output stream.
   * 
   * @param out the output stream
   * @param value the value to encode and write.
   */
  public static void writeEncoded(PrintStream out, String value) {

    // This uses the same escaping as writeXmlAttribute, without name or quotes, so the result fits
    // text or attribute content. A null value writes nothing.
    if (value != null)
      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);
        switch (c) {
          case '<': {
            out.print("&lt;");
            break;
          }
          case '>': {
            out.print("&gt;");
            break;
          }
          case '\'': {
            out.print("&apos;");
            break;
          }
          case '"': {
            out.print("&quot;");
            break;
          }
          case '&': {
            out.print("&amp;");
            break;
          }
          case 0xD: {
            out.print("&#013;");
            break;
          }
          case 0xA: {
            out.print("&#010;");
            break;
          }
          default: {
            out.print(c);
            break;
          }
        }
      }
  }

  /**
   * Writes data in an encoded fashion to the output stream. Only '&lt;', '&gt;' and '&amp;' are escaped.
   * 
   * @param out the output stream
   * @param value the value to encode and write.
   */
  public static void writeEncoded2(PrintStream out, String value) {

    // Quotes and line breaks pass through unescaped, so this output belongs only in element text,
    // never inside an attribute value. A null value writes nothing.
    if (value != null)
      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);
        switch (c) {
          case '<': {
            out.print("&lt;");
            break;
          }
          case '>': {
            out.print("&gt;");
            break;
          }
          case '&': {
            out.print("&amp;");
            break;
          }
          default: {
            out.print(c);
            break;
          }
        }
      }
  }

  /**
   * Returns a sharepoint utc date string.
   * 
   * @param d the inut date
   * @return the formatted sharepoint date.
   */
  public static String formatDate(Date d) {
    return getThreadDateFormatSoap().format(d);
  }

  /**
   * Parses date given as sharepoint utc date.
   * 
   * @param source the sharepoint utc date in string format.
   * @return null if string is null or invalid, otherwise the corresponding date
   */
  public static Date parseDate(String source) {
    if (source == null)
      return null;

    try {
      // The parser is lenient and may stop before the end of the text. Trailing characters are
      // ignored, and out-of-range fields roll over. Example: month 13 becomes January of the next
      // year. Only text it cannot parse at all returns null.
      return getThreadDateFormatSoap().parse(source);
    } catch (ParseException pe) {
      return null;
    }
  }

}
