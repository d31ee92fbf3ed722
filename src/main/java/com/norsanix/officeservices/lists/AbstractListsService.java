/*
 * Serves a SOAP list web service: soapService matches the incoming method name against the
 * METHODNAME_ constants and passes the parsed request to one handle method per operation. Each
 * handler reads its parameters from the SimpleSoapParser and answers a missing required one with a
 * SOAP error. It then calls an abstract backend method that a subclass implements to fetch lists,
 * items, changes, content types or views, or to check files in and out. The handler builds the
 * whole envelope in memory as UTF-8, sets the exact byte count as Content-Length, then copies the
 * bytes to the response. Backend calls run before anything reaches the response, so an
 * AuthenticationRequiredException they throw leaves the response unwritten.
 */
package com.norsanix.officeservices.lists;

import com.norsanix.officeservices.AbstractSoapService;
import com.norsanix.officeservices.ServiceLogger;
import com.norsanix.officeservices.URLPathDecoder;
import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.protocol.SimpleSoapParser;
import com.norsanix.officeservices.protocol.SoapParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Abstract base that fixes the wire format and parameter rules while leaving all data access to
 * subclasses through its abstract methods. Every handle method is protected, so a subclass can
 * override a single operation and keep dispatch and the others unchanged. The writeXmlAttribute
 * calls used by the list helpers come from the inherited base class, since nothing in this class
 * or its imports declares them.
 */
public abstract class AbstractListsService extends AbstractSoapService
{
	/**
	 * Fixed serialization identifier for instances of this class hierarchy; changing it makes
	 * instances serialized under the old value incompatible when read back.
	 */
	private static final long serialVersionUID = 3609021953659945210L;

	/**
	 * Static, so one logger serves every instance and every request. Handlers test isTraceEnabled
	 * or isDebugEnabled before building message strings, so the string concatenation in those
	 * calls costs nothing when that level is off.
	 */
	private static final ServiceLogger logger = new ServiceLogger(AbstractListsService.class);

	/** Liste abrufen. */
	public static final String METHODNAME_GETLIST = "GetList";

	/** Liste der Listen der Site abrufen. */
	public static final String METHODNAME_GETLISTCOLLECTION = "GetListCollection";

	/** Liste und View abrufen */
	public static final String METHODNAME_GETLISTANDVIEW = "GetListAndView";

	/** Liste der Änderungen abrufen. */
	public static final String METHODNAME_GETLISTITEMCHANGES = "GetListItemChanges";

	/** Liste der Änderungen abrufen. */
	public static final String METHODNAME_GETLISTITEMCHANGESSINCETOKEN = "GetListItemChangesSinceToken";

	/** Attachmentliste abrufen. */
	public static final String METHODNAME_GETATTACHMENTCOLLECTION = "GetAttachmentCollection";

	/** Dokument auschecken. */
	public static final String METHODNAME_CHECKOUTFILE = "CheckOutFile";

	/** Dokument einchecken. */
	public static final String METHODNAME_CHECKINFILE = "CheckInFile";

	/** Checkout zurück nehmen. */
	public static final String METHODNAME_UNDOCHECKOUT = "UndoCheckOut";

	/** Liste der Contenttypen einer Liste. */
	public static final String METHODNAME_GETLISTCONTENTTYPES = "GetListContentTypes";

	/** Hole die Felder eines ContentTypes. */
	public static final String METHODNAME_GETLISTCONTENTTYPE = "GetListContentType";

	/** Hole die Felder und ContentTypen einer Liste. */
	public static final String METHODNAME_GETLISTCONTENTTYPESANDPROPERTIES = "GetListContentTypesAndProperties";

	/** Aktuelle Inhalte einer Liste abholen. */
	public static final String METHODNAME_GETLISTITEMS = "GetListItems";

	/** Nimmt Änderungen an Objekten einer Liste vor. */
	public static final String METHODNAME_UPDATELISTITEMS = "UpdateListItems";

	/** Parameter: "listName" */
	public static final String METHODPARAMETER_LISTNAME = "listName";

	/** Parameter: "since" */
	public static final String METHODPARAMETER_SINCE = "since";

	/** Parameter: "changeToken" */
	public static final String METHODPARAMETER_CHANGETOKEN = "changeToken";

	/** Parameter: "pageUrl" */
	public static final String METHODPARAMETER_PAGEURL = "pageUrl";

	/** Parameter: "checkoutToLocal" */
	public static final String METHODPARAMETER_CHECKOUTTOLOCAL = "checkoutToLocal";

	/** Parameter: "lastmodified" */
	public static final String METHODPARAMETER_LASTMODIFIED = "lastmodified";

	/** Parameter: "comment" */
	public static final String METHODPARAMETER_COMMENT = "comment";

	/** Parameter: "CheckinType" */
	public static final String METHODPARAMETER_CHECKINTYPE = "CheckinType";

	/** Parameter: "contentTypeId" */
	public static final String METHODPARAMETER_CONTENTTYPEID = "contentTypeId";

	/** Parameter: "propertyPrefix" */
	public static final String METHODPARAMETER_PROPERTYPREFIX = "propertyPrefix";

	/** Parameter: "includeWebProperties" */
	public static final String METHODPARAMETER_INCLUDEWEBPROPERTIES = "includeWebProperties";

	/** Parameter: "viewFields" */
	public static final String METHODPARAMETER_VIEWFIELDS = "viewFields";

	/** Parameter: "rowLimit" */
	public static final String METHODPARAMETER_ROWLIMIT = "rowLimit";

	/** Parameter: "queryOptions" */
	public static final String METHODPARAMETER_QUERYOPTIONS = "queryOptions";

	/** Parameter: "contains" */
	public static final String METHODPARAMETER_CONTAINS = "contains";

	/** Parameter: "query" */
	public static final String METHODPARAMETER_QUERY = "query";

	/** Parameter: "updates" */
	public static final String METHODPARAMETER_UPDATES = "updates";

	/** Parameter: "Batch" */
	public static final String METHODPARAMETER_BATCH = "Batch";

	/** Parameter: "viewName" */
	public static final String METHODPARAMETER_VIEWNAME = "viewName";

	/** List Type: unbekannt oder nicht unterstützt. */
	public static final int LISTTYPE_UNKNOWN = 0;

	/** List Type: Kontakte */
	public static final int LISTTYPE_CONTACTS = 1;

	/** List Type: Termine */
	public static final int LISTTYPE_EVENTS = 2;

	/** List Type: Aufgaben */
	public static final int LISTTYPE_TASKS = 3;

	/** List Type: Dokumente */
	public static final int LISTTYPE_DOCUMENTS = 4;


	/** Content Type der Anwort. */
	protected static final String RESPONSE_CONTENT_TYPE = "text/xml; charset=utf-8";

	/**
	 * Entry point reached from the inherited SOAP handling with the method name already extracted.
	 * Matching uses String.equals on methodName, so it is exact and case-sensitive: "getlist"
	 * reaches no handler. methodName must be non-null, because equals is called on it. At most one
	 * handler runs per call, since the names tested are all distinct. IOException and
	 * AuthenticationRequiredException thrown by a handler pass straight through to the caller
	 * without being caught here.
	 */
	@Override
	public void soapService(UserData userData, String methodName, SimpleSoapParser soapParser, HttpServletRequest request, HttpServletResponse response)
		throws IOException, AuthenticationRequiredException
	{
		// Trace entry and exit bracket the whole dispatch. On a normal return both are logged. If
		// a handler throws, control leaves before the exit trace.
		if (logger.isTraceEnabled())
			logger.traceEnter();

		// Each branch compares against one METHODNAME_ constant. The same constants are later
		// concatenated with Response and Result to form the element names of each answer, so
		// renaming a constant changes both the accepted method name and the reply's element names
		// at once.
		if (methodName.equals(METHODNAME_GETLIST))
		{
			// Delegates with the original request and response. Each handler writes its own
			// complete answer, success or fault, so nothing more is written here after the call
			// returns.
			handleGetList(userData, soapParser, request, response);

		}
		else if (methodName.equals(METHODNAME_GETLISTITEMCHANGES))
		{
			// GetListItemChanges selects items by a "since" value. The token-based variant further
			// down has its own handler and a different response layout.
			handleGetListItemChanges(userData, soapParser, request, response);
		}
		else if (methodName.equals(METHODNAME_GETLISTITEMS))
		{
			handleGetListItems(userData, soapParser, request, response);
		}
		else if (methodName.equals(METHODNAME_GETLISTCONTENTTYPE))
		{
			handleGetListContentType(userData, soapParser, request, response);
		}
		else if (methodName.equals(METHODNAME_GETLISTITEMCHANGESSINCETOKEN))
		{
			// The token-based change query checks that the list exists before asking for changes,
			// unlike the since-based one dispatched above.
			handleGetListItemChangesSinceToken(userData, soapParser, request, response);
		}
		else if (methodName.equals(METHODNAME_CHECKOUTFILE))
		{
			// The three file operations below, check out, check in and undo check out, share one
			// pattern: they decode the page URL, strip the site prefix from it, and report success
			// as the literal text true or false.
			handleCheckOutFile(userData, soapParser, request, response);
		}
		else if (methodName.equals(METHODNAME_CHECKINFILE))
		{
			handleCheckInFile(userData, soapParser, request, response);
		}
		else if (methodName.equals(METHODNAME_UNDOCHECKOUT))
		{
			handleUndoCheckOut(userData, soapParser, request, response);
		}
		else if (methodName.equals(METHODNAME_GETLISTCONTENTTYPES))
		{
			// GetListContentTypes and GetListContentTypesAndProperties both reach the same
			// abstract getListContentTypes. They differ only in the extra parameters they log and
			// the empty Properties element the second one adds.
			handleGetListContentTypes(userData, soapParser, request, response);
		}
		else if (methodName.equals(METHODNAME_GETLISTCONTENTTYPESANDPROPERTIES))
		{
			handleGetListContentTypesAndProperties(userData, soapParser, request, response);
		}
		else if (methodName.equals(METHODNAME_UPDATELISTITEMS))
		{
			handleUpdateListItems(userData, soapParser, request, response);
		}
		else if (methodName.equals(METHODNAME_GETLISTCOLLECTION))
		{
			// GetListCollection is the one operation whose backend call receives only the SOAP
			// parser, without user data or the HTTP request.
			handleGetListCollection(userData, soapParser, request, response);
		}
		else if (methodName.equals(METHODNAME_GETLISTANDVIEW))
		{
			handleGetListAndView(userData, soapParser, request, response);
		}
		else
		{
			// Any method name not matched above ends up here, including a method name constant
			// that has no branch in this chain. The client gets a SOAP fault via
			// soapErrorResponse, and the full name is logged at error level for diagnosis.
			logger.error("soapService: unknown RPC methodname " + methodName);
			SimpleSoapParser.soapErrorResponse(response, "Unknown methodname.");
		}

		if (logger.isTraceEnabled())
			logger.traceExit();
	}

	/**
	 * Behandelt die Methode GetList.
	 *
	 * @param userData Zielserver und Anmeldedaten des Users.
	 * @param soapParser SOAP-Request
	 * @param request HTTP-Request
	 * @param response Response
	 * @throws IOException Fehler beim Schreiben der Antwort
	 */
	protected void handleGetList(UserData userData, SimpleSoapParser soapParser, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticationRequiredException
	{
		// Trace entry. The early return on a missing listName logs trace exit before leaving, but
		// the later return for an unknown list does not.
		if (logger.isTraceEnabled())
			logger.traceEnter();

		// Parameter
		String listName = soapParser.getParameter(METHODPARAMETER_LISTNAME);
		// getParameter yields null when listName is absent, and the request ends with the fault
		// text "Missing parameter listName". An empty string is not null, so it passes this check
		// and goes on to getList unchanged.
		if (listName == null)
		{
			logger.error("handleGetList: " + "Parameter \"" + METHODPARAMETER_LISTNAME + "\" missing.");
			SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_LISTNAME);
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}
		// Debug output logs the raw listName before any lookup, so a later "does not exist" error
		// can be matched to the exact value the client sent.
		if (logger.isDebugEnabled())
			logger.debug("handleGetList: " + "Parameter " + METHODPARAMETER_LISTNAME + "=" + listName);

		// Liste lesen.
		ListsGetListList list = getList(userData, listName, request);
		// getList reports an unknown list by returning null. The handler turns that into the fault
		// "The requested list does not exist." and returns before any envelope is built, so no
		// partial GetListResponse is ever sent.
		if (list == null)
		{
			logger.error("handleGetList: " + "The requested list does not exist. " + METHODPARAMETER_LISTNAME + "=" + listName);
			SimpleSoapParser.soapErrorResponse(response, "The requested list does not exist.");
			return;
		}

		// Antwort schreiben.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The response is collected in a byte buffer instead of being streamed, so its final
		// length is known before the headers are set. Autoflush is off and the encoding is utf-8,
		// which matches the charset announced in RESPONSE_CONTENT_TYPE. The constructor can throw
		// UnsupportedEncodingException, an IOException subclass, which passes through this
		// method's throws clause.
		PrintStream out = new PrintStream(bos, false, "utf-8");

		// The XML declaration must be the first bytes of the body, which is why nothing is printed
		// into the buffer before it.
		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		// The soap, xsi and xsd prefixes are declared once on the envelope and are in scope for
		// everything nested below, including the fragment list.write produces.
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		// Element names come from the method constant plus a suffix: "GetList" + "Response" gives
		// GetListResponse, and "GetList" + "Result" gives GetListResult. The default namespace set
		// here applies to these two elements and to any unprefixed content inside them.
		out.print("<" + METHODNAME_GETLIST + "Response xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		out.print("<" + METHODNAME_GETLIST + "Result>");
		// The list object renders its own XML between the Result tags. Its output is inserted as
		// written, with no escaping or wrapping by this handler, so it must be a well-formed
		// fragment.
		list.write(out);
		// Closing tags mirror the opening ones in reverse order: Result, Response, Body, Envelope.
		// Adding an element means adding its close at the matching depth.
		out.print("</" + METHODNAME_GETLIST + "Result>");
		out.print("</" + METHODNAME_GETLIST + "Response>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");

		// Flushing before size() is read makes sure every byte printed through the PrintStream has
		// reached the buffer and is counted in the Content-Length.
		out.flush();

		// The header is set before the body is written. The servlet response may commit headers
		// once body bytes are sent, and a later setContentType could then have no effect.
		response.setContentType(RESPONSE_CONTENT_TYPE);
		// Content-Length is the byte count of the UTF-8 buffer, not a character count. A body
		// holding one character outside ASCII, such as ä, is one byte longer than its String
		// length, so using a String length here would cut off the tail of the reply.
		response.setContentLength(bos.size());
		// Copies the buffered bytes to the servlet stream in one pass. The stream is not closed
		// here; the servlet container handles that.
		bos.writeTo(response.getOutputStream());

		if (logger.isTraceEnabled())
			logger.traceExit();
	}

	/**
	 * Gibt ein oder keine Liste der Site zurück.
	 * @param listName Name der zu liefernden Liste.
	 */
	protected abstract ListsGetListList getList(UserData userData, String listName, HttpServletRequest request) throws AuthenticationRequiredException;

	/**
	 * Writes a minimal self-closing Field element in which the one name fills Name, DisplayName
	 * and ColName. For example, name "Email" and type "Text" yield a Field whose Name, DisplayName
	 * and ColName are all Email and whose Type is Text. writeListElement uses it for the extra
	 * fields of contact, event and task lists.
	 */
	protected void writeFieldElement(PrintStream out, String name, String type) throws IOException
	{
		out.print("<Field");

		// All four attributes go through the inherited writeXmlAttribute with the same final flag
		// true, as every attribute in this class's list helpers does.
		writeXmlAttribute(out, "Name", name, true);
		writeXmlAttribute(out, "DisplayName", name, true);
		writeXmlAttribute(out, "ColName", name, true);
		writeXmlAttribute(out, "Type", type, true);
		out.print("/>");
	}

	/**
	 * Renders one List element for a subclass to embed in its own output. The list type is read
	 * once and decides the BaseType and ServerTemplate values, whether RootFolder is written, and
	 * which Fields block follows. With writeDetails false the element has attributes only. With
	 * true it also carries Fields, RegionalSettings and, for lists that isWSS3List accepts,
	 * ServerSettings. listName fills both ID and Name.
	 */
	protected void writeListElement(PrintStream out, UserData userData, String listName, String title, String contextPath, boolean writeDetails) throws IOException
	{
		// Looked up a single time and reused for the three later decisions, so a subclass's
		// getListType is called once per rendered list.
		int listType = getListType(userData, listName);

		// 0 Total Info. List Type Nr. 101 = Dokumentenbibliothek
		out.print("<List");

		// Apart from ID, Title, Name, BaseType, ServerTemplate and RootFolder, every attribute in
		// this run is a fixed literal that is the same for every list and user, including the item
		// count and the timestamp-like values.
		writeXmlAttribute(out, "DocTemplateUrl", "", true);
		writeXmlAttribute(out, "DefaultViewUrl", "/Docs/Documents/Forms/AllItems.aspx", true);
		writeXmlAttribute(out, "MobileDefaultViewUrl", "", true);
		writeXmlAttribute(out, "ID", listName, true);
		writeXmlAttribute(out, "Title", title, true);
		writeXmlAttribute(out, "Description", "", true);
		writeXmlAttribute(out, "ImageUrl", "/_layouts/images/itdl.gif", true);
		writeXmlAttribute(out, "Name", listName, true);
		// Only LISTTYPE_DOCUMENTS takes this branch. Contacts, events, tasks, LISTTYPE_UNKNOWN and
		// any integer outside the defined constants all get the values in the else branch.
		if (listType == LISTTYPE_DOCUMENTS)
		{
			writeXmlAttribute(out, "BaseType", "1", true);
			writeXmlAttribute(out, "ServerTemplate", "101", true);
		}
		else
		{
			writeXmlAttribute(out, "BaseType", "0", true);
			writeXmlAttribute(out, "ServerTemplate", "105", true);
		}
		writeXmlAttribute(out, "Created", "20050117 07:38:36", true);
		writeXmlAttribute(out, "Modified", "20050410 00:09:37", true);
		writeXmlAttribute(out, "LastDeleted", "20090403 12:48:41", true);
		writeXmlAttribute(out, "Version", "0", true);
		writeXmlAttribute(out, "Direction", "none", true);
		writeXmlAttribute(out, "ThumbnailSize", "0", true);
		writeXmlAttribute(out, "WebImageWidth", "0", true);
		writeXmlAttribute(out, "WebImageHeight", "0", true);
		writeXmlAttribute(out, "Flags", "4096", true);
		writeXmlAttribute(out, "ItemCount", "50", true);
		writeXmlAttribute(out, "AnonymousPermMask", "0", true);
		// RootFolder is written only for document lists, so getRootFolder is not called for other
		// types, and what a subclass returns for them has no effect on this output.
		if (listType == LISTTYPE_DOCUMENTS)
		{
			writeXmlAttribute(out, "RootFolder", getRootFolder(userData, listName), true);
		}
		// The attributes from here to the end of the start tag are fixed again and repeat for
		// every list type and user.
		writeXmlAttribute(out, "ReadSecurity", "1", true);
		writeXmlAttribute(out, "WriteSecurity", "1", true);
		writeXmlAttribute(out, "Author", "1", true);
		writeXmlAttribute(out, "EventSinkAssembly", "", true);
		writeXmlAttribute(out, "EventSinkClass", "", true);
		writeXmlAttribute(out, "EventSinkData", "", true);
		writeXmlAttribute(out, "EmailInsertsFolder", "", true);
		writeXmlAttribute(out, "AllowDeletion", "True", true);
		writeXmlAttribute(out, "AllowMultiResponses", "False", true);
		writeXmlAttribute(out, "EnableAttachments", "True", true);
		writeXmlAttribute(out, "EnableModeration", "False", true);
		writeXmlAttribute(out, "EnableVersioning", "False", true);
		writeXmlAttribute(out, "Hidden", "False", true);
		writeXmlAttribute(out, "MultipleDataList", "False", true);
		writeXmlAttribute(out, "Ordered", "False", true);
		writeXmlAttribute(out, "ShowUser", "True", true);

		// Summary mode: the start tag is closed as an empty element and the method returns at
		// once. A summary List therefore has no Fields, RegionalSettings or ServerSettings, and no
		// closing tag is written, because the element is already complete.
		if (!writeDetails)
		{
			out.print(" />");
			return;
		}

		// Closes the start tag in detail mode. From here every path reaches the closing List tag
		// at the end of the method, so the element stays balanced whichever type branch runs.
		out.print(">");

		// 1 Felder
		if (listType == LISTTYPE_DOCUMENTS)
		{
			// The document field set is a fixed block of literal definitions that depends on
			// neither listName nor userData. Computed fields further down refer to other fields in
			// this same block by Name inside their FieldRefs. For example, LinkFilename lists
			// LinkFilenameNoMenu, _EditMenuTableStart and _EditMenuTableEnd, so renaming or
			// removing a field here breaks the references to it.
			out.print("<Fields>");

			// ID is the Counter field mapped to column tp_ID. Many Lookup fields below name it as
			// their FieldRef, and the Computed fields SelectTitle, SelectFilename, PermMask,
			// _EditMenuTableEnd and RepairDocument list it among their FieldRefs.
			out.print("<Field ID=\"{1d22ea11-1e32-424e-89ab-9fedbadb6ce1}\" ColName=\"tp_ID\" RowOrdinal=\"0\" ReadOnly=\"TRUE\" Type=\"Counter\" Name=\"ID\" DisplayName=\"ID\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"ID\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{03e45e84-1992-4d42-9116-26f756012634}\" RowOrdinal=\"0\" Type=\"ContentTypeId\" Sealed=\"TRUE\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" DisplayName=\"Inhaltstyp-ID\" Name=\"ContentTypeId\" DisplaceOnUpgrade=\"TRUE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"ContentTypeId\" ColName=\"tp_ContentTypeId\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{c042a256-787d-4a6f-8a8a-cf6ab767f12d}\" RowOrdinal=\"0\" Type=\"Text\" DisplayName=\"Inhaltstyp\" ReadOnly=\"TRUE\" Name=\"ContentType\" DisplaceOnUpgrade=\"TRUE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"ContentType\" ColName=\"tp_ContentType\" Group=\"_Hidden\" PITarget=\"MicrosoftWindowsSharePointServices\" PIAttribute=\"ContentTypeID\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{8c06beca-0777-48f7-91c7-6da68bc07b69}\" ColName=\"tp_Created\" RowOrdinal=\"0\" ReadOnly=\"TRUE\" Type=\"DateTime\" Name=\"Created\" DisplayName=\"Erstellt\" StorageTZ=\"TRUE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"Created\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{1df5e554-ec7e-46a6-901d-d85a3881cb18}\" ColName=\"tp_Author\" RowOrdinal=\"0\" ReadOnly=\"TRUE\" Type=\"User\" List=\"UserInfo\" Name=\"Author\" DisplayName=\"Erstellt von\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"Author\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{28cf69c5-fa48-462a-b5cd-27b6f9d2bd5f}\" ColName=\"tp_Modified\" RowOrdinal=\"0\" ReadOnly=\"TRUE\" Type=\"DateTime\" Name=\"Modified\" DisplayName=\"Ge..ndert\" StorageTZ=\"TRUE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"Modified\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{d31655d1-1d5b-4511-95a1-7a09e9b75bf2}\" ColName=\"tp_Editor\" RowOrdinal=\"0\" ReadOnly=\"TRUE\" Type=\"User\" List=\"UserInfo\" Name=\"Editor\" DisplayName=\"Ge..ndert von\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"Editor\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{26d0756c-986a-48a7-af35-bf18ab85ff4a}\" ColName=\"tp_HasCopyDestinations\" RowOrdinal=\"0\" Sealed=\"TRUE\" Hidden=\"TRUE\" ReadOnly=\"TRUE\" Type=\"Boolean\" Name=\"_HasCopyDestinations\" DisplaceOnUpgrade=\"TRUE\" DisplayName=\"Hat Kopierziele\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"_HasCopyDestinations\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{6b4e226d-3d88-4a36-808d-a129bf52bccf}\" ColName=\"tp_CopySource\" RowOrdinal=\"0\" Sealed=\"TRUE\" Hidden=\"FALSE\" ReadOnly=\"TRUE\" Type=\"Text\" Name=\"_CopySource\" DisplaceOnUpgrade=\"TRUE\" DisplayName=\"Kopiequelle\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"_CopySource\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{fdc3b2ed-5bf2-4835-a4bc-b885f3396a61}\" ColName=\"tp_ModerationStatus\" RowOrdinal=\"0\" ReadOnly=\"TRUE\" Type=\"ModStat\" Name=\"_ModerationStatus\" DisplayName=\"Genehmigungsstatus\" Hidden=\"TRUE\" CanToggleHidden=\"TRUE\" Required=\"FALSE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"_ModerationStatus\" FromBaseType=\"TRUE\"><CHOICES><CHOICE>0;#Genehmigt</CHOICE><CHOICE>1;#Abgelehnt</CHOICE><CHOICE>2;#Ausstehend</CHOICE><CHOICE>3;#Entwurf</CHOICE><CHOICE>4;#Geplant</CHOICE></CHOICES><Default>0</Default></Field>");
			out.print("<Field ID=\"{34ad21eb-75bd-4544-8c73-0e08330291fe}\" ReadOnly=\"TRUE\" Type=\"Note\" Name=\"_ModerationComments\" DisplayName=\"Kommentare zur Genehmigung\" Hidden=\"TRUE\" CanToggleHidden=\"TRUE\" Filterable=\"FALSE\" Sortable=\"FALSE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"_ModerationComments\" FromBaseType=\"TRUE\" ColName=\"ntext1\"/>");
			// From FileRef onward, most Lookup fields join through JoinColName DoclibRowId and
			// show one value, named by ShowField, from the list named Docs. Their Name values are
			// the ones that the Computed patterns further down read with LookupColumn.
			out.print("<Field ID=\"{94f89715-e097-4e8b-ba79-ea02aa8b7adb}\" Name=\"FileRef\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" Type=\"Lookup\" DisplayName=\"URL-Pfad\" List=\"Docs\" FieldRef=\"ID\" ShowField=\"FullUrl\" JoinColName=\"DoclibRowId\" JoinRowOrdinal=\"0\" JoinType=\"INNER\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"FileRef\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{56605df6-8fa1-47e4-a04c-5b384d59609f}\" Name=\"FileDirRef\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" Type=\"Lookup\" DisplayName=\"Pfad\" List=\"Docs\" FieldRef=\"ID\" ShowField=\"DirName\" JoinColName=\"DoclibRowId\" JoinRowOrdinal=\"0\" JoinType=\"INNER\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"FileDirRef\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{173f76c8-aebd-446a-9bc9-769a2bd2c18f}\" Name=\"Last_x0020_Modified\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" DisplayName=\"Ge..ndert\" Type=\"Lookup\" List=\"Docs\" FieldRef=\"ID\" ShowField=\"TimeLastModified\" Format=\"TRUE\" JoinColName=\"DoclibRowId\" JoinRowOrdinal=\"0\" JoinType=\"INNER\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"Last_x0020_Modified\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{998b5cff-4a35-47a7-92f3-3914aa6aa4a2}\" Name=\"Created_x0020_Date\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" DisplayName=\"Erstellt\" Type=\"Lookup\" List=\"Docs\" FieldRef=\"ID\" ShowField=\"TimeCreated\" Format=\"TRUE\" JoinColName=\"DoclibRowId\" JoinRowOrdinal=\"0\" JoinType=\"INNER\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"Created_x0020_Date\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{8fca95c0-9b7d-456f-8dae-b41ee2728b85}\" Name=\"File_x0020_Size\" Hidden=\"TRUE\" ReadOnly=\"TRUE\" Type=\"Lookup\" DisplayName=\"Dateigr....e\" List=\"Docs\" FieldRef=\"ID\" ShowField=\"SizeInKB\" Format=\"TRUE\" JoinColName=\"DoclibRowId\" JoinRowOrdinal=\"0\" JoinType=\"INNER\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"File_x0020_Size\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{30bb605f-5bae-48fe-b4e3-1f81d9772af9}\" Name=\"FSObjType\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" ShowInFileDlg=\"FALSE\" Type=\"Lookup\" DisplayName=\"Elementtyp\" List=\"Docs\" FieldRef=\"ID\" ShowField=\"FSType\" JoinColName=\"DoclibRowId\" JoinRowOrdinal=\"0\" JoinType=\"INNER\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"FSObjType\" FromBaseType=\"TRUE\"/>");
			// PermMask is printed in two calls. This one opens the Field and the next one adds its
			// FieldRefs and DisplayPattern and then closes it, so the pair must stay together and
			// in this order.
			out.print("<Field ID=\"{ba3c27ee-4791-4867-8821-ff99000bac98}\" Name=\"PermMask\" DisplaceOnUpgrade=\"TRUE\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" RenderXMLUsingPattern=\"TRUE\" ShowInFileDlg=\"FALSE\" Type=\"Computed\" DisplayName=\"Maske der effektiven Berechtigungen\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"PermMask\" FromBaseType=\"TRUE\">");
			out.print("<FieldRefs><FieldRef Name=\"ID\"/></FieldRefs><DisplayPattern><CurrentRights/></DisplayPattern></Field>");
			out.print("<Field ID=\"{a7b731a3-1df1-4d74-a5c6-e2efba617ae2}\" Name=\"CheckedOutUserId\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" ShowInFileDlg=\"FALSE\" Type=\"Lookup\" DisplayName=\"ID des Benutzers, der das Element ausgecheckt hat\" List=\"Docs\" FieldRef=\"ID\" ShowField=\"CheckoutUserId\" JoinColName=\"DoclibRowId\" JoinRowOrdinal=\"0\" JoinType=\"INNER\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"CheckedOutUserId\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{cfaabd0f-bdbd-4bc2-b375-1e779e2cad08}\" Name=\"IsCheckedoutToLocal\" DisplaceOnUpgrade=\"TRUE\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" ShowInFileDlg=\"FALSE\" Type=\"Lookup\" DisplayName=\"Ist lokal ausgecheckt\" List=\"Docs\" FieldRef=\"ID\" ShowField=\"IsCheckoutToLocal\" JoinColName=\"DoclibRowId\" JoinRowOrdinal=\"0\" JoinType=\"INNER\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"IsCheckedoutToLocal\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{3881510a-4e4a-4ee8-b102-8ee8e2d0dd4b}\" ColName=\"tp_CheckoutUserId\" RowOrdinal=\"0\" ReadOnly=\"TRUE\" Type=\"User\" List=\"UserInfo\" Name=\"CheckoutUser\" DisplaceOnUpgrade=\"TRUE\" DisplayName=\"Ausgecheckt von\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"CheckoutUser\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{8553196d-ec8d-4564-9861-3dbe931050c8}\" ShowInFileDlg=\"FALSE\" ShowInVersionHistory=\"FALSE\" Type=\"File\" Name=\"FileLeafRef\" DisplayName=\"Name\" AuthoringInfo=\"(zur Verwendung in Formularen)\" List=\"Docs\" FieldRef=\"ID\" ShowField=\"LeafName\" JoinColName=\"DoclibRowId\" JoinRowOrdinal=\"0\" JoinType=\"INNER\" Required=\"TRUE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"FileLeafRef\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{4b7403de-8d94-43e8-9f0f-137a3e298126}\" Name=\"UniqueId\" DisplaceOnUpgrade=\"TRUE\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" ShowInFileDlg=\"FALSE\" Type=\"Lookup\" DisplayName=\"Eindeutige ID\" List=\"Docs\" FieldRef=\"ID\" ShowField=\"UniqueId\" JoinColName=\"DoclibRowId\" JoinRowOrdinal=\"0\" JoinType=\"INNER\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"UniqueId\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{c5c4b81c-f1d9-4b43-a6a2-090df32ebb68}\" Name=\"ProgId\" DisplaceOnUpgrade=\"TRUE\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" ShowInFileDlg=\"FALSE\" Type=\"Lookup\" DisplayName=\"ProgId\" List=\"Docs\" FieldRef=\"ID\" ShowField=\"ProgId\" JoinColName=\"DoclibRowId\" JoinRowOrdinal=\"0\" JoinType=\"INNER\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"ProgId\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{dddd2420-b270-4735-93b5-92b713d0944d}\" Name=\"ScopeId\" DisplaceOnUpgrade=\"TRUE\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" ShowInFileDlg=\"FALSE\" Type=\"Lookup\" DisplayName=\"ScopeId\" List=\"Docs\" FieldRef=\"ID\" ShowField=\"ScopeId\" JoinColName=\"DoclibRowId\" JoinRowOrdinal=\"0\" JoinType=\"INNER\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"ScopeId\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{4a389cb9-54dd-4287-a71a-90ff362028bc}\" Name=\"VirusStatus\" Hidden=\"TRUE\" ReadOnly=\"TRUE\" Type=\"Lookup\" DisplayName=\"Virenstatus\" List=\"Docs\" FieldRef=\"ID\" ShowField=\"Size\" Format=\"TRUE\" JoinColName=\"DoclibRowId\" JoinRowOrdinal=\"0\" JoinType=\"INNER\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"VirusStatus\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{9d4adc35-7cc8-498c-8424-ee5fd541e43a}\" Name=\"CheckedOutTitle\" Hidden=\"TRUE\" ReadOnly=\"TRUE\" Type=\"Lookup\" DisplayName=\"Ausgecheckt von\" List=\"Docs\" FieldRef=\"ID\" ShowField=\"CheckedOutTitle\" Format=\"TRUE\" JoinColName=\"DoclibRowId\" JoinType=\"INNER\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"CheckedOutTitle\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{58014f77-5463-437b-ab67-eec79532da67}\" Name=\"_CheckinComment\" DisplaceOnUpgrade=\"TRUE\" ReadOnly=\"TRUE\" Type=\"Lookup\" DisplayName=\"Kommentar zum Einchecken\" List=\"Docs\" FieldRef=\"ID\" ShowField=\"CheckinComment\" Filterable=\"FALSE\" Format=\"TRUE\" JoinColName=\"DoclibRowId\" JoinType=\"INNER\" Sortable=\"FALSE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"_CheckinComment\" FromBaseType=\"TRUE\"/>");
			// LinkCheckedOutTitle is also split over two calls. Its DisplayPattern in the next
			// call tests CheckedOutUserId: an empty value renders nothing, otherwise a link built
			// from CheckedOutUserId and CheckedOutTitle.
			out.print("<Field ID=\"{e2a15dfd-6ab8-4aec-91ab-02f6b64045b0}\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" Type=\"Computed\" Name=\"LinkCheckedOutTitle\" DisplayName=\"Ausgecheckt von\" Filterable=\"TRUE\" AuthoringInfo=\"(Hyperlink zum Benutzernamen auf der Benutzerdetailseite)\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"LinkCheckedOutTitle\" FromBaseType=\"TRUE\">");
			out.print("<FieldRefs><FieldRef Name=\"CheckedOutTitle\"/><FieldRef Name=\"CheckedOutUserId\"/></FieldRefs><DisplayPattern><IfEqual><Expr1><Field Name=\"CheckedOutUserId\"/></Expr1><Expr2/><Then/><Else><HTML><![CDATA[<a href=\"]]></HTML><HttpVDir CurrentWeb=\"TRUE\"/><HTML><![CDATA[/_layouts/userdisp.aspx?ID=]]></HTML><Field Name=\"CheckedOutUserId\"/><HTML><![CDATA[\">]]></HTML><Field HTMLEncode=\"TRUE\" Name=\"CheckedOutTitle\"/><HTML><![CDATA[</a>]]></HTML></Else></IfEqual></DisplayPattern></Field>");
			out.print("<Field ID=\"{822c78e3-1ea9-4943-b449-57863ad33ca9}\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" Type=\"Text\" Name=\"Modified_x0020_By\" DisplayName=\"Dokument ge..ndert von\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"Modified_x0020_By\" FromBaseType=\"TRUE\" ColName=\"nvarchar1\"/>");
			out.print("<Field ID=\"{4dd7e525-8d6b-4cb4-9d3e-44ee25f973eb}\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" Type=\"Text\" Name=\"Created_x0020_By\" DisplayName=\"Dokument erstellt von\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"Created_x0020_By\" FromBaseType=\"TRUE\" ColName=\"nvarchar2\"/>");
			out.print("<Field ID=\"{39360f11-34cf-4356-9945-25c44e68dade}\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" Type=\"Text\" Name=\"File_x0020_Type\" DisplayName=\"Dateityp\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"File_x0020_Type\" FromBaseType=\"TRUE\" ColName=\"nvarchar3\"/>");
			out.print("<Field ID=\"{0c5e0085-eb30-494b-9cdd-ece1d3c649a2}\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" Type=\"Text\" Name=\"HTML_x0020_File_x0020_Type\" DisplayName=\"HTML-Dateityp\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"HTML_x0020_File_x0020_Type\" FromBaseType=\"TRUE\" ColName=\"nvarchar4\"/>");
			out.print("<Field ID=\"{c63a459d-54ba-4ab7-933a-dcf1c6fadec2}\" Name=\"_SourceUrl\" Hidden=\"TRUE\" ShowInFileDlg=\"FALSE\" Type=\"Text\" DisplayName=\"Quell-URL\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"_SourceUrl\" FromBaseType=\"TRUE\" ColName=\"nvarchar5\"/>");
			out.print("<Field ID=\"{034998e9-bf1c-4288-bbbd-00eacfc64410}\" Name=\"_SharedFileIndex\" Hidden=\"TRUE\" ShowInFileDlg=\"FALSE\" Type=\"Text\" DisplayName=\"Index f..r freigegebene Dateien\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"_SharedFileIndex\" FromBaseType=\"TRUE\" ColName=\"nvarchar6\"/>");
			// _EditMenuTableStart opens here and is closed by the next call. The DisplayPattern in
			// that call emits the opening HTML table markup, and _EditMenuTableEnd below emits the
			// matching closing markup. LinkFilename uses the pair around LinkFilenameNoMenu.
			out.print("<Field ID=\"{3c6303be-e21f-4366-80d7-d6d0a3b22c7a}\" Hidden=\"TRUE\" ReadOnly=\"TRUE\" Type=\"Computed\" Name=\"_EditMenuTableStart\" DisplaceOnUpgrade=\"TRUE\" DisplayName=\"Anfang der Men..tabelle bearbeiten\" ClassInfo=\"Menu\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"_EditMenuTableStart\" FromBaseType=\"TRUE\">");
			out.print("<FieldRefs><FieldRef Name=\"FileLeafRef\"/><FieldRef Name=\"FileDirRef\"/><FieldRef Name=\"FSObjType\"/><FieldRef Name=\"ID\"/><FieldRef Name=\"ServerUrl\"/><FieldRef Name=\"HTML_x0020_File_x0020_Type\"/><FieldRef Name=\"File_x0020_Type\"/><FieldRef Name=\"PermMask\"/><FieldRef Name=\"IsCheckedoutToLocal\"/><FieldRef Name=\"CheckoutUser\"/><FieldRef Name=\"_SourceUrl\"/><FieldRef Name=\"_HasCopyDestinations\"/><FieldRef Name=\"_CopySource\"/><FieldRef Name=\"ContentType\"/><FieldRef Name=\"ContentTypeId\"/><FieldRef Name=\"_ModerationStatus\"/><FieldRef Name=\"_UIVersion\"/></FieldRefs><DisplayPattern><HTML><![CDATA[<table height=\"100%\" cellspacing=0 class=\"ms-unselectedtitle\" onmouseover=\"OnItem(this)\" CTXName=\"ctx]]></HTML><Counter Type=\"View\"/><HTML>&quot; Id=&quot;</HTML><Column Name=\"ID\" HTMLEncode=\"TRUE\"/><HTML>&quot; Url=&quot;</HTML><Field Name=\"ServerUrl\" URLEncodeAsURL=\"TRUE\"/><HTML>&quot; DRef=&quot;</HTML><Field Name=\"FileDirRef\"/><HTML>&quot; Perm=&quot;</HTML><Field Name=\"PermMask\"/><HTML>&quot; Type=&quot;</HTML><Column Name=\"HTML_x0020_File_x0020_Type\"/><HTML>&quot; Ext=&quot;</HTML><Column Name=\"File_x0020_Type\"/><HTML>&quot; Icon=&quot;</HTML><MapToAll><Column Name=\"HTML_x0020_File_x0020_Type\"/><HTML>|</HTML><Column Name=\"File_x0020_Type\"/></MapToAll><HTML>&quot; OType=&quot;</HTML><LookupColumn Name=\"FSObjType\"/><HTML>&quot; COUId=&quot;</HTML><Column Name=\"CheckoutUser\" HTMLEncode=\"TRUE\"/><HTML>&quot; SRed=&quot;</HTML><ServerProperty Select=\"GetServerFileRedirect\"><Field Name=\"ServerUrl\" HTMLEncode=\"TRUE\"/><HTML>|</HTML><Column Name=\"HTML_x0020_File_x0020_Type\"/></ServerProperty><HTML>&quot; COut=&quot;</HTML><Field Name=\"IsCheckedoutToLocal\"/><HTML>&quot; HCD=&quot;</HTML><Column Name=\"_HasCopyDestinations\"/><HTML>&quot; CSrc=&quot;</HTML><Column Name=\"_CopySource\" URLEncodeAsURL=\"TRUE\"/><HTML>&quot; MS=&quot;</HTML><Column Name=\"_ModerationStatus\"/><HTML><![CDATA[\" CType=\"]]></HTML><Column Name=\"ContentType\" HTMLEncode=\"TRUE\"/><HTML><![CDATA[\" CId=\"]]></HTML><Column Name=\"ContentTypeId\"/><HTML>&quot; UIS=&quot;</HTML><Column Name=\"_UIVersion\"/><GetVar Name=\"_EditMenuTableExtra\"/><HTML>&quot; SUrl=&quot;</HTML><Column Name=\"_SourceUrl\" URLEncode=\"TRUE\"/><HTML><![CDATA[\"><tr><td width=\"100%\" Class=\"ms-vb\">]]></HTML></DisplayPattern></Field>");
			out.print("<Field ID=\"{2ea78cef-1bf9-4019-960a-02c41636cb47}\" Hidden=\"TRUE\" ReadOnly=\"TRUE\" Type=\"Computed\" Name=\"_EditMenuTableEnd\" DisplaceOnUpgrade=\"TRUE\" DisplayName=\"Ende der Men..tabelle bearbeiten\" ClassInfo=\"Menu\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"_EditMenuTableEnd\" FromBaseType=\"TRUE\">");
			out.print("<FieldRefs><FieldRef Name=\"ID\"/></FieldRefs><DisplayPattern><HTML><![CDATA[</td><td><img src=\"/_layouts/images/blank.gif\" width=13 style=\"visibility:hidden\" alt=\"\"></td></tr></table>]]></HTML></DisplayPattern></Field>");
			// LinkFilenameNoMenu branches on FSObjType: the value 1 takes the folder path, which
			// renders a filter link into the folder, and any other value takes the item path,
			// which renders a link to ServerUrl.
			out.print(
				"<Field ID=\"{9d30f126-ba48-446b-b8f9-83745f322ebe}\" ReadOnly=\"TRUE\" Type=\"Computed\" Name=\"LinkFilenameNoMenu\" DisplayName=\"Name\" DisplayNameSrcField=\"FileLeafRef\" Filterable=\"FALSE\" AuthoringInfo=\"(mit Dokument verkn..pft)\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"LinkFilenameNoMenu\" FromBaseType=\"TRUE\"><FieldRefs><FieldRef Name=\"FileLeafRef\"/><FieldRef Name=\"FSObjType\"/><FieldRef Name=\"Created_x0020_Date\"/><FieldRef Name=\"FileRef\"/><FieldRef Name=\"File_x0020_Type\"/><FieldRef Name=\"ContentTypeId\"/><FieldRef Name=\"PermMask\"/><FieldRef Name=\"CheckoutUser\"/><FieldRef Name=\"IsCheckedoutToLocal\"/></FieldRefs><DisplayPattern><IfEqual><Expr1><LookupColumn Name=\"FSObjType\"/></Expr1><Expr2>1</Expr2><Then><FieldSwitch><Expr><GetVar Name=\"RecursiveView\"/></Expr><Case Value=\"1\"><LookupColumn Name=\"FileLeafRef\" HTMLEncode=\"TRUE\"/></Case><Default><SetVar Name=\"UnencodedFilterLink\"><SetVar Name=\"RootFolder\"><HTML>/</HTML><LookupColumn Name=\"FileRef\"/></SetVar><SetVar Name=\"FolderCTID\"><FieldSwitch><Expr><ListProperty Select=\"EnableContentTypes\"/></Expr><Case Value=\"1\"><Column Name=\"ContentTypeId\"/></Case></FieldSwitch></SetVar><FilterLink Default=\"\" Paged=\"FALSE\"/></SetVar><HTML><![CDATA[<A onfocus=\"OnLink(this)\" HREF=\"]]></HTML><GetVar Name=\"UnencodedFilterLink\" HTMLEncode=\"TRUE\"/><HTML><![CDATA[\" onclick=\"javascript:EnterFolder(']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><GetVar Name=\"UnencodedFilterLink\"/></ScriptQuote><HTML><![CDATA[');return false;\">]]></HTML><LookupColumn Name=\"FileLeafRef\" HTMLEncode=\"TRUE\"/><IfEqual><Expr1><GetVar Name=\"ShowAccessibleIcon\"/></Expr1><Expr2>1</Expr2><Then><HTML><![CDATA[<img src=\"/_layouts/images/blank.gif\" class=\"ms-hidden\" border=0 width=1 height=1 alt=\"]]></HTML><HTML>Mit UMSCHALT+EINGABETASTE ..ffnen Sie das Men.. (neues Fenster).</HTML><HTML><![CDATA[\">]]></HTML></Then></IfEqual><HTML><![CDATA[</A>]]></HTML></Default></FieldSwitch></Then><Else><HTML><![CDATA[<A onfocus=\"OnLink(this)\" HREF=\"]]></HTML><Field Name=\"ServerUrl\" URLEncodeAsURL=\"TRUE\"/><HTML><![CDATA[\" onclick=\"return DispEx(this,event,']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><ServerProperty Select=\"HtmlTransform\"/></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><ServerProperty Select=\"HtmlTrAcceptType\"><Column Name=\"File_x0020_Type\"/></ServerProperty></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><ServerProperty Select=\"HtmlTrHandleUrl\"><Column Name=\"File_x0020_Type\"/></ServerProperty></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><ServerProperty Select=\"HtmlTrProgId\"><Column Name=\"File_x0020_Type\"/></ServerProperty></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><ListProperty Select=\"DefaultItemOpen\"/></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><MapToControl><Column Name=\"HTML_x0020_File_x0020_Type\"/><HTML>|</HTML><Column Name=\"File_x0020_Type\"/></MapToControl></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><Column Name=\"HTML_x0020_File_x0020_Type\"/></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><ServerProperty Select=\"GetServerFileRedirect\"><Field Name=\"ServerUrl\"/><HTML>|</HTML><Column Name=\"HTML_x0020_File_x0020_Type\"/></ServerProperty></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><Column Name=\"CheckoutUser\"/></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><UserID AllowAnonymous=\"TRUE\"/></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><ListProperty Select=\"ForceCheckout\"/></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><Field Name=\"IsCheckedoutToLocal\"/></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><Field Name=\"PermMask\"/></ScriptQuote><HTML><![CDATA[')\">]]></HTML><UrlBaseName HTMLEncode=\"TRUE\"><LookupColumn Name=\"FileLeafRef\"/></UrlBaseName><IfEqual><Expr1><GetVar Name=\"ShowAccessibleIcon\"/></Expr1><Expr2>1</Expr2><Then><HTML><![CDATA[<img src=\"/_layouts/images/blank.gif\" class=\"ms-hidden\" border=0 width=1 height=1 alt=\"]]></HTML><HTML>Mit UMSCHALT+EINGABETASTE ..ffnen Sie das Men.. (neues Fenster).</HTML><HTML><![CDATA[\">]]></HTML></Then></IfEqual><HTML><![CDATA[</A>]]></HTML><IfNew Name=\"Created_x0020_Date\"><HTML><![CDATA[<IMG SRC=\"/_layouts/1031/images/new.gif\" alt=\"]]></HTML><HTML>Neu</HTML><HTML><![CDATA[\">]]></HTML></IfNew></Else></IfEqual></DisplayPattern></Field>");
			// LinkFilename is opened in this call and closed by the following print, which
			// supplies the _EditMenuTableEnd reference and the closing tags. The two calls must
			// stay adjacent and in this order, or the element would be left open.
			out.print(
				"<Field ID=\"{5cc6dc79-3710-4374-b433-61cb4a686c12}\" ReadOnly=\"TRUE\" Type=\"Computed\" Name=\"LinkFilename\" DisplayName=\"Name\" DisplayNameSrcField=\"FileLeafRef\" Filterable=\"FALSE\" ClassInfo=\"Menu\" AuthoringInfo=\"(Hyperlink zu Dokument mit Bearbeitungsmen..)\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"LinkFilename\" FromBaseType=\"TRUE\"><FieldRefs><FieldRef Name=\"FileLeafRef\"/><FieldRef Name=\"LinkFilenameNoMenu\"/><FieldRef Name=\"_EditMenuTableStart\"/><FieldRef Name=\"_EditMenuTableEnd\"/></FieldRefs><DisplayPattern><FieldSwitch><Expr><GetVar Name=\"FreeForm\"/></Expr><Case Value=\"TRUE\"><Field Name=\"LinkFilenameNoMenu\"/></Case><Default><Field Name=\"_EditMenuTableStart\"/><SetVar Name=\"ShowAccessibleIcon\" Value=\"1\"/><Field Name=\"LinkFilenameNoMenu\"/><SetVar Name=\"ShowAccessibleIcon\" Value=\"0\"/>");
			out.print("<Field Name=\"_EditMenuTableEnd\"/></Default></FieldSwitch></DisplayPattern></Field>");
			// DocIcon uses the same FSObjType test as LinkFilenameNoMenu. Within the item branch a
			// Switch on CheckoutUser picks the plain icon when the value is empty and, otherwise,
			// the icon with a checked-out overlay whose text includes the checkout user's title.
			out.print(
				"<Field ID=\"{081c6e4c-5c14-4f20-b23e-1a71ceb6a67c}\" Type=\"Computed\" ReadOnly=\"TRUE\" Name=\"DocIcon\" DisplayName=\"Typ\" TextOnly=\"TRUE\" ClassInfo=\"Icon\" AuthoringInfo=\"(mit Dokument verkn..pftes Symbol)\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"DocIcon\" FromBaseType=\"TRUE\"><FieldRefs><FieldRef Name=\"File_x0020_Type\"/><FieldRef Name=\"FSObjType\"/><FieldRef Name=\"FileRef\"/><FieldRef Name=\"FileLeafRef\"/><FieldRef Name=\"HTML_x0020_File_x0020_Type\"/><FieldRef Name=\"PermMask\"/><FieldRef Name=\"CheckoutUser\" ShowField=\"Title\"/><FieldRef Name=\"IsCheckedoutToLocal\"/></FieldRefs><DisplayPattern><IfEqual><Expr1><LookupColumn Name=\"FSObjType\"/></Expr1><Expr2>1</Expr2><Then><FieldSwitch><Expr><GetVar Name=\"RecursiveView\"/></Expr><Case Value=\"1\"><HTML><![CDATA[<IMG BORDER=0 alt=\"]]></HTML><HTML>Ordner: </HTML><LookupColumn Name=\"FileLeafRef\" HTMLEncode=\"TRUE\"/><HTML><![CDATA[\" SRC=\"/_layouts/images/folder.gif\">]]></HTML></Case><Default><SetVar Name=\"UnencodedFilterLink\"><SetVar Name=\"RootFolder\"><HTML>/</HTML><LookupColumn Name=\"FileRef\"/></SetVar><SetVar Name=\"FolderCTID\"><FieldSwitch><Expr><ListProperty Select=\"EnableContentTypes\"/></Expr><Case Value=\"1\"><Column Name=\"ContentTypeId\"/></Case></FieldSwitch></SetVar><FilterLink Default=\"\" Paged=\"FALSE\"/></SetVar><HTML><![CDATA[<A TABINDEX=-1 HREF=\"]]></HTML><GetVar Name=\"UnencodedFilterLink\" HTMLEncode=\"TRUE\"/><HTML><![CDATA[\" onclick=\"javascript:EnterFolder(']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><GetVar Name=\"UnencodedFilterLink\"/></ScriptQuote><HTML><![CDATA[');javascript:return false;\">]]></HTML><HTML><![CDATA[<IMG BORDER=0 alt=\"]]></HTML><HTML>Ordner: </HTML><LookupColumn Name=\"FileLeafRef\" HTMLEncode=\"TRUE\"/><HTML><![CDATA[\" title=\"]]></HTML><HTML>Folder: </HTML><LookupColumn Name=\"FileLeafRef\" HTMLEncode=\"TRUE\"/><HTML><![CDATA[\" SRC=\"/_layouts/images/folder.gif\"></A>]]></HTML></Default></FieldSwitch></Then><Else><HTML><![CDATA[<A TABINDEX=-1 HREF=\"]]></HTML><Field Name=\"ServerUrl\" URLEncodeAsURL=\"TRUE\"/><HTML><![CDATA[\" onclick=\"return DispEx(this,event,']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><ServerProperty Select=\"HtmlTransform\"/></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><ServerProperty Select=\"HtmlTrAcceptType\"><Column Name=\"File_x0020_Type\"/></ServerProperty></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><ServerProperty Select=\"HtmlTrHandleUrl\"><Column Name=\"File_x0020_Type\"/></ServerProperty></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><ServerProperty Select=\"HtmlTrProgId\"><Column Name=\"File_x0020_Type\"/></ServerProperty></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><ListProperty Select=\"DefaultItemOpen\"/></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><MapToControl><Column Name=\"HTML_x0020_File_x0020_Type\"/><HTML>|</HTML><Column Name=\"File_x0020_Type\"/></MapToControl></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><Column Name=\"HTML_x0020_File_x0020_Type\"/></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><ServerProperty Select=\"GetServerFileRedirect\"><Field Name=\"ServerUrl\"/><HTML>|</HTML><Column Name=\"HTML_x0020_File_x0020_Type\"/></ServerProperty></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><Column Name=\"CheckoutUser\"/></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><UserID AllowAnonymous=\"TRUE\"/></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><ListProperty Select=\"ForceCheckout\"/></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><Field Name=\"IsCheckedoutToLocal\"/></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><Field Name=\"PermMask\"/></ScriptQuote><HTML><![CDATA[')\">]]></HTML><Switch><Expr><Column Name=\"CheckoutUser\"/></Expr><Case Value=\"\"><HTML><![CDATA[<IMG BORDER=0 ALT=\"]]></HTML><LookupColumn Name=\"FileLeafRef\" HTMLEncode=\"TRUE\"/><HTML><![CDATA[\" title=\"]]></HTML><LookupColumn Name=\"FileLeafRef\" HTMLEncode=\"TRUE\"/><HTML><![CDATA[\" SRC=\"/_layouts/images/]]></HTML><MapToIcon><Column Name=\"HTML_x0020_File_x0020_Type\"/><HTML>|</HTML><Column Name=\"File_x0020_Type\"/></MapToIcon><HTML><![CDATA[\">]]></HTML></Case><Default><HTML><![CDATA[<IMG BORDER=0 ALT=\"]]></HTML><LookupColumn Name=\"FileLeafRef\" HTMLEncode=\"TRUE\"/><HTML><![CDATA[&#10;Ausgecheckt von: ]]></HTML><LookupColumn Name=\"CheckoutUser\" ShowField=\"Title\" HTMLEncode=\"TRUE\"/><HTML><![CDATA[\" title=\"]]></HTML><LookupColumn Name=\"FileLeafRef\" HTMLEncode=\"TRUE\"/><HTML><![CDATA[&#10;Ausgecheckt von: ]]></HTML><LookupColumn Name=\"CheckoutUser\" ShowField=\"Title\" HTMLEncode=\"TRUE\"/><HTML><![CDATA[\" SRC=\"/_layouts/images/]]></HTML><MapToIcon><Column Name=\"HTML_x0020_File_x0020_Type\"/><HTML>|</HTML><Column Name=\"File_x0020_Type\"/></MapToIcon><HTML><![CDATA[\">]]></HTML><HTML><![CDATA[<img src=\"/_layouts/images/checkoutoverlay.gif\" class=\"ms-vb-icon-overlay\" alt=']]></HTML><LookupColumn Name=\"FileLeafRef\" HTMLEncode=\"TRUE\"/><HTML><![CDATA[&#10;Ausgecheckt von: ]]></HTML><LookupColumn Name=\"CheckoutUser\" ShowField=\"Title\" HTMLEncode=\"TRUE\"/><HTML><![CDATA[<' title=']]></HTML><LookupColumn Name=\"FileLeafRef\" HTMLEncode=\"TRUE\"/><HTML><![CDATA[&#10;Ausgecheckt von: ]]></HTML><LookupColumn Name=\"CheckoutUser\" ShowField=\"Title\" HTMLEncode=\"TRUE\"/><HTML><![CDATA['>]]></HTML></Default></Switch><HTML><![CDATA[</A>]]></HTML></Else></IfEqual></DisplayPattern></Field>");
			// ServerUrl is computed as a slash followed by FileRef. For a FileRef of Docs/a.doc it
			// renders /Docs/a.doc. LinkFilenameNoMenu, DocIcon, Edit and _EditMenuTableStart read
			// this field.
			out.print(
				"<Field ID=\"{105f76ce-724a-4bba-aece-f81f2fce58f5}\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" Type=\"Computed\" Name=\"ServerUrl\" DisplayName=\"Serverrelative URL\" Filterable=\"FALSE\" RenderXMLUsingPattern=\"TRUE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"ServerUrl\" FromBaseType=\"TRUE\"><FieldRefs><FieldRef Name=\"FileRef\"/></FieldRefs><DisplayPattern><HTML>/</HTML><LookupColumn Name=\"FileRef\"/></DisplayPattern></Field>");
			out.print(
				"<Field ID=\"{7177cfc7-f399-4d4d-905d-37dd51bc90bf}\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" Type=\"Computed\" Name=\"EncodedAbsUrl\" DisplayName=\"Codierte absolute URL\" Filterable=\"FALSE\" RenderXMLUsingPattern=\"TRUE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"EncodedAbsUrl\" FromBaseType=\"TRUE\"><FieldRefs><FieldRef Name=\"FileRef\"/></FieldRefs><DisplayPattern><HttpHost URLEncodeAsURL=\"TRUE\"/><HTML>/</HTML><LookupColumn Name=\"FileRef\" URLEncodeAsURL=\"TRUE\"/></DisplayPattern></Field>");
			out.print(
				"<Field ID=\"{7615464b-559e-4302-b8e2-8f440b913101}\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" Type=\"Computed\" Name=\"BaseName\" DisplayName=\"Name\" Filterable=\"FALSE\" RenderXMLUsingPattern=\"TRUE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"BaseName\" FromBaseType=\"TRUE\"><FieldRefs><FieldRef Name=\"FileLeafRef\"/><FieldRef Name=\"FSObjType\"/></FieldRefs><DisplayPattern><IfEqual><Expr1><LookupColumn Name=\"FSObjType\"/></Expr1><Expr2>1</Expr2><Then><LookupColumn Name=\"FileLeafRef\" HTMLEncode=\"TRUE\"/></Then><Else><UrlBaseName HTMLEncode=\"TRUE\"><LookupColumn Name=\"FileLeafRef\"/></UrlBaseName></Else></IfEqual></DisplayPattern></Field>");
			// FileSizeDisplay appends " KB" to File_x0020_Size only when FSObjType is 0. For other
			// FSObjType values its Switch has no matching case and renders nothing.
			out.print("<Field ID=\"{78a07ba4-bda8-4357-9e0f-580d64487583}\" Type=\"Computed\" ReadOnly=\"TRUE\" Name=\"FileSizeDisplay\" DisplayName=\"Dateigr....e\" AuthoringInfo=\"\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"FileSizeDisplay\" FromBaseType=\"TRUE\"><FieldRefs><FieldRef Name=\"File_x0020_Size\"/><FieldRef Name=\"FSObjType\"/></FieldRefs><DisplayPattern><Switch><Expr><LookupColumn Name=\"FSObjType\"/></Expr><Case Value=\"0\"><LookupColumn Name=\"File_x0020_Size\"/><HTML> KB</HTML></Case></Switch></DisplayPattern></Field>");
			out.print("<Field ID=\"{687c7f94-686a-42d3-9b67-2782eac4b4f8}\" Name=\"MetaInfo\" DisplaceOnUpgrade=\"TRUE\" Hidden=\"TRUE\" ShowInFileDlg=\"FALSE\" Type=\"Lookup\" DisplayName=\"Eigenschaftenbeh..lter\" List=\"Docs\" FieldRef=\"ID\" ShowField=\"MetaInfo\" JoinColName=\"DoclibRowId\" JoinType=\"INNER\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"MetaInfo\" FromBaseType=\"TRUE\"/>");
			out.print(
				"<Field ID=\"{43bdd51b-3c5b-4e78-90a8-fb2087f71e70}\" ColName=\"tp_Level\" RowOrdinal=\"0\" ReadOnly=\"TRUE\" Type=\"Integer\" Name=\"_Level\" DisplaceOnUpgrade=\"TRUE\" DisplayName=\"Ebene\" Hidden=\"TRUE\" Required=\"FALSE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"_Level\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{c101c3e7-122d-4d4d-bc34-58e94a38c816}\" ColName=\"tp_IsCurrentVersion\" DisplaceOnUpgrade=\"TRUE\" RowOrdinal=\"0\" ReadOnly=\"TRUE\" Type=\"Boolean\" Name=\"_IsCurrentVersion\" DisplayName=\"Ist aktuelle Version\" Hidden=\"TRUE\" Required=\"FALSE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"_IsCurrentVersion\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{b1f7969b-ea65-42e1-8b54-b588292635f2}\" ReadOnly=\"TRUE\" Type=\"Computed\" Name=\"SelectTitle\" Filterable=\"FALSE\" Sortable=\"FALSE\" Hidden=\"TRUE\" CanToggleHidden=\"TRUE\" DisplayName=\"Ausw..hlen\" Dir=\"\" AuthoringInfo=\"(Webpartverbindung)\" HeaderImage=\"blank.gif\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"SelectTitle\" FromBaseType=\"TRUE\"><FieldRefs><FieldRef Name=\"ID\"/></FieldRefs><DisplayPattern><IfEqual><Expr1><GetVar Name=\"SelectedID\"/></Expr1><Expr2><Column Name=\"ID\"/></Expr2><Then><HTML><![CDATA[<img border=\"0\" align=\"absmiddle\" style=\"cursor: pointer\" src=\"/_layouts/images/rbsel.gif\" alt=\"]]></HTML><HTML>Selected</HTML><HTML><![CDATA[\">]]></HTML></Then><Else><HTML><![CDATA[<a href=\"javascript:SelectField(']]></HTML><GetVar Name=\"View\"/><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><Column Name=\"ID\"/></ScriptQuote><HTML><![CDATA[');return false;\" onclick=\"javascript:SelectField(']]></HTML><GetVar Name=\"View\"/><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><Column Name=\"ID\"/></ScriptQuote><HTML><![CDATA[');return false;\" target=\"_self\">]]></HTML><HTML><![CDATA[<img border=\"0\" align=\"absmiddle\" style=\"cursor: pointer\" src=\"/_layouts/images/rbunsel.gif\"  alt=\"]]></HTML><HTML>Normal</HTML><HTML><![CDATA[\">]]></HTML><HTML><![CDATA[</a>]]></HTML></Else></IfEqual></DisplayPattern></Field>");
			out.print("<Field ID=\"{5f47e085-2150-41dc-b661-442f3027f552}\" ReadOnly=\"TRUE\" Type=\"Computed\" Name=\"SelectFilename\" DisplayName=\"Ausw..hlen\" Hidden=\"TRUE\" CanToggleHidden=\"TRUE\" Sortable=\"FALSE\" Filterable=\"FALSE\" AuthoringInfo=\"(Webpartverbindung)\" HeaderImage=\"blank.gif\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"SelectFilename\" FromBaseType=\"TRUE\"><FieldRefs><FieldRef Name=\"ID\"/></FieldRefs><DisplayPattern><IfEqual><Expr1><GetVar Name=\"SelectedID\"/></Expr1><Expr2><Column Name=\"ID\"/></Expr2><Then><HTML><![CDATA[<img align=\"absmiddle\" style=\"cursor: pointer\" src=\"/_layouts/images/rbsel.gif\" alt=\"]]></HTML><HTML>Selected</HTML><HTML><![CDATA[\">]]></HTML></Then><Else><HTML><![CDATA[<a href=\"javascript:SelectField(']]></HTML><GetVar Name=\"View\"/><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><Column Name=\"ID\"/></ScriptQuote><HTML><![CDATA[');return false;\" onclick=\"javascript:SelectField(']]></HTML><GetVar Name=\"View\"/><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><Column Name=\"ID\"/></ScriptQuote><HTML><![CDATA[');return false;\" target=\"_self\">]]></HTML><HTML><![CDATA[<img border=\"0\" align=\"absmiddle\" style=\"cursor: pointer\" src=\"/_layouts/images/rbunsel.gif\"  alt=\"]]></HTML><HTML>Normal</HTML><HTML><![CDATA[\">]]></HTML><HTML><![CDATA[</a>]]></HTML></Else></IfEqual></DisplayPattern></Field>");
			out.print("<Field ID=\"{503f1caa-358e-4918-9094-4a2cdc4bc034}\" ReadOnly=\"TRUE\" Type=\"Computed\" Name=\"Edit\" Sortable=\"FALSE\" Filterable=\"FALSE\" DisplayName=\"Bearbeiten\" ClassInfo=\"Icon\" AuthoringInfo=\"(Hyperlink zum Bearbeitungselement)\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"Edit\" FromBaseType=\"TRUE\"><FieldRefs><FieldRef Name=\"IsCheckedoutToLocal\"/><FieldRef Name=\"ServerUrl\"/><FieldRef Name=\"CheckedOutUserId\"/></FieldRefs><DisplayPattern><IfHasRights><RightsChoices><RightsGroup PermEditListItems=\"required\"/></RightsChoices><Then><HTML><![CDATA[<a href=\"]]></HTML><URL Cmd=\"Edit\"/><HTML><![CDATA[\" onclick=\"STSNavigateWithCheckoutAlert(this.href, ']]></HTML><IfEqual><Expr1><Field Name=\"CheckedOutUserId\"/></Expr1><Expr2/><Then><ScriptQuote NotAddingQuote=\"TRUE\"><ListProperty Select=\"ForceCheckout\"/></ScriptQuote></Then><Else><HTML><![CDATA[0]]></HTML></Else></IfEqual><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><Field Name=\"IsCheckedoutToLocal\"/></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><Field Name=\"ServerUrl\"/></ScriptQuote><HTML><![CDATA[',']]></HTML><ScriptQuote NotAddingQuote=\"TRUE\"><HttpVDir/></ScriptQuote><HTML><![CDATA[') ;return false;\" target=\"_self\">]]></HTML><HTML><![CDATA[<img border=\"0\" alt=\"]]></HTML><HTML>Dokumenteigenschaften bearbeiten</HTML><HTML><![CDATA[\" src=\"/_layouts/images/edititem.gif\">]]></HTML><HTML><![CDATA[</a>]]></HTML></Then><Else><HTML><![CDATA[&nbsp;]]></HTML></Else></IfHasRights></DisplayPattern></Field>");
			// owshiddenversion maps to tp_Version and is one of the few field definitions present
			// in both the document and the non-document Fields blocks.
			out.print(
				"<Field ID=\"{d4e44a66-ee3a-4d02-88c9-4ec5ff3f4cd5}\" ColName=\"tp_Version\" RowOrdinal=\"0\" Hidden=\"TRUE\" ReadOnly=\"TRUE\" Type=\"Integer\" SetAs=\"owshiddenversion\" Name=\"owshiddenversion\" DisplayName=\"owshiddenversion\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"owshiddenversion\" FromBaseType=\"TRUE\"/>");
			out.print(
				"<Field ID=\"{7841bf41-43d0-4434-9f50-a673baef7631}\" ColName=\"tp_UIVersion\" RowOrdinal=\"0\" ReadOnly=\"TRUE\" Type=\"Integer\" Name=\"_UIVersion\" DisplaceOnUpgrade=\"TRUE\" DisplayName=\"Benutzeroberfl..chenversion\" Hidden=\"TRUE\" CanToggleHidden=\"TRUE\" Required=\"FALSE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"_UIVersion\" FromBaseType=\"TRUE\"/>");
			out.print(
				"<Field ID=\"{dce8262a-3ae9-45aa-aab4-83bd75fb738a}\" ColName=\"tp_UIVersionString\" RowOrdinal=\"0\" ReadOnly=\"TRUE\" Type=\"Text\" Name=\"_UIVersionString\" DisplaceOnUpgrade=\"TRUE\" DisplayName=\"Version\" CanToggleHidden=\"TRUE\" Required=\"FALSE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"_UIVersionString\" FromBaseType=\"TRUE\"/>");
			out.print(
				"<Field ID=\"{50a54da4-1528-4e67-954a-e2d24f1e9efb}\" Name=\"InstanceID\" DisplayName=\"Instanz-ID\" ColName=\"tp_InstanceID\" RowOrdinal=\"0\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" Type=\"Integer\" Min=\"0\" Max=\"99991231\" Filterable=\"TRUE\" Sortable=\"TRUE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"InstanceID\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{ca4addac-796f-4b23-b093-d2a3f65c0774}\" ColName=\"tp_ItemOrder\" RowOrdinal=\"0\" Name=\"Order\" DisplayName=\"Reihenfolge\" Type=\"Number\" Hidden=\"TRUE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"Order\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{ae069f25-3ac2-4256-b9c3-15dbc15da0e0}\" ColName=\"tp_GUID\" RowOrdinal=\"0\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" Type=\"Guid\" Name=\"GUID\" DisplaceOnUpgrade=\"TRUE\" DisplayName=\"GUID\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"GUID\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{f1e020bc-ba26-443f-bf2f-b68715017bbc}\" ColName=\"tp_WorkflowVersion\" RowOrdinal=\"0\" Hidden=\"TRUE\" ReadOnly=\"TRUE\" Type=\"Integer\" Name=\"WorkflowVersion\" DisplaceOnUpgrade=\"TRUE\" DisplayName=\"Workflowversion\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"WorkflowVersion\" FromBaseType=\"TRUE\"/>");
			out.print(
				"<Field ID=\"{de8beacf-5505-47cd-80a6-aa44e7ffe2f4}\" ColName=\"tp_WorkflowInstanceID\" RowOrdinal=\"0\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" Type=\"Guid\" Name=\"WorkflowInstanceID\" DisplaceOnUpgrade=\"TRUE\" DisplayName=\"Workflowinstanz-ID\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"WorkflowInstanceID\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{bc1a8efb-0f4c-49f8-a38f-7fe22af3d3e0}\" Name=\"ParentVersionString\" DisplaceOnUpgrade=\"TRUE\" ReadOnly=\"TRUE\" DisplayName=\"Quellenversion (konvertiertes Dokument)\" ShowInFileDlg=\"FALSE\" Type=\"Lookup\" List=\"Docs\" FieldRef=\"ID\" ShowField=\"ParentVersionString\" JoinColName=\"DoclibRowId\" JoinType=\"INNER\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"ParentVersionString\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ID=\"{774eab3a-855f-4a34-99da-69dc21043bec}\" Name=\"ParentLeafName\" DisplaceOnUpgrade=\"TRUE\" ReadOnly=\"TRUE\" DisplayName=\"Quellenname (konvertiertes Dokument)\" ShowInFileDlg=\"FALSE\" Type=\"Lookup\" List=\"Docs\" FieldRef=\"ID\" ShowField=\"ParentLeafName\" JoinColName=\"DoclibRowId\" JoinType=\"INNER\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"ParentLeafName\" FromBaseType=\"TRUE\"/>");
			// Title occupies column nvarchar7 here. In this block the nvarchar columns run from 1
			// to 9 across Modified_x0020_By through xd_ProgID without repeating, so a new text
			// field needs a column number not yet taken.
			out.print("<Field ID=\"{fa564e0f-0c70-4ab9-b863-0177e6ddd247}\" Type=\"Text\" Name=\"Title\" ShowInNewForm=\"FALSE\" ShowInFileDlg=\"FALSE\" DisplayName=\"Titel\" Sealed=\"TRUE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"Title\" ColName=\"nvarchar7\"/>");
			out.print("<Field ID=\"{4b1bf6c6-4f39-45ac-acd5-16fe7a214e5e}\" Type=\"Text\" Name=\"TemplateUrl\" DisplaceOnUpgrade=\"TRUE\" DisplayName=\"Vorlageverkn..pfung\" XName=\"TemplateUrl\" Filterable=\"TRUE\" Sortable=\"TRUE\" Hidden=\"TRUE\" FromBaseType=\"TRUE\" PITarget=\"mso-infoPathSolution\" PIAttribute=\"href\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"TemplateUrl\" ColName=\"nvarchar8\"/>");
			out.print("<Field ID=\"{cd1ecb9f-dd4e-4f29-ab9e-e9ff40048d64}\" Type=\"Text\" Name=\"xd_ProgID\" DisplaceOnUpgrade=\"TRUE\" DisplayName=\"HTML-Dateiverkn..pfung\" XName=\"ProgID\" Filterable=\"TRUE\" Sortable=\"TRUE\" Hidden=\"TRUE\" FromBaseType=\"TRUE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"xd_ProgID\" ColName=\"nvarchar9\"/>");
			out.print("<Field ID=\"{fbf29b2d-cae5-49aa-8e0a-29955b540122}\" Type=\"Boolean\" Group=\"_Hidden\" Name=\"xd_Signature\" DisplaceOnUpgrade=\"TRUE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"xd_Signature\" DisplayName=\"Ist signiert\" XName=\"{FBF29B2D-CAE5-49aa-8E0A-29955B540122}\" Filterable=\"TRUE\" Sortable=\"TRUE\" Sealed=\"TRUE\" Hidden=\"TRUE\" FromBaseType=\"TRUE\" ReadOnly=\"TRUE\" ColName=\"bit1\"/>");
			// Combine and RepairDocument below render their checkbox markup only when FSObjType
			// equals 0. For any other value their IfEqual has no Else and they render nothing.
			out.print("<Field ID=\"{e52012a0-51eb-4c0c-8dfb-9b8a0ebedcb6}\" ReadOnly=\"TRUE\" Type=\"Computed\" Name=\"Combine\" DisplaceOnUpgrade=\"TRUE\" DisplayName=\"Zusammenf..hren\" Filterable=\"FALSE\" Sortable=\"FALSE\" Hidden=\"TRUE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"Combine\"><FieldRefs><FieldRef Name=\"FSObjType\" Key=\"Primary\"/><FieldRef Name=\"EncodedAbsUrl\"/><FieldRef Name=\"TemplateUrl\"/></FieldRefs><DisplayPattern><IfEqual><Expr1><Field Name=\"FSObjType\"/></Expr1><Expr2>0</Expr2><Then><HTML><![CDATA[<INPUT ID=\"chkCombine\" TYPE=\"CHECKBOX\" Title=\"Zusammenf..hren]]\" HREF=\"]]></HTML><Field Name=\"EncodedAbsUrl\"/><HTML><![CDATA[\">]]></HTML><HTML><![CDATA[<INPUT ID=\"chkUrl\" TYPE=\"HIDDEN\" HREF=\"]]></HTML><Column Name=\"TemplateUrl\" HTMLEncode=\"TRUE\"/><HTML><![CDATA[\">]]></HTML><HTML><![CDATA[<INPUT ID=\"chkProgID\" TYPE=\"HIDDEN\" HREF=\"]]></HTML><MapToControl><HTML>|</HTML><GetFileExtension><Column Name=\"TemplateUrl\" HTMLEncode=\"TRUE\"/></GetFileExtension></MapToControl><HTML><![CDATA[\">]]></HTML></Then></IfEqual></DisplayPattern></Field>");
			out.print("<Field ID=\"{5d36727b-bcb2-47d2-a231-1f0bc63b7439}\" ReadOnly=\"TRUE\" Type=\"Computed\" Name=\"RepairDocument\" DisplaceOnUpgrade=\"TRUE\" DisplayName=\"Verkn..pfung erneuern\" Filterable=\"FALSE\" Sortable=\"FALSE\" Hidden=\"TRUE\" SourceID=\"http://schemas.microsoft.com/sharepoint/v3\" StaticName=\"RepairDocument\"><FieldRefs><FieldRef Name=\"FSObjType\" Key=\"Primary\"/><FieldRef Name=\"ID\"/></FieldRefs><DisplayPattern><IfEqual><Expr1><Field Name=\"FSObjType\"/></Expr1><Expr2>0</Expr2><Then><HTML><![CDATA[<INPUT ID=\"chkRepair\" TYPE=\"CHECKBOX\" Title=\"Verkn..pfung erneuern\" docID=\"]]></HTML><Field Name=\"ID\"/><HTML><![CDATA[\">]]></HTML></Then></IfEqual></DisplayPattern></Field>");
			// Closes the document Fields block. Execution then continues with RegionalSettings,
			// shared with the non-document path.
			out.print("</Fields>");
		}
		else
		{
			// Base set of 17 fields written for every non-document list, before any type-specific
			// additions. Title uses column nvarchar1 in this set, unlike in the document set.
			out.print("<Fields>");
			out.print("<Field ColName=\"tp_ID\" ReadOnly=\"TRUE\" Type=\"Counter\" Name=\"ID\" PrimaryKey=\"TRUE\" DisplayName=\"ID\" FromBaseType=\"TRUE\"/>");
			out.print("<Field Type=\"Text\" Name=\"Title\" DisplayName=\"Titel\" Required=\"TRUE\" FromBaseType=\"TRUE\" ColName=\"nvarchar1\"/>");
			out.print("<Field ColName=\"tp_Modified\" ReadOnly=\"TRUE\" Type=\"DateTime\" Name=\"Modified\" DisplayName=\"Ge..ndert\" StorageTZ=\"TRUE\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ColName=\"tp_Created\" ReadOnly=\"TRUE\" Type=\"DateTime\" Name=\"Created\" DisplayName=\"Erstellt\" StorageTZ=\"TRUE\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ColName=\"tp_Author\" ReadOnly=\"TRUE\" Type=\"User\" List=\"UserInfo\" Name=\"Author\" DisplayName=\"Erstellt von\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ColName=\"tp_Editor\" ReadOnly=\"TRUE\" Type=\"User\" List=\"UserInfo\" Name=\"Editor\" DisplayName=\"Ge..ndert von\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ColName=\"tp_Version\" Hidden=\"TRUE\" ReadOnly=\"TRUE\" Type=\"Integer\" SetAs=\"owshiddenversion\" Name=\"owshiddenversion\" DisplayName=\"owshiddenversion\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ColName=\"tp_HasAttachment\" Type=\"Attachments\" Name=\"Attachments\" DisplayName=\"Anlagen\" FromBaseType=\"TRUE\"/>");
			out.print(
				"<Field ColName=\"tp_ModerationStatus\" ReadOnly=\"TRUE\" Type=\"ModStat\" Name=\"_ModerationStatus\" DisplayName=\"Genehmigungsstatus\" Hidden=\"TRUE\" CanToggleHidden=\"TRUE\" Required=\"FALSE\" FromBaseType=\"TRUE\"/>");
			out.print(
				"<Field ReadOnly=\"TRUE\" Type=\"Note\" Name=\"_ModerationComments\" DisplayName=\"Kommentare zur Genehmigung\" Hidden=\"TRUE\" CanToggleHidden=\"TRUE\" Sortable=\"FALSE\" FromBaseType=\"TRUE\" ColName=\"ntext1\"/>");
			out.print("<Field ReadOnly=\"TRUE\" Type=\"Computed\" Name=\"Edit\" Sortable=\"FALSE\" Filterable=\"FALSE\" DisplayName=\"Bearbeiten\" AuthoringInfo=\"(Hyperlink zum Bearbeiten des Eintrags)\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ReadOnly=\"TRUE\" Type=\"Computed\" Name=\"LinkTitleNoMenu\" DisplayName=\"Titel\" Dir=\"\" DisplayNameSrcField=\"Title\" AuthoringInfo=\"(Hyperlink zum Eintrag)\" FromBaseType=\"TRUE\"/>");
			out.print("<Field ReadOnly=\"TRUE\" Type=\"Computed\" Name=\"LinkTitle\" DisplayName=\"Titel\" DisplayNameSrcField=\"Title\" ClassInfo=\"Menu\" AuthoringInfo=\"(Hyperlink zum Eintrag mit Bearbeitungsmen..)\" FromBaseType=\"TRUE\"/>");
			out.print(
				"<Field ReadOnly=\"TRUE\" Type=\"Computed\" Name=\"SelectTitle\" Hidden=\"TRUE\" CanToggleHidden=\"TRUE\" DisplayName=\"Ausw..hlen\" Dir=\"\" AuthoringInfo=\"(Webpartverbindung)\" HeaderImage=\"blank.gif\" Sortable=\"FALSE\" FromBaseType=\"TRUE\"/>");
			// InstanceID, Order and GUID carry empty DisplayName and ColName values in this set,
			// unlike their counterparts in the document block.
			out.print(
				"<Field Name=\"InstanceID\" DisplayName=\"\" ColName=\"\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" Type=\"Integer\" Min=\"0\" Max=\"99991231\" Filterable=\"TRUE\" Sortable=\"TRUE\" FromBaseType=\"TRUE\"/>");
			out.print("<Field Name=\"Order\" DisplayName=\"\" ColName=\"\" Type=\"Number\" Hidden=\"TRUE\" FromBaseType=\"TRUE\"/>");
			out.print("<Field Name=\"GUID\" DisplayName=\"\" ColName=\"\" Type=\"Guid\" ReadOnly=\"TRUE\" Hidden=\"TRUE\" FromBaseType=\"TRUE\"/>");

			// Zusätzliche Felder der Listentypen
			switch (listType)
			{
			// This switch has no default branch. LISTTYPE_UNKNOWN and any undefined value add
			// nothing, leaving the 17 base fields. A contacts list gets 19 extra fields here, for
			// 36 in total.
			case LISTTYPE_CONTACTS: // Kontakte
				writeFieldElement(out, "LastNamePhonetic", "Text");
				writeFieldElement(out, "FirstName", "Text");
				writeFieldElement(out, "FirstNamePhonetic", "Text");
				writeFieldElement(out, "FullName", "Text");
				writeFieldElement(out, "Email", "Text");
				writeFieldElement(out, "CompanyPhonetic", "Text");
				writeFieldElement(out, "Company", "Text");
				writeFieldElement(out, "JobTitle", "Text");
				writeFieldElement(out, "WorkPhone", "Text");
				writeFieldElement(out, "HomePhone", "Text");
				writeFieldElement(out, "CellPhone", "Text");
				writeFieldElement(out, "WorkFax", "Text");
				writeFieldElement(out, "WorkAddress", "Note");
				writeFieldElement(out, "WorkCity", "Text");
				writeFieldElement(out, "WorkState", "Text");
				writeFieldElement(out, "WorkZip", "Text");
				writeFieldElement(out, "WorkCountry", "Text");
				writeFieldElement(out, "WebPage", "URL");
				writeFieldElement(out, "Comments", "Note");
				break;
			// Events add 16 fields, for 33 in total. Each goes through writeFieldElement, so its
			// Name, DisplayName and ColName are identical, for example all three EventDate.
			case LISTTYPE_EVENTS: // Termine
				writeFieldElement(out, "EventDate", "DateTime");
				writeFieldElement(out, "EndDate", "DateTime");
				writeFieldElement(out, "Description", "Note");
				writeFieldElement(out, "Location", "Text");
				writeFieldElement(out, "fRecurrence", "Recurrence");
				writeFieldElement(out, "WorkspaceLink", "CrossProjectLink");
				writeFieldElement(out, "EventType", "Integer");
				writeFieldElement(out, "UID", "Guid");
				writeFieldElement(out, "RecurrenceID", "DateTime");
				writeFieldElement(out, "EventCanceled", "Boolean");
				writeFieldElement(out, "Duration", "Integer");
				writeFieldElement(out, "RecurrenceData", "Note");
				writeFieldElement(out, "TimeZone", "Integer");
				writeFieldElement(out, "XMLTZone", "Note");
				writeFieldElement(out, "MasterSeriesItemID", "Integer");
				writeFieldElement(out, "Workspace", "URL");
				break;
			// Tasks add 8 fields, for 25 in total. The break after the last case has no effect on
			// the result but keeps a new case added below from falling into this one.
			case LISTTYPE_TASKS: // Aufgaben
				writeFieldElement(out, "Priority", "Choice");
				writeFieldElement(out, "Status", "Choice");
				writeFieldElement(out, "PercentComplete", "Number");
				writeFieldElement(out, "AssignedTo", "User");
				writeFieldElement(out, "TaskGroup", "User");
				writeFieldElement(out, "Body", "Note");
				writeFieldElement(out, "StartDate", "DateTime");
				writeFieldElement(out, "DueDate", "DateTime");
				break;
			}

			// Closes the non-document Fields block. Both type branches end with a balanced Fields
			// element before RegionalSettings is written.
			out.print("</Fields>");
		}

		// 3 Region Settings
		out.print("<RegionalSettings>");
		// Regional settings are fixed literals written the same way for every list, user and
		// request. Nothing from userData or listName affects them.
		out.print("<Language>1031</Language>");
		out.print("<Locale>1031</Locale>");
		out.print("<AdvanceHijri>0</AdvanceHijri>");
		out.print("<CalendarType>1</CalendarType>");
		out.print("<Time24>True</Time24>");
		out.print("<TimeZone>-60</TimeZone>");
		out.print("<SortOrder>2070</SortOrder>");
		out.print("<Presence>True</Presence>");
		out.print("</RegionalSettings>");

		// 4 Server Settings
		if (isWSS3List(userData, listName))
		{
			// ServerSettings appears only when isWSS3List returns true for this user and list.
			// contextPath is printed as given inside ServerRelativeUrl, so the caller decides its
			// exact form, including whether it starts with a slash.
			out.print("<ServerSettings>");
			out.print("<ServerVersion>12.0.0.4518</ServerVersion>");
			out.print("<RecycleBinEnabled>True</RecycleBinEnabled>");
			out.print("<ServerRelativeUrl>" + contextPath + "</ServerRelativeUrl>");
			out.print("</ServerSettings>");
		}

		// Ende der Liste
		out.print("</List>");
	}

	/** Liefert, ob für die Liste ServerSettings geschrieben werden. */
	protected abstract boolean isWSS3List(UserData userData, String listName);

	/** Liefert den Listentyp (LISTTYPE_...) der Liste. */
	protected abstract int getListType(UserData userData, String listName);
	protected abstract boolean isValidListName(UserData userData, String listName);
	/**
	 * Called only by handleGetListItemChangesSinceToken, while the response is being built. The
	 * handler appends "/" to the result, so a value that already ends in a slash comes out ending
	 * in "//".
	 */
	protected abstract String getAlternateServerURL(UserData userData, String listName, HttpServletRequest request);
	/**
	 * Called only from writeListElement, and only for document lists, to fill the RootFolder
	 * attribute.
	 */
	protected abstract String getRootFolder(UserData userData, String listName);

	/**
	 * Behandelt den Befehl GetListItemChanges.
	 *
	 * @param userData
	 * @param soapParser
	 * @param request
	 * @param response
	 * @throws IOException
	 * @throws AuthenticationRequiredException
	 */
	protected void handleGetListItemChanges(UserData userData, SimpleSoapParser soapParser, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticationRequiredException
	{
		// Trace entry. Note that the log messages in this method are prefixed with handleGetList,
		// not with this method's name, which matters when searching logs.
		if (logger.isTraceEnabled())
			logger.traceEnter();

		// Parameter
		String listName = soapParser.getParameter(METHODPARAMETER_LISTNAME);
		// listName is required here, while since is optional. A missing listName produces the same
		// fault text as in the other handlers.
		if (listName == null)
		{
			logger.error("handleGetList: " + "Parameter \"" + METHODPARAMETER_LISTNAME + "\" missing.");
			SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_LISTNAME);
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}
		// since may be null. It is passed to getListItemChanges unchanged, with no parsing or
		// format check, so interpreting a null or malformed value is up to the subclass.
		String since = soapParser.getParameter(METHODPARAMETER_SINCE);
		if (logger.isDebugEnabled())
		{
			logger.debug("handleGetList: " + "Parameter " + METHODPARAMETER_LISTNAME + "=" + listName);
			logger.debug("handleGetList: " + "Parameter " + METHODPARAMETER_SINCE + "=" + (since == null ? "null" : since));
		}

		// Liste lesen.
		ListChanges listItemChanges = getListItemChanges(userData, listName, since, request);

		// Antwort schreiben.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The ListChanges returned by getListItemChanges is used without a null check, and so are
		// its item and deletion lists, so the subclass must return a non-null object whose lists
		// are non-null.
		PrintStream out = new PrintStream(bos, false, "utf-8");

		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		out.print("<" + METHODNAME_GETLISTITEMCHANGES + "Response xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		out.print("<" + METHODNAME_GETLISTITEMCHANGES + "Result>");
		out.print("<listitems");

		// The s, dt, rs and z prefixes are declared on listitems. The rs:data and z:row elements
		// written below depend on these declarations being in scope.
		out.print(" xmlns:s=\"uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882\"");
		out.print(" xmlns:dt=\"uuid:C2F41010-65B3-11d1-A29F-00AA00C14882\"");
		out.print(" xmlns:rs=\"urn:schemas-microsoft-com:rowset\"");
		out.print(" xmlns:z=\"#RowsetSchema\"");
		// TimeStamp carries the backend's getCurrentTimestamp value exactly as returned, so the
		// subclass controls its format.
		out.print(" TimeStamp=\"" + listItemChanges.getCurrentTimestamp() + "\">");

		// Datensätze
		List changedListItems = listItemChanges.getModifiedAndNewItems();

		// ItemCount is taken from the list size before iterating. For example, three modified or
		// new items give ItemCount="3" followed by three rows rendered by ListItem.write.
		out.print("<rs:data ItemCount=\"" + Integer.toString(changedListItems.size()) + "\">");
		Iterator itChangedListItems = changedListItems.iterator();
		while (itChangedListItems.hasNext())
		{
			// The list is a raw List, so each element is cast. An element that is not a ListItem
			// raises ClassCastException after part of the response has already been buffered.
			ListItem listItem = (ListItem) itChangedListItems.next();

			// This handler passes true as the first flag of ListItem.write, whereas GetListItems
			// and GetListItemChangesSinceToken pass false. The second flag is false in all three.
			listItem.write(out, true, false);
		}
		out.print("</rs:data>");

		// Gelöschte Datensätze
		List deletedListItems = listItemChanges.getDeletedItemIDs();
		// Deleted IDs go into a second rs:data only when there is at least one. With two deletions
		// the second block has ItemCount="2". With none, listitems contains only the first
		// rs:data.
		if (deletedListItems.size() > 0)
		{
			out.print("<rs:data ItemCount=\"" + Integer.toString(deletedListItems.size()) + "\">");
			Iterator itDeletedListItems = deletedListItems.iterator();
			while (itDeletedListItems.hasNext())
			{
				String id = (String) itDeletedListItems.next();

				// Each element of the deletion list is cast to String and concatenated into the
				// ows_ID attribute exactly as it is.
				out.print("<z:row ows_ID=\"" + id + "\"");
				// Every deleted row carries the same fixed ows_owshiddenversion of 1, whatever
				// version the item had before it was deleted.
				out.print(" ows_owshiddenversion=\"1\"");
				out.print(" />");
			}
			out.print("</rs:data>");
		}

		out.print("</listitems>");
		out.print("</" + METHODNAME_GETLISTITEMCHANGES + "Result>");
		out.print("</" + METHODNAME_GETLISTITEMCHANGES + "Response>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");

		out.flush();

		response.setContentType(RESPONSE_CONTENT_TYPE);
		response.setContentLength(bos.size());
		bos.writeTo(response.getOutputStream());

		if (logger.isTraceEnabled())
			logger.traceExit();
	}

	/**
	 * Returns the changes since the given value. since arrives exactly as the client sent it, or
	 * null.
	 */
	protected abstract ListChanges getListItemChanges(UserData userData, String listName, String since, HttpServletRequest request) throws AuthenticationRequiredException;

	/**
	 * Behandelt den Befehl GetListItems.
	 *
	 * @param userData
	 * @param soapParser
	 * @param request
	 * @param response
	 * @throws IOException
	 * @throws AuthenticationRequiredException
	 */
	protected void handleGetListItems(UserData userData, SimpleSoapParser soapParser, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticationRequiredException
	{
		// Trace entry for the plain item query. It differs from the change queries in that it
		// reports no deletions and no timestamp.
		if (logger.isTraceEnabled())
			logger.traceEnter();


		// Parameter lesen.
		String listName = soapParser.getParameter(METHODPARAMETER_LISTNAME);
		// listName is the only parameter this handler requires.
		if (listName == null)
		{
			logger.error("handleGetList: " + "Parameter \"" + METHODPARAMETER_LISTNAME + "\" missing.");
			SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_LISTNAME);
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}
		// query, queryOptions and viewFields are read as structured SoapParameter objects rather
		// than strings, and none of them is checked. Each is passed to getListItems exactly as the
		// parser returned it, absent or not.
		SoapParameter query = soapParser.getSoapParameter(METHODPARAMETER_QUERY);
		SoapParameter queryOptions = soapParser.getSoapParameter(METHODPARAMETER_QUERYOPTIONS);
		SoapParameter viewFields = soapParser.getSoapParameter(METHODPARAMETER_VIEWFIELDS);
		// Only listName is logged. The three structured parameters do not appear in debug output.
		if (logger.isDebugEnabled())
		{
			logger.debug("handleGetList: " + "Parameter " + METHODPARAMETER_LISTNAME + "=" + listName);
		}

		// Liste lesen.
		ListChanges listItems = getListItems(userData, listName, query, queryOptions, viewFields, request);

		// Antwort schreiben.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// getListItems must return a non-null ListChanges with a non-null item list, since both
		// are used without a check below.
		PrintStream out = new PrintStream(bos, false, "utf-8");

		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		out.print("<" + METHODNAME_GETLISTITEMS + "Response xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		out.print("<" + METHODNAME_GETLISTITEMS + "Result>");
		out.print("<listitems");

		// These namespace declarations use single quotes, unlike the double quotes in
		// GetListItemChanges. Both forms are equivalent in XML.
		out.print(" xmlns:s='uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882'");
		out.print(" xmlns:dt='uuid:C2F41010-65B3-11d1-A29F-00AA00C14882'");
		out.print(" xmlns:rs='urn:schemas-microsoft-com:rowset'");
		// The start tag of listitems is closed here without a TimeStamp attribute, which
		// GetListItemChanges does write.
		out.print(" xmlns:z='#RowsetSchema'>");

		// Datensätze
		List items = listItems.getModifiedAndNewItems();

		// Only getModifiedAndNewItems is read. Any deleted IDs the backend puts into the
		// ListChanges are not rendered by this handler.
		out.print("<rs:data ItemCount=\"" + Integer.toString(items.size()) + "\">");
		Iterator itChangedListItems = items.iterator();
		while (itChangedListItems.hasNext())
		{
			ListItem listItem = (ListItem) itChangedListItems.next();

			// Rows are written with both flags false. Each element must be a ListItem because of
			// the cast above.
			listItem.write(out, false, false);
		}
		out.print("</rs:data>");

		out.print("</listitems>");
		out.print("</" + METHODNAME_GETLISTITEMS + "Result>");
		out.print("</" + METHODNAME_GETLISTITEMS + "Response>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");

		out.flush();

		response.setContentType(RESPONSE_CONTENT_TYPE);
		response.setContentLength(bos.size());
		bos.writeTo(response.getOutputStream());

		if (logger.isTraceEnabled())
			logger.traceExit();
	}

	protected abstract ListChanges getListItems(UserData userData, String listName, SoapParameter query, SoapParameter queryOptions, SoapParameter viewFields, HttpServletRequest request)
		throws AuthenticationRequiredException;

	/**
	 * Behandelt den Befehl UpdateListItems.
	 */
	protected void handleUpdateListItems(UserData userData, SimpleSoapParser soapParser, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticationRequiredException
	{
		// Trace entry for the write operation. Three nested inputs are checked in order before
		// anything is changed: listName, updates, then Batch inside updates.
		if (logger.isTraceEnabled())
			logger.traceEnter();

		// Parameter lesen.
		final String listName = soapParser.getParameter(METHODPARAMETER_LISTNAME);
		// A missing listName stops the request before the updates parameter is even read.
		if (listName == null)
		{
			logger.error("handleUpdateListItems: " + "Parameter \"" + METHODPARAMETER_LISTNAME + "\" missing.");
			SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_LISTNAME);
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}
		// updates is read as a structured parameter, because the batch lives inside it rather than
		// directly in the request.
		final SoapParameter updates = soapParser.getSoapParameter(METHODPARAMETER_UPDATES);
		if (updates == null)
		{
			logger.error("handleUpdateListItems: " + "Parameter \"" + METHODPARAMETER_UPDATES + "\" missing.");
			SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_UPDATES);
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("handleUpdateListItems: " + "Parameter " + METHODPARAMETER_LISTNAME + "=" + listName);
		}

		// Batch is looked up by name among the children of updates. If no child with that name
		// exists, the request ends with "Missing parameter Batch" and updateListItems is never
		// called.
		final SoapParameter batch = updates.getFirstSubParameterByName(METHODPARAMETER_BATCH);
		if (batch == null)
		{
			logger.error("handleUpdateListItems: " + "Parameter \"" + METHODPARAMETER_BATCH + "\" missing.");
			SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_BATCH);
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}

		// The raw Batch parameter is wrapped in a ListUpdatesBatch before being passed on, so the
		// subclass works with that type rather than with SoapParameter.
		final ListUpdatesBatch listUpdatesBatch = new ListUpdatesBatch(batch);

		// Änderungen ausführen.
		UpdateListItemsResults results = updateListItems(userData, listName, listUpdatesBatch, request);


		// Antwort schreiben.
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// updateListItems must return a non-null result, since results.write is called on it
		// without a check.
		final PrintStream out = new PrintStream(bos, false, "utf-8");

		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		out.print("<" + METHODNAME_UPDATELISTITEMS + "Response xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		out.print("<" + METHODNAME_UPDATELISTITEMS + "Result>");
		// The result object writes its own content between the Result tags, and nothing else goes
		// inside UpdateListItemsResult.
		results.write(out);
		out.print("</" + METHODNAME_UPDATELISTITEMS + "Result>");
		out.print("</" + METHODNAME_UPDATELISTITEMS + "Response>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");
		out.flush();

		response.setContentType(RESPONSE_CONTENT_TYPE);
		response.setContentLength(bos.size());

		// The body is copied only after the update has run, so a failure while building the reply
		// cannot undo changes the subclass has already made.
		bos.writeTo(response.getOutputStream());
		if (logger.isTraceEnabled())
			logger.traceExit();
	}

	/**
	 * Applies the batch to the named list. It runs before any response byte is written, so an
	 * AuthenticationRequiredException thrown here leaves the response untouched.
	 */
	protected abstract UpdateListItemsResults updateListItems(UserData userData, String listName, ListUpdatesBatch listUpdatesBatch, HttpServletRequest request) throws AuthenticationRequiredException;



	/**
	 * Behandelt die Methode GetListItemChangesSinceToken.
	 *
	 * @param userData Anmeldedaten des Benutzers.
	 * @param soapParser SOAP-Requestdaten (geparsed)
	 * @param request HTTP-Request
	 * @param response OutputStream der Response
	 * @throws IOException
	 */
	protected void handleGetListItemChangesSinceToken(UserData userData, SimpleSoapParser soapParser, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticationRequiredException
	{
		// Trace entry for the token-based sync. The handler calls getList,
		// getListChangesSinceToken and getAlternateServerURL, in that order.
		if (logger.isTraceEnabled())
			logger.traceEnter();

		// Parameter
		final String listName = soapParser.getParameter(METHODPARAMETER_LISTNAME);
		// listName is the only required parameter. All the others read below may be absent.
		if (listName == null)
		{
			logger.error("handleGetListItemChangesSinceToken: " + "Parameter \"" + METHODPARAMETER_LISTNAME + "\" missing.");
			SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_LISTNAME);
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}
		// The optional parameters are passed to getListChangesSinceToken unchanged. rowLimit stays
		// a string, so parsing it, and handling a non-numeric value, is left to the subclass.
		final SoapParameter viewFields = soapParser.getSoapParameter(METHODPARAMETER_VIEWFIELDS);
		final String rowLimit = soapParser.getParameter(METHODPARAMETER_ROWLIMIT);
		final SoapParameter queryOptions = soapParser.getSoapParameter(METHODPARAMETER_QUERYOPTIONS);
		final String changeToken = soapParser.getParameter(METHODPARAMETER_CHANGETOKEN);
		final SoapParameter contains = soapParser.getSoapParameter(METHODPARAMETER_CONTAINS);

		if (logger.isDebugEnabled())
		{
			logger.debug("handleGetListItemChangesSinceToken: " + "Parameter " + METHODPARAMETER_LISTNAME + "=" + listName);
			// Null values are logged as the text null, so an absent changeToken can be told apart
			// in the log from an empty one.
			logger.debug("handleGetListItemChangesSinceToken: " + "Parameter " + METHODPARAMETER_CHANGETOKEN + "=" + (changeToken == null ? "null" : changeToken));
			logger.debug("handleGetListItemChangesSinceToken: " + "Parameter " + METHODPARAMETER_ROWLIMIT + "=" + (rowLimit == null ? "null" : rowLimit));
		}

		// Liste lesen.
		final ListsGetListList list = getList(userData, listName, request);
		// The list is looked up before changes are queried. An unknown list therefore ends the
		// request before the backend is asked for changes. The list object is also needed later to
		// write the schema.
		if (list == null)
		{
			logger.error("handleGetListItemChangesSinceToken: The requested list does not exist. " + METHODPARAMETER_LISTNAME + "=" + listName);
			SimpleSoapParser.soapErrorResponse(response, "The requested list does not exist.");
			return;
		}

		// Änderungen abfragen.
		final ListChanges listChanges = getListChangesSinceToken(userData, listName, viewFields, rowLimit, queryOptions, changeToken, contains, request);
		// Unlike the other list queries, a null result here is answered with its own fault, "Error
		// getting list changes since token."
		if (listChanges == null)
		{
			logger.error("handleGetListItemChangesSinceToken: Error getting list changes since token. " + METHODPARAMETER_LISTNAME + "=" + listName);
			SimpleSoapParser.soapErrorResponse(response, "Error getting list changes since token.");
			return;
		}

		// Antwort schreiben.
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final PrintStream out = new PrintStream(bos, false, "utf-8");

		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		out.print("<" + METHODNAME_GETLISTITEMCHANGESSINCETOKEN + "Response xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		out.print("<" + METHODNAME_GETLISTITEMCHANGESSINCETOKEN + "Result>");
		out.print("<listitems");
		// The three sync hints are fixed values written the same way in every response, whatever
		// the list or its changes.
		out.print(" MinTimeBetweenSyncs='0'");
		out.print(" RecommendedTimeBetweenSyncs='180'");
		out.print(" MaxBulkDocumentSyncSize='500'");
		// AlternateUrls is assembled from three print calls: the opening quote, the backend URL
		// with "/" appended, and the closing quote, which starts the next attribute. The three
		// must stay together for the attribute to be well-formed.
		out.print(" AlternateUrls='");
		out.print(getAlternateServerURL(userData, listName, request) +"/");
		// EffectivePermMask is the fixed value FullMask for every user. It is not derived from
		// userData.
		out.print("' EffectivePermMask='FullMask'");

		out.print(" xmlns:s='uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882'");
		out.print(" xmlns:dt='uuid:C2F41010-65B3-11d1-A29F-00AA00C14882'");
		out.print(" xmlns:rs='urn:schemas-microsoft-com:rowset'");
		out.print(" xmlns:z='#RowsetSchema'");
		// Closes the start tag of listitems after the namespace declarations, so the rs and z
		// prefixes are in scope for the rows that follow.
		out.print(">");

		// Changes must be opened before the list definition and the deletion entries are written,
		// because both belong inside it. The LastChangeToken comes from the backend exactly as
		// returned, and the client sends it back as changeToken on its next call.
		out.print("<Changes LastChangeToken=\"" + listChanges.getLastChangeToken() + "\">");

		// Wenn LastChangeToken null war, werden die Listenspezifikationen benötigt
		if (changeToken == null)
			list.write(out);

		// Gelöschte Datensätze
		List deletedListItems = listChanges.getDeletedItemIDs();
		// With deletions of IDs 7 and 9, two Id elements with ChangeType Delete are written inside
		// Changes. With none, nothing is written here.
		if (deletedListItems.size() > 0)
		{
			Iterator itDeletedListItems = deletedListItems.iterator();
			while (itDeletedListItems.hasNext())
			{
				String id = (String) itDeletedListItems.next();

				// The ID is cast to String and placed unchanged as the element's text content.
				out.print("<Id ChangeType=\"Delete\">" + id + "</Id>");
			}
		}

		// Changes is closed before rs:data is opened. The rows are siblings of Changes inside
		// listitems, not children of it, so this order must be kept.
		out.print("</Changes>");

		// Datensätze
		final List changedListItems = listChanges.getModifiedAndNewItems();

		// ItemCount equals the size of the modified-and-new list, for example ItemCount="4" for
		// four rows.
		out.print("<rs:data ItemCount=\"" + Integer.toString(changedListItems.size()) + "\">");
		Iterator itChangedListItems = changedListItems.iterator();
		while (itChangedListItems.hasNext())
		{
			ListItem listItem = (ListItem) itChangedListItems.next();

			// Rows are written with both flags false, the same as GetListItems.
			listItem.write(out, false, false);
		}
		out.print("</rs:data>");


		out.print("</listitems>");
		out.print("</" + METHODNAME_GETLISTITEMCHANGESSINCETOKEN + "Result>");
		out.print("</" + METHODNAME_GETLISTITEMCHANGESSINCETOKEN + "Response>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");

		out.flush();

		response.setContentType(RESPONSE_CONTENT_TYPE);
		response.setContentLength(bos.size());
		bos.writeTo(response.getOutputStream());

		if (logger.isTraceEnabled())
			logger.traceExit();
	}

	/**
	 * Frage Liste ab
	 * @param userData Anmeldedaten des Benutzers.
	 * @param listName Name der Liste.
	 * @param viewFields SOAP-Parameter mit Feldnamen.
	 * @param rowLimit Zahl der maximal zu liefernden Datensätze.
	 * @param queryOptions SOAP-Parameter queryOptions.
	 * @param changeToken LastChangeToken oder null bei der ersten Abfrage.
	 * @param contains Suchfilter oder null wenn nichts gesucht wird.
	 * @throws AuthenticationRequiredException
	 */
	protected abstract ListChanges getListChangesSinceToken(UserData userData, String listName, SoapParameter viewFields, String rowLimit, SoapParameter queryOptions, String changeToken, SoapParameter contains, HttpServletRequest request) throws AuthenticationRequiredException;

	/**
	 * Behandelt die Methode CheckOutFile
	 * @param userData Anmeldedaten des Benutzers.
	 * @param soapParser Parameter
	 * @param request HTTP-Request (für Hostname und Kontext)
	 * @param response Ausgangsstream
	 * @throws IOException
	 */
	protected void handleCheckOutFile(UserData userData, SimpleSoapParser soapParser, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticationRequiredException
	{
		// Trace entry for checkout. The pattern here is the one shared by check-in and undo
		// checkout: decode the URL, strip the site prefix, call the backend, and reply true or
		// false.
		if (logger.isTraceEnabled())
			logger.traceEnter();

		// Parameter
		String pageUrl = soapParser.getParameter(METHODPARAMETER_PAGEURL);
		// checkoutToLocal and lastmodified are optional. lastmodified is passed to checkoutFile as
		// a raw string, possibly null, with no date parsing here.
		String checkoutToLocal = soapParser.getParameter(METHODPARAMETER_CHECKOUTTOLOCAL);
		String lastmodified = soapParser.getParameter(METHODPARAMETER_LASTMODIFIED);

		// Only pageUrl is required. Without it no checkout is attempted and the client receives a
		// fault, not a false result.
		if (pageUrl == null)
		{
			logger.error("handleCheckOutFile: " + "Parameter \"" + METHODPARAMETER_PAGEURL + "\" missing.");
			SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_PAGEURL);
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}

		// The URL is decoded before the prefix comparison, so the relative path given to
		// checkoutFile is in decoded form.
		pageUrl = URLPathDecoder.decode(pageUrl, "UTF-8");

		// Only the text true, in any letter case, enables local checkout. null, false, 1 or any
		// other value give false.
		boolean bCheckoutToLocal = checkoutToLocal != null && checkoutToLocal.equalsIgnoreCase("true");
		if (logger.isDebugEnabled())
		{
			logger.debug("handleCheckOutFile: " + "Parameter " + METHODPARAMETER_PAGEURL + "=" + pageUrl);
			logger.debug("handleCheckOutFile: " + "Parameter " + METHODPARAMETER_CHECKOUTTOLOCAL + "=" + checkoutToLocal);
			logger.debug("handleCheckOutFile: " + "Parameter " + METHODPARAMETER_LASTMODIFIED + "=" + lastmodified);
		}


		// PageURL ist absolut -> nur der Teil hinter dem host und dem Kontext interessiert...
		String sitePrefix = getSitePrefix(request);
		// Starts as false, so a pageUrl outside this site is reported as a failed checkout without
		// checkoutFile being called.
		boolean checkoutSuccessfull = false;

		// Both sides are lower-cased only for the comparison, so the scheme and host match in any
		// letter case. If the page URL does not begin with this server's prefix, checkoutFile is
		// not called.
		if (pageUrl.toLowerCase().startsWith(sitePrefix.toLowerCase()))
		{
			// The substring is cut from the decoded original, so the relative path keeps its case.
			// For a sitePrefix ending in the context path /ctx followed by /Docs/a.doc, the
			// relative path is /Docs/a.doc, with the leading slash kept.
			String relativeUrl = pageUrl.substring(sitePrefix.length());

			// The value handed on is the site-relative path, even though the abstract parameter is
			// named pageUrl.
			checkoutSuccessfull = checkoutFile(userData, relativeUrl, bCheckoutToLocal, lastmodified);

		}

		// Antwort erzeugen
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final PrintStream out = new PrintStream(baos, false, "utf-8");

		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		out.print("<" + METHODNAME_CHECKOUTFILE + "Response xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		out.print("<" + METHODNAME_CHECKOUTFILE + "Result>");
		// The boolean result is written as the bare text true or false inside CheckOutFileResult.
		out.print(checkoutSuccessfull ? "true" : "false");
		out.print("</" + METHODNAME_CHECKOUTFILE + "Result>");
		out.print("</" + METHODNAME_CHECKOUTFILE + "Response>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");

		out.flush();

		response.setContentType(RESPONSE_CONTENT_TYPE);
		response.setContentLength(baos.size());
		baos.writeTo(response.getOutputStream());

		if (logger.isTraceEnabled())
			logger.traceExit();
	}

	/**
	 * Liefert den Server-Domänen-Teil der URL inkl. des Port sowie des Kontextes (z.B. http://server:port/context)
	 * @param request
	 * @return Prefix bestehend aus Protokoll, Domäne, Port, und Context
	 */
	protected String getSitePrefix(HttpServletRequest request)
	{
		// The scheme comes from isSecure, not from the request URL text, so it can differ from
		// what the client typed in the page URL, and the prefix test in the callers then fails.
		String protocol = request.isSecure() ? "https://" : "http://";
		// The same isSecure test picks the default port, so the scheme and its default port always
		// correspond.
		int defaultPort = request.isSecure() ? 443 : 80;
		// The port is left out only when the client-visible port equals the scheme's default (80 for
		// http, 443 for https). Host and port both come from the request's Host header, so a page
		// URL matches when it carries the port the client used.
		String portString = request.getServerPort() != defaultPort ? ":" + Integer.toString(request.getServerPort()) : "";
		String sitePrefix = protocol + request.getServerName() + portString + request.getContextPath();

		return sitePrefix;
	}

	/**
	 * Receives the path relative to the site prefix, the local-checkout flag, and the raw
	 * lastmodified text. Its boolean result is what the client sees as the result of CheckOutFile.
	 */
	protected abstract boolean checkoutFile(UserData userData, String pageUrl, boolean checkoutToLocal, String lastmodified) throws AuthenticationRequiredException;

	/**
	 * Behandelt die Methode CheckInFile
	 * @param userData Anmeldedaten des Benutzers.
	 * @param soapParser Parameter
	 * @param request HTTP-Request
	 * @param response Ausgangsstream
	 * @throws IOException
	 */
	protected void handleCheckInFile(UserData userData, SimpleSoapParser soapParser, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticationRequiredException
	{
		// Trace entry for check-in, which follows the same prefix-stripping pattern as checkout.
		if (logger.isTraceEnabled())
			logger.traceEnter();

		// Parameter
		String pageUrl = soapParser.getParameter(METHODPARAMETER_PAGEURL);
		// comment and CheckinType are optional. comment is passed to checkinFile as received,
		// possibly null.
		String comment = soapParser.getParameter(METHODPARAMETER_COMMENT);
		String checkinTypeStr = soapParser.getParameter(METHODPARAMETER_CHECKINTYPE);

		if (pageUrl == null)
		{
			logger.error("handleCheckInFile: " + "Parameter \"" + METHODPARAMETER_PAGEURL + "\" missing.");
			SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_PAGEURL);
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}

		// Decoded before the prefix test, as in checkout, so encoded characters in the path reach
		// checkinFile in decoded form.
		pageUrl = URLPathDecoder.decode(pageUrl, "UTF-8");

		// The raw CheckinType text is turned into a CheckinType before logging, so the debug line
		// shows both the raw input and the parsed value.
		CheckinType checkinType = CheckinType.parse(checkinTypeStr);

		if (logger.isDebugEnabled())
		{
			logger.debug("handleCheckInFile: " + "Parameter " + METHODPARAMETER_PAGEURL + "=" + pageUrl);
			logger.debug("handleCheckInFile: " + "Parameter " + METHODPARAMETER_COMMENT + "=" + comment);
			logger.debug("handleCheckInFile: " + "Parameter " + METHODPARAMETER_CHECKINTYPE + "=" + checkinTypeStr + " -> " + checkinType);
		}


		// PageURL ist absolut -> nur der Teil hinter dem host und dem Kontext interessiert...
		String sitePrefix = getSitePrefix(request);
		// Defaults to false, so a page URL from another host, scheme or context is reported as a
		// failed check-in.
		boolean checkinSuccessfull = false;
		// Case-insensitive prefix test, the same as in checkout.
		if (pageUrl.toLowerCase().startsWith(sitePrefix.toLowerCase()))
		{
			String relativeUrl = pageUrl.substring(sitePrefix.length());

			// Only the site-relative path reaches checkinFile, together with the comment and the
			// parsed type.
			checkinSuccessfull = checkinFile(userData, relativeUrl, comment, checkinType);
		}

		// Antwort erzeugen.
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final PrintStream out = new PrintStream(baos, false, "utf-8");

		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		out.print("<" + METHODNAME_CHECKINFILE + "Response xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		out.print("<" + METHODNAME_CHECKINFILE + "Result>");
		// Reported as the literal text true or false, as in checkout.
		out.print(checkinSuccessfull ? "true" : "false");
		out.print("</" + METHODNAME_CHECKINFILE + "Result>");
		out.print("</" + METHODNAME_CHECKINFILE + "Response>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");

		out.flush();

		response.setContentType(RESPONSE_CONTENT_TYPE);
		response.setContentLength(baos.size());
		baos.writeTo(response.getOutputStream());

		if (logger.isTraceEnabled())
			logger.traceExit();
	}

	/**
	 * Receives the site-relative path, the comment and the parsed CheckinType, and returns the
	 * success flag sent to the client.
	 */
	protected abstract boolean checkinFile(UserData userData, String pageUrl, String comment, CheckinType checkinType) throws AuthenticationRequiredException;

	/**
	 * Behandelt die Methode UndoCheckOut.
	 * @param userData Anmeldedaten des Benutzers.
	 * @param soapParser Parameter
	 * @param request HTTP-Request
	 * @param response Ausgangsstream
	 * @throws IOException
	 */
	protected void handleUndoCheckOut(UserData userData, SimpleSoapParser soapParser, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticationRequiredException
	{
		// Trace entry for undoing a checkout. It takes only pageUrl, and its log lines reuse the
		// handleCheckInFile prefix.
		if (logger.isTraceEnabled())
			logger.traceEnter();

		// Parameter
		String pageUrl = soapParser.getParameter(METHODPARAMETER_PAGEURL);

		// A missing pageUrl is a fault, while a URL outside this site yields a false result.
		if (pageUrl == null)
		{
			logger.error("handleCheckInFile: " + "Parameter \"" + METHODPARAMETER_PAGEURL + "\" missing.");
			SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_PAGEURL);
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}

		// Decoded the same way as in checkout and check-in, so all three file operations pass
		// relative paths in the same form.
		pageUrl = URLPathDecoder.decode(pageUrl, "UTF-8");

		if (logger.isDebugEnabled())
		{
			logger.debug("handleCheckInFile: " + "Parameter " + METHODPARAMETER_PAGEURL + "=" + pageUrl);
		}

		// PageURL ist absolut -> nur der Teil hinter dem host und dem Kontext interessiert...
		String sitePrefix = getSitePrefix(request);
		// Starts as false so that a page URL that fails the prefix test is reported as an
		// unsuccessful undo.
		boolean undoCheckoutSuccessfull = false;

		// The prefix test is case-insensitive, as in the other two file operations.
		if (pageUrl.toLowerCase().startsWith(sitePrefix.toLowerCase()))
		{
			String relativeUrl = pageUrl.substring(sitePrefix.length());

			// undoCheckOut gets only the user data and the relative path, with no flags or
			// comment.
			undoCheckoutSuccessfull = undoCheckOut(userData, relativeUrl);
		}

		// Antwort erzeugen.
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final PrintStream out = new PrintStream(baos, false, "utf-8");

		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		out.print("<" + METHODNAME_UNDOCHECKOUT + "Response xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		out.print("<" + METHODNAME_UNDOCHECKOUT + "Result>");
		// The result is written as the text true or false inside UndoCheckOutResult.
		out.print(undoCheckoutSuccessfull ? "true" : "false");
		out.print("</" + METHODNAME_UNDOCHECKOUT + "Result>");
		out.print("</" + METHODNAME_UNDOCHECKOUT + "Response>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");

		out.flush();

		response.setContentType(RESPONSE_CONTENT_TYPE);
		response.setContentLength(baos.size());
		baos.writeTo(response.getOutputStream());

		if (logger.isTraceEnabled())
			logger.traceExit();
	}

	/**
	 * Reverses a checkout for the given site-relative path and returns whether it succeeded.
	 */
	protected abstract boolean undoCheckOut(UserData userData, String pageUrl) throws AuthenticationRequiredException;

	/**
	 * Behandelt die Methode GetListContentType
	 *
	 * @param userData Anmeldedaten des Benutzers.
	 * @param soapParser Parameter
	 * @param request HTTP-Request
	 * @param response Ausgangsstream
	 * @throws IOException
	 * @throws AuthenticationRequiredException
	 */
	protected void handleGetListContentType(UserData userData, SimpleSoapParser soapParser, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticationRequiredException
	{
		// Trace entry for one content type of one list. Both listName and contentTypeId are
		// required.
		if (logger.isTraceEnabled())
			logger.traceEnter();

		// Parameter
		final String listName = soapParser.getParameter(METHODPARAMETER_LISTNAME);
		// listName is checked first, so a request missing both parameters reports only listName.
		if (listName == null)
		{
			logger.error("handleGetListContentType: " + "Parameter \"" + METHODPARAMETER_LISTNAME + "\" missing.");
			SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_LISTNAME);
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}

		// Parameter
		final String contentTypeId = soapParser.getParameter(METHODPARAMETER_CONTENTTYPEID);
		// Unlike the plural content-type handlers, this one requires contentTypeId and rejects the
		// request without it.
		if (contentTypeId == null)
		{
			logger.error("handleGetListContentType: " + "Parameter \"" + METHODPARAMETER_CONTENTTYPEID + "\" missing.");
			SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_CONTENTTYPEID);
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}



		if (logger.isDebugEnabled())
		{
			logger.debug("handleGetListContentType: " + "Parameter " + METHODPARAMETER_LISTNAME + "=" + listName);
			logger.debug("handleGetListContentType: " + "Parameter " + METHODPARAMETER_CONTENTTYPEID + "=" + contentTypeId);
		}

		// Frage den ContentType ab
		ListsGetListContentTypeContentType contentType = getListContentType(userData, listName, contentTypeId, request);
		// A null from getListContentType means the ID is unknown for that list, and the client
		// receives the fault "Unknown content type."
		if (contentType == null)
		{
			logger.error("handleGetListContentType: unknown ContentType " + contentTypeId + " in list " + listName);
			SimpleSoapParser.soapErrorResponse(response, "Unknown content type.");
			return;
		}



		// Antwort.
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final PrintStream out = new PrintStream(baos, false, "utf-8");

		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		out.print("<" + METHODNAME_GETLISTCONTENTTYPE + "Response xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		out.print("<" + METHODNAME_GETLISTCONTENTTYPE + "Result>");
		// The content type writes its own XML as the whole content of GetListContentTypeResult.
		contentType.write(out);
		out.print("</" + METHODNAME_GETLISTCONTENTTYPE + "Result>");
		out.print("</" + METHODNAME_GETLISTCONTENTTYPE + "Response>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");

		out.flush();

		response.setContentType(RESPONSE_CONTENT_TYPE);
		response.setContentLength(baos.size());
		baos.writeTo(response.getOutputStream());

		if (logger.isTraceEnabled())
			logger.traceExit();
	}

	/**
	 * Looks up a single content type by ID within the named list. It returns null when there is
	 * none, which the handler turns into a fault.
	 */
	protected abstract ListsGetListContentTypeContentType getListContentType(UserData userData, String listName, String contentTypeId, HttpServletRequest request)
		throws AuthenticationRequiredException;

	/**
	 * Behandelt die Methode GetListContentTypes
	 *
	 * @param userData Anmeldedaten des Benutzers.
	 * @param soapParser Parameter
	 * @param request HTTP-Request
	 * @param response Ausgangsstream
	 * @throws IOException
	 * @throws AuthenticationRequiredException
	 */
	protected void handleGetListContentTypes(UserData userData, SimpleSoapParser soapParser, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticationRequiredException
	{
		// Trace entry. This handler's log prefix is spelled handlGetListContentTypes, which
		// matters when searching logs.
		if (logger.isTraceEnabled())
			logger.traceEnter();

		// Parameter
		final String listName = soapParser.getParameter(METHODPARAMETER_LISTNAME);
		if (listName == null)
		{
			logger.error("handlGetListContentTypes: " + "Parameter \"" + METHODPARAMETER_LISTNAME + "\" missing.");
			SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_LISTNAME);
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}

		// contentTypeId is optional here. It is passed to getListContentTypes as received,
		// possibly null.
		final String contentTypeId = soapParser.getParameter(METHODPARAMETER_CONTENTTYPEID);

		if (logger.isDebugEnabled())
		{
			logger.debug("handlGetListContentTypes: " + "Parameter " + METHODPARAMETER_LISTNAME + "=" + listName);
			logger.debug("handlGetListContentTypes: " + "Parameter " + METHODPARAMETER_CONTENTTYPEID + "=" + contentTypeId);
		}

		// Frage ContentTypes ab
		ListsGetListContentTypesContentType[] contentTypes = getListContentTypes(userData, listName, contentTypeId, request);

		// Antwort.
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final PrintStream out = new PrintStream(baos, false, "utf-8");

		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		out.print("<" + METHODNAME_GETLISTCONTENTTYPES + "Response xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		out.print("<" + METHODNAME_GETLISTCONTENTTYPES + "Result>");
		out.print("<ContentTypes>");
		// A null array yields an empty ContentTypes element rather than a fault. An empty array
		// gives the same output.
		if (contentTypes != null)
		{
			for (int i = 0; i < contentTypes.length; i++)
			{
				// Each array element writes itself in array order, so the subclass's ordering is
				// the order the client sees. Elements must be non-null, because write is called on
				// each.
				contentTypes[i].write(out);
			}
		}
		out.print("</ContentTypes>");
		out.print("</" + METHODNAME_GETLISTCONTENTTYPES + "Result>");
		out.print("</" + METHODNAME_GETLISTCONTENTTYPES + "Response>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");

		out.flush();

		response.setContentType(RESPONSE_CONTENT_TYPE);
		response.setContentLength(baos.size());
		baos.writeTo(response.getOutputStream());

		if (logger.isTraceEnabled())
			logger.traceExit();
	}

	/**
	 * Shared by GetListContentTypes and GetListContentTypesAndProperties. It may return null,
	 * which both handlers render as an empty ContentTypes element.
	 */
	protected abstract ListsGetListContentTypesContentType[] getListContentTypes(UserData userData, String listName, String contentTypeId, HttpServletRequest request)
		throws AuthenticationRequiredException;

	/**
	 * Behandelt die Methode GetListContentTypesAndProperties
	 *
	 * @param userData Anmeldedaten des Benutzers.
	 * @param soapParser Parameter
	 * @param request HTTP-Request
	 * @param response Ausgangsstream
	 * @throws IOException
	 * @throws AuthenticationRequiredException
	 */
	protected void handleGetListContentTypesAndProperties(UserData userData, SimpleSoapParser soapParser, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticationRequiredException
	{
		// Trace entry. The handler serves the same content types as GetListContentTypes and adds a
		// Properties element after them.
		if (logger.isTraceEnabled())
			logger.traceEnter();

		// Parameter
		String listName = soapParser.getParameter(METHODPARAMETER_LISTNAME);
		if (listName == null)
		{
			logger.error("handleGetListContentTypesAndProperties: " + "Parameter \"" + METHODPARAMETER_LISTNAME + "\" missing.");
			SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_LISTNAME);
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}

		// The three optional parameters are read and logged. Only contentTypeId is passed on to
		// getListContentTypes.
		String contentTypeId = soapParser.getParameter(METHODPARAMETER_CONTENTTYPEID);
		String propertyPrefix = soapParser.getParameter(METHODPARAMETER_PROPERTYPREFIX);
		String includeWebProperties = soapParser.getParameter(METHODPARAMETER_INCLUDEWEBPROPERTIES);

		if (logger.isDebugEnabled())
		{
			logger.debug("handleGetListContentTypesAndProperties: " + "Parameter " + METHODPARAMETER_LISTNAME + "=" + listName);
			logger.debug("handleGetListContentTypesAndProperties: " + "Parameter " + METHODPARAMETER_CONTENTTYPEID + "=" + contentTypeId);
			logger.debug("handleGetListContentTypesAndProperties: " + "Parameter " + METHODPARAMETER_PROPERTYPREFIX + "=" + propertyPrefix);
			logger.debug("handleGetListContentTypesAndProperties: " + "Parameter " + METHODPARAMETER_INCLUDEWEBPROPERTIES + "=" + includeWebProperties);
		}

		// Frage ContentTypes ab
		ListsGetListContentTypesContentType[] contentTypes = getListContentTypes(userData, listName, contentTypeId, request);

		// Antwort.
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final PrintStream out = new PrintStream(baos, false, "utf-8");

		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		out.print("<" + METHODNAME_GETLISTCONTENTTYPESANDPROPERTIES + "Response xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		out.print("<" + METHODNAME_GETLISTCONTENTTYPESANDPROPERTIES + "Result>");
		out.print("<ContentTypes>");
		// The null-array handling and the per-element write match handleGetListContentTypes, so
		// both operations list content types identically.
		if (contentTypes != null)
		{
			for (int i = 0; i < contentTypes.length; i++)
			{
				contentTypes[i].write(out);
			}
		}
		out.print("</ContentTypes>");
		// Properties is written with nothing between its tags, so this operation's reply always
		// carries an empty Properties element after ContentTypes.
		out.print("<Properties>");

		out.print("</Properties>");

		out.print("</" + METHODNAME_GETLISTCONTENTTYPESANDPROPERTIES + "Result>");
		out.print("</" + METHODNAME_GETLISTCONTENTTYPESANDPROPERTIES + "Response>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");

		out.flush();

		response.setContentType(RESPONSE_CONTENT_TYPE);
		response.setContentLength(baos.size());
		baos.writeTo(response.getOutputStream());

		if (logger.isTraceEnabled())
			logger.traceExit();
	}

	/**
	 * Behandelt die Methode GetListCollection
	 *
	 * @param userData Anmeldedaten des Benutzers.
	 * @param soapParser Parameter
	 * @param request HTTP-Request
	 * @param response Ausgangsstream
	 * @throws IOException
	 * @throws AuthenticationRequiredException
	 */
	protected void handleGetListCollection(UserData userData, SimpleSoapParser soapParser, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticationRequiredException
	{
		// Trace entry. getListCollection receives only the SOAP parser, so it has no user data or
		// HTTP request to work with.
		if (logger.isTraceEnabled())
			logger.traceEnter();

		// Listenbeschreibungen lesen.
		List listDescriptions = getListCollection(soapParser);

		// Antwort.
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final PrintStream out = new PrintStream(baos, false, "utf-8");

		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		out.print("<" + METHODNAME_GETLISTCOLLECTION + "Response xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		out.print("<" + METHODNAME_GETLISTCOLLECTION + "Result>");
		// A null or empty collection gives the self-closing Lists element. Any other size gives an
		// open Lists element holding one entry per description.
		if (listDescriptions == null || listDescriptions.size() == 0)
		{
			out.print("<Lists />");
		}
		else
		{
			out.print("<Lists>");
			for (int i = 0; i < listDescriptions.size(); i++)
			{
				// The raw List is indexed with get(i) and each element is cast to ListDescription,
				// so elements of any other type cause a ClassCastException.
				final ListDescription listDescription = (ListDescription) listDescriptions.get(i);
				// Each description is written with false as its flag, the same for every entry in
				// the collection.
				listDescription.write(out, false);
			}
			out.print("</Lists>");
		}
		out.print("</" + METHODNAME_GETLISTCOLLECTION + "Result>");
		out.print("</" + METHODNAME_GETLISTCOLLECTION + "Response>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");

		out.flush();

		response.setContentType(RESPONSE_CONTENT_TYPE);
		response.setContentLength(baos.size());
		baos.writeTo(response.getOutputStream());

		if (logger.isTraceEnabled())
			logger.traceExit();
	}

	/**
	 * Liefert die Listenbeschreibungen der auf der Site enthaltenen Listen.
	 */
	public abstract List getListCollection(SimpleSoapParser soapParser);

	/**
	 * Returns a list and one of its views together. Both listName and viewName are required, and
	 * the list is looked up before the view.
	 */
	protected void handleGetListAndView(UserData userData, SimpleSoapParser soapParser, HttpServletRequest request, HttpServletResponse response) throws IOException, AuthenticationRequiredException
	{
		if (logger.isTraceEnabled())
			logger.traceEnter();

		// Parameter lesen.
		final String listName = soapParser.getParameter(METHODPARAMETER_LISTNAME);
		// listName is checked before viewName, so a request missing both reports only listName.
		if (listName == null)
		{
			logger.error("handleGetListAndView: " + "Parameter \"" + METHODPARAMETER_LISTNAME + "\" missing.");
			SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_LISTNAME);
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}

		// viewName is required. Unlike the optional parameters elsewhere, its absence is a fault
		// rather than a null passed on.
		final String viewName = soapParser.getParameter(METHODPARAMETER_VIEWNAME);
		if (viewName == null)
		{
			logger.error("handleGetListAndView: " + "Parameter \"" + METHODPARAMETER_VIEWNAME + "\" missing.");
			SimpleSoapParser.soapErrorResponse(response, "Missing parameter " + METHODPARAMETER_VIEWNAME);
			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("handleGetListAndView: " + "Parameter " + METHODPARAMETER_LISTNAME + "=" + listName);
			logger.debug("handleGetListAndView: " + "Parameter " + METHODPARAMETER_VIEWNAME + "=" + viewName);
		}

		// Liste lesen.
		ListsGetListList list = getList(userData, listName, request);
		// An unknown list ends the request here, so getView is called only for lists that getList
		// found.
		if (list == null)
		{
			logger.error("handleGetListAndView: The requested list does not exist. " + METHODPARAMETER_LISTNAME + "=" + listName);
			SimpleSoapParser.soapErrorResponse(response, "The requested list does not exist.");
			return;
		}


		// View lesen.
		ListsGetListAndViewView view = getView(userData, listName, viewName, request);
		// A null view gets its own fault text, so the client can tell a missing view from a
		// missing list.
		if (view == null)
		{
			logger.error("handleGetListAndView: The requested view does not exist. " + METHODPARAMETER_VIEWNAME + "=" + viewName);
			SimpleSoapParser.soapErrorResponse(response, "The requested view does not exist.");
			return;
		}


		// Antwort schreiben.
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final PrintStream out = new PrintStream(bos, false, "utf-8");

		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		out.print("<" + METHODNAME_GETLISTANDVIEW + "Response xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		out.print("<" + METHODNAME_GETLISTANDVIEW + "Result>");

		// ListAndView holds the list definition followed by the view, in that order, each written
		// by its own object.
		out.print("<ListAndView>");
		list.write(out);
		view.write(out);
		out.print("</ListAndView>");

		out.print("</" + METHODNAME_GETLISTANDVIEW + "Result>");
		out.print("</" + METHODNAME_GETLISTANDVIEW + "Response>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");

		out.flush();

		response.setContentType(RESPONSE_CONTENT_TYPE);
		response.setContentLength(bos.size());
		bos.writeTo(response.getOutputStream());

		if (logger.isTraceEnabled())
			logger.traceExit();
	}

	/**
	 * Looks up a named view of a list that getList has already found. It returns null when there
	 * is no such view, which the handler turns into a fault.
	 */
	protected abstract ListsGetListAndViewView getView(UserData userData, String listName, String viewName, HttpServletRequest request) throws AuthenticationRequiredException;
}
