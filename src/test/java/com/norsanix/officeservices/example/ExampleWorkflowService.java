/*
 * Offers workflows for the documents of the in-memory file system. Both public operations resolve
 * the item URL through the private document lookup against the request's site, so a folder or a
 * missing path gets no workflow. Item data carries one approval template under TEMPLATE_ID.
 * Starting records one string per accepted start in a public list that tests can read.
 */
package com.norsanix.officeservices.example;

import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.forms.DefaultReviewRoutingInitForm;
import com.norsanix.officeservices.protocol.SimpleSoapParser;
import com.norsanix.officeservices.protocol.SoapParameter;
import com.norsanix.officeservices.workflow.AbstractWorkflowService;
import com.norsanix.officeservices.workflow.WorkflowData;
import com.norsanix.officeservices.workflow.WorkflowTemplate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Offers one approval workflow for the documents of the example's file system and records the
 * workflows started, as "item|templateId|user".
 */
public class ExampleWorkflowService extends AbstractWorkflowService {

	/**
	 * Matched case-insensitively when a workflow is started.
	 */
	public static final String TEMPLATE_ID = "{b5d4c3a2-0000-4000-8000-00000000a001}";

	private final MemoryFileSystem fileSystem;
	/**
	 * Appended to only by startWorkflow, one entry per accepted start. A repeated start adds a
	 * second entry.
	 */
	public final List<String> started = new ArrayList<String>();

	public ExampleWorkflowService(MemoryFileSystem fileSystem) {
		this.fileSystem = fileSystem;
	}

	public UserData negotiateAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException {
		return ExampleAuth.negotiate(request, response);
	}

	public void requestAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException {
		ExampleAuth.request(request, response);
	}

	public void invalidateAuthentication(UserData userData, HttpServletRequest request, HttpServletResponse response) {
		ExampleAuth.invalidate(userData, request, response);
	}

	private MemoryDocument document(String item, HttpServletRequest request) {
		// The item URL is turned into a path on the request's site and looked up without user
		// data. A folder or an unknown path gives null.
		Object node = fileSystem.getNodeByPath(null, ExampleServer.sitePath(request, item), 0);
		return node instanceof MemoryDocument ? (MemoryDocument) node : null;
	}

	public WorkflowData getWorkflowDataForItem(String item, UserData userData, SimpleSoapParser parser, HttpServletRequest request) {
		MemoryDocument document = document(item, request);
		if (document == null)
			return null;
		String site = ExampleServer.site(request);
		// Names the document's parent folder as the list, with the site URL joined to that
		// folder's path.
		WorkflowData data = new WorkflowData("Example", site, document.parent.name, site + document.parent.getPath());
		DefaultReviewRoutingInitForm form = new DefaultReviewRoutingInitForm(DefaultReviewRoutingInitForm.DefaultInitializationFormType.REQUEST_APPROVAL, true);
		// The template gets the form's transfer data, and the form's URN is set on it afterwards.
		WorkflowTemplate approval = new WorkflowTemplate(TEMPLATE_ID, WorkflowTemplate.BASEID_APPROVAL, "Approval", "Routes a document for approval.",
				site + "/_layouts/IniWrkflIP.aspx", form.getFormData().getTransferData());
		approval.setInstantiationFormUrn(form.getURN());
		data.addWorkflowTemplate(approval);
		return data;
	}

	public synchronized boolean startWorkflow(String itemId, String templateId, SoapParameter workflowParameters, UserData userData, SimpleSoapParser parser, HttpServletRequest request) {
		// Fails, with nothing recorded, when the template is not this service's or the item is not
		// a document. The workflow parameters are not read.
		if (!TEMPLATE_ID.equalsIgnoreCase(templateId) || document(itemId, request) == null)
			return false;
		// Recorded as "<itemId>|<templateId>|<user>", using the IDs exactly as the client sent
		// them.
		started.add(itemId + "|" + templateId + "|" + userData.getUsername());
		return true;
	}
}
