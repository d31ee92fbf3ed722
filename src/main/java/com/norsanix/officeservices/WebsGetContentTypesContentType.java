/*
 * Holds the summary values of one content type and prints them as a single self-closing
 * <ContentType> element with no children. The constructor sets the identity values and three
 * setters adjust the rest; they must be called before write, which prints every attribute in a
 * fixed order through AbstractSoapService.writeXmlAttribute.
 */
package com.norsanix.officeservices;

import java.io.IOException;
import java.io.PrintStream;

public class WebsGetContentTypesContentType
{
    protected String id;
    protected String name;
    protected String group;
    protected String description;
    protected String scope;
    /**
     * Starts as an empty string rather than null.
     */
    protected String newDocumentControl = ""; //$NON-NLS-1$
    protected String version = "0"; //$NON-NLS-1$
    /**
     * Defaults to true, which write prints as TRUE.
     */
    protected boolean requireClientRenderingOnNew = true;
    
    public WebsGetContentTypesContentType(String id, String name, String group,
            String description, String scope)
    {
        this.id = id;
        this.name = name;
        this.group = group;
        this.description = description;
        this.scope = scope;
    }
    
    public void setNewDocumentControl(String newDocumentControl)
    {
        this.newDocumentControl = newDocumentControl;
    }
    
    public void setVersion(String version)
    {
        this.version = version;
    }
    
    public void setRequireClientRenderingOnNew(boolean requireClientRenderingOnNew)
    {
        this.requireClientRenderingOnNew = requireClientRenderingOnNew;
    }
    
    public void write(PrintStream out) throws IOException
    {
        out.print("<ContentType"); //$NON-NLS-1$
        AbstractSoapService.writeXmlAttribute(out, "Name", name, true); //$NON-NLS-1$
        AbstractSoapService.writeXmlAttribute(out, "ID", id, true); //$NON-NLS-1$
        AbstractSoapService.writeXmlAttribute(out, "Description", description, true); //$NON-NLS-1$
        AbstractSoapService.writeXmlAttribute(out, "Group", group, true); //$NON-NLS-1$
        AbstractSoapService.writeXmlAttribute(out, "NewDocumentControl", newDocumentControl, true); //$NON-NLS-1$
        AbstractSoapService.writeXmlAttribute(out, "Scope", scope, true); //$NON-NLS-1$
        AbstractSoapService.writeXmlAttribute(out, "Version", version, true); //$NON-NLS-1$
        // The boolean becomes the string TRUE or FALSE here, because writeXmlAttribute is given a
        // string value.
        AbstractSoapService.writeXmlAttribute(out, "RequireClientRenderingOnNew", requireClientRenderingOnNew?"TRUE":"FALSE", true); //$NON-NLS-1$//$NON-NLS-2$
        out.print(" />"); //$NON-NLS-1$
    }
}
