package com.norsanix.officeservices.workflow;

import com.norsanix.officeservices.AbstractSoapService;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Objectmodel of a site workflow templates that can be returned from own implementations (see "workflow" service getWorkflowDataForItem)
 */
public class WorkflowData {
	protected String siteTitle;
	protected String siteUrl;
	protected String listTitle;
	protected String listUrl;
	protected List workflowTemplates;
	
	/**
	 * Constructor of the main "WorkflowData" element
	 * 
	 * @param siteTitle site name (attribute "Title" of sub-element "Web")
	 * @param siteUrl site URL (attribute "Url" of sub-element "Web")
	 * @param listTitle list name (attribute "Title" of sub-element "List")
	 * @param listUrl list URL (attribute "Url" of sub-element "List")
	 */
	public WorkflowData(String siteTitle, String siteUrl, String listTitle, String listUrl) {
		this.siteTitle = siteTitle;
		this.siteUrl = siteUrl;
		this.listTitle = listTitle;
		this.listUrl = listUrl;
		// The list is created here so that write always has a list to iterate. Every added
		// template must be non-null, because write calls each one.
		this.workflowTemplates = new ArrayList();
	}

	/**
	 * Add a workflow template
	 * 
	 * @param template workflow template details
	 */
	public void addWorkflowTemplate(WorkflowTemplate template) {
		workflowTemplates.add(template);
	}

	/**
	 * Render the workflow data as "WorkflowData" XML element
	 * 
	 * @param out output stream where the XML should be written to
	 */
	public void write(PrintStream out) throws IOException {
		out.print("<WorkflowData>");
		out.print("<ToDoData>");
		out.print("</ToDoData>");
		out.print("<TemplateData>");
		out.print("<Web");
		AbstractSoapService.writeXmlAttribute(out, "Title", siteTitle, true);
		AbstractSoapService.writeXmlAttribute(out, "Url", siteUrl, true);
		out.print("/>");
		out.print("<List");
		AbstractSoapService.writeXmlAttribute(out, "Title", listTitle, true);
		AbstractSoapService.writeXmlAttribute(out, "Url", listUrl, true);
		out.print("/>");
		out.print("<WorkflowTemplates>");
		Iterator itWorkflowTemplates = workflowTemplates.iterator();
		while (itWorkflowTemplates.hasNext()) {
			WorkflowTemplate template = (WorkflowTemplate) itWorkflowTemplates.next();
			template.write(out);
		}
		out.print("</WorkflowTemplates>");
		out.print("</TemplateData>");
		out.print("<ActiveWorkflowsData>");
		out.print("<Workflows>");
		out.print("</Workflows>");
		out.print("</ActiveWorkflowsData>");
		out.print("<DefaultWorkflows>");
		out.print("</DefaultWorkflows>");
		out.print("</WorkflowData>");
	}
}
