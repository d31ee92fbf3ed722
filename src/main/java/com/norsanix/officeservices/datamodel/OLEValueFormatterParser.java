/*
 * Converts Java field values into the strings written out for list fields, choosing the form by
 * the FieldType of the given FieldDefinition. Text types pass through unchanged, dates become UTC
 * timestamps, booleans become 1 or 0, and numbers become zero-padded decimal strings. One shared
 * instance is created at class load and returned by getInstance.
 */
package com.norsanix.officeservices.datamodel;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OLEValueFormatterParser implements ValueFormatterParser {

	/**
	 * Singleton instance
	 */
	private static OLEValueFormatterParser singleton = new OLEValueFormatterParser();
	
	/**
	 * Allways return the same instance.
	 * 
	 * @return A singleton instance of OLEValueFormatterParser
	 */
	public static OLEValueFormatterParser getInstance() {
		return singleton;
	}
	
	/* (non-Javadoc)
	 * @see com.norsanix.officeservices.datamodel.ValueFormatterParser#format(com.norsanix.officeservices.datamodel.FieldDefinition, java.lang.Object)
	 */
	@Override
	public String format(FieldDefinition fieldDef, Object value) {
		if (value == null) {
			return null;
		} else {
			switch (fieldDef.getFieldType()) {
				case Text:
				case Note:
				case Choice: return (String)value;
				case DateTime:
					// A new SimpleDateFormat is built on each call because that class holds
					// mutable state and this instance is shared; the literal Z is right only
					// because the zone is set to UTC next.
					DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
					dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
					return dateFormat.format((Date)value);
				case Boolean: 
					return ((Boolean)value).booleanValue() ? "1" : "0" ;
				case Number:
					StringBuffer result = new StringBuffer();
			        // Locale.ENGLISH makes the decimal separator a dot whatever the default
			        // locale, which the dot search below relies on.
			        DecimalFormat decimalFormat = new DecimalFormat(
			                "#.#", new DecimalFormatSymbols(Locale.ENGLISH));
			        decimalFormat.setGroupingUsed(false);
			        decimalFormat.setMinimumIntegerDigits(1);
			        decimalFormat.setMinimumFractionDigits(0);
			        decimalFormat.setMaximumFractionDigits(fieldDef.getDecimals());
			        decimalFormat.format((Number)value, result, new FieldPosition(1));
			        // pad to a fixed width of 16 characters
			        if (result.length() < 16) {
			        	// Example: 42 formats as 42, gains a dot and is zero-filled to
			        	// 42.0000000000000; 3.5 becomes 3.5000000000000. Results of 16 or more
			        	// characters are returned as they are.
			        	if (result.indexOf(".") < 0) 
			        		result.append('.');
			        	while (result.length() < 16) result.append('0');
			        }
			        return result.toString();
				default: throw new IllegalStateException("Unknown FieldType");
			}		
		}
	}

	/* (non-Javadoc)
	 * @see com.norsanix.officeservices.datamodel.ValueFormatterParser#parse(java.lang.String)
	 */
	@Override
	public Object parse(String strValue) throws ParseException {
		return null;
	}

}
