package com.norsanix.officeservices.datamodel;

/**
 * Interpretation of the FieldTypeDefinition type="" attribute
 */
public enum FieldType {
	/**
	 * Each kind has a matching create factory in FieldDefinition.
	 */
	Text,
	Note,
	DateTime,
	Choice,
	Boolean,
	Number
}
