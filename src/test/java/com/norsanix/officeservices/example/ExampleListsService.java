/*
 * Serves list requests from memory. The constructor builds five lists, keyed by lower-cased title,
 * and seeds three of them through store. Requests name a list by title or by id, and findList
 * resolves either one. The document library keeps no items of its own: itemsOf builds its rows
 * from the file-system folder named like the list on every read. A single changeCount, raised by
 * store and by each delete, numbers every change across all lists, so change tokens compare
 * against one shared sequence. The methods that read or write that counter are synchronized on the
 * service.
 */
package com.norsanix.officeservices.example;

import com.norsanix.officeservices.AbstractSoapService;
import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.datamodel.ContentTypeDefinition;
import com.norsanix.officeservices.datamodel.ContentTypeId;
import com.norsanix.officeservices.datamodel.DateFieldFormat;
import com.norsanix.officeservices.datamodel.FieldDefinition;
import com.norsanix.officeservices.datamodel.Guid;
import com.norsanix.officeservices.lists.AbstractListsService;
import com.norsanix.officeservices.lists.CheckinType;
import com.norsanix.officeservices.lists.ContactListItem;
import com.norsanix.officeservices.lists.EventListItem;
import com.norsanix.officeservices.lists.ListChanges;
import com.norsanix.officeservices.lists.ListDescription;
import com.norsanix.officeservices.lists.ListItem;
import com.norsanix.officeservices.lists.ListUpdatesBatch;
import com.norsanix.officeservices.lists.ListUpdatesBatchField;
import com.norsanix.officeservices.lists.ListUpdatesBatchMethod;
import com.norsanix.officeservices.lists.ListsGetListAndViewView;
import com.norsanix.officeservices.lists.ListsGetListContentTypeContentType;
import com.norsanix.officeservices.lists.ListsGetListContentTypesContentType;
import com.norsanix.officeservices.lists.ListsGetListList;
import com.norsanix.officeservices.lists.StandardListChanges;
import com.norsanix.officeservices.lists.TaskListItem;
import com.norsanix.officeservices.lists.UpdateListItemResult;
import com.norsanix.officeservices.lists.UpdateListItemsResults;
import com.norsanix.officeservices.protocol.SimpleSoapParser;
import com.norsanix.officeservices.protocol.SoapParameter;
import com.norsanix.officeservices.vfs.VFSDocumentNode;
import com.norsanix.officeservices.vfs.VFSNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Keeps a generic list, a task list, a contacts list and an events list in memory and applies
 * UpdateListItems batches to them; the document library shows the documents of the file system's
 * "Shared Documents" folder. A change token is the number of changes made so far.
 */
public class ExampleListsService extends AbstractListsService {

	/** One list: its items, the change number at which each item was last changed or deleted, and when it was deleted. */
	public static class MemoryList {
		/**
		 * Besides being matched by findList, characters 29 to 36 of this id form the view id in
		 * getView, so it must keep the braced GUID layout.
		 */
		public final String id;
		public final String title;
		public final int serverTemplate;
		/**
		 * LISTTYPE_DOCUMENTS makes itemsOf read the file system, and it makes updateListItems
		 * reject every method sent to this list.
		 */
		public final int listType;
		/**
		 * Each list has one content type: getView takes its field names as view fields, and the
		 * content-type lookups match its id.
		 */
		public final ContentTypeDefinition contentType;
		/**
		 * Keyed by item id in insertion order; stays empty for the document library, whose rows
		 * come only from itemsOf.
		 */
		public final Map<String, ListItem> items = new LinkedHashMap<String, ListItem>();
		/**
		 * Holds the change number of each live item's latest store and loses the entry on delete,
		 * so its keys match those of items; getListChangesSinceToken relies on every item having
		 * one.
		 */
		final Map<String, Integer> changedAt = new LinkedHashMap<String, Integer>();
		/**
		 * Change number of each deletion, read by the token-based query; nextId never falls, so a
		 * deleted id is not handed out again to a live item.
		 */
		final Map<String, Integer> deletedAt = new LinkedHashMap<String, Integer>();
		/**
		 * Wall-clock time of each deletion, read by the date-based getListItemChanges.
		 */
		final Map<String, Date> deletedOn = new LinkedHashMap<String, Date>();
		/**
		 * Id for the next New item; store raises it to one past the largest numeric id stored,
		 * e.g. 2 after item "1".
		 */
		int nextId = 1;

		MemoryList(String id, String title, int serverTemplate, int listType, ContentTypeDefinition contentType) {
			this.id = id;
			this.title = title;
			this.serverTemplate = serverTemplate;
			this.listType = listType;
			this.contentType = contentType;
		}
	}

	private final MemoryFileSystem fileSystem;
	/**
	 * Keyed by lower-cased title; the constructor's seeding relies on keys such as "tasks".
	 */
	public final Map<String, MemoryList> lists = new LinkedHashMap<String, MemoryList>();
	/**
	 * Shared by all lists; the number it holds is the change token handed to clients.
	 */
	private int changeCount = 0;

	public ExampleListsService(MemoryFileSystem fileSystem) {
		this.fileSystem = fileSystem;
		// Feature id shared by all five content types.
		Guid feature = Guid.parse("{695b6570-a48b-4a8e-8ea5-26ea7fc1d162}");
		// The content types below take their columns from these field definitions; the Title field
		// appears in every list.
		FieldDefinition title = FieldDefinition.createTextFieldDefinition(Guid.parse("{fa564e0f-0c70-4ab9-b863-0177e6ddd247}"), "Title", "Title", null, true, false, null, 255);
		FieldDefinition body = FieldDefinition.createNoteFieldDefinition(Guid.parse("{7662cd2c-f069-4dba-9e35-082cf976e170}"), "Body", "Description", null, false, false);
		FieldDefinition dueDate = FieldDefinition.createDateTimeFieldDefinition(Guid.parse("{cd21b4c2-6841-4f9e-a23a-738a65f99889}"), "DueDate", "Due Date", null, false, false, DateFieldFormat.DATE_ONLY);
		FieldDefinition status = FieldDefinition.createChoiceFieldDefinition(Guid.parse("{c15b34c3-ce7d-490a-b133-3f4de8801b76}"), "Status", "Status", null, false, false, List.of("Not Started", "In Progress", "Completed"));
		FieldDefinition percent = FieldDefinition.createNumberFieldDefinition(Guid.parse("{d2311440-1ed6-46ea-b46d-daa643dc3886}"), "PercentComplete", "% Complete", null, false, false, 0, 0, 100);
		FieldDefinition email = FieldDefinition.createTextFieldDefinition(Guid.parse("{fce16b4c-fe53-4793-aaab-b4892e736d15}"), "Email", "E-Mail", null, false, false, null, 255);
		FieldDefinition allDay = FieldDefinition.createBooleanFieldDefinition(Guid.parse("{7d95d1f4-f5fd-4a70-90cd-b35abc9b5bc8}"), "fAllDayEvent", "All Day Event", null, false, false);

		// The order of these add calls is the order in which findList searches and
		// getListCollection reports the lists.
		add(new MemoryList("{1a2b3c4d-0000-4000-8000-000000000100}", "Generic", ListsGetListList.SERVERTEMPLATE_GENERIC, LISTTYPE_UNKNOWN,
				new ContentTypeDefinition(ContentTypeId.ITEM, "Item", "List Content Types", "Create a new list item.", "0", feature, null, List.of(title))));
		add(new MemoryList("{1a2b3c4d-0000-4000-8000-000000000101}", "Shared Documents", ListsGetListList.SERVERTEMPLATE_DOCUMENT_LIBRARY, LISTTYPE_DOCUMENTS,
				new ContentTypeDefinition(ContentTypeId.DOCUMENT, "Document", "Document Content Types", "Create a new document.", "0", feature, null, List.of(title))));
		add(new MemoryList("{1a2b3c4d-0000-4000-8000-000000000107}", "Tasks", ListsGetListList.SERVERTEMPLATE_TASKS, LISTTYPE_TASKS,
				new ContentTypeDefinition(ContentTypeId.ITEM.getChild((byte) 0x08), "Task", "List Content Types", "Track a work item.", "0", feature, null, List.of(title, body, status, percent, dueDate))));
		add(new MemoryList("{1a2b3c4d-0000-4000-8000-000000000105}", "Contacts", ListsGetListList.SERVERTEMPLATE_CONTACTS, LISTTYPE_CONTACTS,
				new ContentTypeDefinition(ContentTypeId.ITEM.getChild((byte) 0x06), "Contact", "List Content Types", "Store a contact.", "0", feature, null, List.of(title, email))));
		add(new MemoryList("{1a2b3c4d-0000-4000-8000-000000000106}", "Calendar", ListsGetListList.SERVERTEMPLATE_CALENDAR, LISTTYPE_EVENTS,
				new ContentTypeDefinition(ContentTypeId.ITEM.getChild((byte) 0x02), "Event", "List Content Types", "Schedule an event.", "0", feature, null, List.of(title, allDay))));

		// Seeding goes through store, so the task, contact and event items get change numbers 1, 2
		// and 3, and each of those lists gets nextId 2.
		Date now = new Date();
		TaskListItem task = new TaskListItem("1", now, now, "1", "alice", "1", "alice", "1", false, "Write the report");
		task.setStatus("In Progress");
		task.setPercentComplete(50);
		store(lists.get("tasks"), "1", task);
		ContactListItem contact = new ContactListItem("1", now, now, "1", "alice", "1", "alice", "1", false, "Doe");
		contact.setFirstName("Jane");
		contact.setEmail("jane.doe@example.com");
		store(lists.get("contacts"), "1", contact);
		store(lists.get("calendar"), "1", new EventListItem("1", now, now, "1", "alice", "1", "alice", "1", false, "Kick-off", now));
	}

	private void add(MemoryList list) {
		// Two titles that differ only in case would overwrite each other here.
		lists.put(list.title.toLowerCase(), list);
	}

	/**
	 * Precondition: the id must be numeric text, because Integer.parseInt throws on any other
	 * value.
	 */
	private synchronized void store(MemoryList list, String id, ListItem item) {
		list.items.put(id, item);
		// Pre-increment makes the first change number 1, so a since value of 0 (no token) covers
		// every stored item.
		list.changedAt.put(id, ++changeCount);
		list.nextId = Math.max(list.nextId, Integer.parseInt(id) + 1);
	}

	/**
	 * A list by its title or its id, either without regard to case.
	 */
	public MemoryList findList(String listName) {
		// Checks title then id for each list in insertion order and returns the first match; a
		// null name never matches, so it yields null.
		for (MemoryList list : lists.values())
			if (list.title.equalsIgnoreCase(listName) || list.id.equalsIgnoreCase(listName))
				return list;
		return null;
	}

	/**
	 * The items of a list; the document library's are its folder's documents.
	 */
	protected List<ListItem> itemsOf(MemoryList list) {
		// Ordinary lists get a copy, so callers can iterate it while updates change items.
		if (list.listType != LISTTYPE_DOCUMENTS)
			return new ArrayList<ListItem>(list.items.values());
		List<ListItem> result = new ArrayList<ListItem>();
		// The folder is looked up under the root by the list's exact title.
		MemoryFolder folder = (MemoryFolder) fileSystem.root.children.get(list.title);
		// Ids are positions in folder order from 1, counted afresh on each call, so a document's
		// id shifts when earlier entries come or go.
		int id = 1;
		for (MemoryNode node : folder.children.values()) {
			ListItem item = new ListItem(Integer.toString(id++), node.modified, node.created, "1", node.createdBy, "1", node.modifiedBy, "1", false);
			item.setNamedColumn("ows_FileLeafRef", node.name);
			// Drops the first character of the node path, e.g. "/Shared Documents/a.docx" becomes
			// "Shared Documents/a.docx".
			item.setNamedColumn("ows_FileRef", node.getPath().substring(1));
			// "1" marks a subfolder and "0" a file.
			item.setNamedColumn("ows_FSObjType", node instanceof MemoryFolder ? "1" : "0");
			result.add(item);
		}
		return result;
	}

	public UserData negotiateAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException {
		return ExampleAuth.negotiate(request, response);
	}

	public void requestAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException {
		ExampleAuth.request(request, response);
	}

	public void invalidateAuthentication(UserData userData, HttpServletRequest request, HttpServletResponse response) {
		ExampleAuth.invalidate(userData, request, response);
	}

	@Override
	protected ListsGetListList getList(UserData userData, String listName, HttpServletRequest request) {
		MemoryList list = findList(listName);
		if (list == null)
			return null;
		// The root folder "/" plus the title matches what getListCollection reports; the URL
		// prefix comes from getSitePrefix.
		ListsGetListList result = new ListsGetListList(list.serverTemplate, list.id, list.title, "", "/" + list.title, getSitePrefix(request));
		// For the document library this walks the folder, so the count tracks the file system.
		result.setItemCount(itemsOf(list).size());
		return result;
	}

	@Override
	protected boolean isWSS3List(UserData userData, String listName) {
		// Every name answers true, including names no list has.
		return true;
	}

	@Override
	protected int getListType(UserData userData, String listName) {
		MemoryList list = findList(listName);
		return list == null ? LISTTYPE_UNKNOWN : list.listType;
	}

	@Override
	protected boolean isValidListName(UserData userData, String listName) {
		return findList(listName) != null;
	}

	@Override
	protected String getAlternateServerURL(UserData userData, String listName, HttpServletRequest request) {
		return getSitePrefix(request);
	}

	@Override
	protected String getRootFolder(UserData userData, String listName) {
		// Built from the title of the resolved list, the same root folder that getList and
		// getListCollection report.
		return "/" + findList(listName).title;
	}

	@Override
	protected synchronized ListChanges getListItemChanges(UserData userData, String listName, String since, HttpServletRequest request) {
		// The current changeCount is returned as the token, so a client can follow up with a
		// token-based request.
		StandardListChanges changes = new StandardListChanges(AbstractSoapService.formatDate(new Date()), Integer.toString(changeCount));
		MemoryList list = findList(listName);
		if (list == null)
			return changes;
		// When parseDate gives null, every item is sent and no deletions are reported.
		Date sinceDate = AbstractSoapService.parseDate(since);
		// Both times are cut to whole seconds, so an item changed at 10:00:05.900 is sent for a
		// since of 10:00:05.
		for (ListItem item : itemsOf(list))
			if (sinceDate == null || item.getDateLastModifiedUTC().getTime() / 1000 >= sinceDate.getTime() / 1000)
				changes.addModifiedListItem(item);
		// deletedOn stays empty for the document library, so that list never reports deletions.
		if (sinceDate != null)
			for (Map.Entry<String, Date> deleted : list.deletedOn.entrySet())
				if (deleted.getValue().getTime() / 1000 >= sinceDate.getTime() / 1000)
					changes.addDeletedItemId(deleted.getKey());
		return changes;
	}

	@Override
	protected ListChanges getListItems(UserData userData, String listName, SoapParameter query, SoapParameter queryOptions, SoapParameter viewFields, HttpServletRequest request) {
		// No change token is given, and query, options and view fields are not applied: every item
		// of the list is returned.
		StandardListChanges changes = new StandardListChanges(AbstractSoapService.formatDate(new Date()), null);
		MemoryList list = findList(listName);
		if (list != null)
			for (ListItem item : itemsOf(list))
				changes.addModifiedListItem(item);
		return changes;
	}

	/**
	 * A change token is the change number it was handed out at; without one, everything is sent.
	 */
	@Override
	protected synchronized ListChanges getListChangesSinceToken(UserData userData, String listName, SoapParameter viewFields, String rowLimit, SoapParameter queryOptions, String changeToken, SoapParameter contains, HttpServletRequest request) {
		MemoryList list = findList(listName);
		int since;
		try {
			// With no token, since is 0, so every live item counts as changed.
			since = changeToken == null ? 0 : Integer.parseInt(changeToken);
		} catch (NumberFormatException e) {
			// A non-numeric token gives null instead of a change set.
			return null;
		}
		// The returned token is the counter at this call; e.g. after seeding it is "3", and a
		// later Update raises it to 4, so a call with "3" returns just that item.
		StandardListChanges changes = new StandardListChanges(AbstractSoapService.formatDate(new Date()), Integer.toString(changeCount));
		// An item is sent only if its latest store number is above since; with token "1", the
		// seeded task (number 1) is not sent.
		for (Map.Entry<String, ListItem> item : list.items.entrySet())
			if (list.changedAt.get(item.getKey()) > since)
				changes.addModifiedListItem(item.getValue());
		// Document rows carry no change numbers, so all of them are sent whatever the token.
		if (list.listType == LISTTYPE_DOCUMENTS)
			for (ListItem item : itemsOf(list))
				changes.addModifiedListItem(item);
		// Deletions are reported only when a token was given, so a first sync without one gets
		// none.
		if (changeToken != null)
			for (Map.Entry<String, Integer> deleted : list.deletedAt.entrySet())
				if (deleted.getValue() > since)
					changes.addDeletedItemId(deleted.getKey());
		return changes;
	}

	@Override
	protected synchronized UpdateListItemsResults updateListItems(UserData userData, String listName, ListUpdatesBatch batch, HttpServletRequest request) {
		MemoryList list = findList(listName);
		UpdateListItemsResults results = new UpdateListItemsResults();
		// The caller's name is recorded as author and editor for New items and as editor on
		// Update.
		String user = userData.getUsername();
		// Methods run in batch order, and each gets one result unless an error ends the batch.
		for (Object o : batch.getMethods()) {
			ListUpdatesBatchMethod method = (ListUpdatesBatchMethod) o;
			String cmd = method.getCmd();
			ListItem item = null;
			// New ignores any ID the client sends; Update and Delete take the target from the ID
			// field.
			String id = "New".equals(cmd) || list == null ? null : method.getFieldValueByName("ID");
			Date now = new Date();
			// An unknown list or the document library leaves item null, so every such method
			// fails.
			if (list != null && list.listType != LISTTYPE_DOCUMENTS) {
				if ("New".equals(cmd)) {
					// After store raises nextId, the next New in the same batch gets the next
					// number, e.g. "2" then "3" after seeding.
					id = Integer.toString(list.nextId);
					item = new ListItem(id, now, now, "1", user, "1", user, "1", false);
				} else if (("Update".equals(cmd) || "Delete".equals(cmd)) && id != null) {
					// Any other command, or an id with no item, leaves item null.
					item = list.items.get(id);
				}
			}
			if (item == null) {
				// The error names the list by its id, or by the name as sent when no list matched.
				results.addUpdateListItemResult(new UpdateListItemResult(method.getId(), cmd, list == null ? listName : list.id, UpdateListItemResult.ERRORCODE_GENERAL));
				// OnError "Return" stops at the first failure, and later methods get no result;
				// any other value goes on to the next method.
				if ("Return".equals(batch.getOnError()))
					break;
				continue;
			}
			// A delete drops the item and its change number, then records both the new change
			// number and the time for the two change queries.
			if ("Delete".equals(cmd)) {
				list.items.remove(id);
				list.changedAt.remove(id);
				list.deletedAt.put(id, ++changeCount);
				list.deletedOn.put(id, now);
				// A delete result carries no version and no item.
				results.addUpdateListItemResult(new UpdateListItemResult(method.getId(), cmd, list.id, null, null));
				continue;
			}
			// Every field except ID becomes a column named "ows_" plus the field name, e.g. Title
			// becomes ows_Title.
			for (Object f : method.getFields()) {
				ListUpdatesBatchField field = (ListUpdatesBatchField) f;
				if (!field.getName().equals("ID"))
					item.setNamedColumn("ows_" + field.getName(), field.getValue());
			}
			// Only Update bumps the version, date and editor; New keeps the values set by its
			// constructor.
			if ("Update".equals(cmd)) {
				// The version must be numeric text, e.g. "1" becomes "2".
				item.setVersion(Integer.toString(Integer.parseInt(item.getVersion()) + 1));
				item.setDateLastModifiedUTC(now);
				item.setLastModifiedByUserName(user);
			}
			// Both New and Update get a fresh change number here, so token queries pick them up.
			store(list, id, item);
			results.addUpdateListItemResult(new UpdateListItemResult(method.getId(), cmd, list.id, item.getVersion(), item));
		}
		return results;
	}

	private VFSDocumentNode document(UserData userData, String pageUrl) {
		// A missing path or a non-document node gives null, which makes the three check methods
		// below return false.
		VFSNode node = fileSystem.getNodeByPath(userData, pageUrl, VFSNode.CALLCONTEXT_LISTSSERVICE);
		return node instanceof VFSDocumentNode ? (VFSDocumentNode) node : null;
	}

	@Override
	protected boolean checkoutFile(UserData userData, String pageUrl, boolean checkoutToLocal, String lastmodified) {
		VFSDocumentNode document = document(userData, pageUrl);
		// Succeeds only when checkout reports CHECKOUT_OK; checkoutToLocal and lastmodified are
		// not used.
		return document != null && document.checkout(0, null, VFSNode.CALLCONTEXT_CHECKOUT) == VFSDocumentNode.CHECKOUT_OK;
	}

	@Override
	protected boolean checkinFile(UserData userData, String pageUrl, String comment, CheckinType checkinType) {
		VFSDocumentNode document = document(userData, pageUrl);
		return document != null && document.checkin(comment, false, VFSNode.CALLCONTEXT_LISTSSERVICE, checkinType);
	}

	@Override
	protected boolean undoCheckOut(UserData userData, String pageUrl) {
		VFSDocumentNode document = document(userData, pageUrl);
		// The && makes uncheckout run only when the document is checked out.
		return document != null && document.getCheckoutState(VFSNode.CALLCONTEXT_LISTSSERVICE) != VFSDocumentNode.CHECKOUTSTATE_NONE
				&& document.uncheckout(false, VFSNode.CALLCONTEXT_LISTSSERVICE);
	}

	@Override
	protected ListsGetListContentTypeContentType getListContentType(UserData userData, String listName, String contentTypeId, HttpServletRequest request) {
		MemoryList list = findList(listName);
		// Only the list's single content type, matched by id without regard to case, is returned.
		if (list == null || !list.contentType.getId().toString().equalsIgnoreCase(contentTypeId))
			return null;
		return new ListsGetListContentTypeContentType(list.contentType, list.title);
	}

	@Override
	protected ListsGetListContentTypesContentType[] getListContentTypes(UserData userData, String listName, String contentTypeId, HttpServletRequest request) {
		MemoryList list = findList(listName);
		if (list == null)
			return null;
		// The one content type is flagged as best match when no id is asked for or its id matches.
		boolean bestMatch = contentTypeId == null || list.contentType.getId().toString().equalsIgnoreCase(contentTypeId);
		return new ListsGetListContentTypesContentType[] { new ListsGetListContentTypesContentType(list.contentType, bestMatch, list.title) };
	}

	@Override
	public List getListCollection(SimpleSoapParser soapParser) {
		List result = new ArrayList();
		for (MemoryList list : lists.values()) {
			// Every list is reported with web "/" and root folder "/" plus title, in the order the
			// lists were added.
			ListDescription description = new ListDescription(list.listType, list.id, list.title, "/");
			description.setRootFolder("/" + list.title);
			result.add(description);
		}
		return result;
	}

	@Override
	protected ListsGetListAndViewView getView(UserData userData, String listName, String viewName, HttpServletRequest request) {
		MemoryList list = findList(listName);
		// Takes eight characters of the list id, e.g. the Generic list yields
		// "{00000100-0000-4000-8000-0000000000aa}".
		String viewId = list == null ? null : "{" + list.id.substring(29, 37) + "-0000-4000-8000-0000000000aa}";
		// An empty name, "All Items" or the derived id selects the only view; any other name or an
		// unknown list gives null.
		if (list == null || !(viewName.isEmpty() || viewName.equalsIgnoreCase("All Items") || viewName.equalsIgnoreCase(viewId)))
			return null;
		ListsGetListAndViewView view = new ListsGetListAndViewView(viewId,
				ListsGetListAndViewView.VIEWTYPE_HTML, ListsGetListAndViewView.BASEVIEWID_LIST, "All Items");
		// View fields follow the content type's field order, e.g. five for Tasks.
		for (FieldDefinition field : list.contentType.getFieldDefinitions())
			view.addViewField(field.getName());
		return view;
	}
}
