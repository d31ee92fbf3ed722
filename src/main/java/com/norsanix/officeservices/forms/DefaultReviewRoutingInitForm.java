/*
 * Supplies the initialization data for the default review-routing workflow form, which carries no
 * CAB resource and is found only through its URN. getFormData copies the five settings into an
 * inner FormData object, whose getTransferData builds a fixed InfoPath myFields XML document. Only
 * the task type, the serial flag, the init lock, task grouping and the optional NoDueDate element
 * vary with the settings; every other element is a constant.
 */
package com.norsanix.officeservices.forms;

/**
 * <code>DefaultReviewRoutingInitForm</code> is a specialized thin wrapper for 
 * a generic form. Please refer to {@link InfoPathForm} for more information.
 */
public class DefaultReviewRoutingInitForm implements InfoPathForm {
	/**
	 * Selects the DefaultTaskType value written to the XML: REQUEST_APPROVAL gives 1 and
	 * COLLECT_FEEDBACK gives 2.
	 */
	public static enum DefaultInitializationFormType {REQUEST_APPROVAL, COLLECT_FEEDBACK};
	
	protected DefaultInitializationFormType type;
	protected boolean serial;
	/**
	 * These three flags stay false unless the five-argument constructor sets them.
	 */
	private boolean initLock = false;
	private boolean groupTasks = false;
	private boolean noDueDate = false;

	public DefaultReviewRoutingInitForm(DefaultInitializationFormType type, boolean serial) {
		this.type = type;
		this.serial = serial;
	}
	
	public DefaultReviewRoutingInitForm(DefaultInitializationFormType type, boolean serial, boolean initLock, boolean groupTasks, boolean noDueDate) {
		this.type = type;
		this.serial = serial;
		this.initLock = initLock;
		this.groupTasks = groupTasks;
		this.noDueDate = noDueDate;
	}
	
	/**
	 * Always false, so getFormResource returns null and callers must look the form up through
	 * getURN instead.
	 */
	public boolean hasFormResource() {
		return false;
	}

	public FormResource getFormResource() {
		return null;
	}
	
	/**
	 * Copies the current field values into a new data object on each call, so later changes to
	 * type or serial on this form do not alter data objects already handed out.
	 */
	public FormData getFormData() {
		return new DefaultReviewRoutingInitFormData(type, serial, initLock, groupTasks, noDueDate);
	}
	
	private class DefaultReviewRoutingInitFormData implements FormData {
		private DefaultInitializationFormType type;
		private boolean serial;
		private boolean initLock = false;
		private boolean groupTasks = false;
		private boolean noDueDate = false;
		
		private DefaultReviewRoutingInitFormData(DefaultInitializationFormType type, boolean serial, boolean initLock, boolean groupTasks, boolean noDueDate) {
			this.type = type;
			this.serial = serial;
			this.initLock = initLock;
			this.groupTasks = groupTasks;
			this.noDueDate = noDueDate;
		}

		public String getTransferData() {
			StringBuilder transferData = new StringBuilder();
			transferData.append("<my:myFields xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:my=\"http://schemas.microsoft.com/office/infopath/2003/myXSD\" xml:lang=\"en-us\">");
			transferData.append("<my:Reviewers></my:Reviewers>");
			transferData.append("<my:CC></my:CC>");
			transferData.append("<my:DueDate xsi:nil=\"true\"></my:DueDate>");
			transferData.append("<my:Description></my:Description>");
			transferData.append("<my:Title></my:Title>");
			// A null type makes this switch throw NullPointerException, so callers need a non-null
			// type; the failure surfaces only when the transfer data is built, not when the form
			// is constructed.
			switch(type) {
			case COLLECT_FEEDBACK:
				transferData.append("<my:DefaultTaskType>2</my:DefaultTaskType>");
				break;
			case REQUEST_APPROVAL:
				transferData.append("<my:DefaultTaskType>1</my:DefaultTaskType>");
				break;
			default:
				throw new IllegalArgumentException("Unknown default review routing form type");
			}
			// Example: REQUEST_APPROVAL with serial true yields DefaultTaskType 1 and
			// CreateTasksInSerial true in the output.
			transferData.append("<my:CreateTasksInSerial>"+(serial ? "true" : "false")+"</my:CreateTasksInSerial>");
			transferData.append("<my:AllowDelegation>true</my:AllowDelegation>");
			transferData.append("<my:AllowChangeRequests>true</my:AllowChangeRequests>");
			transferData.append("<my:StopOnAnyReject xsi:nil=\"true\"></my:StopOnAnyReject>");
			transferData.append("<my:WantedTasks xsi:nil=\"true\"></my:WantedTasks>");
			transferData.append("<my:SetMetadataOnSuccess>false</my:SetMetadataOnSuccess>");
			transferData.append("<my:MetadataSuccessField></my:MetadataSuccessField>");
			transferData.append("<my:MetadataSuccessValue></my:MetadataSuccessValue>");
			transferData.append("<my:ApproveWhenComplete>false</my:ApproveWhenComplete>");
			transferData.append("<my:TimePerTaskVal xsi:nil=\"true\"></my:TimePerTaskVal>");
			transferData.append("<my:TimePerTaskType xsi:nil=\"true\"></my:TimePerTaskType>");
			transferData.append("<my:Voting>false</my:Voting>");
			transferData.append("<my:MetadataTriggerField></my:MetadataTriggerField>");
			transferData.append("<my:MetadataTriggerValue></my:MetadataTriggerValue>");
			transferData.append("<my:InitLock>"+(initLock ? "true" : "false")+"</my:InitLock>");
			transferData.append("<my:MetadataStop>false</my:MetadataStop>");
			transferData.append("<my:ItemChangeStop>false</my:ItemChangeStop>");
			transferData.append("<my:GroupTasks>"+(groupTasks ? "true" : "false")+"</my:GroupTasks>");
			// When the flag is false, NoDueDate is left out entirely rather than written as false,
			// unlike the other flags.
			if(noDueDate) {
				transferData.append("<my:NoDueDate>true</my:NoDueDate>");
			}
			transferData.append("</my:myFields>");
			return transferData.toString();
		}
	}

	public String getURN() {
		return DEFAULT_REVIEW_ROUTING_INIT_FORM_URN;
	}

	/**
	 * Returned unchanged by getURN; the $Subst:LCID; part is passed on as is and is not replaced
	 * by this class.
	 */
	public final static String DEFAULT_REVIEW_ROUTING_INIT_FORM_URN = "urn:schemas-microsoft-com:office:infopath:workflow:ReviewRouting-Init:$Subst:LCID;";
}
