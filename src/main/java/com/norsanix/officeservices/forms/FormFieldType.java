package com.norsanix.officeservices.forms;

/**
 * The kind of value a form field carries.
 */
public enum FormFieldType {
	Text,
	Number,
	Boolean,
	DateTime
}
