package com.norsanix.officeservices.dws;

public class DwsRoleInfo {
	protected String name;
	protected String type;
	protected String description;

	public DwsRoleInfo(String name, String type, String description) {
		this.name = name;
		this.type = type;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}
}
