/*
 * Holds one field's ID, internal name, display name, type and value as strings, and writes them as
 * a single self-closing FieldInformation XML element. It is filled either from plain strings or
 * from a FieldValue, whose definition supplies the metadata and whose value is turned into text by
 * the shared XMLValueFormatterParser instance.
 */
package com.norsanix.officeservices;

import com.norsanix.officeservices.datamodel.FieldValue;
import com.norsanix.officeservices.datamodel.XMLValueFormatterParser;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Bean class for a field desription informations.
 *
 */
public class FieldInformation {

    protected String id;
    protected String internalName;
    protected String displayName;
    protected String type;
    protected String value;

    public FieldInformation(String id, String internalName, String displayName,
        String type, String value) {
        super();
        this.id = id;
        this.internalName = internalName;
        this.displayName = displayName;
        this.type = type;
        this.value = value;
    }

    /**
     * Construct FieldInformatio object from a FieldValue value.
     * @param fieldValue
     */
    public FieldInformation(FieldValue fieldValue) {

        // fieldValue and its definition must be non-null, since each is dereferenced without
        // checks.
        this.id = fieldValue.getDefinition().getID().toString();
        this.internalName = fieldValue.getDefinition().getName();
        this.displayName = fieldValue.getDefinition().getDisplayName();
        this.type = fieldValue.getDefinition().getFieldType().toString();
        // The value is formatted against its definition, so the resulting text follows the field
        // type rather than the value's own toString.
        this.value = XMLValueFormatterParser.getInstance().format(fieldValue.getDefinition(), fieldValue.getValue());
    }

    public void write(PrintStream out) throws IOException {
        out.print("<FieldInformation");

        // Attributes are written in the order Id, Type, InternalName, DisplayName, Value.
        AbstractSoapService.writeXmlAttribute(out, "Id", this.id, true);
        AbstractSoapService.writeXmlAttribute(out, "Type", this.type, true);
        AbstractSoapService.writeXmlAttribute(out, "InternalName", this.internalName, true);
        AbstractSoapService.writeXmlAttribute(out, "DisplayName", this.displayName, true);

        // Only the value is optional; a null value drops the Value attribute entirely instead of
        // writing it empty.
        if (this.value != null) {
            AbstractSoapService.writeXmlAttribute(out, "Value", this.value, true);
        }

        out.print(" />");
    }
}
