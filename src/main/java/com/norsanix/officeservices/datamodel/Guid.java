package com.norsanix.officeservices.datamodel;

import java.util.regex.Pattern;

/**
 * This class handles an Microsoft-human-readable GUID. It can parse these GUIDs
 * from normal format, inner format and condensed format. In each case it can
 * convert it to one to an other. 
 * <p>
 * Where can a GUID be defined:
 * <ul>
 * <li>In the requests used values for GUID need to be only Microsoft-human-readable GUIDs</li>
 * <li>In the request sent to the client can contain a GUID any format</li>
 * </ul>
 * <p>
 * In the specification the formats can look like that:
 * <ul>
 * <li>Microsoft-human-readable GUID: {4CC097D3-D591-48e9-A321-C276FD96788E}</li>
 * <li>Inner:                         4CC097D3-D591-48e9-A321-C276FD96788E</li>
 * <li>Condensed:                     4CC097D3D59148e9A321C276FD96788E</li>
 * </ul>
 */
public final class Guid {

	/**
	 * Always holds the braced normal form, such as {4CC097D3-D591-48e9-A321-C276FD96788E}, because
	 * parse is the only way to build an instance. The substring offsets below rely on this.
	 */
	private String guid;
	/**
	 * \A and \z anchor the whole input, and hex digits are accepted in either case.
	 */
	private static final Pattern GUID_PATTERN = Pattern.compile("\\A\\{[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}\\}\\z");
	private static final Pattern INNER_GUID_PATTERN = Pattern.compile("\\A[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}\\z");
	private static final Pattern CONDENSED_GUID_PATTERN = Pattern.compile("\\A[a-fA-F0-9]{32}\\z");

	
	private Guid(String guid) {
		this.guid = guid;
	}
	
	/**
	 * A helper method for parsing a string to a GUID.
	 * 
	 * @param in The string which need to be parsed, can be any format.
	 * @return A new Guid on success
	 * @throws IllegalArgumentException If the string was not correct formatted
	 */
	public static Guid parse(String in) {
		if (GUID_PATTERN.matcher(in).matches()) {
			return new Guid(in);
		} else if (INNER_GUID_PATTERN.matcher(in).matches()) {
			return new Guid(expandInnerGuid(in));
		} else if (CONDENSED_GUID_PATTERN.matcher(in).matches()) {
			return new Guid(expandCondensedGuid(in));
		} else {
			throw new IllegalArgumentException("'" + in + "' is not a valid GUID");
		}
	}
	
	/** 
	 * The string returned by this method will be in normal format.
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return guid;
	}
	
	/**
	 * Case-insensitive because parse keeps the input's letter case, so 48e9 and 48E9 name the same
	 * GUID.
	 */
	@Override
	public boolean equals(Object obj) {
		return (obj instanceof Guid) && ((Guid)obj).guid.equalsIgnoreCase(guid);
	}
	
	@Override
	public int hashCode() {
		return guid.toUpperCase().hashCode();
	}
	
	/**
	 * Converts the Guid to inner format.
	 * 
	 * @return The Guid in inner format
	 */
	public String toInnerString() {
		// Drops the braces by keeping characters 1 to 36 of the 38-character normal form.
		return guid.substring(1, 37);
	}
	
	/**
	 * Converts the Guid to condensed format.
	 * 
	 * @return The Guid in condensed format
	 */
	public String toCondensedString() {
		// Skips the hyphens at indices 9, 14, 19 and 24, which leaves 8+4+4+4+12 = 32 hex digits.
		return guid.substring(1, 9) + guid.substring(10, 14) + 
			guid.substring(15, 19) + guid.substring(20, 24) + guid.substring(25, 37);
	}
	
	private static String expandInnerGuid(String inner) {
		return '{' + inner + '}';
	}
	
	/**
	 * Splits the 32 digits into groups of 8-4-4-4-12 at offsets 8, 12, 16 and 20.
	 */
	private static String expandCondensedGuid(String condensed) {
		return "{" + condensed.substring(0,  8) + "-" +
				condensed.substring(8, 12) + "-" + 
				condensed.substring(12, 16) + "-" +
				condensed.substring(16, 20) + "-" + 
				condensed.substring(20) + "}";
	}
}
