/*
 * Describes one list and serializes it as a List XML element to a PrintStream: attributes first,
 * then Fields, RegionalSettings and ServerSettings children. The constructor stores the
 * identifying values and maps the numeric server template to a feature GUID. Setters can then
 * change the template, the feature ID, the item count and the server version before write is
 * called. During write the server template is read again, and it picks both the BaseType attribute
 * and the field-definition resource loaded from the classpath. Most attributes are fixed strings;
 * the ones that vary are ID, Title, Description, Name, FeatureId, ServerTemplate, ItemCount,
 * RootFolder and WebFullUrl.
 */
package com.norsanix.officeservices.lists;

import com.norsanix.officeservices.AbstractSoapService;
import com.norsanix.officeservices.ServiceLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class ListsGetListList {

	/**
	 * Defaults to the generic template code, but the constructor always overwrites it with its
	 * argument.
	 */
	protected int serverTemplate = 100; 
	protected String id;
	protected String title;
	protected String description;
	/**
	 * Starts as the same value as FEATUREID_GENERIC; the constructor replaces it according to
	 * serverTemplate.
	 */
	protected String featureId = "{00BFEA71-DE22-43B2-A848-C05709900100}";
	/**
	 * Written as the ItemCount attribute and stays 0 unless setItemCount is called.
	 */
	protected long itemCount = 0;
	protected String rootFolder;
	protected String webFullUrl;
	/**
	 * Written inside ServerVersion by writeServerSettings; only setServerVersion replaces it.
	 */
	protected String serverVersion = "12.0.0.4518";
	
	/**
	 * Values of the BaseType attribute; write picks BASETYPE_DOCLIBRARY only for the document
	 * library and picture library templates.
	 */
	public static final String BASETYPE_LISTS = "0";
	public static final String BASETYPE_DOCLIBRARY = "1";

	/**
	 * Feature GUIDs that the constructor's switch pairs with the SERVERTEMPLATE_ codes below, for
	 * example FEATUREID_TASKS with SERVERTEMPLATE_TASKS.
	 */
	public static final String FEATUREID_GENERIC = "{00BFEA71-DE22-43B2-A848-C05709900100}";
	public static final String FEATUREID_DOCUMENT_LIBRARY = "{00BFEA71-E717-4E80-AA17-D0C71B360101}";
	public static final String FEATUREID_SURVEY = "{00BFEA71-E717-4E80-AA17-D0C71B360102}";
	public static final String FEATUREID_LINKS = "{00BFEA71-2062-426C-90BF-714C59600103}";
	public static final String FEATUREID_ANNOUNCEMENTS = "{00BFEA71-D1CE-42DE-9C63-A44004CE0104}";
	public static final String FEATUREID_CONTACTS = "{00BFEA71-7E6D-4186-9BA8-C047AC750105}";
	public static final String FEATUREID_CALENDAR = "{00BFEA71-EC85-4903-972D-EBE475780106}";
	public static final String FEATUREID_TASKS = "{00BFEA71-A83E-497E-9BA0-7A5C597D0107}";
	public static final String FEATUREID_DISCUSSIONS = "{00BFEA71-6A49-43FA-B535-D15C05500108}";
	public static final String FEATUREID_PICTURE_LIBRARY = "{00BFEA71-6A49-43FA-B535-D15C05500109}";
	public static final String FEATUREID_DATA_SOURCES = "{00BFEA71-6A49-43FA-B535-D15C05500110}";
	
	/**
	 * Numeric template codes, written as the ServerTemplate attribute and used by writeFields to
	 * choose the field-definition resource.
	 */
	public static final int SERVERTEMPLATE_GENERIC = 100;
	public static final int SERVERTEMPLATE_DOCUMENT_LIBRARY = 101;
	public static final int SERVERTEMPLATE_SURVEY = 102;
	public static final int SERVERTEMPLATE_LINKS = 103;
	public static final int SERVERTEMPLATE_ANNOUNCEMENTS = 104;
	public static final int SERVERTEMPLATE_CONTACTS = 105;
	public static final int SERVERTEMPLATE_CALENDAR = 106;
	public static final int SERVERTEMPLATE_TASKS = 107;
	public static final int SERVERTEMPLATE_DISCUSSIONS = 108;
	public static final int SERVERTEMPLATE_PICTURE_LIBRARY = 109;
	public static final int SERVERTEMPLATE_DATA_SOURCES = 110;
	
	private static final ServiceLogger logger = new ServiceLogger(ListsGetListList.class);

	/**
	 * Stores the arguments as given and derives featureId from serverTemplate. For example, 106
	 * maps to FEATUREID_CALENDAR, while a code outside 100 to 110, such as 120, gets
	 * FEATUREID_GENERIC; serverTemplate itself keeps 120, so 120 is still written as
	 * ServerTemplate.
	 */
	public ListsGetListList(int serverTemplate, String id, String title, String description, String rootFolder, String webFullUrl) {
		this.serverTemplate = serverTemplate;
		this.id = id;
		this.title = title;
		this.description = description;
		this.rootFolder = rootFolder;
		this.webFullUrl = webFullUrl;
		
		switch(this.serverTemplate) {
		case SERVERTEMPLATE_GENERIC:
			featureId = FEATUREID_GENERIC;
			break;
		case SERVERTEMPLATE_DOCUMENT_LIBRARY:
			featureId = FEATUREID_DOCUMENT_LIBRARY;
			break;
		case SERVERTEMPLATE_SURVEY:
			featureId = FEATUREID_SURVEY;
			break;
		case SERVERTEMPLATE_LINKS:
			featureId = FEATUREID_LINKS;
			break;
		case SERVERTEMPLATE_ANNOUNCEMENTS:
			featureId = FEATUREID_ANNOUNCEMENTS;
			break;
		case SERVERTEMPLATE_CONTACTS:
			featureId = FEATUREID_CONTACTS;
			break;
		case SERVERTEMPLATE_CALENDAR:
			featureId = FEATUREID_CALENDAR;
			break;
		case SERVERTEMPLATE_TASKS:
			featureId = FEATUREID_TASKS;
			break;
		case SERVERTEMPLATE_DISCUSSIONS:
			featureId = FEATUREID_DISCUSSIONS;
			break;
		case SERVERTEMPLATE_PICTURE_LIBRARY:
			featureId = FEATUREID_PICTURE_LIBRARY;
			break;
		case SERVERTEMPLATE_DATA_SOURCES:
			featureId = FEATUREID_DATA_SOURCES;
			break;
		default:
			// fall back to generic list
			featureId = FEATUREID_GENERIC;
			break;
		}
	}
	
	/**
	 * Overrides the GUID the constructor derived; write uses whichever value was set last.
	 */
	public void setFeatureId(String featureId) {
		this.featureId = featureId;
	}

	/**
	 * Changes only the template code: featureId keeps the value the constructor derived, while
	 * BaseType and the Fields resource, both chosen during write, follow the new code.
	 */
	public void setServerTemplate(int serverTemplate) {
		this.serverTemplate = serverTemplate;
	}

	public void setItemCount(long itemCount) {
		this.itemCount = itemCount;
	}
	
	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}
	
	/**
	 * Prints straight to out in a fixed order: the start tag with all attributes, then the three
	 * child elements, then the end tag.
	 */
	public void write(PrintStream out) throws IOException {
		out.print("<List");
		AbstractSoapService.writeXmlAttribute(out, "DocTemplateUrl", "", true);
		AbstractSoapService.writeXmlAttribute(out, "DefaultViewUrl", "", true);
		AbstractSoapService.writeXmlAttribute(out, "MobileDefaultViewUrl", "", true);
		AbstractSoapService.writeXmlAttribute(out, "ID", id, true);
		AbstractSoapService.writeXmlAttribute(out, "Title", title, true);
		AbstractSoapService.writeXmlAttribute(out, "Description", description, true);
		AbstractSoapService.writeXmlAttribute(out, "ImageUrl", "", true);
		// Name repeats the id value rather than the title.
		AbstractSoapService.writeXmlAttribute(out, "Name", id, true);
		
		// BaseType is "1" only for templates 101 and 109; for example, 107 gives "0".
		AbstractSoapService.writeXmlAttribute(out, "BaseType", (serverTemplate == SERVERTEMPLATE_DOCUMENT_LIBRARY || serverTemplate == SERVERTEMPLATE_PICTURE_LIBRARY) ? BASETYPE_DOCLIBRARY : BASETYPE_LISTS, true);
		
		AbstractSoapService.writeXmlAttribute(out, "FeatureId", featureId, true);
		AbstractSoapService.writeXmlAttribute(out, "ServerTemplate", Integer.toString(serverTemplate), true);
		
		// Created, Modified and LastDeleted are the same literal timestamp string, not values
		// tracked by this object.
		AbstractSoapService.writeXmlAttribute(out, "Created", "20000101 00:00:00", true);
		
		AbstractSoapService.writeXmlAttribute(out, "Modified", "20000101 00:00:00", true);
		AbstractSoapService.writeXmlAttribute(out, "LastDeleted", "20000101 00:00:00", true);
		AbstractSoapService.writeXmlAttribute(out, "Version", "0", true);
		AbstractSoapService.writeXmlAttribute(out, "Direction", "none", true);
		AbstractSoapService.writeXmlAttribute(out, "ThumbnailSize", "0", true);
		AbstractSoapService.writeXmlAttribute(out, "WebImageWidth", "0", true);
		AbstractSoapService.writeXmlAttribute(out, "WebImageHeight", "0", true);
		AbstractSoapService.writeXmlAttribute(out, "Flags", "4096", true);
		// ItemCount is the only count taken from state, so setItemCount has to run before write
		// for it to be anything but 0.
		AbstractSoapService.writeXmlAttribute(out, "ItemCount", Long.toString(itemCount), true);
		AbstractSoapService.writeXmlAttribute(out, "AnonymousPermMask", "0", true);
		AbstractSoapService.writeXmlAttribute(out, "RootFolder", rootFolder, true);
		AbstractSoapService.writeXmlAttribute(out, "ReadSecurity", "1", true);
		AbstractSoapService.writeXmlAttribute(out, "WriteSecurity", "1", true);
		AbstractSoapService.writeXmlAttribute(out, "Author", "1", true);
		AbstractSoapService.writeXmlAttribute(out, "EventSinkAssembly", "", true);
		AbstractSoapService.writeXmlAttribute(out, "EventSinkClass", "", true);
		AbstractSoapService.writeXmlAttribute(out, "EventSinkData", "", true);
		AbstractSoapService.writeXmlAttribute(out, "EmailInsertsFolder", "", true);
		AbstractSoapService.writeXmlAttribute(out, "EmailAlias", "", true);
		// webFullUrl is written here and again as ServerRelativeUrl in writeServerSettings.
		AbstractSoapService.writeXmlAttribute(out, "WebFullUrl", webFullUrl, true);
		AbstractSoapService.writeXmlAttribute(out, "WebId", "00000000-0000-0000-0000-000000000000", true);
		AbstractSoapService.writeXmlAttribute(out, "SendToLocation", "", true);
		AbstractSoapService.writeXmlAttribute(out, "ScopeId", "00000000-0000-0000-0000-000000000000", true);
		AbstractSoapService.writeXmlAttribute(out, "MajorVersionLimit", "0", true);
		AbstractSoapService.writeXmlAttribute(out, "MajorWithMinorVersionsLimit", "0", true);
		AbstractSoapService.writeXmlAttribute(out, "WorkFlowId", "00000000-0000-0000-0000-000000000000", true);
		AbstractSoapService.writeXmlAttribute(out, "HasUniqueScopes", "False", true);
		AbstractSoapService.writeXmlAttribute(out, "AllowDeletion", "True", true);
		AbstractSoapService.writeXmlAttribute(out, "AllowMultiResponses", "False", true);
		AbstractSoapService.writeXmlAttribute(out, "EnableAttachments", "True", true);
		AbstractSoapService.writeXmlAttribute(out, "EnableModeration", "False", true);
		AbstractSoapService.writeXmlAttribute(out, "EnableVersioning", "False", true);
		AbstractSoapService.writeXmlAttribute(out, "Hidden", "False", true);
		AbstractSoapService.writeXmlAttribute(out, "MultipleDataList", "False", true);
		AbstractSoapService.writeXmlAttribute(out, "Ordered", "False", true);
		AbstractSoapService.writeXmlAttribute(out, "ShowUser", "True", true);
		AbstractSoapService.writeXmlAttribute(out, "EnableMinorVersion", "False", true);
		AbstractSoapService.writeXmlAttribute(out, "RequireCheckout", "False", true);
		// Closes the start tag; the child elements have to come after it and before the end tag.
		out.print(">");
		writeFields(out);
		writeRegionalSettings(out);
		writeServerSettings(out);
		out.print("</List>");
	}
	
	/**
	 * Wraps the field definitions in Fields. The resource name comes from serverTemplate as it
	 * stands at write time, so 109 selects "picturelibrary" and 103 selects "links".
	 */
	protected void writeFields(PrintStream out) {
		out.print("<Fields>");
		
		switch(serverTemplate) {
		case SERVERTEMPLATE_GENERIC:
			includeTemplateFields(out, "generic");
			break;
		case SERVERTEMPLATE_DOCUMENT_LIBRARY:
			includeTemplateFields(out, "documentlibrary");
			break;
		case SERVERTEMPLATE_SURVEY:
			includeTemplateFields(out, "survey");
			break;
		case SERVERTEMPLATE_LINKS:
			includeTemplateFields(out, "links");
			break;
		case SERVERTEMPLATE_ANNOUNCEMENTS:
			includeTemplateFields(out, "announcements");
			break;
		case SERVERTEMPLATE_CONTACTS:
			includeTemplateFields(out, "contacts");
			break;
		case SERVERTEMPLATE_CALENDAR:
			includeTemplateFields(out, "calendar");
			break;
		case SERVERTEMPLATE_TASKS:
			includeTemplateFields(out, "tasks");
			break;
		case SERVERTEMPLATE_DISCUSSIONS:
			includeTemplateFields(out, "discussions");
			break;
		case SERVERTEMPLATE_PICTURE_LIBRARY:
			includeTemplateFields(out, "picturelibrary");
			break;
		case SERVERTEMPLATE_DATA_SOURCES:
			includeTemplateFields(out, "datasources");
			break;
		default:
			// fall back to generic list
			includeTemplateFields(out, "generic");
			break;
		}
		
		out.print("</Fields>");		
	}
	
	/**
	 * Copies a classpath text resource into out line by line. readLine drops line terminators, so
	 * the lines are printed back to back with no breaks between them. The reader and then the
	 * stream are closed in finally blocks. An IOException is logged and not rethrown, so
	 * writeFields still prints the closing Fields tag and write goes on with the other elements.
	 */
	private void includeTemplateFields(PrintStream out, String listTemplateName) {
		try {
			// The resource path is built from the name. For example, "tasks" gives
			// com/norsanix/officeservices/lists/templates/fields_tasks.template, loaded through the
			// class loader of the runtime class.
			InputStream is = this.getClass().getClassLoader().getResourceAsStream("com/norsanix/officeservices/lists/templates/fields_" + listTemplateName + ".template");
			try {
				// The resource is decoded as UTF-8 regardless of the platform default charset.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
				try {
					String line;
					while((line = reader.readLine()) != null) {
						out.print(line);
					}
				}
				finally {
					reader.close();
				}
			}
			finally {
				is.close();
			}
		}
		catch (IOException e) {
			logger.error("Error loading template field definitions.", e);
		}
	}
	
	/**
	 * Every value is a fixed literal; nothing here depends on the list's state.
	 */
	protected void writeRegionalSettings(PrintStream out) {
		out.print("<RegionalSettings>");
		out.print("<Language>1031</Language>"); // German
		out.print("<Locale>1031</Locale>"); // German
		out.print("<AdvanceHijri>0</AdvanceHijri>");
		out.print("<CalendarType>1</CalendarType>");
		out.print("<Time24>True</Time24>");
		out.print("<TimeZone>0</TimeZone>");
		out.print("<SortOrder>2070</SortOrder>");
		out.print("<Presence>True</Presence>");
		out.print("</RegionalSettings>");
	}
	
	/**
	 * Both the server version and the URL pass through writeEncoded, while RecycleBinEnabled is a
	 * literal.
	 */
	protected void writeServerSettings(PrintStream out) {
		out.print("<ServerSettings>");
		out.print("<ServerVersion>");
		AbstractSoapService.writeEncoded(out, serverVersion);
		out.print("</ServerVersion>");
		out.print("<RecycleBinEnabled>True</RecycleBinEnabled>");
		out.print("<ServerRelativeUrl>");
		AbstractSoapService.writeEncoded(out, webFullUrl);
		out.print("</ServerRelativeUrl>");
		out.print("</ServerSettings>");
	}
}
