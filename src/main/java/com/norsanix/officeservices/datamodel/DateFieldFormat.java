/*
 * Lists the two date formats, each carrying the identifier that getFormatIdentifier returns:
 * "DateTime" or "DateOnly".
 */
package com.norsanix.officeservices.datamodel;

public enum DateFieldFormat {
	DATE_TIME("DateTime"), //$NON-NLS-1$
	DATE_ONLY("DateOnly"); //$NON-NLS-1$
	private String formatIdentifier;
	DateFieldFormat(String formatIdentifier)
	{
		this.formatIdentifier = formatIdentifier;
	}
	public String getFormatIdentifier() {
		return formatIdentifier;
	}
}
