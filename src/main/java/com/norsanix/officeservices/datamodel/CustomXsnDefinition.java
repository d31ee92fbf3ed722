/*
 * Holds the four custom XSN settings (location, cached flag, open-by-default flag and scope), set
 * once in the constructor and read through getters; there are no setters.
 */
package com.norsanix.officeservices.datamodel;

public class CustomXsnDefinition
{
	private String xsnLocation;
	private boolean cached = false;
	private boolean openByDefault = false;
	private String xsnScope;
	
	public CustomXsnDefinition(String xsnLocation, boolean cached,
			boolean openByDefault, String xsnScope) 
	{
		this.xsnLocation = xsnLocation;
		this.cached = cached;
		this.openByDefault = openByDefault;
		this.xsnScope = xsnScope;
	}

	public String getXsnLocation() {
		return xsnLocation;
	}

	public boolean isCached() {
		return cached;
	}

	public boolean isOpenByDefault() {
		return openByDefault;
	}

	public String getXsnScope() {
		return xsnScope;
	}
}
