/*
 * Holds one content type entry for a GetListContentTypes response and writes it out as a
 * ContentType XML element. Values come either from plain strings through the first constructor or
 * from a ContentTypeDefinition through the second, and setCustomXsn and setVersion can replace
 * them afterwards. write reads the fields when it is called, so changes made before then appear in
 * its output. The output always ends with an XmlDocuments block holding a fixed form templates
 * document, preceded by a customXsn document only when an XSN location is set.
 */
package com.norsanix.officeservices.lists;

import com.norsanix.officeservices.AbstractSoapService;
import com.norsanix.officeservices.datamodel.ContentTypeDefinition;
import com.norsanix.officeservices.datamodel.CustomXsnDefinition;

import java.io.IOException;
import java.io.PrintStream;

/**
 * GetListContentTypes ContentType tag data.
 */
public class ListsGetListContentTypesContentType
{
	protected String id;
	protected String name;
	protected String description;
	/**
	 * When true, write emits BestMatch="TRUE"; when false the attribute is left out entirely
	 * rather than written as FALSE.
	 */
	protected boolean bestMatch;
	protected String scope;
	/**
	 * Stays "0" only for the string constructor when setVersion is never called; the definition
	 * constructor overwrites it with the definition's version.
	 */
	protected String version = "0";
	
	// custom XSN file settings
	protected String customXsnLocation;
	/**
	 * These flags reach the output only when customXsnLocation is non-null.
	 */
	protected boolean customXsnCached = false;
	protected boolean customXsnOpenByDefault = false;
	protected String customXsnScope;
		
	/**
	 * Constructs a new GetListContentTypes ContentType for content output.
	 * 
	 * @param id
	 * @param name
	 * @param description
	 * @param scope
	 * @param bestMatch
	 */
	public ListsGetListContentTypesContentType(String id, String name, String description, String scope, boolean bestMatch)
	{
		this.id = id;
		this.name = name;
		this.description = description;
		this.scope = scope;
		this.bestMatch = bestMatch;
	}
	
	/**
	 * Constructs a new GetListContentTypes ContentType for content output.
	 *
	 * @param contentType
	 * @param bestMatch
	 * @param scope
	 */
	public ListsGetListContentTypesContentType(ContentTypeDefinition contentType, boolean bestMatch, String scope)
	{
		// Calls toString on the definition's id, so a definition whose id is null throws a
		// NullPointerException here.
		this.id = contentType.getId().toString();
		this.name = contentType.getName();
		this.description = contentType.getDescription();
		this.bestMatch = bestMatch;
		this.scope = scope;
		this.version = contentType.getVersion();
		
		// With no custom XSN on the definition, the location stays null and write skips the whole
		// customXsn document.
		CustomXsnDefinition customXsn = contentType.getCustomXsn();
		if (customXsn != null)
		{
			this.customXsnLocation = customXsn.getXsnLocation();
			this.customXsnCached = customXsn.isCached();
			this.customXsnOpenByDefault = customXsn.isOpenByDefault();
			this.customXsnScope = customXsn.getXsnScope();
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
		// Only the location decides whether the XSN document is written, so a null location
		// suppresses it even when the flags are true.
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
	 * Writes a Content Type XML, optionally
	 * including its Custom XSN file definitions.
	 * 
	 * @param out
	 * @throws IOException
	 */
	public void write(PrintStream out) throws IOException
	{
		out.print("<ContentType");
		
		AbstractSoapService.writeXmlAttribute(out, "Name", this.name, true);
		AbstractSoapService.writeXmlAttribute(out, "ID", this.id, true);
		AbstractSoapService.writeXmlAttribute(out, "Description", this.description, true);
		AbstractSoapService.writeXmlAttribute(out, "Scope", this.scope, true);
		AbstractSoapService.writeXmlAttribute(out, "Version", this.version, true);
		if (this.bestMatch)
		{
			AbstractSoapService.writeXmlAttribute(out, "BestMatch", "TRUE", true);
		}
		
		out.print(">");
		
		out.print("<XmlDocuments>");
		
		// For example, setCustomXsn("a.xsn", true, false, "s") writes cached TRUE and
		// openByDefault FALSE around the encoded location and scope.
		if (this.customXsnLocation != null)
		{
			// write customXsn XML
			out.print("<XmlDocument NamespaceURI=\"http://schemas.microsoft.com/office/2006/metadata/customXsn\">");
			
			out.print("<ntns:customXsn xmlns:ntns=\"http://schemas.microsoft.com/office/2006/metadata/customXsn\">");
			
			out.print("<ntns:xsnLocation>");
			// The location and scope pass through writeEncoded, while the flags are printed raw
			// because they can only be TRUE or FALSE.
			AbstractSoapService.writeEncoded(out, this.customXsnLocation);
			out.print("</ntns:xsnLocation>");
			out.print("<ntns:cached>");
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
		
		// All three templates are fixed to DocumentLibraryForm whatever the content type holds.
		out.print("<FormTemplates xmlns=\"http://schemas.microsoft.com/sharepoint/v3/contenttype/forms\">");
		out.print("<Display>DocumentLibraryForm</Display>");
		out.print("<Edit>DocumentLibraryForm</Edit>");
		out.print("<New>DocumentLibraryForm</New>");
		out.print("</FormTemplates>");
		out.print("</XmlDocument>");
		
		out.print("</XmlDocuments>");
		
		out.print("</ContentType>");
	}
}
