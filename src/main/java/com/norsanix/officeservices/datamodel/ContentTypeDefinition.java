package com.norsanix.officeservices.datamodel;

import java.util.List;

/**
 * Holds a content type definition as given; no value is checked for null.
 */
public class ContentTypeDefinition
{
	private ContentTypeId id;
	private String name;
	private String group;
	private String description;
	private String version;
	private Guid featureId;
	private CustomXsnDefinition customXsn;
	private List<FieldDefinition> fieldDefinitions;

	public ContentTypeDefinition(ContentTypeId id, String name, String group,
			String description, String version, Guid featureId,
			CustomXsnDefinition customXsn, List<FieldDefinition> fieldDefinitions)
	{
		this.id = id;
		this.name = name;
		this.group = group;
		this.description = description;
		this.version = version;
		this.featureId = featureId;
		this.customXsn = customXsn;
		this.fieldDefinitions = fieldDefinitions;
	}

	public ContentTypeId getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGroup() {
		return group;
	}

	public String getDescription() {
		return description;
	}

	public String getVersion() {
		return version;
	}

	public Guid getFeatureId() {
		return featureId;
	}

	/**
	 * May be null.
	 */
	public CustomXsnDefinition getCustomXsn() {
		return customXsn;
	}

	public List<FieldDefinition> getFieldDefinitions() {
		return fieldDefinitions;
	}
}
