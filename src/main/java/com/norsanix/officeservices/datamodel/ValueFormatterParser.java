package com.norsanix.officeservices.datamodel;

import java.text.ParseException;

/**
 * This interface describe a class which make conversion of values from native java
 * to logical xml and back. 
 */
public interface ValueFormatterParser {

	/**
	 * Formats a java.lang.Object to an String for usage in XML.
	 * 
	 * @param fieldDef field definition of object
	 * @param value object to convert to an String
	 * @return value object as string
	 */
	public String format(FieldDefinition fieldDef, Object value);
	
	/**
	 * Parse a String value to the go object.
	 * 
	 * @param strValue String value which will be parsed to an object
	 * @return Object created from strValue
	 * @throws ParseException on parse error
	 */
	public Object parse(String strValue) throws ParseException;
}
