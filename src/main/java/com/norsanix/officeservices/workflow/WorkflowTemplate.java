package com.norsanix.officeservices.workflow;

import com.norsanix.officeservices.AbstractSoapService;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Objectmodel of one workflow template that can be returned from own implementations (see "workflow" service getWorkflowDataForItem)
 */
public class WorkflowTemplate {
	protected String name;
	protected String description;
	protected String instantiationUrl;
	protected String id;
	protected String baseId;
	protected String associationData;
	protected String instantiationFormUrn;
	protected String initiationCategories;

	/**
	 * These are values for the baseId constructor argument, written as the BaseId attribute.
	 */
	public static final String BASEID_APPROVAL = "c6964bff-bf8d-41ac-ad5e-b61ec111731c";
	public static final String BASEID_COLLECT_FEEDBACK = "46c389a4-6e18-476c-aa17-289b0c79fb8f";
	public static final String BASEID_COLLECT_SIGNATURES = "2f213931-3b93-4f81-b021-3022434a3114";

	/**
	 * These are values for setInstantiationFormUrn. They are written verbatim, including the
	 * "$Subst:LCID;" part.
	 */
	public static final String FORMURN_REVIEW = "urn:schemas-microsoft-com:office:infopath:workflow:ReviewRouting-Init:$Subst:LCID;";
	public static final String FORMURN_SIGNATURES = "urn:schemas-microsoft-com:office:infopath:workflow:CollectSignatures-Init:$Subst:LCID;";
	
	/**
	 * This is a value for setInitiationCategories.
	 */
	public static final String INITIATIONCATEGORY_SIGNATURECLINTREQUIRED = "SigClientRequired";
	
	/**
	 * Constructor of the main "WorkflowTemplate" element
	 * 
	 * @param id template ID (attribute "TemplateId" of sub-element "WorkflowTemplateIdSet").
	 * @param baseId base ID of workflow (attribute "BaseId"), see BASEID_ constants.
	 * @param name Workflow name.
	 * @param description Workflow description.
	 * @param instantiationUrl URL of the resource needed to start the workflow.
	 * @param associationData association data, written only if not null.
	 */
	public WorkflowTemplate(String id, String baseId, String name, String description, String instantiationUrl, String associationData) {
		this.id = id;
		this.baseId = baseId;
		this.name = name;
		this.description = description;
		this.instantiationUrl = instantiationUrl;
		this.associationData = associationData;
	}

	/**
	 * This is optional. If it is never called, the field stays null but is still written; see the
	 * end of write.
	 */
	public void setInstantiationFormUrn(String instantiationFormUrn) {
		this.instantiationFormUrn = instantiationFormUrn;
	}
	
	/**
	 * This is optional. If it is never called, no InitiationCategories element is written.
	 */
	public void setInitiationCategories(String initiationCategories) {
		this.initiationCategories = initiationCategories;
	}
	
	/**
	 * Render the template as "WorkflowTemplate" XML element
	 * 
	 * @param out output stream where the XML should be written to
	 */
	public void write(PrintStream out) throws IOException {
		out.print("<WorkflowTemplate");
		AbstractSoapService.writeXmlAttribute(out, "Name", name, true);
		AbstractSoapService.writeXmlAttribute(out, "Description", description, true);
		AbstractSoapService.writeXmlAttribute(out, "InstantiationUrl", instantiationUrl, true);
		out.print(">");
		out.print("<WorkflowTemplateIdSet");
		AbstractSoapService.writeXmlAttribute(out, "TemplateId", id, true);
		AbstractSoapService.writeXmlAttribute(out, "BaseId", baseId, true);
		out.print("/>");
		// AssociationData is written only when the constructor argument was not null.
		if (associationData != null) {
			out.print("<AssociationData>");
			out.print("<string>");
			AbstractSoapService.writeEncoded2(out, associationData);
			out.print("</string>");
			out.print("</AssociationData>");
		}
		// Metadata is always written, while InitiationCategories inside it appears only when set.
		out.print("<Metadata>");
		if (initiationCategories != null) {
			out.print("<InitiationCategories>");
			out.print("<string>");
			AbstractSoapService.writeEncoded2(out, initiationCategories);
			out.print("</string>");
			out.print("</InitiationCategories>");
		}
		// Instantiation_FormURN is always written, so a null instantiationFormUrn is passed to
		// writeEncoded2 as is.
		out.print("<Instantiation_FormURN>");
		out.print("<string>");
		AbstractSoapService.writeEncoded2(out, instantiationFormUrn);
		out.print("</string>");
		out.print("</Instantiation_FormURN>");
		out.print("</Metadata>");
		out.print("</WorkflowTemplate>");
	}
}
