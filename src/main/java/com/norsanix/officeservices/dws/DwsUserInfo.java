/*
 * Holds read-only identity data for one user or domain group. The five-argument constructor fixes
 * the domain to OFFICE; the six-argument one takes it from the caller.
 */
package com.norsanix.officeservices.dws;

public class DwsUserInfo {
	protected String id;
	protected String fullName;
	protected String userName;
	protected String userDomain;
	protected String eMail;
	protected boolean domainGroup;

	/**
	 * The parameters come in the order id, userName, fullName, eMail, which differs from the field
	 * order, so callers must match it by position.
	 */
	public DwsUserInfo(String id, String userName, String fullName, String eMail, boolean domainGroup) {
		this.id = id;
		this.userName = userName;
		this.userDomain = "OFFICE";
		this.fullName = fullName;
		this.eMail = eMail;
		this.domainGroup = domainGroup;
	}
	
	public DwsUserInfo(String id, String userName, String userDomain, String fullName, String eMail, boolean domainGroup) {
		this.id = id;
		this.userName = userName;
		this.userDomain = userDomain;
		this.fullName = fullName;
		this.eMail = eMail;
		this.domainGroup = domainGroup;
	}
	
	public String getId() {
		return this.id;
	}
	
	public String getFullName() {
		return this.fullName;
	}

	public String getUserName() {
		return this.userName;
	}

	public String getUserDomain() {
		return this.userDomain;
	}

	public String getEMail() {
		return this.eMail;
	}
	
	public boolean isDomainGroup() {
		return this.domainGroup;
	}
}
