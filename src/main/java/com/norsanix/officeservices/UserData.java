/*
 * Gives access to a user's name and nothing more.
 */
package com.norsanix.officeservices;

public interface UserData 
{
	public String getUsername();
}
