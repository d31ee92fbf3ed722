package com.norsanix.officeservices.lists;

/**
 * A field of a list updates batch method: its name and value.
 */
public class ListUpdatesBatchField
{
	protected String name;
	protected String value;

	public ListUpdatesBatchField(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return this.name;
	}

	public String getValue()
	{
		return this.value;
	}

	public String toString()
	{
		return this.name + "=" + this.value;
	}
}
