package com.norsanix.officeservices.lists;

import com.norsanix.officeservices.AbstractSoapService;

import java.util.Date;

/**
 * <code>EventListItem</code> is a specialization of {@link ListItem} that 
 * adds setter methods for list item fields that are specific to event lists.
 * For more information see {@link ListItem}. 
  */
public class EventListItem extends ListItem {
	
	/**
	 * Creates an event list item with the given title and event date.
	 * For more information see {@link ListItem} .
	 * 
	 * @param id
	 * @param dateLastModified
	 * @param dateCreated
	 * @param createdByUserId
	 * @param createdByUserName
	 * @param lastModifiedByUserId
	 * @param lastModifiedByUserName
	 * @param version
	 * @param hasAttachments
	 * @param title
	 * @param eventDateUTC
	 */
	public EventListItem(String id, Date dateLastModified, Date dateCreated, String createdByUserId, String createdByUserName, String lastModifiedByUserId, String lastModifiedByUserName, String version,
			boolean hasAttachments, String title, Date eventDateUTC) {
		super(id, dateLastModified, dateCreated, createdByUserId, createdByUserName, lastModifiedByUserId,
				lastModifiedByUserName, version, hasAttachments);
		// Goes through the setters, so the constructor uses the same keys and date formatting as
		// later calls.
		setTitle(title);
		setEventDateUTC(eventDateUTC);
	}
	
	/**
	 * Sets the Title of this event list item.
	 */
	public void setTitle(String title) {
		data.put("ows_Title",title);
	}
	
	/**
	 * Sets the Location of this event list item.
	 */
	public void setLocation(String location) {
		data.put("ows_Location",location);
	}
	
	/**
	 * Sets the Description of this event list item.
	 */
	public void setDescription(String description) {
		data.put("ows_Description",description);
	}
	
	/**
	 * Sets the EventDateUTC of this event list item.
	 */
	public void setEventDateUTC(Date eventDateUTC) {
		// Stored as the string from AbstractSoapService.formatDate, not as a Date.
		data.put("ows_EventDate", AbstractSoapService.formatDate(eventDateUTC));
	}
	
	/**
	 * Sets the EndDateUTC of this event list item.
	 */
	public void setEndDateUTC(Date endDateUTC) {
		// Formatted the same way as the event date. ows_EndDate is set only when this method is
		// called.
		data.put("ows_EndDate", AbstractSoapService.formatDate(endDateUTC));
	}
	
	/**
	 * Sets the Recurrence of this event list item.
	 */
	public void setRecurrence(String recurrence) {
		// The recurrence string is stored as given.
		data.put("ows_fRecurrence", recurrence);
	}
	
	/**
	 * Sets the AllDayEvent of this event list item.
	 */
	public void setAllDayEvent(boolean allDayEvent) {
		// Stored as "1" or "0", not as "true" or "false".
		data.put("ows_fAllDayEvent", allDayEvent ? "1" : "0");
	}
}
