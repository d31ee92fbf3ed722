/*
 * Parses an XML batch message into request-wide variables and an ordered list of methods. The
 * constructor turns the string into a DOM tree and then walks it once in parseBatch; afterwards
 * the object is only read through getVar, size and getMethod. Variable names are lower-cased both
 * when stored and when looked up, so every name lookup ignores case.
 */
package com.norsanix.officeservices.dws;

import com.norsanix.officeservices.protocol.DefaultEntityResolver;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DwsUpdateBatchRequest {
	protected Map attributes = new HashMap();
	protected List methods = new ArrayList();
	
	/* 	root element */
	public static final String BATCH_ELEMENT_ROOT = "ows:Batch";		
	/*	elements below root element */
	public static final String BATCH_ELEMENT_SETVAR = "SetVar";		
	public static final String BATCH_ELEMENT_METHOD = "Method";
	/* 	attributes below root element */
	public static final String BATCH_ATTRIBUTE_NAME = "Name";
	public static final String BATCH_METHOD_ATTRIBUTE_ID	= "ID";
	/* 	elements below method element */
	public static final String BATCH_ELEMENT_SETLIST = "SetList";

	public DwsUpdateBatchRequest(String message) throws ParserConfigurationException, SAXException, IOException, DwsUpdateBatchSyntaxException {
		Element rootElement = getXmlDocumentFromString(message);
	    parseBatch(rootElement);
	}
	
	/**
	 * Unknown or null names give null, since no stored key is null.
	 */
	public String getVar(String name) {
		// names are stored in lower case
		return (String)attributes.get(name == null ? null : name.toLowerCase());
	}
	
	public int size() {
		return methods.size();
	}
	
	public DwsUpdateBatchMethod getMethod(int index) {
		return (DwsUpdateBatchMethod)methods.get(index);
	}
	
	/**
	 * External general and parameter entities are switched off before parsing. The factory is not
	 * namespace-aware by default, so the node names that parseBatch compares keep their prefix as
	 * written.
	 */
	protected static Element getXmlDocumentFromString(String message) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder docBuilder = factory.newDocumentBuilder();
		docBuilder.setEntityResolver(new DefaultEntityResolver());
		InputSource is = new InputSource(new StringReader(message));
		Document xmlDocument = docBuilder.parse(is);
		return xmlDocument.getDocumentElement();
	}
	
	/**
	 * Joins only the direct text-node children: for x<b>y</b>z the result is xz, and CDATA
	 * sections are skipped. An element with no text gives an empty string, never null.
	 */
	protected static String getTextContentsOfElement(Element e) {
		if (e == null) {
			return null;
		}
	    StringBuffer value = new StringBuffer();
	    NodeList childs = e.getChildNodes();
	    for (int i = 0; i < childs.getLength(); i++) {
	        Node testchild = childs.item(i);
	        if (testchild.getNodeType() == Node.TEXT_NODE) {
	        	value.append(testchild.getNodeValue());
	        }
	    }
	    return value.toString();
	}
	
	protected void parseBatch(Element rootElement) throws DwsUpdateBatchSyntaxException {
		// The comparison is on the literal qualified name, so the root must be written with the
		// ows prefix; another prefix bound to the same namespace is rejected.
		if (!rootElement.getNodeName().equals(BATCH_ELEMENT_ROOT)) {
			throw new DwsUpdateBatchSyntaxException("The name of the root element must be " + BATCH_ELEMENT_ROOT);
		}
		NodeList childElementsList = rootElement.getChildNodes();
		for (int i = 0; i < childElementsList.getLength(); i++) {
			Node testchild = childElementsList.item(i);
			if (testchild.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element)testchild;
				if (e.getTagName().equals(BATCH_ELEMENT_SETVAR)) {
					String name = e.getAttribute(BATCH_ATTRIBUTE_NAME);
					String value = getTextContentsOfElement(e);
					if (name != null && value != null) {
						// A repeated name, in any case, overwrites the earlier value.
						this.attributes.put(name.toLowerCase(), value);
					}
				} else if ((e.getTagName().equals(BATCH_ELEMENT_METHOD))) {
					String id = e.getAttribute(BATCH_METHOD_ATTRIBUTE_ID);
					String list = null;
					// Variables collected here belong to this method only and do not mix with the
					// batch-level ones.
					Map vars = new HashMap();
					NodeList methodElementsList = e.getChildNodes();
					for (int ii = 0; ii < methodElementsList.getLength(); ii++) {
						Node methodchild = methodElementsList.item(ii);
						if (methodchild.getNodeType() == Node.ELEMENT_NODE) {
							Element ee = (Element)methodchild;
							if (ee.getTagName().equals(BATCH_ELEMENT_SETVAR)) {
								String name = ee.getAttribute(BATCH_ATTRIBUTE_NAME);
								String value = getTextContentsOfElement(ee);
								if (name != null && value != null) {
									vars.put(name.toLowerCase(), value);
								}
							} else if (ee.getTagName().equals(BATCH_ELEMENT_SETLIST)) {
								String listName = getTextContentsOfElement(ee);
								// A second SetList in the same method fails the whole request,
								// even if it names the same list as the first.
								if (list != null) {
									// more than one list name in one method
									throw new DwsUpdateBatchSyntaxException("Multiple list name in batch.");
								}
								list = listName;
							}
						}
					}
					// A method with no SetList child is dropped silently, and elements other than
					// SetVar and SetList are ignored.
					if (id != null && list != null)
						methods.add(new DwsUpdateBatchMethod(id, list, vars));
				}
			}
		}
	}
}
