/*
 * Parses a SOAP request from a stream into a DOM and takes the first element inside the envelope's
 * Body as the method call. It stores that element's tag name and a map of its child elements as
 * SoapParameter trees, keyed by lower-cased name. The constructor does all the work, through
 * processSoapEnvelope, processSoapBody, processSoapMethod and the recursive parseParameter.
 * Callers then check getLastError and read results through the getters. The static
 * soapErrorResponse writes a fixed SOAP fault, and the two static decodePercentEncoding variants
 * undo %XX escapes.
 */
package com.norsanix.officeservices.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SimpleSoapParser {
    
    static final int ERROR_XML_MALFORMED = 1;
    
    static final int ERROR_NO_ENVELOPE = 2;

    static final int ERROR_NO_BODY = 3;
    
    /**
     * Stays 0 when parsing succeeded; otherwise holds one of the three ERROR_ codes, set by the
     * constructor or processSoapEnvelope.
     */
    private int lastError = 0;

    private Document xmlDocument;
    
    private String methodName = "";
    
    /**
     * Keys are lower-cased parameter names, so a later parameter whose name differs only in case
     * replaces an earlier one.
     */
    private Map methodparams = new HashMap();

    /**
     * Sets status 500 and text/xml, then prints a whole envelope with a soap:Server fault whose
     * faultstring is errormessage written through HtmlEncoder as UTF-8; the detail part is fixed
     * text. It uses getOutputStream, so it must run before anything has obtained the response
     * writer.
     */
    public static void soapErrorResponse(HttpServletResponse response, String errormessage) throws IOException {
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        response.setContentType("text/xml");
        ServletOutputStream out = response.getOutputStream();
        out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        out.print("<soap:Body>");
        out.print("<soap:Fault>");
        out.print("<faultcode>soap:Server</faultcode>");
        out.print("<faultstring>");
        HtmlEncoder.writeEncoded(out, errormessage, "UTF-8");
        out.print("</faultstring>");
        out.print("<detail>");
        out.print("<errorstring xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">Internal failure.</errorstring>");
        out.print("<errorcode xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">0x00000001</errorcode>");
        out.print("</detail>");
        out.print("</soap:Fault>");
        out.print("</soap:Body>");
        out.print("</soap:Envelope>");
    }
    
    /**
     * A SAXException from malformed XML becomes ERROR_XML_MALFORMED, while I/O failures and parser
     * configuration failures, including a parser that does not support the doctype feature,
     * propagate to the caller.
     */
    public SimpleSoapParser(InputStream inStream) throws IOException, ParserConfigurationException {
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // SOAP messages carry no DTD; refusing it blocks entity expansion attacks
            docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            docBuilder.setEntityResolver(new DefaultEntityResolver());
            xmlDocument = docBuilder.parse(inStream);

            Element envelopeElement = xmlDocument.getDocumentElement();
            String nodeName = envelopeElement.getNodeName();
            // The factory is not namespace-aware, so node names keep their prefix; for
            // soap:Envelope, ns holds soap: and is reused to look up soap:Body.
            String ns = "";
            if ( nodeName.indexOf(':') != -1 ) {
                ns = nodeName.substring(0, nodeName.indexOf(':'))+":";
                nodeName = nodeName.substring(nodeName.indexOf(':') + 1);
            }
            // A root with any other local name leaves methodName empty and the parameter map
            // empty.
            if ( nodeName.equals("Envelope") ) 
                processSoapEnvelope(envelopeElement, ns);
            else 
                lastError = ERROR_NO_ENVELOPE;
        }
        catch (SAXException e) {
            lastError = ERROR_XML_MALFORMED;
        }
    }
    
    public int getLastError() {
        return lastError;
    }
    
    public String getMethodName() {
        return methodName;
    }
    
    public String getParameter(String paramName) {
    	// The name is lower-cased to match how processSoapMethod stores keys, so GetItem and
    	// getitem find the same entry; returns null when absent, and paramName must not be null.
    	SoapParameter sp = (SoapParameter) methodparams.get(paramName.toLowerCase());
    	if ( sp == null ) return null;
        return sp.getValue();
    }

    public SoapParameter getSoapParameter(String paramName) {
    	return (SoapParameter) methodparams.get(paramName.toLowerCase());
    }

    private void processSoapEnvelope(Element envelopeElement, String ns) {
        // getElementsByTagName searches all descendants in document order, so the first matching
        // element is used even if it is not a direct child.
        NodeList nlist = envelopeElement.getElementsByTagName(ns + "Body");
        if ( nlist.getLength() <= 0 ) {
            lastError = ERROR_NO_BODY;
        } else { 
            Element bodyElement = (Element) nlist.item(0);
            processSoapBody(bodyElement);
        }
    }

    private void processSoapBody(Element bodyElement) {
        NodeList nlist = bodyElement.getChildNodes();
        // Only the first element child counts as the method; text before it is skipped and later
        // elements are ignored. A Body with no element child records no error and leaves
        // methodName empty.
        for(int i=0; i < nlist.getLength(); i++) {
            Node bodySubnode = nlist.item(i);
            if ( bodySubnode.getNodeType() == Node.ELEMENT_NODE ) {
                processSoapMethod((Element) bodySubnode);
                break;
            }
        }
    }

    private void processSoapMethod(Element methodElement) {
        methodName = methodElement.getTagName();
        methodparams.clear();
        NodeList nlist = methodElement.getChildNodes();
        for(int i = 0; i < nlist.getLength(); i++) {
            Node methodSubnode = nlist.item(i);
            if ( methodSubnode.getNodeType() != Node.ELEMENT_NODE ) continue;
            Element paramElement = (Element) methodSubnode;
            SoapParameter soapParameter = parseParameter(paramElement);
            methodparams.put(soapParameter.getName().toLowerCase(), soapParameter);
        }
    }

    /**
     * Text and CDATA children are joined into the value, element children become nested parameters
     * recursively, and the element's attributes are appended after them as name/value
     * sub-parameters. The constructor is chosen from the result, so a parameter with children but
     * no text has a null value, and an empty element gets an empty string. Whitespace between
     * child elements also counts as text, so indented XML yields both text and sub-parameters.
     */
    protected SoapParameter parseParameter(Element paramElement) {
        String paramName = paramElement.getTagName();
        StringBuffer paramText = new StringBuffer();
        List subParameters = new ArrayList();
        NodeList pvlist = paramElement.getChildNodes();
        for(int ii =0; ii < pvlist.getLength(); ii++) {
            Node n = pvlist.item(ii);
            if ( n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE )
                paramText.append( n.getNodeValue() );
            else if ( n.getNodeType() == Node.ELEMENT_NODE ) {
                subParameters.add( parseParameter((Element)n) );
            }
            else if ( n.getNodeType() == Node.ATTRIBUTE_NODE ) {
                subParameters.add( new SoapParameter(n.getNodeName(), n.getNodeValue()) );
            }
        }
        if ( paramElement.hasAttributes() ) {
            NamedNodeMap attrs = paramElement.getAttributes();
            for(int i = 0; i < attrs.getLength(); i++ ) {
                Attr attribute = (Attr)attrs.item(i);
                subParameters.add( new SoapParameter(attribute.getName(), attribute.getValue()) );
            }
        }        
        if ( subParameters.size() > 0 ) {
            if ( paramText.length() > 0 ) 
                return new SoapParameter(paramName, paramText.toString(), subParameters );
            else 
                return new SoapParameter(paramName, subParameters);
        }
        else 
            return new SoapParameter(paramName, paramText.toString());
    }
    
    /**
     * Decodes %XX escapes one char each with a three-state loop: 0 copies text, 1 has just seen %,
     * 2 holds the first hex char. For example a%41b becomes aAb, %zz is copied back as %zz, and a
     * trailing %4 stays %4.
     */
    public static String decodePercentEncoding(String s) {
    	if ( s == null ) return null;
    	StringBuffer result = new StringBuffer(s.length());
    	int state = 0;
    	char c1 = '\0';
    	char c2 = '\0';
    	for(int i = 0; i < s.length(); i++) {
    		char c = s.charAt(i);
    		switch(state) {
    			case 0 :
    				if ( c == '%' ) state = 1;
    				else result.append(c);
    				break;
    			case 1 :
    				c1 = c;
    				state = 2;
    				break;
    			case 2 :
    				c2 = c;
    				if ( isHexDigit(c1) && isHexDigit(c2) ) 
    					result.append( decodeHexChar(c1, c2) );
    				else {
    					result.append('%');
    					result.append(c1);
    					result.append(c2);
    				}
    				state = 0;
    				break;
    			default :
    				throw new RuntimeException("SimpleSoapParser.decodePercentEncoding: Finite state machine has run into an undefined state.");
    		}
    	}
    	// an unfinished escape at the end is kept literally
    	if ( state > 0 ) result.append('%');
    	if ( state == 2 ) result.append(c1);
    	return result.toString();
    }

    /**
     * Uses the same state machine but collects bytes, so multi-byte sequences such as %C3%A9 are
     * decoded together in the given charset; each literal char is cast to a byte, keeping its low
     * eight bits. A buffer of s.length() bytes is enough because each input char adds at most one
     * byte.
     */
    public static String decodePercentEncoding(String s, String encoding) throws UnsupportedEncodingException {

        if ( s == null ) return null;

        byte[] encodedBytes = new byte[s.length()];
        int encodedBytesPos = 0;

        int state = 0;
        char c1 = '\0';
        char c2 = '\0';
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch(state) {
                case 0 :
                    if ( c == '%' ) state = 1;
                    else encodedBytes[encodedBytesPos++] = (byte) c;
                    break;
                case 1 :
                    c1 = c;
                    state = 2;
                    break;
                case 2 :
                    c2 = c;
                    if ( isHexDigit(c1) && isHexDigit(c2) ) 
                        encodedBytes[encodedBytesPos++] = (byte) decodeHexChar(c1, c2);
                    else {
                        encodedBytes[encodedBytesPos++] = (byte) '%';
                        encodedBytes[encodedBytesPos++] = (byte) c1;
                        encodedBytes[encodedBytesPos++] = (byte) c2;
                    }
                    state = 0;
                    break;
                default :
                    throw new RuntimeException("SimpleSoapParser.decodePercentEncoding: Finite state machine has run into an undefined state.");
            }
        }
        // an unfinished escape at the end is kept literally
        if ( state > 0 ) encodedBytes[encodedBytesPos++] = (byte) '%';
        if ( state == 2 ) encodedBytes[encodedBytesPos++] = (byte) c1;

        // Only the filled prefix is decoded; an unknown encoding name throws
        // UnsupportedEncodingException.
        return new String(encodedBytes, 0, encodedBytesPos, encoding);
    }

    private static boolean isHexDigit(char test) {
    	return ( '0' <= test && test <= '9' ) || ( 'A' <= test && test <= 'F' ) || ( 'a' <= test && test <= 'f' );
    }
    
    /**
     * Combines two hex digits, already checked by isHexDigit, into one char: 4 and 1 give 4*16+1 =
     * 65, and e and 9 give 14*16+9 = 233.
     */
    private static char decodeHexChar(char c1, char c2) {
    	if ( 'a' <= c1 && c1 <= 'f' ) c1 = (char)('A' + (c1 - 'a'));
    	int result = c1 >= 'A' ? c1 - 'A' + 10 : c1 - '0';
    	result *= 16;
    	if ( 'a' <= c2 && c2 <= 'f' ) c2 = (char)('A' + (c2 - 'a'));
    	result += c2 >= 'A' ? c2 - 'A' + 10 : c2 - '0';
    	return (char)result;
    }
    
}
