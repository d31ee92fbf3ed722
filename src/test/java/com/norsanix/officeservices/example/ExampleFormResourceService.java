/*
 * Hands out a single in-memory template: getFormResource gives the stored resource when the
 * requested path names the template, ignoring case, and null for any other path.
 */
package com.norsanix.officeservices.example;

import com.norsanix.officeservices.AbstractFormResourceService;
import com.norsanix.officeservices.forms.FormResource;
import com.norsanix.officeservices.forms.InMemoryFormResource;

import java.nio.charset.StandardCharsets;

/**
 * Serves one document template, "Forms/template.dotx".
 */
public class ExampleFormResourceService extends AbstractFormResourceService {

	public static final String TEMPLATE = "Forms/template.dotx";
	private final InMemoryFormResource template = new InMemoryFormResource("Example template\n".getBytes(StandardCharsets.UTF_8), "template.dotx", "urn:example:template");

	protected FormResource getFormResource(String templateFile) {
		// A null or different path fails equalsIgnoreCase, so only spellings of
		// "Forms/template.dotx" that differ in case alone get the template.
		return TEMPLATE.equalsIgnoreCase(templateFile) ? template : null;
	}
}
