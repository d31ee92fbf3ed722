/*
 * Holds a form field's name, type and display name as given to the constructor; the fields are
 * package-private, so code in the same package can change them.
 */
package com.norsanix.officeservices.forms;

public class FormFieldDefinition {
	String name;
	FormFieldType type;
	String displayname;
	
	public FormFieldDefinition(String name, FormFieldType type, String displayName) {
		this.name = name;
		this.type = type;
		this.displayname = displayName;
	}

	public String getName() {
		return name;
	}

	public FormFieldType getType() {
		return type;
	}

	public String getDisplayname() {
		return displayname;
	}
}
