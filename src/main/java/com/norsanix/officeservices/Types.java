package com.norsanix.officeservices;

/**
 * This is a list of types that are used in various classes implemented for this project.
 * <p>
 * It also contains a list of Constants, mainly with the Service Version
 */
public class Types {

	/** major version of the Services emulated */
	public static final int WSS_INT_VERSION_MAJOR = 12;
	/** minor version of the Services emulated */
	public static final int WSS_INT_VERSION_MINOR = 0;
	/** phase (usually 0) of the Services emulated */
	public static final int WSS_INT_VERSION_PHASE = 0;
	/** build increment of the Services emulated */
	public static final int WSS_INT_VERSION_INCR = 4518;

	/** major version of the Services emulated */
	public static final String WSS_STR_VERSION_MAJOR = "12";
	/** minor version of the Services emulated */
	public static final String WSS_STR_VERSION_MINOR = "0";
	/** phase (usually 0) of the Services emulated */
	public static final String WSS_STR_VERSION_PHASE = "0";
	/** build increment of the Services emulated */
	public static final String WSS_STR_VERSION_INCR = "4518";

	/** full version String of the Services emulated */
	public static final String WSS_VERSION_STRING = WSS_STR_VERSION_MAJOR + "."
			+ WSS_STR_VERSION_MINOR + "." + WSS_STR_VERSION_PHASE + "." + WSS_STR_VERSION_INCR;

	/** NTLM Default Domain */
	public static final String USER_DEFAULT_DOMAIN = "OFFICE";
	
	/** Make this Class Not Extendable */
	private Types()	{
		// nothing to do here
	}
}
