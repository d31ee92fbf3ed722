/*
 * Models one content type and prints it as a <ContentType> XML element to a PrintStream. The
 * constructor sets the identity values; setVersion, setFeatureId and setCustomXsn replace
 * defaults, and addFieldDescription collects field descriptions in order. write then prints the
 * attributes through AbstractSoapService.writeXmlAttribute, a Folder element, each field through
 * its own write, and an XmlDocuments block. All setup must happen before write, which reads the
 * fields as they stand at that moment.
 */
package com.norsanix.officeservices;

import com.norsanix.officeservices.lists.ContentTypeFieldDescription;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class WebsGetContentTypeContentType
{
    protected String id;
    protected String name;
    protected String group;
    protected String description;
    protected String folderTargetName;
    /**
     * Starts as "0" so a Version attribute value exists even when setVersion is never called.
     */
    protected String version = "0"; //$NON-NLS-1$
    /**
     * Raw list: write casts each element to ContentTypeFieldDescription, so any other object added
     * here, directly or through getFields, makes write throw ClassCastException.
     */
    protected List fields = new ArrayList();
    /**
     * While this stays null, write leaves out the customXsn document entirely, whatever the other
     * three custom values hold.
     */
    protected String customXsnLocation;
    protected boolean customXsnCached = false;
    protected boolean customXsnOpenByDefault = false;
    protected String customXsnScope;
    /**
     * The constant below is the default; setFeatureId replaces it.
     */
    protected String featureId = FEATUREID_CTYPES_STANDARD_CONTENT_TYPE_DEFINITIONS;
    
    public static final String FEATUREID_CTYPES_STANDARD_CONTENT_TYPE_DEFINITIONS = "{695b6570-a48b-4a8e-8ea5-26ea7fc1d162}"; //$NON-NLS-1$
    
    public WebsGetContentTypeContentType(String id, String name,
            String group, String description, String folderTargetName)
    {
        this.id = id;
        this.name = name;
        this.group = group;
        this.description = description;
        this.folderTargetName = folderTargetName;
    }
    
    /**
     * Sets all four custom values at once; a null location still suppresses the customXsn output.
     */
    public void setCustomXsn(String location, boolean cached, 
            boolean openByDefault, String scope)
    {
        this.customXsnLocation = location;
        this.customXsnCached = cached;
        this.customXsnOpenByDefault = openByDefault;
        this.customXsnScope = scope;
    }
    
    public void setVersion(String version)
    {
        this.version = version;
    }
    
    public void setFeatureId(String featureId)
    {
        this.featureId = featureId;
    }
    
    public void addFieldDescription(ContentTypeFieldDescription field)
    {
        fields.add(field);
    }
    
    /**
     * Returns the live list rather than a copy, so changes made through it show up in the next
     * write.
     */
    public List getFields()
    {
        return this.fields;
    }
    
    public void write(PrintStream out) throws IOException
    {
        out.print("<ContentType"); //$NON-NLS-1$
        AbstractSoapService.writeXmlAttribute(out, "ID", id, true); //$NON-NLS-1$
        AbstractSoapService.writeXmlAttribute(out, "Name", name, true); //$NON-NLS-1$
        AbstractSoapService.writeXmlAttribute(out, "Group", group, true); //$NON-NLS-1$
        AbstractSoapService.writeXmlAttribute(out, "Description", description, true); //$NON-NLS-1$
        AbstractSoapService.writeXmlAttribute(out, "Version", version, true); //$NON-NLS-1$
        AbstractSoapService.writeXmlAttribute(out, "FeatureId", featureId, true); //$NON-NLS-1$
        out.print(">"); //$NON-NLS-1$
        // Folder is self-closing and carries only TargetName.
        out.print("<Folder"); //$NON-NLS-1$
        AbstractSoapService.writeXmlAttribute(out, "TargetName", folderTargetName, true); //$NON-NLS-1$
        out.print(" />"); //$NON-NLS-1$
        out.print("<Fields>"); //$NON-NLS-1$
        for (int i=0; i < fields.size(); i++)
        {
            ContentTypeFieldDescription field = (ContentTypeFieldDescription) fields.get(i);
            field.write(out);
        }
        out.print("</Fields>"); //$NON-NLS-1$
        out.print("<XmlDocuments>"); //$NON-NLS-1$
        // Only the location decides whether this block appears; the two flags are printed as TRUE
        // or FALSE, and the location and scope text go through writeEncoded.
        if (customXsnLocation!=null)
        {
            out.print("<XmlDocument NamespaceURI=\"http://schemas.microsoft.com/office/2006/metadata/customXsn\">"); //$NON-NLS-1$
            out.print("<ntns:customXsn xmlns:ntns=\"http://schemas.microsoft.com/office/2006/metadata/customXsn\">"); //$NON-NLS-1$
            out.print("<ntns:xsnLocation>"); //$NON-NLS-1$
            AbstractSoapService.writeEncoded(out, customXsnLocation);
            out.print("</ntns:xsnLocation>"); //$NON-NLS-1$
            out.print("<ntns:cached>"); //$NON-NLS-1$
            out.print(customXsnCached?"TRUE":"FALSE"); //$NON-NLS-1$ //$NON-NLS-2$
            out.print("</ntns:cached>"); //$NON-NLS-1$
            out.print("<ntns:openByDefault>"); //$NON-NLS-1$
            out.print(customXsnOpenByDefault?"TRUE":"FALSE"); //$NON-NLS-1$ //$NON-NLS-2$
            out.print("</ntns:openByDefault>"); //$NON-NLS-1$
            out.print("<ntns:xsnScope>"); //$NON-NLS-1$
            AbstractSoapService.writeEncoded(out, customXsnScope);
            out.print("</ntns:xsnScope>"); //$NON-NLS-1$
            out.print("</ntns:customXsn>"); //$NON-NLS-1$
            out.print("</XmlDocument>"); //$NON-NLS-1$
        }
        // The FormTemplates document is printed on every call, with the same fixed value for
        // Display, Edit and New.
        out.print("<XmlDocument NamespaceURI=\"http://schemas.microsoft.com/sharepoint/v3/contenttype/forms\">"); //$NON-NLS-1$
        out.print("<FormTemplates xmlns=\"http://schemas.microsoft.com/sharepoint/v3/contenttype/forms\">"); //$NON-NLS-1$
        out.print("<Display>DocumentLibraryForm</Display>"); //$NON-NLS-1$
        out.print("<Edit>DocumentLibraryForm</Edit>"); //$NON-NLS-1$
        out.print("<New>DocumentLibraryForm</New>"); //$NON-NLS-1$
        out.print("</FormTemplates>"); //$NON-NLS-1$
        out.print("</XmlDocument>"); //$NON-NLS-1$
        out.print("</XmlDocuments>"); //$NON-NLS-1$
        out.print("</ContentType>"); //$NON-NLS-1$
       }
}
