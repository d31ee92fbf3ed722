/*
 * Holds fixed version numbers, once as ints and once as matching strings, plus a default domain
 * name; the only constructor is private, so the class serves purely as a constant holder.
 */
package com.norsanix.officeservices;

public class Types_WSS3
{
    public static final int WSS_INT_VERSION_MAJOR = 12;
    public static final int WSS_INT_VERSION_MINOR = 0;
    public static final int WSS_INT_VERSION_PHASE = 0;
    public static final int WSS_INT_VERSION_INCR = 4518;
    
    public static final String WSS_STR_VERSION_MAJOR = "12"; //$NON-NLS-1$
    public static final String WSS_STR_VERSION_MINOR = "0"; //$NON-NLS-1$	
    public static final String WSS_STR_VERSION_PHASE = "0"; //$NON-NLS-1$
    public static final String WSS_STR_VERSION_INCR = "4518"; //$NON-NLS-1$
    
    /**
     * Built only from the string constants, giving "12.0.0.4518"; the int constants play no part,
     * so both sets must be changed together.
     */
    public static final String WSS_VERSION_STRING = WSS_STR_VERSION_MAJOR + "." + WSS_STR_VERSION_MINOR + "." + WSS_STR_VERSION_PHASE + "." + WSS_STR_VERSION_INCR; //$NON-NLS-1$
    
    public static final String USER_DEFAULT_DOMAIN = "OFFICE"; //$NON-NLS-1$
    
    /**
     * Utility class. Cannot be instanciated.
     */
    private Types_WSS3()
    {
    }
}
