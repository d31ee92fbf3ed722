/*
 * Holds one change set for a list: a current timestamp, a change token, the IDs of deleted items
 * and the items that were added or modified. Items and IDs accumulate in call order, with
 * duplicates kept. The getters hand out the backing lists themselves, so changes made through them
 * show up in this object.
 */
package com.norsanix.officeservices.lists;

import java.util.ArrayList;
import java.util.List;

public class StandardListChanges implements ListChanges {

	protected String currentTimeStamp;
	protected String lastChangeToken;
	protected List deletedItemIDs = new ArrayList(); // list of String
	protected List modifiedAndNewItems = new ArrayList(); // list of ListItem

	public StandardListChanges(String timestamp, String token) {
		currentTimeStamp = timestamp;
		lastChangeToken = token;
	}
	
	public void addModifiedListItem(ListItem modifiedOrNewItem) {
		modifiedAndNewItems.add(modifiedOrNewItem);
	}
	
	public void addDeletedItemId(String deletedItemId) {
		deletedItemIDs.add(deletedItemId);
	}
	
	public String getCurrentTimestamp() {
		return currentTimeStamp;
	}

	public List getDeletedItemIDs() {
		return deletedItemIDs;
	}

	public List getModifiedAndNewItems() {
		return modifiedAndNewItems;
	}

	public String getLastChangeToken() {
		return lastChangeToken;
	}

	public void setCurrentTimestamp(String timestamp) {
		currentTimeStamp = timestamp;
	}
	
	public void setLastChangeToken(String token) {
		lastChangeToken = token;
	}
}
