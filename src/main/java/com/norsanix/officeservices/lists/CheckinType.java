/*
 * Maps a check-in type string to a constant: "0" gives MINOR, "1" gives MAJOR and "2" gives
 * OVERWRITE_MINOR; null and any other string give MAJOR.
 */
package com.norsanix.officeservices.lists;

public enum CheckinType {
	MAJOR,
	MINOR,
	OVERWRITE_MINOR;
	
	public static CheckinType parse(String typeString) {
		if(typeString == null) {
			return MAJOR;
		}
		
		if(typeString.equals("0")) { 
			return MINOR;
		} else if(typeString.equals("1")) {
			return MAJOR;
		} else if(typeString.equals("2")) {
			return OVERWRITE_MINOR;
		}
		return MAJOR;
	}
}
