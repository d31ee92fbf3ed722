/*
 * Drives the lists SOAP endpoint over HTTP through ExampleClient's helpers and checks the XML that
 * comes back as plain strings. Most methods go through the lists helper, which also checks status
 * and content type; the fault helper covers the error paths. Several tests change shared state,
 * such as items of the Tasks list or the checkout of Welcome.txt, and then check the result
 * through later calls.
 */
package com.norsanix.officeservices.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class ListsServiceTest extends ExampleClient {

	/**
	 * Namespace of every SOAP call in this class.
	 */
	private static final String SOAP_NS = "http://schemas.microsoft.com/sharepoint/soap/";

	/**
	 * Spaces are removed before comparing, so "text/xml; charset=utf-8" also passes. A failed
	 * status shows the body as the message.
	 */
	private static String lists(String method, String parameters) throws Exception {
		HttpResponse<String> r = soap("/_vti_bin/lists.asmx", SOAP_NS, method, parameters);
		assertEquals(200, r.statusCode(), r.body());
		assertEquals("text/xml;charset=utf-8", r.headers().firstValue("Content-Type").get().replace(" ", ""));
		return r.body();
	}

	/**
	 * Returns what ExampleClient's soapFault gives back, which the tests compare with the fault
	 * message text.
	 */
	private static String fault(String method, String parameters) throws Exception {
		return soapFault("/_vti_bin/lists.asmx", SOAP_NS, method, parameters);
	}

	/**
	 * Method XML is inserted as is, so field values must already be escaped by the caller, as
	 * "&amp;" is below. OnError is "Continue" or "Return" here.
	 */
	private static String batch(String onError, String methods) {
		return "<listName>Tasks</listName><updates><Batch OnError=\"" + onError + "\">" + methods + "</Batch></updates>";
	}

	@Test
	void getListWritesTheTemplateFields() throws Exception {
		String r = lists("GetList", "<listName>Tasks</listName>");
		// Tasks reports server template 107. Its field list opens with tp_ID and closes just
		// before RegionalSettings.
		assertTrue(r.contains("ServerTemplate=\"107\""));
		assertTrue(r.contains("<Fields><Field ColName=\"tp_ID\""));
		assertTrue(r.contains("Name=\"PercentComplete\""));
		assertTrue(r.contains("</Fields><RegionalSettings>"));
	}

	@Test
	void everyTemplateLoads() throws Exception {
		// Each template is read from the classpath; a missing one fails the test on a null stream.
		// It must start with "<Field ", end with "/>" once trimmed, and hold no quote directly
		// before a newline. The name is the failure message.
		for (String name : new String[] { "generic", "documentlibrary", "survey", "links", "announcements", "contacts", "calendar", "tasks", "discussions", "picturelibrary", "datasources" }) {
			String template = new String(getClass().getClassLoader().getResourceAsStream("com/norsanix/officeservices/lists/templates/fields_" + name + ".template").readAllBytes(), "UTF-8");
			assertTrue(template.startsWith("<Field ") && template.trim().endsWith("/>"), name);
			assertFalse(template.contains("\"\n"), name);
		}
	}

	@Test
	void getListAndViewWritesListThenView() throws Exception {
		String r = lists("GetListAndView", "<listName>Contacts</listName><viewName></viewName>");
		// An empty view name selects the default "All Items" view, and the pattern requires List
		// to come before View.
		assertTrue(r.matches(".*<ListAndView><List .*Name=\"Email\".*</List><View .*DisplayName=\"All Items\".*</ListAndView>.*"));
		assertEquals("The requested view does not exist.", fault("GetListAndView", "<listName>Contacts</listName><viewName>Other</viewName>"));
	}

	@Test
	void eachListsViewHasItsOwnGuidThatGetListAndViewAccepts() throws Exception {
		String tasks = lists("GetListAndView", "<listName>Tasks</listName><viewName></viewName>");
		// The Tasks view has its own GUID, which Contacts does not share. Passing that GUID as the
		// view name selects the same view.
		assertTrue(tasks.contains("<View Name=\"{00000107-0000-4000-8000-0000000000aa}\""));
		assertFalse(lists("GetListAndView", "<listName>Contacts</listName><viewName></viewName>").contains("{00000107-"));
		assertTrue(lists("GetListAndView", "<listName>Tasks</listName><viewName>{00000107-0000-4000-8000-0000000000aa}</viewName>").contains("DisplayName=\"All Items\""));
	}

	@Test
	void getListCollectionListsAllLists() throws Exception {
		String r = lists("GetListCollection", "");
		for (String title : new String[] { "Generic", "Shared Documents", "Tasks", "Contacts", "Calendar" })
			assertTrue(r.contains("Title=\"" + title + "\""), title);
		// The library's root folder is site-relative.
		assertTrue(r.contains("RootFolder=\"/Shared Documents\""));
	}

	@Test
	void getListItemsShowsItemsAndLibraryDocuments() throws Exception {
		// Item rows here use single-quoted attributes. A library document appears as an item with
		// its file name in FileLeafRef.
		assertTrue(lists("GetListItems", "<listName>Contacts</listName>").contains("ows_FirstName='Jane'"));
		assertTrue(lists("GetListItems", "<listName>Shared Documents</listName>").contains("ows_FileLeafRef='Welcome.txt'"));
	}

	@Test
	void getListItemChangesSinceADate() throws Exception {
		String all = lists("GetListItemChanges", "<listName>Calendar</listName>");
		assertTrue(all.contains("ows_Title=\"Kick-off\""));
		// The timestamp has whole seconds in UTC. A date far in the future gives zero items.
		assertTrue(all.matches(".*<listitems [^>]*TimeStamp=\"\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ\">.*"));
		assertTrue(lists("GetListItemChanges", "<listName>Calendar</listName><since>2100-01-01T00:00:00Z</since>").contains("<rs:data ItemCount=\"0\">"));
	}

	@Test
	void getListItemChangesReportsItemsDeletedSinceTheDate() throws Exception {
		// The TimeStamp of a first answer becomes the "since" date, before an item is created and
		// deleted.
		String since = lists("GetListItemChanges", "<listName>Tasks</listName>").replaceAll(".*TimeStamp=\"([^\"]+)\".*", "$1");
		String created = lists("UpdateListItems", batch("Continue", "<Method ID=\"1\" Cmd=\"New\"><Field Name=\"Title\">short-lived</Field></Method>"));
		// Takes the new item's ID from the first row of the result.
		String id = created.replaceAll(".*<z:row ows_ID=\"(\\d+)\".*", "$1");
		lists("UpdateListItems", batch("Continue", "<Method ID=\"1\" Cmd=\"Delete\"><Field Name=\"ID\">" + id + "</Field></Method>"));
		// A deleted item comes back as a row with only its ID and hidden version 1. After a future
		// date it is absent.
		String deleted = "<z:row ows_ID=\"" + id + "\" ows_owshiddenversion=\"1\" />";
		assertTrue(lists("GetListItemChanges", "<listName>Tasks</listName><since>" + since + "</since>").contains(deleted));
		assertFalse(lists("GetListItemChanges", "<listName>Tasks</listName><since>2100-01-01T00:00:00Z</since>").contains(deleted));
	}

	@Test
	void updateListItemsAppliesNewUpdateAndDeleteAndSyncFollowsThem() throws Exception {
		String first = lists("GetListItemChangesSinceToken", "<listName>Tasks</listName>");
		assertTrue(first.contains("<Fields>"));
		assertTrue(first.contains("ows_Title='Write the report'"));
		// Keeps the first answer's change token; without a token the answer also carries the field
		// schema.
		String token = first.replaceAll(".*<Changes LastChangeToken=\"(\\d+)\">.*", "$1");

		// One batch: create, update item 1, then delete item 1. Each result ID is "<method
		// ID>,<Cmd>".
		String r = lists("UpdateListItems", batch("Continue",
				"<Method ID=\"1\" Cmd=\"New\"><Field Name=\"Title\">Review &amp; sign</Field><Field Name=\"Status\">Not Started</Field></Method>"
				+ "<Method ID=\"2\" Cmd=\"Update\"><Field Name=\"ID\">1</Field><Field Name=\"PercentComplete\">90</Field></Method>"
				+ "<Method ID=\"3\" Cmd=\"Delete\"><Field Name=\"ID\">1</Field></Method>"));
		// The new item is expected to get ID 2.
		assertTrue(r.contains("<Result ID=\"1,New\" List=\"{1a2b3c4d-0000-4000-8000-000000000107}\" Version=\"1\"><ErrorCode>0x00000000</ErrorCode><z:row ows_ID=\"2\""));
		assertTrue(r.contains("ows_Title=\"Review &amp; sign\""));
		// The update raises item 1's version from 1 to 2. The delete's result has neither a
		// version nor a row.
		assertTrue(r.contains("<Result ID=\"2,Update\" List=\"{1a2b3c4d-0000-4000-8000-000000000107}\" Version=\"2\"><ErrorCode>0x00000000</ErrorCode>"));
		assertTrue(r.contains("ows_PercentComplete=\"90\""));
		assertTrue(r.contains("<Result ID=\"3,Delete\" List=\"{1a2b3c4d-0000-4000-8000-000000000107}\"><ErrorCode>0x00000000</ErrorCode></Result>"));

		String items = lists("GetListItems", "<listName>Tasks</listName>");
		assertTrue(items.contains("ows_Status='Not Started'"));
		assertFalse(items.contains("Write the report"));

		// With the token, the schema is left out, the delete is reported by ID and the new item is
		// included.
		String next = lists("GetListItemChangesSinceToken", "<listName>Tasks</listName><changeToken>" + token + "</changeToken>");
		assertFalse(next.contains("<Fields>"));
		assertTrue(next.contains("<Id ChangeType=\"Delete\">1</Id>"));
		assertTrue(next.contains("ows_Title='Review &amp; sign'"));
	}

	@Test
	void batchErrorsFollowOnError() throws Exception {
		String missing = "<Method ID=\"1\" Cmd=\"Update\"><Field Name=\"ID\">99</Field><Field Name=\"Title\">x</Field></Method>";
		String fresh = "<Method ID=\"2\" Cmd=\"New\"><Field Name=\"Title\">after error</Field></Method>";
		String stop = lists("UpdateListItems", batch("Return", missing + fresh));
		// With OnError="Return", the failing update ends the batch with code 0x00000001 and the
		// second method never runs. With "Continue" it does run.
		assertTrue(stop.contains("<Result ID=\"1,Update\" List=\"{1a2b3c4d-0000-4000-8000-000000000107}\"><ErrorCode>0x00000001</ErrorCode></Result>"));
		assertFalse(stop.contains("2,New"));
		assertTrue(lists("UpdateListItems", batch("Continue", missing + fresh)).contains("ows_Title=\"after error\""));
		// a Field without a value is dropped, so the item keeps its title
		String empty = lists("UpdateListItems", batch("Continue", "<Method ID=\"3\" Cmd=\"New\"><Field Name=\"Title\"/><Field>no name</Field></Method>"));
		assertFalse(empty.contains("ows_Title"));
		// An updates element without a Batch is a fault naming the missing parameter.
		assertEquals("Missing parameter Batch", fault("UpdateListItems", "<listName>Tasks</listName><updates/>"));
	}

	@Test
	void checkOutCheckInAndUndoCheckOut() throws Exception {
		// The page URL is absolute and built on base(); the space is written as %20.
		String url = "<pageUrl>" + base() + "/Shared%20Documents/Welcome.txt</pageUrl>";
		assertTrue(lists("CheckOutFile", url + "<checkoutToLocal>true</checkoutToLocal>").contains("<CheckOutFileResult>true</CheckOutFileResult>"));
		// While the document is checked out, another user's LOCK gets 423. Repeating the undo then
		// reports false.
		assertEquals(423, sendAs("bob", "LOCK", "/Shared%20Documents/Welcome.txt", null).statusCode());
		assertTrue(lists("UndoCheckOut", url).contains("<UndoCheckOutResult>true</UndoCheckOutResult>"));
		assertTrue(lists("UndoCheckOut", url).contains("<UndoCheckOutResult>false</UndoCheckOutResult>"));

		lists("CheckOutFile", url);
		assertTrue(lists("CheckInFile", url + "<comment>done</comment><CheckinType>1</CheckinType>").contains("<CheckInFileResult>true</CheckInFileResult>"));
		// After check-in the document is free, so bob's LOCK succeeds. The UNLOCK that follows is
		// sent to release it; its answer is not checked.
		assertEquals(200, sendAs("bob", "LOCK", "/Shared%20Documents/Welcome.txt", null).statusCode());
		sendAs("bob", "UNLOCK", "/Shared%20Documents/Welcome.txt", null);

		// behind a port mapping the page URL carries the port the client used
		String mapped = "<pageUrl>http://" + MAPPED_HOST + "/Shared%20Documents/Welcome.txt</pageUrl>";
		// The Host header matches the host in the page URL, so the checkout is accepted. The undo
		// through the base URL shows it was the same document.
		assertTrue(soapAs("alice", "/_vti_bin/lists.asmx", SOAP_NS, "CheckOutFile", mapped, "Host", MAPPED_HOST).body().contains("<CheckOutFileResult>true</CheckOutFileResult>"));
		assertTrue(lists("UndoCheckOut", url).contains("<UndoCheckOutResult>true</UndoCheckOutResult>"));

		// A page URL on another host gives false, not a fault.
		assertTrue(lists("CheckOutFile", "<pageUrl>http://elsewhere.example/Shared%20Documents/Welcome.txt</pageUrl>").contains("<CheckOutFileResult>false</CheckOutFileResult>"));
		assertEquals("Missing parameter pageUrl", fault("CheckInFile", "<comment>x</comment>"));
	}

	@Test
	void contentTypes() throws Exception {
		// Tasks has the Task type 0x0108 with its choices. The Document type 0x0101 is unknown to
		// this list.
		String one = lists("GetListContentType", "<listName>Tasks</listName><contentTypeId>0x0108</contentTypeId>");
		assertTrue(one.contains("<ContentType ID=\"0x0108\" Name=\"Task\""));
		assertTrue(one.contains("<CHOICE>In Progress</CHOICE>"));
		assertEquals("Unknown content type.", fault("GetListContentType", "<listName>Tasks</listName><contentTypeId>0x0101</contentTypeId>"));

		String all = lists("GetListContentTypes", "<listName>Shared Documents</listName>");
		assertTrue(all.contains("<ContentTypes><ContentType Name=\"Document\" ID=\"0x0101\""));
		assertTrue(all.contains("BestMatch=\"TRUE\""));
		String withProperties = lists("GetListContentTypesAndProperties", "<listName>Shared Documents</listName><contentTypeId>0x0101</contentTypeId>");
		// The properties element comes back empty.
		assertTrue(withProperties.contains("</ContentTypes><Properties></Properties>"));
	}

	@Test
	void parserRulesAndFaults() throws Exception {
		// parameter names are looked up without regard to case, and CDATA is text
		assertTrue(lists("GetList", "<LISTNAME><![CDATA[Tasks]]></LISTNAME>").contains("Title=\"Tasks\""));
		// An envelope with an "s" prefix for SOAP and a default namespace on the method element is
		// accepted.
		String prefixed = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><GetList xmlns=\"" + SOAP_NS
				+ "\"><listName>Contacts</listName></GetList></s:Body></s:Envelope>";
		assertTrue(send("POST", "/_vti_bin/lists.asmx", prefixed, "Content-Type", "text/xml").body().contains("Title=\"Contacts\""));
		// A Body under a prefix bound to another namespace, and input that is not XML, both end in
		// status 500.
		String mixed = prefixed.replace("<s:Body>", "<soap:Body xmlns:soap=\"x\">").replace("</s:Body>", "</soap:Body>");
		assertEquals(500, send("POST", "/_vti_bin/lists.asmx", mixed, "Content-Type", "text/xml").statusCode());
		assertEquals(500, send("POST", "/_vti_bin/lists.asmx", "<not-xml", "Content-Type", "text/xml").statusCode());

		assertEquals("Missing parameter listName", fault("GetList", ""));
		assertEquals("The requested list does not exist.", fault("GetList", "<listName>Nothing</listName>"));
		assertEquals("The requested list does not exist.", fault("GetListItemChangesSinceToken", "<listName>Nothing</listName>"));
		assertEquals("Unknown methodname.", fault("GetAttachmentCollection", "<listName>Tasks</listName>"));
		// Method names are matched with case, unlike parameter names, so "getlist" is unknown.
		assertEquals("Unknown methodname.", fault("getlist", "<listName>Tasks</listName>"));
	}
}
