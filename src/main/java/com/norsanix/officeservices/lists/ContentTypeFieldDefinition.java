/*
 * Renders one CAML Field element for a FieldDefinition onto a PrintStream. Attributes are emitted
 * in a fixed order through AbstractSoapService.writeXmlAttribute, and the length, range and format
 * attributes are added only when the definition supplies them. The element closes itself unless
 * the field is a Choice field or has a default value. In that case Default and CHOICES children
 * are written, followed by an explicit closing tag.
 */
package com.norsanix.officeservices.lists;

import com.norsanix.officeservices.AbstractSoapService;
import com.norsanix.officeservices.datamodel.FieldDefinition;
import com.norsanix.officeservices.datamodel.FieldType;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Writes the CAML <code>Field</code> element for a {@link FieldDefinition}.
 */
public class ContentTypeFieldDefinition {
	
	/**
	 * Read afresh on every write call, so changes made to the definition between calls show up in
	 * the output.
	 */
	protected FieldDefinition fieldDefinition;
	
	public ContentTypeFieldDefinition(FieldDefinition fieldDefinition) {
		this.fieldDefinition = fieldDefinition;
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
		// getID() must not return null here, since toString() is called on its result directly.
		AbstractSoapService.writeXmlAttribute(out, "ID", fieldDefinition.getID().toString(), true);
		AbstractSoapService.writeXmlAttribute(out, "Type", fieldDefinition.getFieldType().toString(), true);
		AbstractSoapService.writeXmlAttribute(out, "Name", fieldDefinition.getName(), true);
		AbstractSoapService.writeXmlAttribute(out, "ShowInNewForm", fieldDefinition.isShowInNewForm() ? "TRUE" : "FALSE", true);
		AbstractSoapService.writeXmlAttribute(out, "ShowInFileDlg", fieldDefinition.isShowInFileDlg() ? "TRUE" : "FALSE", true);
		AbstractSoapService.writeXmlAttribute(out, "DisplayName", fieldDefinition.getDisplayName(), true);
		AbstractSoapService.writeXmlAttribute(out, "Sealed", "TRUE", true);
		AbstractSoapService.writeXmlAttribute(out, "SourceID", "http://schemas.microsoft.com/sharepoint/v3", true);
		// The definition's name is reused for Name, StaticName and ColName, so all three
		// attributes always match.
		AbstractSoapService.writeXmlAttribute(out, "StaticName", fieldDefinition.getName(), true);
		AbstractSoapService.writeXmlAttribute(out, "ColName", fieldDefinition.getName(), true);
		AbstractSoapService.writeXmlAttribute(out, "Required", fieldDefinition.isMandatory() ? "TRUE" : "FALSE", true);
		AbstractSoapService.writeXmlAttribute(out, "ShowInEditForm", fieldDefinition.isShowInEditForm() ? "TRUE" : "FALSE", true);
		
		if(fieldDefinition.getMaxTextLength() != null) {
			AbstractSoapService.writeXmlAttribute(out, "MaxLength", fieldDefinition.getMaxTextLength().toString(), true);
		}

		if(fieldDefinition.getMinValue() != null) {
			AbstractSoapService.writeXmlAttribute(out,"Min", fieldDefinition.getFormattedMinValueString(), true);
		}

		if(fieldDefinition.getMaxValue() != null) {
			AbstractSoapService.writeXmlAttribute(out, "Max", fieldDefinition.getFormattedMaxValueString(), true);
		}
		
		// DateTime and Choice are distinct types, so at most one Format attribute is written; a
		// DateTime field needs a non-null date format or this line throws.
		if(fieldDefinition.getFieldType() == FieldType.DateTime) {
			AbstractSoapService.writeXmlAttribute(out, "Format", fieldDefinition.getDateFormat().getFormatIdentifier(), true);
		}
		
		if(fieldDefinition.getFieldType() == FieldType.Choice) {
			AbstractSoapService.writeXmlAttribute(out, "Format", "Dropdown", true);
			AbstractSoapService.writeXmlAttribute(out, "FillInChoice", "FALSE", true);
		}
		
		// Example: a Text field with default x prints ...><Default>x</Default></Field>, while the
		// same field without a default ends with />.
		final boolean hasChildElements =  fieldDefinition.getFieldType() == FieldType.Choice || fieldDefinition.getDefaultValue() != null;
		if(hasChildElements) {
			out.print(">");
			
			if(fieldDefinition.getDefaultValue() != null) {
				out.print("<Default>");
				AbstractSoapService.writeEncoded(out, fieldDefinition.getDefaultValue());
				out.print("</Default>");
			}
			
			if(fieldDefinition.getFieldType() == FieldType.Choice) {
				out.print("<CHOICES>");
				// getChoices() must be non-null for Choice fields; an empty collection still
				// yields an empty CHOICES element.
				for (String choice : fieldDefinition.getChoices()) {
					out.print("<CHOICE>");
					AbstractSoapService.writeEncoded(out, choice);
					out.print("</CHOICE>");
				}
				out.print("</CHOICES>");
			}
			out.print("</Field>");
		} else {
			out.print(" />");
		}

	}

}
