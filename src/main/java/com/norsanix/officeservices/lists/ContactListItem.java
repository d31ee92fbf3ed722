package com.norsanix.officeservices.lists;

import java.util.Date;

/**
 * <code>ContactListItem</code> is a specialization of {@link ListItem} that 
 * adds setter methods for list item fields that are specific to contact lists.
 * For more information see {@link ListItem}. 
  */
public class ContactListItem extends ListItem {

	/**
	 * Creates a contact list item with the given last name.
	 */
	public ContactListItem(String id, Date dateLastModified, Date dateCreated, String createdByUserId, String createdByUserName, String lastModifiedByUserId, String lastModifiedByUserName, String version,
			boolean hasAttachments, String lastName) {
		super(id, dateLastModified, dateCreated, createdByUserId, createdByUserName, lastModifiedByUserId, 
				lastModifiedByUserName, version, hasAttachments);
		// Every new contact starts with this fixed ows_Order value, and no setter in this class
		// changes it.
		data.put("ows_Order", "100.000000000000");
		// The last name goes through the setter, so it ends up under the same key.
		setLastName(lastName);
	}

	/**
	 * Sets the LastName of this contact item.
	 */
	public void setLastName(String lastName) {
		// The last name is stored under ows_Title, not under a separate last-name key.
		data.put("ows_Title",lastName);
	}

	/**
	 * Sets the FirstName of this contact item.
	 */
	public void setFirstName(String firstName) {
		// Each setter writes its ows_ prefixed key and replaces any earlier value for that key.
		// The value, null included, is passed to data.put unchanged.
		data.put("ows_FirstName",firstName);
	}
	
	/**
	 * Sets the FullName of this contact item.
	 */
	public void setFullName(String fullName) {
		data.put("ows_FullName",fullName);
	}

	/**
	 * Sets the Email of this contact item.
	 */
	public void setEmail(String eMail) {
		data.put("ows_Email",eMail);
	}

	/**
	 * Sets the Company of this contact item.
	 */
	public void setCompany(String company) {
		data.put("ows_Company",company);
	}

	/**
	 * Sets the JobTitle of this contact item.
	 */
	public void setJobTitle(String jobTitle) {
		data.put("ows_JobTitle",jobTitle);
	}

	/**
	 * Sets the WorkPhone of this contact item.
	 */
	public void setWorkPhone(String workPhone) {
		data.put("ows_WorkPhone",workPhone);
	}

	/**
	 * Sets the HomePhone of this contact item.
	 */
	public void setHomePhone(String homePhone) {
		data.put("ows_HomePhone",homePhone);
	}

	/**
	 * Sets the CellPhone of this contact item.
	 */
	public void setCellPhone(String cellPhone) {
		data.put("ows_CellPhone",cellPhone);
	}

	/**
	 * Sets the WorkFax of this contact item.
	 */
	public void setWorkFax(String workFax) {
		data.put("ows_WorkFax",workFax);
	}

	/**
	 * Sets the WorkAddress of this contact item.
	 */
	public void setWorkAddress(String workAddress) {
		data.put("ows_WorkAddress",workAddress);
	}

	/**
	 * Sets the WorkCity of this contact item.
	 */
	public void setWorkCity(String workCity) {
		data.put("ows_WorkCity",workCity);
	}

	/**
	 * Sets the WorkState of this contact item.
	 */
	public void setWorkState(String workState) {
		data.put("ows_WorkState",workState);
	}

	/**
	 * Sets the WorkZip of this contact item.
	 */
	public void setWorkZip(String workZip) {
		data.put("ows_WorkZip",workZip);
	}

	/**
	 * Sets the WorkCountry of this contact item.
	 */
	public void setWorkCountry(String workCountry) {
		data.put("ows_WorkCountry",workCountry);
	}

	/**
	 * Sets the WebPage of this contact item.
	 */
	public void setWebPage(String webPage) {
		data.put("ows_WebPage",webPage);
	}

	/**
	 * Sets the Comments of this contact item.
	 */
	public void setComments(String comments) {
		data.put("ows_Comments", comments);
	}
}
