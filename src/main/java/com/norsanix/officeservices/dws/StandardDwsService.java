package com.norsanix.officeservices.dws;

import com.norsanix.officeservices.UserData;

import java.util.Date;
import java.util.List;

/**
 * A base that reports no roles, users, tasks, documents or links and denies every create, update,
 * delete and manage permission. Subclasses override what they support.
 */
public abstract class StandardDwsService extends AbstractDwsService {  

	private static final long serialVersionUID = 3956097243695524527L;
	/**
	 * builds the user info from the UserData
	 */
	@Override
	protected DwsUserInfo getUserInfo(UserData userData) {
    	// Uses id "0", the user name as both login and full name, an empty e-mail and no group.
    	// The domain is the default "OFFICE".
    	return new DwsUserInfo("0", userData.getUsername(), userData.getUsername(), "", false);  	
    }

	@Override
	protected List getRoles(UserData userData, String baseUrl, String document) {
		// Returns null, not an empty list; the other list getters below do the same.
		return null;
	}
	
	@Override
	protected List getUsers(UserData userData, String baseUrl, String document) {
		return null;
	}
	
	/**
	 * One shared zero-length array for both priorities and statuses. Having no elements, it cannot
	 * be altered through the returned reference.
	 */
	private String[] emptyStringArray = new String[0];
	
	@Override
	protected String[] getTaskPriorities(UserData userData, String baseUrl, String document) {
		return this.emptyStringArray;
	}

	@Override
	protected String[] getTaskStatuses(UserData userData, String baseUrl, String document) {
		return this.emptyStringArray;
	}

	@Override
	protected List getTasksItems(UserData userData, String baseUrl, String document, String lastupdate) {
		return null;
	}
	
	@Override
	protected String getDocumentsItemsBaseFolder(UserData userData, String baseUrl, String document, String lastupdate) {
		// The documents listing is rooted at "/" even though no items are returned.
		return "/";
	}

	@Override
	protected List getDocumentsItems(UserData userData, String baseUrl, String document, String lastupdate) {
		return null;
	}
	
	@Override
	protected List getLinksItems(UserData userData, String baseUrl, String document, String lastupdate) {
		return null;
	}
	
	/**
	 * this services allows no create tasks
	 */
	@Override
	protected boolean canCreateTaskItem(UserData userData) {
		// Every can* check here returns false regardless of the user.
		return false;
	}
	
	/**
	 * this services allow no update tasks
	 */
	@Override
	protected boolean canUpdateTaskItem(UserData userData) {
		return false;
	}

	/**
	 * this services allows no delete tasks
	 */
	@Override
	protected boolean canDeleteTaskItem(UserData userData) {
		return false;
	}

	/**
	 * this services allows no create links
	 */
	@Override
	protected boolean canCreateLinkItem(UserData userData) {
		return false;
	}
	
	/**
	 * this services allows no update links
	 */
	@Override
	protected boolean canUpdateLinkItem(UserData userData) {
		return false;
	}
	
	/**
	 * this services allows no delete links
	 */
	@Override
	protected boolean canDeleteLinkItem(UserData userData) {
		return false;
	}
	
	
	/**
	 * this services allows no manage subwebs
	 */
	@Override
	protected boolean canManageSubwebs(UserData userData) {
		return false;
	}

	/**
	 * this services allows no manage web
	 */
	@Override
	protected boolean canManageWeb(UserData userData) {
		return false;
	}

	/**
	 * this services allows no manage roles
	 */
	@Override
	protected boolean canManageRoles(UserData userData) {
		return false;
	}

	/**
	 * this services allows no manage lists
	 */
	@Override
	protected boolean canManageLists(UserData userData) {
		return false;
	}

	/**
	 * this services allows no insert to lists
	 */
	@Override
	protected boolean canInsertListItems(UserData userData) {
		return false;
	}

	/**
	 * this services allow no edit lists
	 */
	@Override
	protected boolean canEditListItems(UserData userData) {
		return false;
	}

	/**
	 * this services allow no delete lists
	 */
	@Override
	protected boolean canDeleteListItems(UserData userData) {
		return false;
	}
	
	/**
	 * create task
	 */
	@Override
	public DwsTaskItem createTaskItem(String title, String assignedTo, String status, String priority, String body, Date dueDate) {
		// Returns null because no task is created, which matches canCreateTaskItem returning
		// false.
		return null;
	}

	@Override
	public DwsTaskItem updateTaskItem(String id, String title, String assignedTo, String status, String priority, String body, Date dueDate) {
		return null;
	}

	/**
	 * delete task
	 */
	@Override
	public boolean deleteTaskItem(String id) {
		// Returns false because nothing is deleted.
		return false;
	}

	/**
	 * create link
	 */
	@Override
	public DwsLinkItem createLinkItem(String url, String comments) {
		return null;
	}

	@Override
	public DwsLinkItem updateLinkItem(String id, String url, String comments) {
		return null;
	}

	/**
	 * delete link
	 */
	@Override
	public boolean deleteLinkItem(String id) {
		return false;
	}
}
