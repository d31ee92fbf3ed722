/*
 * A list item whose setters store task values as strings under ows_-prefixed keys in the data map
 * inherited from ListItem. The constructor passes the common metadata to the superclass and then
 * sets the title, so ows_Title is present from construction on.
 */
package com.norsanix.officeservices.lists;

import com.norsanix.officeservices.AbstractSoapService;

import java.util.Date;

public class TaskListItem extends ListItem {

	public TaskListItem(String id, Date dateLastModified, Date dateCreated, String createdByUserId, String createdByUserName, String lastModifiedByUserId, String lastModifiedByUserName, String version, boolean hasAttachments, String title) {
		super(id, dateLastModified, dateCreated, createdByUserId, createdByUserName, lastModifiedByUserId, lastModifiedByUserName, version, hasAttachments);
		
		setTitle(title);
	}
	
	public void setTitle(String title) {
		data.put("ows_Title", title);
	}
	
	public void setBody(String body) {
		data.put("ows_Body", body);
	}
	
	public void setPriority(String priority) {
		data.put("ows_Priority", priority);
	}
	
	public void setStatus(String status) {
		data.put("ows_Status", status);
	}
	
	/**
	 * The number is stored as its decimal string; for example, 75 becomes "75".
	 */
	public void setPercentComplete(int percentComplete) {
		data.put("ows_PercentComplete", Integer.toString(percentComplete));
	}
	
	/**
	 * Stored as the string produced by AbstractSoapService.formatDate, not as a Date; the due date
	 * setter below works the same way.
	 */
	public void setStartDateUTC(Date startDateUTC) {
		data.put("ows_StartDate", AbstractSoapService.formatDate(startDateUTC)); 
	}
	
	public void setDueDateUTC(Date dueDateUTC) {
		data.put("ows_DueDate", AbstractSoapService.formatDate(dueDateUTC));
	}
	
	/**
	 * Joins ID and name with a semicolon; for example, "7" and "Admin" become "7;Admin".
	 */
	public void setAssignedTo(String assignedToUserID, String assignedToUserName) {
		data.put("ows_AssignedTo", assignedToUserID + ";" + assignedToUserName);
	}
}
