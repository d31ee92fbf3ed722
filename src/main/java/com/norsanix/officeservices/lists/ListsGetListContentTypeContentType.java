package com.norsanix.officeservices.lists;

import com.norsanix.officeservices.AbstractSoapService;
import com.norsanix.officeservices.datamodel.ContentTypeDefinition;
import com.norsanix.officeservices.datamodel.CustomXsnDefinition;
import com.norsanix.officeservices.datamodel.FieldDefinition;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GetListContentType ContentType tag data.
 */
public class ListsGetListContentTypeContentType
{
	protected String id;
	protected String name;
	protected String group;
	protected String description;
	protected String folderTargetName;
	/**
	 * Version defaults to "0" for the first constructor. The definition-based constructor
	 * overwrites it.
	 */
	protected String version = "0";
	
	protected List<ContentTypeFieldDescription> fields = new ArrayList<ContentTypeFieldDescription>();
	protected List<ContentTypeFieldDefinition> fieldDefinitions = new ArrayList<ContentTypeFieldDefinition>();
	
	// custom XSN file settings
	protected String customXsnLocation;
	protected boolean customXsnCached = false;
	protected boolean customXsnOpenByDefault = false;
	protected String customXsnScope;
	
	/**
	 * The feature id defaults to the standard definitions constant until a definition or
	 * setFeatureId replaces it.
	 */
	protected String featureId = ListsGetListContentTypeContentType.FEATUREID_CTYPES_STANDARD_CONTENT_TYPE_DEFINITIONS;
		
	/**
	 * Constructs a new GetListContentType ContentType for content output.
	 * 
	 * @param id
	 * @param name
	 * @param group
	 * @param description
	 * @param folderTargetName
	 */
	public ListsGetListContentTypeContentType(String id, String name, String group, String description, String folderTargetName)
	{
		this.id = id;
		this.name = name;
		this.group = group;
		this.description = description;
		this.folderTargetName = folderTargetName;
	}
	
	/**
	 * Constructs a new GetListContentType ContentType for content output.
	 *
	 * @param contentType
	 * @param folderTargetName
	 */
	public ListsGetListContentTypeContentType(ContentTypeDefinition contentType, String folderTargetName)
	{
		// The definition's id and feature id must be non-null, because toString is called on both.
		this.id = contentType.getId().toString();
		this.name = contentType.getName();
		this.group = contentType.getGroup();
		this.description = contentType.getDescription();
		this.folderTargetName = folderTargetName;
		this.version = contentType.getVersion();
		this.featureId = contentType.getFeatureId().toString();
		
		CustomXsnDefinition customXsn = contentType.getCustomXsn();
		// Without a custom XSN the location stays null, so write omits the customXsn document.
		if (customXsn != null)
		{
			this.customXsnLocation = customXsn.getXsnLocation();
			this.customXsnCached = customXsn.isCached();
			this.customXsnOpenByDefault = customXsn.isOpenByDefault();
			this.customXsnScope = customXsn.getXsnScope();
		}
		
		// Field definitions are taken once, at construction. Definitions added to contentType
		// afterwards are not picked up.
		for (FieldDefinition fieldDef : contentType.getFieldDefinitions())
		{
			this.fieldDefinitions.add(new ContentTypeFieldDefinition(fieldDef));
		}
	}
	
	/**
	 * Sets the Custom XSN file definitions.
	 * 
	 * @param location
	 * @param cached
	 * @param openByDefault
	 * @param scope
	 */
	public void setCustomXsn(String location, boolean cached, boolean openByDefault, String scope)
	{
		// A null location turns off customXsn output, even when the other values are set.
		this.customXsnLocation = location;
		this.customXsnCached = cached;
		this.customXsnOpenByDefault = openByDefault;
		this.customXsnScope = scope;
	}
	
	/**
	 * Sets the version.
	 * @param version
	 */
	public void setVersion(String version)
	{
		this.version = version;
	}
	
	/**
	 * Sets the feature Id.
	 * @param featureId
	 */
	public void setFeatureId(String featureId)
	{
		this.featureId = featureId;		
	}
	
	/**
	 * Adds the information for the field to the list
	 * of field descriptions.
	 * @param field
	 */
	public void addFieldDescription(ContentTypeFieldDescription field)
	{
		this.fields.add(field);
	}
	
	/**
	 * @return Returns the list of field descriptions.
	 */
	public List<?> getFields()
	{
		// This returns the live internal list.
		return this.fields;
	}
	
	/**
	 * Adds a field definition.
	 * @param fieldDefinition
	 */
	public void addFieldDefinition(ContentTypeFieldDefinition fieldDefinition)
	{
		this.fieldDefinitions.add(fieldDefinition);
	}
	
	/**
	 * @return Returns the list of field definitions.
	 */
	public List<ContentTypeFieldDefinition> getFieldDefinitions()
	{
		return this.fieldDefinitions;
	}
	
	/**
	 * Writes a Content Type including fields definitions references for
	 * the content type information.
	 * 
	 * @param out
	 * @throws IOException
	 */
	public void write(PrintStream out) throws IOException
	{
		out.print("<ContentType");
		
		AbstractSoapService.writeXmlAttribute(out, "ID", this.id, true);
		AbstractSoapService.writeXmlAttribute(out, "Name", this.name, true);
		AbstractSoapService.writeXmlAttribute(out, "Group", this.group, true);
		AbstractSoapService.writeXmlAttribute(out, "Description", this.description, true);
		AbstractSoapService.writeXmlAttribute(out, "Version", this.version, true);
		AbstractSoapService.writeXmlAttribute(out, "FeatureId", this.featureId, true);
		
		out.print(">");
		
		// A Folder element is always written, even when folderTargetName is null.
		out.print("<Folder");
		
		AbstractSoapService.writeXmlAttribute(out, "TargetName", this.folderTargetName, true);
		
		out.print(" />");
		
		out.print("<Fields>");
		
		// Field definitions are written before field descriptions, each group in insertion order.
		for (ContentTypeFieldDefinition fieldDefinition : this.fieldDefinitions)
		{
			fieldDefinition.write(out);
		}
		
		for (int i = 0; i < this.fields.size(); i++)
		{
			ContentTypeFieldDescription field = this.fields.get(i);
			field.write(out);
		}
		
		out.print("</Fields>");
		
		// XmlDocuments is always present, because the form templates document is always written.
		out.print("<XmlDocuments>");
		
		// The presence of the customXsn document depends only on customXsnLocation, not on the
		// scope or the flags.
		if (this.customXsnLocation != null)
		{
			// write customXsn XML
			out.print("<XmlDocument NamespaceURI=\"http://schemas.microsoft.com/office/2006/metadata/customXsn\">");
			
			out.print("<ntns:customXsn xmlns:ntns=\"http://schemas.microsoft.com/office/2006/metadata/customXsn\">");
			
			out.print("<ntns:xsnLocation>");
			AbstractSoapService.writeEncoded(out, this.customXsnLocation);
			out.print("</ntns:xsnLocation>");
			out.print("<ntns:cached>");
			// The booleans are written as upper-case TRUE and FALSE.
			out.print(this.customXsnCached ? "TRUE" : "FALSE");
			out.print("</ntns:cached>");
			out.print("<ntns:openByDefault>");
			out.print(this.customXsnOpenByDefault ? "TRUE" : "FALSE");
			out.print("</ntns:openByDefault>");
			out.print("<ntns:xsnScope>");
			AbstractSoapService.writeEncoded(out, this.customXsnScope);
			out.print("</ntns:xsnScope>");
			
			out.print("</ntns:customXsn>");                     
			out.print("</XmlDocument>");
		}
		
		// write form XML

		out.print("<XmlDocument NamespaceURI=\"http://schemas.microsoft.com/sharepoint/v3/contenttype/forms\">");
		
		// The display, edit and new forms always name the same fixed form, whatever the content
		// type.
		out.print("<FormTemplates xmlns=\"http://schemas.microsoft.com/sharepoint/v3/contenttype/forms\">");
		out.print("<Display>DocumentLibraryForm</Display>");
		out.print("<Edit>DocumentLibraryForm</Edit>");
		out.print("<New>DocumentLibraryForm</New>");
		out.print("</FormTemplates>");
		out.print("</XmlDocument>");
		
		out.print("</XmlDocuments>");
		
		out.print("</ContentType>");
	}
	
	/**
	 * Feature ID of the standard content type definitions.
	 */
	public static final String FEATUREID_CTYPES_STANDARD_CONTENT_TYPE_DEFINITIONS = "{695b6570-a48b-4a8e-8ea5-26ea7fc1d162}";
}
