/*
 * Holds one link entry as read-only values fixed at construction: id, version, URL, title,
 * comments, UTC created and modified dates, and author and editor identity. No setters exist, so a
 * changed link needs a new instance.
 */
package com.norsanix.officeservices.dws;

import java.util.Date;

public class DwsLinkItem {
	private String id;
	private int itemVersion;
	private String url;
	private String title;
	private String comments;
	private Date createdOnUTC;
	private String authorUserID;
	private String authorUserName;
	private Date modifiedOnUTC;
	private String editorUserID;
	private String editorUserName;
	
	/**
	 * The constructor takes url before title; the Date objects are stored as given, so later
	 * changes to them by the caller show through the getters.
	 */
	public DwsLinkItem(String id, int itemVersion, String url, String title, String comments,
			Date createdOnUTC, String authorUserID, String authorUserName, Date modifiedOnUTC,
			String editorUserID, String editorUserName) {
		this.id = id;
		this.itemVersion = itemVersion;
		this.title = title;
		this.url = url;
		this.comments = comments;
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
	
	public String getUrl() {
		return this.url;
	}
	
	public String getTitle() {
		return this.title;
	}

	public String getComments() {
		return this.comments;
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
