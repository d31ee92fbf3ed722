package com.norsanix.officeservices.datamodel;

import java.util.Date;

/**
 * This class handles the values of fields in a {@link ListService}.
 * Field values will be hold in the native java types.
 */
public class FieldValue {

	/**
	 * The {@link FieldDefinition} which describe type, of what type the value will be.
	 */
	private FieldDefinition definition;
	/**
	 * Value of the field.
	 */
	private Object value;
	
	/**
	 * This is the prefered constructor for creating a FieldValue. The {@link FieldDefinition}
	 * has to be used do determine the value type at runtime.
	 * 
	 * @param definition A {@link FieldDefinition}, which describe the value, must not be null!
	 * @throws IllegalArgumentException if definition is null
	 */
	public FieldValue(FieldDefinition definition) {
		// Checked first because setValue switches on the definition's field type, so a FieldValue
		// without a definition could never take a value.
		if (definition == null) {
			throw new IllegalArgumentException("FieldDefinition required");
		}
		this.definition = definition;
		// A new field starts empty; null is accepted for every field type.
		value = null;
	}
		
	/**
	 * In contrast to the contructor from above will this constructor initialize
	 * the field, depending on the FieldType, with the value.
	 * 
	 * @param definition A {@link FieldDefinition}, which describe the value, must not be null!
	 * @param value Value of the field
	 * @throws IllegalArgumentException if definition is null
	 */
	public FieldValue(FieldDefinition definition, Object value) {
		if (definition == null) {
			throw new IllegalArgumentException("FieldDefinition required");
		}
		this.definition = definition;
		// Goes through setValue so the initial value gets the same type check as later updates,
		// and a mismatch throws from the constructor.
		setValue(value);
	}

	/**
	 * Returns the {@link FieldDefinition} which describe type, of what type the value will be.
	 * @return the definition
	 */
	public FieldDefinition getDefinition() {
		return definition;
	}

	/**
	 * Get the value of the field. The returned object will have the type which is expect
	 * for the field. See {@link FieldType} why value can be null.
	 * 
	 * @return the value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Set the value of the field. The given object must have the type which is expect
	 * for the field. See {@link FieldType} why value can be null.
	 * 
	 * @param value the value to set
	 * @throws IllegalArgumentException if value is not null but its type dosn't match with the field.
	 * @throws IllegalStateException if field has unknown type
	 */
	public void setValue(Object value) {
		// Null is handled before the switch, so it is stored for any field type, even one the
		// switch would reject as unknown.
		if (value == null) {
			this.value = null;
			return;
		}		
		switch (definition.getFieldType()) {
			case Text:
			case Note:
			case Choice:
				if (!(value instanceof String)) 
					throw new IllegalArgumentException("Value must be an instance of java.lang.String");
				break;
			case DateTime:
				if (!(value instanceof Date)) 
					throw new IllegalArgumentException("Value must be an instance of java.util.Date");
				break;
			case Boolean:
				if (!(value instanceof Boolean)) 
					throw new IllegalArgumentException("Value must be an instance of java.lang.Boolean");
				break;
			// Any Number subclass passes, such as Integer, Double or BigDecimal, and it is stored
			// as given without conversion.
			case Number:
				if (!(value instanceof Number)) 
					throw new IllegalArgumentException("Value must be an instance of java.lang.Number");
				break;
			default: throw new IllegalStateException("Unknown FieldType");
		}
		// Reached only after a check passed; when a check throws, the previous value stays in
		// place.
		this.value = value;
	}
	
}
