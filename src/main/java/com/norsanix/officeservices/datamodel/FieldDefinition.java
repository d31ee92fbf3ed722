/*
 * Describes one typed field and can be built only through the static create methods, one for each
 * FieldType, because the constructor is private. Each factory rejects a null id or name and
 * defaults displayName to name and description to an empty string. It then fills in just its own
 * type's settings and passes null or -1 for the rest. The show flags and default value are set
 * afterwards through setters, and the min and max numbers are printed by formatNumberValue using
 * the factory's decimals.
 */
package com.norsanix.officeservices.datamodel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.util.Locale;

public class FieldDefinition 
{
	private Guid id;
	private String name;
	private FieldType fieldType;
	private String displayName;
	private String description;
	private boolean mandatory;
	private boolean readOnly;
	/**
	 * Only text fields set these, and either may still be null; every other type leaves them null.
	 */
	private Integer minTextLength;
	private Integer maxTextLength;
	/**
	 * Set only by createNumberFieldDefinition; either may be null, and the matching formatted
	 * getter then returns "".
	 */
	private Number minValue;
	private Number maxValue;
	/**
	 * Kept as the caller's Iterable itself, without copying; non-null only for Choice fields.
	 */
	private Iterable<String> choices;
	/**
	 * -1 for every type except Number, whose factory ensures 0 or more.
	 */
	private int decimals;
	/**
	 * Non-null only for DateTime fields.
	 */
	private DateFieldFormat dateFieldFormat;
	
	private String defaultValue;
	/**
	 * The three show flags start true, and only their setters change them.
	 */
	private boolean showInNewForm = true;
	private boolean showInFileDlg = true;
	private boolean showInEditForm = true;
	
	private FieldDefinition(Guid id, String name, FieldType fieldType,
			String displayName, String description, boolean mandatory,
			boolean readOnly, Integer minTextLength, Integer maxTextLength,
			Number minValue, Number maxValue,
			Iterable<String> choices, int decimals, DateFieldFormat dateFieldFormat) 
	{
		this.id = id;
		this.name = name;
		this.fieldType = fieldType;
		this.displayName = displayName;
		this.description = description;
		this.mandatory = mandatory;
		this.readOnly = readOnly;
		this.minTextLength = minTextLength;
		this.maxTextLength = maxTextLength;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.choices = choices;
		this.decimals = decimals;
		this.dateFieldFormat = dateFieldFormat;
	}

	public static FieldDefinition createTextFieldDefinition(Guid id, String name, String displayName,
			String description, boolean mandatory, boolean readOnly, Integer minTextLength, Integer maxTextLength)
	{
		if (id==null) throw new IllegalArgumentException("ID is required.");
		if (name==null) throw new IllegalArgumentException("Name is required.");
		// The same null defaults, for displayName and description, are repeated in every factory.
		if (displayName==null) displayName = name;
		if (description==null) description = ""; //$NON-NLS-1$
		return new FieldDefinition(
				id, name, 
				FieldType.Text, displayName, description, 
				mandatory, readOnly, 
				minTextLength, maxTextLength, 
				null, null, null, -1, null);
	}
	
	public static FieldDefinition createNoteFieldDefinition(Guid id, String name, String displayName,
			String description, boolean mandatory, boolean readOnly)
	{
		if (id==null) throw new IllegalArgumentException("ID is required.");
		if (name==null) throw new IllegalArgumentException("Name is required.");
		if (displayName==null) displayName = name;
		if (description==null) description = ""; //$NON-NLS-1$
		return new FieldDefinition(
				id, name, 
				FieldType.Note, displayName, description, 
				mandatory, readOnly, 
				null, null, 
				null, null, null, -1, null);
	}
	
	public static FieldDefinition createDateTimeFieldDefinition(Guid id, String name, String displayName,
			String description, boolean mandatory, boolean readOnly, DateFieldFormat dateFieldFormat)
	{
		if (id==null) throw new IllegalArgumentException("ID is required.");
		if (name==null) throw new IllegalArgumentException("Name is required.");
		if (displayName==null) displayName = name;
		if (description==null) description = ""; //$NON-NLS-1$
		// Unlike description, a missing format is an error, since DateTime fields carry no other
		// type data.
		if (dateFieldFormat==null) throw new IllegalArgumentException("DateFieldFormat is required."); //$NON-NLS-1$
		return new FieldDefinition(
				id, name, 
				FieldType.DateTime, displayName, description, 
				mandatory, readOnly, 
				null, null, 
				null, null, null, -1, dateFieldFormat);
	}
	
	public static FieldDefinition createChoiceFieldDefinition(Guid id, String name, String displayName,
			String description, boolean mandatory, boolean readOnly, Iterable<String> choices)
	{
		if (id==null) throw new IllegalArgumentException("ID is required.");
		if (name==null) throw new IllegalArgumentException("Name is required.");
		if (displayName==null) displayName = name;
		if (description==null) description = ""; //$NON-NLS-1$
		// Only null is rejected; an empty Iterable is accepted.
		if (choices==null) throw new IllegalArgumentException("Choices is required."); //$NON-NLS-1$
		return new FieldDefinition(
				id, name, 
				FieldType.Choice, displayName, description, 
				mandatory, readOnly, 
				null, null, 
				null, null, choices, -1, null);
	}
	
	public static FieldDefinition createBooleanFieldDefinition(Guid id, String name, String displayName,
			String description, boolean mandatory, boolean readOnly)
	{
		if (id==null) throw new IllegalArgumentException("ID is required.");
		if (name==null) throw new IllegalArgumentException("Name is required.");
		if (displayName==null) displayName = name;
		if (description==null) description = ""; //$NON-NLS-1$
		return new FieldDefinition(
				id, name, 
				FieldType.Boolean, displayName, description, 
				mandatory, readOnly, 
				null, null, 
				null, null, null, -1, null);
	}
	
	public static FieldDefinition createNumberFieldDefinition(Guid id, String name, String displayName,
			String description, boolean mandatory, boolean readOnly, int decimals, Number minValue, Number maxValue)
	{
		if (id==null) throw new IllegalArgumentException("ID is required.");
		if (name==null) throw new IllegalArgumentException("Name is required.");
		if (displayName==null) displayName = name;
		if (description==null) description = ""; //$NON-NLS-1$
		// decimals becomes both the minimum and maximum fraction digits in formatNumberValue;
		// minValue and maxValue may be null and are not compared to each other.
		if (decimals<0) throw new IllegalArgumentException("Decimals must be >= 0."); //$NON-NLS-1$
		return new FieldDefinition(
				id, name, 
				FieldType.Number, displayName, description, 
				mandatory, readOnly, 
				null, null, 
				minValue, maxValue, null, decimals, null);
	}
	
	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	public void setShowInNewForm(boolean flag)
	{
		showInNewForm = flag;
	}
	
	public void setShowInFileDlg(boolean flag)
	{
		showInFileDlg = flag;
	}

	public void setShowInEditForm(boolean flag)
	{
		showInEditForm = flag;
	}
	
	public Guid getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public FieldType getFieldType() {
		return fieldType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public Integer getMinTextLength() {
		return minTextLength;
	}

	public Integer getMaxTextLength() {
		return maxTextLength;
	}

	public Number getMinValue() {
		return minValue;
	}

	public Number getMaxValue() {
		return maxValue;
	}

	public Iterable<String> getChoices() {
		return choices;
	}

	public int getDecimals() {
		return decimals;
	}
	
	public DateFieldFormat getDateFormat() {
		return dateFieldFormat;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public boolean isShowInNewForm()
	{
		return showInNewForm;
	}

	public boolean isShowInFileDlg()
	{
		return showInFileDlg;
	}

	public boolean isShowInEditForm()
	{
		return showInEditForm;
	}
	
	/**
	 * Prints exactly decimals fraction digits, with no grouping, at least one integer digit and
	 * English symbols so the separator is '.'; with decimals 2, 3 gives "3.00" and 1234.567 gives
	 * "1234.57". Only the getters below call it, and only when a value is set, which happens for
	 * Number fields alone, so decimals is never -1 here.
	 */
	protected String formatNumberValue(Number nbr)
	{
        StringBuffer result = new StringBuffer();
        DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.ENGLISH)); //$NON-NLS-1$
        df.setGroupingUsed(false);
        df.setMinimumIntegerDigits(1);
        df.setMinimumFractionDigits(decimals);
        df.setMaximumFractionDigits(decimals);
        // The FieldPosition is needed by this format overload; its result is not read.
        df.format(nbr, result, new FieldPosition(DecimalFormat.FRACTION_FIELD));
        return result.toString();
	}

    /**
     * An unset bound yields an empty string rather than null.
     */
    public String getFormattedMinValueString() {
        if (minValue==null) return ""; //$NON-NLS-1$
        return formatNumberValue(minValue); 
    }

    public String getFormattedMaxValueString() {
        if (maxValue==null) return ""; //$NON-NLS-1$
        return formatNumberValue(maxValue);
    }
}
