/*
 * Holds one task entry as read-only values fixed at construction: id, version, title, assignee,
 * status, priority, body, UTC due, created and modified dates, and author and editor identity. No
 * setters exist, so an updated task needs a new instance.
 */
package com.norsanix.officeservices.dws;

import java.util.Date;

public class DwsTaskItem {
	private String id;
	private int itemVersion;
	private String title;
	private String assignedToUserID;
	private String assignedToUserName;
	private String status;
	private String priority;
	private String body;
	private Date dueDateUTC;
	private Date createdOnUTC;
	private String authorUserID;
	private String authorUserName;
	private Date modifiedOnUTC;
	private String editorUserID;
	private String editorUserName;
	
	/**
	 * Arguments are assigned one to one in the order of the fields. Status and priority are kept
	 * as free strings with no check against any allowed set, and the Date objects are stored as
	 * given, so later changes to them by the caller show through the getters.
	 */
	public DwsTaskItem(String id, int itemVersion, String title, String assignedToUserID, String assignedToUserName,
			String status, String priority, String body, Date dueDateUTC,
			Date createdOnUTC, String authorUserID, String authorUserName, Date modifiedOnUTC,
			String editorUserID, String editorUserName) {
		this.id = id;
		this.itemVersion = itemVersion;
		this.title = title;
		this.assignedToUserID = assignedToUserID;
		this.assignedToUserName = assignedToUserName;
		this.status = status;
		this.priority = priority;
		this.body = body;
		this.dueDateUTC = dueDateUTC;
		this.createdOnUTC = createdOnUTC;
		this.authorUserID = authorUserID;
		this.authorUserName = authorUserName;
		this.modifiedOnUTC = modifiedOnUTC;
		this.editorUserID = editorUserID;
		this.editorUserName = editorUserName;
	}
	
	public String getID() {
		return this.id;
	}
	
	public int getItemVersion() {
		return this.itemVersion;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public String getAssignedToUserID() {
		return this.assignedToUserID;
	}

	public String getAssignedToUserName() {
		return this.assignedToUserName;
	}
	
	public String getStatus() {
		return this.status;
	}

	public String getPriority() {
		return this.priority;
	}

	public String getBody() {
		return this.body;
	}

	public Date getDueDateUTC() {
		return this.dueDateUTC;
	}
	
	public Date getCreatedOnUTC() {
		return this.createdOnUTC;
	}
	
	public String getAuthorUserID() {
		return this.authorUserID;
	}
	
	public String getAuthorUserName() {
		return this.authorUserName;
	}
	
	public Date getModifiedOnUTC() {
		return this.modifiedOnUTC;
	}

	public String getEditorUserID() {
		return this.editorUserID;
	}
	
	public String getEditorUserName() {
		return this.editorUserName;
	}
}
