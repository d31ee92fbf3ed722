/*
 * Converts Java field values into the strings used in XML, choosing the form by the FieldType of
 * the given FieldDefinition. It matches the OLE formatter except that booleans are the words true
 * and false and numbers are not padded. One shared instance is created at class load and returned
 * by getInstance.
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

public class XMLValueFormatterParser implements ValueFormatterParser {

	/**
	 * Singleton instance
	 */
	private static XMLValueFormatterParser singleton = new XMLValueFormatterParser();
	
	/**
	 * Allways return the same instance.
	 * 
	 * @return A singleton instance of XMLValueFormatterParser
	 */
	public static XMLValueFormatterParser getInstance() {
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
					// A new SimpleDateFormat is built on each call since that class holds mutable
					// state and this instance is shared; the literal Z holds because the zone is
					// UTC.
					DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
					dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
					return dateFormat.format((Date)value);
				case Boolean: 
					return ((Boolean)value).booleanValue() ? "true" : "false" ;
				case Number:
					StringBuffer result = new StringBuffer();
			        // Locale.ENGLISH keeps the decimal separator a dot, and grouping is off, so
			        // 12345.6 never becomes 12,345.6.
			        DecimalFormat decimalFormat = new DecimalFormat(
			                "#.#", new DecimalFormatSymbols(Locale.ENGLISH));
			        decimalFormat.setGroupingUsed(false);
			        decimalFormat.setMinimumIntegerDigits(1);
			        decimalFormat.setMinimumFractionDigits(0);
			        // Extra fraction digits are rounded away: with getDecimals() of 2, 3.14159
			        // becomes 3.14, and 42 stays 42 with no trailing dot.
			        decimalFormat.setMaximumFractionDigits(fieldDef.getDecimals());
			        decimalFormat.format((Number)value, result, new FieldPosition(1));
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
