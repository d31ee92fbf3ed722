/*
 * JUnit tests that send SOAP calls to the example server's site-data, published-links, workflow
 * and people services, and fetch its form-resource and owssvr.dll browsing pages. They assert on
 * status codes and on fragments of the returned text. call requires status 200 and returns the
 * body, while fault returns the fault text of a request that is expected to fail; both prefix the
 * service file with /_vti_bin/. Most cases refer to Welcome.txt in Shared Documents, either by the
 * absolute URL built from base() or by a site-relative path.
 */
package com.norsanix.officeservices.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class SiteWorkflowPeopleFormsBrowsingTest extends ExampleClient {

	/**
	 * XML namespaces the services expect on their method elements; the workflow service uses its
	 * own.
	 */
	private static final String SOAP_NS = "http://schemas.microsoft.com/sharepoint/soap/";
	private static final String WORKFLOW_NS = "http://schemas.microsoft.com/sharepoint/soap/workflow/";

	private static String call(String service, String namespace, String method, String parameters) throws Exception {
		HttpResponse<String> r = soap("/_vti_bin/" + service, namespace, method, parameters);
		// The body is passed as the failure message, so an unexpected fault shows its text.
		assertEquals(200, r.statusCode(), r.body());
		return r.body();
	}

	private static String fault(String service, String namespace, String method, String parameters) throws Exception {
		return soapFault("/_vti_bin/" + service, namespace, method, parameters);
	}

	@Test
	void getUrlSegmentsKnowsListsAndFolders() throws Exception {
		// A full URL under base() and a site-relative folder both resolve. An unknown path answers
		// false rather than faulting, and an empty parameter list faults with the parameter's
		// name.
		assertTrue(call("sitedata.asmx", SOAP_NS, "GetURLSegments", "<strURL>" + base() + "/Shared Documents/Welcome.txt</strURL>").contains("<GetURLSegmentsResult>true</GetURLSegmentsResult>"));
		assertTrue(call("sitedata.asmx", SOAP_NS, "GetURLSegments", "<strURL>/Tasks/</strURL>").contains("<GetURLSegmentsResult>true</GetURLSegmentsResult>"));
		assertTrue(call("sitedata.asmx", SOAP_NS, "GetURLSegments", "<strURL>/Nothing/here</strURL>").contains("<GetURLSegmentsResult>false</GetURLSegmentsResult>"));
		assertEquals("Missing parameter strURL", fault("sitedata.asmx", SOAP_NS, "GetURLSegments", ""));
	}

	@Test
	void getLinksListsTheServerLinks() throws Exception {
		String r = call("publishedlinksservice.asmx", "http://microsoft.com/webservices/SharePointPortalServer/PublishedLinksService", "GetLinks", "");
		// The site root is expected as a link with type 1, followed by a second entry that has the
		// larger type.
		assertTrue(r.contains("<ServerLink><Title>Example</Title><Url>" + base() + "/</Url><LinkType>1</LinkType><IsMember>true</IsMember>"));
		assertTrue(r.contains("<LinkType>16777216</LinkType>"));
	}

	@Test
	void getWorkflowDataForItemOffersTheReviewForm() throws Exception {
		String r = call("workflow.asmx", WORKFLOW_NS, "GetWorkflowDataForItem", "<item>" + base() + "/Shared Documents/Welcome.txt</item>");
		assertTrue(r.contains("<List Title=\"Shared Documents\" Url=\"" + base() + "/Shared Documents\"/>"));
		assertTrue(r.contains("TemplateId=\"" + ExampleWorkflowService.TEMPLATE_ID + "\""));
		// The form data is carried as escaped XML text inside the response, so the task type is
		// matched in its &lt; &gt; form.
		assertTrue(r.contains("&lt;my:DefaultTaskType&gt;1&lt;/my:DefaultTaskType&gt;"));
		assertTrue(r.contains("<Instantiation_FormURN><string>urn:schemas-microsoft-com:office:infopath:workflow:ReviewRouting-Init:$Subst:LCID;</string>"));
		// soap is called directly here because call would require status 200.
		assertEquals(404, soap("/_vti_bin/workflow.asmx", WORKFLOW_NS, "GetWorkflowDataForItem", "<item>/Shared Documents/none.txt</item>").statusCode());
		assertEquals("Missing parameter item", fault("workflow.asmx", WORKFLOW_NS, "GetWorkflowDataForItem", ""));
	}

	@Test
	void startWorkflowRecordsTheStart() throws Exception {
		String item = "<item>" + base() + "/Shared Documents/Welcome.txt</item>";
		assertTrue(call("workflow.asmx", WORKFLOW_NS, "StartWorkflow", item + "<templateId>" + ExampleWorkflowService.TEMPLATE_ID + "</templateId><workflowParameters><my:myFields/></workflowParameters>")
				.contains("<StartWorkflowResult></StartWorkflowResult>"));
		// Each start is recorded as item, template id and user joined by "|", with the default
		// test user as the starter.
		assertTrue(server.workflow.started.contains(base() + "/Shared Documents/Welcome.txt|" + ExampleWorkflowService.TEMPLATE_ID + "|alice"));
		// A request with a different template id faults with a generic message. Leaving out
		// templateId names the missing parameter instead.
		assertEquals("Error starting workflow", fault("workflow.asmx", WORKFLOW_NS, "StartWorkflow", item + "<templateId>{00000000-0000-0000-0000-000000000000}</templateId>"));
		assertEquals("Missing parameter templateId", fault("workflow.asmx", WORKFLOW_NS, "StartWorkflow", item));
	}

	@Test
	void percentEncodedUrlsAreDecoded() throws Exception {
		// %20 must be decoded to a space before the path is looked up, in all three calls below.
		String url = base() + "/Shared%20Documents/Welcome.txt";
		assertTrue(call("sitedata.asmx", SOAP_NS, "GetURLSegments", "<strURL>" + url + "</strURL>").contains("<GetURLSegmentsResult>true</GetURLSegmentsResult>"));
		assertTrue(call("workflow.asmx", WORKFLOW_NS, "GetWorkflowDataForItem", "<item>" + url + "</item>").contains("TemplateId=\"" + ExampleWorkflowService.TEMPLATE_ID + "\""));
		assertTrue(call("workflow.asmx", WORKFLOW_NS, "StartWorkflow", "<item>" + url + "</item><templateId>" + ExampleWorkflowService.TEMPLATE_ID + "</templateId>")
				.contains("<StartWorkflowResult></StartWorkflowResult>"));
	}

	@Test
	void resolvePrincipalsResolvesOrListsMatches() throws Exception {
		// Two keys are sent, but the reply must resolve the first and not mention the second at
		// all.
		String alice = call("people.asmx", SOAP_NS, "ResolvePrincipals", "<principalKeys><string>alice</string><string>bob</string></principalKeys><principalType>User</principalType>");
		assertTrue(alice.contains("<AccountName>OFFICE\\alice</AccountName><UserInfoID>1</UserInfoID><DisplayName>Alice Example</DisplayName><IsResolved>true</IsResolved>"));
		assertFalse(alice.contains("bob"));
		String example = call("people.asmx", SOAP_NS, "ResolvePrincipals", "<principalKeys><string>Example</string></principalKeys>");
		// A key that matches more than one user comes back unresolved, with the candidates under
		// MoreMatches.
		assertTrue(example.contains("<IsResolved>false</IsResolved><MoreMatches><PrincipalInfo><AccountName>OFFICE\\alice</AccountName>"));

		String add = "<principalKeys><string>dave@example.org</string></principalKeys><addToUserInfoList>";
		// "1" is not taken as true for addToUserInfoList. "TRUE" adds the address and gives it
		// user id 4.
		assertTrue(call("people.asmx", SOAP_NS, "ResolvePrincipals", add + "1</addToUserInfoList>").contains("<IsResolved>false</IsResolved>"));
		assertTrue(call("people.asmx", SOAP_NS, "ResolvePrincipals", add + "TRUE</addToUserInfoList>").contains("<UserInfoID>4</UserInfoID>"));
		// An empty key list surfaces as a fault carrying the service's null result.
		assertTrue(fault("people.asmx", SOAP_NS, "ResolvePrincipals", "<principalKeys/>").contains("resolvePrincipals returned null"));
	}

	@Test
	void searchPrincipalsHonoursMaxResults() throws Exception {
		String search = "<searchText>office</searchText><maxResults>";
		// Results are counted by splitting on the opening tag: n occurrences give n + 1 pieces, so
		// one match gives 2 - 1 = 1.
		assertEquals(1, call("people.asmx", SOAP_NS, "SearchPrincipals", search + "1</maxResults>").split("<PrincipalInfo>").length - 1);
		// A value with a leading space is not applied as a limit, so all three matching users come
		// back.
		assertEquals(3, call("people.asmx", SOAP_NS, "SearchPrincipals", search + " 1</maxResults>").split("<PrincipalInfo>").length - 1);
		assertEquals(0, call("people.asmx", SOAP_NS, "SearchPrincipals", search + "0</maxResults>").split("<PrincipalInfo>").length - 1);
		// A misspelled method name gets the generic unknown-method fault.
		assertEquals("Unknown methodname.", fault("people.asmx", SOAP_NS, "SearchPrincipal", ""));
	}

	@Test
	void formResourceGetAndHead() throws Exception {
		String path = "/_layouts/formresource.aspx?templateFile=Forms/template.dotx";
		// A null user sends no credentials, yet the form resource is still served.
		HttpResponse<String> get = sendAs(null, "GET", path, null);
		assertEquals(200, get.statusCode());
		assertEquals("Example template\n", get.body());
		assertEquals("attachment;filename=\"template.dotx\"", get.headers().firstValue("Content-Disposition").get());
		HttpResponse<String> head = sendAs(null, "HEAD", path, null);
		assertEquals(200, head.statusCode());
		// HEAD reports the length without a body: "Example template\n" is 16 characters plus the
		// newline, which makes 17.
		assertEquals("17", head.headers().firstValue("Content-Length").get());
		// A template other than the one served gives 404. Leaving out templateFile altogether
		// gives 500.
		assertEquals(404, sendAs(null, "GET", "/_layouts/formresource.aspx?templateFile=other.dotx", null).statusCode());
		assertEquals(500, sendAs(null, "GET", "/_layouts/formresource.aspx", null).statusCode());
	}

	@Test
	void browsingDialogs() throws Exception {
		// location names the folder and dialogview picks the page. The view name is appended in
		// each call below.
		String dialog = "/_vti_bin/owssvr.dll?location=Shared%20Documents&dialogview=";
		String open = send("GET", dialog + "FileOpen", null).body();
		assertTrue(open.contains("<title>Open from Shared Documents</title>") && open.contains(">Welcome.txt</a>"));
		// The view name matches regardless of case, and the save dialog answers POST as well as
		// GET.
		assertTrue(send("POST", dialog + "filesave", null).body().contains("<title>Save to Shared Documents</title>"));
		String properties = send("GET", "/_vti_bin/owssvr.dll?location=Shared%20Documents/Welcome.txt&dialogview=SaveForm", null).body();
		// Size is the 31-byte length of Welcome.txt.
		assertTrue(properties.contains("<dt>Size</dt><dd>31</dd>"));
		// An anonymous HEAD succeeds, while the anonymous GET of a dialog further down gets 401.
		assertEquals(200, sendAs(null, "HEAD", "/_vti_bin/owssvr.dll", null).statusCode());

		// An unknown view, a missing dialogview and a missing location each give 500.
		assertEquals(500, send("GET", dialog + "Other", null).statusCode());
		assertEquals(500, send("GET", "/_vti_bin/owssvr.dll?location=x", null).statusCode());
		assertEquals(500, sendAs(null, "GET", "/_vti_bin/owssvr.dll?dialogview=FileOpen", null).statusCode());
		assertEquals(401, sendAs(null, "GET", dialog + "FileOpen", null).statusCode());
	}
}
