package com.norsanix.officeservices.example;

import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.dws.DwsDocumentsItem;
import com.norsanix.officeservices.dws.DwsLinkItem;
import com.norsanix.officeservices.dws.DwsRoleInfo;
import com.norsanix.officeservices.dws.DwsTaskItem;
import com.norsanix.officeservices.dws.DwsUserInfo;
import com.norsanix.officeservices.dws.StandardDwsService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A document workspace over the example's "Shared Documents" folder, with its users, roles, tasks
 * and links in memory. Everyone may change tasks and links but "guest", who may only read.
 */
public class ExampleDwsService extends StandardDwsService {

	private final MemoryFileSystem fileSystem;
	private final Map<String, DwsTaskItem> tasks = new LinkedHashMap<String, DwsTaskItem>();
	private final Map<String, DwsLinkItem> links = new LinkedHashMap<String, DwsLinkItem>();
	private int nextId = 1;

	public ExampleDwsService(MemoryFileSystem fileSystem) {
		this.fileSystem = fileSystem;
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

	public String getUserInfoUrl(String baseUrl, String document, String id) {
		return baseUrl + "/_layouts/userdisp.aspx?ID=" + id;
	}

	public String getPermsUrl(String baseUrl, String document, String id) {
		return baseUrl + "/_layouts/user.aspx";
	}

	public String getSettingUrl(String baseUrl, String document, String id) {
		return baseUrl + "/_layouts/settings.aspx";
	}

	public String getSubscribeUrl(String baseUrl, String document, String id) {
		return baseUrl + "/_layouts/subchoos.aspx";
	}

	@Override
	protected List getRoles(UserData userData, String baseUrl, String document) {
		return List.of(new DwsRoleInfo("Contributor", "Contributor", "Can view, add, update and delete."), new DwsRoleInfo("Reader", "Reader", "Can view only."));
	}

	@Override
	protected List getUsers(UserData userData, String baseUrl, String document) {
		return List.of(new DwsUserInfo("1", "alice", "Alice Example", "alice@example.com", false), new DwsUserInfo("2", "bob", "Bob Example", "bob@example.com", false));
	}

	@Override
	protected String[] getTaskPriorities(UserData userData, String baseUrl, String document) {
		return new String[] { "(1) High", "(2) Normal", "(3) Low" };
	}

	@Override
	protected String[] getTaskStatuses(UserData userData, String baseUrl, String document) {
		return new String[] { "Not Started", "In Progress", "Completed" };
	}

	@Override
	protected synchronized List getTasksItems(UserData userData, String baseUrl, String document, String lastupdate) {
		return new ArrayList(tasks.values());
	}

	@Override
	protected List getDocumentsItems(UserData userData, String baseUrl, String document, String lastupdate) {
		List result = new ArrayList();
		MemoryFolder folder = (MemoryFolder) fileSystem.root.children.get("Shared Documents");
		int id = 1;
		for (MemoryNode node : folder.children.values()) {
			String path = node.getPath().substring(1);
			result.add(node instanceof MemoryFolder ? new DwsDocumentsItem(path)
					: new DwsDocumentsItem(path, Integer.toString(id), node.created, "1", node.createdBy, node.modified, "1", node.modifiedBy));
			id++;
		}
		return result;
	}

	@Override
	protected synchronized List getLinksItems(UserData userData, String baseUrl, String document, String lastupdate) {
		return new ArrayList(links.values());
	}

	private boolean mayChange(UserData userData) {
		return !"guest".equals(userData.getUsername());
	}

	@Override
	protected boolean canCreateTaskItem(UserData userData) {
		return mayChange(userData);
	}

	@Override
	protected boolean canUpdateTaskItem(UserData userData) {
		return mayChange(userData);
	}

	@Override
	protected boolean canDeleteTaskItem(UserData userData) {
		return mayChange(userData);
	}

	@Override
	protected boolean canCreateLinkItem(UserData userData) {
		return mayChange(userData);
	}

	@Override
	protected boolean canUpdateLinkItem(UserData userData) {
		return mayChange(userData);
	}

	@Override
	protected boolean canDeleteLinkItem(UserData userData) {
		return mayChange(userData);
	}

	@Override
	protected boolean canInsertListItems(UserData userData) {
		return mayChange(userData);
	}

	@Override
	protected boolean canEditListItems(UserData userData) {
		return mayChange(userData);
	}

	@Override
	protected boolean canDeleteListItems(UserData userData) {
		return mayChange(userData);
	}

	private DwsTaskItem task(String id, int version, String title, String assignedTo, String status, String priority, String body, Date dueDate, DwsTaskItem old) {
		String user = ExampleAuth.currentUserName();
		Date now = new Date();
		return new DwsTaskItem(id, version, title, assignedTo == null ? "" : assignedTo, assignedTo == null ? "" : assignedTo, status, priority, body, dueDate,
				old == null ? now : old.getCreatedOnUTC(), "1", old == null ? user : old.getAuthorUserName(), now, "1", user);
	}

	@Override
	public synchronized DwsTaskItem createTaskItem(String title, String assignedTo, String status, String priority, String body, Date dueDate) {
		DwsTaskItem created = task(Integer.toString(nextId++), 1, title, assignedTo, status, priority, body, dueDate, null);
		tasks.put(created.getID(), created);
		return created;
	}

	@Override
	public synchronized DwsTaskItem updateTaskItem(String id, String title, String assignedTo, String status, String priority, String body, Date dueDate) {
		DwsTaskItem old = tasks.get(id);
		if (old == null)
			return null;
		DwsTaskItem updated = task(id, old.getItemVersion() + 1, title, assignedTo, status, priority, body, dueDate, old);
		tasks.put(id, updated);
		return updated;
	}

	@Override
	public synchronized boolean deleteTaskItem(String id) {
		return tasks.remove(id) != null;
	}

	private DwsLinkItem link(String id, int version, String url, String comments, DwsLinkItem old) {
		String user = ExampleAuth.currentUserName();
		Date now = new Date();
		String title = comments == null ? "" : comments.trim();
		return new DwsLinkItem(id, version, url, title, comments, old == null ? now : old.getCreatedOnUTC(), "1", old == null ? user : old.getAuthorUserName(), now, "1", user);
	}

	@Override
	public synchronized DwsLinkItem createLinkItem(String url, String comments) {
		DwsLinkItem created = link(Integer.toString(nextId++), 1, url, comments, null);
		links.put(created.getID(), created);
		return created;
	}

	@Override
	public synchronized DwsLinkItem updateLinkItem(String id, String url, String comments) {
		DwsLinkItem old = links.get(id);
		if (old == null)
			return null;
		DwsLinkItem updated = link(id, old.getItemVersion() + 1, url, comments, old);
		links.put(id, updated);
		return updated;
	}

	@Override
	public synchronized boolean deleteLinkItem(String id) {
		return links.remove(id) != null;
	}
}
