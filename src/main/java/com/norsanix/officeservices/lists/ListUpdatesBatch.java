package com.norsanix.officeservices.lists;

import com.norsanix.officeservices.protocol.SoapParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * List updates batch data.
 */
public class ListUpdatesBatch
{		
	protected String onError;
	protected List methods;
	
	/**
	 * Initializes a new list updates batch structure.
	 * @param batch
	 */
	public ListUpdatesBatch(SoapParameter batch)
	{
		SoapParameter onErrorParam = batch.getFirstSubParameterByName("OnError");
		if (onErrorParam != null)
		{
			// onError stays null when the batch has no OnError sub-parameter.
			this.onError = onErrorParam.getValue();
		}
				
		this.methods = new ArrayList();
		
		List batchSubParameters = batch.getSubParameters();
		for (int i = 0; i < batchSubParameters.size(); i++)
		{
			SoapParameter method = (SoapParameter) batchSubParameters.get(i);
			// Only sub-parameters named exactly "Method" become methods, in document order. All
			// others are ignored.
			if (method.getName().equals("Method"))
			{
				this.methods.add(new ListUpdatesBatchMethod(method));
			}
		}
	}
	
	/**
	 * @return Returns the onError.
	 */
	public String getOnError()
	{
		return this.onError;
	}
	
	/**
	 * @return Returns the methods.
	 */
	public List getMethods()
	{
		// This is the live internal list, so changes to it affect this batch.
		return this.methods;
	}
	
	/**
	 * Returns a human-readable string description of this object.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer("OnError=" + this.onError + " Methods={");
		for (int i = 0; i < this.methods.size(); i++)
		{
			if (i != 0)
			{
				sb.append(',');
			}
			
			sb.append((ListUpdatesBatchMethod) this.methods.get(i));
		}
		sb.append('}');
		
		return sb.toString();
	}
}
