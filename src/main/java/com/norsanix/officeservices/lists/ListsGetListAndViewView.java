package com.norsanix.officeservices.lists;

import com.norsanix.officeservices.AbstractSoapService;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * GetListAndView View tag data.
 */
public class ListsGetListAndViewView
{
	protected String id;
	protected String type;
	protected String baseViewId;
	protected String displayName;
	
	/**
	 * Field refs are written in the order added. Duplicates are not filtered.
	 */
	protected List viewFields = new ArrayList();
		
	/**
	 * Constructs a new GetListAndView view tag for content output.
	 * 
	 * @param id
	 * @param type
	 * @param baseViewId
	 * @param displayName
	 */
	public ListsGetListAndViewView(String id, String type, String baseViewId, String displayName)
	{
		this.id = id;
		this.type = type;
		this.baseViewId = baseViewId;
		this.displayName = displayName;
	}
	
	/**
	 * Adds a view field.
	 * @param fieldRef
	 */
	public void addViewField(String fieldRef)
	{
		this.viewFields.add(fieldRef);
	}
	
	/**
	 * Writes a GetListAndView View XML tag.
	 * 
	 * @param out
	 * @throws IOException
	 */
	public void write(PrintStream out) throws IOException
	{
		out.print("<View");
		
		AbstractSoapService.writeXmlAttribute(out, "Name", this.id, true);
		// Every view is written with DefaultView set to TRUE.
		AbstractSoapService.writeXmlAttribute(out, "DefaultView", "TRUE", true);
		AbstractSoapService.writeXmlAttribute(out, "Type", this.type, true);
		// The constant is the receiver, so a null type just skips RecurrenceRowset instead of
		// throwing.
		if (ListsGetListAndViewView.VIEWTYPE_CALENDAR.equals(this.type))
		{
			AbstractSoapService.writeXmlAttribute(out, "RecurrenceRowset", "TRUE", true);
		}
		AbstractSoapService.writeXmlAttribute(out, "DisplayName", this.displayName, true);
		// Url and ImageUrl are always written as empty attributes.
		AbstractSoapService.writeXmlAttribute(out, "Url", "", true);
		AbstractSoapService.writeXmlAttribute(out, "Level", "1", true);
		AbstractSoapService.writeXmlAttribute(out, "BaseViewID", this.baseViewId, true);
		// ContentTypeID is a fixed value, independent of any list content type.
		AbstractSoapService.writeXmlAttribute(out, "ContentTypeID", "0x", true);
		AbstractSoapService.writeXmlAttribute(out, "ImageUrl", "", true);
	
		// The child sections always follow the order Query, ViewFields, ViewData.
		out.print(">");
		writeQuery(out);
		writeViewFields(out);
		writeViewData(out);
		out.print("</View>");
	}
	
	/**
	 * Writes the Query tag which determines filter, ordering and
	 * grouping rules.
	 * @param out
	 * @throws IOException
	 */
	protected void writeQuery(PrintStream out) throws IOException
	{
		// The Query is written empty, so no filter, ordering or grouping is applied. Subclasses
		// can override this.
		out.print("<Query>");
		out.print("</Query>");
	}
	
	/**
	 * Writes a ViewFields tag containing all known fields
	 * in this list.
	 * @param out
	 * @throws IOException
	 */
	protected void writeViewFields(PrintStream out) throws IOException
	{
		out.print("<ViewFields>");
		Iterator itViewFields = this.viewFields.iterator();
		while (itViewFields.hasNext())
		{
			String fieldRef = (String) itViewFields.next();
			
			out.print("<FieldRef");
			// Each field ref becomes a self-closing FieldRef carrying only a Name attribute.
			AbstractSoapService.writeXmlAttribute(out, "Name", fieldRef, true);
			out.print("/>");
		}
		out.print("</ViewFields>");
	}
	
	/**
	 * Writes the ViewData tag.
	 * @param out
	 * @throws IOException
	 */
	protected void writeViewData(PrintStream out) throws IOException
	{
		// ViewData is written empty. Subclasses can override this.
		out.print("<ViewData>");
		out.print("</ViewData>");
	}
	
	// constants

	/**
	 * An HTML view.
	 */
	public static final String VIEWTYPE_HTML = "HTML";
	
	/**
	 * A calendar-based view.
	 */
	public static final String VIEWTYPE_CALENDAR = "CALENDAR";
	
	/**
	 * The Base ViewId for a normal list.
	 */
	public static final String BASEVIEWID_LIST = "1";
	
	/**
	 * The Base ViewId for a calendar.
	 */
	public static final String BASEVIEWID_CALENDAR = "2";
	
	/**
	 * The Base ViewId for discussion boards.
	 */
	public static final String BASEVIEWID_DISCUSSION = "2";
}
