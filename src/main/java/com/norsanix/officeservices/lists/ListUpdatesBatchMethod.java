package com.norsanix.officeservices.lists;

import com.norsanix.officeservices.protocol.SoapParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * List updates batch method data.
 */
public class ListUpdatesBatchMethod
{		
	protected String id;
	protected String cmd;
	protected List fields;
	
	/**
	 * Initializes a new list updates batch method data structure.
	 * @param batch
	 */
	public ListUpdatesBatchMethod(SoapParameter batch)
	{
		// Cmd and ID come from the first matching sub-parameter. Each stays null when it is
		// absent.
		SoapParameter cmdParam = batch.getFirstSubParameterByName("Cmd");
		if (cmdParam != null)
		{
			this.cmd = cmdParam.getValue();
		}
		
		SoapParameter idParam = batch.getFirstSubParameterByName("ID");
		if (idParam != null)
		{
			this.id = idParam.getValue();
		}
		
		this.fields = new ArrayList();
		
		List methodSubParameters = batch.getSubParameters();
		for (int i = 0; i < methodSubParameters.size(); i++)
		{
			SoapParameter field = (SoapParameter) methodSubParameters.get(i);
			// A Field is kept only if it has a Name sub-parameter and both name and value are
			// non-null. Others are dropped without notice.
			if (field.getName().equals("Field"))
			{
				SoapParameter fieldName = field.getFirstSubParameterByName("Name");
				if (fieldName != null)
				{
					String name = fieldName.getValue();
					// The name comes from the Name sub-parameter, while the value is the Field's
					// own value.
					String value = field.getValue();
					if (name != null && value != null)
					{
						this.fields.add(new ListUpdatesBatchField(name, value));
					}
				}
			}
		}
	}

	/**
	 * @return Returns the id.
	 */
	public String getId()
	{
		return this.id;
	}

	/**
	 * @return Returns the cmd.
	 */
	public String getCmd()
	{
		return this.cmd;
	}

	/**
	 * @return Returns the fields.
	 */
	public List getFields()
	{
		return this.fields;
	}
	
	/**
	 * Gets the value of the field with the specified name.
	 * @param fieldName
	 * @return
	 */
	public String getFieldValueByName(String fieldName)
	{
		// The search is linear and case-sensitive. With duplicate names the first field wins, and
		// null is returned when there is no match.
		for (int i = 0; i < this.fields.size(); i++)
		{
			ListUpdatesBatchField field = (ListUpdatesBatchField) this.fields.get(i);
			if (field.getName().equals(fieldName))
			{
				return field.getValue();
			}
		}
		
		return null;
	}

	/**
	 * Returns a human-readable string representation of this object.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer("ID=" + this.id + " Cmd=" + this.cmd + " Fields={");
		for (int i = 0; i < this.fields.size(); i++)
		{
			if (i != 0)
			{
				sb.append(',');
			}
			sb.append((ListUpdatesBatchField) this.fields.get(i));
		}
		sb.append('}');
		
		return sb.toString();
	}
}
