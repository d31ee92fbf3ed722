package com.norsanix.officeservices.lists;

import com.norsanix.officeservices.AbstractSoapService;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Data object to store list item information.
 */
public class ListItem
{
	protected String id;
	protected Date dateLastModifiedUTC;
	protected Date dateCreatedUTC;
	protected String createdByUserName;
	protected String createdByUserId;
	protected String lastModifiedByUserId;
	protected String lastModifiedByUserName;
	protected String version;
	protected boolean hasAttachments;
	
	/**
	 * A LinkedHashMap keeps the extra columns in the order they were first set, so write emits
	 * them in that order after the fixed attributes. Setting an existing column again changes its
	 * value but keeps its position.
	 */
	protected Map data = new LinkedHashMap();

	/**
	 * Constructs a new list item information data object.
	 * 
	 * @param id
	 * @param dateLastModifiedUTC
	 * @param dateCreatedUTC
	 * @param createdByUserId
	 * @param createdByUserName
	 * @param lastModifiedByUserId
	 * @param lastModifiedByUserName
	 * @param version
	 * @param hasAttachments
	 */
	public ListItem(String id, Date dateLastModifiedUTC, Date dateCreatedUTC, 
					String createdByUserId, String createdByUserName, String lastModifiedByUserId, String lastModifiedByUserName,		
					String version, boolean hasAttachments)
	{
		this.id = id;
		this.dateLastModifiedUTC = dateLastModifiedUTC;
		this.dateCreatedUTC = dateCreatedUTC;
		this.createdByUserName = createdByUserName;
		this.createdByUserId = createdByUserId;
		this.lastModifiedByUserId = lastModifiedByUserId;
		this.lastModifiedByUserName = lastModifiedByUserName;
		this.version = version;
		this.hasAttachments = hasAttachments;
	}
	
	/**
	 * Writes an XML list item view.
	 * @param out
	 * @param doubleQuoted
	 * @param defineNamespace
	 * @throws IOException
	 */
	public void write(PrintStream out, boolean doubleQuoted, boolean defineNamespace) throws IOException
	{
		// The element uses the z prefix. The caller must declare that namespace on an enclosing
		// element unless defineNamespace is true.
		out.print("<z:row");
		AbstractSoapService.writeXmlAttribute(out, "ows_ID", this.id, doubleQuoted);
		AbstractSoapService.writeXmlAttribute(out, "ows_Modified", AbstractSoapService.formatDate(this.dateLastModifiedUTC), doubleQuoted);
		AbstractSoapService.writeXmlAttribute(out, "ows_Created", AbstractSoapService.formatDate(this.dateCreatedUTC), doubleQuoted);
		// Author and Editor join the user id and name with ";#". For example, id "1" and name
		// "jdoe" give "1;#jdoe". A null part is concatenated as the text "null".
		AbstractSoapService.writeXmlAttribute(out, "ows_Author", this.createdByUserId + ";#" + this.createdByUserName, doubleQuoted);
		AbstractSoapService.writeXmlAttribute(out, "ows_Editor", this.lastModifiedByUserId + ";#" + this.lastModifiedByUserName, doubleQuoted);
		AbstractSoapService.writeXmlAttribute(out, "ows_owshiddenversion", this.version, doubleQuoted);
		// The attachment flag is written as "-1" for true and "0" for false.
		AbstractSoapService.writeXmlAttribute(out, "ows_Attachments", this.hasAttachments ? "-1" : "0", doubleQuoted);
		// The moderation status is always "0", whatever the item's state.
		AbstractSoapService.writeXmlAttribute(out, "ows__ModerationStatus", "0", doubleQuoted);
		
		
		Iterator dataIt = this.data.entrySet().iterator();
		while (dataIt.hasNext())
		{
			Map.Entry entry = (Map.Entry) dataIt.next();
			
			String name = (String) entry.getKey();
			String value = (String) entry.getValue();
			
			// Entries with a null name or value are kept in the map but are never written.
			if (name != null && value != null)
			{
				// One ows_Title column expands into four attributes. ows_SelectTitle carries the
				// item id, not the title.
				if (name.equals("ows_Title"))
				{
					AbstractSoapService.writeXmlAttribute(out, "ows_Title", value, doubleQuoted);
					AbstractSoapService.writeXmlAttribute(out, "ows_LinkTitleNoMenu", value, doubleQuoted);
					AbstractSoapService.writeXmlAttribute(out, "ows_LinkTitle", value, doubleQuoted);
					AbstractSoapService.writeXmlAttribute(out, "ows_SelectTitle", this.id, doubleQuoted);
				}
				else
				{
					// Other column names are written as given. Setting a name already written
					// above, such as ows_ID, makes that attribute appear twice on the row.
					AbstractSoapService.writeXmlAttribute(out, name, value, doubleQuoted);
				}	
			}
		}	
		
		if (defineNamespace)
		{
			// The namespace declaration is written as the last attribute, so the row can be
			// emitted on its own.
			out.print(" xmlns:z=\"#RowsetSchema\"");
		}
		// The row is always self-closing and never has child content.
		out.print(" />");
	}
	
	/**
	 * Sets a value in the column.
	 * @param colName
	 * @param value
	 */
	public void setNamedColumn(String colName, String value)
	{
		// Null names and values are accepted here. write skips them.
		this.data.put(colName, value);
	}
	
	/**
	 * Gets the value of a column.
	 * @param colName
	 * @return
	 */
	public String getNamedColumn(String colName)
	{
		// Returns null both for a column never set and for one set to null.
		return (String) this.data.get(colName);
	}
	
	/**
	 * @return Returns the dateLastModifiedUTC.
	 */
	public Date getDateLastModifiedUTC()
	{
		return this.dateLastModifiedUTC;
	}
	
	/**
	 * @param dateLastModifiedUTC The dateLastModifiedUTC to set.
	 */
	public void setDateLastModifiedUTC(Date dateLastModifiedUTC)
	{
		this.dateLastModifiedUTC = dateLastModifiedUTC;
	}
	
	/**
	 * @return Returns the dateCreatedUTC.
	 */
	public Date getDateCreatedUTC()
	{
		return this.dateCreatedUTC;
	}
	
	/**
	 * @param dateCreatedUTC The dateCreatedUTC to set.
	 */
	public void setDateCreatedUTC(Date dateCreatedUTC)
	{
		this.dateCreatedUTC = dateCreatedUTC;
	}
	
	/**
	 * @return Returns the createdByUserName.
	 */
	public String getCreatedByUserName()
	{
		return this.createdByUserName;
	}
	
	/**
	 * @param createdByUserName The createdByUserName to set.
	 */
	public void setCreatedByUserName(String createdByUserName)
	{
		this.createdByUserName = createdByUserName;
	}
	
	/**
	 * @return Returns the createdByUserId.
	 */
	public String getCreatedByUserId()
	{
		return this.createdByUserId;
	}
	
	/**
	 * @param createdByUserId The createdByUserId to set.
	 */
	public void setCreatedByUserId(String createdByUserId)
	{
		this.createdByUserId = createdByUserId;
	}
	
	/**
	 * @return Returns the lastModifiedByUserId.
	 */
	public String getLastModifiedByUserId()
	{
		return this.lastModifiedByUserId;
	}
	
	/**
	 * @param lastModifiedByUserId The lastModifiedByUserId to set.
	 */
	public void setLastModifiedByUserId(String lastModifiedByUserId)
	{
		this.lastModifiedByUserId = lastModifiedByUserId;
	}
	
	/**
	 * @return Returns the lastModifiedByUserName.
	 */
	public String getLastModifiedByUserName()
	{
		return this.lastModifiedByUserName;
	}
	
	/**
	 * @param lastModifiedByUserName The lastModifiedByUserName to set.
	 */
	public void setLastModifiedByUserName(String lastModifiedByUserName)
	{
		this.lastModifiedByUserName = lastModifiedByUserName;
	}
	
	/**
	 * @return Returns the version.
	 */
	public String getVersion()
	{
		return this.version;
	}
	
	/**
	 * @param version The version to set.
	 */
	public void setVersion(String version)
	{
		this.version = version;
	}
	
	/**
	 * @return Returns the hasAttachments.
	 */
	public boolean isHasAttachments()
	{
		return this.hasAttachments;
	}
	
	/**
	 * @param hasAttachments The hasAttachments to set.
	 */
	public void setHasAttachments(boolean hasAttachments)
	{
		this.hasAttachments = hasAttachments;
	}
}
