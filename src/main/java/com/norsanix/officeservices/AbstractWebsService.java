/*
 * Answers the SOAP calls of a Webs-style service: soapService picks a handler by exact,
 * case-sensitive method name, and each handler reads its parameters from the parser, asks an
 * abstract subclass hook for the data, then writes a SOAP envelope with the result. A missing
 * required parameter or a null from a hook yields a SOAP error response, and the hook is not
 * called (or nothing more is written). Every handler except handleWebUrlFromPageUrl builds the
 * whole envelope in a memory buffer first, so it can declare the exact byte length before sending.
 * Subclasses supply only the data, never the envelope markup.
 */
package com.norsanix.officeservices;

import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.protocol.HtmlEncoder;
import com.norsanix.officeservices.protocol.SimpleSoapParser;
import com.norsanix.officeservices.protocol.SoapParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Abstract base-class implementation of the Webs service as a SOAP service.
 *
 */
public abstract class AbstractWebsService extends AbstractSoapService {

    private static final long serialVersionUID = 4410897234802139744L;

    /**
     * One logger shared by all instances; every handler brackets its work with trace enter and
     * exit calls when tracing is on.
     */
    private final static ServiceLogger logger = new ServiceLogger(AbstractWebsService.class);

    /**
     * These names are compared with String.equals in soapService, so the incoming method name must
     * match exactly, including case.
     */
    public static final String METHODNAME_WEBURLFROMPAGEURL = "WebUrlFromPageUrl";
    public static final String METHODNAME_GETWEBCOLLECTION = "GetWebCollection";
    public static final String METHODNAME_GETCONTENTTYPES = "GetContentTypes";
    public static final String METHODNAME_GETCONTENTTYPE = "GetContentType";
    public static final String METHODNAME_UPDATECONTENTTYPEXMLDOCUMENT = "UpdateContentTypeXmlDocument";
    public static final String METHODNAME_GETWEB = "GetWeb";

    /**
     * Keys passed to parser.getParameter; a null lookup result is treated as a missing parameter.
     */
    public static final String METHODPARAMETER_PAGEURL = "pageurl";
    public static final String METHODPARAMETER_CONTENTTYPEID = "contentTypeId";
    public static final String METHODPARAMETER_NEWDOCUMENT = "newDocument";
    public static final String METHODPARAMETER_WEBURL = "webUrl";

    /**
     * Must agree with the UTF-8 encoding used by the PrintStreams and the XML declaration, or
     * clients would decode multi-byte characters wrongly.
     */
    protected static final String RESPONSE_CONTENT_TYPE = "text/xml; charset=utf-8";

    /* (non-Javadoc)
     * @see com.norsanix.officeservices.AbstractSoapService#soapService(com.norsanix.officeservices.UserData, java.lang.String, com.norsanix.officeservices.protocol.SimpleSoapParser, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public void soapService(
        final UserData userData, final String methodName, final SimpleSoapParser parser,
        final HttpServletRequest request, final HttpServletResponse response)
        throws IOException, AuthenticationRequiredException {
        if (logger.isTraceEnabled()) logger.traceEnter();

        // methodName is assumed non-null, since equals is called on it directly.
        if (methodName.equals(METHODNAME_WEBURLFROMPAGEURL)) {
            handleWebUrlFromPageUrl(userData, parser, request, response);
        } else if (methodName.equals(METHODNAME_GETWEBCOLLECTION)) {
            handleGetWebCollection(userData, parser, request, response);
        } else if (methodName.equals(METHODNAME_GETCONTENTTYPES)) {
            handleGetContentTypes(userData, parser, request, response);
        } else if (methodName.equals(METHODNAME_GETCONTENTTYPE)) {
            handleGetContentType(userData, parser, request, response);
        } else if (methodName.equals(METHODNAME_UPDATECONTENTTYPEXMLDOCUMENT)) {
            handleUpdateContentTypeXmlDocument(userData, parser, request, response);
        } else if (methodName.equals(METHODNAME_GETWEB)) {
            handleGetWeb(userData, parser, request, response);
        } else {
            // Any unmatched name, for example "getweb" in lower case, ends here and the client
            // gets a SOAP error instead of a result.
            logger.error("soapService: unknown RPC methodname " + methodName);
            SimpleSoapParser.soapErrorResponse(response, "Unknown methodname.");
        }

        if (logger.isTraceEnabled()) logger.traceExit();
    }


    protected void handleWebUrlFromPageUrl(
        final UserData userData, final SimpleSoapParser parser, final HttpServletRequest request, 
        final HttpServletResponse response)
        throws IOException, AuthenticationRequiredException {
        if (logger.isTraceEnabled()) logger.traceEnter();

        final String pageUrl = parser.getParameter(METHODPARAMETER_PAGEURL);
        // Returning right after the error response leaves the hook uncalled and the body holding
        // only the error.
        if (pageUrl == null) {
            logger.error("handleWebUrlFromPageUrl: Parameter \"" + METHODPARAMETER_PAGEURL + "\" missing.");
            SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_PAGEURL);
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }
        if (logger.isDebugEnabled()) logger.debug("handleWebUrlFromPageUrl: pageUrl=" + pageUrl);

        String payload = getWebUrlFromPageUrlResult(pageUrl, parser, request);
        // A null from the hook means the page URL maps to no web; it is reported as a SOAP error,
        // not an empty result.
        if (payload == null) {
            logger.debug("handleWebUrlFromPageUrl: No webUrl for this pageUrl available. pageUrl=" + pageUrl);
            SimpleSoapParser.soapErrorResponse(response, "Invalid page url.");
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }

        // Unlike the other handlers, this one writes straight to the servlet stream with no
        // buffer, so no Content-Length is set and the body length is left to the container.
        final ServletOutputStream out = response.getOutputStream();

        response.setContentType(RESPONSE_CONTENT_TYPE);

        out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        out.print("<soap:Body>");
        out.print("<WebUrlFromPageUrlResponse xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
        out.print("<WebUrlFromPageUrlResult>");

        // The payload is entity-encoded as UTF-8 so characters such as '<' or '&' in a URL cannot
        // break the surrounding XML.
        HtmlEncoder.writeEncoded(out, payload, "UTF-8");
        
        out.print("</WebUrlFromPageUrlResult>");
        out.print("</WebUrlFromPageUrlResponse>");
        out.print("</soap:Body>");
        out.print("</soap:Envelope>");

        if (logger.isTraceEnabled()) logger.traceExit();
    }


    /**
     * Returns the web URL for the page, or null when there is none; the handler turns null into a
     * SOAP error.
     */
    public abstract String getWebUrlFromPageUrlResult(
        String pageUrl, SimpleSoapParser parser, HttpServletRequest request);


    protected void handleGetWebCollection(
        final UserData userData, final SimpleSoapParser parser, final HttpServletRequest request, 
        final HttpServletResponse response) throws IOException, AuthenticationRequiredException {
        if (logger.isTraceEnabled()) logger.traceEnter();

        // The raw List must hold only GetWebCollectionWebDescription objects, since each element
        // is cast to that type below; any other element type throws ClassCastException.
        final List webDescriptions = getWebCollection(parser, request);

        // The envelope is built in memory so that its exact byte count is known before anything
        // reaches the client.
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final PrintStream out = new PrintStream(bos, false, "utf-8");
        out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        out.print("<soap:Body>");
        out.print("<GetWebCollectionResponse xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
        out.print("<GetWebCollectionResult>");

        // Null and an empty list are treated alike and both give a self-closing Webs element, so
        // the client always finds the container.
        if (webDescriptions == null || webDescriptions.size() == 0) {
            out.print("<Webs />");
        } else {
            out.print("<Webs>");

            for (int i = 0; i < webDescriptions.size(); i++){
                // Elements are written in list order; each writes its own Web element with
                // attributes.
                final GetWebCollectionWebDescription webDescription = 
                    (GetWebCollectionWebDescription)webDescriptions.get(i);
                webDescription.write(out);
            }

            out.print("</Webs>");
        }

        out.print("</GetWebCollectionResult>");
        out.print("</GetWebCollectionResponse>");
        out.print("</soap:Body>");
        out.print("</soap:Envelope>");

        // Flushing makes sure every encoded byte has reached bos before its size is read below.
        out.flush();

        response.setContentType(RESPONSE_CONTENT_TYPE);
        // bos.size() counts bytes, not characters, so a title like "Café" adds five bytes rather
        // than four, and the declared length still matches the UTF-8 body.
        response.setContentLength(bos.size());
        bos.writeTo(response.getOutputStream());

        if (logger.isTraceEnabled()) logger.traceExit();
    }

    public abstract List getWebCollection(SimpleSoapParser parser, HttpServletRequest request);


    protected void handleGetContentTypes(
        final UserData userData, final SimpleSoapParser parser, final HttpServletRequest request, 
        final HttpServletResponse response) throws IOException, AuthenticationRequiredException {
        if (logger.isTraceEnabled()) logger.traceEnter();

        // A null or empty array gives an empty ContentTypes element, following the same pattern as
        // the web collection.
        final WebsGetContentTypesContentType[] contentTypes = getContentTypes(parser, request);

        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final PrintStream out = new PrintStream(bos, false, "utf-8");

        out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        out.print("<soap:Body>");
        out.print("<GetContentTypesResponse xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
        out.print("<GetContentTypesResult>");

        if (contentTypes == null || contentTypes.length == 0) {
            out.print("<ContentTypes />");
        } else {
            out.print("<ContentTypes>");

            for (int i = 0; i < contentTypes.length; i++){
                // Each array entry must be non-null, because write is called on it directly.
                contentTypes[i].write(out);
            }

            out.print("</ContentTypes>");
        }

        out.print("</GetContentTypesResult>");
        out.print("</GetContentTypesResponse>");
        out.print("</soap:Body>");
        out.print("</soap:Envelope>");

        out.flush();

        response.setContentType(RESPONSE_CONTENT_TYPE);
        response.setContentLength(bos.size());
        bos.writeTo(response.getOutputStream());

        if (logger.isTraceEnabled()) logger.traceExit();
    }

    public abstract WebsGetContentTypesContentType[] getContentTypes(SimpleSoapParser parser, HttpServletRequest request);


    protected void handleGetContentType(
        final UserData userData, final SimpleSoapParser parser, final HttpServletRequest request, 
        final HttpServletResponse response) throws IOException, AuthenticationRequiredException {
        if (logger.isTraceEnabled()) logger.traceEnter();

        // The same contentTypeId key is shared with the update handler.
        final String contentTypeId = parser.getParameter(METHODPARAMETER_CONTENTTYPEID);
        if (contentTypeId == null) {
            logger.error("handleGetContentType: Parameter \"" + METHODPARAMETER_CONTENTTYPEID + "\" missing.");
            SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_CONTENTTYPEID);
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }
        if (logger.isDebugEnabled()) logger.debug("handleGetContentType: Parameter contentTypeId=" + contentTypeId);

        final WebsGetContentTypeContentType contentType = getContentType(userData, contentTypeId, request);
        // Null from getContentType means the ID is unknown and is answered with a SOAP error.
        if (contentType == null) {
            logger.error("handleGetContentType: unknown ContentType " + contentTypeId);
            SimpleSoapParser.soapErrorResponse(response, "Unknown content type.");
            return;
        }

        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final PrintStream out = new PrintStream(bos, false, "utf-8");

        out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        out.print("<soap:Body>");
        out.print("<GetContentTypeResponse xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
        out.print("<GetContentTypeResult>");

        // The single content type writes its own markup directly inside the result element, with
        // no wrapping container.
        contentType.write(out);

        out.print("</GetContentTypeResult>");
        out.print("</GetContentTypeResponse>");
        out.print("</soap:Body>");
        out.print("</soap:Envelope>");

        out.flush();

        response.setContentType(RESPONSE_CONTENT_TYPE);
        response.setContentLength(bos.size());
        bos.writeTo(response.getOutputStream());

        if (logger.isTraceEnabled()) logger.traceExit();
    }

    /**
     * May throw AuthenticationRequiredException, which soapService passes on to its caller.
     */
    protected abstract WebsGetContentTypeContentType getContentType(
        UserData userData, String contentTypeId, HttpServletRequest request) 
        throws AuthenticationRequiredException;


    protected void handleUpdateContentTypeXmlDocument(
        final UserData userData, final SimpleSoapParser parser, final HttpServletRequest request, 
        final HttpServletResponse response) throws IOException, AuthenticationRequiredException {
        if (logger.isTraceEnabled()) logger.traceEnter();

        final String contentTypeId = parser.getParameter(METHODPARAMETER_CONTENTTYPEID);
        if (contentTypeId == null) {
            logger.error("handleUpdateContentTypeXmlDocument: Parameter \"" + METHODPARAMETER_CONTENTTYPEID + "\" missing.");
            SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_CONTENTTYPEID);
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }

        // newDocument is not checked; whatever getSoapParameter returns is passed straight to the
        // subclass.
        final SoapParameter newDocument = parser.getSoapParameter(METHODPARAMETER_NEWDOCUMENT);

        if (logger.isDebugEnabled()) logger.debug("handleUpdateContentTypeXmlDocument: Parameter contentTypeId=" + contentTypeId);

        // The subclass performs the update before any output is built, so its result decides the
        // body.
        final boolean success = updateContentTypeXmlDocument(userData, contentTypeId, newDocument, request);

        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final PrintStream out = new PrintStream(bos, false, "utf-8");

        out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        out.print("<soap:Body>");
        out.print("<UpdateContentTypeXmlDocumentResponse xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
        out.print("<UpdateContentTypeXmlDocumentResult>");

        // On failure the result element stays empty and no SOAP error is sent, so clients detect
        // failure by the missing Success element.
        if (success) out.print("<Success />");

        out.print("</UpdateContentTypeXmlDocumentResult>");
        out.print("</UpdateContentTypeXmlDocumentResponse>");
        out.print("</soap:Body>");
        out.print("</soap:Envelope>");

        out.flush();

        response.setContentType(RESPONSE_CONTENT_TYPE);
        response.setContentLength(bos.size());
        bos.writeTo(response.getOutputStream());

        if (logger.isTraceEnabled()) logger.traceExit();
    }

    /**
     * Returns true when the stored document was replaced; false leads to an empty result element.
     */
    protected abstract boolean updateContentTypeXmlDocument(
        UserData userData, String contentTypeId, SoapParameter newDocument, HttpServletRequest request) 
        throws AuthenticationRequiredException;


    protected void handleGetWeb(
        final UserData userData, final SimpleSoapParser parser, final HttpServletRequest request, 
        final HttpServletResponse response) throws IOException, AuthenticationRequiredException {
        if (logger.isTraceEnabled()) logger.traceEnter();

        final String webUrl = parser.getParameter(METHODPARAMETER_WEBURL);
        if (webUrl == null) {
            logger.error("handleGetWeb: Parameter \"" + METHODPARAMETER_WEBURL + "\" missing.");
            SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_WEBURL);
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }
        if (logger.isDebugEnabled()) logger.debug("handleGetWeb: webUrl=" + webUrl);

        // getWebResult gets the user data, the URL and the raw parser, so subclasses can read
        // further parameters themselves.
        final GetWebWebDescription webDescription = getWebResult(userData, webUrl, parser, request);

        // A null description means the URL names no known web, and a SOAP error is sent instead.
        if (webDescription == null) {
            logger.error("handleGetWeb: unknown web " + webUrl);
            SimpleSoapParser.soapErrorResponse(response, "Unknown Web.");
            return;
        }

        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final PrintStream out = new PrintStream(bos, false, "utf-8");

        out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        out.print("<soap:Body>");
        out.print("<GetWebResponse xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
        out.print("<GetWebResult>");

        // The description writes one Web element whose attributes are encoded by
        // writeXmlAttribute.
        webDescription.write(out);

        out.print("</GetWebResult>");
        out.print("</GetWebResponse>");
        out.print("</soap:Body>");
        out.print("</soap:Envelope>");

        // Same buffering and length handling as the other buffered handlers: flush, set the type,
        // set the byte length, then copy the buffer to the servlet stream.
        out.flush();

        response.setContentType(RESPONSE_CONTENT_TYPE);
        response.setContentLength(bos.size());
        bos.writeTo(response.getOutputStream());

        if (logger.isTraceEnabled()) logger.traceExit();
    }

    /**
     * Returns null for an unknown web, which the handler turns into an "Unknown Web." error.
     */
    protected abstract GetWebWebDescription getWebResult(
        UserData userData, String webUrl, SimpleSoapParser parser, HttpServletRequest request);

}
