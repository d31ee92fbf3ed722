/*
 * A named node of a parsed SOAP parameter tree that holds a text value, a list of child
 * SoapParameter objects, or both, depending on the constructor used. getFirstSubParameterByName
 * matches names exactly and case-sensitively, unlike the lower-cased lookup in SimpleSoapParser.
 */
package com.norsanix.officeservices.protocol;

import java.util.List;

public class SoapParameter {

	protected String name;

	protected String value;

	protected List subParameters;

	public SoapParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public SoapParameter(String name, List parameters) {
		this.name = name;
		this.subParameters = parameters;
	}

	public SoapParameter(String name, String value, List parameters) {
		this.name = name;
		this.value = value;
		this.subParameters = parameters;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
	
	/**
	 * True whenever a list was given, even an empty one.
	 */
	public boolean hasSubParameters() {
		return subParameters != null;
	}

	public List getSubParameters() {
		return subParameters;
	}

	public SoapParameter getFirstSubParameterByName(String name) {
		if (subParameters == null)
			return null;
		for (int i = 0; i < subParameters.size(); i++) {
			SoapParameter p = (SoapParameter) subParameters.get(i);
			if (p.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}
}
