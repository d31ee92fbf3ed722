/*
 * Describes the example's webs and site content types to the webs service. Content types are two
 * fixed entries, Item and Document, recognised case-insensitively. An update stores a client's XML
 * document in a map that tests read back through getXmlDocument; both methods lock on the service,
 * so a write and a read never overlap. Web descriptions start from the base class's page-URL
 * resolution and only then pick root or sub-web values.
 */
package com.norsanix.officeservices.example;

import com.norsanix.officeservices.GetWebCollectionWebDescription;
import com.norsanix.officeservices.GetWebWebDescription;
import com.norsanix.officeservices.StandardWebsService;
import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.WebsGetContentTypeContentType;
import com.norsanix.officeservices.WebsGetContentTypesContentType;
import com.norsanix.officeservices.lists.ContentTypeFieldDescription;
import com.norsanix.officeservices.protocol.SimpleSoapParser;
import com.norsanix.officeservices.protocol.SoapParameter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The example's webs: the site root and one sub-web "/sites/team", and the site's content types,
 * whose XML documents an UpdateContentTypeXmlDocument call replaces.
 */
public class ExampleWebsService extends StandardWebsService {

	/**
	 * Keyed by the lower-cased ID, so "0X0101" and "0x0101" share one entry. A later update for
	 * the same type replaces the earlier document.
	 */
	private final Map<String, SoapParameter> xmlDocuments = new LinkedHashMap<String, SoapParameter>();

	public UserData negotiateAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException {
		return ExampleAuth.negotiate(request, response);
	}

	public void requestAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException {
		ExampleAuth.request(request, response);
	}

	public void invalidateAuthentication(UserData userData, HttpServletRequest request, HttpServletResponse response) {
		ExampleAuth.invalidate(userData, request, response);
	}

	/**
	 * The longest prefix comes first, so a page of the sub-web is not taken for the root's.
	 */
	public List getServicePrefixes(SimpleSoapParser parser, HttpServletRequest request) {
		// The empty prefix stands for the root and matches what "/sites/team" does not.
		return List.of("/sites/team", "");
	}

	public List getWebCollection(SimpleSoapParser parser, HttpServletRequest request) {
		return List.of(new GetWebCollectionWebDescription("Team", ExampleServer.site(request) + "/sites/team"));
	}

	public WebsGetContentTypesContentType[] getContentTypes(SimpleSoapParser parser, HttpServletRequest request) {
		// A new array on every call, so a caller that changes it affects nothing else.
		return new WebsGetContentTypesContentType[] {
				new WebsGetContentTypesContentType("0x01", "Item", "List Content Types", "Create a new list item.", ""),
				new WebsGetContentTypesContentType("0x0101", "Document", "Document Content Types", "Create a new document.", "") };
	}

	protected WebsGetContentTypeContentType getContentType(UserData userData, String contentTypeId, HttpServletRequest request) {
		// Matched without case. Any ID other than 0x01 or 0x0101 yields null.
		boolean item = contentTypeId.equalsIgnoreCase("0x01");
		if (!item && !contentTypeId.equalsIgnoreCase("0x0101"))
			return null;
		WebsGetContentTypeContentType contentType = item
				? new WebsGetContentTypeContentType("0x01", "Item", "List Content Types", "Create a new list item.", "")
				: new WebsGetContentTypeContentType("0x0101", "Document", "Document Content Types", "Create a new document.", "");
		// Each call builds a fresh object, so the Title field is added once per answer and never
		// piles up.
		contentType.addFieldDescription(new ContentTypeFieldDescription("{fa564e0f-0c70-4ab9-b863-0177e6ddd247}", "Title", ContentTypeFieldDescription.TYPE_TEXT, false, "Title"));
		return contentType;
	}

	protected synchronized boolean updateContentTypeXmlDocument(UserData userData, String contentTypeId, SoapParameter newDocument, HttpServletRequest request) {
		// A missing document or an unknown ID returns false and leaves the map as it was.
		if (newDocument == null || !(contentTypeId.equalsIgnoreCase("0x01") || contentTypeId.equalsIgnoreCase("0x0101")))
			return false;
		xmlDocuments.put(contentTypeId.toLowerCase(), newDocument);
		return true;
	}

	/**
	 * The XML document last stored for a content type.
	 */
	public synchronized SoapParameter getXmlDocument(String contentTypeId) {
		// Null until an update has stored a document for that type. The ID must not be null,
		// because it is lower-cased.
		return xmlDocuments.get(contentTypeId.toLowerCase());
	}

	protected GetWebWebDescription getWebResult(UserData userData, String webUrl, SimpleSoapParser parser, HttpServletRequest request) {
		// Null when the URL does not resolve to a web; the caller then has nothing to describe.
		String web = getWebUrlFromPageUrlResult(webUrl, parser, request);
		if (web == null)
			return null;
		// Decided by suffix. The sub-web gets its own title, description and the en-GB locale ID;
		// every other web gets the root's values with en-US.
		boolean team = web.endsWith("/sites/team");
		return new GetWebWebDescription(team ? "\u00c9quipe" : "Example", web, team ? "The team's web" : "The example site",
				team ? GetWebWebDescription.LCID_ENGB : GetWebWebDescription.LCID_ENUS, "");
	}
}
