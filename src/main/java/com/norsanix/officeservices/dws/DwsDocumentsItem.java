/*
 * Holds one entry of a document listing as a set of read-only values. The one-argument constructor
 * makes an entry whose isFile is false and whose other fields all stay null; the full constructor
 * sets isFile to true together with its id, dates and the author and editor data.
 */
package com.norsanix.officeservices.dws;

import java.util.Date;

public class DwsDocumentsItem {
	private boolean isFile;
	private String baseRelativePath;
	private String id;
	private Date createdOn;
	private String authorUserID;
	private String authorUserName;
	private Date modifiedOn;
	private String editorUserID;
	private String editorUserName;
	
	/**
	 * Only the path is set here, so every getter except getBaseRelativePath and isFile returns
	 * null for such an entry.
	 */
	public DwsDocumentsItem(String baseRelativePath) {
		this.isFile = false;
		this.baseRelativePath = baseRelativePath;
	}

	public DwsDocumentsItem(String baseRelativePath, String id, Date createdOn, String authorUserID, String authorUserName, Date modifiedOn, String editorUserID, String editorUserName) {
		this.isFile = true;
		this.baseRelativePath = baseRelativePath;
		this.id = id;
		this.createdOn = createdOn;
		this.authorUserID = authorUserID;
		this.authorUserName = authorUserName;
		this.modifiedOn = modifiedOn;
		this.editorUserID = editorUserID;
		this.editorUserName = editorUserName;
	}
	
	public boolean isFile() {
		return this.isFile;
	}
	
	public String getBaseRelativePath() {
		return this.baseRelativePath;
	}
	
	public String getID() {
		return this.id;
	}
	
	public Date getCreatedOn() {
		return this.createdOn;
	}
	
	public String getAuthorUserID() {
		return this.authorUserID;
	}
	
	public String getAuthorUserName() {
		return this.authorUserName;
	}
	
	public Date getModifiedOn() {
		return this.modifiedOn;
	}
	
	public String getEditorUserID() {
		return this.editorUserID;
	}
	
	public String getEditorUserName() {
		return this.editorUserName;
	}
}
