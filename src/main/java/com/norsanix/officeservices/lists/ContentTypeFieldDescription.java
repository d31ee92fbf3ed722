package com.norsanix.officeservices.lists;

import com.norsanix.officeservices.AbstractSoapService;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The <code>ContentTypeFieldDescription</code> class describes a field 
 * and writes it as a CAML <code>Field</code> element.
 */
public class ContentTypeFieldDescription {
	/**
	 * All values are kept as strings and written as attribute values.
	 */
	protected String id;
	protected String name;
	protected String type;
	protected boolean showInNewForm = false;
	protected boolean showInFileDlg = false;
	protected boolean showInEditForm = false;
	protected boolean required;
	protected String displayName;
	protected String maxLength;
	protected String minValue;
	protected String maxValue;
	protected boolean dateOnly;
	/**
	 * Raw list of String. It is created only by addChoice, so null means no choice was added yet.
	 */
	protected List choices;
	
	public ContentTypeFieldDescription(String id, String name, String type, boolean required, String displayName) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.required = required;
		this.displayName = displayName;
	}
	
	public void setShowInNewForm(boolean flag) {
		showInNewForm = flag;
	}

	public void setShowInFileDlg(boolean flag) {
		showInFileDlg = flag;
	}

	public void setShowInEditForm(boolean flag) {
		showInEditForm = flag;
	}
	
	/**
	 * Sets the maximum allowed length of input for the field. That is the number 
	 * of Unicode charactes.
	 * 
	 * @param length The maximum length of characters allowed in the field.
	 */
	public void setMaxLength(int length) {
		// For example, setMaxLength(255) stores "255", which is written as MaxLength="255".
		this.maxLength = Integer.toString(length);
	}

	/**
	 * Sets the maximium allowed value of the field.
	 * 
	 * This should be only used with numeric fields. Beware that setting this on 
	 * non-numeric fields may produce unusable fields!
	 */
	public void setMaxValue(int max) {
		// The int and double overloads share maxValue, so the last call wins.
		this.maxValue = Integer.toString(max);
	}

	/**
	 * Sets the minimum required value of the field.
	 * 
	 * This should be only used with numeric fields. Beware that setting this on 
	 * non-numeric fields may produce unusable fields!
	 */
	public void setMinValue(int min) {
		this.minValue = Integer.toString(min);
	}
	
	/**
	 * Sets the maximium allowed value of the field.
	 * 
	 * This should be only used with numeric fields. Beware that setting this on 
	 * non-numeric fields may produce unusable fields!
	 */
	public void setMaxValue(double max) {
		// The double form uses Double.toString, so setMaxValue(10) through this overload stores
		// "10.0".
		this.maxValue = Double.toString(max);
	}

	/**
	 * Sets the minimum required value of the field.
	 * 
	 * This should be only used with numeric fields. Beware that setting this on 
	 * non-numeric fields may produce unusable fields!
	 */
	public void setMinValue(double min) {
		// Shares minValue with the int overload; the last call wins, and 5.0 is stored as "5.0".
		this.minValue = Double.toString(min);
	}
	
	/**
	 * Sets whether a DateTime field is date or date & time. By default, the value is false.
	 */
	public void setDateOnly(boolean flag) {
		// Only changes the output when type is TYPE_DATETIME.
		dateOnly = flag;
	}
	
	/**
	 * Adds a new choice for a Choice field.
	 * 
	 * @param choice The choice to add.
	 */
	public void addChoice(String choice) {
		if(choices == null) {
			// The list is created on the first added choice.
			choices = new ArrayList();
		}
		choices.add(choice);
	}
	
	/**
	 * Example output for a Text field:
	 * 
	 * <Field ID="{f350612e-f306-4cc4-8de6-03688bf1ed56}" Type="Text" Name="col_Text" 
	 *  ShowInNewForm="FALSE" ShowInFileDlg="FALSE" DisplayName="col_Text" Sealed="TRUE" 
	 *  SourceID="http://schemas.microsoft.com/sharepoint/v3" StaticName="col_Text" 
	 *  ColName="col_Text" Required="FALSE" ShowInEditForm="TRUE" MaxLength="255" />
	 */
	public void write(PrintStream out) throws IOException {
		out.print("<Field");
		AbstractSoapService.writeXmlAttribute(out, "ID", id, true);
		AbstractSoapService.writeXmlAttribute(out, "Type", type, true);
		AbstractSoapService.writeXmlAttribute(out, "Name", name, true);
		AbstractSoapService.writeXmlAttribute(out, "ShowInNewForm", showInNewForm ? "TRUE" : "FALSE", true);
		AbstractSoapService.writeXmlAttribute(out, "ShowInFileDlg", showInFileDlg ? "TRUE" : "FALSE", true);
		AbstractSoapService.writeXmlAttribute(out, "DisplayName", displayName, true);
		AbstractSoapService.writeXmlAttribute(out, "Sealed", "TRUE", true);
		AbstractSoapService.writeXmlAttribute(out, "SourceID", "http://schemas.microsoft.com/sharepoint/v3", true);
		AbstractSoapService.writeXmlAttribute(out, "StaticName", name, true);
		AbstractSoapService.writeXmlAttribute(out, "ColName", name, true);
		AbstractSoapService.writeXmlAttribute(out, "Required", required ? "TRUE" : "FALSE", true);
		AbstractSoapService.writeXmlAttribute(out, "ShowInEditForm", showInEditForm ? "TRUE" : "FALSE", true);
		
		if(maxLength != null) {
			AbstractSoapService.writeXmlAttribute(out, "MaxLength", maxLength, true);
		}

		if(minValue != null) {
			AbstractSoapService.writeXmlAttribute(out,"Min", minValue, true);
		}

		if(maxValue != null) {
			AbstractSoapService.writeXmlAttribute(out, "Max", maxValue, true);
		}
		
		// type must not be null. The comparison is exact and case-sensitive, so "datetime" gets no
		// Format attribute.
		if(type.equals(TYPE_DATETIME)) {
			AbstractSoapService.writeXmlAttribute(out, "Format", dateOnly ? "DateOnly" : "DateTime", true);
		}
		
		// A Choice field always writes a Default element, using the first added choice or left
		// empty if there is none. Other types never get a Default element here.
		if(type.equals(TYPE_CHOICE)) {
			AbstractSoapService.writeXmlAttribute(out, "Format", "Dropdown", true);
			AbstractSoapService.writeXmlAttribute(out, "FillInChoice", "FALSE", true);
			out.print(">");
			out.print("<Default>");
			if(choices != null && choices.size() > 0) {
				AbstractSoapService.writeEncoded(out, (String) choices.get(0));
			}
			out.print("</Default>");
			out.print("<CHOICES>");
			if(choices != null) {
				// Choices are written in the order they were added, including duplicates.
				for(int i = 0; i < choices.size(); i++) {
					String c = (String) choices.get(i);
					out.print("<CHOICE>");
					AbstractSoapService.writeEncoded(out, c);
					out.print("</CHOICE>");
				}
			}
			out.print("</CHOICES>");
			out.print("</Field>");
		} else {
			// Every type other than Choice closes itself and has no child elements.
			out.print(" />");
		}

	}
	
	/**
	 * These values are compared with type in write(). Only DateTime and Choice change the output.
	 */
	public static final String TYPE_TEXT = "Text";
	public static final String TYPE_NUMBER = "Number";
	public static final String TYPE_BOOLEAN = "Boolean";
	public static final String TYPE_DATETIME = "DateTime";
	public static final String TYPE_CHOICE = "Choice"; 
}
