package com.norsanix.officeservices.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

class DwsServiceTest extends ExampleClient {

	private static final String DWS_NS = "http://schemas.microsoft.com/sharepoint/soap/dws/";
	private static final String TASKS = "{69F93292-F9E8-B79C-FDF9-02E8612FE903}";
	private static final String LINKS = "{69F93292-F9E8-B79C-FDF9-02E8612FE901}";

	private static HttpResponse<String> dwsAs(String user, String method, String parameters) throws Exception {
		return soapAs(user, "/_vti_bin/dws.asmx", DWS_NS, method, parameters);
	}

	/** The result text after the client's first parse: the inner document. */
	private static String result(HttpResponse<String> r) throws Exception {
		assertEquals(200, r.statusCode(), r.body());
		assertEquals("text/xml;charset=utf-8", r.headers().firstValue("Content-Type").get().replace(" ", ""));
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(r.body().getBytes(StandardCharsets.UTF_8)))
				.getDocumentElement().getTextContent();
	}

	private static String escape(String xml) {
		return xml.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String method(String id, String list, String... vars) {
		StringBuilder sb = new StringBuilder("<Method ID=\"" + id + "\"><SetList>" + list + "</SetList>");
		for (int i = 0; i < vars.length; i += 2)
			sb.append("<SetVar Name=\"").append(vars[i]).append("\">").append(vars[i + 1]).append("</SetVar>");
		return sb.append("</Method>").toString();
	}

	private static String update(String user, String... methods) throws Exception {
		return result(dwsAs(user, "UpdateDwsData", "<updates>" + escape("<ows:Batch>" + String.join("", methods) + "</ows:Batch>") + "</updates>"));
	}

	@Test
	void getDwsDataListsUsersAndTheLibrary() throws Exception {
		String inner = result(dwsAs("alice", "GetDwsData", "<document>" + base() + "/Shared%20Documents/Welcome.txt</document><lastUpdate></lastUpdate>"));
		assertTrue(inner.contains("<LoginName>OFFICE\\bob</LoginName>"));
		assertTrue(inner.contains("ows_FileRef=\"Shared Documents/Welcome.txt\""));
	}

	@Test
	void getDwsMetaDataMinimalAndFull() throws Exception {
		String document = "<document>" + base() + "/Shared%20Documents/Welcome.txt</document><id></id>";
		String full = result(dwsAs("alice", "GetDwsMetaData", document + "<minimal>false</minimal>"));
		assertTrue(full.contains("<Role Name=\"Reader\" Type=\"Reader\" Description=\"Can view only.\" />"));
		assertTrue(full.contains("<Choice>(1) High</Choice>"));
		String minimal = result(dwsAs("alice", "GetDwsMetaData", document + "<minimal>TRUE</minimal>"));
		assertTrue(minimal.contains("<Roles>"));
		assertFalse(minimal.contains("<SubscribeUrl>"));
		assertFalse(minimal.contains("<Schema "));
		// behind a port mapping the returned URLs carry the port the client used
		String mapped = "<document>http://" + MAPPED_HOST + "/Shared%20Documents/Welcome.txt</document><id></id><minimal>true</minimal>";
		assertTrue(result(soapAs("alice", "/_vti_bin/dws.asmx", DWS_NS, "GetDwsMetaData", mapped, "Host", MAPPED_HOST)).contains("<UserInfoUrl>http://" + MAPPED_HOST + "/_layouts/"));
	}

	@Test
	void updateDwsDataSavesUpdatesAndDeletes() throws Exception {
		String title = "urn:schemas-microsoft-com:office:office#Title";
		String created = update("alice", method("1", TASKS, "Cmd", "Save", "ID", "New", title, "Plan &amp; review", "urn:schemas-microsoft-com:office:office#DueDate", "2027-01-31T00:00:00Z"),
				method("2", LINKS, "cmd", "save", "id", "new", "urn:schemas-microsoft-com:office:office#URL", "http://example.com/, Example"));
		assertTrue(created.contains("<Result ID=\"1\" Code=\"0\"><z:row ows_Title=\"Plan &amp; review\""));
		assertTrue(created.contains("ows_DueDate=\"2027-01-31T00:00:00Z\""));
		assertTrue(created.contains("<Result ID=\"2\" Code=\"0\"><z:row ows_URL=\"http://example.com/, Example\""));
		String taskId = created.replaceAll("(?s).*<Result ID=\"1\".*? ows_ID=\"(\\d+)\".*", "$1");
		String linkId = created.replaceAll("(?s).*<Result ID=\"2\".*? ows_ID=\"(\\d+)\".*", "$1");

		String updated = update("alice", method("3", TASKS, "Cmd", "Save", "ID", taskId, title, "Plan"), method("4", LINKS, "Cmd", "Delete", "ID", linkId));
		assertTrue(updated.contains("ows_owshiddenversion=\"2\""));
		assertTrue(updated.contains("<Result ID=\"4\" Code=\"0\" List=\"" + LINKS + "\" Version=\"0\"></Result>"));

		String data = result(dwsAs("alice", "GetDwsData", "<document>Shared Documents/Welcome.txt</document><lastUpdate></lastUpdate>"));
		assertTrue(data.contains("ows_Title=\"Plan\""));
		assertFalse(data.contains("http://example.com/"));
	}

	@Test
	void deniedAndFailingMethodsAnswerCodeMinusOne() throws Exception {
		String error = "Code=\"-1\"><Error ID=\"5\">Error</Error></Result>";
		String r = update("guest", method("1", TASKS, "Cmd", "Save", "ID", "New"));
		assertTrue(r.contains("<Result ID=\"1\" " + error));
		r = update("alice", method("2", TASKS, "Cmd", "Delete", "ID", "999"), method("3", "{00000000-0000-0000-0000-000000000000}", "Cmd", "Save", "ID", "New"),
				method("4", TASKS, "Cmd", "Move", "ID", "1"), method("5", TASKS, "Cmd", "Save"), "<Method ID=\"6\"><SetVar Name=\"Cmd\">Save</SetVar></Method>");
		for (String id : new String[] { "2", "3", "4", "5" })
			assertTrue(r.contains("<Result ID=\"" + id + "\" " + error), id);
		assertFalse(r.contains("ID=\"6\""));
	}

	@Test
	void malformedBatchesAndMissingParametersAnswerFaults() throws Exception {
		for (String bad : new String[] { "<Batch/>", "&lt;ows:Batch&gt;", escape("<ows:Batch>" + "<Method ID=\"1\"><SetList>a</SetList><SetList>b</SetList></Method></ows:Batch>") }) {
			HttpResponse<String> r = dwsAs("alice", "UpdateDwsData", "<updates>" + bad.replace("<Batch/>", "&lt;Batch/&gt;") + "</updates>");
			assertEquals(500, r.statusCode(), bad);
			assertTrue(r.body().contains("<faultstring>Malformed parameter updates</faultstring>"), bad);
		}
		assertTrue(dwsAs("alice", "GetDwsData", "<lastUpdate/>").body().contains("Missing parameter document"));
		assertTrue(dwsAs("alice", "GetDwsMetaData", "<document>x</document><id/>").body().contains("Missing parameter minimal"));
	}

	@Test
	void createFolderAnswersItsFault() throws Exception {
		HttpResponse<String> r = dwsAs("alice", "CreateFolder", "<url>Shared Documents/New</url>");
		assertEquals(500, r.statusCode());
		assertTrue(r.body().contains("<faultstring>Folder creation is not supported for now.</faultstring>"));
	}

	@Test
	void thePayloadIsEncodedTwice() throws Exception {
		update("alice", method("1", TASKS, "Cmd", "Save", "ID", "New", "urn:schemas-microsoft-com:office:office#Title", "R&amp;D"));
		HttpResponse<String> r = dwsAs("alice", "GetDwsData", "<document>/Shared Documents/Welcome.txt</document><lastUpdate></lastUpdate>");
		assertTrue(r.body().contains("ows_Title=&quot;R&amp;amp;D&quot;"));
		String inner = result(r);
		assertTrue(inner.contains("ows_Title=\"R&amp;D\""));
		String title = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(inner.getBytes(StandardCharsets.UTF_8)))
				.getElementsByTagName("List").item(0).getLastChild().getAttributes().getNamedItem("ows_Title").getNodeValue();
		assertEquals("R&D", title);
	}
}
