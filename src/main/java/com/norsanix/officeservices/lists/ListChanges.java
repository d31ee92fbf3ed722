package com.norsanix.officeservices.lists;

import java.util.List;

/**
 * Provides a composite View of all changes that happened to list since 
 * a client retrieved a changetoken. This information is obtained from a 
 * GetListItemChangesSinceToken request from the server.
 */
public interface ListChanges {
	
	/**
	 * Gets a token that can be used to obtain changes since the time when 
	 * this list changes were obtained.
	 */
	public String getLastChangeToken();

	/**
	 * Gets a token that can be used to obtain changes since date 
	 * of the current REQUEST.
	 * 
	 * @return A token that identifies the current state change state of the list.
	 */
	public String getCurrentTimestamp();

	/**
	 * Provides a list of {@link ListItem}s in the current list. The items in the 
	 * list are the sum of all items added or modified since the last timestamp
	 * specified with the listItemChangesSinceToken web service request.
	 *  
	 * @return List of new or modified {@link ListItem}s 
	 */
	public List getModifiedAndNewItems();

	/**
	 * Provides the ids of all list items in the current list that have been 
	 * deleted since the last timestamp specified with the listItemChangesSinceToken 
	 * web service request.
	 *  
	 * @return The ids of the deleted list items.
	 */
	public List getDeletedItemIDs();

}
